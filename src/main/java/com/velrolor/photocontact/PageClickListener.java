/*
 * Click handler for a view that only writes an info log entry; it changes no state and calls no
 * activity method.
 */
package com.velrolor.photocontact;

import android.util.Log;
import android.view.View;

class PageClickListener implements View.OnClickListener {

    final PhotoContactActivity activity;

    PageClickListener(PhotoContactActivity photocontactactivity) {
        super();
        activity = photocontactactivity;
    }

    @Override
    public void onClick(View view) {
        Log.i("PhotoContact#xyz", "LAYOUT_CLICK");
    }
}
