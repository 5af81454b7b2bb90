/*
 * Dialog button handler whose only action is closing its dialog; it calls no activity method and
 * changes no state.
 */
package com.velrolor.photocontact;

import android.content.DialogInterface;

class DismissOnlyListener implements DialogInterface.OnClickListener {

    final PhotoContactActivity activity;

    DismissOnlyListener(PhotoContactActivity photocontactactivity) {
        super();
        activity = photocontactactivity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
