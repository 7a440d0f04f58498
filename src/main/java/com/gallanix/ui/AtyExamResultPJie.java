/*
 * Shows per-section percentages for one chapter. It reads the question list under "fsList" and the
 * chapter id "zid" sent by AtyExamResultP, then lists the rows built by
 * LogicUtil.countChapterJieP. The title back button returns SPECIAL_RESULT_CODE.
 */
package com.gallanix.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.gallanix.R;
import com.gallanix.info.FaccSubject;
import com.gallanix.util.LogicUtil;
import com.gallanix.util.ViewUtil;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 考试成绩（小节）
 */
public class AtyExamResultPJie extends AtyBase {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.exam_result_p_jie);

		initView();
	}

	private void initView() {

		setTitleText("成绩");
		setTitleLeftBtn("返回", new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				AtyExamResultPJie.this.setResult(ViewUtil.SPECIAL_RESULT_CODE);
				finish();
			}
		});

		ArrayList<FaccSubject> fsList = (ArrayList<FaccSubject>) getIntent()
				.getExtras().get("fsList");
		String zidStr = getIntent().getStringExtra("zid");

		// zid arrives as a string taken from the chapter row's map; a non-numeric value makes
		// parseInt throw NumberFormatException.
		int zid = Integer.parseInt(zidStr);

		ArrayList<HashMap<String, String>> list = LogicUtil
				.countChapterJieP(fsList, zid);

		ListView lv = (ListView) findViewById(R.id.lv);

		// Uses the no-arrow item layout and sets no click listener, so the rows are display-only.
		SimpleAdapter adapter = new SimpleAdapter(this, list,
				R.layout.list_item_twotext_noarrow, new String[] { "name", "p" },
				new int[] { R.id.tv1, R.id.tv2 });

		lv.setAdapter(adapter);

		ViewUtil.setListViewFullHeight(lv, adapter);
	}
}
