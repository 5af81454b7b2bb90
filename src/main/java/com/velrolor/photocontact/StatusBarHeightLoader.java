package com.velrolor.photocontact;

import android.os.Message;
import android.os.SystemClock;

class StatusBarHeightLoader implements Runnable {

	final PhotoContactActivity activity;

	StatusBarHeightLoader(PhotoContactActivity theActivity) {
		activity = theActivity;
	}

	/**
	 * Loads the cached status bar and view heights. If either is missing (0), it measures them
	 * once and saves them. It then posts message 1 either way.
	 */
	public void run() {
		Message message = new Message();
		PhotoContactActivity.statusBarHeight = activity.preferences.getInt(
				"StatusBarHeight", 0);
		PhotoContactActivity.viewHeight = activity.preferences.getInt(
				"ViewHeight", 0);
		if (PhotoContactActivity.statusBarHeight == 0
				|| PhotoContactActivity.viewHeight == 0) {
			// 等待布局完成后再测量高度
			for (; activity.contentView.getHeight() == 0; SystemClock
					.sleep(10L))
				;
			PhotoContactActivity.viewHeight = activity.contentView.getHeight();
			// Status bar height is screen height minus content height. For example, 800 - 762 =
			// 38.
			PhotoContactActivity.statusBarHeight = PhotoContactActivity.screenHeight
					- PhotoContactActivity.viewHeight;
			activity.preferences
					.edit()
					.putInt("StatusBarHeight",
							PhotoContactActivity.statusBarHeight)
					.putInt("ViewHeight", PhotoContactActivity.viewHeight)
					.commit();
		}
		message.what = 1;
		activity.handler.sendMessage(message);
	}
}
