/*
 * Handles a tap in the file list: a tapped folder is opened, and a tapped file records its
 * extension.
 */
package com.velrolor.photocontact;

import android.view.View;
import android.widget.AdapterView;

import java.io.File;

/**
 * 文件浏览器ItemClick监听器
 */
class FileBrowserItemClickListener implements AdapterView.OnItemClickListener {
	 final FileBrowser browser;

	FileBrowserItemClickListener(FileBrowser filebrowser) {
		browser = filebrowser;
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		// Each entry is a String array holding the name at 0 and the full path at 1; the tapped
		// path becomes currentPath even for files, so OK returns it.
		browser.currentPath = ((String[]) browser.folderEntries.get(position))[1];
		if ((new File(browser.currentPath)).isDirectory()) {
			browser.extension = null;
			browser.listDirectory(browser.currentPath);
		} else {
			// Takes the text after the last dot; a name with no dot gives lastIndexOf -1, so
			// "notes" yields the whole name "notes".
			browser.extension = (((String[]) browser.folderEntries.get(position))[0]
					.substring(
							((String[]) browser.folderEntries.get(position))[0]
									.lastIndexOf(".") + 1,
							((String[]) browser.folderEntries.get(position))[0].length()));
			// The match is case-sensitive, so "PCD" does not count; only outside backup mode does
			// a .pcd file show its name in pathView.
			if (!browser.backupMode && browser.extension.equals("pcd")) {
				browser.pathView
						.setText(((String[]) browser.folderEntries.get(position))[0]);
				return;
			}
		}
	}
}
