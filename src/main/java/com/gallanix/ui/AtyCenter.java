/*
 * The personal-center menu. Each of its seven rows is wired by setRow to open its own screen for a
 * result, and all of them use the shared request code.
 */
package com.gallanix.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.gallanix.R;
import com.gallanix.util.ViewUtil;

/**
 * 个人中心: one row per personal screen, each started with request code 10.
 */
public class AtyCenter extends AtyBase {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.center);
		initView();
	}

	private void initView() {
		setTitleText("个人中心");
		setBackBtn();

		setRow(R.id.btn_info, AtyCenterInfo.class);
		setRow(R.id.btn_change, AtyCenterInfoPass.class);
		setRow(R.id.btn_status, AtyCenterInfoStutus.class);
		setRow(R.id.btn_collect, AtyCenterCollect.class);
		setRow(R.id.btn_fail, AtyCenterFail.class);
		setRow(R.id.btn_note, AtyCenterNotebook.class);
		setRow(R.id.btn_transcript, AtyCenterTranscript.class);
	}

	/**
	 * Throws a NullPointerException if the id is not in the center layout, because findViewById
	 * then returns null.
	 */
	private void setRow(int id, final Class<?> cls) {
		View row = findViewById(id);
		row.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(AtyCenter.this, cls);
				// The screen is started for a result so that whatever it returns comes back
				// through this activity with ViewUtil.REQUEST_CODE.
				startActivityForResult(intent, ViewUtil.REQUEST_CODE);
			}
		});
	}
}
