/*
 * Exercises ObjectUtils.extractSubstrings through JUnit 3 test methods. Each method passes inputs
 * to checkExtraction, which calls the method, prints the expected and actual arrays with
 * describeArray, and fails on any mismatch. The expected arrays set the contract: a start marker
 * yields the text after each occurrence, an end marker yields the prefix before each occurrence,
 * and the two together yield the text from a start to the next end. A length either caps the input
 * or fixes how many characters follow a start. The fifth argument, passed as includeMarkers, is
 * expected to choose between all matches (true) and only the first (false), and no match gives
 * null rather than an empty array.
 */
package com.dalnonex.common.misc.utest;

import com.dalnonex.common.exceptions.CommonException;
import com.dalnonex.common.misc.ObjectUtils;

import java.util.Arrays;

import junit.framework.TestCase;

/**
 * Tests ObjectUtils.extractSubstrings().
 */
public class ExtractSubstringsViaMarkers extends TestCase
{
  public ExtractSubstringsViaMarkers()
  {
  }

  // ===== Tests ==============================================================

  /**
   * Verify that invalid parameter combinations generate exceptions.
   */
  public void test_01_Errors()
    throws Exception
  {
    System.out.println(getName()+" started.");

    // Each try block passes only if the call throws a CommonException with this exact message ID.
    // If the call returns, fail() throws an AssertionFailedError, which the CommonException catch
    // does not intercept, so the test fails with that message.
    try {
      ObjectUtils.extractSubstrings(
        "stringToSearch", "startMarker", "endMarker", 100, false
      );
      fail("Both end marker and length shouldn't be allowed.");
    }
    catch (CommonException e) {
      System.out.println("Got exception: "+e.toString());
      // The ID is checked for null first, so an exception without an ID reaches the else branch
      // and fails rather than throwing a NullPointerException.
      if ( ( e.getMessageID() != null ) &&
           ( e.getMessageID().equals(
                              "CommonException.ExtractViaMarkers.EndAndLength"
            ) ) ) {
        System.out.println("This is the expected exception.");
      }
      else fail("Didn't get expected exception.");
    }

    // A zero length with no end marker is expected to be rejected outright, not to produce empty
    // strings.
    try {
      ObjectUtils.extractSubstrings(
        "stringToSearch", "startMarker", null, 0, false
      );
      fail("Length==0 shouldn't be allowed.");
    }
    catch (CommonException e) {
      System.out.println("Got exception: "+e.toString());
      if ( ( e.getMessageID() != null ) &&
           ( e.getMessageID().equals(
                              "CommonException.ExtractViaMarkers.InvalidLength"
            ) ) ) {
        System.out.println("This is the expected exception.");
      }
      else fail("Didn't get expected exception.");
    }

    System.out.println(getName()+" completed.");
  }

  /**
   * Verify that when no params are provided, the input string is returned
   * as a single element array when non-null.  Null is returned for a null
   * input string.
   */
  public void test_02_NoParams()
    throws Exception
  {
    System.out.println(getName()+" started.");

    String input = "abcdefghijklmnopqrstuvwxyz";

    // With no markers and no length, the whole input comes back as a one-element array. A null
    // input gives null under either setting of the fifth argument.
    checkExtraction(input, null, null, null, false, new String[] { input } );
    checkExtraction(null, null, null, null, false, null);
    checkExtraction(null, null, null, null,  true, null);

    System.out.println(getName()+" completed.");
  }

  /**
   * Verify end marker only behavior.
   */
  public void test_03_EndOnly()
    throws Exception
  {
    System.out.println(getName()+" started.");

    String input = "aaaxxxbbbxxxcccxxxddd";
    String[] output = new String[] {"aaa",
                                    "aaaxxxbbb",
                                    "aaaxxxbbbxxxccc",
    };
    // Each end-marker occurrence yields the text from the start of the input up to that
    // occurrence, so earlier markers reappear in later results. For example, the third "xxx" at
    // index 15 gives "aaaxxxbbbxxxccc". The trailing "ddd" after the last marker is never
    // returned.
    checkExtraction(input, null, "xxx", null, true, output);
    checkExtraction(input, null, "xxx", null, false, new String[] {"aaa"});

    input = "aaaxxxbbbxxxcccxxx";
    output = new String[] {"aaa",
                           "aaaxxxbbb",
                           "aaaxxxbbbxxxccc",
    };
    // Ending the input with the marker gives the same three prefixes. An absent end marker ("yyy")
    // gives null.
    checkExtraction(input, null, "xxx", null,  true, output);
    checkExtraction(input, null, "yyy", null,  true, null);
    checkExtraction(input, null, "yyy", null, false, null);

    checkExtraction(null, null, "a", null,  true, null);
    checkExtraction(null, null, "a", null, false, null);

    // "58" is found at index 2 of "3058", leaving the prefix "30".
    checkExtraction("3058", null, "58", null, false, new String[] {"30"});

    System.out.println(getName()+" completed.");
  }

