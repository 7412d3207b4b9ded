package com.dalnonex.common.log.utest;

import com.dalnonex.common.log.LocalUploader;
import com.dalnonex.common.log.LogService;
import com.dalnonex.common.log.S3Uploader;
import com.dalnonex.common.misc.TestHelpers;
import com.dalnonex.common.properties.PropertyRegistry;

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

public class TestLog extends TestCase {

  public void setUp() {
    // Both intervals are one minute. The 65-second sleeps in the tests below rely on this to see a
    // roll happen.
    PropertyRegistry.queueValue("logmanager.roller.alarm.interval.mins", "1", true);
    PropertyRegistry.queueValue("logmanager.roller.throttling.period.mins", "1", true);
  }

  private final String testDirectoryName = "__junit_test_beacon_logs_safe_to_delete";

  public void test_log() throws UnknownHostException, InterruptedException {

    // Maps each column index to the epoch seconds in which it received messages. File names are
    // checked against these seconds.
    Map<Integer, Set<Integer>> createdFiles = new HashMap<Integer, Set<Integer>>(
        10);

    // Set up some stuff for testing
    SimpleDateFormat directoryFormat = new SimpleDateFormat();
    // Directory and file names are expected in GMT, so the expected names must be formatted in GMT
    // too.
    directoryFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
    directoryFormat.applyPattern("yyyy-MM-dd");

    SimpleDateFormat fileFormat = new SimpleDateFormat();
    fileFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
    fileFormat.applyPattern("yyyy-MM-dd_HH_mm_ss");

    String ipAddress = InetAddress.getLocalHost().getHostAddress();
    long start = System.currentTimeMillis();
    // Every file is expected under the directory for the start date.
    String date = directoryFormat.format(new Date(start));

    S3Uploader s3Uploader = new S3Uploader("", "", "");

    // Create the log
    LogService log = new LogService("test log", "TestLog",
        testDirectoryName, s3Uploader, 2500, 1, 20000,
        32 * 1024, null);

    // Do some work
    // Write some data
    StringBuilder text = new StringBuilder();

    int beginMessageNumber = 100;
    int endMessageNumber = 433;
    // Numbers 100 to 432 are 333 values of three digits each, so each message is 999 characters.
    for (int i = beginMessageNumber; i < endMessageNumber; i++) {
      text.append(Integer.toString(i));
    }

    for (int columnIndex = 0; columnIndex < 10; columnIndex++) {

      {
        Set<Integer> secondsWithMessages = new HashSet<Integer>();
        createdFiles.put(columnIndex, secondsWithMessages);

        // Attempt to generate enough messages to have more than one file for each
        long sleepPeriod = 1000 - (System.currentTimeMillis() % 1000);
        Thread.sleep(sleepPeriod);

        // 7501 messages of 999 characters is about 7.5 MB per column. This is meant to fill
        // several files within each second.
        for (int i = 0; i < 7501; i++) {
          // The second is read before publishing, so it matches the time the log names the file
          // by.
          int secondsSinceEpoch = (int) (System.currentTimeMillis() / 1000);
          log.publish(Integer.toString(columnIndex), text.toString());
          secondsWithMessages.add(secondsSinceEpoch);
        }
      }

    }

    log.close();

    long end = System.currentTimeMillis();

    // Verify the files are there
    File baseDirectory = new File(testDirectoryName);

    for (int columnIndex = 0; columnIndex < 10; columnIndex++) {

      // Check that the column directory exists
      String columnDirectoryName = baseDirectory.getAbsolutePath()
        + File.separator + columnIndex;
      File columnDirectory = new File(columnDirectoryName);
      assertTrue("Log directory for " + columnIndex + " does not exist",
          columnDirectory.exists());
      // deleteOnExit deletes in reverse order of registration, so the ip directory goes first,
      // then the date directory, then the column directory. Each is removed only if empty, which
      // the file deletes below arrange.
      columnDirectory.deleteOnExit();

      // Check that the date directory exists
      String dateDirectoryName = columnDirectory.getAbsolutePath()
        + File.separator + date + File.separator + "";
      File dateDirectory = new File(dateDirectoryName);
      assertTrue("Log directory for " + columnIndex + "/" + date
          + " does not exist", dateDirectory.exists());
      dateDirectory.deleteOnExit();

      // Check that the service instance directory exists
      String ipDirectoryName = dateDirectory.getAbsolutePath() + File.separator
        + ipAddress;
      File ipDirectory = new File(ipDirectoryName);
      assertTrue("Log directory for " + columnIndex + "/" + date + "/"
          + ipAddress + " does not exist", ipDirectory.exists());
      ipDirectory.deleteOnExit();

      int filesFound = 0;
      for (Integer sequenceNumber : createdFiles.get(columnIndex)) {

        // 1000L keeps the multiplication in long. Seconds since epoch times an int 1000 would
        // overflow.
        String baseFileName = fileFormat.format(new Date(1000L * sequenceNumber));
        // Every file found for a second with messages must be non-empty; together the seconds of a
        // column must hold at least four files: the base name, then the _1, _2 and _3 suffixes.
        for (int fileNumber = 0; fileNumber < 4; fileNumber++) {

          // Check full files as well
          String fileNumberSuffix = (fileNumber > 0) ? "_" + fileNumber : "";

          // Check that the current file exists
          String fileName = ipDirectory.getAbsolutePath() + File.separator
            + baseFileName + fileNumberSuffix + ".log";
          File file = new File(fileName);
          if (!file.exists()) {
            continue;
          }
          filesFound++;
          assertTrue("Log file " + columnIndex + "/" + date + "/" + ipAddress
              + "/" + baseFileName + fileNumberSuffix + ".log does not exist",
              file.exists());

          // Check that the file is not empty
          TestHelpers.assertGreaterThan("Log file " + columnIndex + "/" + date + "/" + ipAddress
              + "/" + baseFileName + fileNumberSuffix + ".log is empty.", 0L, file.length());

          // Delete the log file
          file.delete();

        }
      }
      assertTrue("Fewer than four log files for " + columnIndex, filesFound >= 4);
    }

    System.out.println("Milliseconds: " + (end - start));
  }

