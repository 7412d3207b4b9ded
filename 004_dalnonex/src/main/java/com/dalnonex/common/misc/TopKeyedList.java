package com.dalnonex.common.misc;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * A list that stores name and value pairs.  A key has a String name and a long value.
 * The list will hold up to a certain number of keys.  Once the number of keys
 * has been reached only keys with a value higher than the key with the lowest value
 * will be stored.
 * This is a thread safe class.
 */
public class TopKeyedList
{
	private int capacity;
	private ArrayList<ValueEntry> entries;
	
	/**
	 * Create a new TopKeyedList with the desired capacity
	 * 
	 * @param capacity the number of values to track
	 */
	public TopKeyedList(int capacity)
	{
		this.capacity = capacity;
		this.entries = null;
	}
	
	/**
	 * With a null source the capacity stays 0.
	 */
	public TopKeyedList(TopKeyedList other)
	{
		if (other != null)
		{
			synchronized (other)
			{
				capacity = other.capacity;
				if (other.entries != null)
				{
					for (ValueEntry entry : other.entries)
						put(entry.key, entry.value);
				}
			}
		}
	}
	
	/**
	 * One pass both looks for the key and tracks the lowest value. A known key takes the new value
	 * even if it is lower. When full, a new key replaces the lowest entry only if strictly higher:
	 * with capacity 3 holding 5, 2, 9, put("d", 4) replaces 2, and put("e", 4) is then dropped.
	 */
	public synchronized void put(String key, long value)
	{
		if (entries != null)
		{
			int minPosIdx = 0;
			for (int i=0; i<entries.size(); i++)
			{
				ValueEntry pEntry = entries.get(i);
				if (pEntry.key.equals(key))
				{
					pEntry.value = value;
					// A null key marks the key as found; minPosIdx is only used when the loop ran
					// to the end.
					key = null;
					break;
				}
				if (pEntry.value < entries.get(minPosIdx).value)
					minPosIdx = i;
			}
			if (key != null)
			{
				if (entries.size() < capacity)
					entries.add(new ValueEntry(value, key));
				else
				{
					ValueEntry pMinEntry = entries.get(minPosIdx);
					if (value > pMinEntry.value)
					{
						pMinEntry.key = key;
						pMinEntry.value = value;
					}
				}
			}
		}
		else
		{
			// The first put always stores its entry, whatever the capacity.
			entries = new ArrayList<ValueEntry>();
			entries.add(new ValueEntry(value, key));
		}
	}

	public synchronized void putAll(ValueEntry[] others)
	{
		if (others != null)
		{
			for (ValueEntry entry : others)
				put(entry.key, entry.value);
		}
	}
	
	public ValueEntry[] toSortedArray()
	{
		ValueEntry[] entryArr = null;
		// Copies are taken under the lock and sorted outside it. A list that was never filled or
		// was cleared gives null, not an empty array.
		synchronized (this)
		{
			if (entries == null)
				entryArr = null;
			else
			{
				entryArr = new ValueEntry[entries.size()];
				for (int i=0; i<entries.size(); i++)
					entryArr[i] = new ValueEntry(entries.get(i));
			}
		}
		
		if (entryArr != null)
        {
			// Sorts the copies in ascending order of value; any entry serves as the comparator
            Arrays.sort(entryArr, entryArr[0]);
        }
		return entryArr;
	}

	public synchronized void clear()
	{
		entries = null;
	}
}
