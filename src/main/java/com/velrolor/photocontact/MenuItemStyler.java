/*
 * Restyles one inflated menu item view, held in slot 0 of a shared array, with a fixed background
 * drawable and text color; the view must be a TextView or the cast throws.
 */
package com.velrolor.photocontact;

import android.view.View;
import android.widget.TextView;

class MenuItemStyler implements Runnable {
	
	final PhotoContactInflaterFactory factory;
	private final View[] views;
	
	MenuItemStyler(PhotoContactInflaterFactory factory, View[] views) {
		this.factory = factory;
		this.views = views;
	}
	
	@Override
    public void run() {
        views[0].setBackgroundResource(R.drawable.menu2);                                                             
        ((TextView)views[0]).setTextColor(0xffeded92);
    }
	
}
