/*
 * Checks, through JUnit 3 test methods, how Version parses strings, tests equality, orders itself,
 * sorts and prints itself. Each test builds its own Version values, either with Version.parse or
 * with the one-, two- and three-argument constructors. It then asserts on the getters, equals,
 * compareTo or toString, so no state is shared and the tests can run in any order. Parsing tests
 * expect missing parts to read as zero, null to raise NullPointerException and bad text to raise
 * VersionFormatException.
 */
package com.dalnonex.common.misc.utest;

import com.dalnonex.common.misc.Version;
import com.dalnonex.common.misc.VersionFormatException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import junit.framework.TestCase;

/**
 * JUnit 3 finds and runs each public void method whose name starts with "test" by reflection, so a
 * new check only needs that naming.
 */
public class VersionNumberUnitTest extends TestCase
{
    //VERIFY PARSING
 
	public void testParseVersionMajorOnly()
	{
		// Only one part is given, so the checks below expect the minor and patch values to default
		// to 0.
		Version	version = Version.parse( "4" );
        
		assertEquals( "Incorrect major version number.", 4, version.getMajor() );
		assertEquals( "Incorrect minor version number.", 0, version.getMinor() );
		// The "revision" in the message is the value read through getPatch, the third
		// dot-separated part.
		assertEquals( "Incorrect revision number.", 0, version.getPatch() );
    }
    
	public void testParseVersionMajorAndMinor()
	{
		Version	version = Version.parse( "4.2" );

		assertEquals( "Incorrect major version number.", 4, version.getMajor() );
		assertEquals( "Incorrect minor version number.", 2, version.getMinor() );
		assertEquals( "Incorrect revision number.", 0, version.getPatch() );
    }

	public void testParseVersionMajorAndMinorAndRevision()
	{
		Version	version = Version.parse( "4.2.3" );
        assertEquals( "Incorrect major version number.", 4, version.getMajor() );
		assertEquals( "Incorrect minor version number.", 2, version.getMinor() );
		assertEquals( "Incorrect revision number.", 3, version.getPatch() );
    }

	public void testParseVersionNull()
	{
		try
		{
			// The catch block is empty, so the test passes only when parse throws
			// NullPointerException or a subtype; if nothing is thrown, fail reports it, and any
			// other exception escapes as a test error.
			Version.parse( null );
			fail( "Should not be able to parse a null value." );
		}
		catch ( NullPointerException e )
		{
		}
    }

	public void testParseVersionNonNumeric()
	{
		try
		{
			// Same pattern as the null case, but here the expected failure is
			// VersionFormatException.
			Version.parse( "a" );
			fail( "Should not be able to parse a non-numeric value." );
		}
		catch ( VersionFormatException e )
		{
		}
    }

	public void testParseVersionTooManyDecimals()
	{
		try
		{
			// "4.2.3" with two dots parses above, so the case pinned here is a fourth part being
			// rejected.
			Version.parse( "1.2.3.4" );
			fail( "Should not be able to parse a value with more than one decimal point." );
		}
		catch ( VersionFormatException e )
		{
		}
    }

	//VERIFY EQUALS
 
	public void testEqualsMajorOnly()
	{
		Version	version1 = new Version( 4 );
		Version	version2 = new Version( 4 );
		Version	version3 = new Version( 5 );

		// This is reflexivity; the pairs of asserts that follow check symmetry by calling equals
		// in both directions.
		assertTrue( "An object should always be equal to itself.", version1.equals( version1 ) );

		assertTrue( "VersionNumber objects with the same major version should be equal.", version1.equals( version2 ) );
		assertTrue( "VersionNumber objects with the same major version should be equal.", version2.equals( version1 ) );

		assertFalse( "VersionNumber objects with different major versions should not be equal.", version1.equals( version3 ) );
		assertFalse( "VersionNumber objects with different major versions should not be equal.", version3.equals( version1 ) );
    }

	public void testEqualsMajorAndMinor()
	{
		Version	version1 = new Version( 4, 5 );
		Version	version2 = new Version( 4, 5 );
		Version	version3 = new Version( 4, 6 );

		assertTrue( "An object should always be equal to itself.", version1.equals( version1 ) );

		assertTrue( "VersionNumber objects with the same major and minor versions should be equal.", version1.equals( version2 ) );
		assertTrue( "VersionNumber objects with the same major and minor versions should be equal.", version2.equals( version1 ) );

		// These two versions share a major and differ only in the minor part, so a minor mismatch
		// alone must break equality.
		assertFalse( "VersionNumber objects with different major and minor versions should not be equal.", version1.equals( version3 ) );
		assertFalse( "VersionNumber objects with different major and minor versions should not be equal.", version3.equals( version1 ) );
    }

	public void testEqualsMajorAndMinorAndRevision()
	{
		Version	version1 = new Version( 4, 5, 6 );
		Version	version2 = new Version( 4, 5, 6 );
		Version	version3 = new Version( 4, 5, 7 );

		assertTrue( "An object should always be equal to itself.", version1.equals( version1 ) );

		assertTrue( "VersionNumber objects with the same values should be equal.", version1.equals( version2 ) );
		assertTrue( "VersionNumber objects with the same values should be equal.", version2.equals( version1 ) );

		assertFalse( "VersionNumber objects with different values should not be equal.", version1.equals( version3 ) );
		assertFalse( "VersionNumber objects with different values should not be equal.", version3.equals( version1 ) );
    }

	//VERIFY COMPARISON
 
