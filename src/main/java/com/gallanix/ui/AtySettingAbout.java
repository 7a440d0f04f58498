/*
 * Shows the app name from resources followed by " V" and UserInfo.SYSTEM_VERSION_NAME in a single
 * text view.
 */
package com.gallanix.ui;

import android.os.Bundle;
import android.widget.TextView;

import com.gallanix.R;
import com.gallanix.info.UserInfo;

/**
 * 关于: app name and version.
 */
public class AtySettingAbout extends AtyBase {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_about);
		setTitleText("关于");
		setBackBtn();

		TextView tv = (TextView) findViewById(R.id.tv);
		// This reads the static field as it is at creation time, so it has to be filled before
		// this screen opens.
		tv.setText(getString(R.string.app_name) + " V" + UserInfo.SYSTEM_VERSION_NAME);
	}
}
