package com.velrolor.photocontact;

import android.content.DialogInterface;

class EnableListener implements android.content.DialogInterface.OnClickListener {

    final PhotoContactActivity activity;

    EnableListener(PhotoContactActivity photocontactactivity) {
        super();
        activity = photocontactactivity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        // Turns the feature on after the dialog closes.
        activity.setFeatureEnabled(true);
    }
}
