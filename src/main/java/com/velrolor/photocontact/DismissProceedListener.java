package com.velrolor.photocontact;

import android.content.DialogInterface;

/**
 * Dialog button handler that dismisses and continues without reloading contacts.
 */
class DismissProceedListener implements android.content.DialogInterface.OnClickListener {

    final PhotoContactActivity activity;

    DismissProceedListener(PhotoContactActivity photocontactactivity) {
        super();
        activity = photocontactactivity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        activity.proceed();
    }
}
