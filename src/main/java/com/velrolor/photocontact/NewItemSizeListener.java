/*
 * Places a new item of size 3, 4 or 6, chosen by list position 0, 1 or 2, on the current page. The
 * last touch-down screen position becomes a grid cell, with statusBarOffset taken from the raw y
 * first, and the nearest free slot of that size around it becomes the new item's position.
 */
package com.velrolor.photocontact;

import android.content.DialogInterface;

class NewItemSizeListener implements DialogInterface.OnClickListener {

    final PhotoContactActivity activity;

    NewItemSizeListener(PhotoContactActivity photocontactactivity) {
        super();
        activity = photocontactactivity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        // the found slot is packed as column in the low byte and row in the next byte
        switch (which) {
		case 0:
			int smallSlot = activity.findNearestFreeSlot(activity.pixelToGridX(activity.downRawX),
					activity.pixelToGridY(activity.downRawY - PhotoContactActivity.statusBarOffset), 3,
					activity.currentPage);
			// For example, a packed value of 0x0502 gives column 2 and row 5.
			activity.addItem(smallSlot & 0xff, (smallSlot & 0xff00) >> 8, 3);
			break;

		case 1:
			int mediumSlot = activity.findNearestFreeSlot(activity.pixelToGridX(activity.downRawX),
					activity.pixelToGridY(activity.downRawY - PhotoContactActivity.statusBarOffset), 4,
					activity.currentPage);
			activity.addItem(mediumSlot & 0xff, (mediumSlot & 0xff00) >> 8, 4);
			break;

		case 2:
			int largeSlot = activity.findNearestFreeSlot(activity.pixelToGridX(activity.downRawX),
					activity.pixelToGridY(activity.downRawY - PhotoContactActivity.statusBarOffset), 6,
					activity.currentPage);
			activity.addItem(largeSlot & 0xff, (largeSlot & 0xff00) >> 8, 6);
			break;
		}
    }
}
