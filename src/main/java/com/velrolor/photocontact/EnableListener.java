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
        // Opens the file browser for a backup after the dialog closes.
        activity.openFileBrowser(true);
    }
}
