package com.dalnonex.common.log.utest;

import com.dalnonex.common.log.LogWriter;
import com.dalnonex.common.log.LogConfig;
import com.dalnonex.common.misc.TestHelpers;
import com.dalnonex.common.config.AppConfig;

import java.io.File;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

import junit.framework.TestCase;

/**
 * Exercises LogWriter against the real file system under the working directory: per-second file
 * naming, rolling on flush, and rolling on the roller alarm.
 */
public class TestLog extends TestCase
{
    public void setUp()
    {
        // Runs before every test, so each writer sees a one-minute roller alarm;
        // test_RollWithoutBeacons depends on this to see a roll within its 65 second sleep.
        AppConfig.setOverride("logmanager.roller.alarm.interval.mins", "1",
                              true);
    }

    /**
     * Tests that when writing a lot of frequent log entries to multiple log files, no corruption occurs.
     * 
     * @throws UnknownHostException
     * @throws InterruptedException
     */
    public void test_log() throws UnknownHostException, InterruptedException
    {
        // For each File ID, keep track of the seconds during which log entries were written.
        Map<Integer, Set<Integer>> map = new HashMap<Integer, Set<Integer>>(10);

        // Both formats use GMT so the names built here match those the writer creates, whatever
        // the local time zone.
        SimpleDateFormat dateFormat = new SimpleDateFormat();
        dateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
        dateFormat.applyPattern("yyyy-MM-dd");

        SimpleDateFormat timeFormat = new SimpleDateFormat();
        timeFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
        timeFormat.applyPattern("yyyy-MM-dd_HH_mm_ss");

        // The host address is the third directory level under each file ID.
        String thisHost = InetAddress.getLocalHost().getHostAddress();
        String directory = "";
        // Approximate start time; actual start could be slightly after or before, so this is only for finding the
        // expected files
        long initialTime = System.currentTimeMillis();
        // Only the start time picks the date directory, so a run that crosses midnight GMT would
        // look for its later files in the wrong directory.
        String expectedDateDirectory = dateFormat.format(new Date(initialTime));
        LogConfig config = new LogConfig("", "", "");
        // An empty directory resolves to the working directory, which is where the checks below
        // look.
        LogWriter writer = new LogWriter("test log", "TestLog", directory, config, 2500, 1, 20000, 32768, null);

        StringBuilder message = new StringBuilder();

        // Appends 333 three-digit numbers (100 to 432), giving a 999 character message.
        for (int i = 100; i < 433; i++)
        {
            message.append(Integer.toString(i));
        }

        for (int fileID = 0; fileID < 10; fileID++)
        {
            Set<Integer> fileData = new HashSet<Integer>();

            map.put(fileID, fileData);
        }

        // File IDs are written one after another, 7501 writes each, so each ID's seconds form one
        // short run.
        for (int fileID = 0; fileID < 10; fileID++)
        {
            Set<Integer> fileData = map.get(fileID);
            // Wait for the second to flip before starting a bunch of very fast log writes so that we have fairly
            // accurate estimates of when different directories are created
            Thread.sleep(1000 - (System.currentTimeMillis() % 1000));

            for (int i = 0; i < 7501; i++)
            {
                // The second is taken before the write, and these seconds are the only file names
                // checked later.
                Integer currentSecond = (int)(System.currentTimeMillis() / 1000);
                writer.write(Integer.toString(fileID), message.toString());
                // Add the current second to the list of seconds when the log was written for this file ID
                fileData.add(currentSecond);
            }
        }

        writer.close();
        long finalTime = System.currentTimeMillis();

        File dir = new File(directory);

        for (int fileID = 0; fileID < 10; fileID++)
        {
            // Expected layout: <working dir>/<fileID>/<date>/<host>/<time>[_n].log.
            String expectedDirName = dir.getAbsolutePath() + File.separator + fileID;
            File expectedDir = new File(expectedDirName);
            assertTrue("Log directory for " + fileID + " does not exist", expectedDir.exists());
            // Directories are only queued for deletion at exit; the files inside are deleted
            // directly below.
            expectedDir.deleteOnExit();

            expectedDirName = expectedDir.getAbsolutePath() + File.separator + expectedDateDirectory + File.separator
                    + "";
            expectedDir = new File(expectedDirName);
            assertTrue("Log directory for " + fileID + "/" + expectedDateDirectory + " does not exist",
                       expectedDir.exists());
            expectedDir.deleteOnExit();

            expectedDirName = expectedDir.getAbsolutePath() + File.separator + thisHost;
            expectedDir = new File(expectedDirName);
            assertTrue("Log directory for " + fileID + "/" + expectedDateDirectory + "/" + thisHost + " does not exist",
                       expectedDir.exists());
            expectedDir.deleteOnExit();

            Set<Integer> fileData = map.get(fileID);
            int filesFound = 0;
            for (Integer currentSecond : fileData)
            {
                String expectedName = timeFormat.format(new Date((long)currentSecond * 1000));

                // Every file found for a recorded second must be non-empty; together the seconds of a
                // file ID must hold at least four files (the base name plus _1, _2 and _3).
                for (int suffix = 0; suffix < 4; suffix++)
                {
                    String suffixString = (suffix > 0) ? ("_" + suffix) : "";
                    String fileName = expectedDir.getAbsolutePath() + File.separator + expectedName + suffixString
                            + ".log";
                    File expectedFile = new File(fileName);
                    if (!expectedFile.exists())
                    {
                        continue;
                    }
                    filesFound++;
                    assertTrue("Log file " + fileID + "/" + expectedDateDirectory + "/" + thisHost + "/" + expectedName
                                       + suffixString + ".log does not exist",
                               expectedFile.exists());
                    TestHelpers.assertGreaterThan("Log file " + fileID + "/" + expectedDateDirectory + "/" + thisHost
                                                          + "/" + expectedName + suffixString + ".log is empty.", 0L,
                                                  expectedFile.length());
                    expectedFile.delete();
                }
            }
            assertTrue("Fewer than four log files for " + fileID, filesFound >= 4);
        }

        // Informational only; nothing asserts on the elapsed time.
        System.out.println("Milliseconds: " + (finalTime - initialTime));
    }

