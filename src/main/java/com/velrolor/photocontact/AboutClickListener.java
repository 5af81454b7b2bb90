/*
 * Routes clicks from the two buttons of About: the help button opens the help dialog, and the mail
 * button starts a mail compose activity.
 */
package com.velrolor.photocontact;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

class AboutClickListener implements View.OnClickListener {

	final About about;
	
	AboutClickListener(About about) {
		this.about = about;
	}
	
	@Override
	public void onClick(View v) {
		// Matching is by reference against the activity's button fields, so a click from any other
		// view does nothing.
		if(v == about.aboutButton) {	
			about.showHelpDialog();
		} else if(v == about.mailButton) {
			// ACTION_SENDTO with a mailto URI goes only to mail apps; with none, a toast says so.
			Uri uri = Uri.parse("mailto:contact@mail.example");
	        Intent emailIntent = new Intent(Intent.ACTION_SENDTO, uri);
	        try {
	        	about.startActivity(emailIntent); 
	        } catch (ActivityNotFoundException e) {
	        	Toast.makeText(about, "No Mail APP", Toast.LENGTH_SHORT).show();
	        }
		}
		
	}

}
