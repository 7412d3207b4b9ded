/*
 * Tests Version parsing, equality, ordering, sorting and string form. The parse tests check that
 * missing parts default to zero and that bad input throws. The equality and compareTo tests build
 * versions with one, two or three numbers and compare them in both directions. The sort test
 * shuffles a list that starts in ascending order and expects Collections.sort to restore that
 * order. The toString tests check how many parts are printed.
 */
package com.dalnonex.common.misc.utest;

import com.dalnonex.common.misc.Version;
import com.dalnonex.common.misc.VersionNumberFormatException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import junit.framework.TestCase;

@SuppressWarnings("PMD.JUnitTestsShouldIncludeAssert")
public class VersionNumberUnitTest extends TestCase {

  /**
   * A bare major number parses with minor and patch left at zero.
   */
  public void testParseVersionMajorOnly() {
    Version versionNumber = Version.parse("4");
    assertEquals("Incorrect major version number.", 4, versionNumber.getMajor());
    assertEquals("Incorrect minor version number.", 0, versionNumber.getMinor());
    assertEquals("Incorrect revision number.", 0, versionNumber.getPatch());
  };
  
  /**
   * With two parts, the second one becomes the minor number and the patch stays zero.
   */
  public void testParseVersionMajorAndMinor() {
    Version versionNumber = Version.parse("4.2");
    assertEquals("Incorrect major version number.", 4, versionNumber.getMajor());
    assertEquals("Incorrect minor version number.", 2, versionNumber.getMinor());
    assertEquals("Incorrect revision number.", 0, versionNumber.getPatch());
  };
  
  /**
   * With all three parts given, 4.2.3 maps to major 4, minor 2 and patch 3.
   */
  public void testParseVersionMajorAndMinorAndRevision() {
    Version versionNumber = Version.parse("4.2.3");
    assertEquals("Incorrect major version number.", 4, versionNumber.getMajor());
    assertEquals("Incorrect minor version number.", 2, versionNumber.getMinor());
    assertEquals("Incorrect revision number.", 3, versionNumber.getPatch());
  };

  /**
   * A null string must raise NullPointerException. Only that type is caught, so any other
   * exception ends the test as an error.
   */
  public void testParseVersionNull() {
    try {
      Version.parse(null);
      // Reached only if parse returned normally, which is the failing case.
      fail("Should not be able to parse a null value.");
    } catch (NullPointerException e) {
      // if this occurs, then all is well.
    }
  };
  
  /**
   * Non-numeric text must raise VersionNumberFormatException.
   */
  public void testParseVersionNonNumeric() {
    try {
      Version.parse("a");
      fail("Should not be able to parse a non-numeric value.");
    } catch (VersionNumberFormatException e) {
      // Empty on purpose: catching the expected exception is the passing path.
      ;
    }
  };
  
  /**
   * Four dot-separated parts, one more than the three accepted above, must be rejected with
   * VersionNumberFormatException.
   */
  public void testParseVersionTooManyDecimals() {
    try {
      Version.parse("1.2.3.4");
      fail("Should not be able to parse a value with more than one decimal point.");
    } catch (VersionNumberFormatException e) {
      ;
    }
  };

  /**
   * Each pair is compared in both directions to check symmetry, and one object is compared with
   * itself to check reflexivity.
   */
  public void testEqualsMajorOnly() {
    Version versionNumber1 = new Version(4);
    Version versionNumber2 = new Version(4);
    Version versionNumber3 = new Version(5);

    assertTrue("An object should always be equal to itself.", versionNumber1.equals(versionNumber1));
    assertTrue("VersionNumber objects with the same major version should be equal.", versionNumber1.equals(versionNumber2));
    assertTrue("VersionNumber objects with the same major version should be equal.", versionNumber2.equals(versionNumber1));
    // Major numbers 4 and 5 differ, so the versions must be unequal in either direction.
    assertFalse("VersionNumber objects with different major versions should not be equal.", versionNumber1.equals(versionNumber3));
    assertFalse("VersionNumber objects with different major versions should not be equal.", versionNumber3.equals(versionNumber1));
  };

