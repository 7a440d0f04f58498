/*
 * Shows the collected questions of one chapter, passed in the "fs" extra, with a delete action on
 * each row and a button that deletes them all, each after confirmation. A deletion updates the
 * database and the in-memory list, then setView rebuilds the names and adapter. Once anything has
 * been deleted, leaving through the title button or the back key returns SPECIAL_RESULT_CODE so
 * the chapter list refreshes its counts. Tapping a row opens AtyFaccSubjects over the same list.
 */
package com.gallanix.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.gallanix.R;
import com.gallanix.adapter.CenterCollectAdapter;
import com.gallanix.adapter.OnListBtnDeleteListener;
import com.gallanix.info.FaccSubject;
import com.gallanix.util.LogicUtil;
import com.gallanix.util.ViewUtil;

import java.util.ArrayList;

public class AtyCenterCollectInfo extends AtyBase {
	ArrayList<FaccSubject> list = null;
	ArrayList<String> names = null;
	/**
	 * Both delete paths set this and nothing clears it. It decides whether closing the screen
	 * reports a change to the caller.
	 */
	private boolean isDelete = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.center_collect_info);
		initView();
	}

	private void initView() {
		setTitleText("收藏夹");
		setTitleLeftBtn("返回", new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if(isDelete)
					setResult(ViewUtil.SPECIAL_RESULT_CODE);
				finish();
			}
		});
		
		list = (ArrayList<FaccSubject>) getIntent().getExtras()
				.getSerializable("fs");

		setView();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// This mirrors the title back button.
		if(isDelete && keyCode == KeyEvent.KEYCODE_BACK){
			setResult(ViewUtil.SPECIAL_RESULT_CODE);
			finish();
			return true;
		}else{
			// With no deletion, the default key handling applies, so the caller receives no
			// SPECIAL_RESULT_CODE and keeps its counts.
			return super.onKeyDown(keyCode, event);
		}
	}
	
	private void setView(){
		names = new ArrayList<String>();
		for (int i = 0; i < list.size(); i++) {
			String name = list.get(i).SubjectName;
			// Subject names contain HTML. fromHtml renders them to plain text, and names is the
			// adapter's row data.
			names.add(Html.fromHtml(name).toString());
		}
		
		ListView lv = (ListView) findViewById(R.id.lv);
		CenterCollectAdapter adapter = new CenterCollectAdapter(
				this, new OnListBtnDeleteListener() {
					@Override
					public void onClick(View view, final int position) {
						new AlertDialog.Builder(AtyCenterCollectInfo.this).setTitle("提示")
								.setMessage("确认从收藏夹删除此题吗？")
								.setNegativeButton("取消", new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface arg0, int arg1) {

									}
								})
								.setPositiveButton("确定", new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										// The database delete reads the subject id through
										// position, so it has to run before that position is
										// removed from list.
										LogicUtil.deleteCollection(AtyCenterCollectInfo.this, list
												.get(position).SubjectId);
										list.remove(position);
										isDelete = true;
										
										setView();
									}
								}).show();
					}
				}, names);
		lv.setAdapter(adapter);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				Intent intent = new Intent();

				intent.setClass(AtyCenterCollectInfo.this,
						AtyFaccSubjects.class);
				intent.putExtra("current", position);
				intent.putExtra("titleStr", "收藏夹");
				// The whole chapter list is sent, with the tapped row's index in "current".
				intent.putExtra("fs", list);
				startActivityForResult(intent, ViewUtil.REQUEST_CODE);
			}
		});
		
		Button btn_submit = (Button) findViewById(R.id.btn_submit);
		btn_submit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {	
				new AlertDialog.Builder(AtyCenterCollectInfo.this).setTitle("提示")
						.setMessage("确认删除收藏夹所有题吗？")
						.setNegativeButton("取消", new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface arg0, int arg1) {

							}
						})
						.setPositiveButton("确定", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// All ids go to the database in a single deletePartCollection
								// call. list is then emptied locally rather than reread.
								ArrayList<Integer> partIds = new ArrayList<Integer>();
								for (int i = 0; i < list.size(); i++) {
									partIds.add(list.get(i).SubjectId);
								}
								
								LogicUtil.deletePartCollection(AtyCenterCollectInfo.this, partIds);
								list.clear();
								isDelete = true;
								setView();
							}
						}).show();
			}
		});
	}
}
