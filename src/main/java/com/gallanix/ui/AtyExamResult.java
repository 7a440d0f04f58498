/*
 * Shows a list of result strings passed in as "answerList", one text row per entry, each followed
 * by a thin gray divider. A button opens AtyExamAnswer with the "exercises" list from the same
 * intent. Both the title back button and the hardware back key close the screen with
 * SPECIAL_RESULT_CODE.
 */
package com.gallanix.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gallanix.R;
import com.gallanix.info.FaccSubject;
import com.gallanix.util.ViewUtil;

import java.util.ArrayList;

/**
 * 
 * 考试成绩结果
 */
public class AtyExamResult extends AtyBase {
	// 结果填充布局
	private LinearLayout layout_result;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.exam_result);

		initView();
	}

	private void initView() {

		setTitleText("成绩");
		setTitleLeftBtn("返回", new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				setResult(ViewUtil.SPECIAL_RESULT_CODE);
				finish();
			}
		});
		layout_result = (LinearLayout) findViewById(R.id.layout_result);

		// Rows are added in list order, each with its divider.
		ArrayList<String> list = (ArrayList<String>) getIntent()
				.getSerializableExtra("answerList");

		for (int i = 0; i < list.size(); i++) {
			addResultItem(list.get(i));
		}
		
		Button btn_view=(Button)findViewById(R.id.btn_view);
		Button btn_share=(Button)findViewById(R.id.btn_share);
		btn_view.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				ArrayList<FaccSubject> fsList = (ArrayList<FaccSubject>) getIntent()
						.getExtras().get("exercises");
				Intent intent = new Intent(AtyExamResult.this, AtyExamAnswer.class);
				intent.putExtra("exercises", fsList);
				startActivityForResult(intent,ViewUtil.REQUEST_CODE);
			}
		});
	}

	// 添加结果
	private void addResultItem(String str) {
		TextView tv = new TextView(this);
		tv.setText(str);
		tv.setTextSize(18);
		tv.setTextColor(Color.BLACK);
		layout_result.addView(tv);
		View view = new View(this);
		// A full-width, 1-pixel-high gray view serves as the separator under each row.
		view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, 1));
		view.setBackgroundColor(Color.GRAY);
		layout_result.addView(view);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {

		// Back is consumed here (returns true), so the caller receives SPECIAL_RESULT_CODE; other
		// keys go to the default handling.
		case KeyEvent.KEYCODE_BACK: {
			setResult(ViewUtil.SPECIAL_RESULT_CODE);
			finish();
		}
			return true;
		default:
			break;

		}
		return super.onKeyDown(keyCode, event);
	}
}