  public void testFlush() throws Exception {

    LogService log = new LogService("test log", "TestLog",
        testDirectoryName, null, Integer.MAX_VALUE, 1, Integer.MAX_VALUE,
        32 * 1024, null);

    try {

      String columnName = "foo";

      // Write a message to trigger the creation of the first file
      log.publish(columnName, "bar");

      // The first publish creates the column's current file.
      File firstFile = log.currentFileFor(columnName);
      System.out.println("First file: " + firstFile);
      long firstFileSize = firstFile.length();
      TestHelpers.assertGreaterThan("File should not be empty after writing a message.", 0L, firstFileSize);

      // Flush all files
      log.rollAll();

      // Write another message to trigger the creation of the second file
      log.publish(columnName, "bar");

      // Get and validate the size and location of the second file
      File secondFile = log.currentFileFor(columnName);
      System.out.println("Second file: " + secondFile);
      // rollAll must start a new file even though the old one has content.
      assertFalse("File should have changed.", secondFile.getPath().equals(
          firstFile.getPath()));
      TestHelpers.assertGreaterThan("New file should not be empty.", 0L, secondFile.length());

      // Validate that the first file did not change
      assertEquals("First file's content should not have changed.",
          firstFileSize, firstFile.length());

      // Clean up
      firstFile.delete();
      secondFile.delete();

    }
    finally {
      log.close();
    }
  }

  public void testFlushNoContent() throws Exception {

    LogService log = new LogService("test log", "TestLog",
        testDirectoryName, null, Integer.MAX_VALUE, 1, Integer.MAX_VALUE,
        32 * 1024, null);

    try {

      String columnName = "foo";

      // Write a message to trigger the creation of the first file
      // and force a roll.
      log.publish(columnName, "bar");
      // Rolling right after the first publish leaves the column with a fresh, empty current file.
      log.rollAll();

      // Get the first file and validate its state.
      File firstFile = log.currentFileFor(columnName);
      System.out.println("First file: " + firstFile);
      assertEquals("File should be empty.", 0L, firstFile.length());

      // Flush all files without writing anything.
      log.rollAll();

      // Get and validate the size and location of the second file
      File secondFile = log.currentFileFor(columnName);
      System.out.println("Second file: " + secondFile);
      assertFalse("File should have changed.", secondFile.getPath().equals(
          firstFile.getPath()));
      // Rolling a file with no content removes it instead of keeping it.
      assertFalse("First file should no longer exist.", firstFile.exists());

      // Clean up
      secondFile.delete();

    }
    finally {
      log.close();
    }
  }

