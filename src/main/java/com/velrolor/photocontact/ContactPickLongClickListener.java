package com.velrolor.photocontact;

import android.view.View;

/**
 * 触摸联系人
 */
class ContactPickLongClickListener implements View.OnLongClickListener {

	final PhotoContactActivity activity;

	ContactPickLongClickListener(PhotoContactActivity theActivity) {
		activity = theActivity;
	}

	/**
	 * Long press on a slot enters move mode (state 7) for that item. It always consumes the event,
	 * so no normal click follows.
	 */
	public boolean onLongClick(View view) {
		if (PhotoContactActivity.state == 1) {
			int i = 0;
			while (i < activity.photoItems.size()
					&& view != ((PhotoItem) activity.photoItems.get(i))
							.getView()) {
				i++;
			}
			if (i >= 0 && i < activity.photoItems.size()) {
				activity.selectedIndex = i;
				((PhotoItem) activity.photoItems.get(activity.selectedIndex))
						.getView().getBackground().clearColorFilter();
				PhotoContactActivity.state = 7;
				activity.enterMoveMode();
			}
		}
		return true;
	}
}