	public void testCompareToMajorOnly()
	{
		Version	version1 = new Version( 4 );
		Version	version2 = new Version( 4 );
		Version	version3 = new Version( 5 );
		Version	version4 = new Version( 4, 0 );
		Version	version5 = new Version( 4, 1 );
		Version	version6 = new Version( 4, 0, 0 );
		Version	version7 = new Version( 4, 0, 1 );

		// The expected values are exactly -1, 0 and 1, not just their signs, so a compareTo that
		// returns other negative or positive numbers fails these asserts.
		assertEquals( "An object should always be equal to itself.", 0, version1.compareTo( version1 ) );

		assertEquals( "VersionNumber objects with the same major version should be equal.", 0, version1.compareTo( version2 ) );
		assertEquals( "VersionNumber objects with the same major version should be equal.", 0, version2.compareTo( version1 ) );

		assertEquals( "Version 4 should be less than version 5", -1, version1.compareTo( version3 ) );
		assertEquals( "Version 5 should be greater than version 4", 1, version3.compareTo( version1 ) );

		// Versions 4 and 4.0 must compare as 0, so a minor part that was never given has to
		// compare like an explicit 0.
		assertEquals( "Version 4 should be equal to version 4.0", 0, version1.compareTo( version4 ) );
		assertEquals( "Version 4.0 should be equal to version 4", 0, version4.compareTo( version1 ) );

		assertEquals( "Version 4 should be less than version 4.1", -1, version1.compareTo( version5 ) );
		assertEquals( "Version 4.1 should be greater than version 4", 1, version5.compareTo( version1 ) );

		assertEquals( "Version 4 should be equal to version 4.0.0", 0, version1.compareTo( version6 ) );
		assertEquals( "Version 4.0.0 should be equal to version 4", 0, version6.compareTo( version1 ) );

		// For 4 against 4.0.1, the majors and minors tie and the patch decides: 0 < 1 gives -1.
		assertEquals( "Version 4 should be less than version 4.0.1", -1, version1.compareTo( version7 ) );
		assertEquals( "Version 4.0.1 should be greater than version 4", 1, version7.compareTo( version1 ) );
    }

	public void testCompareToMajorAndMinor()
	{
		Version	version1 = new Version( 4, 4 );
		Version	version2 = new Version( 4, 4 );
		Version	version3 = new Version( 4, 5 );

		assertEquals( "An object should always be equal to itself.", 0, version1.compareTo( version1 ) );

		assertEquals( "VersionNumber objects with the same major version should be equal.", 0, version1.compareTo( version2 ) );
		assertEquals( "VersionNumber objects with the same major version should be equal.", 0, version2.compareTo( version1 ) );

		assertEquals( "Version 4.4 should be less than version 4.5", -1, version1.compareTo( version3 ) );
		assertEquals( "Version 4.5 should be greater than version 4.4", 1, version3.compareTo( version1 ) );
    }

	public void testCompareToMajorAndMinorAndRevision()
	{
		Version	version1 = new Version( 4, 4, 4 );
		Version	version2 = new Version( 4, 4, 4 );
		Version	version3 = new Version( 4, 4, 5 );

		assertEquals( "An object should always be equal to itself.", 0, version1.compareTo( version1 ) );

		assertEquals( "VersionNumber objects with the same major version should be equal.", 0, version1.compareTo( version2 ) );
		assertEquals( "VersionNumber objects with the same major version should be equal.", 0, version2.compareTo( version1 ) );

		// Only the patch differs here (4 against 5), so the result depends on the third part
		// alone.
		assertEquals( "Version 4.4.4 should be less than version 5", -1, version1.compareTo( version3 ) );
		assertEquals( "Version 4.4.5 should be greater than version 4", 1, version3.compareTo( version1 ) );
    }

	//VERIFY SORTING
 
	public void testSort()
	{
        // This list is the expected ascending order; for example, 0.0.1 comes before 0.1 because
        // the minor values (0 < 1) decide before the patch is looked at.
        List<Version>	sortedVersionList = Arrays.asList(
            new Version( 0 ),
            new Version( 0, 0, 1 ),
            new Version( 0, 1 ),
            new Version( 1 ),
            new Version( 1, 1 ),
            new Version( 1, 1, 1 ),
            new Version( 1, 2 ),
            new Version( 2 ),
            new Version( 3 )
        );
		// Shuffling works on a copy so that the expected list, backed by the Arrays.asList array,
		// keeps its order for the final comparison.
		List<Version>   shuffledVersionList = new ArrayList<Version>( sortedVersionList );
		
        int shuffleCount = 10;
        
		// The shuffles are random, so a run can end already sorted; the assertion still holds,
		// only with weaker coverage.
		for ( int shuffleIndex = 0; shuffleIndex < shuffleCount; shuffleIndex++ )
        {
			Collections.shuffle( shuffledVersionList );
        }

		// Collections.sort orders the list through Version's natural ordering, that is, its
		// compareTo.
		Collections.sort( shuffledVersionList );

		// Arrays.equals compares the elements pairwise with equals, so this check depends on both
		// the sort order and Version.equals.
		assertTrue( "Shuffled-then-sorted order is incorrect.", Arrays.equals( sortedVersionList.toArray(), shuffledVersionList.toArray() ) );
    }

	//VERIFY TOSTRING
 
	public void testToString()
	{
		// A major-only version is expected to print as "4.0", with the minor shown and no patch
		// part.
		assertEquals( "Incorrect toString() result.", "4.0", new Version( 4 ).toString() );
		assertEquals( "Incorrect toString() result.", "4.5", new Version( 4, 5 ).toString() );
		assertEquals( "Incorrect toString() result.", "4.5.6", new Version( 4, 5, 6 ).toString() );
    }
}