  /**
   * Only the minor number differs between versionNumber1 and versionNumber3, 5 against 6.
   */
  public void testEqualsMajorAndMinor() {
    Version versionNumber1 = new Version(4, 5);
    Version versionNumber2 = new Version(4, 5);
    Version versionNumber3 = new Version(4, 6);

    assertTrue("An object should always be equal to itself.", versionNumber1.equals(versionNumber1));
    assertTrue("VersionNumber objects with the same major and minor versions should be equal.", versionNumber1.equals(versionNumber2));
    assertTrue("VersionNumber objects with the same major and minor versions should be equal.", versionNumber2.equals(versionNumber1));
    assertFalse("VersionNumber objects with different major and minor versions should not be equal.", versionNumber1.equals(versionNumber3));
    assertFalse("VersionNumber objects with different major and minor versions should not be equal.", versionNumber3.equals(versionNumber1));
  };

  /**
   * Only the patch differs between versionNumber1 and versionNumber3, 6 against 7.
   */
  public void testEqualsMajorAndMinorAndRevision() {
    Version versionNumber1 = new Version(4, 5, 6);
    Version versionNumber2 = new Version(4, 5, 6);
    Version versionNumber3 = new Version(4, 5, 7);

    assertTrue("An object should always be equal to itself.", versionNumber1.equals(versionNumber1));
    assertTrue("VersionNumber objects with the same values should be equal.", versionNumber1.equals(versionNumber2));
    assertTrue("VersionNumber objects with the same values should be equal.", versionNumber2.equals(versionNumber1));
    assertFalse("VersionNumber objects with different values should not be equal.", versionNumber1.equals(versionNumber3));
    assertFalse("VersionNumber objects with different values should not be equal.", versionNumber3.equals(versionNumber1));
  };

  /**
   * assertEquals against -1 and 1 requires compareTo to return exactly those values, not just any
   * negative or positive number.
   */
  public void testCompareToMajorOnly() {
    Version versionNumber1 = new Version(4);
    Version versionNumber2 = new Version(4);
    Version versionNumber3 = new Version(5);
    // These versions test omitted parts: 4 must equal 4.0 and 4.0.0, while 4.1 and 4.0.1 must rank
    // above 4.
    Version versionNumber4 = new Version(4, 0);
    Version versionNumber5 = new Version(4, 1);
    Version versionNumber6 = new Version(4, 0, 0);
    Version versionNumber7 = new Version(4, 0, 1);

    assertEquals("An object should always be equal to itself.", 0, versionNumber1.compareTo(versionNumber1));
                 assertEquals("VersionNumber objects with the same major version should be equal.", 0, versionNumber1.compareTo(versionNumber2));
                 assertEquals("VersionNumber objects with the same major version should be equal.", 0, versionNumber2.compareTo(versionNumber1));
                 assertEquals("Version 4 should be less than version 5", -1, versionNumber1.compareTo(versionNumber3));
                 assertEquals("Version 5 should be greater than version 4", 1, versionNumber3.compareTo(versionNumber1));
                 // A missing minor number compares as zero, so 4 and 4.0 rank equal.
                 assertEquals("Version 4 should be equal to version 4.0", 0, versionNumber1.compareTo(versionNumber4));
                 assertEquals("Version 4.0 should be equal to version 4", 0, versionNumber4.compareTo(versionNumber1));
                 assertEquals("Version 4 should be less than version 4.1", -1, versionNumber1.compareTo(versionNumber5));
                 assertEquals("Version 4.1 should be greater than version 4", 1, versionNumber5.compareTo(versionNumber1));
                 assertEquals("Version 4 should be equal to version 4.0.0", 0, versionNumber1.compareTo(versionNumber6));
                 assertEquals("Version 4.0.0 should be equal to version 4", 0, versionNumber6.compareTo(versionNumber1));
                 // A patch of 1 on its own is enough to place 4.0.1 above 4.
                 assertEquals("Version 4 should be less than version 4.0.1", -1, versionNumber1.compareTo(versionNumber7));
                 assertEquals("Version 4.0.1 should be greater than version 4", 1, versionNumber7.compareTo(versionNumber1));
                 
  };

