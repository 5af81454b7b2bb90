package com.velrolor.photocontact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.RelativeLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void startLaysTheFirstPresetOnPageOneAndGoesIdle() {
		Host.install();
		PhotoContactActivity activity = Host.start();

		assertEquals(1, PhotoContactActivity.state);
		// 320x470 at mdpi: 26 px cells, 18 rows, so the first 18-row preset: six large slots.
		int[][] expected = { { 0, 0 }, { 6, 0 }, { 0, 6 }, { 6, 6 }, { 0, 12 }, { 6, 12 } };
		assertEquals(expected.length, activity.items.size());
		RelativeLayout page = (RelativeLayout) ((View) activity.pageViews.get(0)).findViewById(R.id.PageLayout);
		for (int i = 0; i < expected.length; i++) {
			PhotoSlot slot = (PhotoSlot) activity.items.get(i);
			assertEquals(expected[i][0], slot.getX());
			assertEquals(expected[i][1], slot.getY());
			assertEquals(6, slot.getSize());
			assertEquals(0, slot.getPage());
			assertSame(page, slot.getView().getParent());
			assertEquals(156, slot.getLayoutParams().width);
		}
		assertEquals(3, activity.pageViews.size());
		assertEquals(PhotoContactActivity.previewBitmaps[0],
				((BitmapDrawable) activity.pointImageView.getDrawable()).getBitmap());
		// The height above the pages was measured once and cached.
		assertEquals(PhotoContactActivity.statusBarOffset, activity.getSharedPreferences("iniFile", Context.MODE_PRIVATE)
				.getInt("StatusBarHeight", 0));
		assertEquals(470 - PhotoContactActivity.statusBarOffset, PhotoContactActivity.pageHeightPx);
	}
}
