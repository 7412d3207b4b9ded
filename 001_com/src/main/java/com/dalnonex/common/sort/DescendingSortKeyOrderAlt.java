/*
 * Comparator that orders sort keys by normalized text in descending order.
 */
package com.dalnonex.common.sort;

import com.dalnonex.common.misc.Strings;

import java.util.Comparator;

class DescendingSortKeyOrderAlt implements Comparator<SortKey> {
	final SortKeySorter outer;

	DescendingSortKeyOrderAlt(final SortKeySorter sortKeySorter) {
		outer = sortKeySorter;
	}

	@Override
	public int compare(final SortKey sortKey1, final SortKey sortKey2) {
		// Comparing the second key against the first reverses natural order: "b" precedes "a".
		return Strings.normalize(sortKey2.text()).compareTo(
				Strings.normalize(sortKey1.text()));
	}
}
