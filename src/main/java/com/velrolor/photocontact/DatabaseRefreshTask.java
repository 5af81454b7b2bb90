package com.velrolor.photocontact;

import android.os.Message;

class DatabaseRefreshTask implements Runnable {

	final PhotoContactActivity activity;

	DatabaseRefreshTask(PhotoContactActivity theActivity) {
		activity = theActivity;
	}

	public void run() {
		Message message = new Message();
		// The message code is whatever checkPhotoState returns for slotFile.
		message.what = activity.checkPhotoState(activity.slotFile);
		activity.handler.sendMessage(message);
	}
}
