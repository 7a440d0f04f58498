/*
 * Shows one notification's title, time and content as plain text, taken from the "NewName", "Time"
 * and "NewContent" extras.
 */
package com.gallanix.ui;

import android.os.Bundle;
import android.widget.TextView;

import com.gallanix.R;

public class AtyNotifyInfo extends AtyBase {

	/**
	 * Constructor
	 */
	public AtyNotifyInfo() {
	}

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.notify_info);

		initView();
	}

	private void initView() {
		setTitleText("通知中心");
		setBackBtn();
		TextView tv_title=(TextView)findViewById(R.id.tv_title);
		TextView tv_time=(TextView)findViewById(R.id.tv_time);
		TextView tv_content=(TextView)findViewById(R.id.tv_content);
		
		// getExtras and getStringExtra read the same extras bundle; a missing key leaves the
		// TextView empty.
		tv_title.setText(getIntent().getExtras().getString("NewName"));
		tv_time.setText(getIntent().getExtras().getString("Time"));
		tv_content.setText(getIntent().getStringExtra("NewContent"));

	}

}
