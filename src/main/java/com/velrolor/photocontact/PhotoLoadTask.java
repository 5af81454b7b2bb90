package com.velrolor.photocontact;

class PhotoLoadTask implements Runnable {

	final PhotoContactActivity activity;

	PhotoLoadTask(PhotoContactActivity theActivity) {
		activity = theActivity;
	}

	/**
	 * Processes the item at selectedIndex, then advances the index. The loading flag stays true
	 * while it runs.
	 */
	public void run() {
		activity.loading = true;
		if (((PhotoItem) activity.photoItems.get(activity.selectedIndex))
				.getUri() != null) {
			activity.photoCursor = activity.managedQuery(
					((PhotoItem) activity.photoItems
							.get(activity.selectedIndex)).getUri(), null, null,
					null, null);
			activity.photoCursor.moveToFirst();
			// A contact URI that no longer resolves is dropped, and its slot cleared.
			if (activity.photoCursor.getCount() == 0) {
				((PhotoItem) activity.photoItems.get(activity.selectedIndex))
						.setUri(null);
				activity.clearSlot(activity.selectedIndex);
			}
		}
		// Items on pages below maxPage whose cell range is free are placed. All others are moved
		// to 1000,1000.
		if (((PhotoItem) activity.photoItems.get(activity.selectedIndex))
				.getPage() < PhotoContactActivity.maxPage
				&& activity
						.isSlotFree(
								((PhotoItem) activity.photoItems
										.get(activity.selectedIndex)).getX(),
								((PhotoItem) activity.photoItems
										.get(activity.selectedIndex)).getY(),
								((PhotoItem) activity.photoItems
										.get(activity.selectedIndex)).getSize(),
								((PhotoItem) activity.photoItems
										.get(activity.selectedIndex)).getPage())) {
			activity.addPhoto(
					((PhotoItem) activity.photoItems.get(activity.selectedIndex))
							.getX(),
					((PhotoItem) activity.photoItems.get(activity.selectedIndex))
							.getY(),
					((PhotoItem) activity.photoItems.get(activity.selectedIndex))
							.getSize(),
					((PhotoItem) activity.photoItems.get(activity.selectedIndex))
							.getPage());
			activity.setSlotVisible(activity.selectedIndex, true);
		} else {
			((PhotoItem) activity.photoItems.get(activity.selectedIndex))
					.setPosition(1000, 1000);
		}
		activity.selectedIndex++;
		activity.refresh(1);
		activity.loading = false;
	}
}
