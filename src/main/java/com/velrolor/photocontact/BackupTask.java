package com.velrolor.photocontact;

import android.os.Message;

class BackupTask implements Runnable {

	final PhotoContactActivity activity;

	BackupTask(PhotoContactActivity theActivity) {
		activity = theActivity;
	}

	/**
	 * Writes the backup file off the UI thread and reports back by message: 2 if it was written, 3
	 * if not.
	 */
	public void run() {
		Message message = new Message();
		if (activity.backupToFile(activity.backupPath)) {
			message.what = 2;
		} else {
			message.what = 3;
		}
		activity.handlerCallback.sendMessage(message);
	}
}
