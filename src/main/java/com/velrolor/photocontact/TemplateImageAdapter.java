/*
 * Shows each preview bitmap in template.bitmaps as one cell of the grid.
 */
package com.velrolor.photocontact;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

class TemplateImageAdapter extends BaseAdapter {

	final Template template;
	private Context context;

	public TemplateImageAdapter(Template theTemplate, Context context) {
		template = theTemplate;
		this.context = context;
	}

	public int getCount() {
		return template.bitmaps.size();
	}

	public Object getItem(int i) {
		// Returns the position itself, not the bitmap.
		return i;
	}

	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new ImageView is built on every call; convertView is not reused.
		ImageView imageview = new ImageView(context);
		DisplayMetrics displaymetrics = new DisplayMetrics();
		template.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);

		int screenHeight = displaymetrics.heightPixels;
		// Each cell is half the display height tall, for example 960 px on a 1920 px display, and
		// FIT_CENTER scales the bitmap into it while keeping its proportions.
		imageview
				.setLayoutParams(new AbsListView.LayoutParams(
						ViewGroup.LayoutParams.WRAP_CONTENT, screenHeight / 2));
		imageview.setImageBitmap((Bitmap) template.bitmaps.get(position));
		imageview.setPadding(10, 0, 10, 0);
		imageview.setScaleType(ImageView.ScaleType.FIT_CENTER);
		return imageview;
	}
}
