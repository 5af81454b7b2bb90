/*
 * Dismisses the dialog on any button and sets the shared PhotoContactActivity.state back to 1,
 * whichever button was pressed.
 */
package com.velrolor.photocontact;

import android.content.DialogInterface;

class CancelDialogListener implements DialogInterface.OnClickListener {

	final PhotoContactActivity activity;

	CancelDialogListener(PhotoContactActivity theActivity) {
		activity = theActivity;
	}

	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		PhotoContactActivity.state = 1;
	}
}
