/*
 * Lists every chapter together with how many collected questions fall in it, built from the
 * chapter and collection tables in the database. Tapping a chapter opens AtyCenterCollectInfo with
 * that chapter's collected questions, and a SPECIAL_RESULT_CODE reply rebuilds this list. Backup
 * sends the collected subject ids to the server as service S0117. Recovery, after confirmation,
 * fetches ids with service S0120, rewrites the local collection and rebuilds the list.
 */
package com.gallanix.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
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

public class AtyCenterCollect extends AtyBase {
	private ListView lv;
	/**
	 * Holds the collected questions of all chapters. The row click handler filters it by chapter,
	 * and setView reloads it from the database.
	 */
	ArrayList<FaccSubject> list = null;
	ArrayList<String> zhangjie = null;
	private ArrayList<Chapter> cts;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.center_collect);
		initView();
	}

	private void initView() {
		setTitleText("收藏夹");
		setBackBtn();

		setView();
	}

	private void setView() {
		cts = LogicUtil.getChapterAll(EApplication.db);
		
		list = LogicUtil.getCollectionFaccSubject(this, EApplication.db);
		if (list == null)
			list = new ArrayList<FaccSubject>();

		zhangjie = new ArrayList<String>();

		// Each label starts at 0, so chapters with no collected question show a count of 0 rather
		// than null.
		HashMap<String, Integer> map = new HashMap<String, Integer>();
		for (int i = 0; i < cts.size(); i++) {
			String name = "第" + cts.get(i).ChapterId + "章 " + cts.get(i).Name;
			zhangjie.add(name);
			map.put(name, 0);
		}

		// Each collected question is counted under the first chapter whose id matches it, and a
		// question matching no chapter is not counted. For example, ChapterIDs 1, 1 and 3 give a
		// count of 2 for chapter 1, 1 for chapter 3 and 0 for every other chapter.
		for (int i = 0; i < list.size(); i++) {
			for(int j = 0; j<cts.size();j++){
				if(cts.get(j).ChapterId==list.get(i).ChapterID){
					String name="第" + cts.get(j).ChapterId + "章 " + cts.get(j).Name;
					map.put(name, map.get(name) + 1);
					break;
				}
			}
		}

		ArrayList<HashMap<String, String>> lvList = new ArrayList<HashMap<String, String>>();
		for (int i = 0; i < zhangjie.size(); i++) {
			HashMap<String, String> lvMap = new HashMap<String, String>();
			lvMap.put("tv1", zhangjie.get(i).toString());
			lvMap.put("tv2", "题数：" + map.get(zhangjie.get(i).toString()));
			lvList.add(lvMap);
		}
		lv = (ListView) findViewById(R.id.lv);
		SimpleAdapter adapter = new SimpleAdapter(this, lvList,
				R.layout.list_item_twotext, new String[]{ "tv1", "tv2" },
				new int[] { R.id.tv1, R.id.tv2 });
		lv.setAdapter(adapter);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				// The row position is an index into cts because the rows were built in cts order.
				ArrayList<FaccSubject> fss = new ArrayList<FaccSubject>();
				for (int i = 0; i < list.size(); i++) {
					if(list.get(i).ChapterID==cts.get(position).ChapterId)
						fss.add(list.get(i));
				}
				
				Intent intent = new Intent(AtyCenterCollect.this,
						AtyCenterCollectInfo.class);
				// The filtered questions travel as a Serializable extra, which
				// AtyCenterCollectInfo reads back under the same "fs" key.
				intent.putExtra("fs", fss);
				startActivityForResult(intent, ViewUtil.REQUEST_CODE);
			}
		});
		
		Button btn_backup = (Button) findViewById(R.id.btn_backup);
		Button btn_recovery = (Button) findViewById(R.id.btn_recovery);
		btn_backup.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				backup();
			}
		});
		btn_recovery.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new AlertDialog.Builder(AtyCenterCollect.this).setTitle("提示")
						.setMessage("确认从服务器端恢复收藏吗？")
						.setNegativeButton("取消", new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface arg0, int arg1) {

							}
						})
						.setPositiveButton("确定", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								recovery();
							}
						}).show();
			}
		});
	}
	
	/** 备份*/
	private void backup(){
		// An empty collection shows a hint instead of contacting the server.
		if(list.size() > 0){
			try{
				Common.showLoading(this);
				JSONObject jb = new JSONObject();
				jb.put("ServiceId", "S0117");
				jb.put("UserName", UserInfo.identity.UserNameId);
				// TList is a JSON array of subject ids in the same order as list.
				JSONArray ja = new JSONArray();
				for(int i=0;i<list.size();i++){
					ja.put(i, list.get(i).SubjectId);
				}
				jb.put("TList", ja);
				RequestManager.getInstance().requestBase(jb,
						new IHandleResponse() {
							@Override
							public void handleResponse(JSONObject jsonObj)
									throws JSONException {
								// The response body is not inspected here, so any callback both
								// dismisses the loading indicator and reports success.
								Common.cancelLoading();
								Common.showHintDialog(AtyCenterCollect.this, "备份成功");
							}
						});
			} catch (Exception e) {
				// Failures while building or sending the request are only printed to the log.
				e.printStackTrace();
			}
		}else{
			Common.showHintDialog(this, "收藏夹无习题可备份");
		}
	}
	/** 恢复*/
	private void recovery() {
		try {
			Common.showLoading(this);
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("ServiceId", "S0120");
			jsonObject.put("UserName", UserInfo.identity.UserNameId);

			RequestManager.getInstance().requestBase(jsonObject,
					new IHandleResponse() {
						@Override
						public void handleResponse(JSONObject jsonObj)
								throws JSONException {
							Common.cancelLoading();

							if (jsonObj != null) {
								// TList holds subject ids as strings. Each is looked up locally,
								// ids the local bank lacks are skipped, and the collection is
								// rewritten through collectRecovery.
								JSONArray array = jsonObj.optJSONArray("TList");
								// list is cleared first and setView reloads it from the database
								// afterward, so the screen ends up showing the rewritten
								// collection.
								list.clear();
								ArrayList<Integer> ids = new ArrayList<Integer>();
								for (int i = 0; array != null && i < array.length(); i++) {
									FaccSubject fs = LogicUtil.getFaccSubjectBySubjectId(array.optString(i), EApplication.db);
									if (fs != null)
										ids.add(fs.SubjectId);
								}
								
								LogicUtil.collectRecovery(AtyCenterCollect.this, ids);
								setView();
							}
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == ViewUtil.SPECIAL_RESULT_CODE) {// 收藏有删除时刷新列表
			// initView reruns setView, which rereads the chapters and the collection and replaces
			// the adapter and listeners, so the counts reflect the deletions.
			initView();
		}
	}
}
