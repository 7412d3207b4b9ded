/*
 * Tests MiscUtilities helpers with JUnit: splicing new elements into an array at given indices,
 * picking a pseudo-random regex match, and reducing a millisecond timestamp to its day start and
 * minute of day. In the random-match test, one Random seeded with 1 is shared by the string
 * generation and every pick. Adding, removing or reordering any draw therefore shifts all the
 * expected characters.
 */
package com.dalnonex.common.misc.utest;

import com.dalnonex.common.misc.MiscUtilities;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import junit.framework.TestCase;

public class AlgorithmUtilsTest extends TestCase
{
	public void testMerge()
	{
		final Character[] existingArray =
		{ 'a', 'b', 'c', 'd', 'e', 'f', 'g', 'h', 'i', 'j', 'k', 'l', 'm' };

		final int[] indexArray =
		{ 0, 3, 7 };

		// The target has room for every existing element plus one per index; only the indexed
		// slots are filled, and spliceArrays fills the null slots with existing elements in order,
		// e.g. indices 0, 3, 7 give x a b y c d e z f ...
		final Character[] newArray = new Character[existingArray.length + indexArray.length];

		newArray[indexArray[0]] = 'x';
		newArray[indexArray[1]] = 'y';
		newArray[indexArray[2]] = 'z';

		Object[] result = MiscUtilities.spliceArrays(existingArray, newArray, indexArray);
		assertEquals(
				Arrays.toString(new char[]
				{ 'x', 'a', 'b', 'y', 'c', 'd', 'e', 'z', 'f', 'g', 'h', 'i', 'j', 'k', 'l', 'm' }),
				Arrays.toString(result));

		// Index 15 is the last slot of the 16-element result, so 'z' lands after every existing
		// element.
		final int[] indexArray2 =
		{ 2, 3, 15 };

		final Character[] newArray2 = new Character[existingArray.length + indexArray2.length];

		newArray2[indexArray2[0]] = 'x';
		newArray2[indexArray2[1]] = 'y';
		newArray2[indexArray2[2]] = 'z';

		result = MiscUtilities.spliceArrays(existingArray, newArray2, indexArray2);
		assertEquals(
				Arrays.toString(new char[]
				{ 'a', 'b', 'x', 'y', 'c', 'd', 'e', 'f', 'g', 'h', 'i', 'j', 'k', 'l', 'm', 'z' }),
				Arrays.toString(result));

		// Adjacent indices 3, 4 and 17, 18 check runs of inserted elements: 13 + 6 = 19 slots, so
		// '@' and '#' take the last two after 'm'.
		final int[] indexArray3 =
		{ 0, 3, 4, 10, 17, 18 };

		final Character[] newArray3 = new Character[existingArray.length + indexArray3.length];

		newArray3[indexArray3[0]] = 'x';
		newArray3[indexArray3[1]] = 'y';
		newArray3[indexArray3[2]] = 'z';
		newArray3[indexArray3[3]] = '!';
		newArray3[indexArray3[4]] = '@';
		newArray3[indexArray3[5]] = '#';

		result = MiscUtilities.spliceArrays(existingArray, newArray3, indexArray3);
		assertEquals(
				Arrays.toString(new char[]
				{ 'x', 'a', 'b', 'y', 'z', 'c', 'd', 'e', 'f', 'g', '!', 'h', 'i', 'j', 'k', 'l',
						'm', '@', '#' }),
				Arrays.toString(result));

	}

