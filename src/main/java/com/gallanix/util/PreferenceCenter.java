/*
 * Keeps small values in one private SharedPreferences file: each user's favourite SubjectId list
 * as a comma-joined string, the saved device id, and the database version. Every save commits at
 * once, so a read straight after a save sees the new value.
 */
package com.gallanix.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.ArrayList;

public class PreferenceCenter {
	/**
	 * Every value here is read from and written to this single preferences file.
	 */
	private static final String NAME = "preference_center";

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
	}

	/**
	 * The user's favourite SubjectIds in saved order, duplicates kept; empty when none.
	 */
	public static ArrayList<Integer> getIDS(Context context, String userId) {
		ArrayList<Integer> ids = new ArrayList<Integer>();
		// The key includes the user id, so each user has a separate list; for example user "8"
		// uses "IDS_8".
		String s = prefs(context).getString("IDS_" + userId, "");
		// For "3,7,3" the result is [3, 7, 3]. An empty string splits into one empty piece, which
		// the length check skips, giving an empty list.
		for (String id : s.split(",")) {
			if (id.length() > 0) {
				ids.add(Integer.valueOf(id));
			}
		}
		return ids;
	}

	public static void saveIDS(Context context, String userId, ArrayList<Integer> ids) {
		// For [3, 7] the stored string is "3,7", which getIDS reads back. commit writes
		// synchronously, before this method returns.
		prefs(context).edit().putString("IDS_" + userId, TextUtils.join(",", ids)).commit();
	}

	public static String getImei(Context context) {
		return prefs(context).getString("IMEI", "");
	}

	public static void saveImei(Context context, String imei) {
		prefs(context).edit().putString("IMEI", imei).commit();
	}

	/**
	 * "-1" when never saved.
	 */
	public static String getDBVersion(Context context) {
		// The "-1" default lets callers tell a fresh install from any saved version.
		return prefs(context).getString("DBVersion", "-1");
	}

	public static void saveDBVersion(Context context, String version) {
		prefs(context).edit().putString("DBVersion", version).commit();
	}
}
