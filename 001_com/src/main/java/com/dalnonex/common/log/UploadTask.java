/*
 * Gzips a rolled log file, uploads the gzip if an uploader was set, then deletes the original. The
 * rolling writer queues it and LogManager's executor runs it; LogManager reads isUploaded to drop
 * finished tasks from later passes.
 */
package com.dalnonex.common.log;

import com.dalnonex.common.misc.CompressionUtils;

import java.io.File;
import java.util.concurrent.Callable;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public final class UploadTask
implements Callable<Void>, Comparable<UploadTask>
{
    private final Log log = LogFactory.getLog(getClass());

    private final File logFile;

    private final Uploader uploader;

    private final String uploadName;

    /**
     * Set after the upload step, whether or not an uploader was configured.
     */
    private boolean uploaded;

    public UploadTask(File logFile, Uploader uploader, String uploadName)
    {
        this.logFile = logFile;
        this.uploader = uploader;
        this.uploadName = uploadName;
    }

    @Override
    public Void call()
    throws Exception
    {
        // gzip log file
        if (log.isDebugEnabled())
        {
            log.debug("Going to gzip " + logFile.getAbsolutePath());
        }
        File toUpload = CompressionUtils.gzipFile(logFile);

        // upload
        if (uploader != null)
        {
            if (log.isDebugEnabled())
            {
                log.debug("Going to upload " + toUpload.getAbsolutePath() + " using " + uploader.getClass().getCanonicalName());
            }
            // uploadName, the rolled file's relative directory, is passed as the type, and true
            // asks the uploader to delete the gzip afterwards.
            uploader.upload(toUpload, uploadName, true);
        }
        else
        {
            if (log.isDebugEnabled())
            {
                log.debug("Skipping upload of " + toUpload.getAbsolutePath() + " because no uploader is configured.");
            }
        }

        uploaded = true;

        // delete original log file
        if (log.isDebugEnabled())
        {
            log.debug("Deleting original log file: " + logFile);
        }
        logFile.delete();
        return null;
    }

    public boolean isUploaded()
    {
        return uploaded;
    }

    /**
     * Orders by the original file's path, which also makes two tasks for the same file equal in
     * the writer's pending set.
     */
    @Override
    public int compareTo(UploadTask that)
    {
        return this.logFile.compareTo(that.logFile);
    }
}
