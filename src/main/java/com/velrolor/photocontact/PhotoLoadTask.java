/*
 * Handles one slot, the one at selectedIndex, then advances the index and calls postNextItem(1),
 * so repeated runs walk through items in order. The loading flag is true while a run is in
 * progress.
 */
package com.velrolor.photocontact;

class PhotoLoadTask implements Runnable {

	final PhotoContactActivity activity;

	PhotoLoadTask(PhotoContactActivity theActivity) {
		activity = theActivity;
	}

	public void run() {
		activity.loading = true;
		// A slot whose contact uri now returns no rows has its uri cleared and is marked dirty.
		if (((PhotoSlot) activity.items.get(activity.selectedIndex))
				.getUri() != null) {
			activity.queryCursor = activity.managedQuery(
					((PhotoSlot) activity.items
							.get(activity.selectedIndex)).getUri(), null, null,
					null, null);
			activity.queryCursor.moveToFirst();
			if (activity.queryCursor.getCount() == 0) {
				((PhotoSlot) activity.items.get(activity.selectedIndex))
						.setUri(null);
				activity.markDirty(activity.selectedIndex);
			}
		}
		// Items on pages below pageCount whose cell range is free are placed. All others are moved
		// to 1000,1000.
		if (((PhotoSlot) activity.items.get(activity.selectedIndex))
				.getPage() < PhotoContactActivity.pageCount
				&& activity
						.isAreaFree(
								((PhotoSlot) activity.items
										.get(activity.selectedIndex)).getX(),
								((PhotoSlot) activity.items
										.get(activity.selectedIndex)).getY(),
								((PhotoSlot) activity.items
										.get(activity.selectedIndex)).getSize(),
								((PhotoSlot) activity.items
										.get(activity.selectedIndex)).getPage())) {
			// The slot's cells are claimed before its view is bound, so isAreaFree rejects later
			// slots that overlap the same area.
			activity.markOccupied(
					((PhotoSlot) activity.items.get(activity.selectedIndex))
							.getX(),
					((PhotoSlot) activity.items.get(activity.selectedIndex))
							.getY(),
					((PhotoSlot) activity.items.get(activity.selectedIndex))
							.getSize(),
					((PhotoSlot) activity.items.get(activity.selectedIndex))
							.getPage());
			activity.bindItemView(activity.selectedIndex, true);
		} else {
			((PhotoSlot) activity.items.get(activity.selectedIndex))
					.setPosition(1000, 1000);
		}
		// The index is advanced before postNextItem, so the next run handles the following slot.
		activity.selectedIndex++;
		activity.postNextItem(1);
		activity.loading = false;
	}
}
