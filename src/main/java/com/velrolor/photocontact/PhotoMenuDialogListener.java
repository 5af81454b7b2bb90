/*
 * Acts on the slot menu choice after dismissing the dialog.
 */
package com.velrolor.photocontact;

import android.content.DialogInterface;
import android.content.Intent;
import android.provider.ContactsContract;

class PhotoMenuDialogListener implements DialogInterface.OnClickListener {

	final PhotoContactActivity activity;

	PhotoMenuDialogListener(PhotoContactActivity theActivity) {
		activity = theActivity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		// Choice 0 sets state 2 and opens the contact picker with request code 1, choice 1 asks
		// for a photo source, choice 2 changes the item and choice 3 confirms deletion; other
		// indexes do nothing.
		switch (which) {
		default:
			break;

		case 0:
			PhotoContactActivity.state = 2;
			Intent intent = new Intent("android.intent.action.PICK",
					ContactsContract.Contacts.CONTENT_URI);
			activity.startActivityForResult(intent, 1);
			break;

		case 1:
			activity.showPhotoSourceDialog();
			break;

		case 2:
			activity.showChangeItemDialog();
			break;

		case 3:
			activity.confirmDeleteItem();
			break;
		}
	}
}
