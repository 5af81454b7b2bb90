/*
 * Takes over layout inflation only for the platform's icon menu item view. It creates that view,
 * falling back to PhotoContactActivity.inflateSafely when createView throws, and posts a
 * MenuItemStyler to restyle it later on the current thread's message queue. For any other tag, or
 * when creation throws an inflation or class-lookup error, it returns null, which lets
 * LayoutInflater build the view itself.
 */
package com.velrolor.photocontact;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.View;

class PhotoContactInflaterFactory implements LayoutInflater.Factory {
	final PhotoContactActivity activity;
	
	PhotoContactInflaterFactory(PhotoContactActivity activity) {
		this.activity = activity;
	}
	@Override
	public View onCreateView(final String name, Context context, AttributeSet attrs) {
		View view = null;
        boolean isMenu = name.equalsIgnoreCase("com.android.internal.view.menu.IconMenuItemView");
        try {
            if (isMenu) {
                final LayoutInflater li = activity.getLayoutInflater();
                // A one-element array, so inflateSafely and the posted styler both see the same
                // view slot.
                final View v[] = new View[] { null };
                try {
                    v[0] = li.createView(name, null, attrs);
                } catch (InflateException e) {
                  PhotoContactActivity.inflateSafely(name, attrs, li, v);
                }
                new Handler().post(new MenuItemStyler(this,v));
                view =  v[0];
            } 
        } catch (InflateException e) {
            return null;
        } catch (ClassNotFoundException e) {
            return null;
        }
        
        return view;
	}
	
}
