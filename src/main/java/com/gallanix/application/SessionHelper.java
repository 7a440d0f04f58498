/*
 * Schedules and cancels the one-shot alarm that delivers SessionBroadcast when a session expires.
 */
package com.gallanix.application;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

public class SessionHelper {

	private AlarmManager mAlarmManager;

	public Context context;

	public SessionHelper(Context context) {
		this.context = context;
		this.mAlarmManager = (AlarmManager) context
				.getSystemService(Context.ALARM_SERVICE);
	}

	/**
	 * exceptTime is wall-clock milliseconds, and RTC_WAKEUP wakes the device. FLAG_UPDATE_CURRENT
	 * makes a later call with the same reqCode replace the earlier alarm.
	 */
	public void openSessionTime(int reqCode, long exceptTime) {

		Intent intent = new Intent();
		intent.setClass(this.context, SessionBroadcast.class);
		PendingIntent pi = PendingIntent.getBroadcast(this.context, reqCode,
				intent, PendingIntent.FLAG_UPDATE_CURRENT);
		this.mAlarmManager.set(AlarmManager.RTC_WAKEUP, exceptTime, pi);

	}

	/**
	 * Builds an equal intent under the same reqCode so the PendingIntent matches and its alarm is
	 * cancelled; a different code cancels nothing.
	 */
	public void closeSessionTime(int reqCode) {

		Intent intent = new Intent();
		intent.setClass(this.context, SessionBroadcast.class);
		PendingIntent pi = PendingIntent
				.getBroadcast(this.context, reqCode, intent, 0);
		this.mAlarmManager.cancel(pi);

	}

}
