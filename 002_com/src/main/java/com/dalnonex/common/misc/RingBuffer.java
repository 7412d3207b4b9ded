package com.dalnonex.common.misc;

import java.lang.reflect.Array;
import java.util.concurrent.atomic.AtomicLong;

/**
 * A ring buffer of objects.
 *
 * <p>This class provides a fixed-size circular buffer of objects.  This is a
 * useful way to create a breadcrumb-type list of elements.
 *
 * <p>Until the ring has been filled, the arrays it returns may
 * contain null slots.
 *
 */
public final class RingBuffer<E> {
	
	private final AtomicLong writeCounter = new AtomicLong();
	
	private final Object[] buffer;
	
	public RingBuffer(final int size) {
		buffer = new Object[size];
	}
		
	public void add(final E element) {
		// The counter never wraps back; the slot is the count modulo capacity, so the oldest
		// element is overwritten once full. A size of zero makes this throw ArithmeticException.
		buffer[(int) (writeCounter.getAndIncrement() % buffer.length)] = element;
	}
	
	@SuppressWarnings("unchecked")
	public <T> T[] toArray(final T[] arr) {
		return toArray(arr, buffer.length);
	}
	
	@SuppressWarnings("unchecked")
	public <T> T[] toArray(final T[] arr, int count) {
		if (count > buffer.length) count = buffer.length;
		final T[] result = (T[]) Array.newInstance(arr.getClass().getComponentType(), count);
		// index is the next slot to write, so the newest elements sit just before it. Example:
		// capacity 5, seven writes, count 2 copies slots 0 and 1.
		final int index = (int) (writeCounter.get() % buffer.length);
		if (index >= count) {
			System.arraycopy(buffer, index - count, result, 0, count);
		} else {
			final int leftover = count - index;
			System.arraycopy(buffer, buffer.length - leftover, result, 0, leftover);
			System.arraycopy(buffer, 0, result, leftover, index);
		}
		return result;		
	}
	
	public int size() {
		final long write = writeCounter.get();
		// Counts writes, capped at capacity; clear() also advances the counter, so size is not
		// reset by it.
		return write > buffer.length ? buffer.length : (int) write;
	}
	
	public void clear() {
		for(int i = 0; i < buffer.length; ++i) {
			// Advancing the counter by exactly buffer.length nulls each slot once and leaves the
			// next write slot unchanged.
			buffer[(int) (writeCounter.getAndIncrement() % buffer.length)] = null;
		}
	}
}
