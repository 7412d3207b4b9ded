package com.dalnonex.common.persistence.nio;

import java.util.Comparator;

/**
 * Descending ID order where IDs up to pivotId count as newer; with pivot 3, ID 2 sorts as 100002,
 * ahead of 99999.
 */
class PivotComparator implements Comparator<String>
{
	final int pivotId;
	final NioQueue queue;

	PivotComparator(NioQueue queue, int pivotId)
	{
		this.queue = queue;
		this.pivotId = pivotId;
	}

	@Override
	public int compare(final String f1, final String f2)
	{
		Integer leftId = queue.parseChunkId(f1);
		Integer rightId = queue.parseChunkId(f2);

		// IDs up to the pivot are shifted past the maximum chunk ID
		if (leftId <= pivotId)
		{
			leftId += 100000;
		}

		if (rightId <= pivotId)
		{
			rightId += 100000;
		}

		return rightId.compareTo(leftId);
	}
}
