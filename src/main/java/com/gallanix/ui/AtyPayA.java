/*
 * Fetches the product list for client type "2" on start and shows the product names in a
 * UIListView through CenterCollectAdapter. The reply passes its ProductInfo array to setView,
 * which copies each entry's ProductName into names in order. The adapter's button callback has an
 * empty body, so row buttons trigger nothing on this screen.
 */
package com.gallanix.ui;

import android.os.Bundle;
import android.view.View;

import com.gallanix.R;
import com.gallanix.adapter.CenterCollectAdapter;
import com.gallanix.adapter.OnListBtnDeleteListener;
import com.gallanix.net.IHandleResponse;
import com.gallanix.net.RequestManager;
import com.gallanix.util.Common;
import com.gallanix.view.UIListView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AtyPayA extends AtyBase {

	/**
	 * Constructor
	 */
	public AtyPayA() {
	}

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.pay_a);

		initView();
	}

	private void initView() {
		setTitleText("购买增值功能");
		setBackBtn();
		getProductList();
	}

	private void getProductList() {
		try {
			Common.showLoading(this);
			JSONObject jb = new JSONObject();
			jb.put("ServiceId", "S0127");
			jb.put("ClientType", "2");
			RequestManager.getInstance().requestBase(jb, new IHandleResponse() {

				@Override
				public void handleResponse(JSONObject jsonObj) throws JSONException {
					Common.cancelLoading();
					if (jsonObj != null) {
						JSONArray pList = jsonObj.optJSONArray("ProductInfo");
						// With no ProductInfo array, setView is not called and the list stays
						// empty.
						if(pList!=null){
						setView(pList);
						}
					}
				}
			}, true);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Product names in reply order, rebuilt on each setView call.
	 */
	private ArrayList<String> names;

	private void setView(JSONArray ja) {
		UIListView lv = (UIListView) findViewById(R.id.lv);
		names=new ArrayList<String>();
		for (int i = 0; i < ja.length(); i++) {
			// optString gives "" for an entry without a ProductName, so that row still appears,
			// blank.
			names.add(ja.optJSONObject(i).optString("ProductName"));
		}
		CenterCollectAdapter adapter = new CenterCollectAdapter(AtyPayA.this, new OnListBtnDeleteListener() {

			@Override
			public void onClick(View v, int position) {

			}
		}, names);
		lv.setAdapter(adapter);
	}
}
