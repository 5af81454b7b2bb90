/*
 * Dismisses the dialog whichever button is pressed, and does nothing else.
 */
package com.velrolor.photocontact;

import android.content.DialogInterface;

/**
 * Dialog关闭监听器
 */
class DismissClickListener implements DialogInterface.OnClickListener {

	final About about;

	DismissClickListener(About about) {
		this.about = about;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
