/*
 * Caches one file row's name and icon views, stored in the row's tag by FileListAdapter.
 */
package com.velrolor.photocontact;

import android.widget.ImageView;
import android.widget.TextView;

final class FileRowHolder {

	TextView nameView;
	ImageView iconView;

	final FileListAdapter owner;

	FileRowHolder(FileListAdapter filelistadapter) {
		owner = filelistadapter;
	}
}
