/*
 * Accepts directory entries that start with the queue's prefix and whose chunk ID parses as an
 * integer; all other names are rejected.
 */
package com.dalnonex.common.persistence.nio;

import java.io.File;
import java.io.FilenameFilter;

class PrefixFilter implements FilenameFilter
{
	final String prefix;
	final NioQueue queue;

	PrefixFilter(NioQueue queue, String prefix)
	{
		this.queue = queue;
		this.prefix = prefix;
	}

	@Override
	public boolean accept(File dir, String name)
	{
		if (name.startsWith(this.prefix))
		{
			try
			{
				// The result is unused here, but parsing also raises the queue's chunkCounter to
				// the highest ID seen.
				queue.parseChunkId(name);
			} catch (NumberFormatException e)
			{
				return false;
			}
			return true;
		}
		return false;
	}

}
