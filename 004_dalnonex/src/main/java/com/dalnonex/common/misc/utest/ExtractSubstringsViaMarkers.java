package com.dalnonex.common.misc.utest;

import com.dalnonex.common.exceptions.CommonException;
import com.dalnonex.common.misc.MatchUtil;

import java.util.Arrays;

import junit.framework.TestCase;

/**
 * Testcase for substring extraction: Use a start and end marker to extract substrings from a string
 * using the method MatchUtil.extract(...).
 */
public class ExtractSubstringsViaMarkers extends TestCase {

    /**
     * Test error handling.
     */
    public void test_01_Errors() throws Exception {
        System.out.println(getName() + " started.");

        // Test specifying both end marker and length.
        try {
            // Giving both an end marker and a length is rejected outright, even though the input
            // contains neither marker.
            MatchUtil.extract("stringToSearch", "startMarker", "endMarker", 100, MatchUtil.MatchMode.MATCH_FIRST, 0);
            fail("Both end marker and length shouldn't be allowed.");
        } catch (CommonException ce) {
            System.out.println("Got exception: " + ce.toString());
            // The check uses the message ID rather than the message text, so the test does not
            // depend on wording. The null check keeps an exception without an ID from causing a
            // NullPointerException here.
            if (ce.getMessageID() != null && ce.getMessageID().equals("CommonException.ExtractViaMarkers.EndAndLength")) {
                System.out.println("This is the expected exception.");
            } else {
                fail("Didn't get expected exception.");
            }
        }

        // Test specifying 0 length.
        try {
            // A length of 0 is rejected even when no end marker is given, so a zero length never
            // means "no length".
            MatchUtil.extract("stringToSearch", "startMarker", null, 0, MatchUtil.MatchMode.MATCH_FIRST, 0);
            fail("Length==0 shouldn't be allowed.");
        } catch (CommonException ce) {
            System.out.println("Got exception: " + ce.toString());
            if (ce.getMessageID() != null && ce.getMessageID().equals("CommonException.ExtractViaMarkers.InvalidLength")) {
                System.out.println("This is the expected exception.");
            } else {
                fail("Didn't get expected exception.");
            }
        }

        System.out.println(getName() + " completed.");
    }

    /**
     * Test cases with no markers and no length specified. The whole input string is extracted by default.
     */
    public void test_02_NoParams() throws Exception {
        System.out.println(getName() + " started.");

        // With no markers and no length, the whole input comes back as the single element of the
        // result.
        assertExtraction("abcdefghijklmnopqrstuvwxyz", null, null, null, MatchUtil.MatchMode.MATCH_FIRST, 0,
                         new String[] {"abcdefghijklmnopqrstuvwxyz"});
        // A null input yields null in every mode. This holds even for an occurrence like 999,
        // which no input could satisfy.
        assertExtraction(null, null, null, null, MatchUtil.MatchMode.MATCH_FIRST, 0, null);
        assertExtraction(null, null, null, null, MatchUtil.MatchMode.MATCH_NTH, 0, null);
        assertExtraction(null, null, null, null, MatchUtil.MatchMode.MATCH_NTH, 999, null);
        assertExtraction(null, null, null, null, MatchUtil.MatchMode.MATCH_ALL, 0, null);

        System.out.println(getName() + " completed.");
    }

