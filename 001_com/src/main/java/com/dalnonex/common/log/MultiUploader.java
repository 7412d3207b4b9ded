/*
 * Sends one file to several uploaders at once and reports success only if every one succeeds. Each
 * upload runs as an UploadWorker on an executor shared by all instances, and the caller blocks
 * until all of them have finished.
 */
package com.dalnonex.common.log;

import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.ListeningExecutorService;
import com.google.common.util.concurrent.MoreExecutors;

import java.io.File;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.Executors;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class MultiUploader
implements Uploader
{
    private Log log = LogFactory.getLog(MultiUploader.class);

    /**
     * Ten threads in a static pool, so every MultiUploader shares them and no pool is created per
     * call.
     */
    private final static int threadPoolSize = 10;

    private static final ListeningExecutorService executor =
        MoreExecutors.listeningDecorator(Executors.newFixedThreadPool(threadPoolSize));

    private Uploader[] uploaders;

    public MultiUploader(Uploader... uploaders)
    {
        this.uploaders = uploaders;
    }

    /**
     * With two uploaders where one returns true and one throws, the results are [true, null], so
     * this returns false and the gzip file is kept. With an empty uploaders array the result list
     * is empty, so it returns true and deletes the file if asked.
     */
    private boolean uploadToAll(File gzipFile, String type, boolean deleteAfterUpload)
    {
        try
        {

            if (log.isDebugEnabled())
            {
                log.debug("Uploading " + gzipFile.getAbsolutePath() + " to " + uploaders.length + " uploaders.");
            }

            List<ListenableFuture<?>> futures = new LinkedList<>();
            for (Uploader upl : uploaders)
            {
                futures.add(executor.submit(new UploadWorker(this, upl, gzipFile, type, deleteAfterUpload)));
            }

            // block until all uploads are complete
            log.debug("Now waiting for uploaders to complete.");
            // successfulAsList turns a failed upload into a null result instead of an exception,
            // so one failing uploader does not stop the wait; the gzip is kept unless all succeeded.
            List<?> results = Futures.successfulAsList(futures).get();
            if (results.contains(null) || results.contains(Boolean.FALSE))
            {
                log.error("Failed to upload to all destinations: " + gzipFile.getAbsolutePath());
                return false;
            }

            // all done.
            if (deleteAfterUpload)
            {
                if (log.isDebugEnabled())
                {
                    log.debug("Delete gzip: " + gzipFile.getAbsolutePath());
                }
                gzipFile.delete();
            }
        }
        catch (Exception e)
        {
            // Restores the interrupt flag so code further up can still see the interruption.
            if (e instanceof InterruptedException)
            {
                Thread.currentThread().interrupt();
            }
            log.error("Failed to upload.", e);
            return false;
        }

        return true;
    }

    @Override
    public boolean upload(File logFile, String type, boolean deleteAfterUpload)
    {
        return uploadToAll(logFile, type, deleteAfterUpload);
    }
}
