/*
 * Checks MiscUtils helpers against fixed expectations: filling gaps in a partly filled array,
 * picking a seeded pseudo-random regex match from a long char array, and splitting a millisecond
 * timestamp into its day start and minute of day.
 */
package com.dalnonex.common.misc.utest;

import com.dalnonex.common.misc.MiscUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import junit.framework.TestCase;

public class AlgorithmUtilsTest extends TestCase
{

	public void testMerge()
	{
		Character[] arrbase = { 'a', 'b', 'c', 'd', 'e', 'f', 'g', 'h', 'i', 'j', 'k', 'l', 'm' };
		int [] places = { 0, 3, 7 };
		// Slots listed in places are pre-filled in expected, and the asserted result shows
		// arrbase's letters filling the remaining slots in order; for example, places 0, 3, 7 give
		// x a b y c d e z f.
		Character[] expected = new Character[arrbase.length + places.length];
		expected[places[0]] = 'x';
		expected[places[1]] = 'y';
		expected[places[2]] = 'z';
		// Comparing Arrays.toString output lets a char[] literal match the Character[] result,
		// because both print as [x, a, b, ...].
		assertEquals( Arrays.toString( new char[] { 'x','a','b','y','c','d','e','z','f','g','h','i','j','k','l','m' } ), Arrays.toString( MiscUtils.copyExcluding(arrbase, expected, places) ));

		places = new int [] { 2, 3, 15 };
		expected = new Character[arrbase.length + places.length];
		expected[places[0]] = 'x';
		expected[places[1]] = 'y';
		expected[places[2]] = 'z';
		assertEquals( Arrays.toString( new char[] { 'a','b','x','y','c','d','e','f','g','h','i','j','k','l','m','z' } ), Arrays.toString(MiscUtils.copyExcluding(arrbase, expected, places)));

		// Adjacent places (3, 4) and trailing places (17, 18) cover runs of inserted values and
		// values placed after the last base letter.
		places = new int [] { 0, 3,  4, 10, 17, 18 };
		expected = new Character[arrbase.length + places.length];
		expected[places[0]] = 'x';
		expected[places[1]] = 'y';
		expected[places[2]] = 'z';
		expected[places[3]] = '!';
		expected[places[4]] = '@';
		expected[places[5]] = '#';
		assertEquals( Arrays.toString( new char[] { 'x','a','b','y','z','c','d','e','f','g','!','h','i','j','k','l','m', '@', '#' } ), Arrays.toString(MiscUtils.copyExcluding(arrbase, expected, places)));
 	}
	
