package com.dalnonex.common.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dalnonex.common.messaging.TimestampedMessage;
import com.dalnonex.common.misc.ScheduledTask;
import com.dalnonex.common.properties.PropertyRegistry;
import com.dalnonex.stubs.s3.S3StandIn;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.Map;
import java.util.TreeMap;
import java.util.zip.GZIPInputStream;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.junit.Test;

/**
 * U1: messages of a topic go to its rolling log file; a full file is rolled, gzipped and uploaded
 * both to the appender's own uploader (a local folder) and to the one given with the message (S3,
 * here the stand-in that the setting logmanager.s3.endpoint points at).
 */
public class LogUploadTest
{
    @Test
    public void rolledTopicFileIsGzippedAndUploadedToFolderAndS3() throws Exception
    {
        File root = Files.createTempDirectory("logs").toFile();
        File uploads = Files.createTempDirectory("uploads").toFile();
        S3StandIn s3 = new S3StandIn();
        PropertyRegistry.queueValue("logmanager.s3.endpoint", s3.getEndpoint(), true);
        try
        {
            LogAppender appender = new LogAppender(root.getPath(), new LocalUploader(uploads.getPath()), 2, 1,
                Integer.MAX_VALUE, 1024);
            S3Uploader toS3 = new S3Uploader(S3Region.EU_IRELAND, "key", "secret", "logs");
            // Two messages a file: appending the third, fifth and seventh message rolls the full file.
            // Each roll's upload is awaited, so the file rolled first is gone before the third opens.
            String[] messages = {"first", "second", "third", "fourth", "fifth", "sixth", "seventh"};
            Map<String, String> uploaded = new TreeMap<String, String>();
            for (int i = 0; i < messages.length; i++)
            {
                assertTrue(appender.append("beacons", messages[i], toS3));
                if (i % 2 == 0 && i > 0)
                {
                    uploaded = awaitUploads(uploads, s3, i / 2);
                }
            }
            // By name: <time>.log.gz, <time>_1.log.gz, <time>_2.log.gz
            assertEquals("[first\nsecond\n, third\nfourth\n, fifth\nsixth\n]", uploaded.values().toString());
            for (String key : uploaded.keySet())
            {
                // The same path below the folder and in the bucket: <topic>/<date>/<host>/<file>.gz
                assertTrue(key, key.startsWith("beacons/"));
                assertEquals(uploaded.get(key), gunzipOrNull(new ByteArrayInputStream(s3.getObject("logs", key))));
            }
            appender.close();
        }
        finally
        {
            PropertyRegistry.queueValue("logmanager.s3.endpoint", "", true);
            s3.stop();
            FileUtils.deleteQuietly(root);
            FileUtils.deleteQuietly(uploads);
        }
    }

    @Test
    public void aFailedUploadKeepsTheGzip() throws Exception
    {
        File uploads = Files.createTempDirectory("uploads").toFile();
        File gzip = File.createTempFile("beacons", ".log.gz");
        S3StandIn s3 = new S3StandIn();
        PropertyRegistry.queueValue("logmanager.s3.endpoint", s3.getEndpoint(), true);
        // The S3 server is down: the upload to the folder works, the one to S3 does not.
        s3.stop();
        try
        {
            Uploader both = new FanOutUploader(new LocalUploader(uploads.getPath()),
                new S3Uploader(S3Region.EU_IRELAND, "key", "secret", "logs"));
            assertFalse(both.upload(gzip, "beacons", true));
            assertTrue(gzip.exists());
        }
        finally
        {
            PropertyRegistry.queueValue("logmanager.s3.endpoint", "", true);
            FileUtils.deleteQuietly(gzip);
            FileUtils.deleteQuietly(uploads);
        }
    }

    @Test
    public void anEmptyFileRenamedAtItsRollIntervalIsUploadedWithItsLaterLines() throws Exception
    {
        File root = Files.createTempDirectory("logs").toFile();
        File uploads = Files.createTempDirectory("uploads").toFile();
        try
        {
            // A roll interval of 1 s; nothing is written in the first one.
            RollingLogWriter writer = new RollingLogWriter("orders", new File(root, "orders"), 100, 1, 1000, 1024);
            writer.setUploader(new LocalUploader(uploads.getPath()));
            Thread.sleep(1100);
            writer.maybeRoll();
            writer.write(new TimestampedMessage<String>(System.currentTimeMillis(), "late"));
            Thread.sleep(1100);
            writer.maybeRoll();
            assertEquals("[late\n]", awaitUploads(uploads, null, 1).values().toString());
            writer.close();
        }
        finally
        {
            FileUtils.deleteQuietly(root);
            FileUtils.deleteQuietly(uploads);
        }
    }

    @Test
    public void eachAppenderKeepsItsOwnMessageLimit() throws Exception
    {
        File root = Files.createTempDirectory("logs").toFile();
        File other = Files.createTempDirectory("logs").toFile();
        File uploads = Files.createTempDirectory("uploads").toFile();
        try
        {
            LogAppender appender = new LogAppender(root.getPath(), new LocalUploader(uploads.getPath()), 2, 1,
                Integer.MAX_VALUE, 1024);
            LogAppender large = new LogAppender(other.getPath(), null, 1000, 1, Integer.MAX_VALUE, 1024);
            for (String message : new String[] {"first", "second", "third"})
            {
                assertTrue(appender.append("beacons", message, null));
            }
            assertEquals("[first\nsecond\n]", awaitUploads(uploads, null, 1).values().toString());
            appender.close();
            large.close();
        }
        finally
        {
            FileUtils.deleteQuietly(root);
            FileUtils.deleteQuietly(other);
            FileUtils.deleteQuietly(uploads);
        }
    }

    @Test
    public void closingTheManagerCancelsItsRollAlarm() throws Exception
    {
        File root = Files.createTempDirectory("logs").toFile();
        try
        {
            LogManager manager = new LogManager("remote", "utest-closed-manager", root.getPath(), 100, 1, 1, 1024, null);
            manager.getOrCreateFile("audit", true);
            manager.close();
            // Left scheduled, the alarm would later roll the closed file and open a new one.
            assertFalse(ScheduledTask.cancelTask("utest-closed-manager"));
        }
        finally
        {
            FileUtils.deleteQuietly(root);
        }
    }

    /**
     * The uploads run in the background: waits up to 10 s until the folder holds the given number of
     * complete gzip files, each also in the bucket unless s3 is null, and returns their texts by path.
     */
    private static Map<String, String> awaitUploads(File uploads, S3StandIn s3, int count) throws Exception
    {
        Map<String, String> texts = new TreeMap<String, String>();
        long end = System.currentTimeMillis() + 10000;
        while (texts.size() != count && System.currentTimeMillis() < end)
        {
            Thread.sleep(50);
            texts.clear();
            for (File gz : FileUtils.listFiles(uploads, new String[] {"gz"}, true))
            {
                String key = uploads.toURI().relativize(gz.toURI()).getPath();
                String text = gunzipOrNull(new FileInputStream(gz));
                if (text != null && (s3 == null || s3.getObject("logs", key) != null))
                {
                    texts.put(key, text);
                }
            }
        }
        return texts;
    }

    /** The text of a complete gzip stream, or null while it is still being written. */
    private static String gunzipOrNull(InputStream in) throws Exception
    {
        try
        {
            return new String(IOUtils.toByteArray(new GZIPInputStream(in)), "UTF-8");
        }
        catch (java.io.EOFException e)
        {
            return null;
        }
        finally
        {
            in.close();
        }
    }
}
