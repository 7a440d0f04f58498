/*
 * Shows an answer sheet with one numbered button per question from the "fs" extra, placed in a
 * grid chosen by question type. The question given by the "current" extra is green, finished
 * questions are blue and the rest are red. Tapping a button returns that question's index to the
 * caller with SPECIAL_RESULT_CODE and closes the sheet.
 */
package com.gallanix.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.GridLayout;
import android.widget.TextView;

import com.gallanix.R;
import com.gallanix.constants.Constants;
import com.gallanix.info.FaccSubject;
import com.gallanix.util.ViewUtil;

import java.util.ArrayList;

public class AtyAnswer extends AtyBase {
	private ArrayList<FaccSubject> fs;
	private int current = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.answer);
		initView();
	}

	private void initView() {
		setTitleText("答题卡");
		setBackBtn();

		fs = (ArrayList<FaccSubject>) getIntent().getExtras().get("fs");
		current = getIntent().getIntExtra("current", 0);

		GridLayout layout_single = (GridLayout) findViewById(R.id.layout_single);
		GridLayout layout_more = (GridLayout) findViewById(R.id.layout_more);
		GridLayout layout_check = (GridLayout) findViewById(R.id.layout_check);
		TextView view = (TextView) findViewById(R.id.tv_info_label);
		GridLayout layout_info = (GridLayout) findViewById(R.id.layout_info);

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);

		// The size is a seventh of the screen width, clamped. A 720-pixel width gives 102, which
		// is capped to 70. A 400-pixel width gives 57, which drops to 50. A 300-pixel width gives
		// 42, which is kept.
		final int buttonSize;
		if(dm.widthPixels / 7 > 70)
			buttonSize = 70;
		else if(dm.widthPixels / 7 >= 50)
			buttonSize = 50;
		else
			buttonSize = dm.widthPixels / 7;

		if (fs != null) {
			for (int i = 0, length = fs.size(); i < length; i++) {
				GridLayout.LayoutParams lp = new GridLayout.LayoutParams();
				lp.width = buttonSize;
				lp.height = buttonSize;
				lp.setMargins(10, 10, 10, 10);

				Button btn = new Button(this);
				// Button labels count from 1, while the index returned on click stays 0-based.
				btn.setText((i+1) + "");
				btn.setTextSize(10);
				btn.setTextColor(Color.BLACK);
				final int index = i;
				btn.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						Intent intent = new Intent();
						intent.putExtra("index", index);
						setResult(ViewUtil.SPECIAL_RESULT_CODE, intent);
						finish();
					}
				});
				// The current question's green overrides the done or not-done color.
				if(current == i)
					btn.setBackgroundColor(Color.GREEN);
				else
					btn.setBackgroundColor(fs.get(i).isDone() ? Color.BLUE
						: Color.RED);

				// MORE and UNKNOW share one grid. A type that matches none of the four branches
				// gets no button, so that question cannot be reached from this sheet.
				if (fs.get(i).type == Constants.TypeEnum.SINGLE)
					layout_single.addView(btn, lp);
				else if (fs.get(i).type == Constants.TypeEnum.MORE || fs.get(i).type == Constants.TypeEnum.UNKNOW)
					layout_more.addView(btn, lp);
				else if (fs.get(i).type == Constants.TypeEnum.CHECK)
					layout_check.addView(btn, lp);
				else if(fs.get(i).type == Constants.TypeEnum.INFO)
					layout_info.addView(btn, lp);
			}
		}
	}
}