	public void testProbingPseudoRandomMatch()
	{
		final Random random = new Random(1); // repeatable sequence
		// The same Random drives both array generation and every pickRandomMatch call, so the
		// expected first characters below hold only while the number and order of draws stay
		// exactly as written.
		char[] largeArr = new char[100000];

		boolean transitionState = false;
		char nextVal = '!';
		for (int i = 0; i < largeArr.length; i++ )
		{
			// Non-x values cycle from '!' through ';' and then wrap back to '!'.
			if (nextVal > ';')
				nextVal = '!';
			
			if ( transitionState )
			{
				if ( random.nextInt(1) ==1 )
				{
					largeArr[i] = nextVal++;
				} 
				else
				{
					largeArr[i] = 'x';
				}
				
				if (random.nextInt(20) ==1 )
				{
					transitionState = false;
				}
			}
			else
			{
				if ( random.nextInt(10) ==1 )
				{
					largeArr[i] = nextVal++;
				} 
				else
				{
					largeArr[i] = 'x';
				}
				
				if (random.nextInt(10) ==1 )
				{
					transitionState = true;
				}

			}

			// Prints the array 200 characters per line for inspection; nothing asserts on this
			// output.
			if ( ( i % 200 ) == 0 )
				System.out.print( '\n' );

			System.out.print( largeArr[i] );
		}
		//========================== done setting up large pseudo random array
		Matcher m= Pattern.compile("[^x]").matcher(new String(largeArr));
		// ========================== done setting up the matcher

		final char[] startsWithList = new char[] { ')' , '!', '1', '#', '#', '(' , '\'', '#', '!' , '7' , '+' , '.' , '7' , '\"' , '.' , ';' , '1' , ';' , '-' , '!' };

		// Each call reuses matcher m. The timing is only printed, while the first character of
		// each returned match must equal its seeded entry in startsWithList.
		for ( int i = 0; i < 20; i++ ) 
		{
			final long start=System.currentTimeMillis();
			final String f = MiscUtils.pickRandomMatch(m,  largeArr.length, random );
			System.out.println("scan duration ms: " + (System.currentTimeMillis() - start));

			assertNotNull( f );
			assertEquals( startsWithList[i], f.charAt( 0 ) );
		}

		// ===== test the tail section of a small array
		final char[] smallArr = new char[] { '1','2','3','4','x','x','x','x','x','x','x','x','x','x','x','x','x','x','x','x','x','x','x','x','x','x','x','x','x' } ;
		// Only the first four characters match [^x]. Every pick from this array must therefore
		// come from them, and six calls on the same matcher check the seeded sequence.
		final Matcher smallMatcher= Pattern.compile("[^x]").matcher(new String(smallArr));

		String f = MiscUtils.pickRandomMatch(smallMatcher,  smallArr.length, random );
		assertNotNull( f );
		assertEquals( '2', f.charAt( 0 ) );

		f = MiscUtils.pickRandomMatch(smallMatcher,  smallArr.length, random );
		assertNotNull( f );
		assertEquals( '2', f.charAt( 0 ) );

		f = MiscUtils.pickRandomMatch(smallMatcher,  smallArr.length, random );
		assertNotNull( f );
		assertEquals( '3', f.charAt( 0 ) );

		f = MiscUtils.pickRandomMatch(smallMatcher,  smallArr.length, random );
		assertNotNull( f );
		assertEquals( '4', f.charAt( 0 ) );

		f = MiscUtils.pickRandomMatch(smallMatcher,  smallArr.length, random );
		assertNotNull( f );
		assertEquals( '4', f.charAt( 0 ) );

		f = MiscUtils.pickRandomMatch(smallMatcher,  smallArr.length, random );
		assertNotNull( f );
		assertEquals( '1', f.charAt( 0 ) );

		// ===== brute force search over the large array for comparison
		ArrayList<String> matched = new ArrayList<String>();
		final Matcher bruteMatcher= Pattern.compile("[^x]").matcher(new String(largeArr));
		final long start=System.currentTimeMillis();
		// The brute-force scan only counts matches and prints its time for comparison; no
		// assertion follows.
		while (bruteMatcher.find())
		{
			matched.add(bruteMatcher.group());
		}
		System.out.println("Brute force items: "+ matched.size() + " duration: "+ (System.currentTimeMillis() - start) );
	}

	public void testRoundTimestampToDay()
	{
		final long l= 1361572640862L; 									// Fri, 22 Feb 2013 22:37:20 GMT
		assertEquals( "22 Feb 2013 22:37:20 GMT", new java.util.Date(l).toGMTString() );
		assertEquals( "22 Feb 2013 00:00:00 GMT", new java.util.Date( MiscUtils.truncateToDay( l ) ).toGMTString() );
		// 1361491200000 is exactly 15758 days of 86,400,000 ms, and the input lies 81,440,862 ms
		// later, which is 22:37:20.862.
		assertEquals( 1361491200000L ,  MiscUtils.truncateToDay( l ) );
	}
	
	public void testMinuteOfDay()
	{
		// 81,440,862 ms since midnight divided by 60,000 is 1357.35, and the expected 1357 drops
		// the fraction.
		assertEquals( 1357 ,  MiscUtils.minuteOfDay( 1361572640862L ) ); // 22:37 GMT is minute 1357 of the day
	}

}