    /**
     * Test cases with only end marker specified (starts at beginning of input string).
     */
    public void test_03_EndOnly() throws Exception {
        System.out.println(getName() + " started.");

        // With only an end marker, every match starts at index 0, so results are growing prefixes
        // rather than the pieces between markers. Here that gives "aaa", then "aaaxxxbbb". The
        // trailing "ddd" is never returned because no end marker follows it.
        String inputStr = "aaaxxxbbbxxxcccxxxddd";    // Input string, starts with aaa

        // Forward search to end of string, find all matches.
        assertExtraction(inputStr, null, "xxx", null, MatchUtil.MatchMode.MATCH_ALL, 0,
                         new String[] {"aaa", "aaaxxxbbb", "aaaxxxbbbxxxccc"});

        // Find first match.
        assertExtraction(inputStr, null, "xxx", null, MatchUtil.MatchMode.MATCH_FIRST, 0, new String[] {"aaa"});

        // Now find specific matches.
        assertExtraction(inputStr, null, "xxx", null, MatchUtil.MatchMode.MATCH_NTH, 1, new String[] {"aaa"});
        // MATCH_NTH counts from 1, so occurrence 1 gives the same result as MATCH_FIRST.
        assertExtraction(inputStr, null, "xxx", null, MatchUtil.MatchMode.MATCH_NTH, 2, new String[] {"aaaxxxbbb"});
        assertExtraction(inputStr, null, "xxx", null, MatchUtil.MatchMode.MATCH_NTH, 3, new String[] {"aaaxxxbbbxxxccc"});
        // Asking beyond the last occurrence gives null, not an empty array.
        assertExtraction(inputStr, null, "xxx", null, MatchUtil.MatchMode.MATCH_NTH, 4, null);

        // A trailing end marker adds no extra match. Three markers still give three prefixes.
        inputStr = "aaaxxxbbbxxxcccxxx";            // Input string, ends with xxx
        assertExtraction(inputStr, null, "xxx", null, MatchUtil.MatchMode.MATCH_ALL, 0,
                         new String[] {"aaa", "aaaxxxbbb", "aaaxxxbbbxxxccc"});

        // No matches.
        inputStr = "aaaxxxbbbxxxcccxxx";
        // When the marker is absent, every mode returns null rather than an empty array.
        assertExtraction(inputStr, null, "yyy", null, MatchUtil.MatchMode.MATCH_ALL, 0, null);
        assertExtraction(inputStr, null, "yyy", null, MatchUtil.MatchMode.MATCH_FIRST, 0, null);
        assertExtraction(inputStr, null, "yyy", null, MatchUtil.MatchMode.MATCH_NTH, 1, null);

        // Null input string.
        assertExtraction(null, null, "a", null, MatchUtil.MatchMode.MATCH_ALL, 0, null);
        assertExtraction(null, null, "a", null, MatchUtil.MatchMode.MATCH_FIRST, 0, null);
        assertExtraction(null, null, "a", null, MatchUtil.MatchMode.MATCH_NTH, 1, null);

        // Single match.
        assertExtraction("3058", null, "58", null, MatchUtil.MatchMode.MATCH_FIRST, 0, new String[] {"30"});
        // The prefix before the only end marker is "30".
        assertExtraction("3058", null, "58", null, MatchUtil.MatchMode.MATCH_NTH, 1, new String[] {"30"});

        System.out.println(getName() + " completed.");
    }

