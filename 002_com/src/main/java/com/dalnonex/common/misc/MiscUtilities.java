package com.dalnonex.common.misc;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.regex.Matcher;

/** Miscellaneous utility class. */

public final class MiscUtilities implements Serializable {
  private static final long serialVersionUID = 1L;

  /**
   * Zipper together the elements of two arrays.  During the
   * combination, values in the targetIndices array determine the
   * indices that are skipped in the output array while the elements
   * of the original array are copied into it.
   *
   * @param originalValues is the array whose elements are copied.
   * @param outputValues is an array that contains some output values
   * and NULL values which are presumably to be filled in by
   * elements from the originalValues array.
   * @param targetIndices is an array of indices describing which
   * positions of the output array are left untouched.
   *
   * @return the outputValues array (passed in as a parameter) with
   * the values from the original array inserted into it.
   */
  public static Object[] spliceArrays(Object[] originalValues, Object[]
				      outputValues, int[] targetIndices) {
    // srcOffset counts elements taken from originalValues; each is written at srcOffset plus the
    // number of skipped indices passed so far. Example: targetIndices {1,3} and output length 5
    // put original[0] at 0, original[1] at 2 and original[2] at 4.
    int srcOffset = 0, destOffset = 0;
    // targetIndices must be ascending and within outputValues.
    for (int i = 0; i < targetIndices.length; i++) {
      // how many to copy before the next index...
      int len = targetIndices[i] - (srcOffset + i);
      System.arraycopy(originalValues, srcOffset, outputValues, srcOffset + i,
		       len);
      srcOffset += len;
    }
    // The tail copy runs only when positions remain after the last skipped index, and it fills all
    // of them.
    if (srcOffset + targetIndices.length != outputValues.length) {
      System.arraycopy(originalValues, srcOffset,
		       outputValues, srcOffset + targetIndices.length,
		       outputValues.length - srcOffset - targetIndices.length);
    }
		
    return outputValues;
  }
	
  /**
   * This method returns a a random match from the provided matcher.
   * It uses the randomizer object provided and it returns null if no
   * matches are found.
   * 
   * @param matcher The matcher instance to use for searching.
   * @param length the length of the buffer being searched.
   * @param randomizer a {@link Random} number generator.
   * @return a random String from the matcher.
   */
  public static String pickRandomMatch(Matcher matcher, int length,
				       Random randomizer) {
    // find(int) resets the matcher first; with no match anywhere the method returns null.
    if (!matcher.find(0))
      return null;
    // found matches are segregated into ranges.  Each range is
    // defined by a large gap of character between the end and the
    // start of a number matching string.
    List<String> matchingStrings = new ArrayList<String>(21);
    // fromIndex is the first match start; random offsets are drawn from [fromIndex, length), so
    // length must exceed it or nextInt rejects the bound.
    int fromIndex = matcher.start(), matchedIndex = 0;
    // try up to three times to find a good matching range
    int toIndex = length;
    // the idea is to look for number-like strings within a random
    // range in the data buffer.
    for (int i = 0; i < 3; i++) {
      // index to start looking for next set of quasi numbers
      int offset = fromIndex + randomizer.nextInt(toIndex - fromIndex);
      // check if we can find a number like string
      if (matcher.find(offset)) {
	// Each of the three attempts takes the match at or after the random offset plus up to three
	// matches following it.
	matchingStrings.add(matcher.group());
	int index = matcher.start();
	// try to add the next to number-like strings, by only have
	// some number-like content between them...
	for (int j = 0; j < 3; j++) {
	  if (matcher.find()) {
	    matchingStrings.add(matcher.group());
	    matchedIndex = matcher.start();
	  } else {
	    break;
	  }
	}
	// try to find some number matching strings before the current
	// number-like string. The idea here is to try to catch some of
	// the number matching strings that a normal searching would 
	// we miss on account of the matcher starting at offset and
	// searching forward from there.  Under the assumption that the
	// number like strings are more or less randomly distributed in
	// the block, this should not produce any significant bias in
	// a sample.
	// the next index is chosen using the size of the gap needed
	// to go from the start of the second range to the end of the
	// second range and adding it to the first range index.
	offset = index - (matchedIndex - index);
	// The backward offset mirrors the forward span: index 100 with a last forward match at 130
	// gives offset 70. Only matches starting before index are added, so forward matches are not
	// repeated.
	if (offset > fromIndex && matcher.find(offset)) {
	  if (matcher.start() < index) {
	    matchingStrings.add(matcher.group());
	    for (int j = 0; j < 2; j++) {
	      if (matcher.find() && matcher.start() < index)
		matchingStrings.add(matcher.group());
	      else
		break;
	    }
	  }
	}
      }
    }
		
    // fall back to the first matches, up to three of them
    if (matchingStrings.size() == 0) {
      // fromIndex is known to hold a match, so group() is valid and the list is never empty when
      // the random pick is made.
      matcher.find(fromIndex);
      matchingStrings.add(matcher.group());
      for (int j = 0; j < 2; j++) {
	if (matcher.find())
	  matchingStrings.add(matcher.group());
      }
    }
		
    // return a random element from the inclosed matching ranges
    return matchingStrings.get(randomizer.nextInt(matchingStrings.size()));
  }
	
  /** Casts a long to an int if the long does not exceed the bounds
   * of an int.
   *
   * @param longValue is a long integer value.
   *
   * @return an int value equivalent to longValue.
   *
   * @throws IllegalArgumentException if the long value exceeds the
   * bounds of an integer.
   */
  public static int toInt(long longValue) {
    // Values exactly at Integer.MIN_VALUE or MAX_VALUE pass; the cast below then cannot change the
    // value.
    if (longValue < Integer.MIN_VALUE || longValue > Integer.MAX_VALUE) {
      throw new IllegalArgumentException
        (longValue + " cannot be cast to int without "
                   + "changing its value.");
    }
    return (int) longValue;
  }

  /**
   * Returns the start of day for the timestamp provided as a long UTC value.
   * 
   * @param timestamp is the timestamp for which to compute the start of
   * day.
   * @return the timestamp corresponding to the start of day.
   */
  public static long startOfDay(final long timestamp) {
      final long millisecondsPerDay = 24l * 60 * 60 * 1000;
      // Division truncates to a multiple of a UTC day: 90,000,000 gives 86,400,000. Negative
      // timestamps truncate toward zero, not back to the earlier midnight.
      return timestamp / millisecondsPerDay * millisecondsPerDay;
  }

  /**
   * Returns the number of minutes since the start of day for the timestamp
   * provided as a long UTC value.
   * 
   * @param timestamp is the timestamp for which to compute the start of
   * day.
   * @return the minutes since start of day corresponding to the input timestamp.
   */
  public static short minuteOfDay(final long timestamp) {
      // The result is 0..1439 for non-negative timestamps, which fits a short: 90,000,000 gives
      // 60. Negative timestamps give a negative minute count.
      return (short) ((timestamp - startOfDay(timestamp)) / (1000 * 60));
  }

  /** Private constructor prevents instantiation of this class.
   */
  private MiscUtilities() {}
}
