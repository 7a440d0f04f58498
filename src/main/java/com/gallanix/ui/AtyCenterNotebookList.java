/*
 * Lists the noted subjects passed in the "fs" intent extra, one row per subject, showing each
 * subject's name as plain text. Tapping a row opens AtyFaccSubjects with a fixed title, the tapped
 * index and the full list, so that screen can start at that subject.
 */
package com.gallanix.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.gallanix.R;
import com.gallanix.info.FaccSubject;
import com.gallanix.util.ViewUtil;

import java.util.ArrayList;
import java.util.HashMap;

public class AtyCenterNotebookList extends AtyBase {
	/**
	 * Keeps the received list so the click handler can pass the same list on.
	 */
	private ArrayList<FaccSubject> fs = null;
	private ArrayList<HashMap<String,String>> names =  null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.center_notebook_list);
		initView();
	}
	@SuppressWarnings("unchecked")
	private void initView(){
		setTitleText("笔记本");
		setBackBtn();
		
		// When no "fs" list was passed, nothing below runs and the list view gets no adapter.
		fs = (ArrayList<FaccSubject>) this.getIntent().getExtras().get("fs");
		if(fs!=null){
			names = new ArrayList<HashMap<String,String>>();
			for(int i=0;i<fs.size();i++){
				HashMap<String,String> map = new HashMap<String,String>();
				// Html.fromHtml parses the stored name as HTML and toString keeps only its text,
				// so a name like "<b>x</b>" shows as "x".
				map.put("tv", Html.fromHtml(fs.get(i).SubjectName).toString());
				names.add(map);
			}
			ListView lv = (ListView) findViewById(R.id.lv);
			SimpleAdapter adapter = new SimpleAdapter(this,names,R.layout.list_item_onetext,new String[]{"tv"},new int[]{R.id.tv});
			lv.setAdapter(adapter);
			lv.setOnItemClickListener(new AdapterView.OnItemClickListener(){

				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int position, long arg3) {
					Intent intent = new Intent();
					intent.setClass(AtyCenterNotebookList.this, AtyFaccSubjects.class);
					intent.putExtra("titleStr","笔记本");
					// position equals the index into fs because the rows were built in fs order. The
					// whole list is passed along with it.
					intent.putExtra("current", position);
					intent.putExtra("fs", fs);
					startActivityForResult(intent, ViewUtil.REQUEST_CODE);
				}
				
			});
		}
	}
}
