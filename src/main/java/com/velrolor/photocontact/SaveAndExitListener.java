package com.velrolor.photocontact;

import android.content.DialogInterface;

/**
 * Dialog button handler that dismisses, saves the slots, then finishes the activity.
 */
class SaveAndExitListener implements DialogInterface.OnClickListener {

    final PhotoContactActivity activity;

    SaveAndExitListener(PhotoContactActivity photocontactactivity) {
        super();
        activity = photocontactactivity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        // The slots are saved before finishActivity() so the next start shows them.
        activity.saveToDatabase();
        activity.finishActivity();
    }
}