    /**
     * Test cases with only start marker specified (extracts until end of input string).
     */
    public void test_04_StartOnly() throws Exception {
        System.out.println(getName() + " started.");

        // With only a start marker, every match runs from just after a marker to the end of the
        // input, so results are shrinking suffixes.
        String inputStr = "aaaxxxbbbxxxcccxxxddd";    // Input string, starts with aaa

        // Forward search to end of string, find all matches.
        assertExtraction(inputStr, "xxx", null, null, MatchUtil.MatchMode.MATCH_ALL, 0,
                         new String[] {"bbbxxxcccxxxddd", "cccxxxddd", "ddd"});

        // Find first match.
        assertExtraction(inputStr, "xxx", null, null, MatchUtil.MatchMode.MATCH_FIRST, 0, new String[] {"bbbxxxcccxxxddd"});

        // Now find specific matches.
        assertExtraction(inputStr, "xxx", null, null, MatchUtil.MatchMode.MATCH_NTH, 1, new String[] {"bbbxxxcccxxxddd"});
        assertExtraction(inputStr, "xxx", null, null, MatchUtil.MatchMode.MATCH_NTH, 2, new String[] {"cccxxxddd"});
        assertExtraction(inputStr, "xxx", null, null, MatchUtil.MatchMode.MATCH_NTH, 3, new String[] {"ddd"});
        assertExtraction(inputStr, "xxx", null, null, MatchUtil.MatchMode.MATCH_NTH, 4, null);

        inputStr = "aaaxxxbbbxxxcccxxx";            // Input string, ends with xxx
        // A start marker at the very end yields an empty string as the last match. Compare a
        // trailing start marker with an end marker or a length, which yields nothing.
        assertExtraction(inputStr, "xxx", null, null, MatchUtil.MatchMode.MATCH_ALL, 0,
                         new String[] {"bbbxxxcccxxx", "cccxxx",  ""});

        // A start marker at index 0 is found, so the whole remainder is the first match.
        inputStr = "xxxaaaxxxbbbxxxccc";            // Input string, starts with xxx
        assertExtraction(inputStr, "xxx", null, null, MatchUtil.MatchMode.MATCH_ALL, 0,
                         new String[] {"aaaxxxbbbxxxccc", "bbbxxxccc", "ccc"});

        // One start marker gives exactly one match.
        inputStr = "xxxaaabbbccc";                   // Input string, starts with xxx but doesn't have a second one
        assertExtraction(inputStr, "xxx", null, null, MatchUtil.MatchMode.MATCH_ALL, 0, new String[] {"aaabbbccc"});

        // No matches.
        inputStr = "aaaxxxbbbxxxcccxxx";
        assertExtraction(inputStr, "yyy", null, null, MatchUtil.MatchMode.MATCH_ALL, 0, null);
        assertExtraction(inputStr, "yyy", null, null, MatchUtil.MatchMode.MATCH_FIRST, 0, null);
        assertExtraction(inputStr, "yyy", null, null, MatchUtil.MatchMode.MATCH_NTH, 1, null);

        // Null input string.
        assertExtraction(null, "a", null, null, MatchUtil.MatchMode.MATCH_ALL, 0, null);
        assertExtraction(null, "a", null, null, MatchUtil.MatchMode.MATCH_FIRST, 0, null);
        assertExtraction(null, "a", null, null, MatchUtil.MatchMode.MATCH_NTH, 1, null);

        System.out.println(getName() + " completed.");
    }

    /**
     * Test cases with only length specified (starts at beginning of input string).
     */
    public void test_05_LengthOnly() throws Exception {
        System.out.println(getName() + " started.");

        // The input is 26 characters long, which makes 27 the smallest length that is too long.
        String inputStr = "abcdefghijklmnopqrstuvwxyz";      // Input string, starts with a

        // Input string has at least 5 characters.
        assertExtraction(inputStr, null, null, 5, MatchUtil.MatchMode.MATCH_FIRST, 0, new String[] {"abcde"});
        // A length longer than the input gives null, not a truncated string.
        assertExtraction(inputStr, null, null, 27, MatchUtil.MatchMode.MATCH_FIRST, 0, null);       // Too long.
        // Length alone takes a single prefix. MATCH_ALL does not cut the input into repeated
        // chunks of that length.
        assertExtraction(inputStr, null, null, 5, MatchUtil.MatchMode.MATCH_ALL, 0, new String[] {"abcde"});
        assertExtraction(inputStr, null, null, 27, MatchUtil.MatchMode.MATCH_ALL, 0, null);         // Too long

        assertExtraction(inputStr, null, null, 5, MatchUtil.MatchMode.MATCH_NTH, 1, new String[] {"abcde"});
        assertExtraction(inputStr, null, null, 5, MatchUtil.MatchMode.MATCH_NTH, 2, null);          // Only 1 match.
        assertExtraction(inputStr, null, null, 27, MatchUtil.MatchMode.MATCH_NTH, 1, null);         // Too long

        System.out.println(getName() + " completed.");
    }

