package com.dalnonex.common.packetprocessing;

import com.dalnonex.common.concurrent.LinkedQueue;
import com.dalnonex.common.concurrent.Signal;
import com.dalnonex.common.repository.webservice.ImportResult;
import com.dalnonex.common.repository.webservice.RepositoryService;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * java.lang.Runnable class that queues Repository Object-s and writes them to a Repository in batches.
 *
 * To add Object-s to the current batch, call enqueue(Object). The time
 * and size constraints for batches are initially are set by the constructor.
 * Remaining Objects are written once finish(long) is called.
 */
public class ObjectBatchWriter
    implements Runnable
{
    //
    // class variables
    //
    private static final int                      POLL_TIMEOUT_MS = 100;
    /**
     * A warning is logged when enqueuedCount - writtenCount exceeds this after a batch is
     * dispatched.
     */
    private static final int                      WARN_QUEUE_SIZE = 10;
    public static final int                       DEFAULT_THREAD_COUNT = 1;
    public static final int                       DEFAULT_BATCH_SIZE = 50;
    /**
     * This value is in seconds, but the constructor takes milliseconds, so a caller must convert
     * it: 30 becomes 30000.
     */
    public static final int                       DEFAULT_FLUSH_SECONDS = 30;

    //
    // instance variables
    //
    private RepositoryService                     repository           = null;
    private String                            token                = null;
    private LinkedQueue<com.dalnonex.common.repository.webservice.Object>
                queue                = null;
    private volatile boolean                      closing;
    private long                                  flushIntervalMs;
    private long                                  lastFlushTime        = 0;
    private Signal                                gate                 = null;
    private int                                   batchSize            = 0;
    private volatile boolean                      failed               = false;
    private Log                                   log                  = null;
    /**
     * True until the first enqueue, which starts the batching thread and then clears it.
     */
    private boolean                               first                = false;
    /**
     * Objects handed to WriteTasks before the current batch; passed as the task's startTime. With
     * batches of 50 the values are 0, 50, 100, and so on.
     */
    private long                                  dispatchedCount      = 0;
    private boolean                               hasResults           = false;
    private volatile long                     enqueuedCount        = 0;
    private volatile long                     writtenCount         = 0;
    private long                     completedCount       = 0;
    private ThreadPoolExecutor                    executor             = null;
    private List<Throwable>                       failures             = new ArrayList<Throwable>();
    private List<ImportResult>  failedResults        = new ArrayList<ImportResult>();
    /**
     * A fresh repository Object used as the monitor for onWriteComplete and the two drain methods.
     */
    private com.dalnonex.common.repository.webservice.Object                             lock                 = null;

    //
    // public methods
    //
    /**
     * Constructor takes arguments which control when batches will be sent to the repository.
     *
     * @param repository the RepositoryService connection to which batches get written
     * @param token the security token from RepositoryService.connect, passed to each WriteTask
     * @param batchSize the number of objects that must be added to the current batch to initiate sending of
     *                  the batch to the repository.
     * @param flushIntervalMs The number of milliseconds that must expire after the last batch of
     *                  objects are sent to the repository and before sending of the next batch.
     * @param corePoolSize initial number of threads to use for writing batches to the repository;
     *        can grow up to maxPoolSize
     * @param maxPoolSize the maximum number of threads to use for writing batches to the repository
     * @param keepAliveSeconds when the number of processor threads usage drops below corePoolSize,
     *                         this is the number of seconds to keepAliveSeconds of the additional
     *                         threads before terminating them (as long as the number of threads is
     *                         greater than or equals corePoolSize).
     * @param log Apache Commons Log used to send informational and error messages.
     */
    public ObjectBatchWriter(RepositoryService repository,
                             String            token,
                             final int         batchSize,
                             long              flushIntervalMs,
                             int               corePoolSize,
                             int               maxPoolSize,
                             int               keepAliveSeconds,
                             Log               log)
    {
        super();

        this.repository      = repository;
        this.token           = token;
        this.batchSize       = batchSize;
        this.flushIntervalMs = flushIntervalMs;
        this.queue           = new LinkedQueue<com.dalnonex.common.repository.webservice.Object>();
        this.gate            = new Signal(true);
        this.lastFlushTime   = 0;
        this.closing         = false;
        this.enqueuedCount   = 0;
        this.writtenCount    = 0;
        this.repository      = repository;
        this.first           = true;
        this.dispatchedCount = 0;
        this.lock            = new com.dalnonex.common.repository.webservice.Object();
        // Because the work queue is unbounded, execute never rejects a batch and the pool does not
        // grow beyond corePoolSize. maxPoolSize only takes effect with a bounded queue.
        this.executor        = new ThreadPoolExecutor(corePoolSize,
                maxPoolSize,
                keepAliveSeconds,
                TimeUnit.SECONDS,
                new LinkedBlockingQueue()); // unbounded queue
        this.log             = log;
        if (this.log == null)
        {
            this.log = LogFactory.getLog(this.getClass()); // get a generic log in case none was provided
        }
    }

    public RepositoryService getRepository()
        throws Exception
    {
        return (this.repository);
    }

    /**
     * Once failed, every call throws the first recorded failure until drainFailures clears the
     * failed state.
     */
    public void enqueue(com.dalnonex.common.repository.webservice.Object obj)
        throws Exception
    {
        // Abort if we're in failed state
        if (this.failed)
            throwFirstFailure();

        // On first enqueue, start the write loop
        if (this.first)
        {
            // The first flush interval is measured from the first enqueue.
            this.lastFlushTime = System.currentTimeMillis();
            new Thread(this).start();
        }

        // enqueue the object
        this.queue.put(obj);
        this.enqueuedCount += 1;
        this.first = false;
    }

    /**
     * Each outer pass builds one batch and hands it to the executor. The loop ends when closing is
     * set and the queue is empty.
     */
    public void run()
    {
        try
        {
            // Accumulate objects for writing until we're finished and done flushing
            while ((! this.closing) || (! queue.isEmpty()))
            {
                ArrayList<com.dalnonex.common.repository.webservice.Object> list = new ArrayList<com.dalnonex.common.repository.webservice.Object>();
                boolean dispatch = false;
                long elapsed = 0;

                // Build up the list until any event occurs to initiate batch processing
                /* 1. The current batch size reaches the desired batchSize
                 * 2. The flushIntervalMs expires since the previous batch
                 * 3. Objects are available after this object starts "closing"
                 */

                while (!dispatch)
                {
                    com.dalnonex.common.repository.webservice.Object obj;

                    // Take the next object if there is one
                    if ((obj = this.queue.poll(POLL_TIMEOUT_MS)) != null)
                    {
                        // Add first element polled
                        list.add(obj);

                        // Add everything else in the queue up to batchSize
                        while ((list.size() < this.batchSize) && (queue.peek() != null))
                            list.add(queue.take());
                    }

                    // Measured from the previous dispatch, not from when this batch began. With
                    // flushIntervalMs 30000 and the last dispatch at t=0, an object arriving at
                    // t=29900 goes out alone at the first check after t=30000.
                    elapsed = System.currentTimeMillis() - this.lastFlushTime;
                    // Figure out why we broke out of the loop
                    if (list.size() >= this.batchSize)
                        // batch size reached
                        dispatch = true;
                    else if ((elapsed >= this.flushIntervalMs) && (list.size() > 0))
                        // time interval since last flush expired and something to flush
                        dispatch = true;
                    else if (closing && (list.size() > 0))
                        // closing and objects available to flush
                        dispatch = true;
                    else if (closing)
                        // closing with no objects to flush
                        break;
                }

                // dispatch is false only when closing was seen with an empty list; the check below
                // then ends the writer loop.
                if (this.log != null)
                    this.log.debug("exiting accumulation loop with " + list.size()
                        + " elements after elapsed time of: " + elapsed);
                // break out of outer loop because no objects remain to be written
                if (!dispatch)
                    break;

                // asynchronously write the batch
                this.lastFlushTime = System.currentTimeMillis();
                // Counts objects handed to tasks, not objects confirmed by the repository. The
                // warning therefore measures objects not yet batched.
                this.writtenCount += list.size();
                // Warn on large queue size
                {
                    long queueSize = this.enqueuedCount - this.writtenCount;
                    if ((queueSize > WARN_QUEUE_SIZE) && (this.log != null))
                        this.log.warn("Repository write queue size is now: " + queueSize);
                }
                // Hand off the object collection to a thread for post-processing, then
                // free processor for completion of the next batch.
                executor.execute(new WriteTask(repository, token, this, dispatchedCount, list));
                // update the count of enqueued objects
                dispatchedCount += list.size();
            }
        }
        catch (Throwable ex1)
        {
            // Makes the next enqueue and finish throw this failure.
            synchronized (this.lock)
            {
                this.failures.add(ex1);
                this.failed = true;
                this.closing = true;
            }
        }
        finally
        {
            // Signalled on every exit, so finish returns once batching ends even though WriteTasks
            // may still be running.
            gate.signal();
        }
    }

    /**
     * Finish processing once all enqueued Object-s have
     * been flushed to the repository.
     *
     * @param msTimeout
     *            the number of milliseconds to wait for all
     *            Object-s to be flushed
     */
    public void finish(long msTimeout)
        throws Exception
    {
        // Waits only for the batching thread to hand off its last batch. shutdown lets queued
        // WriteTasks finish but does not wait for them, so their failures can arrive after this
        // returns and must be read through the drain methods. Without a prior enqueue no loop
        // was started, so there is nothing to wait for.
        this.closing = true;
        if (!this.first)
            this.gate.awaitAndResetTimeout(msTimeout);
        if (!this.failed && this.writtenCount < this.enqueuedCount)
            throw new TimeoutException("Objects still queued after " + msTimeout + " ms");
        executor.shutdown();
        if (this.failed)
            throwFirstFailure();
    }

    /**
     * Callback method used to notify a thread-safe list of failures of IOExceptions,
     * RemoteExceptions, or RepositoryExceptions thrown while trying to write an
     * ObjectSet to the Repository.
     *
     * @param ex exception communicating with the repository
     */
    public void onWriteComplete(ImportResult[] results, Throwable ex)
    {
        // Use a lock to ensure thread is protected when parallelism > 1
        synchronized (this.lock)
        {
            // A task failure makes enqueue and finish throw until drainFailures clears it; the
            // write loop keeps running, so objects enqueued after the drain are still written.
            if (ex != null)
            {
                this.failures.add(ex);
                this.failed = true;
            }
        if (results != null)
        {
            for (int i = 0; i < results.length; i++)
            {
                // Per-object failures from a successful call are kept for drainFailedResults and
                // do not set failed.
                if (! results[i].getSuccess())
                {
                    hasResults = true;
                    failedResults.add(results[i]);
                }
            }
        }
        }
    }

    /**
     * Drain any ImportResult objects which report a failure. Called once all
     * Object-s have been flushed.
     * 
     * @return a list containing any failed ImportResult objects in FIFO order
     */
    public List<ImportResult> drainFailedResults()
    {
        // Returns an empty list when nothing failed. Each failed result is returned only once.
        List<ImportResult> failList = new ArrayList<ImportResult>();

        // Use a lock to ensure thread is protected when parallelism > 1
        synchronized (this.lock)
        {
            if (hasResults)
            {
                failList.addAll(this.failedResults);
                this.failedResults.clear();
                hasResults = false;
            }
        }

        return (failList);
    }

    /**
     * Drain any exceptions that occurred while writing the pending batch. Called once all
     * Object-s have been flushed.
     * 
     * @return a list containing any received exceptions in FIFO order
     */
    public List<Throwable> drainFailures()
    {
        // Clears failed, so after draining, enqueue and finish stop throwing.
        List<Throwable> failList = new ArrayList<Throwable>();

        // Use a lock to ensure thread is protected when parallelism > 1
        synchronized (this.lock)
        {
            if (failed) {
                failList.addAll(this.failures);
                this.failures.clear();
                this.failed = false;
            }
        }

        return(failList);
    }
    
    public long getCompletedCount() {
        return this.completedCount;
    }

    private void throwFirstFailure()
        throws Exception
    {
        Throwable t;
        synchronized (this.lock)
        {
            t = this.failures.isEmpty() ? null : this.failures.get(0);
        }
        if (t instanceof Exception)
            throw (Exception)t;
        if (t instanceof Error)
            throw (Error)t;
        if (t != null)
            throw new Exception(t);
    }
}
