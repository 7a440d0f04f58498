/*
 * Shows a notification's title from the "NewName" extra and renders its "NewContent" extra as HTML
 * in a WebView with zoom enabled.
 */
package com.gallanix.ui;

import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.gallanix.R;

public class AtyNotifyInfoHtml extends AtyBase {

	/**
	 * Constructor
	 */
	public AtyNotifyInfoHtml() {
	}

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.notify_info_html);

		initView();
	}

	private void initView() {
		setTitleText("通知中心");
		setBackBtn();
		TextView tv_title=(TextView)findViewById(R.id.tv_title);
		TextView tv_time=(TextView)findViewById(R.id.tv_time);
		TextView tv_content=(TextView)findViewById(R.id.tv_content);
		
		tv_title.setText(getIntent().getExtras().getString("NewName"));
		
		
		WebView wv=(WebView)findViewById(R.id.wv);
		wv.getSettings().setSupportZoom(true); 
		wv.getSettings().setBuiltInZoomControls(true); 
		 // Cached resources are used when present, and the network otherwise.
		 wv.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);  
		// The content is loaded as an HTML string in UTF-8 with no base URL, not fetched from an
		// address.
		wv.loadDataWithBaseURL(null, getIntent().getStringExtra("NewContent"), "text/html", "utf-8", null);
	}

}