    /**
     * Test cases with both start marker and end marker specified.
     */
    public void test_06_StartPlusEnd() throws Exception {
        System.out.println(getName() + " started.");

        // Only text between a start marker and the next end marker is returned. "ccccc" between
        // pairs and the trailing "eeee" are skipped.
        String inputStr = "aaastartbbbendcccccstartdendeeee";  // Input string with multiple substrings

        // Forward search to end of string, find all matches.
        assertExtraction(inputStr, "start", "end", null, MatchUtil.MatchMode.MATCH_ALL, 0, new String[] {"bbb", "d"});

        // Find first match.
        assertExtraction(inputStr, "start", "end", null, MatchUtil.MatchMode.MATCH_FIRST, 0, new String[] {"bbb"});

        // Now find specific matches.
        assertExtraction(inputStr, "start", "end", null, MatchUtil.MatchMode.MATCH_NTH, 1, new String[] {"bbb"});
        assertExtraction(inputStr, "start", "end", null, MatchUtil.MatchMode.MATCH_NTH, 2, new String[] {"d"});
        assertExtraction(inputStr, "start", "end", null, MatchUtil.MatchMode.MATCH_NTH, 3, null);

        // An end marker at the very end of the input still closes the last match.
        inputStr = "aaastartbbbendcccccstartdend";  // Last end marker at end of string.

        assertExtraction(inputStr, "start", "end", null, MatchUtil.MatchMode.MATCH_ALL, 0, new String[] {"bbb", "d"});

        // Find first match.
        assertExtraction(inputStr, "start", "end", null, MatchUtil.MatchMode.MATCH_FIRST, 0, new String[] {"bbb"});

        // Now find specific matches.
        assertExtraction(inputStr, "start", "end", null, MatchUtil.MatchMode.MATCH_NTH, 1, new String[] {"bbb"});
        assertExtraction(inputStr, "start", "end", null, MatchUtil.MatchMode.MATCH_NTH, 2, new String[] {"d"});
        assertExtraction(inputStr, "start", "end", null, MatchUtil.MatchMode.MATCH_NTH, 3, null);

        // Zero-length matches come back as "" and count as occurrences for MATCH_NTH. The trailing
        // "starteee" has no end marker and is dropped.
        inputStr  = "aaastartendcccccstartenddddstarteee";  // 0 length matches.

        assertExtraction(inputStr, "start", "end", null, MatchUtil.MatchMode.MATCH_ALL, 0, new String[] {"", ""});

        // Find first match.
        assertExtraction(inputStr, "start", "end", null, MatchUtil.MatchMode.MATCH_FIRST, 0, new String[] {""});

        // Now find specific matches.
        assertExtraction(inputStr, "start", "end", null, MatchUtil.MatchMode.MATCH_NTH, 1, new String[] {""});
        assertExtraction(inputStr, "start", "end", null, MatchUtil.MatchMode.MATCH_NTH, 2, new String[] {""});
        assertExtraction(inputStr, "start", "end", null, MatchUtil.MatchMode.MATCH_NTH, 3, null);

        // A pair right at index 0 is still found.
        inputStr  = "startendcccccstartenddddstarteee";  // 0 length match at the beginning.

        assertExtraction(inputStr, "start", "end", null, MatchUtil.MatchMode.MATCH_ALL, 0, new String[] {"", ""});

        // Find first match.
        assertExtraction(inputStr, "start", "end", null, MatchUtil.MatchMode.MATCH_FIRST, 0, new String[] {""});

        // Now find specific matches.
        assertExtraction(inputStr, "start", "end", null, MatchUtil.MatchMode.MATCH_NTH, 1, new String[] {""});
        assertExtraction(inputStr, "start", "end", null, MatchUtil.MatchMode.MATCH_NTH, 2, new String[] {""});
        assertExtraction(inputStr, "start", "end", null, MatchUtil.MatchMode.MATCH_NTH, 3, null);

        inputStr  = "startaendcccccstartenddddstarteee";  // Mixed length matches.

        assertExtraction(inputStr, "start", "end", null, MatchUtil.MatchMode.MATCH_ALL, 0, new String[] {"a", ""});

        // Find first match.
        assertExtraction(inputStr, "start", "end", null, MatchUtil.MatchMode.MATCH_FIRST, 0, new String[] {"a"});

        // Now find specific matches.
        assertExtraction(inputStr, "start", "end", null, MatchUtil.MatchMode.MATCH_NTH, 1, new String[] {"a"});
        assertExtraction(inputStr, "start", "end", null, MatchUtil.MatchMode.MATCH_NTH, 2, new String[] {""});
        assertExtraction(inputStr, "start", "end", null, MatchUtil.MatchMode.MATCH_NTH, 3, null);

        // A start marker ending the input, with nothing after it, adds no match.
        inputStr  = "startaendcccccstartenddddstart"; // Mixed length matches and start marker at end of string.

        assertExtraction(inputStr, "start", "end", null, MatchUtil.MatchMode.MATCH_ALL, 0, new String[] {"a", ""});

        // Find first match.
        assertExtraction(inputStr, "start", "end", null, MatchUtil.MatchMode.MATCH_FIRST, 0, new String[] {"a"});

        // Now find specific matches.
        assertExtraction(inputStr, "start", "end", null, MatchUtil.MatchMode.MATCH_NTH, 1, new String[] {"a"});
        assertExtraction(inputStr, "start", "end", null, MatchUtil.MatchMode.MATCH_NTH, 2, new String[] {""});
        assertExtraction(inputStr, "start", "end", null, MatchUtil.MatchMode.MATCH_NTH, 3, null);

        // No matches.
        inputStr  = "startaaaa";                        // Incomplete at end of string, no end.
        // A start marker with no end marker after it produces no match, so the result is null.
        assertExtraction(inputStr, "start", "end", null, MatchUtil.MatchMode.MATCH_ALL, 0, null);
        assertExtraction(inputStr, "start", "end", null, MatchUtil.MatchMode.MATCH_FIRST, 0, null);
        assertExtraction(inputStr, "start", "end", null, MatchUtil.MatchMode.MATCH_NTH, 1, null);

        // The start marker is the whole input. With no end marker nothing is extracted, and the
        // result is null, not "".
        inputStr  = "start";                           // Nothing between and is nul string (len 0).
        assertExtraction(inputStr, "start", "end", null, MatchUtil.MatchMode.MATCH_ALL, 0, null);
        assertExtraction(inputStr, "start", "end", null, MatchUtil.MatchMode.MATCH_FIRST, 0, null);
        assertExtraction(inputStr, "start", "end", null, MatchUtil.MatchMode.MATCH_NTH, 1, null);

        inputStr  = "aaaa";                            // No start marker.
        assertExtraction(inputStr, "start", "end", null, MatchUtil.MatchMode.MATCH_ALL, 0, null);
        assertExtraction(inputStr, "start", "end", null, MatchUtil.MatchMode.MATCH_FIRST, 0, null);
        assertExtraction(inputStr, "start", "end", null, MatchUtil.MatchMode.MATCH_NTH, 1, null);

        // Look for start markers in-between and after start marker matches.
        inputStr  = "aaastartbbbstartccccenddddstarteeeendfff";

        // Forward search to end of string, find all matches, use first end marker encountered after start marker.
        assertExtraction(inputStr, "start", "end", null, MatchUtil.MatchMode.MATCH_ALL, 0, new String[] {"bbbstartcccc", "cccc", "eee"});

        // Now find specific matches.
        assertExtraction(inputStr, "start", "end", null, MatchUtil.MatchMode.MATCH_NTH, 1, new String[] {"bbbstartcccc"});
        // The search for the next start marker resumes just after the previous start marker, not
        // after its end marker. Matches can therefore overlap: "bbbstartcccc" and "cccc" share the
        // same end marker.
        assertExtraction(inputStr, "start", "end", null, MatchUtil.MatchMode.MATCH_NTH, 2, new String[] {"cccc"});
        assertExtraction(inputStr, "start", "end", null, MatchUtil.MatchMode.MATCH_NTH, 3, new String[] {"eee"});
        assertExtraction(inputStr, "start", "end", null, MatchUtil.MatchMode.MATCH_NTH, 4, null);

        System.out.println(getName() + " completed.");
    }

