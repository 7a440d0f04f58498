/*
 * Shows a paged list of notifications for the current user, num per page, with a current/total
 * page label. getList sends the page request, and its reply rebuilds list and calls setView, which
 * binds ShortNewName and Time to rows. The previous/next buttons keep currentPage within
 * 1..pageNum. Tapping a row opens AtyNotifyInfoHtml with that notification's title, time and HTML
 * content.
 */
package com.gallanix.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.gallanix.R;
import com.gallanix.info.UserInfo;
import com.gallanix.net.IHandleResponse;
import com.gallanix.net.RequestManager;
import com.gallanix.util.Common;
import com.gallanix.util.ViewUtil;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AtyNotify extends AtyBase {

	int page = 1;
	/**
	 * Page size: notifications per request and the divisor for pageNum.
	 */
	int num = 20;
	int count = 1;
	/**
	 * 1-based page number; the buttons undo any step that would leave 1..pageNum.
	 */
	int currentPage = 1;
	int pageNum = 1;
	/**
	 * Rows of the current page, keyed by the reply's field names; each reply replaces it, and a
	 * tap reads it by position.
	 */
	ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();

	/**
	 * Constructor
	 */
	public AtyNotify() {
	}

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.notify);

		initView();
	}

	private void initView() {
		setTitleText("通知中心");
		setBackBtn();
		Button btn_pre = (Button) findViewById(R.id.btn_pre);
		Button btn_next = (Button) findViewById(R.id.btn_next);
		
		btn_pre.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// From page 1 the step to 0 is undone and no request goes out.
				currentPage--;
				if (currentPage != 0) {
					getList();
				} else {
					currentPage++;
				}
			}
		});
		btn_next.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A step past pageNum is rolled back without a request.
				currentPage++;
				if (currentPage <= pageNum) {
					getList();
				} else {
					currentPage--;
				}
			}
		});
		getList();
	}

	private void getList() {
		try {
			Common.showLoading(this);
			JSONObject jb = new JSONObject();
			jb.put("ServiceId", "S0143");
			// An empty user name is sent when no identity is set.
			jb.put("UserName", UserInfo.identity==null?"":UserInfo.identity.UserNameId);
			jb.put("Page", ""+currentPage);
			jb.put("Num", ""+num);
			RequestManager.getInstance().requestBase(jb, new IHandleResponse() {
				@Override
				public void handleResponse(JSONObject jsonObj) throws JSONException {
					Common.cancelLoading();
					if (jsonObj != null) {
						// optInt gives 0 when Count is absent or not a number, which makes pageNum
						// 0. With Count 45 and num 20, (45+19)/20 = 3 pages.
						count=jsonObj.optInt("Count");
						pageNum=(count+num-1)/num;
						
						JSONArray array = jsonObj.optJSONArray("NewsList");
						
						list =new ArrayList<HashMap<String,String>>();

						// If NewsList is missing, list stays empty and setView still runs, so the
						// rows are cleared.
						for (int i = 0; array != null && i < array.length(); i++) {
							HashMap<String, String> map = new HashMap<String, String>();
							
							map.put("Id", array.getJSONObject(i).optString("Id"));
							
							String date = array.getJSONObject(i).optString("Time");
							map.put("Time", date);
							map.put("NewName", array.getJSONObject(i).optString("NewName"));
							map.put("ShortNewName", array.getJSONObject(i).optString("ShortNewName"));
							map.put("NewContent", array.getJSONObject(i).optString("NewContent"));
							list.add(map);
						}
						setView();
					}
				}
			});
		} catch (Exception e) {
		}
	}

	private void setView() {
		
		TextView tv_page = (TextView) findViewById(R.id.tv_page);
		// A label such as "2/3", current page over total.
		tv_page.setText(currentPage+"/"+pageNum);

		Common.log(""+currentPage+"/"+pageNum + ";tv.getText()" + tv_page.getText().toString());
		
		ListView lv = (ListView) findViewById(R.id.lv);
		SimpleAdapter adapter = new SimpleAdapter(this, list, R.layout.list_item_twotext, new String[] { "ShortNewName",
				"Time" }, new int[] { R.id.tv1, R.id.tv2 });
		lv.setAdapter(adapter);
		ViewUtil.setListViewFullHeight(lv, adapter);

		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				Intent intent = new Intent(AtyNotify.this, AtyNotifyInfoHtml.class);
				// Every map holds all five keys, and optString gives "" for absent fields, so
				// these gets do not return null.
				intent.putExtra("NewName", list.get(position).get("NewName").toString());
				intent.putExtra("Time", list.get(position).get("Time").toString());
				intent.putExtra("NewContent", list.get(position).get("NewContent").toString());
				startActivityForResult(intent, ViewUtil.REQUEST_CODE);
			}
		});
	}

}
