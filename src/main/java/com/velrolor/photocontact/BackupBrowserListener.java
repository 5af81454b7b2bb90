package com.velrolor.photocontact;

import android.content.DialogInterface;

class BackupBrowserListener implements DialogInterface.OnClickListener {

    final PhotoContactActivity activity;

    BackupBrowserListener(PhotoContactActivity photocontactactivity) {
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
