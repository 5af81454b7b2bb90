/*
 * Dialog button handler that closes the dialog and then ends the activity through finish(), with
 * no save step before it.
 */
package com.velrolor.photocontact;

import android.content.DialogInterface;

class FinishListener implements DialogInterface.OnClickListener {

    final PhotoContactActivity activity;

    FinishListener(PhotoContactActivity photocontactactivity) {
        super();
        activity = photocontactactivity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        activity.finish();
    }
}
