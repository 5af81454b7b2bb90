/*
 * Holds one contact tile: its TextView and layout params, the contact uri, the saved icon file
 * name, and its grid x, y, span size and page. Other classes move a slot with setPosition, setSize
 * and setPage, while the view and layout params are fixed at construction.
 */
package com.velrolor.photocontact;

import android.net.Uri;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Photo条目
 */
public class PhotoSlot {

	private TextView view;
	private RelativeLayout.LayoutParams layoutParams;
	/**
	 * A null uri means no contact is attached; the click handlers branch on this to tell empty
	 * slots from filled ones.
	 */
	private Uri uri;
	/**
	 * A bare file name; PhotoSourceDialogListener writes it under filesDirPath.
	 */
	private String iconFile;
	private int x;
	private int y;
	private int size;
	private int page;

	public PhotoSlot(TextView textview,
			RelativeLayout.LayoutParams layoutparams, Uri uri, String iconFile,
			int x, int y, int size, int page) {
		view = textview;
		layoutParams = layoutparams;
		this.uri = uri;
		this.iconFile = iconFile;

		this.x = x;
		this.y = y;
		this.size = size;
		this.page = page;
	}

	public TextView getView() {
		return view;
	}

	public RelativeLayout.LayoutParams getLayoutParams() {
		return layoutParams;
	}

	public Uri getUri() {
		return uri;
	}

	public void setUri(Uri uri) {
		this.uri = uri;
	}

	public void setIconFile(String iconFile) {
		this.iconFile = iconFile;
	}

	public String getIconFile() {
		return iconFile;
	}

	public int getX() {
		return x;
	}

	public int getY() {
		return y;
	}

	public void setPosition(int x, int y) {
		this.x = x;
		this.y = y;
	}

	public int getSize() {
		return size;
	}

	public void setSize(int size) {
		this.size = size;
	}

	public int getPage() {
		return page;
	}

	public void setPage(int page) {
		this.page = page;
	}
}
