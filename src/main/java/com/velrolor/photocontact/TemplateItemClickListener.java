/*
 * Returns the tapped preview's position as "default_layout" with result code 0, clears the preview
 * bitmaps, and closes Template.
 */
package com.velrolor.photocontact;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

class TemplateItemClickListener implements AdapterView.OnItemClickListener {
	final Template template;

	TemplateItemClickListener(Template theTemplate) {
		template = theTemplate;
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		template.bitmaps.clear();
		Intent intent = new Intent();
		intent.putExtra("default_layout", position);
		template.setResult(0, intent);
		template.finish();
	}
}
