package com.dalnonex.common.packetprocessing;

import com.dalnonex.common.concurrent.TimedSignal;
import com.dalnonex.common.concurrent.WorkQueue;
import com.dalnonex.common.repository.webservice.ImportResult;
import com.dalnonex.common.repository.webservice.RepositoryService;
import com.dalnonex.common.threading.FixedThreadPoolExecutor;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeoutException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Thread-based repository-writer. Queued objects are collected into
 * batches, which are handed to a writer pool for import.
 * 
 *
 */

public class RepositoryWriter implements Runnable {
    private static final int                                   POLL_TIMEOUT_MS      = 100;
    private static final int                                   QUEUE_WARN_THRESHOLD = 10;	// warn when more entries than this are waiting
    private static final int                                   WRITER_THREAD_COUNT  = 1;

    // repository parameters
    private RepositoryService                                  service;
    private String                                             repositoryName;
    private int                                                batchSize;
    private WorkQueue<com.dalnonex.common.repository.webservice.Object> objectQueue;

    // accessor thread management
    private long                                               batchTimeoutMs;
    private volatile boolean                                   closing;
    private TimedSignal                                        stopLatch;
    private long                                               lastFlushTime;
    private volatile boolean                                   failed;
    private List<Throwable>                                    errors               = new ArrayList<Throwable>();
    private List<ImportResult>                                 importResults        = new ArrayList<ImportResult>();
    private boolean                                            resultsPending       = false;
    /**
     * Monitor shared by handleResult, takeFailedResults and takeErrors, which run on different
     * threads.
     */
    private com.dalnonex.common.repository.webservice.Object lock;
    private Log                                                log;
    private boolean                                            threadNotStarted;
    private volatile long                                      enqueuedCount;
    private volatile long                                      completedCount;
    private long                                               submittedCount       = 0;
    private ExecutorService                                    writerPool           = null;
    private long                                               resultCount          = 0;

    /*
     * Initialize a repository-writer with given batch/timeout parameters.
     * 
     * @param repo Repository to write data to
     * @param repositoryName Repository name of repo
     * @param batchSize Size for repository batch write
     * @param timeout Batch accumulation interval
     * @param errLog Not used; the class log is used instead
     */
    public RepositoryWriter(final RepositoryService repo, final String repositoryName, final int batchSize, final long timeout, final Log errLog) {
        // timeout is the longest a non-empty batch waits, measured from the last flush; errLog is
        // ignored.
        this.failed = false;
        this.service = repo;
        this.repositoryName = repositoryName;
        this.batchSize = batchSize;
        this.batchTimeoutMs = timeout;
        this.objectQueue = new WorkQueue<com.dalnonex.common.repository.webservice.Object>();
        this.stopLatch = new TimedSignal(true);
        this.lastFlushTime = 0;
        this.closing = false;
        enqueuedCount = 0;
        completedCount = 0;
        this.service = repo;
        this.threadNotStarted = true;
        this.submittedCount = 0;
        this.lock = new com.dalnonex.common.repository.webservice.Object();
        // Pool size comes from WRITER_THREAD_COUNT; BatchImportTask instances run there, not on
        // the writer thread.
        this.writerPool = FixedThreadPoolExecutor.create(WRITER_THREAD_COUNT, "RepositoryWriterThread");
        
        // log is never set before this point, so the class log is always used.
        if (this.log == null) {
        	this.log = LogFactory.getLog(this.getClass());
        }
    }

    /**
     * @return Repository backing the repository-writer
     */
    public RepositoryService getService() throws Exception {
        return (this.service);
    }

    /**
     * Increments the count of pending objects and queues the object for
     * the writer thread, which is started on first use.
     * 
     * @throws Exception
     */
    public void add(final com.dalnonex.common.repository.webservice.Object obj) throws Exception {
        // Rethrows the first recorded error until takeErrors clears the failed flag.
        if (failed) {
            throwFirstError();
        }

        if (threadNotStarted) {
            // Starts the batch timeout clock on the first add, so the first batch is timed from
            // then.
            lastFlushTime = System.currentTimeMillis();
            final Thread thread = new Thread(this);
            thread.setName("RepositoryWriterThread");
            thread.setDaemon(true);
            thread.start();
        }

        objectQueue.put(obj);
        // Used only for the queue-size warning in run().
        ++enqueuedCount;
        threadNotStarted = false;
    }

