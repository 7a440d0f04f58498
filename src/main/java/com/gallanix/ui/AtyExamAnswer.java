/*
 * Shows answered exercises under three tabs: all, correct and wrong. initView reads the exercises
 * extra, splits it by isRight into a right list and a fail list, and shows all exercises first.
 * Each tab button rebuilds the adapter from fsList and restyles the three buttons. currentTab
 * records the active tab, so a row click sends the matching list and the clicked position to
 * AtyFaccSubjects.
 */
package com.gallanix.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.gallanix.R;
import com.gallanix.info.FaccSubject;
import com.gallanix.util.ViewUtil;

import java.util.ArrayList;
import java.util.HashMap;

public class AtyExamAnswer extends AtyBase{
	private ArrayList<FaccSubject> fsList;
	/**
	 * Both subsets keep the original order of fsList, so a row index under a filtered tab matches
	 * the index in the list sent on click.
	 */
	private ArrayList<FaccSubject> fsRightList;
	private ArrayList<FaccSubject> fsFailList;
	/**
	 * 0 is all, 1 is right, 2 is wrong; only the tab buttons change it.
	 */
	private int currentTab = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.exam_answer);
		initView();
	}
	
	private void initView(){
		setTitleText("答题结果列表");
		setBackBtn();
		final Button btn_all = (Button) findViewById(R.id.btn_all);
		final Button btn_right = (Button) findViewById(R.id.btn_right);
		final Button btn_fault = (Button) findViewById(R.id.btn_fault);
		
		@SuppressWarnings("unchecked")
		ArrayList<FaccSubject> list = (ArrayList<FaccSubject>) getIntent().getExtras().get("exercises");
		fsList = list;
		fsRightList = new ArrayList<FaccSubject>();
		fsFailList = new ArrayList<FaccSubject>();
		if (fsList!=null) {
			int length = fsList.size();
			// Every exercise goes into exactly one of the two lists.
			for(int i=0;i<length;i++){
				if(fsList.get(i).isRight())
					fsRightList.add(fsList.get(i));
				else 
					fsFailList.add(fsList.get(i));
			}
		}
		
		final ListView lv = (ListView)findViewById(R.id.lv);
		lv.setAdapter(getAll());
		
		btn_all.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clicking the tab that is already active does nothing, so the adapter is not
				// rebuilt.
				if(currentTab != 0){
					currentTab = 0;
					lv.setAdapter(getAll());
					lv.invalidate();
					// The selected tab gets its _select drawable and the other two get their plain
					// one.
					btn_all.setBackgroundResource(R.drawable.tab_left_select);
					btn_right.setBackgroundResource(R.drawable.tab_middle);
					btn_fault.setBackgroundResource(R.drawable.tab_right);
				}
			}
		});
		
		btn_right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(currentTab != 1){
					currentTab = 1;
					lv.setAdapter(getRight());
					lv.invalidate();
					btn_right.setBackgroundResource(R.drawable.tab_middle_select);
					btn_all.setBackgroundResource(R.drawable.tab_left);
					btn_fault.setBackgroundResource(R.drawable.tab_right);
				}
			}
		});
		
		btn_fault.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(currentTab != 2){
					currentTab = 2;
					lv.setAdapter(getFault());
					lv.invalidate();
					btn_fault.setBackgroundResource(R.drawable.tab_right_select);
					btn_all.setBackgroundResource(R.drawable.tab_left);
					btn_right.setBackgroundResource(R.drawable.tab_middle);
				}
			}
		});
		
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent();
				intent.setClass(AtyExamAnswer.this, AtyFaccSubjects.class);
				// Position refers to the list currently shown, so the list for that tab is sent;
				// the default case falls back to the whole list.
				switch(currentTab){
				case 0:	intent.putExtra("fs", fsList); break;
				case 1:	intent.putExtra("fs", fsRightList); break;
				case 2:	intent.putExtra("fs", fsFailList); break;
				default:intent.putExtra("fs", fsList);
				break;
				}
				// The clicked position and the title travel with the list so the next screen can
				// open on that exercise.
				intent.putExtra("current", position);
				intent.putExtra("titleStr", "答题结果列表");
				startActivityForResult(intent, ViewUtil.REQUEST_CODE);
			}
		});
	}
	
	private SimpleAdapter getAll(){
		ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
		for(int i = 0;i<fsList.size();i++){
			HashMap<String, String> map = new HashMap<String, String>();
			// SubjectName may hold HTML; fromHtml drops the markup so the row shows plain text.
			map.put("tv", Html.fromHtml(fsList.get(i).SubjectName).toString());
			map.put("tv_result", fsList.get(i).isRight()?"正确":"错误");
			list.add(map);
		}
		return new SimpleAdapter(this,list, R.layout.exam_answer_list_item,new String[] {"tv","tv_result"}, 
				new int[] {R.id.tv,R.id.tv_result});
	}
	
	private SimpleAdapter getRight(){
		ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
		for(int i = 0;i<fsList.size();i++){
			// Same filter as the right list built in initView, which keeps the row order equal to
			// fsRightList.
			if(fsList.get(i).isRight()){
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("tv", Html.fromHtml(fsList.get(i).SubjectName).toString());
				map.put("tv_result", fsList.get(i).isRight()?"正确":"错误");
				list.add(map);
			}
		}
		return new SimpleAdapter(this,list, R.layout.exam_answer_list_item,new String[] {"tv","tv_result"}, 
				new int[] {R.id.tv,R.id.tv_result});
	}
	
	private SimpleAdapter getFault(){
		ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
		for(int i = 0;i<fsList.size();i++){
			// Same filter as the fail list built in initView, which keeps the row order equal to
			// fsFailList.
			if(!fsList.get(i).isRight()){
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("tv", Html.fromHtml(fsList.get(i).SubjectName).toString());
				// Only wrong items pass the filter, so tv_result is always 错误 here.
				map.put("tv_result", fsList.get(i).isRight()?"正确":"错误");
				list.add(map);
			}
		}
		return new SimpleAdapter(this,list, R.layout.exam_answer_list_item,new String[] {"tv","tv_result"}, 
				new int[] {R.id.tv,R.id.tv_result});
	}
}