  /**
   * Verify start marker only behavior.
   */
  public void test_04_StartOnly()
    throws Exception
  {
    System.out.println(getName()+" started.");

    String input = "aaaxxxbbbxxxcccxxxddd";
    String[] output = new String[] {"bbbxxxcccxxxddd",
                                    "cccxxxddd",
                                    "ddd",
    };
    // Each start-marker occurrence yields everything after it to the end of the input. Occurrences
    // at 3, 9 and 15 give the suffixes beginning at 6, 12 and 18.
    checkExtraction(input, "xxx", null, null,  true, output);
    checkExtraction(input, "xxx", null, null, false, new String[] {"bbbxxxcccxxxddd"});

    input = "aaaxxxbbbxxxcccxxx";
    output = new String[] {"bbbxxxcccxxx",
                           "cccxxx",
                           "",
    };
    // A start marker that ends the input still yields a trailing empty string.
    checkExtraction(input, "xxx", null, null, true, output);

    input = "xxxaaaxxxbbbxxxccc";
    output = new String[] { "aaaxxxbbbxxxccc",
                            "bbbxxxccc",
                            "ccc",
    };
    // A marker at index 0 counts, so the first result begins right after it.
    checkExtraction(input, "xxx", null, null, true, output);

    input = "xxxaaabbbccc";
    output = new String[] { "aaabbbccc" };
    // With a single occurrence, the true setting still returns a one-element array.
    checkExtraction(input, "xxx", null, null, true, output);

    input = "aaaxxxbbbxxxcccxxx";
    // An absent start marker or a null input gives null under both settings.
    checkExtraction(input, "yyy", null, null,  true, null);
    checkExtraction(input, "yyy", null, null, false, null);

    checkExtraction(null, "a", null, null,  true, null);
    checkExtraction(null, "a", null, null, false, null);

    System.out.println(getName()+" completed.");
  }

  /**
   * Verify length only behavior.
   */
  public void test_05_LengthOnly()
    throws Exception
  {
    System.out.println(getName()+" started.");

    String input = "abcdefghijklmnopqrstuvwxyz";
    String[] output = new String[] {"abcde"};
    // Length alone takes that many leading characters, and the true setting still returns one
    // element rather than consecutive chunks.
    checkExtraction(input, null, null, 5, false, output);

    // Asking for 27 characters of the 26-letter input gives null, not a shorter string.
    checkExtraction(input, null, null, 27, false, null);

    output = new String[] {"abcde"};
    checkExtraction(input, null, null, 5, true, output);

    checkExtraction(input, null, null, 27, true, null);

    System.out.println(getName()+" completed.");
  }

  /**
   * Verify start marker and end marker behavior.
   */
  public void test_06_StartPlusEnd()
    throws Exception
  {
    System.out.println(getName()+" started.");

    String input = "aaastartbbbendcccccstartdendeeee";
    String[] output = new String[] {"bbb","d"};
    // Each start is paired with the next end after it, and both markers are left out. Here "start"
    // at 3 and "end" at 11 give "bbb".
    checkExtraction(input, "start", "end", null, true, output);
    checkExtraction(input, "start", "end", null, false, new String[] {"bbb"});

    input = "aaastartbbbendcccccstartdend";
    output = new String[] {"bbb","d"};
    checkExtraction(input, "start", "end", null, true, output);
    checkExtraction(input, "start", "end", null, false, new String[] {"bbb"});

    // Adjacent markers give empty strings. A last "start" with no "end" after it adds nothing.
    input = "aaastartendcccccstartenddddstarteee";
    output = new String[] {"",""};
    checkExtraction(input, "start", "end", null, true, output);
    checkExtraction(input, "start", "end", null, false, new String[] {""});

    input = "startendcccccstartenddddstarteee";
    output = new String[] {"",""};
    checkExtraction(input, "start", "end", null, true, output);
    checkExtraction(input, "start", "end", null, false, new String[] {""});

    input = "startaendcccccstartenddddstarteee";
    output = new String[] {"a",""};
    checkExtraction(input, "start", "end", null, true, output);
    checkExtraction(input, "start", "end", null, false, new String[] {"a"});

    input = "startaendcccccstartenddddstart";
    output = new String[] {"a",""};
    checkExtraction(input, "start", "end", null, true, output);
    checkExtraction(input, "start", "end", null, false, new String[] {"a"});

    // A start with no end anywhere after it gives null, as does input with neither marker.
    input = "startaaaa";
    checkExtraction(input, "start", "end", null, true, null);
    checkExtraction(input, "start", "end", null, false, null);

    input = "start";
    checkExtraction(input, "start", "end", null, true, null);
    checkExtraction(input, "start", "end", null, false, null);

    input = "aaaa";
    checkExtraction(input, "start", "end", null, true, null);
    checkExtraction(input, "start", "end", null, false, null);

    // Start occurrences are scanned one after another rather than resumed after the previous end.
    // The second "start" therefore lies inside the first result and also yields its own "cccc",
    // and both pair with the same "end".
    input = "aaastartbbbstartccccenddddstarteeeendfff";
    output = new String[] {"bbbstartcccc",
                           "cccc",
                           "eee",
    };
    checkExtraction(input, "start", "end", null, true, output);

    System.out.println(getName()+" completed.");
  }

