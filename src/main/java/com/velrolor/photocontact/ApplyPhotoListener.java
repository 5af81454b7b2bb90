package com.velrolor.photocontact;

import android.content.DialogInterface;

class ApplyPhotoListener implements DialogInterface.OnClickListener {

    final PhotoContactActivity activity;

    ApplyPhotoListener(PhotoContactActivity photocontactactivity) {
        super();
        activity = photocontactactivity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        // Writes the cropped picture, kept in decodedBitmap, into the contact's photo row
        // contactPhotoRowId, both stored by the activity before the dialog opened.
        activity.savePhotoToContact(activity.decodedBitmap, activity.contactPhotoRowId);
    }
}
