/*
 * Splash screen that first asks the server whether a newer version exists (service S0105) and,
 * depending on the answer, offers an update or continues. Continuing runs thread, which works on a
 * background thread. On first run it copies the bundled database into app files and adds an
 * IsFirst column to FaccSubject; it then waits two seconds and calls go. go sends the user to the
 * help screen on the very first launch and to the main screen afterwards, recording the
 * first-launch flag in preferences. The three string fields carry the update response from the
 * callback into checkUpdate.
 */
package com.gallanix.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;

import com.gallanix.R;
import com.gallanix.info.UserInfo;
import com.gallanix.net.IHandleResponse;
import com.gallanix.net.RequestManager;
import com.gallanix.util.Common;
import com.gallanix.util.StringUtil;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

// 闪屏与第一次使用时进入帮助界面
public class AtyLogo extends Activity {

	private String status = "";
	private String force = "";
	private String url = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.logo);
		// 初始化用户数据
		UserInfo.initInfo(this);

		// 版本更新请求
		try {
			JSONObject jb = new JSONObject();
			jb.put("ServiceId", "S0105");
			jb.put("Version", UserInfo.SYSTEM_VERSION_NAME);
			jb.put("OsName", "android");
			RequestManager.getInstance().requestUpdate(jb, new IHandleResponse() {
				@Override
				public void handleResponse(JSONObject jsonObj) throws JSONException {
					// A null response carries no update info, so startup continues straight away.
					if (jsonObj == null) thread();
					else {
						status = jsonObj.optString("ResStatus");
						force = jsonObj.optString("MustUpdate");
						url = jsonObj.optString("Url");
						checkUpdate();
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
			// If building the request throws, startup still continues, so the splash does not
			// stall on the update check.
			thread();
		}
	}

	private void thread() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// 首次安装从Assets中拷贝数据库文件
				File file = new File(getFilesDir().getAbsolutePath() + "/KJDB.db");
				// The copy and the schema change happen only when the database file is missing, so
				// they run once per install and later launches skip them.
				if (!file.exists()) {
					Common.log("KJDB.db not exists, write");
					Common.copyAssetsToFilesystem(AtyLogo.this, "KJDB.db");
					try {
						Thread.sleep(200);
					} catch (InterruptedException e1) {
						e1.printStackTrace();
					}
					try {
						SQLiteDatabase db = SQLiteDatabase.openDatabase(getFilesDir().getAbsolutePath() + "/KJDB.db", null, SQLiteDatabase.OPEN_READWRITE | SQLiteDatabase.CREATE_IF_NECESSARY);
						// The column gets default 0 so existing rows have a value; any failure
						// here is logged and startup goes on.
						String sql = "alter table FaccSubject add IsFirst int(2) default 0";
						db.execSQL(sql);
						db.close();
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					Common.log("KJDB.db exists, do nothing");
				}
				try {
					Thread.sleep(2000);
				} catch (Exception e) {}
				go();
			}
		}).start();
	}

	private void checkUpdate() {
		// A prompt appears only for status 1 with a non-blank url. MustUpdate 2 gives a dialog
		// that cannot be cancelled and has only an update button. MustUpdate 1 adds a skip button
		// that continues startup. Any other value or answer continues without asking.
		if (StringUtil.isNotBlank(status) && "1".equals(status)) {
			if (StringUtil.isNotBlank(url)) {
				if ("2".equals(force)) {
					new AlertDialog.Builder(this).setTitle(getString(R.string.PROMPT)).setMessage("您有新的版本，请更新").setCancelable(false).setNegativeButton("更新", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.cancel();
							// The splash finishes before the download starts, and thread is not
							// called, so startup does not reach go once an update is chosen.
							finish();
							Common.updateAPK(AtyLogo.this, url);
						}
					}).show();
				} else if ("1".equals(force)) {
					new AlertDialog.Builder(this).setTitle(getString(R.string.PROMPT)).setMessage("您有新的版本，请更新").setPositiveButton("更新", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.cancel();
							finish();
							Common.updateAPK(AtyLogo.this, url);
						}
					}).setNegativeButton("不更新", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.cancel();
							thread();
						}
					}).setCancelable(false).show();
				} else {
					thread();
				}
			} else {
				thread();
			}
		} else {
			thread();
		}
	}

	/**
	 * 选择进入主页面或帮助界面
	 */
	@SuppressWarnings("deprecation")
	private void go() {
		// 检查设置中存的用户数据
		SharedPreferences preferences = getSharedPreferences("user_identity", Context.MODE_PRIVATE);
		// A missing flag counts as the first launch; it is set to false before leaving, so the
		// help screen appears once.
		boolean isFirst = preferences.getBoolean("IS_FIRST", true);
		// 第一次启动
		if (isFirst) {
			// 设置设置中存的用户数据
			SharedPreferences.Editor editor = preferences.edit();
			editor.putBoolean("IS_FIRST", false);
			editor.commit();
			// 跳转到说明页
			Intent intent = new Intent(AtyLogo.this, AtyShow.class);
			startActivity(intent);
			finish();
		} else {
			Intent intent = new Intent(AtyLogo.this, AtyMain.class);
			startActivity(intent);
			finish();
		}
	}

}
