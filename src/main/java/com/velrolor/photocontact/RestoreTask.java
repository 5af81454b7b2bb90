package com.velrolor.photocontact;

import android.os.Message;

class RestoreTask implements Runnable {

	final PhotoContactActivity activity;

	RestoreTask(PhotoContactActivity theActivity) {
		activity = theActivity;
	}

	public void run() {
		Message message = new Message();
		// The message code is whatever restoreFromFile returns for restorePath.
		message.what = activity.restoreFromFile(activity.restorePath);
		activity.handlerCallback.sendMessage(message);
	}
}
