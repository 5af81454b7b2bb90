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
	private Uri uri;
	private String iconFile;
	private int x;
	private int y;
	private int size;
	private int page;

	/**
	 * Arguments i, j, k and l are x, y, size and page, in that order.
	 */
	public PhotoSlot(TextView textview,
			RelativeLayout.LayoutParams layoutparams, Uri uri, String iconFile,
			int i, int j, int k, int l) {
		view = textview;
		layoutParams = layoutparams;
		this.uri = uri;
		this.iconFile = iconFile;

		x = i;
		y = j;

		this.size = k;
		this.page = l;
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

	public void setPosition(int i, int j) {
		x = i;
		y = j;
	}

	public int getSize() {
		return size;
	}

	public void setSize(int i) {
		size = i;
	}

	public int getPage() {
		return page;
	}

	public void setPage(int i) {
		page = i;
	}
}
