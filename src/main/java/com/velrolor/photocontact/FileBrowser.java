/*
 * Lists a directory on external storage, starting at the storage root, with the title and OK label
 * chosen by the intent's "isBackup" flag. listDirectory rebuilds folderEntries as one list of
 * two-element String arrays, name then path: a parent entry when below the root, then sorted
 * folders, then sorted files. It installs that list in a fresh FileListAdapter. The item and
 * button listeners receive this activity and work through its package-private fields, such as
 * currentPath, folderEntries and backupMode.
 */
package com.velrolor.photocontact;

import android.app.Activity;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FileBrowser extends Activity {
	TextView pathView;
	
	private TextView titleView;
	private List fileEntries = new ArrayList();
	List folderEntries = new ArrayList();
	private String rootPath = Environment.getExternalStorageDirectory().toString();
    String currentPath = rootPath;
    String extension = null;
    boolean backupMode = false;
    private FileListAdapter adapter;
    Button okButton, cancelButton;
    private AdapterView.OnItemClickListener itemClickListener = new FileBrowserItemClickListener(this);
	private View.OnClickListener buttonListener = new FileBrowserButtonListener(this);

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.file_browser);

        pathView = (TextView) findViewById(R.id.mPath);
        titleView = (TextView) findViewById(R.id.BrowserTitle);
        
        cancelButton = (Button) findViewById(R.id.btnCancel);
        okButton = (Button) findViewById(R.id.btnOk);
         
        
        // Read before the labels are set and before the first listing, because listDirectory uses
        // backupMode to pick its path text.
        backupMode = getIntent().getExtras().getBoolean("isBackup");
        if(backupMode) {
        	titleView.setText(R.string.file_browser_backup_title);
        	okButton.setText(R.string.backup_message);
        } else {
        	titleView.setText(R.string.file_browser_restore_title);
        	okButton.setText(R.string.restore_message);
        }
        
        // set cancel button text and click listener
        cancelButton.setText(R.string.cancel_message);
        cancelButton.setOnClickListener(buttonListener);
        
        // set ok button click listener
        
        okButton.setOnClickListener(buttonListener);
       
        listDirectory(rootPath);
        
    }
    
    final void listDirectory(String path) {
    	
        File f = new File(path);
        // listFiles returns null when the path is not a readable directory; that lists nothing.
        File[] files = f.listFiles();
        if (files == null) files = new File[0];
        
        // In backup mode the shown path starts rootPath.length() - 6 characters into path. With a
        // root of 11 characters it starts at index 5, keeping the root's last six characters and
        // everything below them. Outside backup mode the text is empty.
        String top = backupMode ? path.substring(rootPath.length() - 6) : "";
        if(backupMode) {
        	pathView.setText(top);
        } else {
        	pathView.setText(top);
        	// Outside backup mode every listing sets currentPath to null; backup mode leaves it
        	// unchanged.
        	currentPath = null;
        }
        
        
        
        folderEntries.clear();
        fileEntries.clear();
        // This is an exact string comparison: only the root itself gets no parent entry, so the
        // list offers no way above it.
        if(!path.equals(rootPath)) {
        	String[] parent = {"!@#$%", f.getParent()};
        	folderEntries.add(parent);
        }
        
        for (int i=0; i < files.length; i++) {
            File file = files[i];

            if(file.isDirectory()) 
            	folderEntries.add(new String[]{file.getName(), file.getPath()});
            else {
            	fileEntries.add(new String[]{file.getName(), file.getPath()});
            }
            	
        }

        //sort entries
        FileEntryComparator comparator = new FileEntryComparator(FileBrowser.this);
        // Folders and files are sorted apart and then joined, so every folder, the parent entry
        // included, comes before every file.
        Collections.sort(folderEntries, comparator);
        Collections.sort(fileEntries, comparator);
        
        folderEntries.addAll(fileEntries);
                
              
        
        // Each call builds a new adapter over folderEntries and sets the list's item listener
        // again.
        adapter = new FileListAdapter(FileBrowser.this,folderEntries);
        ListView list = (ListView) findViewById(R.id.list);
        list.setAdapter(adapter);
        list.setOnItemClickListener(itemClickListener);
        
        
    }
}