  public void test_RollWithoutBeacons() throws Exception {

    LogService log = new LogService("test log", "TestLog",
        testDirectoryName, null, Integer.MAX_VALUE, 1, 5000, 32 * 1024,
        null);

    try {

      String columnName = "foo";
      String message = "bar";

      // Write a message to trigger the creation of the first file
      log.publish(columnName, "bar");

      File firstFile = log.currentFileFor(columnName);
      System.out.println("First file: " + firstFile);
      // Each message takes one byte more than its text: 4 bytes for "bar".
      assertEquals("File should have one message.", message.length() + 1,
          firstFile.length());
      // Sleep the allotted period of time for then next flush to occur
      Thread.sleep(65000);

      // Get and validate the size and location of the second file
      File secondFile = log.currentFileFor(columnName);
      System.out.println("Second file: " + secondFile);
      assertNotSame("File should have changed.", secondFile, firstFile);
      assertFalse("First file should no longer exist.", firstFile.exists());
      // With no uploader, the rolled file is gzipped beside its original path and the original is
      // deleted.
      File gzipFile = new File(firstFile.getAbsolutePath() + ".gz");
      assertTrue("Gzipped file should exist.", gzipFile.exists());

      // Clean up
      secondFile.delete();
      gzipFile.delete();

    }
    finally {
      log.close();
    }
  }

  /**
   * When a LogUploader is specified for a LogService, logs should be uploaded
   * to that LogUploader. This test verifies that a rolled log ends up in both
   * the global and the per-message upload directories when the uploaders are
   * LocalUploader instances.
   *
   * @throws Exception
   */
  public void test_LocalUpload() throws Exception {

    String globalStringUploadDirectory = (new File(testDirectoryName)).getAbsolutePath()
      + File.separator + "uploads";
    String domainStringUploadDirectory = (new File(testDirectoryName)).getAbsolutePath()
      + File.separator + "domain-uploads";

    LogService log = new LogService("test log", "TestLog",
        testDirectoryName, new LocalUploader(globalStringUploadDirectory),
        Integer.MAX_VALUE, 1, 5000, 32 * 1024, null);

    try {

      String columnName = "foo";
      String message = "bar";

      // Write a message to trigger the creation of the first file
      log.writeWithUploader(columnName, "bar", new LocalUploader(
          domainStringUploadDirectory));

      File firstFile = log.currentFileFor(columnName);
      System.out.println("First file: " + firstFile);
      assertEquals("File should have one message.", message.length() + 1,
          firstFile.length());
      // Sleep the allotted period of time for then next flush to occur
      Thread.sleep(65000);

      // Get and validate the size and location of the second file
      File secondFile = log.currentFileFor(columnName);
      System.out.println("Second file: " + secondFile);
      assertNotSame("File should have changed.", secondFile, firstFile);
      assertFalse("First file should no longer exist.", firstFile.exists());
      // Each upload directory is expected to mirror the log path, so expected paths replace the
      // log base directory with the upload directory.
      String gzippedLogName = firstFile.getAbsolutePath() + ".gz";
      File gzipFileLocal = new File(gzippedLogName);
      // The gzipped file should in the beacon logs directory should not exist
      assertFalse("Gzipped file should not exist in beacon log directory.",
          gzipFileLocal.exists());

      // The gzipped file shoued by in the global upload directory
      File gzipFileGlobal = new File(gzippedLogName.replace((new File(
          testDirectoryName)).getAbsolutePath(), (new File(
          globalStringUploadDirectory)).getAbsolutePath()));
      assertTrue("Gzipped file should exist in global upload directory.",
          gzipFileGlobal.exists());

      // The gzipped file should be in the domain upload directory
      File gzipFileDomain = new File(gzippedLogName.replace((new File(
          testDirectoryName)).getAbsolutePath(), (new File(
          domainStringUploadDirectory)).getAbsolutePath()));
      assertTrue("Gzipped file should exist in domain upload directory.",
          gzipFileDomain.exists());

      // Clean up
      secondFile.delete();
      gzipFileGlobal.delete();
      gzipFileDomain.delete();

    }
    finally {
      log.close();
    }
  }
}