	public void testProbingPseudoRandomMatch()
	{
		final Random random = new Random(1);
		final char arr[] = new char[100000];
		char nextChar = '!';
		boolean add = false;

		for (int i = 0; i < arr.length; i++)
		{
			// Written characters cycle from '!' through ';' and then wrap.
			if (nextChar > ';')
				nextChar = '!';

			if (!add)
			{
				if (random.nextInt(10) == 1)
					arr[i] = nextChar++;
				else
					arr[i] = 'x';

				if (random.nextInt(10) == 1)
					add = true;
			}
			else
			{
				// nextInt(1) returns 0, so every position written in this state is 'x'; the state
				// ends on a 1-in-20 draw.
				if (random.nextInt(1) == 1)
					arr[i] = nextChar++;
				else
					arr[i] = 'x';

				if (random.nextInt(20) == 1)
					add = false;
			}

			if (i % 200 == 0)
				System.out.print('\n');

			System.out.print(arr[i]);
		}

		// Matches each character that is not 'x', i.e. only characters taken from nextChar.
		final Matcher m = Pattern.compile("[^x]").matcher(new String(arr));

		// Expected first characters of the 20 successive picks, fixed by the seeded sequence.
		final char[] mis = new char[]
		{ ')', '!', '1', '#', '#', '(', '\'', '#', '!', '7', '+', '.', '7', '"', '.', ';', '1', ';', '-', '!' };

		String found;
		for (int i = 0; i < 20; i++)
		{
			final long t = System.currentTimeMillis();
			found = MiscUtilities.pickRandomMatch(m, arr.length, random);
			System.out.println("scan duration ms: " + (System.currentTimeMillis() - t));

			assertNotNull(found);
			assertEquals(mis[i], found.charAt(0));
		}

		// Only the first four of these 29 characters match; the same matcher m2 is reused for the
		// six picks below.
		final char[] arrList = new char[]
		{ '1', '2', '3', '4', 'x', 'x', 'x', 'x', 'x', 'x', 'x', 'x', 'x', 'x', 'x', 'x', 'x', 'x', 'x', 'x', 'x', 'x',
				'x', 'x', 'x', 'x', 'x', 'x', 'x' };

		final Matcher m2 = Pattern.compile("[^x]").matcher(new String(arrList));

		found = MiscUtilities.pickRandomMatch(m2, arrList.length, random);
		assertNotNull(found);
		assertEquals('2', found.charAt(0));

		found = MiscUtilities.pickRandomMatch(m2, arrList.length, random);
		assertNotNull(found);
		assertEquals('2', found.charAt(0));

		found = MiscUtilities.pickRandomMatch(m2, arrList.length, random);
		assertNotNull(found);
		assertEquals('3', found.charAt(0));

		found = MiscUtilities.pickRandomMatch(m2, arrList.length, random);
		assertNotNull(found);
		assertEquals('4', found.charAt(0));

		found = MiscUtilities.pickRandomMatch(m2, arrList.length, random);
		assertNotNull(found);
		assertEquals('4', found.charAt(0));

		found = MiscUtilities.pickRandomMatch(m2, arrList.length, random);
		assertNotNull(found);
		assertEquals('1', found.charAt(0));

		// Full scan of every match, printed with its duration for comparison; nothing is asserted.
		final ArrayList<String> items = new ArrayList<String>();
		final Matcher m3 = Pattern.compile("[^x]").matcher(new String(arr));
		final long t = System.currentTimeMillis();

		while (m3.find())
			items.add(m3.group());

		System.out.println("Brute force items: " + items.size() + " duration: " + (System.currentTimeMillis() - t));
	}

	public void testRoundTimestampToDay()
	{
		// Fixed instant 22 Feb 2013 22:37:20.862 GMT.
		final long now = 1361572640862L;

		assertEquals("22 Feb 2013 22:37:20 GMT", new Date(now).toGMTString());
		assertEquals("22 Feb 2013 00:00:00 GMT", new Date(MiscUtilities.startOfDay(now)).toGMTString());
		// Day start is 15758 × 86,400,000 ms, i.e. 81,440,862 ms earlier than now.
		assertEquals(1361491200000L, MiscUtilities.startOfDay(now));
	}

	public void testMinuteOfDay()
	{
		final long now = 1361572640862L;

		// 22:37 GMT is 22 × 60 + 37 = 1357 minutes after midnight.
		assertEquals(1357, MiscUtilities.minuteOfDay(now));
	}
}
