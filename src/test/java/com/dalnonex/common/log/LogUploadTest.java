package com.dalnonex.common.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dalnonex.common.properties.PropertyRegistry;
import com.dalnonex.stubs.s3.S3StandIn;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.Collection;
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
            for (String m : new String[] {"first", "second", "third"})
            {
                assertTrue(appender.append("beacons", m, toS3));
            }

            // The uploads run in the background; wait until both copies are complete.
            String key = null;
            String local = null;
            byte[] remote = null;
            long end = System.currentTimeMillis() + 10000;
            while ((local == null || remote == null) && System.currentTimeMillis() < end)
            {
                Thread.sleep(50);
                Collection<File> files = FileUtils.listFiles(uploads, new String[] {"gz"}, true);
                if (files.size() == 1)
                {
                    File gz = files.iterator().next();
                    // The same path below the folder and in the bucket: <topic>/<date>/<host>/<file>.gz
                    key = uploads.toURI().relativize(gz.toURI()).getPath();
                    local = gunzipOrNull(new FileInputStream(gz));
                    remote = s3.getObject("logs", key);
                }
            }
            assertTrue(String.valueOf(key), key != null && key.startsWith("beacons/"));
            assertEquals("first\nsecond\n", local);
            assertEquals("first\nsecond\n", gunzipOrNull(new ByteArrayInputStream(remote)));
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
