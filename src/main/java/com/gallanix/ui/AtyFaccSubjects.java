/*
 * Shows one exercise at a time, with its answer, from a list passed in the launching intent. The
 * user can step back and forth, toggle a collection mark, and open the knowledge or note screens
 * for the item on screen. onCreate reads the extras first and then wires the buttons. The index
 * current is shared by every click handler, so each handler acts on whichever item is showing.
 * Moving to another item runs changeSubject, which re-reads the collection state for the new item,
 * and showViewResult, which swaps the body view.
 */
package com.gallanix.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gallanix.R;
import com.gallanix.info.FaccSubject;
import com.gallanix.util.Common;
import com.gallanix.util.LogicUtil;
import com.gallanix.util.StringUtil;
import com.gallanix.util.ViewUtil;

import java.util.ArrayList;

// 单题浏览页
public class AtyFaccSubjects extends AtyBase {

	private ArrayList<FaccSubject> fsList;
	private LinearLayout layout_body;
	/**
	 * Stays 1 when no list arrives, so the counter reads 1/1 in that case.
	 */
	private int count = 1;		// 总题数
	private int current = 0;	// 当前题
	private TextView tv_current;
	private String titleStr = "";	// 标题
	/**
	 * Mirrors the stored collection state of the item at current; showCollectionBtn resets it on
	 * every change of item, so the collect button toggles from the right state.
	 */
	private boolean isCollect = false;	// 是否收藏

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.faccsubjects);
		initExercises();
		initView();
	}

	// 初始化考试内容
	private void initExercises() {
		Intent intent = getIntent();
		titleStr = intent.getStringExtra("titleStr");
		// The caller picks the starting index; an extra of 2 with a list of 5 items opens on the
		// third item and the counter reads 3/5.
		current = intent.getIntExtra("current", 0);
		if (intent.getExtras() != null)
			fsList = (ArrayList<FaccSubject>) intent.getExtras().get("fs");
		if (fsList != null)
			count = fsList.size();

		tv_current = (TextView) findViewById(R.id.tv_current);
		tv_current.setText(current + 1 + "/" + count);
	}

	// 初始化页面控件
	private void initView() {
		setTitleText(StringUtil.isBlank(titleStr) ? "题详细浏览 " : titleStr);
		setBackBtn();

		// With no items the screen shows a hint and returns before any button gets a listener, so
		// nothing below runs against an empty list.
		if (fsList == null || fsList.size() == 0) {
			Common.showHintDialog(this, "无任何习题", true);
			return;
		}

		layout_body = (LinearLayout) findViewById(R.id.layout_body);
		layout_body.addView(fsList.get(current).getViewWithAnwser(this));

		final Button btn_collect = (Button) findViewById(R.id.btn_collect);
		Button btn_knowledge = (Button) findViewById(R.id.btn_knowledge);
		Button btn_note = (Button)findViewById(R.id.btn_note);
		btn_collect.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The id is read at click time, so the toggle applies to the item shown now, not
				// the one shown when the listener was created.
				int id = fsList.get(current).SubjectId;
				if (!isCollect) {
					isCollect = true;
					LogicUtil.collect(AtyFaccSubjects.this, id);
					btn_collect.setBackgroundResource(R.drawable.btn_collect_done);
				} else {
					isCollect = false;
					LogicUtil.deleteCollection(AtyFaccSubjects.this, id);
					btn_collect.setBackgroundResource(R.drawable.btn_collect);
				}
			}
		});
		btn_knowledge.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(AtyFaccSubjects.this, AtyKnowledge.class);
				intent.putExtra("fs", fsList.get(current));
				startActivityForResult(intent, ViewUtil.REQUEST_CODE);
			}
		});
		btn_note.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(AtyFaccSubjects.this, AtyNoteList.class);
				intent.putExtra("id", ""+fsList.get(current).SubjectId);
				startActivityForResult(intent, ViewUtil.REQUEST_CODE);
			}
		});

		Button btn_pre = (Button) findViewById(R.id.btn_pre);
		Button btn_next = (Button) findViewById(R.id.btn_next);
		btn_pre.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (current > 0) {
					current--;
					changeSubject();
					showViewResult();
				}
			}
		});
		btn_next.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// count - 1 is the last index; with 5 items, next stops once current reaches 4.
				if (current < count - 1) {
					current++;
					changeSubject();
					showViewResult();
				}
			}
		});

		// Only the collection button and the counter are refreshed here, since the body view for
		// the starting item was already added above.
		changeSubject();
	}

	/**
	 * 索引改变，切题
	 */
	private void changeSubject() {
		// 控制收藏按钮
		showCollectionBtn();
		// 控制当前题/总题
		showCurrentTv();
	}

	/**
	 * 显示收藏按钮
	 */
	private void showCollectionBtn() {
		Button btn_collect = (Button) findViewById(R.id.btn_collect);
		int id = fsList.get(current).SubjectId;
		if (LogicUtil.isCollection(this, id)) {
			isCollect = true;
			btn_collect.setBackgroundResource(R.drawable.btn_collect_done);
		} else {
			isCollect = false;
			btn_collect.setBackgroundResource(R.drawable.btn_collect);
		}
	}

	/**
	 * 显示当前题/总题
	 */
	private void showCurrentTv() {
		tv_current.setText(current + 1 + "/" + count);
	}

	/**
	 * 显示内容
	 */
	private void showViewResult() {
		// Clearing first keeps exactly one item view in the body.
		layout_body.removeAllViews();
		layout_body.addView(fsList.get(current).getViewWithAnwser(this));
	}

}
