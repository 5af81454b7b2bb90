package com.velrolor.photocontact;

import android.content.DialogInterface;

class RestoreBrowserListener implements DialogInterface.OnClickListener {

    final PhotoContactActivity activity;

    RestoreBrowserListener(PhotoContactActivity photocontactactivity) {
        super();
        activity = photocontactactivity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        // Opens the file browser for a restore after the dialog closes.
        activity.openFileBrowser(false);
    }
}
