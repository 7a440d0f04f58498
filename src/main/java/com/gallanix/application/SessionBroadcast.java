/*
 * Handles the session-timeout alarm by showing a dialog on the current activity. The dialog can
 * only be closed with OK, which finishes that activity with the logout result code unless it is
 * the logo screen.
 */
package com.gallanix.application;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.gallanix.R;
import com.gallanix.ui.AtyLogo;
import com.gallanix.util.ViewUtil;

public class SessionBroadcast extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		// With no current activity there is nothing to attach the dialog to, so the broadcast is
		// dropped.
		if (EApplication.currentActivity == null)
			return;
		new AlertDialog.Builder(EApplication.currentActivity)
				.setTitle(R.string.PROMPT)
				.setMessage("链接已超时请重新登录!")
				.setCancelable(false)
				.setPositiveButton(R.string.OK,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								finishActivity();
							}
						}).show();

	}

	public void finishActivity() {
		if (!(EApplication.currentActivity instanceof AtyLogo)) {
			EApplication.currentActivity
					.setResult(ViewUtil.LOGOUT_CODE);
			EApplication.currentActivity.finish();
		}

	}

}
