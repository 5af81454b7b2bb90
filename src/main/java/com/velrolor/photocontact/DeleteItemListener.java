package com.velrolor.photocontact;

import android.content.DialogInterface;

class DeleteItemListener implements DialogInterface.OnClickListener {

    final PhotoContactActivity activity;

    DeleteItemListener(PhotoContactActivity photocontactactivity) {
        super();
        activity = photocontactactivity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        // Both calls use the same selectedIndex, so markDirty runs before the item is removed from
        // the list.
        activity.markDirty(activity.selectedIndex);
        activity.removeItem(activity.selectedIndex);
    }
}
