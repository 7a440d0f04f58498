/*
 * Keeps user state for the whole process in static fields: device details, session values, the
 * signed-in identity and three per-course status records. initInfo fills these at startup from
 * device queries and SharedPreferences files, ending with initIdentity and initStatus.
 * saveIdentity and saveStatus write the same keys back. Course chooses which status record
 * getCurrentStatusInfo returns. logout clears the in-memory values through clearSession and then
 * saves the cleared records, so the next startup loads them empty.
 */
package com.gallanix.info;

import android.content.Context;
import android.content.SharedPreferences;

import com.gallanix.util.Common;
import com.gallanix.util.PreferenceCenter;
import com.gallanix.util.StringUtil;

public class UserInfo {
	public static String SDK_LEVEL = "";
	public static int SYSTEM_VERSION = 0;
	public static String SYSTEM_VERSION_NAME = "";
	public static String IMEI = "";
	public static String SID = "";
	/**
	 * Stays "-1" while no user name is known. initIdentity replaces it with a non-blank stored
	 * UserName, and logout and clearSession set it back.
	 */
	public static String USERID = "-1";
	/**
	 * Read by getCurrentStatusInfo. initInfo loads it from the "CourseId" key of the
	 * "user_identity" file and uses 7 when the key is missing.
	 */
	public static int Course = 7;
	/**
	 * 5 * 60 * 1000 = 300000 ms, five minutes. clearSession restores this value.
	 */
	public static long SESSION_TIMEOUT = 5 * 60 * 1000;
	public static String DBFILE_VERSION = "1.1";
	
	/**
	 * Null until initIdentity or clearSession runs. saveIdentity needs it non-null, and saveStatus
	 * needs all three status records non-null.
	 */
	public static UserIdentity identity = null;
	public static StatusInfo status1 = null;
	public static StatusInfo status2 = null;
	public static StatusInfo status3 = null;
	
	public final static void initInfo(Context context) {
		SDK_LEVEL = Common.getSDKLevel();
		SYSTEM_VERSION = Common.getSystemVersionCode(context);
		SYSTEM_VERSION_NAME = Common.getSystemVersionName(context);
		IMEI = PreferenceCenter.getImei(context);
		// The IMEI is cached, so the device is queried only when the stored value is blank. A
		// blank result is not saved, so the query runs again on the next start.
		if (StringUtil.isBlank(IMEI)) {
			IMEI = Common.getIMEI(context);
			if (StringUtil.isNotBlank(IMEI))
				PreferenceCenter.saveImei(context, IMEI);
		}

		DBFILE_VERSION = PreferenceCenter.getDBVersion(context);
		// A stored "-1" counts as unset. The version becomes "1.1" and is written back so later
		// reads return it.
		if ("-1".equals(DBFILE_VERSION)) {
			DBFILE_VERSION = "1.1";
			PreferenceCenter.saveDBVersion(context, DBFILE_VERSION);
		}
		
		Common.log("IMEI = " + IMEI);
		SharedPreferences prcd = context.getSharedPreferences("user_identity", 0);
		Course = prcd.getInt("CourseId", 7);
		
		initIdentity(context);
		initStatus(context);
	}
	
	/**
	 * Signed in means an identity exists and its UserNameId is non-blank. A non-blank UserName
	 * alone does not count.
	 */
	public static boolean isLogin() {
		if ((identity != null) 
				&& (StringUtil.isNotBlank(identity.UserNameId)))
			return true;
		
		return false;
	}
	
	public static int getCurrentTaoNum() {
		return 100000;
	}
	