    /*
     * Drain the object-queue of all of its objects. The thread terminates
     * when a close has been requested and the object queue is empty.
     */
    @Override
    public void run() {
        long elapsedTime = 0;
        long currentQueueSize;

        try {
            // Keep going while there's more to do or the stream has been closed
            while ((!closing) || (!objectQueue.isEmpty())) {
                final ArrayList<com.dalnonex.common.repository.webservice.Object> batch = new ArrayList<com.dalnonex.common.repository.webservice.Object>();
                boolean exitBatch = false;
                elapsedTime = 0;

                // Keep filling the batch up to the declared batch size or a
                // pending close or timeout has occurred
                while (exitBatch == false) {
                    // Waits at most 100 ms so timeouts and close requests are checked between
                    // objects.
                    final com.dalnonex.common.repository.webservice.Object oneEntry = objectQueue.poll(POLL_TIMEOUT_MS);

                    // consume repository objects even if we are closing...
                    if (oneEntry != null) {
                        batch.add(oneEntry);
                        // Takes only what is already queued and stops at batchSize, so a batch
                        // never exceeds batchSize when batchSize is at least 1.
                        while ((batch.size() < batchSize) && (objectQueue.peek() != null)) {
                            batch.add(objectQueue.take());
                        }
                    }
                    elapsedTime = System.currentTimeMillis() - lastFlushTime;
                    // Flushes when full, when batchTimeoutMs has passed since the last flush with
                    // something to send, or when closing with something to send; e.g. batchSize
                    // 50, timeout 2000 ms: 3 objects flush about 2 s after the previous flush.
                    if ((batch.size() >= batchSize) || ((elapsedTime >= batchTimeoutMs) && (batch.size() > 0)) || (closing && (batch.size() > 0))) {
                        exitBatch = true;
                        continue;
                    }
                    // Closing with an empty batch leaves exitBatch false, which ends the thread
                    // below.
                    if (closing) {
                        break;
                    }
                }
                if (log != null) {
                    log.debug("exiting accumulation loop with " + batch.size() + " elements after elapsed time of: " + elapsedTime);
                }
                // If no batch was completed, the stream has been closed:
                // stop.
                if (!exitBatch) {
                    return;
                }

                // Mark the last flush time (now), track our progress, & write
                // the batch asynchronously
                lastFlushTime = System.currentTimeMillis();
                completedCount += batch.size();
                currentQueueSize = enqueuedCount - completedCount;
                if (currentQueueSize > QUEUE_WARN_THRESHOLD) {
                    if (log != null) {
                        log.warn("Repository write queue size is now: " + currentQueueSize);
                    }
                }

                // Handle the asynchronous result later...
                writerPool.execute(new BatchImportTask(service, repositoryName, this, submittedCount, batch));
                submittedCount += batch.size();
            }
        } catch (final Throwable ex) {
            // Any Throwable, including an Error, ends the thread and makes add and stop rethrow.
            synchronized (lock) {
                errors.add(ex);
                failed = true;
                closing = true;
            }
        } finally {
            // return stop signal
            stopLatch.signal();
        }
    }

    /**
     * Stop the repository-writer and block until the writer thread has
     * terminated.
     * 
     * @param timeoutMs Timeout in milliseconds
     * @throws Exception
     */
    public void stop(final long timeoutMs) throws Exception {
        // Request the close
        closing = true;
        // Wait for the writerThread to finish completely; none was started without a prior enqueue
        if (!threadNotStarted) {
            stopLatch.waitFor(timeoutMs);
        }
        if (!failed && completedCount < enqueuedCount) {
            throw new TimeoutException("Objects still queued after " + timeoutMs + " ms");
        }
        // shutdown lets already submitted imports run but does not wait for them.
        writerPool.shutdown();
        // Propagate errors
        if (failed) {
            throwFirstError();
        }
    }

    private void throwFirstError() throws Exception {
        Throwable t;
        synchronized (lock) {
            t = errors.isEmpty() ? null : errors.get(0);
        }
        if (t instanceof Exception) {
            throw (Exception) t;
        }
        if (t instanceof Error) {
            throw (Error) t;
        }
        if (t != null) {
            throw new Exception(t);
        }
    }

    /*
     * Records batch results and errors reported by the import tasks.
     */
    public void handleResult(final ImportResult[] results, final Throwable error) {
        // Called from import tasks on pool threads; an error makes add and stop rethrow until
        // takeErrors clears it, and the writer thread keeps running for objects added after that.
        synchronized (lock) {
            if (error != null) {
                errors.add(error);
                failed = true;
            }
            if (results != null) {
                for (int i = 0; i < results.length; i++) {
                    // Only unsuccessful results are kept; successful ones are discarded.
                    if (results[i].getSuccess() == false) {
                        resultsPending = true;
                        importResults.add(results[i]);
                    }
                }
            }
        }
    }

    /**
     * Safe retrieval of results
     * 
     * @return List of unsuccessful results
     */
    public List<ImportResult> takeFailedResults() {
        // Returns an empty list when nothing failed; each failure is handed out once.
        final ArrayList<ImportResult> results = new ArrayList<ImportResult>();
        synchronized (lock) {
            if (resultsPending) {
                results.addAll(importResults);
                importResults.clear();
                resultsPending = false;
            }
        }
        return (results);
    }

    /**
     * Safe retrieval of write-thread errors. This method should be
     * periodically used in order to detect abnormal termination
     * 
     * @return List of errors
     */
    public List<Throwable> takeErrors() {
        // Also clears failed, so add and stop no longer rethrow afterwards.
        final List<Throwable> answerErrors = new ArrayList<Throwable>();
        synchronized (lock) {
            if (failed) {
                answerErrors.addAll(errors);
                errors.clear();
                failed = false;
            }
        }
        return (answerErrors);
    }

    /**
     * @return Count of repository results
     */
    public long getResultCount() {
        return (resultCount);
    }

}
