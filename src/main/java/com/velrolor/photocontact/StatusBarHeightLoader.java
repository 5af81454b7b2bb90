/*
 * Loads the status bar offset and page height from prefs, measuring and saving them when either is
 * missing, then posts message 1 to handlerCallback.
 */
package com.velrolor.photocontact;

import android.os.Message;
import android.os.SystemClock;

class StatusBarHeightLoader implements Runnable {

	final PhotoContactActivity activity;

	StatusBarHeightLoader(PhotoContactActivity theActivity) {
		activity = theActivity;
	}

	public void run() {
		Message message = new Message();
		PhotoContactActivity.statusBarOffset = activity.prefs.getInt(
				"StatusBarHeight", 0);
		PhotoContactActivity.pageHeightPx = activity.prefs.getInt(
				"ViewHeight", 0);
		// If either value is 0, both are measured; mainLayout is polled every 10 ms until it has a
		// height, so this must run off the UI thread, which does the layout.
		if (PhotoContactActivity.statusBarOffset == 0
				|| PhotoContactActivity.pageHeightPx == 0) {
			// 等待布局完成后再测量高度
			while (activity.mainLayout.getHeight() == 0) {
				SystemClock.sleep(10L);
			}
			PhotoContactActivity.pageHeightPx = activity.mainLayout.getHeight();
			// The offset is the raw screen height minus the layout height, for example 1920 - 1776
			// = 144.
			PhotoContactActivity.statusBarOffset = PhotoContactActivity.rawScreenHeight
					- PhotoContactActivity.pageHeightPx;
			activity.prefs
					.edit()
					.putInt("StatusBarHeight",
							PhotoContactActivity.statusBarOffset)
					.putInt("ViewHeight", PhotoContactActivity.pageHeightPx)
					.commit();
		}
		message.what = 1;
		activity.handlerCallback.sendMessage(message);
	}
}