    /**
     * Test cases with both start marker and length specified.
     */
    public void test_07_StartPlusLength() throws Exception {
        System.out.println(getName() + " started.");

        // With a length, exactly 3 characters after each start marker are taken. End markers in
        // the input are plain text here.
        String inputStr = "aaastartbbbendcccccstartdddendeeee";  // Input string with multiple substrings

        // Forward search to end of string, find all matches.
        assertExtraction(inputStr, "start", null, 3, MatchUtil.MatchMode.MATCH_ALL, 0, new String[] {"bbb", "ddd"});

        // Find first match.
        assertExtraction(inputStr, "start", null, 3, MatchUtil.MatchMode.MATCH_FIRST, 0, new String[] {"bbb"});

        // Now find specific matches.
        assertExtraction(inputStr, "start", null, 3, MatchUtil.MatchMode.MATCH_NTH, 1, new String[] {"bbb"});
        assertExtraction(inputStr, "start", null, 3, MatchUtil.MatchMode.MATCH_NTH, 2, new String[] {"ddd"});
        assertExtraction(inputStr, "start", null, 3, MatchUtil.MatchMode.MATCH_NTH, 3, null);

        inputStr = "aaastartbbbendcccccstartddd";  // Last 3 chars at end of string.

        // Exactly 3 characters left after the last marker is enough for a match.
        assertExtraction(inputStr, "start", null, 3, MatchUtil.MatchMode.MATCH_ALL, 0, new String[] {"bbb", "ddd"});

        inputStr  = "aaastartbbb";  // Start marker at end of string with 3 chars after start.

        assertExtraction(inputStr, "start", null, 3, MatchUtil.MatchMode.MATCH_FIRST, 0, new String[] {"bbb"});

        // Now find specific matches.
        assertExtraction(inputStr, "start", null, 3, MatchUtil.MatchMode.MATCH_NTH, 1, new String[] {"bbb"});
        // Characters after the first match do not form a second match without another start
        // marker.
        assertExtraction(inputStr, "start", null, 3, MatchUtil.MatchMode.MATCH_NTH, 2, null);

        inputStr  = "startbbbendcccccstartddd";  // Start marker occurs immediately at beginning of string.

        assertExtraction(inputStr, "start", null, 3, MatchUtil.MatchMode.MATCH_ALL, 0, new String[] {"bbb", "ddd"});

        inputStr  = "startbbb";

        // Find first match.
        assertExtraction(inputStr, "start", null, 3, MatchUtil.MatchMode.MATCH_FIRST, 0, new String[] {"bbb"});

        assertExtraction(inputStr, "start", null, 3, MatchUtil.MatchMode.MATCH_NTH, 1, new String[] {"bbb"});
        assertExtraction(inputStr, "start", null, 3, MatchUtil.MatchMode.MATCH_NTH, 2, null);

        inputStr  = "startbbbendcccccstartdddeee";  // Second start marker followed by more than 3 chars.

        assertExtraction(inputStr, "start", null, 3, MatchUtil.MatchMode.MATCH_ALL, 0, new String[] {"bbb", "ddd"});

        inputStr  = "startbbbccc";  // Start marker occurs immediately at beginning of string.

        assertExtraction(inputStr, "start", null, 3, MatchUtil.MatchMode.MATCH_FIRST, 0, new String[] {"bbb"});

        // Now find specific matches.
        assertExtraction(inputStr, "start", null, 3, MatchUtil.MatchMode.MATCH_NTH, 1, new String[] {"bbb"});
        assertExtraction(inputStr, "start", null, 3, MatchUtil.MatchMode.MATCH_NTH, 2, null);

        // Fewer than 3 characters after a start marker drop that occurrence instead of returning a
        // shorter string. The earlier full match is still returned.
        inputStr  = "aaastartbbbendcccccstartdd";        // Incomplete second match at end of string.
        assertExtraction(inputStr, "start", null, 3, MatchUtil.MatchMode.MATCH_ALL, 0, new String[] {"bbb"});

        // Searches with no matches.
        inputStr  = "aaastartbb";                        // Incomplete at end of string.
        assertExtraction(inputStr, "start", null, 3, MatchUtil.MatchMode.MATCH_FIRST, 0, null);
        assertExtraction(inputStr, "start", null, 3, MatchUtil.MatchMode.MATCH_NTH, 1, null);

        inputStr  = "aaastartbbbendcccccstart";          // Incomplete secondary start marker at end of string.
        // A start marker at the very end has 0 of 3 characters after it, so it adds no match.
        assertExtraction(inputStr, "start", null, 3, MatchUtil.MatchMode.MATCH_ALL, 0, new String[] {"bbb"});

        inputStr  = "aaastart";                          // Nothing after start marker.
        assertExtraction(inputStr, "start", null, 3, MatchUtil.MatchMode.MATCH_FIRST, 0, null);
        assertExtraction(inputStr, "start", null, 3, MatchUtil.MatchMode.MATCH_NTH, 1, null);

        inputStr  = "start";                           // Nothing between.
        assertExtraction(inputStr, "start", null, 3, MatchUtil.MatchMode.MATCH_ALL, 0, null);
        assertExtraction(inputStr, "start", null, 3, MatchUtil.MatchMode.MATCH_FIRST, 0, null);
        assertExtraction(inputStr, "start", null, 3, MatchUtil.MatchMode.MATCH_NTH, 1, null);

        inputStr  = "aaaaaa";                          // No start marker.
        assertExtraction(inputStr, "start", null, 3, MatchUtil.MatchMode.MATCH_ALL, 0, null);
        assertExtraction(inputStr, "start", null, 3, MatchUtil.MatchMode.MATCH_FIRST, 0, null);
        assertExtraction(inputStr, "start", null, 3, MatchUtil.MatchMode.MATCH_NTH, 1, null);

        // Look for start markers in-between and after start marker matches.
        inputStr  = "aaastartbbbstartccccenddddstarteeeendfff";
        // Each match is measured from its own start marker, so a length of 6 can run into the next
        // marker. "bbbsta" is cut from "bbbstart", yet that same "start" still begins the second
        // match, "ccccen".
        assertExtraction(inputStr, "start", null, 6, MatchUtil.MatchMode.MATCH_ALL, 0,
                         new String[] {"bbbsta", "ccccen", "eeeend"});

        // Now find specific matches.
        assertExtraction(inputStr, "start", null, 6, MatchUtil.MatchMode.MATCH_NTH, 1, new String[] {"bbbsta"});
        assertExtraction(inputStr, "start", null, 6, MatchUtil.MatchMode.MATCH_NTH, 2, new String[] {"ccccen"});
        assertExtraction(inputStr, "start", null, 6, MatchUtil.MatchMode.MATCH_NTH, 3, new String[] {"eeeend"});
        assertExtraction(inputStr, "start", null, 6, MatchUtil.MatchMode.MATCH_NTH, 4, null);
    }

