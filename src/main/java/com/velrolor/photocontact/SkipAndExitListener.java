package com.velrolor.photocontact;

import android.content.DialogInterface;

/**
 * Dialog button handler that dismisses and finishes the activity without saving.
 */
class SkipAndExitListener implements DialogInterface.OnClickListener {

    final PhotoContactActivity activity;

    SkipAndExitListener(PhotoContactActivity photocontactactivity) {
        super();
        activity = photocontactactivity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        activity.finishActivity();
    }
}
