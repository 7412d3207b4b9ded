/*
 * A mutable key and long value pair that serves as its own comparator, ordering entries by
 * ascending value.
 */
package com.dalnonex.common.misc;

import java.util.Comparator;

public class ValueEntry implements Comparator<ValueEntry>
{
	public long value;
	public String key;
	protected ValueEntry(long value, String key)
	{
		this.value = value;
		this.key = key;
	}
	protected ValueEntry(ValueEntry other)
	{
		this.value = other.value;
		this.key = other.key;
	}
	@Override
	public int compare(ValueEntry rhs, ValueEntry lhs)
	{
		return (rhs.value < lhs.value) ? -1 : ((rhs.value == lhs.value) ? 0 : 1);
	}
	@Override
	public boolean equals(Object obj)
	{
		// Keys are ignored here: two entries with equal values are equal.
		if ((obj != null) && (obj instanceof ValueEntry))
			return ((ValueEntry)obj).value == value;
		return false;
	}
}
