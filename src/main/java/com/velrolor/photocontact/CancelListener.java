/*
 * Dialog button handler that only closes the dialog; it calls no activity method and changes no
 * state.
 */
package com.velrolor.photocontact;

import android.content.DialogInterface;

class CancelListener implements DialogInterface.OnClickListener {

    final PhotoContactActivity activity;

    CancelListener(PhotoContactActivity photocontactactivity) {
        super();
        activity = photocontactactivity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
