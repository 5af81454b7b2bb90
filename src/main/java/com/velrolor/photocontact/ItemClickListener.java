/*
 * Handles a tap on a contact slot, only while state is 1. A slot that already has a contact clicks
 * badgeView instead, and an empty slot starts the system contact picker.
 */
package com.velrolor.photocontact;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.Toast;

/**
 * 点击联系人
 */
class ItemClickListener implements View.OnClickListener {
	final PhotoContactActivity activity;

	ItemClickListener(PhotoContactActivity theActivity) {
		activity = theActivity;
	}

	public void onClick(View view) {
		if (PhotoContactActivity.state == 1) {
			// Finds the tapped slot by linear search over items; if no slot matches, i ends equal
			// to the size and nothing happens.
			int i = 0;
			while (i < activity.items.size()
					&& view != ((PhotoSlot) activity.items.get(i))
							.getView()) {
				i++;
			}
			if (i >= 0 && i < activity.items.size()) {
				if (((PhotoSlot) activity.items.get(i)).getUri() != null) {
					activity.badgeView.performClick();
					return;
				}
				// State 2 and selectedIndex are set before launching with request code 1; if no
				// picker exists, a toast is shown and state falls back to 1.
				PhotoContactActivity.state = 2;
				activity.selectedIndex = i;
				Intent intent = new Intent("android.intent.action.PICK",
						ContactsContract.Contacts.CONTENT_URI);
				try {
					activity.startActivityForResult(intent, 1);
					return;
				} catch (ActivityNotFoundException e) {
					Toast.makeText(activity.getApplicationContext(),
							"PhoneBook not found!", Toast.LENGTH_SHORT).show();
				}
				PhotoContactActivity.state = 1;
				return;
			}
		}
	}
}
