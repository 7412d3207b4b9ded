/*
 * Orders chunk file names by descending chunk ID and uses the shared flag to record whether any
 * compared name has ID 0.
 */
package com.dalnonex.common.persistence.nio;

import java.util.Comparator;
import java.util.concurrent.atomic.AtomicBoolean;

class ZeroIdComparator implements Comparator<String>
{
	final AtomicBoolean hasZeroId;
	final NioQueue queue;

	ZeroIdComparator(NioQueue queue, AtomicBoolean hasZeroId)
	{
		this.queue = queue;
		this.hasZeroId = hasZeroId;
	}

	@Override
	public int compare(final String f1, final String f2)
	{
		Integer leftId = queue.parseChunkId(f1);
		Integer rightId = queue.parseChunkId(f2);

		if (leftId == 0 || rightId == 0)
		{
			hasZeroId.set(true);
		}

		// The operands are reversed for descending order, so comparing IDs 3 and 7 puts 7 first.
		return rightId.compareTo(leftId);
	}
}
