/*
 * Static helpers shared across the app: logging under one tag, a single loading dialog held in a
 * static field, prompt dialogs, device and version queries, a phone-number check, and reads,
 * writes and copies in the app's private files directory. The loading dialog and the hint dialog
 * work together: showing a hint first dismisses any loading dialog, and showLoading replaces the
 * one already shown. sessionHelper is a static slot that other code fills and uses.
 */
package com.gallanix.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.gallanix.R;
import com.gallanix.application.SessionHelper;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Common {
	/**
	 * Every log line from this class uses this tag.
	 */
	private static final String TAG = "gallanix";

	/** The loading dialog now showing, null when none. */
	public static ProgressDialog dialogLoading;

	/**
	 * Static and set from outside this class, so it is null until that happens.
	 */
	public static SessionHelper sessionHelper;

	public static void log(String msg) {
		Log.d(TAG, "" + msg);
	}

	public static void showLoading(Context context) {
		// The defaults give a dialog that cannot be cancelled, so it stays until cancelLoading or
		// showHintDialog removes it.
		showLoading(context, "提示", "正在加载, 请稍后 ...", false, false);
	}

	public static void showLoading(Context context, String title, String message, boolean indeterminate, boolean cancelable) {
		// Dismissing the previous dialog first means at most one loading dialog is ever tracked,
		// and none is left on screen with no reference.
		cancelLoading();
		dialogLoading = ProgressDialog.show(context, title, message, indeterminate, cancelable);
	}

	public static void cancelLoading() {
		if (dialogLoading != null && dialogLoading.isShowing()) {
			dialogLoading.dismiss();
		}
		// The field is cleared even when the dialog was already hidden, so the next call starts
		// clean.
		dialogLoading = null;
	}

	public static void showHintDialog(Context context, String message) {
		showHintDialog(context, message, false);
	}

	/**
	 * With finishOnOk the dialog cannot be cancelled and OK also finishes the activity.
	 */
	public static void showHintDialog(final Context context, String message, final boolean finishOnOk) {
		// Any loading dialog is removed first so that the prompt is not hidden behind it.
		cancelLoading();
		// Cancel is disabled when finishOnOk is set, so OK is the only way out and the activity
		// always finishes.
		new AlertDialog.Builder(context).setTitle(R.string.PROMPT).setMessage(message).setCancelable(!finishOnOk)
				.setPositiveButton(R.string.OK, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// This cast needs context to be an Activity whenever finishOnOk is true.
						if (finishOnOk) {
							((Activity) context).finish();
						}
					}
				}).show();
	}

	public static String getSDKLevel() {
		// Concatenating with "" turns the int level into a String, for example 33 into "33".
		return "" + Build.VERSION.SDK_INT;
	}

	public static int getSystemVersionCode(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (Exception e) {
			e.printStackTrace();
		}
		// 0 is returned when the package lookup fails.
		return 0;
	}

	public static String getSystemVersionName(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (Exception e) {
			e.printStackTrace();
		}
		// An empty string is returned when the lookup fails, so callers never get null from this
		// path.
		return "";
	}

	/**
	 * Device id, or ANDROID_ID when the device id is not available.
	 */
	public static String getIMEI(Context context) {
		String imei = null;
		try {
			// Without the phone permission, or on newer platforms, getDeviceId can throw or return
			// null; both cases fall through to ANDROID_ID.
			imei = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Blank also covers null and whitespace, so an empty id is replaced as well.
		if (StringUtil.isBlank(imei)) {
			imei = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		}
		return imei;
	}

	public static String getStringById(Context context, int id) {
		return context.getString(id);
	}

	public static boolean isFailPhoneNumber(String phone) {
		// The number must be 1, then 3 to 9, then nine digits, eleven in all: "13712345678"
		// passes, "123" and "12712345678" fail. A null phone throws.
		return !phone.matches("^1[3-9]\\d{9}$");
	}

	/**
	 * Opens a file of the app's files directory, null when it does not exist.
	 */
	public static InputStream read(Context context, String fileName) {
		try {
			// A missing file returns null instead of throwing, so callers must check for null.
			return context.openFileInput(fileName);
		} catch (FileNotFoundException e) {
			return null;
		}
	}

	/**
	 * Replaces a file of the app's files directory.
	 */
	public static void write(Context context, String fileName, byte[] data) {
		try {
			// MODE_PRIVATE overwrites any existing file of that name rather than appending.
			OutputStream os = context.openFileOutput(fileName, Context.MODE_PRIVATE);
			os.write(data);
			os.close();
		} catch (Exception e) {
			e.printStackTrace();
			// Failures are only logged, so the caller cannot tell whether the write happened.
			log("write exception, message = " + e.getMessage());
		}
	}

	/**
	 * Copies an asset into the app's files directory under the same name.
	 */
	public static void copyAssetsToFilesystem(Context context, String fileName) {
		try {
			InputStream is = context.getAssets().open(fileName);
			OutputStream os = context.openFileOutput(fileName, Context.MODE_PRIVATE);
			// The whole asset is streamed through copy; an existing file of the same name is
			// overwritten.
			copy(is, os);
			os.close();
			is.close();
		} catch (Exception e) {
			e.printStackTrace();
			log("copyAssetsToFilesystem exception, message = " + e.getMessage());
		}
	}

	/**
	 * Copies the rest of is into os; closes neither.
	 */
	public static void copy(InputStream is, OutputStream os) throws IOException {
		// An 8 KB buffer, so memory use stays the same whatever the stream's size.
		byte[] buf = new byte[8192];
		int len;
		// read returns -1 only at end of stream, and len may be shorter than the buffer, so only
		// len bytes are written.
		while ((len = is.read(buf)) != -1) {
			os.write(buf, 0, len);
		}
	}

	/**
	 * Opens the new APK's URL, e.g. in the browser.
	 */
	public static void updateAPK(Context context, String url) {
		// This needs an app that handles ACTION_VIEW for the URL; with none, startActivity throws
		// ActivityNotFoundException.
		context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	}
}
