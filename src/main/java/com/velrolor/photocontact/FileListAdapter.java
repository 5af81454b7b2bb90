/*
 * Adapts the browser's list of name/path String arrays into file_row rows, each showing a name and
 * an icon chosen by entry type. The four icons are decoded once in the constructor and reused for
 * every row. Recycled rows keep a FileRowHolder in their tag.
 */
package com.velrolor.photocontact;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.util.List;

/**
 * 文件浏览器
 */
public class FileListAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	/**
	 * Each entry is a String array holding the display name at index 0 and the full path at index
	 * 1; the caller's list is held by reference.
	 */
	private List files;
	private Bitmap upIcon;
	private Bitmap pcdIcon;
	private Bitmap docIcon;
	private Bitmap folderIcon;

	public FileListAdapter(Context context, List list) {
		inflater = LayoutInflater.from(context);
		files = list;
		pcdIcon = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.pcd);
		upIcon = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.up_button);
		docIcon = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.doc);
		folderIcon = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.folder1);
	}

	public int getCount() {
		return files.size();
	}

	public Object getItem(int i) {
		return files.get(i);
	}

	public long getItemId(int i) {
		return i;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View row;
		FileRowHolder rowHolder;
		// A row is inflated only when no recycled view is passed in; the holder stored in the tag
		// spares later findViewById calls.
		if (convertView == null) {
			row = inflater.inflate(R.layout.file_row, null);
			rowHolder = new FileRowHolder(this);
			rowHolder.nameView = (TextView) row.findViewById(R.id.text);
			rowHolder.iconView = (ImageView) row.findViewById(R.id.icon);
			row.setTag(rowHolder);
		} else {
			row = convertView;
			rowHolder = (FileRowHolder) convertView.getTag();
		}
		File file = new File(((String[]) files.get(position))[1]);
		// The "!@#$%" marker name stands for the parent-folder entry, so it shows the up_level
		// text with the up icon instead of its name.
		if (((String[]) files.get(position))[0].equals("!@#$%")) {
			rowHolder.nameView.setText(R.string.up_level);
			rowHolder.iconView.setImageBitmap(upIcon);
		} else {
			rowHolder.nameView.setText(((String[]) files.get(position))[0]);
			// The disk check for a folder comes before the extension test, so a folder named x.pcd
			// still gets the folder icon; the .pcd match is case-sensitive.
			if (file.isDirectory()) {
				rowHolder.iconView.setImageBitmap(folderIcon);
			} else if (((String[]) files.get(position))[0].substring(
					((String[]) files.get(position))[0].lastIndexOf(".") + 1,
					((String[]) files.get(position))[0].length()).equals("pcd")) {
				rowHolder.iconView.setImageBitmap(pcdIcon);
			} else {
				rowHolder.iconView.setImageBitmap(docIcon);
			}
		}
		return row;
	}

}
