/*
 * Serves the activity's prebuilt page views to the ViewPager; pages are only added to and removed
 * from the pager here, never created.
 */
package com.velrolor.photocontact;

import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

class PhotoPagerAdapter extends PagerAdapter {

	final PhotoContactActivity activity;

	PhotoPagerAdapter(PhotoContactActivity theActivity) {
		activity = theActivity;
	}

	@Override
	public int getCount() {
		return activity.pageViews.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object obj) {
		// Each page's key object is the View itself, so an identity check is enough.
		return view == obj;
	}

	@Override
	public int getItemPosition(Object obj) {
		// The default returns POSITION_UNCHANGED, so existing pages keep their places after
		// notifyDataSetChanged.
		return super.getItemPosition(obj);
	}

	@Override
	public void destroyItem(View view, int i, Object obj) {
		((ViewPager) view).removeView((View) activity.pageViews.get(i));
	}

	@Override
	public Object instantiateItem(View view, int i) {
		((ViewPager) view).addView((View) activity.pageViews.get(i));
		return activity.pageViews.get(i);
	}

	@Override
	public void restoreState(Parcelable parcelable, ClassLoader classloader) {
	}

	@Override
	public Parcelable saveState() {
		// No state is saved, so restoreState has nothing to read back.
		return null;
	}

	@Override
	public void startUpdate(View view) {
	}

	@Override
	public void finishUpdate(View view) {
	}
}
