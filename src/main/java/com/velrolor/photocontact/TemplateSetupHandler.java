/*
 * On any message, attaches the adapter and item click listener to gridView and dismisses the
 * progress dialog; the message contents are ignored.
 */
package com.velrolor.photocontact;

import android.os.Handler;
import android.os.Message;

class TemplateSetupHandler extends Handler {
	final Template template;

	TemplateSetupHandler(Template theTemplate) {
		template = theTemplate;
	}

	public void handleMessage(Message message) {
		template.gridView.setAdapter(template.adapter);
		template.gridView.setOnItemClickListener(template.itemClickListener);
		template.progressDialog.dismiss();
	}
}
