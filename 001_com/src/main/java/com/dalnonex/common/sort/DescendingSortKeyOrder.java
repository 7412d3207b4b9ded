/*
 * Comparator that orders sort keys by their normalized text, largest first.
 */
package com.dalnonex.common.sort;

import com.dalnonex.common.misc.Strings;

import java.util.Comparator;

class DescendingSortKeyOrder implements Comparator<SortKey> {
	final SortKeySorter outer;

	DescendingSortKeyOrder(final SortKeySorter sortKeySorter) {
		outer = sortKeySorter;
	}

	@Override
	public int compare(final SortKey sortKey1, final SortKey sortKey2) {
		// The operands are swapped: normalized texts "a" and "b" give a positive result, so "b"
		// sorts first.
		return Strings.normalize(sortKey2.text()).compareTo(
				Strings.normalize(sortKey1.text()));
	}
}