    /**
     * Initially flushing the log file shouldn't create new empty log files.
     * 
     * @throws Exception
     */
    public void testFlush() throws Exception
    {
        // Set an interval overly large and auto-kickout count to ensure that the flush call does all the necessary
        // work.
        LogWriter writer = new LogWriter("test log", "TestLog", "", null, Integer.MAX_VALUE, 1,
                                         Integer.MAX_VALUE, 32768, null);

        try
        {
            String bean = "foo";
            writer.write(bean, "bar");
            // The returned File is used as the current log file; its length is read directly.
            File oldFile = writer.getLogDir(bean);
            System.out.println("First file: " + oldFile);
            long oldSize = oldFile.length();
            TestHelpers.assertGreaterThan("File should not be empty after writing a message.", 0L, oldSize);

            // Roll the file over.
            writer.rollAll();
            // A write after rollAll is what creates the new file, so the old size can be compared
            // afterwards.
            writer.write(bean, "bar");
            File newFile = writer.getLogDir(bean);
            System.out.println("Second file: " + newFile);

            // The file should have actually changed.
            assertFalse("File should have changed.", newFile.getPath().equals(oldFile.getPath()));
            TestHelpers.assertGreaterThan("New file should not be empty.", 0L, newFile.length());
            // The rolled file must not receive any bytes written after the roll.
            assertEquals("First file's content should not have changed.", oldSize, oldFile.length());

            oldFile.delete();
            newFile.delete();
        }
        finally
        {
            writer.close();
        }
    }

    /**
     * Initially flushing the log file shouldn't create new empty log files, unless the log has actually received
     * content before. In that case, the next (empty) file should be deleted.
     * 
     * @throws Exception
     */
    public void testFlushNoContent() throws Exception
    {
        // Set an interval overly large and auto-kickout count to ensure that the flush call does all the necessary
        // work.
        LogWriter writer = new LogWriter("test log", "TestLog", "", null, Integer.MAX_VALUE, 1,
                                         Integer.MAX_VALUE, 32768, null);

        try
        {
            String bean = "foo";
            writer.write(bean, "bar");
            writer.rollAll();

            File oldFile = writer.getLogDir(bean);
            System.out.println("First file: " + oldFile);
            // File.length also returns 0 for a file that does not exist, so this holds whether or
            // not the empty file was created.
            assertEquals("File should be empty.", 0L, oldFile.length());

            // Roll the file over again. This time, though, the first file should be deleted.
            writer.rollAll();
            File newFile = writer.getLogDir(bean);
            System.out.println("Second file: " + newFile);

            // The file should have actually changed.
            assertFalse("File should have changed.", newFile.getPath().equals(oldFile.getPath()));
            // A roll with nothing written since the previous roll must remove the empty file.
            assertFalse("First file should no longer exist.", oldFile.exists());

            newFile.delete();
        }
        finally
        {
            writer.close();
        }
    }

    /**
     * Test for autoroll in case we don't get any heartbeats
     * 
     * @throws Exception
     */
    public void test_RollWithoutBeacons() throws Exception
    {
        LogWriter writer = new LogWriter("test log", "TestLog", "", null, Integer.MAX_VALUE, 1,
                                         5000, 32768, null);

        try
        {
            String bean = "foo";
            String msg = "bar";
            writer.write(bean, msg);
            File firstFile = writer.getLogDir(bean);
            System.out.println("First file: " + firstFile);
            // The writer adds one byte per entry: "bar" is 3 characters, so the file is 4 bytes.
            assertEquals("File should have one message.", msg.length() + 1, firstFile.length());

            // wait for autoroll to happen
            Thread.sleep(65000L);
            File newFile = writer.getLogDir(bean);
            System.out.println("Second file: " + newFile);

            // The file should have actually changed.
            assertNotSame("File should have changed.", newFile.getPath(), firstFile.getPath());
            assertFalse("First file should no longer exist.", firstFile.exists());

            // The rolled file is expected to be replaced by a gzip copy with ".gz" appended to its
            // name.
            File compressedFirstLogFile = new File(firstFile.getAbsoluteFile() + ".gz");

            assertTrue("Gzipped file should exist.", compressedFirstLogFile.exists());
            newFile.delete();
            // delete compressed file
            compressedFirstLogFile.delete();
        }
        finally
        {
            writer.close();
        }
    }
}
