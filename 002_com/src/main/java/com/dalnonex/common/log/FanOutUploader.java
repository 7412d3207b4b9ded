/*
 * Sends one gzip file to several uploaders in parallel and reports success only when every one of
 * them succeeded. upload submits one task per uploader to a shared thread pool, tells each task
 * not to delete the file, then blocks until all tasks end and deletes the file itself if asked.
 * This lets one instance wrap a default uploader and a per-call uploader while appearing to
 * callers as a single Uploader.
 */
package com.dalnonex.common.log;

import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.ListeningExecutorService;
import com.google.common.util.concurrent.MoreExecutors;

import java.io.File;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class FanOutUploader implements Uploader
{
    private Log log = LogFactory.getLog(FanOutUploader.class);

    /**
     * Shared by every instance through the static executor below: at most 10 uploads run at once
     * across all FanOutUploaders, and further tasks wait in the pool's queue.
     */
    private static final int MAX_THREADS = 10;

    private static final ListeningExecutorService executor = MoreExecutors.listeningDecorator(Executors.newFixedThreadPool(MAX_THREADS));

    /**
     * Stored as given. With no uploaders the result list is empty, so the upload counts as
     * successful and the file may be deleted. A null element makes its task throw, which appears
     * as a null result and fails the whole upload.
     */
    private Uploader uploaders[];

    public FanOutUploader(Uploader... uploader)
    {
        this.uploaders = uploader;
    }

    private boolean uploadToAll(File gzip, String remoteDirectory, boolean deleteOnSuccess)
    {
        try
        {
            List<ListenableFuture<Boolean>> uploads = new LinkedList<ListenableFuture<Boolean>>();
            for (Uploader uploader : uploaders)
            {
                ListenableFuture<Boolean> future = executor.submit(new Callable<Boolean>()
                {
                    @Override
                    public Boolean call() throws Exception
                    {
                        // Each uploader leaves the file in place: it is shared by all of them and
                        // deleted below once every upload has ended.
                        return uploader.upload(gzip, remoteDirectory, false);
                    }
                });

                uploads.add(future);
            }

            // successfulAsList gives null for a failed upload instead of failing the whole list.
            // The ".gz" is deleted only if every upload ended and returned true.
            ListenableFuture<List<Boolean>> all = Futures.successfulAsList(uploads);
            // Blocks the calling thread until every upload has ended.
            List<Boolean> results = all.get();
            if (results.contains(null) || results.contains(Boolean.FALSE))
            {
                log.error("Failed to upload to all destinations: " + gzip.getAbsolutePath());
                return false;
            }

            if (deleteOnSuccess)
            {
                if (log.isDebugEnabled())
                {
                    log.debug("Delete gzip: " + gzip.getAbsolutePath());
                }
                gzip.delete(); 
            }

            return true;
        }
        catch (Exception e)
        {
            // Restores the interrupt flag that get() cleared, so code further up the stack can
            // still see the interruption.
            if (e instanceof InterruptedException)
            {
                Thread.currentThread().interrupt();
            }
            log.error("Failed to upload.", e);
        }

        return false;
    }

    @Override
    public boolean upload(final File gzip, final String remoteDirectory, final boolean deleteOnSuccess)
    {
        return uploadToAll(gzip, remoteDirectory, deleteOnSuccess);
    }
}
