package com.velrolor.photocontact;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.ContactsContract;
import android.view.MotionEvent;
import android.view.View;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;

import host.ContactsProvider;

/**
 * The host's part, for the start and the tests: the SD card, the contacts provider stand-in and
 * the launcher's start of PhotoContactActivity, run until its slots are loaded.
 */
class Host {

	/** Mounts the SD card and registers the contacts stand-in for the contacts authority. */
	static void install() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Robolectric.setupContentProvider(ContactsProvider.class, ContactsContract.AUTHORITY);
	}

	/** Starts the app as the launcher does, and runs it until its slots are loaded. */
	static PhotoContactActivity start() {
		Application app = RuntimeEnvironment.getApplication();
		Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setClass(app, PhotoContactActivity.class);
		ActivityController<PhotoContactActivity> controller = Robolectric.buildActivity(PhotoContactActivity.class, intent);
		controller.setup();
		idle();
		return controller.get();
	}

	/** Runs the main looper, with its clock, until the app is in state 1, then a second more. */
	static void idle() {
		await(() -> PhotoContactActivity.state == 1);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	/**
	 * One frame: 20 ms pass and the window is drawn, as the host's screen does (Robolectric has no
	 * surface to draw on, and scrolling views move only when drawn).
	 */
	static void frame(View view) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
		View root = view.getRootView();
		root.draw(new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888)));
	}

	/** Lets the screen come to rest: a second of frames. */
	static void settle(View view) {
		for (int i = 0; i < 50; i++)
			frame(view);
	}

	private static long downTime;

	/** Sends one touch event to the activity's window at screen point x, y, as a finger does. */
	static void touch(PhotoContactActivity activity, int action, int x, int y) {
		// A frame passes between two events, so the screen is up to date.
		frame(activity.getWindow().getDecorView());
		if (action == MotionEvent.ACTION_DOWN)
			downTime = SystemClock.uptimeMillis();
		MotionEvent event = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, x, y, 0);
		activity.dispatchTouchEvent(event);
		event.recycle();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The screen point at dx, dy from the top left corner of the view. */
	static int[] at(View view, int dx, int dy) {
		int[] point = new int[2];
		view.getLocationOnScreen(point);
		return new int[] { point[0] + dx, point[1] + dy };
	}

	/** The screen point at the centre of the view, once the screen's layout is up to date. */
	static int[] centre(View view) {
		frame(view);
		return at(view, view.getWidth() / 2, view.getHeight() / 2);
	}

	static void tap(PhotoContactActivity activity, View view) {
		int[] p = centre(view);
		touch(activity, MotionEvent.ACTION_DOWN, p[0], p[1]);
		touch(activity, MotionEvent.ACTION_UP, p[0], p[1]);
	}

	/** The screen point at the centre of a grid cell of the page shown. */
	static int[] cell(PhotoContactActivity activity, int column, int row) {
		View page = (View) activity.pageViews.get(activity.currentPage);
		int half = activity.gridToPixelX(1) / 2;
		return at(page, activity.gridToPixelX(column) + half, activity.gridToPixelY(row) + half);
	}

	/** Runs the main looper, with its clock, until the condition holds. */
	static void await(BooleanSupplier condition) {
		for (int i = 0; i < 2000 && !condition.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			try {
				Thread.sleep(2);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		if (!condition.getAsBoolean())
			throw new AssertionError("timed out");
	}

	/** Holds a finger on the point for a second, then lifts it. */
	static void longPress(PhotoContactActivity activity, int[] p) {
		touch(activity, MotionEvent.ACTION_DOWN, p[0], p[1]);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		touch(activity, MotionEvent.ACTION_UP, p[0], p[1]);
	}

	/** Presses one of the dialog's buttons. */
	static void click(AlertDialog dialog, int which) {
		dialog.getButton(which).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Writes a picture where an intent's output extra says, as the camera and crop apps do. */
	static void writePicture(Uri output, Bitmap picture) throws IOException {
		try (FileOutputStream out = new FileOutputStream(output.getPath())) {
			out.write(png(picture));
		}
	}

	/** Adds a contact to the stand-in, with a photo row when photo is not null; returns its URI. */
	static Uri addContact(String name, Bitmap photo) {
		ContentValues contact = new ContentValues();
		contact.put("display_name", name);
		Uri uri = RuntimeEnvironment.getApplication().getContentResolver()
				.insert(ContactsContract.Contacts.CONTENT_URI, contact);
		if (photo != null) {
			ContentValues data = new ContentValues();
			data.put("contact_id", Long.parseLong(uri.getLastPathSegment()));
			data.put("mimetype", ContactsContract.CommonDataKinds.Photo.CONTENT_ITEM_TYPE);
			data.put("data15", png(photo));
			RuntimeEnvironment.getApplication().getContentResolver().insert(ContactsContract.Data.CONTENT_URI, data);
		}
		return uri;
	}

	static byte[] png(Bitmap bitmap) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		return out.toByteArray();
	}

	static Bitmap solid(int size, int color) {
		Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(color);
		return bitmap;
	}
}
