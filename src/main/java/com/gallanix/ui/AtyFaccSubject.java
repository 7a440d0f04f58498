/*
 * Shows one FaccSubject, taken from the "fs" extra, with its answer and explanation. Buttons let
 * the user collect or uncollect it, open its notes, or open its knowledge screen. onCreate reads
 * the subject unconditionally, so callers must always supply it. isCollect is seeded from stored
 * state by showCollectionBtn at the end of initView, then flipped by the collect button along with
 * the stored record.
 */
package com.gallanix.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.gallanix.R;
import com.gallanix.info.FaccSubject;
import com.gallanix.util.LogicUtil;
import com.gallanix.util.ViewUtil;

public class AtyFaccSubject extends AtyBase {
	private FaccSubject fs; 
	private LinearLayout layout_body; 
	private boolean isCollect = false;
		  		 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.faccsubject);
				
		// Needs non-null extras holding "fs"; nothing here handles its absence.
		fs = (FaccSubject) getIntent().getExtras().get("fs");
		initView();  
	}
	
	private void initView() {
		setTitleText("答案及解析");
		setBackBtn(); 
		
		layout_body = (LinearLayout) findViewById(R.id.layout_body); 
		layout_body.addView(fs.getViewWithAnwser(this));
		  
		final Button btn_collect = (Button) findViewById(R.id.btn_collect);
		Button btn_note = (Button) findViewById(R.id.btn_note);
		Button btn_knowledge = (Button) findViewById(R.id.btn_knowledge);
		
		btn_collect.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int subjectId = fs.SubjectId;
				// The flag and the stored collection change together, so the icon matches storage
				// after each click.
				if (!isCollect) {
					isCollect = true;
					LogicUtil.collect(AtyFaccSubject.this, subjectId);
					btn_collect.setBackgroundResource(R.drawable.btn_collect_done);
				} else {
					isCollect = false;
					LogicUtil.deleteCollection(AtyFaccSubject.this, subjectId);
					btn_collect.setBackgroundResource(R.drawable.btn_collect);
				}
			}
		});
		btn_note.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();
				intent.setClass(AtyFaccSubject.this, AtyNoteList.class);
				// The note list takes the subject id as a string extra.
				intent.putExtra("id", "" + fs.SubjectId);
				startActivityForResult(intent, ViewUtil.REQUEST_CODE);
			}
		});
		btn_knowledge.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(AtyFaccSubject.this, AtyKnowledge.class); 
				intent.putExtra("fs", fs); 
				startActivityForResult(intent, ViewUtil.REQUEST_CODE);
			}
		});
		
		changeSubject();
	}
	
	/**
	 * With a single subject, this only syncs the collect button with storage.
	 */
	private void changeSubject() { 
		showCollectionBtn();
	}
	
	private void showCollectionBtn() {
		Button btn_collect = (Button) findViewById(R.id.btn_collect);
		
		int subjectId = fs.SubjectId;
		if (LogicUtil.isCollection(this, subjectId)) {
			isCollect = true;
			btn_collect.setBackgroundResource(R.drawable.btn_collect_done);
		} else {
			isCollect = false;
			btn_collect.setBackgroundResource(R.drawable.btn_collect);
		}
	}
}
