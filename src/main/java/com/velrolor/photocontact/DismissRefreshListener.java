package com.velrolor.photocontact;

import android.content.DialogInterface;

/**
 * Dialog button handler that dismisses, reloads contacts, then continues the activity's flow.
 */
class DismissRefreshListener implements android.content.DialogInterface.OnClickListener {

    final PhotoContactActivity activity;

    DismissRefreshListener(PhotoContactActivity photocontactactivity) {
        super();
        activity = photocontactactivity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        // Contacts are reloaded before proceed() so the next step works from fresh data.
        activity.refreshContacts();
        activity.proceed();
    }
}
