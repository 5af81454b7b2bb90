package com.velrolor.photocontact;

import android.os.Message;

class PhotoStateChecker implements Runnable {

	final PhotoContactActivity activity;

	PhotoStateChecker(PhotoContactActivity theActivity) {
		activity = theActivity;
	}

	/**
	 * Checks for the photo file off the UI thread and reports back by message: 2 if present, 3 if
	 * absent.
	 */
	public void run() {
		Message message = new Message();
		if (activity.hasPhotoFile(activity.photoFile)) {
			message.what = 2;
		} else {
			message.what = 3;
		}
		activity.handler.sendMessage(message);
	}
}