	/**
	 * Each call builds a new identity and fills every field from the "user_identity" file. A
	 * missing key reads as an empty string.
	 */
	public static void initIdentity(Context context) {
		SharedPreferences prcd = context.getSharedPreferences("user_identity", 0);
		String UserName = prcd.getString("UserName", "");
		identity = new UserIdentity();
		identity.UserName = UserName;
		// USERID changes only for a non-blank name, so a blank stored name leaves the earlier
		// value, such as "-1", in place.
		if (StringUtil.isNotBlank(UserName))
			USERID = UserName;
		identity.UserNameId = prcd.getString("UserNameId", "");
		identity.Type = prcd.getString("Type", "");
		identity.Capacity = prcd.getString("Capacity", "");
		identity.CapacityId = prcd.getString("CapacityId", "");
		identity.Train = prcd.getString("Train", "");
		identity.Mobile = prcd.getString("Mobile", "");
		identity.Email = prcd.getString("Email", "");
		identity.Province = prcd.getString("Province", "");
		identity.City = prcd.getString("City", "");
		identity.UserIconUrl = prcd.getString("UserIconUrl", "");
	}
	
	/**
	 * Each field is written under the same key initIdentity reads it from. commit() writes
	 * synchronously, so the caller waits for the disk write.
	 */
	public static void saveIdentity(Context context) {
		SharedPreferences prcd = context.getSharedPreferences("user_identity", 0);
		SharedPreferences.Editor editor = prcd.edit();
		editor.putString("UserName", identity.UserName);
		editor.putString("UserNameId", identity.UserNameId);
		editor.putString("Type", identity.Type);
		editor.putString("Capacity", identity.Capacity);
		editor.putString("CapacityId", identity.CapacityId);
		editor.putString("Train", identity.Train);
		editor.putString("Mobile", identity.Mobile);
		editor.putString("Email", identity.Email);
		editor.putString("Province", identity.Province);
		editor.putString("City", identity.City);
		editor.putString("UserIconUrl", identity.UserIconUrl);
		editor.commit();
	}
	
	/**
	 * Reads the files "status1", "status2" and "status3" with the same keys. The defaults match
	 * except CourseId, which defaults to 7, 8 and 9. For example, an empty "status2" file gives
	 * CourseId 8, Regist 2, TCount 15, Chapter "1,2" and SubjectCount 400.
	 */
	public static void initStatus(Context context) {
		SharedPreferences prcd = context.getSharedPreferences("status1", 0);
		int CourseId = prcd.getInt("CourseId", 7);
		int Regist = prcd.getInt("Regist", 2);
		int TCount = prcd.getInt("TCount", 15);
		int Tj = prcd.getInt("Tj", 0);
		int ZzBuy = prcd.getInt("ZzBuy", 0);
		int Fwm = prcd.getInt("Fwm", 0);
		String Chapter = prcd.getString("Chapter", "1,2");
		int ExapCount = prcd.getInt("ExamCount", 0);
		int SubjectCount = prcd.getInt("SubjectCount", 400);
		status1 = new StatusInfo(CourseId, Regist,
				TCount, Tj, ZzBuy, Fwm, Chapter, ExapCount, SubjectCount);
		
		prcd = context.getSharedPreferences("status2", 0);
		CourseId = prcd.getInt("CourseId", 8);
		Regist = prcd.getInt("Regist", 2);
		TCount = prcd.getInt("TCount", 15);
		Tj = prcd.getInt("Tj", 0);
		ZzBuy = prcd.getInt("ZzBuy", 0);
		Fwm = prcd.getInt("Fwm", 0);
		Chapter = prcd.getString("Chapter", "1,2");
		ExapCount = prcd.getInt("ExamCount", 0);
		SubjectCount = prcd.getInt("SubjectCount", 400);
		status2 = new StatusInfo(CourseId, Regist,
				TCount, Tj, ZzBuy, Fwm, Chapter, ExapCount, SubjectCount);
		
		prcd = context.getSharedPreferences("status3", 0);
		CourseId = prcd.getInt("CourseId", 9);
		Regist = prcd.getInt("Regist", 2);
		TCount = prcd.getInt("TCount", 15);
		Tj = prcd.getInt("Tj", 0);
		ZzBuy = prcd.getInt("ZzBuy", 0);
		Fwm = prcd.getInt("Fwm", 0);
		Chapter = prcd.getString("Chapter", "1,2");
		ExapCount = prcd.getInt("ExamCount", 0);
		SubjectCount = prcd.getInt("SubjectCount", 400);
		status3 = new StatusInfo(CourseId, Regist,
				TCount, Tj, ZzBuy, Fwm, Chapter, ExapCount, SubjectCount);
	}
	
