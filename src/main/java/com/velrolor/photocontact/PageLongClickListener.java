/*
 * Logs a long press and calls the activity's showNewItemDialog; returning true consumes the press,
 * so no click follows.
 */
package com.velrolor.photocontact;

import android.util.Log;
import android.view.View;

class PageLongClickListener implements View.OnLongClickListener {
	
	final PhotoContactActivity activity;
	
	PageLongClickListener(PhotoContactActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onLongClick(View v) {
		Log.i("PhotoContact#xyz", "LAYOUT_LONGCLICK");
		activity.showNewItemDialog();
		
		return true;
	}

}
