/*
 * Builds a per-chapter summary of the current user's wrong-question bank for the current course.
 * getFaccSubject sends a request carrying the user and course ids. Its callback turns the returned
 * id list into FaccSubject records from the local database, stores them in list, and calls
 * setView. setView loads every chapter into cts, counts the questions per chapter and fills the
 * list view. Tapping a row gathers that chapter's questions from list and hands them to
 * AtyCenterFailList, so the click handler depends on list and cts having been set by the earlier
 * steps.
 */
package com.gallanix.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.gallanix.R;
import com.gallanix.application.EApplication;
import com.gallanix.info.Chapter;
import com.gallanix.info.FaccSubject;
import com.gallanix.info.UserInfo;
import com.gallanix.net.IHandleResponse;
import com.gallanix.net.RequestManager;
import com.gallanix.util.Common;
import com.gallanix.util.LogicUtil;
import com.gallanix.util.ViewUtil;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 类名称：AtyCenterFail
 * 类描述：错题库 
 */
public class AtyCenterFail extends AtyBase {
	/** 错题数据 **/
	private ArrayList<FaccSubject> list = null;
	/** 章节列表 **/
	private ArrayList<String> zhangjie = null;
	/** 章节集合数据 **/
	private ArrayList<Chapter> cts;
	/** listview控件设置 **/
	private ListView lv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.center_fail);
		// Only starts the request; the list view is filled later, from the response callback.
		initView();
	}

	private void initView() {
		setTitleText("错题库");
		setBackBtn();
		getFaccSubject();
	}

	/**
	 * 
	 * 方法描述：获取错题数据
	 */
	private void getFaccSubject() {
		try {
			JSONObject jb = new JSONObject();
			jb.put("ServiceId", "S0145");
			jb.put("UserName", UserInfo.identity.UserNameId);// 用户名
			jb.put("CourseId", UserInfo.Course + "");// 课程ID
			Common.showLoading(this);
			RequestManager.getInstance().requestBase(jb,
					new IHandleResponse() {

						@Override
						public void handleResponse(JSONObject jsonObj)
								throws JSONException {
							// Dismissed before branching so the loading indicator closes whether
							// or not TList came back.
							Common.cancelLoading();
							JSONArray ja = jsonObj.optJSONArray("TList");
							if (ja != null) {
								ArrayList<Integer> ids = new ArrayList<Integer>();
								int length = ja.length();
								for (int i = 0; i < length; i++) {
									// Ids arrive as strings and are parsed to ints, e.g.
									// ["12","40"] gives [12, 40].
									ids.add(Integer.parseInt(ja.optString(i)));
								}
								list = LogicUtil.getFaccSubjectByIds(ids,
										EApplication.db);
								// Runs only when TList is present; without it no rows are built
								// and only the hint is shown.
								setView();
							} else {
								Common.showHintDialog(AtyCenterFail.this,"当前错题库无任何习题", true);
							}

						}
					});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 
	 * 方法描述：初始化控件
	 */
	private void setView() {
		cts = LogicUtil.getChapterAll(EApplication.db);
		// Substitutes an empty list for a null lookup result, so the counting and click loops can
		// still iterate.
		if (list == null) {
			list = new ArrayList<FaccSubject>();
		}
		zhangjie = new ArrayList<String>();
		HashMap<String, Integer> map = new HashMap<String, Integer>();
		for (int i = 0; i < cts.size(); i++) {
			// The label also serves as the count key, e.g. ChapterId 3 named X gives "第3章 X";
			// every key starts at 0, so chapters without questions still get a row.
			String s = "第" + cts.get(i).ChapterId + "章 " + cts.get(i).Name;
			zhangjie.add(s);
			map.put(s, 0);
		}
		for (int i = 0; i < list.size(); i++) {
			for (int j = 0; j < cts.size(); j++) {
				// Each question is counted once, under the first chapter with a matching id; a
				// question whose ChapterID matches no chapter is not counted.
				if (cts.get(j).ChapterId == list.get(i).ChapterID) {
					String s = "第" + cts.get(j).ChapterId + "章 "
							+ cts.get(j).Name;
					// map.get(s) is non-null here because the first loop seeded every label.
					map.put(s, map.get(s) + 1);
					break;
				}
			}
		}
		ArrayList<HashMap<String, String>> lvList = new ArrayList<HashMap<String, String>>();
		// Rows follow cts order, so a row position is also an index into cts, which the click
		// handler relies on.
		for (int i = 0; i < zhangjie.size(); i++) {
			HashMap<String, String> lvMap = new HashMap<String, String>();
			lvMap.put("tv1", zhangjie.get(i).toString());
			lvMap.put("tv2",
					"题数：" + String.valueOf(map.get(zhangjie.get(i).toString())));
			lvList.add(lvMap);
		}
		lv = (ListView) findViewById(R.id.lv);
		SimpleAdapter adapter = new SimpleAdapter(this, lvList,
				R.layout.list_item_twotext, new String[] { "tv1", "tv2" },
				new int[] { R.id.tv1, R.id.tv2 });
		lv.setAdapter(adapter);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				ArrayList<FaccSubject> fss = new ArrayList<FaccSubject>();
				for (int i = 0; i < list.size(); i++) {
					// Filters the whole list by the tapped row's chapter id, e.g. tapping row 2
					// collects the questions whose ChapterID equals cts.get(2).ChapterId.
					if (list.get(i).ChapterID == cts.get(position).ChapterId) {
						fss.add(list.get(i));
					}
				}
				Intent intent = new Intent(AtyCenterFail.this,
						AtyCenterFailList.class);
				// AtyCenterFailList reads the list back under the same "fs" key.
				intent.putExtra("fs", fss);
				startActivityForResult(intent, ViewUtil.REQUEST_CODE);
			}
		});
	}
}
