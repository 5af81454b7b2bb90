package com.velrolor.photocontact;

import android.content.DialogInterface;

class ResetPhotoDialogListener implements DialogInterface.OnClickListener {

	final PhotoContactActivity activity;

	ResetPhotoDialogListener(PhotoContactActivity theActivity) {
		activity = theActivity;
	}

	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		// Redraws the selected slot and marks the slots changed, then returns to state 1.
		activity.bindItemView(activity.selectedIndex, false);
		activity.markDirty(activity.selectedIndex);
		PhotoContactActivity.state = 1;
	}
}
