package com.velrolor.photocontact;

import android.content.DialogInterface;

class ApplyPhotoListener implements android.content.DialogInterface.OnClickListener {

    final PhotoContactActivity activity;

    ApplyPhotoListener(PhotoContactActivity photocontactactivity) {
        super();
        activity = photocontactactivity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        // Applies the pending contact and pending photo the activity stored before the dialog
        // opened.
        activity.savePhotoToContact(activity.decodedBitmap, activity.contactId);
    }
}