  /**
   * Verify start marker and length behavior.
   */
  public void test_07_StartPlusLength()
    throws Exception
  {
    System.out.println(getName()+" started.");

    String input = "aaastartbbbendcccccstartdddendeeee";
    String[] output = new String[] {"bbb","ddd"};
    // Start plus length takes exactly that many characters after each start, and "end" is ordinary
    // text. "start" at 3 gives indices 8 to 10, "bbb", and a match may end exactly at the end of
    // the input.
    checkExtraction(input, "start",null, 3, true, output);
    checkExtraction(input, "start",null, 3, false, new String[] {"bbb"});

    input = "aaastartbbbendcccccstartddd";
    output = new String[] {"bbb","ddd"};
    checkExtraction(input, "start", null, 3, true, output);

    input = "aaastartbbb";
    checkExtraction(input, "start", null, 3, false, new String[] {"bbb"});

    input = "startbbbendcccccstartddd";
    output = new String[] {"bbb","ddd"};
    checkExtraction(input, "start", null, 3, true, output);

    input = "startbbb";
    output = new String[] {"bbb"};
    checkExtraction(input, "start",null, 3, false, output);

    input = "startbbbendcccccstartdddeee";
    output = new String[] {"bbb","ddd"};
    checkExtraction(input, "start",null, 3, true, output);

    input = "startbbbccc";
    output = new String[] {"bbb"};
    checkExtraction(input, "start", null, 3, false, output);

    // A match with fewer characters left than the length ("dd") is dropped. If no match survives,
    // as with "aaastartbb", the result is null.
    input = "aaastartbbbendcccccstartdd";
    output = new String[] {"bbb"};
    checkExtraction(input, "start", null, 3, true, output);

    input = "aaastartbb";
    checkExtraction(input, "start", null, 3, false, null);

    input = "aaastartbbbendcccccstart";
    output = new String[] {"bbb"};
    checkExtraction(input, "start", null, 3, true, output);

    input = "aaastart";
    checkExtraction(input, "start", null, 3, false, null);

    input = "start";
    checkExtraction(input, "start", null, 3, true, null);
    checkExtraction(input, "start", null, 3, false, null);

    input = "aaaaaa";

    checkExtraction(input, "start", null, 3, true, null);
    checkExtraction(input, "start", null, 3, false, null);

    input = "aaastartbbbstartccccenddddstarteeeendfff";
    output = new String[] {"bbbsta",
                           "ccccen",
                           "eeeend",
    };
    // With length 6, a result can run into the next marker. The first start gives "bbbsta",
    // cutting the second "start" partway.
    checkExtraction(input, "start", null, 6, true, output);
  }

  // ===== Helpers ============================================================

  /**
   * Performs an extraction and verifies the given expectations against
   * the actual result.
   */
  private void checkExtraction(
    String input, String startMarker, String endMarker, Integer maxLength,
    boolean includeMarkers, String[] expectedResults)
    throws Exception
  {
    // maxLength is an Integer so that null can mean no length, and the int literals in the tests
    // autobox into it.
    String[] output = ObjectUtils.extractSubstrings(
      input, startMarker, endMarker, maxLength, includeMarkers
    );

    // Both arrays are printed before comparing, so the log shows them even when the test fails.
    System.out.println("Expected: "+describeArray(expectedResults));
    System.out.println("Actual:   "+describeArray(output));

    // Arrays.deepEquals treats two null arrays as equal and null against non-null as unequal,
    // which is how the tests expect a null result.
    if (!Arrays.deepEquals(expectedResults, output)) {
      System.out.println("Doesn't match.");
      fail("Actual doesn't match expected.");
    }
  }

  /**
   * Creates a string representation of an array and its contents.
   * Handles null and 0-element special cases.
   *
   * @param   array An array of strings.
   *
   * @return  Either "null", "empty", or the array elements separated by commas.
   */
  private String describeArray(String[] array) {
    // result stays null until the first element so no leading comma is written. For example,
    // {"bbb","d"} becomes "bbb,d" and {"",""} becomes ",".
    String result  = null;

    if (array == null) result = "null";
    else if (array.length == 0) result = "empty";
    else {
      for (String s : array) {
        if (result == null) {
          result = s;
        }
        else result = result + ","+s;
      }
    }
    return result;
  }
}
