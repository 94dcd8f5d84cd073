/*
 * Gives a total order for sorting the app list.
 */
package com.belbedor.fiiwatch.util;

import com.belbedor.fiiwatch.model.AppList;

import java.util.Comparator;

/**
 * Orders apps by their sort letter, "#" (no letter) last.
 */
public class PinyinComparator implements Comparator<AppList> {

	@Override
	public int compare(AppList o1, AppList o2) {
		boolean hash1 = "#".equals(o1.getSortLetters());
		boolean hash2 = "#".equals(o2.getSortLetters());
		if (hash1 || hash2) {
			// Both "#" compare equal; one "#" sorts after the other.
			return hash1 == hash2 ? 0 : (hash1 ? 1 : -1);
		}
		// String.valueOf turns a null letter into "null".
		return String.valueOf(o1.getSortLetters()).compareTo(String.valueOf(o2.getSortLetters()));
	}
}
