/*
 * Handles FileBrowser's OK and Cancel buttons, returning the current path to the caller as the
 * "path" extra.
 */
package com.velrolor.photocontact;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

class FileBrowserButtonListener implements View.OnClickListener {

	final FileBrowser browser;

	FileBrowserButtonListener(FileBrowser filebrowser) {
		browser = filebrowser;
	}

	@Override
	public void onClick(View view) {
		if (view == browser.okButton) {
			Intent intent = new Intent();
			intent.putExtra("path", browser.currentPath);
			// In backup mode any current path is accepted, including a folder, and returned with
			// result code 0.
			if (browser.backupMode) {
				browser.setResult(0, intent);
				browser.finish();
				return;
			}
			// Outside backup mode, extension is null after a folder was tapped, so OK only shows a
			// toast and the browser stays open; otherwise the path is returned with result code 1.
			if (browser.extension == null) {
				Toast.makeText(
						browser.getApplicationContext(),
						browser.getApplicationContext().getResources()
								.getText(R.string.toast_no_backup),
						Toast.LENGTH_SHORT).show();
			} else {
				browser.setResult(1, intent);
				browser.finish();
				return;
			}
		} else if (view == browser.cancelButton) {
			browser.finish();
			return;
		}
	}
}
