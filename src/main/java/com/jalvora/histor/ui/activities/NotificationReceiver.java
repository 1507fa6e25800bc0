/*
 * When it receives a broadcast with action "notification", brings this app's task to the front. It
 * asks ActivityManager for up to 100 running tasks and moves the first one whose top or base
 * activity belongs to this package to the foreground, then stops. Any other action, or no matching
 * task, leaves everything unchanged.
 */
package com.jalvora.histor.ui.activities;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.List;

@SuppressWarnings("deprecation")
public class NotificationReceiver extends BroadcastReceiver {

	/**
	 * Fixed once when the class loads, from the current time narrowed to int, so it stays the same
	 * within a process but differs between process starts.
	 */
	public static final int ID = (int) System.currentTimeMillis();

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent.getAction().equals("notification")) {
			ActivityManager mActivityManager = (ActivityManager) context
					.getApplicationContext().getSystemService(
							Context.ACTIVITY_SERVICE);
			List<ActivityManager.RunningTaskInfo> mtaskList = mActivityManager.getRunningTasks(100);
			int count1 = mtaskList.size();
			String PackageName = context.getPackageName();
			for (int i = 0; i < count1; i++) {
				if (mtaskList.get(i).topActivity.getPackageName().equals(
						PackageName)
						|| mtaskList.get(i).baseActivity.getPackageName()
								.equals(PackageName)) {
					mActivityManager.moveTaskToFront(
							mtaskList.get(i).id, 0);
					return;
				}
			}
		}
	}

}
