package com.dalnonex.common.misc;

import java.io.Serializable;
import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.regex.Matcher;

public final class MiscUtils implements Serializable
{
	private static final long serialVersionUID = 1L;

	private MiscUtils()
	{
	}

	/**
	 * Copies an array to a target array, omitting certain indexes. Does not
	 * check for or assume any non-overlapping or other constraints. Works both
	 * with narrowing (removing exclusions) and expanding (adding exclusions) if
	 * you know you have the right sized target array. (Otherwise, you'll get an
	 * AIOOBE or something).
	 * 
	 * A simple usage for removal might be:
	 * Object[] array;
	 * int[] excluded;
	 * 
	 * array = MiscUtils.copyExcluding(array, array = new Object[array.length - excluded.length], excluded);
	 * 
	 * @param src
	 * @param dest
	 * @param exclusions
	 * @return a reference to the dest array for reassignment
	 */
	public static Object[] copyExcluding(Object[] src, Object[] dest, int[] exclusions)
	{
		// Each exclusion is an ascending index in dest that is left unwritten. For example, src
		// {a,b,c} with exclusions {1} into a dest of length 4 gives {a, untouched, b, c}.
		int srcPosition = 0;
		int srcIndex = 0;

		for (int idx = 0; idx < exclusions.length; ++idx)
		{
			int count = exclusions[idx] - (srcPosition + idx);

			System.arraycopy(src, srcPosition, dest, srcPosition + idx, count);
			srcPosition += count;
		}

		if (srcPosition + exclusions.length != dest.length)
			System.arraycopy(src, srcPosition, dest, srcPosition + exclusions.length, dest.length - srcPosition - exclusions.length);

		return dest;
	}

	public static Object sliceByFraction(Object[] src, float fraction, int slice)
	{
		if (src == null)
			return null;

		// A null src gives null, and an empty src is returned itself.
		int length = src.length;

		if (length == 0)
			return src;

		int start;
		int records;

		if (fraction == slice) { // the last slice: it also takes the remainder
			float ratio = length / (float) fraction; // this is the number of pieces in the whole + a fraction (of less than a piece
			int guessLength = (int) ((float) length / (float) fraction) + Math.round((ratio - (int) ratio) * slice); // here, our relevant whole plus the fraction that we took off/rounded to

			start = (int) ((float) length / (float) fraction) * slice - 1; // here we skip all the other slices

			if (start < 0)
				start = 0;

			if (start == 0)
				records = length;
			else if (guessLength > (records = length - start)) { // well, we did skip a few, so some tail chopping occurred
				records = guessLength;
				start = length - records;
			}
		}
		else { // any other slice
			records = (int) (length / fraction);
			start = records * (slice - 1);

			if (start < 0)
				start = 0;
		}

		// src[0] must be non-null. Its runtime class becomes the component type of the result, so
		// every copied element must be assignable to it.
		Object[] slices = (Object[]) Array.newInstance(src[0].getClass(), records);

		System.arraycopy(src, start, slices, 0, records);

		return slices;
	}

	/**
	* Picks a random sequence of searchable matches from the specified pattern.
	*
	* @param matcher
	* @param searchLength - the max length within which the pattern will be searched
	* @param generator
	* @return The matched sample or null if no matches found.
	*/
	public static String pickRandomMatch(Matcher matcher, int searchLength, Random generator)
	{
		// find(0) resets the matcher. searchLength must exceed the first match's start, or nextInt
		// rejects the bound.
		if (!matcher.find(0))
			return null; // nothing found in this sample

		List<String> matches = new ArrayList<String>(21);
		int start, lastEnd;
		int consecutive;

		// a pass to put together some useful corpus data for the best random selection possible
		// the downside is that the search is a tiny bit more exhaustive
		//
		start = matcher.start(); // start is the beginning of the search
		lastEnd = 0;

		// number of times to try doing a match window
		// the more consecutive matches found in a try, the higher the odds of a ready match
		for (int count = 0; count < 3; ++count)
		{
			// Three random probes. Each collects the hit, up to three following matches and,
			// below, up to three matches before it.
			if (matcher.find(start + generator.nextInt(searchLength - start))) { // advance to a random point again within the search window
				matches.add(matcher.group());

				int center = matcher.start();
				int offset;

				// forwards from the midpoint for a bit
				for (offset = 0; offset < 3 && matcher.find(); ++offset)
				{
					matches.add(matcher.group());
					lastEnd = matcher.start();
				}

				// backwards a bit, to establish a good rough sample of what this is about.  for example, if we're looking
				// for a a, b or something in a c d e f list, this could very well add c d e, or maybe d e f
				// c d e are better because the user can see b sooner, but there's no guarantee either
				int z = center - ((lastEnd - center)); // how far we went forwards, backwards
				if (z > start && matcher.find(z)) {
					if (matcher.start() < center) {
						matches.add(matcher.group());

						// take a few more matches before the midpoint
						for (offset = 0; offset < 2 && matcher.find() && matcher.start() < center; ++offset)
						{
							matches.add(matcher.group());
						}
					}
				}
			}
		}

		// Reached only when every random probe found nothing past its point. The first match and
		// up to two after it are used instead.
		if (matches.size() == 0) {
			// not enough?  go back to the beginning for it, walk down the line.
			matcher.find(start);
			matches.add(matcher.group());

			for (consecutive = 0; consecutive < 2; ++consecutive)
			{
				if (matcher.find())
					matches.add(matcher.group());
			}
		}

		// Uniform over the collected list, so a match collected more than once is more likely to
		// be picked.
		return matches.get(generator.nextInt(matches.size()));
	}

	/**
	 * Converts a long to an int, or throws an IllegalArgumentException if the conversion
	 * can't be completed exactly. This method does not perform any truncation (or other
	 * actions) if the long is outside the range of values an integer can represent. If
	 * truncation or clipping is desired, just use (int) ;).
	 */
	public static int toIntChecked(long l)
	{
		if (l < Integer.MIN_VALUE || l > Integer.MAX_VALUE)
			throw new IllegalArgumentException(l + " cannot be cast to int without changing its value.");

		return (int)l;
	}

	/**
	 * Removes the time info from a UTC date
	 */
	public static long truncateToDay(long utcDate)
	{
		// 86400000 ms still fits in int arithmetic. For negative values, division truncates toward
		// zero, giving the following midnight.
		long dayMillis = 24 * 60 * 60 * 1000;
		return (utcDate / dayMillis) * dayMillis;
	}

	/**
	 * Returns the minute of the UTC date
	 */
	public static short minuteOfDay(long date)
	{
		// 0 to 1439 for non-negative dates, e.g. 90061000 ms gives 3661000 / 60000 = 61.
		return (short) ((date - truncateToDay(date)) / 60000);
	}
}