  public void testCompareToMajorAndMinor() {
    Version versionNumber1 = new Version(4, 4);
    Version versionNumber2 = new Version(4, 4);
    Version versionNumber3 = new Version(4, 5);

    assertEquals("An object should always be equal to itself.", 0, versionNumber1.compareTo(versionNumber1));
    assertEquals("VersionNumber objects with the same major version should be equal.", 0, versionNumber1.compareTo(versionNumber2));
    assertEquals("VersionNumber objects with the same major version should be equal.", 0, versionNumber2.compareTo(versionNumber1));
    // The major numbers match, so the minor decides, and 4 below 5 gives -1.
    assertEquals("Version 4.4 should be less than version 4.5", -1, versionNumber1.compareTo(versionNumber3));
    assertEquals("Version 4.5 should be greater than version 4.4", 1, versionNumber3.compareTo(versionNumber1));
  };

  public void testCompareToMajorAndMinorAndRevision() {
    Version versionNumber1 = new Version(4, 4, 4);
    Version versionNumber2 = new Version(4, 4, 4);
    Version versionNumber3 = new Version(4, 4, 5);

    assertEquals("An object should always be equal to itself.", 0, versionNumber1.compareTo(versionNumber1));
    assertEquals("VersionNumber objects with the same major version should be equal.", 0, versionNumber1.compareTo(versionNumber2));
    assertEquals("VersionNumber objects with the same major version should be equal.", 0, versionNumber2.compareTo(versionNumber1));
    // Only the patch differs, so 4.4.4 ranks below 4.4.5.
    assertEquals("Version 4.4.4 should be less than version 5", -1, versionNumber1.compareTo(versionNumber3));
    assertEquals("Version 4.4.5 should be greater than version 4", 1, versionNumber3.compareTo(versionNumber1));
  };

  public void testSort() {
    // Written in ascending order, this list serves as the expected result. 0.0.1 sorts before 0.1,
    // and 1.1.1 falls between 1.1 and 1.2.
    List<Version> list = Arrays.asList(
            new Version(0),
            new Version(0,0,1),
            new Version(0,1),
            new Version(1),
            new Version(1,1),
            new Version(1,1,1),
            new Version(1,2),
            new Version(2),
            new Version(3)
    );
    // Arrays.asList returns a fixed-size view backed by its array. Shuffling and sorting therefore
    // work on a separate ArrayList copy, which leaves list in its expected order.
    List<Version> shuffleList = new ArrayList<>(list);
    
    // Runs ten times, because count-- > 0 tests the old value from 10 down to 1. Each shuffle is
    // random, so the starting order differs from run to run.
    for (int count = 10 ; count-- > 0 ; ) {
      Collections.shuffle(shuffleList);
    }
    
    // Sorts by Version's natural order, which is its compareTo.
    Collections.sort(shuffleList);
   
    // Arrays.equals checks element by element with Version.equals, so both the order and equality
    // must come out right.
    assertTrue("Shuffled-then-sorted order is incorrect.", Arrays.equals(list.toArray(), shuffleList.toArray()));
  };
  
  public void testToString() {
    // A one-part version still prints a zero minor, so 4 becomes 4.0. A zero patch is left out, so
    // 4,5 prints as 4.5.
    assertEquals("Incorrect toString() result.", "4.0", new Version(4).toString());
    assertEquals("Incorrect toString() result.", "4.5", new Version(4,5).toString());
    assertEquals("Incorrect toString() result.", "4.5.6", new Version(4,5,6).toString());
  };
  
}
