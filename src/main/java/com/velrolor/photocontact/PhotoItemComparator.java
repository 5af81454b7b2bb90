/*
 * Orders photo slots by page, then y, then x, all ascending.
 */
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
	 * Equal page, y and x give 0; for example, (page 0, y 2, x 1) sorts before (page 0, y 2, x 3).
	 */
	public int compareItems(PhotoSlot first, PhotoSlot second) {
		if (first.getPage() <= second.getPage()) {
			if (first.getPage() < second.getPage()) {
				return -1;
			}
			if (first.getY() <= second.getY()) {
				if (first.getY() < second.getY()) {
					return -1;
				}
				if (first.getX() <= second.getX()) {
					return first.getX() < second.getX() ? -1 : 0;
				}
			}
		}
		return 1;
	}
}
