package com.velrolor.photocontact;

import java.util.Comparator;

class FileEntryComparator implements Comparator {

	final FileBrowser browser;

	FileEntryComparator(FileBrowser theBrowser) {
		browser = theBrowser;
	}

	public int compare(Object obj, Object obj1) {
		return compareNames((String[]) obj, (String[]) obj1);
	}

	/**
	 * The "!@#$%" marker entry always compares as smaller, on either side, so it stays on top.
	 * Other names compare case-insensitively.
	 */
	public int compareNames(String first[], String second[]) {
		if (first[0].equals("!@#$%")) {
			return -1;
		} else if (second[0].equals("!@#$%")) {
			return 1;
		} else {
			return first[0].toUpperCase().compareTo(second[0].toUpperCase());
		}
	}
}
