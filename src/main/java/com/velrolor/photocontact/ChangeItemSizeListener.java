/*
 * Resizes the selected grid item to size 3, 4 or 6, chosen by list position 0, 1 or 2. Each resize
 * frees the item's cells on the current page, then looks for the nearest free slot of the new size
 * and moves the item there. When growing finds no room, the old cells are taken back and a no-room
 * toast is shown.
 */
package com.velrolor.photocontact;

import android.content.DialogInterface;
import android.widget.Toast;

class ChangeItemSizeListener implements DialogInterface.OnClickListener {

    final PhotoContactActivity activity;

    ChangeItemSizeListener(PhotoContactActivity photocontactactivity) {
        super();
        activity = photocontactactivity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        // Position and size are read before any change so the old cells can be freed and, on
        // failure, restored.
        int column = ((PhotoSlot) activity.items.get(activity.selectedIndex)).getX();
		int row = ((PhotoSlot) activity.items.get(activity.selectedIndex)).getY();
		int size = ((PhotoSlot) activity.items.get(activity.selectedIndex)).getSize();
		switch (which) {
		case 0:
			if (size != 3) {
				activity.markFree(column, row, size, activity.currentPage);
				// Freeing first lets the search reuse the item's own cells; the packed result
				// holds column in the low byte and row in the next, so 0x0302 gives column 2, row
				// 3.
				int slot = activity.findNearestFreeSlot(column, row, 3, activity.currentPage);
				activity.moveSelectedItem(slot & 0xff, (slot & 0xff00) >> 8, 3);
			}
			break;

		case 1:
			// An item already of size 4 falls through both branches and stays unchanged.
			if (size == 6) {
				activity.markFree(column, row, size, activity.currentPage);
				int slot = activity.findNearestFreeSlot(column, row, 4, activity.currentPage);
				activity.moveSelectedItem(slot & 0xff, (slot & 0xff00) >> 8, 4);
			} else if (size == 3) {
				activity.markFree(column, row, size, activity.currentPage);
				int slot = activity.findNearestFreeSlot(column, row, 4, activity.currentPage);
				if (slot >= 0)
					activity.moveSelectedItem(slot & 0xff, (slot & 0xff00) >> 8, 4);
				else {
					// no room: put the item back where it was
					activity.markOccupied(column, row, size, activity.currentPage);
					Toast.makeText(activity.getApplicationContext(),
							activity.getApplicationContext().getResources().getText(R.string.no_room),
							Toast.LENGTH_SHORT).show();
				}
			}
			break;

		case 2:
			if (size != 6) {
				activity.markFree(column, row, size, activity.currentPage);
				int slot = activity.findNearestFreeSlot(column, row, 6, activity.currentPage);
				if (slot >= 0) {
					activity.moveSelectedItem(slot & 0xff, (slot & 0xff00) >> 8, 6);
				} else {
					activity.markOccupied(column, row, size, activity.currentPage);
					Toast.makeText(activity.getApplicationContext(),
							activity.getApplicationContext().getResources().getText(R.string.no_room),
							Toast.LENGTH_SHORT).show();
				}
			}
			break;
		}
    }
}
