/*
 * Checks how a slot gets its contact and picture under Robolectric. Tapping an empty slot starts
 * the contacts picker, and the dialog that follows offers gallery, camera and, when the contact
 * has one, the contact's own photo. Gallery and camera pictures go through the crop app before
 * reaching the slot's icon file and background. Each launch is answered by hand with
 * receiveResult, keyed by request code: 1 pick, 2 gallery, 3 camera, 4 crop.
 */
package com.velrolor.photocontact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.ContactsContract;
import android.provider.MediaStore;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ContactsTest {

	private PhotoContactActivity activity;
	private Uri ann;
	private Uri bob;

	@Before
	public void start() {
		Host.install();
		ann = Host.addContact("Ann Lee", Host.solid(120, Color.RED));
		bob = Host.addContact("Bob Stone", null);
		activity = Host.start();
	}

	private PhotoSlot slot(int i) {
		return (PhotoSlot) activity.items.get(i);
	}

	/**
	 * Robolectric records a launch for a result in the plain started-activity queue too, so that
	 * entry is popped as well; later getNextStartedActivity checks then see only newer launches,
	 * such as the quick contact.
	 */
	private IntentForResult nextIntent(int requestCode) {
		IntentForResult next = shadowOf(activity).getNextStartedActivityForResult();
		shadowOf(activity).getNextStartedActivity();
		assertEquals(requestCode, next.requestCode);
		return next;
	}

	/** Taps empty slot i, answers the contacts picker with the contact; returns the photo dialog. */
	private AlertDialog link(int i, Uri contact) {
		Host.tap(activity, slot(i).getView());
		Intent pick = nextIntent(1).intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		assertEquals(ContactsContract.Contacts.CONTENT_URI, pick.getData());
		// The contact's URI comes back as the result data, which links it to the slot and brings
		// up the picture-source dialog returned below.
		shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(contact));
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/** Plays the crop app: checks its intent, writes the cropped picture and returns to the app. */
	private void crop(Uri source, int color) throws IOException {
		Intent crop = nextIntent(4).intent;
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		assertEquals(source, crop.getData());
		assertEquals(1, crop.getIntExtra("aspectX", 0));
		assertEquals(1, crop.getIntExtra("aspectY", 0));
		// The square written has the requested outputX side in the given colour, so later pixel
		// checks prove the cropped file was kept, not the source.
		Host.writePicture((Uri) crop.getParcelableExtra("output"), Host.solid(crop.getIntExtra("outputX", 0), color));
		shadowOf(activity).receiveResult(crop, Activity.RESULT_OK, new Intent());
	}

	/** Picks a gallery picture for slot i, linked to the contact, and crops it to one colour. */
	private void galleryPicture(int i, Uri contact, int color) throws IOException {
		shadowOf(link(i, contact)).clickOnItem(0);
		Intent gallery = nextIntent(2).intent;
		assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, gallery.getData());
		Uri picture = Uri.parse("content://media/external/images/media/7");
		// The source is a 300-pixel blue PNG while the crop writes another colour, so any blue
		// pixel later would mean the uncropped picture was used.
		shadowOf(activity.getContentResolver()).registerInputStream(picture,
				new ByteArrayInputStream(Host.png(Host.solid(300, Color.BLUE))));
		shadowOf(activity).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(picture));
		crop(picture, color);
	}

	/**
	 * The bitmap the slot's view uses as its background, which is the picture the user sees.
	 */
	private Bitmap shown(int i) {
		return ((BitmapDrawable) slot(i).getView().getBackground()).getBitmap();
	}

	private Bitmap contactPhoto(Uri contact) {
		Uri photo = Uri.withAppendedPath(contact, ContactsContract.Contacts.Photo.CONTENT_DIRECTORY);
		// Column data15 holds the photo blob of the contact's photo row; it is decoded straight
		// into a bitmap.
		try (Cursor cursor = activity.getContentResolver().query(photo, new String[] { "data15" }, null, null, null)) {
			cursor.moveToFirst();
			byte[] data = cursor.getBlob(0);
			return BitmapFactory.decodeByteArray(data, 0, data.length);
		}
	}

	@Test
	public void tappingAnEmptySlotLinksThePickedContact() {
		AlertDialog dialog = link(0, ann);
		assertEquals(ann, slot(0).getUri());
		// Ann has a photo: gallery, camera and the contact's photo.
		assertEquals(3, shadowOf(dialog).getItems().length);
		// Declining a picture keeps the contact link but writes no icon file.
		Host.click(dialog, DialogInterface.BUTTON_NEGATIVE);
		assertEquals(1, PhotoContactActivity.state);
		assertEquals(ann, slot(0).getUri());
		assertNull(slot(0).getIconFile());

		// Bob has none: gallery and camera.
		assertEquals(2, shadowOf(link(1, bob)).getItems().length);
	}

	@Test
	public void aGalleryPictureIsCroppedIntoTheSlot() throws IOException {
		galleryPicture(1, bob, Color.GREEN);
		assertEquals(1, PhotoContactActivity.state);
		String icon = slot(1).getIconFile();
		assertTrue(icon, icon.matches("\\d+\\.png"));
		Bitmap saved = BitmapFactory.decodeFile(activity.filesDirPath + "/" + icon);
		// The icon is 156 pixels wide, so 78,78 is the centre pixel of both the saved file and the
		// slot's background.
		assertEquals(156, saved.getWidth());
		assertEquals(Color.GREEN, saved.getPixel(78, 78));
		assertEquals(Color.GREEN, shown(1).getPixel(78, 78));
	}

	@Test
	public void networkAndUnknownPicturesAreRefused() {
		shadowOf(link(1, bob)).clickOnItem(0);
		shadowOf(activity).receiveResult(nextIntent(2).intent, Activity.RESULT_OK,
				new Intent().setData(Uri.parse("http://example.com/a.png")));
		assertEquals(activity.getString(R.string.toast_local_file), ShadowToast.getTextOfLatestToast());

		// Slot 2 is used because slot 1 already holds Bob, and a tap on a linked slot goes to the
		// quick contact instead of the picker.
		shadowOf(link(2, bob)).clickOnItem(0);
		shadowOf(activity).receiveResult(nextIntent(2).intent, Activity.RESULT_OK,
				new Intent().setData(Uri.parse("file:///sdcard/a.png")));
		assertEquals(activity.getString(R.string.toast_unknown_file), ShadowToast.getTextOfLatestToast());

		// nextIntent already popped the picker and gallery launches, so any entry left here would
		// be a crop.
		assertNull(shadowOf(activity).getNextStartedActivity());
		assertNull(slot(1).getIconFile());
		assertNull(slot(2).getIconFile());
		assertEquals(1, PhotoContactActivity.state);
	}

	@Test
	public void aCameraPhotoIsCroppedIntoTheSlot() throws IOException {
		shadowOf(link(1, bob)).clickOnItem(1);
		Intent camera = nextIntent(3).intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		Uri photo = camera.getParcelableExtra("output");
		Host.writePicture(photo, Host.solid(200, Color.YELLOW));
		shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, new Intent());
		crop(photo, Color.CYAN);
		assertEquals(Color.CYAN, shown(1).getPixel(78, 78));
		assertTrue(new File(activity.filesDirPath, slot(1).getIconFile()).exists());
	}

	@Test
	public void withoutAnSdCardTheCameraIsNotStarted() {
		// The activity is started again after the storage state is set to unmounted, and the fresh
		// instance is the one checked.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
		activity = Host.start();
		shadowOf(link(1, bob)).clickOnItem(1);
		assertEquals(activity.getString(R.string.toast_no_sdcard), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(activity).getNextStartedActivity());
		assertEquals(1, PhotoContactActivity.state);
	}

	@Test
	public void theContactsOwnPhotoBecomesTheSlotsPicture() {
		// Item 2 exists only when the contact has a photo; no crop runs, and the icon file keeps
		// Ann's photo at its 120-pixel width.
		shadowOf(link(0, ann)).clickOnItem(2);
		Bitmap saved = BitmapFactory.decodeFile(activity.filesDirPath + "/" + slot(0).getIconFile());
		assertEquals(120, saved.getWidth());
		assertEquals(Color.RED, saved.getPixel(60, 60));
		assertEquals(Color.RED, shown(0).getPixel(78, 78));
	}

	@Test
	public void yesWritesTheCroppedPictureIntoTheContact() throws IOException {
		galleryPicture(0, ann, Color.GREEN);
		// For Ann a question about replacing the phone's photo follows the crop; the positive
		// answer writes the 156-pixel green icon into her contact, read back through contactPhoto.
		AlertDialog replace = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(activity.getString(R.string.replace_phone_photo), shadowOf(replace).getMessage());
		Host.click(replace, DialogInterface.BUTTON_POSITIVE);
		Bitmap photo = contactPhoto(ann);
		assertEquals(156, photo.getWidth());
		assertEquals(Color.GREEN, photo.getPixel(78, 78));
	}

	@Test
	public void noLeavesTheContactsPhotoAlone() throws IOException {
		// Answering no leaves Ann's 120-pixel red photo in the contacts provider.
		galleryPicture(0, ann, Color.GREEN);
		Host.click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_NEGATIVE);
		Bitmap photo = contactPhoto(ann);
		assertEquals(120, photo.getWidth());
		assertEquals(Color.RED, photo.getPixel(60, 60));
	}

	@Test
	public void tappingALinkedSlotOpensTheQuickContact() {
		// The picture dialog is dismissed first so the slot keeps only Bob's link; the next tap
		// then starts the quick contact for his URI rather than a pick.
		Host.click(link(0, bob), DialogInterface.BUTTON_NEGATIVE);
		Host.tap(activity, slot(0).getView());
		Intent quick = shadowOf(activity).getNextStartedActivity();
		assertEquals(ContactsContract.QuickContact.ACTION_QUICK_CONTACT, quick.getAction());
		assertEquals(bob, quick.getData());
	}
}