    /**
     * Execution and assertion of a request to extract substrings, and verification of expected results.
     */
    private void assertExtraction(String stringToSearch,
                                  String startMarker,
                                  String endMarker,
                                  Integer numCharsToExtract,
                                  MatchUtil.MatchMode matchMode,
                                  int matchOccurrence,
                                  String[] expected) throws Exception {

        // Execute extraction.
        String[] actual =
                MatchUtil.extract(stringToSearch, startMarker, endMarker, numCharsToExtract, matchMode, matchOccurrence);

        // formatArray prints null and an empty array differently, so the log shows which one came
        // back.
        System.out.println("Expected: " + formatArray(expected));
        System.out.println("Actual:   " + formatArray(actual));

        // Arrays.deepEquals treats two nulls as equal but null and an empty array as different. An
        // expected null therefore requires extract to return null. Element order and count must
        // also match.
        if (!Arrays.deepEquals(expected, actual)) {
            System.out.println("Doesn't match.");
            fail("Actual doesn't match expected.");
        }
    }

    /** Convert array of strings to string format. */
    private String formatArray(String[] array) {
        String formatted;                                       // Return value

        if (array == null) {
            formatted = "null";
        } else if (array.length == 0) {
            formatted = "empty";
        } else {
            // Starting from null lets the first element go in without a leading comma. Empty
            // elements print as nothing, so {"", ""} shows as ",".
            formatted = null;
            for (String str : array) {
                if (formatted == null) {
                    formatted = str;
                } else {
                    formatted = formatted + "," + str;
                }
            }
        }

        return formatted;
    }
}
