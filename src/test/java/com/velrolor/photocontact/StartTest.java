/*
 * Checks the first launch's layout from the screen size in grid cells: which preset is laid out,
 * where its slots sit on page one, the page count and dot, and the cached height above the pages.
 * A taller screen checks that a grid of more than 25 rows takes the larger presets and that its
 * templates are drawn for every row.
 */
package com.velrolor.photocontact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.RelativeLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void startLaysTheFirstPresetOnPageOneAndGoesIdle() {
		Host.install();
		PhotoContactActivity activity = Host.start();

		// State 1 is the loaded state that Host.idle() waits for.
		assertEquals(1, PhotoContactActivity.state);
		// 320x470 at mdpi: 26 px cells, 18 rows, so the first 18-row preset: six large slots.
		int[][] expected = { { 0, 0 }, { 6, 0 }, { 0, 6 }, { 6, 6 }, { 0, 12 }, { 6, 12 } };
		assertEquals(expected.length, activity.items.size());
		// Every slot's view must sit in page one's PageLayout.
		RelativeLayout page = (RelativeLayout) ((View) activity.pageViews.get(0)).findViewById(R.id.PageLayout);
		for (int i = 0; i < expected.length; i++) {
			PhotoSlot slot = (PhotoSlot) activity.items.get(i);
			assertEquals(expected[i][0], slot.getX());
			assertEquals(expected[i][1], slot.getY());
			assertEquals(6, slot.getSize());
			assertEquals(0, slot.getPage());
			assertSame(page, slot.getView().getParent());
			// 6 cells of 26 px give 156 px per large slot.
			assertEquals(156, slot.getLayoutParams().width);
		}
		// Three pages are built, and the dot image shows page one.
		assertEquals(3, activity.pageViews.size());
		assertEquals(PhotoContactActivity.pageDotBitmaps[0],
				((BitmapDrawable) activity.pointImageView.getDrawable()).getBitmap());
		// The height above the pages was measured once and cached.
		assertEquals(PhotoContactActivity.statusBarOffset, activity.getSharedPreferences("iniFile", Context.MODE_PRIVATE)
				.getInt("StatusBarHeight", 0));
		// Page height is the 470 px screen less the cached offset.
		assertEquals(470 - PhotoContactActivity.statusBarOffset, PhotoContactActivity.pageHeightPx);
	}

	@Test
	@Config(qualifiers = "w320dp-h720dp")
	public void aScreenOfMoreThan25RowsStartsAndShowsItsTemplates() {
		Host.install();
		PhotoContactActivity activity = Host.start();

		// 26 px cells, 27 rows: the 21-row presets (the first has ten slots), and the bottom row
		// is on the grid too.
		assertEquals(10, activity.items.size());
		// The free 1-cell area at row 26 shows the last row is on the grid.
		assertTrue(activity.isAreaFree(0, 26, 1, 0));

		// Menu 1 opens Template; its bitmaps are made after setup, so the test waits for the
		// adapter.
		shadowOf(activity).clickMenuItem(1);
		Template template = Robolectric.buildActivity(Template.class,
				shadowOf(activity).getNextStartedActivityForResult().intent).setup().get();
		Host.await(() -> template.gridView.getAdapter() != null);
		// Each template bitmap is 13 px per grid row: 27 rows give 351 px.
		assertEquals(27 * 13, ((Bitmap) template.bitmaps.get(0)).getHeight());
	}
}
