/*
 * Shows the user's notebook as one row per chapter, each with how many noted subjects fall in that
 * chapter. The ids of the noted subjects come from a server request (service S0121) for the user
 * and current course. They are resolved to FaccSubject records from the local database, and then
 * setView builds the rows. Tapping a chapter filters the noted subjects to that chapter and opens
 * AtyCenterNotebookList with them.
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

public class AtyCenterNotebook extends AtyBase {
	
	/**
	 * Holds the noted subjects. It is null until a response with TList arrives, and setView turns
	 * null into an empty list.
	 */
	private ArrayList<FaccSubject> list = null;
	/**
	 * All chapters, in the order they are shown, so a row position indexes this list directly.
	 */
	private ArrayList<Chapter> cts;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.center_notebook);
		initView();
	}
	
	private void initView(){
		setTitleText("笔记本");
		setBackBtn();
		getNotebookFaccSubject();
	}

	private void getNotebookFaccSubject(){
		try{
			JSONObject jb = new JSONObject();
			jb.put("UserName", UserInfo.identity.UserNameId);
			jb.put("ServiceId", "S0121");
			jb.put("CourseId", UserInfo.Course+"");
			Common.showLoading(this);
			RequestManager.getInstance().requestBase(jb, new IHandleResponse(){
				@Override
				public void handleResponse(JSONObject jsonObj) throws JSONException {
					Common.cancelLoading();
					if(jsonObj!=null){
						// Each TList entry's Id is read as a string and parsed to an int before
						// the local lookup.
						JSONArray ja = jsonObj.optJSONArray("TList");
						if(ja!=null){
							ArrayList<Integer> ids = new ArrayList<Integer>();
							for(int i=0;i<ja.length();i++){
								ids.add(Integer.parseInt(ja.optJSONObject(i).optString("Id")));
							}
							list = LogicUtil.getFaccSubjectByIds(ids,EApplication.db);
						}
						// Runs even when TList is absent, so every chapter still appears, with a
						// count of 0. It is skipped only when the response object is null.
						setView();
					}
				}	
			}); 
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	private ArrayList<HashMap<String,String>>  lvList;
	private ArrayList<String> zhangjie = null;
	private ListView lv;
	private void setView(){
		cts = LogicUtil.getChapterAll(EApplication.db);
		if(list==null) list = new ArrayList<FaccSubject>();
		zhangjie = new ArrayList<String>();
		int i,j;
		// Counts are keyed by the display label "第N章 name" rather than by chapter id, so the same
		// label must be rebuilt when counting.
		HashMap<String,Integer> map = new HashMap<String,Integer>();
		for(i=0;i<cts.size();i++){
			String name = "第"+cts.get(i).ChapterId+"章 "+cts.get(i).Name;
			zhangjie.add(name);
			map.put(name, 0);
		}
		
		// count the noted subjects per chapter
		for(i=0;i<list.size();i++){
			// The break means a subject is counted once, in the first chapter with a matching id,
			// and subjects whose ChapterID matches no chapter are not counted. For example,
			// chapters 1 and 2 with subjects in chapters 1, 1 and 3 give counts of 2 and 0.
			for(j=0;j<cts.size();j++){
				if(cts.get(j).ChapterId==list.get(i).ChapterID){
					String name = "第"+cts.get(j).ChapterId+"章 "+cts.get(j).Name;
					map.put(name, map.get(name)+1);
					break;
				}
			}
			
		}
		lvList = new ArrayList<HashMap<String,String>>();
		// Rows are added in cts order, which the click handler relies on when it reads
		// cts.get(position).
		for(i=0;i<zhangjie.size();i++){
			HashMap<String,String> lvMap = new HashMap<String,String>();
			lvMap.put("tv1", zhangjie.get(i).toString());
			lvMap.put("tv2", "题数："+String.valueOf(map.get(zhangjie.get(i).toString())));
			lvList.add(lvMap);
		}
		lv = (ListView) findViewById(R.id.lv);
		SimpleAdapter adapter = new SimpleAdapter(this,lvList,R.layout.list_item_twotext,new String[]{"tv1","tv2"},new int[]{R.id.tv1,R.id.tv2});
		lv.setAdapter(adapter);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				// Rebuilds the chapter's subject list at click time from list, matching on
				// ChapterID, and passes it as the "fs" extra.
				ArrayList<FaccSubject> fss =  new ArrayList<FaccSubject>();
				for(int i=0;i<list.size();i++){
					if(list.get(i).ChapterID==cts.get(position).ChapterId){
						fss.add(list.get(i));
					}
				}
				Intent intent = new Intent(AtyCenterNotebook.this,AtyCenterNotebookList.class);
				intent.putExtra("fs", fss);
				startActivityForResult(intent, ViewUtil.REQUEST_CODE);				
			}
			
		});
	}
}
