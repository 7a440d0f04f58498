/*
 * Base activity for these screens. It hides the window title, keeps the shared database handle in
 * EApplication open, records itself as the current activity on resume, and reloads user info when
 * it is missing. Subclasses call setContentView after super.onCreate, then use the title helpers,
 * which look up buttons and text in the title bar layout. A logout result code arriving from a
 * child screen is passed upward, and each screen that receives it closes.
 */
package com.gallanix.ui;

import android.app.Activity;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.gallanix.R;
import com.gallanix.application.EApplication;
import com.gallanix.info.UserInfo;
import com.gallanix.util.ViewUtil;

public class AtyBase extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to run before any content is set, which holds because
		// subclasses call setContentView only after super.onCreate returns.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The database is opened only when no handle exists, so all screens share one. onResume
		// repeats the check, so a handle cleared after creation is reopened.
		if (EApplication.db == null) {
			EApplication.db = getDB();
		}
	}
	
	@Override
	protected void onResume() {
		EApplication.currentActivity = this;
		super.onResume();
		if (UserInfo.identity == null || UserInfo.status1 == null) {
			UserInfo.initInfo(this);
		}
		if (EApplication.db == null) {
			EApplication.db = getDB();
		}
	}
	
	public SQLiteDatabase getDB(){
		// Opens KJDB.db in the app's private files directory and creates it if it is absent.
		return SQLiteDatabase.openDatabase(getFilesDir().getAbsolutePath()+"/KJDB.db", null, SQLiteDatabase.CREATE_IF_NECESSARY);
	}

	public void setTitleText(int titleTextResId) {
		// The null check lets screens whose layout has no title bar call this without failing.
		TextView tv_title = ((TextView) findViewById(R.id.title_middle_text));
		if (tv_title != null) {
			tv_title.setText(getString(titleTextResId));
		}
	}

	public void setTitleText(String titleTextStr) {
		TextView tv_title = ((TextView) findViewById(R.id.title_middle_text));
		if (tv_title != null) {
			tv_title.setText(titleTextStr);
		}
	}

	/**
	 * Shows the left title button as a Back button that just finishes this screen, without setting
	 * a result code.
	 */
	public void setBackBtn() {
		Button btn_left = ((Button) findViewById(R.id.title_left_button));
		if(btn_left != null){
			btn_left.setText(getString(R.string.BACK));
			btn_left.setOnClickListener(new Button.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
			btn_left.setVisibility(View.VISIBLE);
		}
	}

	public void setTitleLeftBtn(String str,
			View.OnClickListener onClickListener) {
		// Unlike the other helpers, this one has no null check, so the layout must contain the
		// left title button.
		Button btn_left = ((Button) findViewById(R.id.title_left_button));
		btn_left.setText(str);
		btn_left.setOnClickListener(onClickListener);
		btn_left.setVisibility(View.VISIBLE);
	}

	public void setTitleRightBtn(String str,
			View.OnClickListener onClickListener) {
		Button btn = ((Button) findViewById(R.id.title_right_button));
		if (btn != null) {
			btn.setText(str);
			btn.setOnClickListener(onClickListener);
			btn.setVisibility(View.VISIBLE);
		}
	}

	public void setTitleRightBtnText(String str) {
		Button btn = ((Button) findViewById(R.id.title_right_button));
		if (btn != null) {
			btn.setText(str);
		}
	}

	public EApplication getMApplication() {
		return (EApplication) getApplication();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// On LOGOUT_CODE from a child, this screen sets the same code for its own caller and
		// finishes, so every screen in the chain closes in turn.
		if(resultCode==ViewUtil.LOGOUT_CODE){// 结果码14向上传递并关闭当前页面
			setResult(ViewUtil.LOGOUT_CODE); 
			finish();
		}
	}
}
