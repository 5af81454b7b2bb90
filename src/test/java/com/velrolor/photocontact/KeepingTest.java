/*
 * Tests how the slot layout is kept: saving to the app's table, the save-or-skip question on exit
 * and back, backup to and restore from a card file through FileBrowser, and the About and widget
 * menu entries. Each test gets a fresh activity from start(). change() makes an unsaved edit,
 * table() reads the saved rows back, and browser() with ok() drives one FileBrowser round trip.
 * Options menu items are clicked by id: 2 backup menu, 3 save, 5 about, 6 exit, 8 widget.
 */
package com.velrolor.photocontact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class KeepingTest {

	/**
	 * Some tests replace this with a second start, to check what a new launch loads from the
	 * table.
	 */
	private PhotoContactActivity activity;
	private File sdCard;
	/**
	 * Set by browser(), so ok() can return the browser's result as the answer to that exact
	 * request.
	 */
	private Intent browserIntent;

	@Before
	public void start() {
		// The card and the contacts provider must be in place before the launch, which start()
		// runs until state 1.
		Host.install();
		activity = Host.start();
		sdCard = Environment.getExternalStorageDirectory();
	}

	/**
	 * items is untyped, so each entry is cast; after start it holds the six slots of the first
	 * preset.
	 */
	private PhotoSlot slot(int i) {
		return (PhotoSlot) activity.items.get(i);
	}

	/** table01 as lines of uri, iconfile, x, y, size, page. */
	private List<String> table() {
		// A new PhotoDatabase on the activity reads the same table the app saves to. Column 0 is
		// left out of each line. A slot with no contact or picture reads ",,0,0,3,0", so its text
		// columns hold empty text: a null would print as "null".
		PhotoDatabase database = new PhotoDatabase(activity);
		database.openDatabase();
		List<String> rows = new ArrayList<String>();
		try (Cursor cursor = database.queryAll()) {
			while (cursor.moveToNext())
				rows.add(cursor.getString(1) + "," + cursor.getString(2) + "," + cursor.getInt(3) + ","
						+ cursor.getInt(4) + "," + cursor.getInt(5) + "," + cursor.getInt(6));
		}
		database.closeDatabase();
		return rows;
	}

	/** Shrinks slot 0 to small through its long-press menu: a change. */
	private void change() {
		// Item 2 of the slot menu opens the size choices, and choice 0 is small: size 3, as the
		// saved row and getSize() show.
		Host.longPress(activity, Host.centre(slot(0).getView()));
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
	}

	private void back() {
		// Both halves of the key press are sent, as a hardware key does.
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}

	/** Opens the file browser from the backup menu; Backup or Restore. */
	private FileBrowser browser(int which) {
		// The backup menu's positive button is Backup and its negative button Restore. Robolectric
		// does not start the browser, so it is built here from the intent the app sent with
		// request code 6.
		shadowOf(activity).clickMenuItem(2);
		Host.click(ShadowAlertDialog.getLatestAlertDialog(), which);
		IntentForResult open = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(6, open.requestCode);
		browserIntent = open.intent;
		return Robolectric.buildActivity(FileBrowser.class, open.intent).setup().get();
	}

	private ListView list(FileBrowser browser) {
		return (ListView) browser.findViewById(R.id.list);
	}

	/** Clicks the list row with that name (rows hold a name and a path). */
	private void pick(FileBrowser browser, String name) {
		// Every row with that name is clicked, with its position passed as the id too.
		for (int i = 0; i < browser.folderEntries.size(); i++)
			if (((String[]) browser.folderEntries.get(i))[0].equals(name))
				list(browser).performItemClick(null, i, i);
	}

	/** OK in the browser, then its result back to the app, which then works until it is idle. */
	private void ok(FileBrowser browser) {
		// OK must finish the browser for a valid choice. Toasts are cleared so the await below
		// waits for the app's own answer, not an older toast.
		browser.okButton.performClick();
		assertTrue(browser.isFinishing());
		ShadowToast.reset();
		shadowOf(activity).receiveResult(browserIntent, shadowOf(browser).getResultCode(), shadowOf(browser).getResultIntent());
		Host.await(() -> ShadowToast.getTextOfLatestToast() != null);
		Host.idle();
	}

	@Test
	public void saveWritesTheSlotsAndTheNextStartShowsThem() {
		// Save writes one row per slot. Row 0 is the shrunk slot at 0,0 with size 3 on page 0; row
		// 5 is the untouched large slot at 6,12.
		change();
		shadowOf(activity).clickMenuItem(3);
		assertEquals(activity.getString(R.string.toast_save_ok), ShadowToast.getTextOfLatestToast());
		List<String> rows = table();
		assertEquals(6, rows.size());
		assertEquals(",,0,0,3,0", rows.get(0));
		assertEquals(",,6,12,6,0", rows.get(5));

		// Nothing changed since the first save, so the second gets the no-change toast: saving
		// clears the change mark.
		shadowOf(activity).clickMenuItem(3);
		assertEquals(activity.getString(R.string.toast_no_change), ShadowToast.getTextOfLatestToast());

		// The new launch loads the table: slot 0 is small again, and the 3-cell square at column
		// 3, row 0, emptied by the shrink, is free.
		activity = Host.start();
		assertEquals(6, activity.items.size());
		assertEquals(3, slot(0).getSize());
		assertTrue(activity.isAreaFree(3, 0, 3, 0));
	}

	@Test
	public void exitWithAChangeAsksAndSaveWritesTheTable() {
		change();
		// With an unsaved change, exit asks save_confirm and stays open until answered; the
		// positive answer saves, then finishes.
		shadowOf(activity).clickMenuItem(6);
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(activity.getString(R.string.save_confirm), shadowOf(ask).getMessage());
		assertFalse(activity.isFinishing());
		Host.click(ask, DialogInterface.BUTTON_POSITIVE);
		assertTrue(activity.isFinishing());
		assertEquals(",,0,0,3,0", table().get(0));
	}

	@Test
	public void backWithAChangeAsksAndSkipLeavesTheTable() {
		change();
		// The negative answer finishes without writing; the table is still empty, so the start
		// itself saved nothing.
		back();
		assertFalse(activity.isFinishing());
		Host.click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_NEGATIVE);
		assertTrue(activity.isFinishing());
		assertTrue(table().isEmpty());
	}

	@Test
	public void withNoChangeExitAndBackCloseAtOnce() {
		// The save leaves no change, and the dialogs are cleared so the null check proves back
		// asked nothing.
		shadowOf(activity).clickMenuItem(3);
		ShadowAlertDialog.reset();
		back();
		assertTrue(activity.isFinishing());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		activity = Host.start();
		// A fresh launch loads without a change, so exit closes at once too.
		shadowOf(activity).clickMenuItem(6);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void backupWritesEverySlotIntoATimestampedFile() throws IOException {
		// A name below the up-level marker's own text: the up-level row still comes first.
		new File(sdCard, "Backups/!!old").mkdirs();
		// Folders are listed first, then files, each group by name with case ignored: alpha,
		// Backups, b.txt, old.pcd. Files of other types are listed too.
		new File(sdCard, "alpha").mkdir();
		new File(sdCard, "old.pcd").createNewFile();
		new File(sdCard, "b.txt").createNewFile();
		FileBrowser browser = browser(DialogInterface.BUTTON_POSITIVE);
		List<String> names = new ArrayList<String>();
		for (Object entry : browser.folderEntries)
			names.add(((String[]) entry)[0]);
		assertEquals(List.of("alpha", "Backups", "b.txt", "old.pcd"), names);
		// Row 3 is old.pcd; its icon's centre pixel is checked against that blue.
		ImageView icon = (ImageView) list(browser).getAdapter().getView(3, null, list(browser)).findViewById(R.id.icon);
		assertEquals(Color.rgb(60, 140, 230), ((BitmapDrawable) icon.getDrawable()).getBitmap().getPixel(16, 16));

		// Inside Backups the up-level row is listed first, ahead of !!old.
		pick(browser, "Backups");
		assertEquals("!@#$%", ((String[]) browser.folderEntries.get(0))[0]);
		// OK with a folder open writes the backup into that folder.
		ok(browser);

		assertTrue(ShadowToast.getTextOfLatestToast().startsWith(activity.getString(R.string.toast_Backup_Ok)));
		File[] written = new File(sdCard, "Backups").listFiles((dir, file) -> file.endsWith(".pcd"));
		assertEquals(1, written.length);
		// The name is 14 digits and .pcd, and the toast ends with the file's path.
		assertTrue(written[0].getName(), written[0].getName().matches("\\d{14}\\.pcd"));
		assertTrue(ShadowToast.getTextOfLatestToast().endsWith(written[0].getPath()));
		// ISO-8859-1 maps each byte to one char, so the header compares byte for byte.
		String data = new String(Files.readAllBytes(written[0].toPath()), "ISO-8859-1");
		assertTrue(data.startsWith(PhotoContactActivity.fileHeader));
		// The -1 limit keeps trailing empty pieces, so the seven pieces for six slots count any
		// empty piece after the last separator.
		assertEquals(7, data.split(PhotoContactActivity.recordSeparator, -1).length);
	}

	@Test
	public void withoutAnSdCardBackupIsRefused() {
		// The card is removed before the launch; the backup menu then answers with a toast and
		// starts nothing.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		activity = Host.start();
		shadowOf(activity).clickMenuItem(2);
		assertEquals(activity.getString(R.string.toast_no_sdcard), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void restoreBringsBackTheSlotsAndTheirPictures() throws IOException {
		// Slot 0 gets a contact with no photo and a picture file in the app's files folder; slot 1
		// gets a long URI that restore must give back whole.
		Uri contact = Host.addContact("Ann Lee", null);
		File picture = new File(activity.filesDirPath, "55.png");
		Host.writePicture(Uri.fromFile(picture), Host.solid(156, Color.MAGENTA));
		slot(0).setUri(contact);
		slot(0).setIconFile("55.png");
		// A contact URI of more than 255 characters.
		Uri far = contact.buildUpon().appendQueryParameter("note", "x".repeat(300)).build();
		slot(1).setUri(far);
		// OK in the first folder shown writes the backup at the card's root.
		ok(browser(DialogInterface.BUTTON_POSITIVE));

		// Delete the slot and save: its picture goes too.
		Host.longPress(activity, Host.centre(slot(0).getView()));
		// Item 3 is delete; once confirmed and saved, the slot's picture file is removed.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(3);
		Host.click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
		shadowOf(activity).clickMenuItem(3);
		assertFalse(picture.exists());

		FileBrowser browser = browser(DialogInterface.BUTTON_NEGATIVE);
		// The only .pcd on the card is the backup just written; picking it shows its name in
		// pathView.
		String name = sdCard.list((dir, file) -> file.endsWith(".pcd"))[0];
		pick(browser, name);
		assertEquals(name, browser.pathView.getText().toString());
		ok(browser);

		// The picture file exists again, so the backup carries the picture. The restored slot's
		// view is back on its page, and the table already holds the restored row 0.
		assertEquals(activity.getString(R.string.toast_Restore_Ok), ShadowToast.getTextOfLatestToast());
		assertEquals(6, activity.items.size());
		PhotoSlot restored = slot(0);
		assertEquals(contact, restored.getUri());
		assertEquals("55.png", restored.getIconFile());
		assertEquals(0, restored.getX());
		assertEquals(far, slot(1).getUri());
		assertTrue(picture.exists());
		assertTrue(restored.getView().getParent() != null);
		assertEquals(contact + ",55.png,0,0,6,0", table().get(0));
	}

	@Test
	public void restoreRefusesNoFileAMissingFileAndAnotherFormat() throws IOException {
		// The card's folder is gone: an empty list.
		assertTrue(sdCard.delete());
		FileBrowser browser = browser(DialogInterface.BUTTON_NEGATIVE);
		assertTrue(browser.folderEntries.isEmpty());
		browser.okButton.performClick();
		assertEquals(activity.getString(R.string.toast_no_backup), ShadowToast.getTextOfLatestToast());
		assertFalse(browser.isFinishing());
		sdCard.mkdir();

		// The file is deleted after it is chosen, so reading it fails: Restore_Fail, with all six
		// slots kept.
		File gone = new File(sdCard, "gone.pcd");
		gone.createNewFile();
		browser = browser(DialogInterface.BUTTON_NEGATIVE);
		pick(browser, "gone.pcd");
		gone.delete();
		ok(browser);
		assertEquals(activity.getString(R.string.toast_Restore_Fail), ShadowToast.getTextOfLatestToast());
		assertEquals(6, activity.items.size());

		// 200 zero bytes lack the header: Restore_Wrong, and the slots stay, the last still on its
		// page.
		try (FileOutputStream out = new FileOutputStream(new File(sdCard, "other.pcd"))) {
			out.write(new byte[200]);
		}
		browser = browser(DialogInterface.BUTTON_NEGATIVE);
		pick(browser, "other.pcd");
		ok(browser);
		assertEquals(activity.getString(R.string.toast_Restore_Wrong), ShadowToast.getTextOfLatestToast());
		assertEquals(6, activity.items.size());
		assertTrue(slot(5).getView().getParent() != null);
	}

	@Test
	public void aboutShowsTheVersionHelpAndMail() {
		// Menu 5 opens About. Its version line is "Version 1.0 " plus the edition name.
		shadowOf(activity).clickMenuItem(5);
		IntentForResult open = shadowOf(activity).getNextStartedActivityForResult();
		About about = Robolectric.buildActivity(About.class, open.intent).setup().get();
		assertEquals("Version 1.0 " + about.getString(R.string.pro_edition),
				((TextView) about.findViewById(R.id.textViewVersion)).getText().toString());

		about.aboutButton.performClick();
		assertEquals(about.getString(R.string.help_text), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());

		// The mail button sends ACTION_SENDTO with a mailto URI.
		about.mailButton.performClick();
		Intent mail = shadowOf(about).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, mail.getAction());
		assertEquals("mailto", mail.getData().getScheme());

		// With activity checks on, nothing resolves the mail intent, so About shows a toast
		// instead.
		shadowOf(about.getApplication()).checkActivities(true);
		about.mailButton.performClick();
		assertEquals("No Mail APP", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void widgetOpensTheCompanionAppOrElseItsStorePage() {
		// Without the companion app, menu 8 opens its store page; once its package is installed,
		// menu 8 starts its WidgetActivity instead.
		shadowOf(activity).clickMenuItem(8);
		Intent store = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals("market://details?id=com.velrolor.dcwp2", store.getDataString());

		PackageInfo companion = new PackageInfo();
		companion.packageName = "com.velrolor.dcwp2";
		shadowOf(activity.getPackageManager()).installPackage(companion);
		shadowOf(activity).clickMenuItem(8);
		Intent widget = shadowOf(activity).getNextStartedActivity();
		assertEquals("com.velrolor.dcwp2.WidgetActivity", widget.getComponent().getClassName());
	}
}
