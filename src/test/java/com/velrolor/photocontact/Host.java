package com.velrolor.photocontact;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.ContactsContract;

import java.io.ByteArrayOutputStream;
import java.time.Duration;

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

	/** Runs the main looper, with its clock, until the app is in state 1 and nothing is pending. */
	static void idle() {
		for (int i = 0; i < 2000; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			if (PhotoContactActivity.state == 1 && shadowOf(Looper.getMainLooper()).isIdle())
				return;
			try {
				Thread.sleep(2);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		throw new AssertionError("the app did not become idle, state " + PhotoContactActivity.state);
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
