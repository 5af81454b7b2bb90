package com.velrolor.photocontact;

import android.content.DialogInterface;

/**
 * Dialog关闭监听器
 */
class DismissClickListener implements DialogInterface.OnClickListener {

	final About about;

	DismissClickListener(About about1) {
		about = about1;
	}

	@Override
	public void onClick(DialogInterface dialoginterface, int i) {
		dialoginterface.dismiss();
	}
}
