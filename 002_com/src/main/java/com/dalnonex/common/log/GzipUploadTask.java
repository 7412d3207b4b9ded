/*
 * Compresses one finished log file in the background and then hands the ".gz" to an uploader.
 * start submits gzip to a shared pool of 10 threads and returns at once. On success, a callback
 * optionally deletes the original file and calls upload with the stored remote directory and
 * delete flag. Failures at either stage are logged and are not reported back to the caller of
 * start.
 */
package com.dalnonex.common.log;

import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.FutureCallback;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.ListeningExecutorService;
import com.google.common.util.concurrent.MoreExecutors;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executors;
import java.util.zip.GZIPOutputStream;

import org.apache.commons.io.IOUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class GzipUploadTask
{
    Log log = LogFactory.getLog(GzipUploadTask.class);

    private static final int THREAD_POOL_SIZE = 10;

    private static final ListeningExecutorService executor = MoreExecutors.listeningDecorator(Executors.newFixedThreadPool(THREAD_POOL_SIZE));

    File file;

    private String remoteDirectory;

    boolean deleteOnSuccess;

    private Uploader uploader;

    public GzipUploadTask(Uploader uploader, File file, String remoteDirectory, boolean deleteOnSuccess)
    {
        this.file = file;
        this.remoteDirectory = remoteDirectory;
        this.deleteOnSuccess = deleteOnSuccess;
        this.uploader = uploader;
    }

    /**
     * The uploader's boolean result is not checked. With deleteOnSuccess set, it is the uploader
     * that removes the ".gz" after a successful upload.
     */
    final void upload(File gzip)
    {
        this.uploader.upload(gzip, this.remoteDirectory, this.deleteOnSuccess);
    }

    public void start() throws InterruptedException, ExecutionException
    {
        // Gzip the file
        ListenableFuture<File> f = executor.submit(
            new Callable<File>()
            {
                @Override
                public File call() throws Exception
                {
                    return gzip(file);
                }
            }
        );

        // With this two-argument form, Guava runs the callback directly on the pool thread that
        // finished the gzip, or on the calling thread if it had already finished. The upload,
        // which may block, therefore also occupies that thread.
        Futures.addCallback(
            f,
            new FutureCallback<File>()
            {
                public void onFailure(Throwable t)
                {
                    log.warn("Gzip failed: " + file.getAbsolutePath(), t);
                }

                @Override
                public void onSuccess(File gzipFile)
                {
                    // gzip() returns null when compression failed; keep the original log
                    if (gzipFile == null)
                    {
                        return;
                    }

                    if (log.isDebugEnabled())
                    {
                        log.debug("Created gzip: " + gzipFile);
                    }

                    // The original is deleted before the upload starts, so if the upload then
                    // fails only the ".gz" copy remains on disk.
                    if (deleteOnSuccess)
                    {
                        if(log.isDebugEnabled())
                        {
                            log.debug("Deleting log file: " + file.getAbsolutePath());
                        }
                        file.delete();
                    }

                    upload(gzipFile);
                }
            });
    }

    /**
     * Writes the compressed copy beside the input as its name plus ".gz", replacing any file of
     * that name, and returns it; if opening or copying fails, it logs the error and returns null.
     * The finally block runs before the result reaches the caller: closing the GZIPOutputStream
     * first writes the gzip trailer and closes the file stream under it, so the returned file is
     * complete. An IOException thrown while closing escapes and reaches the callback's onFailure.
     */
    final File gzip(File input) throws IOException
    {
        FileInputStream fis = null;
        FileOutputStream fos = null;
        GZIPOutputStream gzos = null;
        
        try
        {
            File gzip = new File(input.getAbsolutePath() + ".gz");
        
            fis = new FileInputStream(input);
            fos = new FileOutputStream(gzip);
            gzos = new GZIPOutputStream(fos);
    
            IOUtils.copy(fis, gzos);
            
            return gzip;
        }
        catch (Exception e)
        {
            log.error(e);
            return null;
        }
        finally
        {
            if (gzos != null)
            {
                gzos.close();
            }
    
            if (fos != null)
            {
                fos.close();
            }
    
            if (fis != null)
            {
                fis.close();
            }
        }
    }

}
