/*
 * Handles the photo source choice for the selected slot: choice 0 opens an image picker, choice 1
 * the camera, and choice 2 saves decodedBitmap as the slot's icon. Each launch first sets state 4
 * or 5 and falls back to state 1 with a toast when no app handles the intent. Request codes 2 and
 * 3 tell the two results apart.
 */
package com.velrolor.photocontact;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.widget.Toast;

import java.io.File;

class PhotoSourceDialogListener implements DialogInterface.OnClickListener {

	final PhotoContactActivity activity;

	PhotoSourceDialogListener(PhotoContactActivity theActivity) {
		activity = theActivity;
	}

	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		File file;
		switch (which) {
		case 0:
			activity.cropIntent = new Intent("android.intent.action.PICK", null);
			activity.cropIntent.setDataAndType(
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
					"image/*");
			PhotoContactActivity.state = 4;
			try {
				activity.startActivityForResult(activity.cropIntent, 2);
				return;
			} catch (ActivityNotFoundException e) {
				Toast.makeText(activity.getApplicationContext(), "No Album APP",
						Toast.LENGTH_SHORT).show();
			}
			PhotoContactActivity.state = 1;
			return;

		case 1:
			// The camera needs the SD card: when it is mounted, the switch breaks out to the
			// capture code below; otherwise a toast is shown and state returns to 1.
			if (activity.sdCardMounted) {
				break;
			}
			Toast.makeText(
					activity.getApplicationContext(),
					activity.getApplicationContext().getResources().getText(
							R.string.toast_no_sdcard), Toast.LENGTH_SHORT)
					.show();
			PhotoContactActivity.state = 1;
			return;

		case 2:
			// The name is uptime in milliseconds plus .png, for example 123456.png, so saves made
			// at different moments get different files.
			String iconFile = Long.toString(SystemClock.uptimeMillis()) + ".png";
			((PhotoSlot) activity.items.get(activity.selectedIndex))
					.setIconFile(iconFile);
			File newFile = new File(activity.filesDirPath + "/" + iconFile);
			// The slot's icon name is set and the PNG written before bindItemView redraws the slot
			// and markDirty flags it.
			activity.saveBitmapPng(activity.decodedBitmap, newFile);
			activity.bindItemView(activity.selectedIndex, false);
			activity.markDirty(activity.selectedIndex);
			PhotoContactActivity.state = 1;
			return;

		default:
			return;
		}
		// Deletes any old capture first, so a file at tempPhotoPath afterward must come from this
		// capture.
		file = new File(activity.tempPhotoPath);
		if (file.exists()) {
			file.delete();
		}
		activity.cropIntent = new Intent("android.media.action.IMAGE_CAPTURE");
		// The "output" extra, MediaStore.EXTRA_OUTPUT, makes the camera write the full photo to
		// tempPhotoPath.
		activity.cropIntent.putExtra("output",
				Uri.fromFile(new File(activity.tempPhotoPath)));
		PhotoContactActivity.state = 5;
		try {
			activity.startActivityForResult(activity.cropIntent, 3);
			return;
		} catch (ActivityNotFoundException e) {
			Toast.makeText(activity.getApplicationContext(), "Camera not found",
					Toast.LENGTH_SHORT).show();
		}
		PhotoContactActivity.state = 1;
		return;
	}
}
