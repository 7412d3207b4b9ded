/*
 * Runs JUnit 3 checks of Log4jFile.tail and findDate against the test.log resource, using a
 * minute-precision date pattern.
 */
package com.dalnonex.common.errorreporting.utest;

import com.dalnonex.common.errorreporting.Log4jFile;

import java.io.File;
import java.net.URL;
import java.util.Calendar;
import java.util.List;

import junit.framework.TestCase;

public class Log4jFileUnitTest extends TestCase  {

    private static final String TEST_LOG_NAME = "test.log";

    private static final String DATE_FORMAT = "yyyy-MM-dd HH:mm";

    private static final int CHUNK_SIZE = 2000;

    public void testTail() throws Exception {
        Log4jFile l4j = openTestLog();
        assertEquals("Incorrect # of lines.", 1, l4j.tail(1, CHUNK_SIZE).size());
        assertEquals("Incorrect # of lines.", 10, l4j.tail(10, CHUNK_SIZE).size());
        // Asking for 11 lines still returns 10, so tail stops at the start of the file and returns
        // fewer lines than requested.
        assertEquals("Incorrect # of lines.", 10, l4j.tail(11, CHUNK_SIZE).size());
    }

    public void testFindDate() throws Exception {
        Log4jFile l4j = openTestLog();

        List<String> linesIter = l4j.tail(2, CHUNK_SIZE);
        Calendar c = Calendar.getInstance();
        // Calendar months are zero-based, so 1 means February. The cutoff is therefore 8 February
        // 2006, with milliseconds left at their current value.
        c.set(2006, 1, 8, 0, 0, 0);
        // With two lines, index 1 is also findDate's fallback when no line parses as older, since
        // it then returns the last index.
        assertEquals("Incorrect line #.", 1, l4j.findDate(c.getTime(), linesIter));
    }


    private Log4jFile openTestLog() throws Exception {

        // The resource name is resolved relative to the test class's package, so test.log must sit
        // beside this class on the classpath.
        URL url = getClass().getResource(TEST_LOG_NAME);
        Log4jFile l4j = new Log4jFile(new File(url.toURI()), DATE_FORMAT);
        return l4j;
     }

}
