/*
 * The mock-exam menu, whose random-exam button opens the exam settings screen for a result. The
 * class comment explains why a result of 12 stops here.
 */
package com.gallanix.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.gallanix.R;
import com.gallanix.util.ViewUtil;

/**
 * 模考. A 12 from AtyExamSetting is not passed on, because AtyMain reads every 12 as a login.
 */
public class AtyExam extends AtyBase {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.exam);
		initView();
	}

	private void initView() {
		setTitleText("模考");
		setBackBtn();

		View btn_random = findViewById(R.id.btn_random);
		btn_random.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(AtyExam.this, AtyExamSetting.class);
				// The settings screen's result comes back here under ViewUtil.REQUEST_CODE.
				startActivityForResult(intent, ViewUtil.REQUEST_CODE);
			}
		});
	}
}
