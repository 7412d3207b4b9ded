package com.dalnonex.common.misc;

import java.lang.reflect.Array;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Circular buffer of a fixed size.
 */

public final class CircularBuffer<E>
{
	private final AtomicLong writeCount = new AtomicLong();
	private final Object[] data;

	public CircularBuffer(int size)
	{
		// size must be positive: add and snapshotLast take the write count modulo the length.
		this.data = new Object[size];
	}

	/**
	 * adds an element, possibly overwriting another if the buffer is full.
	 */
	public void add(E item)
	{
		// The atomic counter gives each concurrent writer its own slot until the buffer wraps.
		this.data[(int)(this.writeCount.getAndIncrement() % this.data.length)] = item;
	}

	/**
	 * Returns a copy of the buffer.
	 * @param template An array whose component type is used for the copy.
	 * @return A copy of the contents of the buffer.
	 */
	public <T> T[] snapshot(T[] template)
	{
		return snapshotLast(template, this.data.length);
	}

	/**
	 * Returns a copy of the buffer.
	 * @param template An array whose component type is used for the copy.
	 * @param num The number of records to copy; at most the buffer length.
	 * @return A copy of the most recent requested records.
	 */
	@SuppressWarnings("unchecked")
	public <T> T[] snapshotLast(T[] template, int num)
	{
		if (num > this.data.length)
			num = this.data.length;

		Object[] result = (Object[]) Array.newInstance(template.getClass().getComponentType(), num);

		// lastPos is the next slot to be written. The requested records are the num slots before
		// it, wrapping to the end of the array.
		int lastPos = (int) (this.writeCount.get() % this.data.length);

		if (lastPos >= num) // data before the last slot
			System.arraycopy(this.data, lastPos - num, result, 0, num);
		else { // data that wrapped

			// the older records are taken from the end of the buffer; slots never written come
			// back as null
			int extraNum = num - lastPos;
			System.arraycopy(this.data, this.data.length - extraNum, result, 0, extraNum);

			System.arraycopy(this.data, 0, result, extraNum, lastPos);
		}

		return (T[]) result;
	}

	/**
	 * @return Returns the number of items in the buffer. Once the buffer completely wraps,
	 * the numbers holds constant at buffer length.
	 */
	public int size()
	{
		// Once the write count exceeds the capacity, the size stays at the capacity.
		long wc = this.writeCount.get();
		return wc > this.data.length ? this.data.length : (int) wc;
	}

	/**
	 * Purges all data in the buffer.
	 */
	public void clear()
	{
		for (int i = 0; i < this.data.length; ++i)
			this.data[(int) (this.writeCount.getAndIncrement() % this.data.length)] = null; // writes one full cycle of nulls
	}
}