	/**
	 * Mirrors initStatus with the same key names and one synchronous commit per file.
	 */
	public static void saveStatus(Context context) {
		SharedPreferences prcd = context.getSharedPreferences("status1", 0);
		SharedPreferences.Editor editor = prcd.edit();
		editor.putInt("CourseId", status1.CourseId);
		editor.putInt("Regist", status1.Regist);
		editor.putInt("TCount", status1.TCount);
		editor.putInt("Tj", status1.Tj);
		editor.putInt("ZzBuy", status1.ZzBuy);
		editor.putInt("Fwm", status1.Fwm);
		editor.putString("Chapter", status1.Chapter);
		editor.putInt("ExamCount", status1.ExamCount);
		editor.putInt("SubjectCount", status1.SubjectCount);
		editor.commit();
		
		prcd = context.getSharedPreferences("status2", 0);
		editor = prcd.edit();
		editor.putInt("CourseId", status2.CourseId);
		editor.putInt("Regist", status2.Regist);
		editor.putInt("TCount", status2.TCount);
		editor.putInt("Tj", status2.Tj);
		editor.putInt("ZzBuy", status2.ZzBuy);
		editor.putInt("Fwm", status2.Fwm);
		editor.putString("Chapter", status2.Chapter);
		editor.putInt("ExamCount", status2.ExamCount);
		editor.putInt("SubjectCount", status2.SubjectCount);
		editor.commit();
		
		prcd = context.getSharedPreferences("status3", 0);
		editor = prcd.edit();
		editor.putInt("CourseId", status3.CourseId);
		editor.putInt("Regist", status3.Regist);
		editor.putInt("TCount", status3.TCount);
		editor.putInt("Tj", status3.Tj);
		editor.putInt("ZzBuy", status3.ZzBuy);
		editor.putInt("Fwm", status3.Fwm);
		editor.putString("Chapter", status3.Chapter);
		editor.putInt("ExamCount", status3.ExamCount);
		editor.putInt("SubjectCount", status3.SubjectCount);
		editor.commit();
	}
	
	/**
	 * Course 6 picks status1 and Course 7 picks status2. Any other value, for example 8 or 9,
	 * falls back to status1.
	 */
	public static StatusInfo getCurrentStatusInfo() {
		if (Course == 6)
			return status1;
		else if (Course == 7)
			return status2;
		else
			return status1;
	}
	
	/**
	 * clearSession runs first, so the two saves write the reset identity and status records over
	 * the stored login that initInfo would otherwise reload.
	 */
	public static void logout(Context context) {
		clearSession();
		saveIdentity(context);
		saveStatus(context);
		USERID = "-1";
	}
	
    public static boolean clearSession() {
    	boolean bRet = true;
    	
    	try {
    		SID = "";
    		USERID = "-1";
    		SESSION_TIMEOUT = 5 * 60 * 1000;
    		
    		// The identity and status records are replaced only when an identity already exists.
    		// The CourseId values 7, 8 and 9 match the defaults initStatus uses.
    		if (identity != null) {
    			identity = new UserIdentity();
    			status1 = new StatusInfo();
    			status1.CourseId = 7;
    			status2 = new StatusInfo();
    			status2.CourseId = 8;
    			status3 = new StatusInfo();
    			status3.CourseId = 9;
    		}
    	} catch(Exception e) {
    		// The method returns false only when a step above throws. The error is logged and not
    		// rethrown.
    		bRet = false;
    		Common.log("UserInfo clearSession() exception, " + "message is " + e.getMessage());
    	}
    	
    	return bRet;
    }
}
