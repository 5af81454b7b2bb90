/*
 * On a long press in state 1, selects the pressed slot, clears its background color filter, sets
 * state 7 and shows the long-click dialog.
 */
package com.velrolor.photocontact;

import android.view.View;

/**
 * 触摸联系人
 */
class ItemLongClickListener implements View.OnLongClickListener {

	final PhotoContactActivity activity;

	ItemLongClickListener(PhotoContactActivity theActivity) {
		activity = theActivity;
	}

	public boolean onLongClick(View view) {
		if (PhotoContactActivity.state == 1) {
			int i = 0;
			while (i < activity.items.size()
					&& view != ((PhotoSlot) activity.items.get(i))
							.getView()) {
				i++;
			}
			if (i >= 0 && i < activity.items.size()) {
				activity.selectedIndex = i;
				((PhotoSlot) activity.items.get(activity.selectedIndex))
						.getView().getBackground().clearColorFilter();
				PhotoContactActivity.state = 7;
				activity.showLongClickDialog();
			}
		}
		// Returns true in every case, so the press is consumed even when state is not 1 or no slot
		// matches.
		return true;
	}
}
