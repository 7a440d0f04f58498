/*
 * Sets up process-wide state when the app starts: it creates the shared SessionHelper and
 * registers the Weibo share API, printing and ignoring any failure. Static fields hold the current
 * activity, the database and cached lists that other classes read. getCList fills its cache from
 * db on first use, so db must be assigned before that call.
 */
package com.gallanix.application;

import android.app.Activity;
import android.app.Application;
import android.database.sqlite.SQLiteDatabase;

import com.gallanix.info.AccCouseInfo;
import com.gallanix.info.FaccSubject;
import com.gallanix.info.UserInfo;
import com.gallanix.util.Common;
import com.gallanix.util.LogicUtil;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;

import java.util.ArrayList;

public class EApplication extends Application {

	public static Activity currentActivity;

	public static SQLiteDatabase db;

	public static ArrayList<FaccSubject> list = null;

	public static ArrayList<AccCouseInfo> cList = null;

	public static ArrayList<AccCouseInfo> getCList() {

		if (cList == null)
			cList = LogicUtil.getAccCouseInfos(db);
		return cList;

	}

	@Override
	public void onCreate() {
		super.onCreate();
		Common.sessionHelper = new SessionHelper(this);

		IWeiboShareAPI mWeiboShareAPI = null;
		try {
			mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(this,
					"YOUR_WEIBO_APP_KEY", false);
			mWeiboShareAPI.registerApp();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Clears the user session and cancels the alarm registered under request code 32; an alarm
	 * opened with any other request code stays set.
	 */
	public static void clear() {
		UserInfo.clearSession();
		Common.sessionHelper
				.closeSessionTime(32);
	}

}
