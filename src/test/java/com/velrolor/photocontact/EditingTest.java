/*
 * Checks editing the grid by touch under Robolectric: long-press menus resize and delete slots,
 * long presses on empty cells add slots, drags move a slot, swap two slots' contents or carry it
 * to the next page, flicks turn pages, and a chosen template fills the current page. The start has
 * six slots on page 0, with size-6 squares at 0,0, 6,0 and 6,12 among them.
 */
package com.velrolor.photocontact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class EditingTest {

	private PhotoContactActivity activity;

	@Before
	public void start() {
		Host.install();
		activity = Host.start();
	}

	private PhotoSlot slot(int i) {
		return (PhotoSlot) activity.items.get(i);
	}

	private int[] centre(int i) {
		return Host.centre(slot(i).getView());
	}

	/** Long-presses slot i and picks a row of its menu; returns the dialog that row opens. */
	private AlertDialog menu(int i, int row) {
		Host.longPress(activity, centre(i));
		AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
		// The slot menu has four rows; row 2 opens the size choice and row 3 the delete
		// confirmation.
		assertEquals(4, shadowOf(menu).getItems().length);
		shadowOf(menu).clickOnItem(row);
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/**
	 * Choices 0, 1 and 2 map to sizes 3, 4 and 6 in ChangeItemSizeListener.
	 */
	private void resize(int i, int choice) {
		shadowOf(menu(i, 2)).clickOnItem(choice);
	}

	private void assertSlot(int i, int x, int y, int size, int page) {
		assertEquals(x, slot(i).getX());
		assertEquals(y, slot(i).getY());
		assertEquals(size, slot(i).getSize());
		assertEquals(page, slot(i).getPage());
	}

	/** Drags with a finger from one screen point to another, holds it there, then lifts it. */
	private void drag(int[] from, int[] to, int holdMillis) {
		// The finger moves to the target twice and is then held for holdMillis of main-looper
		// time; the tests use 0 for a flick and 500 for a drop.
		Host.touch(activity, MotionEvent.ACTION_DOWN, from[0], from[1]);
		Host.touch(activity, MotionEvent.ACTION_MOVE, to[0], to[1]);
		Host.touch(activity, MotionEvent.ACTION_MOVE, to[0], to[1]);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(holdMillis));
		Host.touch(activity, MotionEvent.ACTION_UP, to[0], to[1]);
		Host.settle(slot(0).getView());
	}

	/** A quick flick from slot i by dx, too quick for a drop. */
	private void swipe(int i, int dx) {
		drag(centre(i), new int[] { centre(i)[0] + dx, centre(i)[1] }, 0);
	}

	/**
	 * The page indicator bitmap, compared by identity with pageDotBitmaps for the current page.
	 */
	private Bitmap dots() {
		return ((BitmapDrawable) activity.pointImageView.getDrawable()).getBitmap();
	}

	@Test
	public void changeSizeResizesTheSlotInPlace() {
		resize(0, 0);
		assertSlot(0, 0, 0, 3, 0);
		// Shrinking from 6 to 3 frees the rest of the old square, such as the 3x3 blocks at column
		// 3 row 0 and column 0 row 3.
		assertTrue(activity.isAreaFree(3, 0, 3, 0));
		assertTrue(activity.isAreaFree(0, 3, 3, 0));
		resize(0, 1);
		assertSlot(0, 0, 0, 4, 0);
		// Growing to 4 takes cell 3,3 again.
		assertFalse(activity.isAreaFree(3, 3, 1, 0));
		resize(0, 2);
		assertSlot(0, 0, 0, 6, 0);
		// 156 pixels is six cells of 26.
		assertEquals(156, slot(0).getLayoutParams().width);
		assertEquals(1, PhotoContactActivity.state);
	}

	@Test
	public void aSizeWithoutRoomIsRefused() {
		resize(0, 0);
		// Only a small slot fits in the freed corner: add one there.
		Host.longPress(activity, Host.cell(activity, 3, 0));
		AlertDialog sizes = ShadowAlertDialog.getLatestAlertDialog();
		// After the shrink only a size-3 square fits at column 3 row 0, so the size dialog offers
		// one choice and the new slot becomes index 6.
		assertEquals(1, shadowOf(sizes).getItems().length);
		shadowOf(sizes).clickOnItem(0);
		assertSlot(6, 3, 0, 3, 0);

		// Size 6 would need the new slot's cells, so the listener reoccupies slot 0's old cells
		// and shows no_room; cell 0,0 stays taken.
		resize(0, 2);
		assertEquals(activity.getString(R.string.no_room), ShadowToast.getTextOfLatestToast());
		assertSlot(0, 0, 0, 3, 0);
		assertFalse(activity.isAreaFree(0, 0, 1, 0));
	}

	@Test
	public void deleteAsksThenRemovesTheSlot() {
		shadowOf(activity).clickMenuItem(3);
		AlertDialog confirm = menu(5, 3);
		assertEquals(activity.getString(R.string.delete_confirm), shadowOf(confirm).getTitle());
		// Cancelling the confirmation leaves all six slots.
		Host.click(confirm, DialogInterface.BUTTON_NEGATIVE);
		assertEquals(6, activity.items.size());

		// The view is kept now because slot 5 no longer exists after the delete; it must end
		// detached from its layout.
		View deleted = slot(5).getView();
		Host.click(menu(5, 3), DialogInterface.BUTTON_POSITIVE);
		assertEquals(5, activity.items.size());
		// The deleted size-6 square at 6,12 on page 0 is free again.
		assertTrue(activity.isAreaFree(6, 12, 6, 0));
		assertNull(deleted.getParent());
		// Options item 3 reports a successful save after the delete.
		shadowOf(activity).clickMenuItem(3);
		assertEquals(activity.getString(R.string.toast_save_ok), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void longPressOnAnEmptyPlaceAddsASlotAtThePressedCell() {
		// Swiping left from slot 1 turns to page 1, which starts empty.
		swipe(1, -150);
		assertEquals(1, activity.currentPage);
		Host.longPress(activity, Host.cell(activity, 1, 1));
		AlertDialog sizes = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(activity.getString(R.string.new_item_title), shadowOf(sizes).getTitle());
		assertEquals(3, shadowOf(sizes).getItems().length);
		shadowOf(sizes).clickOnItem(0);
		assertSlot(6, 1, 1, 3, 1);
		// The new slot is appended as index 6 and its view joins the PageLayout of page 1's view.
		assertSame(((View) activity.pageViews.get(1)).findViewById(R.id.PageLayout), slot(6).getView().getParent());
	}

	@Test
	public void draggingOntoFreeCellsMovesTheSlot() {
		resize(0, 0);
		int[] from = centre(0);
		// 78 pixels right and down is three cells of 26, so the size-3 slot moves from 0,0 to 3,3.
		drag(from, new int[] { from[0] + 78, from[1] + 78 }, 500);
		assertSlot(0, 3, 3, 3, 0);
		assertTrue(activity.isAreaFree(0, 0, 3, 0));
		assertFalse(activity.isAreaFree(3, 3, 1, 0));
		assertEquals(View.VISIBLE, slot(0).getView().getVisibility());
		assertEquals(1, PhotoContactActivity.state);
	}

	@Test
	public void droppingOnAnotherSlotSwapsTheirContents() {
		// Slot 0 gets a contact and icon name by hand; after the drop onto slot 1 the two exchange
		// them but keep their cells.
		Uri contact = Host.addContact("Ann Lee", null);
		slot(0).setUri(contact);
		slot(0).setIconFile("1.png");
		drag(centre(0), centre(1), 500);
		assertNull(slot(0).getUri());
		assertNull(slot(0).getIconFile());
		assertEquals(contact, slot(1).getUri());
		assertEquals("1.png", slot(1).getIconFile());
		assertSlot(0, 0, 0, 6, 0);
		assertSlot(1, 6, 0, 6, 0);
	}

	@Test
	public void holdingADraggedSlotAtTheEdgeMovesItToTheNextPage() {
		int[] from = centre(5);
		// Held 1100 ms at x 300, the finger turns the page; the move after the hold precedes the
		// page check, and the drop lands the slot at the same cell 6,12 on page 1.
		int[] edge = { 300, from[1] };
		Host.touch(activity, MotionEvent.ACTION_DOWN, from[0], from[1]);
		Host.touch(activity, MotionEvent.ACTION_MOVE, edge[0], edge[1]);
		Host.touch(activity, MotionEvent.ACTION_MOVE, edge[0], edge[1]);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
		Host.touch(activity, MotionEvent.ACTION_MOVE, edge[0], edge[1]);
		assertEquals(1, activity.currentPage);
		Host.touch(activity, MotionEvent.ACTION_UP, edge[0], edge[1]);
		assertSlot(5, 6, 12, 6, 1);
		// The slot's old square on page 0 is freed and the dots switch to page 1.
		assertTrue(activity.isAreaFree(6, 12, 6, 0));
		assertSame(PhotoContactActivity.pageDotBitmaps[1], dots());
	}

	@Test
	public void swipesTurnThePagesAndTheDotsFollow() {
		// Left, starting on a slot; then right, on the empty page.
		swipe(1, -150);
		assertEquals(1, activity.currentPage);
		assertSame(PhotoContactActivity.pageDotBitmaps[1], dots());
		// A flick with no hold is not a drop, so slot 1 stays at 6,0.
		assertSlot(1, 6, 0, 6, 0);

		// On the empty page a down and an up 150 pixels to the right, with no move between, turns
		// back to page 0.
		int[] from = Host.cell(activity, 2, 5);
		Host.touch(activity, MotionEvent.ACTION_DOWN, from[0], from[1]);
		Host.touch(activity, MotionEvent.ACTION_UP, from[0] + 150, from[1]);
		Host.settle(slot(0).getView());
		assertEquals(0, activity.currentPage);
		assertSame(PhotoContactActivity.pageDotBitmaps[0], dots());
	}

	@Test
	public void aChosenTemplateIsLaidOnTheCurrentPage() {
		// Options item 1 launches the template chooser with request code 7; the Template activity
		// is built from that intent and the test waits for its grid adapter.
		shadowOf(activity).clickMenuItem(1);
		IntentForResult chooser = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(7, chooser.requestCode);
		Template template = Robolectric.buildActivity(Template.class, chooser.intent).setup().get();
		Host.await(() -> template.gridView.getAdapter() != null);

		// Each preview must show one distinct non-black colour per slot of the matching preset,
		// and preview and preset counts must agree.
		activity.loadLayoutPresets();
		assertEquals(activity.layoutPresets.size(), template.bitmaps.size());
		for (int i = 0; i < template.bitmaps.size(); i++) {
			Bitmap preview = (Bitmap) template.bitmaps.get(i);
			Set<Integer> tiles = new HashSet<Integer>();
			for (int x = 0; x < preview.getWidth(); x++)
				for (int y = 0; y < preview.getHeight(); y++)
					if (preview.getPixel(x, y) != Color.BLACK)
						tiles.add(preview.getPixel(x, y));
			assertEquals("distinct tiles in preview " + i, ((int[]) activity.layoutPresets.get(i)).length, tiles.size());
		}

		// Position 3 returns default_layout 3, which is fed back to the activity as the chooser's
		// result.
		template.gridView.performItemClick(null, 3, 3);
		Intent chosen = shadowOf(template).getResultIntent();
		assertEquals(3, chosen.getIntExtra("default_layout", -1));
		shadowOf(activity).receiveResult(chooser.intent, shadowOf(template).getResultCode(), chosen);

		int[] preset = (int[]) activity.layoutPresets.get(3);
		assertEquals(preset.length, activity.countItemsOnPage(0));
		// The nth slot on page 0 must have the nth preset size and be attached to a layout.
		for (int n = 0; n < preset.length; n++) {
			PhotoSlot placed = slot(activity.indexOfNthOnPage(0, n));
			assertEquals(preset[n], placed.getSize());
			assertTrue(placed.getView().getParent() != null);
		}
		assertEquals(1, PhotoContactActivity.state);
	}

	@Test
	@Config(qualifiers = "w320dp-h300dp")
	public void onAShortScreenATemplateLaysTheSlotsThatFit() {
		// 11 rows: of preset 0, two large slots fit, then its four small ones.
		shadowOf(activity).clickMenuItem(1);
		IntentForResult chooser = shadowOf(activity).getNextStartedActivityForResult();
		// The result carries default_layout 0, and the 300dp-tall screen comes from the Config
		// qualifiers.
		shadowOf(activity).receiveResult(chooser.intent, 0, new Intent().putExtra("default_layout", 0));

		List<Integer> sizes = new ArrayList<Integer>();
		// Slots whose column is below 12 are the ones counted as laid; the expected list gives
		// their sizes in item order.
		for (Object item : activity.items)
			if (((PhotoSlot) item).getX() < 12)
				sizes.add(((PhotoSlot) item).getSize());
		assertEquals(List.of(6, 6, 3, 3, 3, 3), sizes);
		assertEquals(1, PhotoContactActivity.state);
	}
}
