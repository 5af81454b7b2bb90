package com.velrolor.photocontact;

import java.util.Comparator;

/**
 * Photo排序
 */
class PhotoItemComparator implements Comparator {

	public int compare(Object obj, Object obj1) {
		return compareItems((PhotoSlot) obj, (PhotoSlot) obj1);
	}

	/**
	 * Orders items by page, then y, then x, all ascending. It returns 0 only when all three are
	 * equal.
	 */
	public int compareItems(PhotoSlot photoitem, PhotoSlot photoitem1) {
		if (photoitem.getPage() <= photoitem1.getPage()) {
			if (photoitem.getPage() < photoitem1.getPage()) {
				return -1;
			}
			if (photoitem.getY() <= photoitem1.getY()) {
				if (photoitem.getY() < photoitem1.getY()) {
					return -1;
				}
				if (photoitem.getX() <= photoitem1.getX()) {
					return photoitem.getX() < photoitem1.getX() ? -1 : 0;
				}
			}
		}
		return 1;
	}
}
