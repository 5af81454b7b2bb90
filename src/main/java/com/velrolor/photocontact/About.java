/*
 * Shows a screen with a version line, a help button and a mail button. The version line joins a
 * string resource, the package's versionName (or "1.0" when the package lookup fails) and an
 * edition label. Both buttons share one AboutClickListener, which tells them apart by identity and
 * calls showHelpDialog for the help button.
 */
package com.velrolor.photocontact;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

public class About extends Activity {
    
	/**
	 * Package-private so AboutClickListener can compare a clicked view against them; both are set
	 * in onCreate, before any click can arrive.
	 */
	Button aboutButton, mailButton;
	
    /** Called when the activity is first created. */
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.about);
        
        aboutButton = (Button) findViewById(R.id.btnAbout);
    	mailButton = (Button) findViewById(R.id.btnMail);
    	// clickListener is initialized when the object is built, before onCreate runs, so it is
    	// not null here even though it is declared further down.
    	aboutButton.setOnClickListener(clickListener);
    	mailButton.setOnClickListener(clickListener);
    	
    	// Set version string
    	versionView = (TextView) findViewById(R.id.textViewVersion);
        try {
			packageInfo = getPackageManager().
				getPackageInfo(getPackageName(), 0);
			versionName = packageInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			versionName = "1.0";
		}
        
        // Display version number and edition
        versionView.setText(getString(R.string.version) + versionName + " " + getString(R.string.pro_edition));
        
        // Replaces whatever label the layout gives this button with the help option text.
        aboutButton.setText(R.string.option_help);
    }
    
    ////////////////////////////////// Private members ///////////////////////////////////
    
    private View.OnClickListener clickListener = new AboutClickListener(this);

	private TextView versionView;
	private PackageInfo packageInfo;
	private String versionName;

    final void showHelpDialog() {
    	new AlertDialog.Builder(About.this)     
	        .setTitle(getResources().getText(R.string.option_help))
	        .setMessage(getResources().getText(R.string.help_text))
	        .setPositiveButton(getResources().getText(R.string.got_it), new DismissClickListener(About.this))
	        .show();
    }
        

}
