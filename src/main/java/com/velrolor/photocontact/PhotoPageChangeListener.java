/*
 * Keeps currentPage in step with the pager and shows the matching page indicator bitmap.
 */
package com.velrolor.photocontact;

import android.support.v4.view.ViewPager;

class PhotoPageChangeListener implements ViewPager.OnPageChangeListener {

	final PhotoContactActivity activity;

	PhotoPageChangeListener(PhotoContactActivity theActivity) {
		activity = theActivity;
	}

	@Override
	public void onPageScrollStateChanged(int i) {
	}

	@Override
	public void onPageScrolled(int i, float f, int j) {
	}

	@Override
	public void onPageSelected(int i) {
		// pageDotBitmaps is indexed by page, so it needs one entry for each page.
		activity.currentPage = i;
		activity.pointImageView
				.setImageBitmap(PhotoContactActivity.pageDotBitmaps[activity.currentPage]);
	}
}
