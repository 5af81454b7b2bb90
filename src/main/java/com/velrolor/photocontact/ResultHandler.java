/*
 * Turns numeric message codes into screen actions on the thread whose looper the handler was built
 * on, since the no-argument Handler constructor binds to it. Code 1 sets up the screen, 2 and 3
 * close the progress dialog and report backup success or failure, and 4 to 7 report the outcome of
 * a restore. Any other code is ignored.
 */
package com.velrolor.photocontact;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

class ResultHandler extends Handler {

    final PhotoContactActivity activity;

    ResultHandler(PhotoContactActivity photocontactactivity) {
        super();
        activity = photocontactactivity;
    }

    @Override
    public void handleMessage(Message message) {
        switch (message.what) {
            case 1:
                activity.initScreen();
                break;

            case 2:
                activity.progressDialog.dismiss();
                // Shows the success text and the backup path on a second line.
                Toast.makeText(activity.getApplicationContext(),
                        activity.getApplicationContext().getResources().getText(R.string.toast_Backup_Ok)
                                + "\n" + activity.backupPath,
                        Toast.LENGTH_SHORT).show();
                break;

            case 3:
                activity.progressDialog.dismiss();
                Toast.makeText(activity.getApplicationContext(),
                        activity.getApplicationContext().getResources().getText(R.string.toast_Backup_Fail),
                        Toast.LENGTH_SHORT).show();
                break;

            case 4:
                // A successful restore is saved; the failure cases call
                // loadDefaultLayout() instead.
                activity.saveToDatabase();
                // onBackupRestoreFinished gets the already resolved text rather than a resource
                // id.
                activity.onBackupRestoreFinished(activity.getString(R.string.toast_Restore_Ok));
                break;

            // Codes 5, 6 and 7 differ only in the message shown; each reloads the default layout
            // before reporting.
            case 5:
                activity.loadDefaultLayout();
                activity.onBackupRestoreFinished(activity.getString(R.string.toast_Restore_Error));
                break;

            case 6:
                activity.loadDefaultLayout();
                activity.onBackupRestoreFinished(activity.getString(R.string.toast_Restore_Fail));
                break;

            case 7:
                activity.loadDefaultLayout();
                activity.onBackupRestoreFinished(activity.getString(R.string.toast_Restore_Wrong));
                break;

            default:
                break;
        }
        super.handleMessage(message);
    }
}
