package com.dalnonex.common.packetprocessing;

import com.dalnonex.common.concurrent.LinkedQueue;
import com.dalnonex.common.concurrent.Signal;
import com.dalnonex.common.repository.webservice.ImportResult;
import com.dalnonex.common.repository.webservice.ObjectSet;
import com.dalnonex.common.repository.webservice.RepositoryService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.logging.Log;

/**
 * Runnable process that queues Object-s and writes them to the Repository on
 * a separate thread.
 */
public class BatchRepositoryWriter implements Runnable {
    /**
     * writeBatch calls importObjectSet up to this many times back to back, with no pause between
     * attempts. After that the writer enters the failed state.
     */
    private static final int MAX_RETRIES = 100;
    private static final int DEFAULT_QUEUE_SIZE = 100;
    /**
     * A warning is logged whenever submittedCount - completedCount exceeds this after a batch is
     * taken from the queue.
     */
    private static final int WARN_QUEUE_SIZE = 10;
    /**
     * awaitResult checks for a result at this step size. A 1000 ms wait makes at most 100 checks.
     */
    private static final int SLEEP_INTERVAL_MS = 10;
    private RepositoryService repository = null;
    private String name = null;
    /**
     * Filled by submit on the caller's thread and drained by run on the writer thread.
     */
    private LinkedQueue<com.dalnonex.common.repository.webservice.Object> queue = null;
    private volatile boolean finished;
    private Signal gate = null;
    private com.dalnonex.common.repository.webservice.Object[] pending = null;
    private int pendingCount = 0;
    private int batchSize = 0;
    private volatile boolean failed = false;
    private volatile Exception failure = null;
    private Log log = null;
    private boolean first = true;
    /**
     * Maps a sequence number returned by submit to the repository id. Guarded by synchronizing on
     * the map itself. run adds entries; awaitResult and the pruning in submit remove them.
     */
    private Map<Long, Long> resultIds = null;
    /**
     * Sequences submitted with noResult false whose ids have not yet been collected. Guarded by
     * synchronizing on resultIds; submit adds entries and awaitResult removes them.
     */
    private Set<Long> pendingSequences = null;
    private volatile long submittedCount = 0;
    private volatile long completedCount = 0;
    /**
     * Pruning runs when the sequence about to be assigned is a multiple of this value: 0, 1000,
     * 2000, and so on.
     */
    private static final long CHECK_INTERVAL = 1000L;

    /**
     * No thread starts here; the first submit starts the write loop. batchSize sizes the initial
     * pending array.
     */
    public BatchRepositoryWriter(RepositoryService repository, String name,
            final int batchSize, long msTimeout, Log log) {
        super();

        this.repository = repository;
        this.name = name;
        this.batchSize = batchSize;
        this.queue = new LinkedQueue<com.dalnonex.common.repository.webservice.Object>();
        this.gate = new Signal(true);
        this.finished = false;
        this.submittedCount = 0;
        this.completedCount = 0;
        this.pending = new com.dalnonex.common.repository.webservice.Object[this.batchSize];
        this.pendingCount = 0;
        this.repository = repository;
        this.first = true;
        this.resultIds = new HashMap<Long, Long>();
        this.pendingSequences = new HashSet<Long>();
        this.log = log;
    }

    public RepositoryService getRepository() throws Exception {
        return (this.repository);
    }

    /**
     * Enqueues an Object for transmission to the repository.
     * 
     * @param obj
     *            the Object to write to the repository
     * @param noResult
     *            if true, the sequence number is not added to the set of
     *            pendingSequences awaiting id assignment by the repository
     * @return a sequence number that can be used to lookup the Object after it
     *         has been created in the repository
     */
    public long submit(com.dalnonex.common.repository.webservice.Object obj, boolean noResult) throws Exception {
        // Sequence numbers run 0, 1, 2, … in submit order. They line up with the positions counted
        // by completedCount in run, which is how ids are mapped back to them.
        long submitted = this.submittedCount;
        int testInt = (int) (submitted % CHECK_INTERVAL);

        // Abort if we're in failed state
        if (this.failed)
            throw this.failure;

        // On first enqueue, start the write loop
        if (this.first) {
            // Starts only while first is true; submit clears first after its first enqueue.
            new Thread(this).start();
        }

        // Periodically prune any objects that are no longer pending
        if (testInt == 0) {
            // Get list of sequences that we'd like to free
            Object[] removals;

            // Iterate over
            synchronized (resultIds) {
                removals = resultIds.keySet().toArray();
                // Ids whose sequences are no longer pending (already collected, or submitted
                // with noResult) are dropped. Ids still awaiting collection stay.
                for (int i = 0; i < removals.length; i++)
                    if (!pendingSequences.contains(removals[i]))
                        resultIds.remove(removals[i]);
            }
        }

        this.queue.put(obj);
        if (!noResult)
            synchronized (resultIds) {
                this.pendingSequences.add(new Long(submitted));
            }
        this.submittedCount++;
        this.first = false;
        return (submitted);
    }

    public void run() {
        List<com.dalnonex.common.repository.webservice.Object> list = new ArrayList<com.dalnonex.common.repository.webservice.Object>();

        try {
            // Accumulate objects for writing until we're finished and done
            // flushing
            while ((finished == false) || (list.size() > 0)
                    || (queue.peek() != null)) {
                com.dalnonex.common.repository.webservice.Object obj;

                // Clear the list
                list.clear();

                // Take up to batchSize elements from queue
                if ((obj = this.queue.poll(DEFAULT_QUEUE_SIZE)) != null) {
                    // Add first element polled
                    list.add(obj);

                    // Add everything else in the queue up to batchSize
                    while ((list.size() < batchSize) && (queue.peek() != null)) {
                        list.add(queue.take());
                    }

                    // Write the set of Objects
                    this.pending = new com.dalnonex.common.repository.webservice.Object[list.size()];
                    for (int i = 0; i < this.pending.length; i++)
                        this.pending[i] = list.get(i);
                    // completedCount is advanced before the write. This batch therefore covers
                    // sequences completedCount - size through completedCount - 1.
                    this.completedCount += list.size();
                    this.pendingCount = list.size();
                    // Warn on large queue size
                    {
                        long queueSize = this.submittedCount
                                - this.completedCount;
                        if ((queueSize > WARN_QUEUE_SIZE) && (this.log != null)) {
                            this.log.warn("Repository write queue size is now: "
                                    + queueSize);
                        }
                    }

                    // Write the pending elements
                    ImportResult[] iresults;
                    if ((iresults = this.writeBatch()) != null) {
                        // Map result ids to sequence numbers
                        synchronized (resultIds) {
                            for (int i = 0; i < iresults.length; i++) {
                                // Relies on the repository returning one result per object, in the
                                // order sent. For example, completedCount 8 after a 3-object batch
                                // maps results 0, 1 and 2 to sequences 5, 6 and 7.
                                resultIds.put(
                                        completedCount - iresults.length + i,
                                        iresults[i].getId());
                            }
                        }
                    }
                } else if (finished)
                    break;
            }

            // Flush out any Objects in the pending list if we haven't already
            if (this.pendingCount > 0)
                this.writeBatch();
        } catch (Exception ex) {
            // failure is stored before failed is set, so a caller that sees failed finds the
            // exception to rethrow. Later submit, awaitResult and finish calls all throw it.
            this.finished = true;
            this.failure = ex;
            this.failed = true;
        } finally {
            // Signalled on every exit path, so finish(long) wakes on both completion and failure.
            gate.signal();
        }
    }

    /**
     * Returns the id of the Ojbect enqueued at sequenceNumber, or waits
     * sleepInterval milliseconds if it has not yet been assigned.
     * 
     * @param sequenceNumber
     *            the sequence number returned by submit(Object, boolean)
     * @param sleepInterval
     *            the amount of time in milliseconds to wait for id assignment
     * @return the id assigned to the Object in the database or -1 if the id has
     *         not yet been assigned
     */
    public long awaitResult(long sequenceNumber, long sleepInterval)
            throws Exception {
        // Each id is handed out once because it is removed when read; a second call for the same
        // sequence waits and returns -1. A sleepInterval of 0 or less returns -1 without checking.
        Long resultId = null;
        long resultVal = -1L;

        // Sleep for sleepInterval milliseconds trying for a result
        while ((sleepInterval > 0) && (resultId == null) && (!failed)) {
            synchronized (resultIds) {
                resultId = resultIds.get(new Long(sequenceNumber));

                if (resultId != null) {
                    resultIds.remove(new Long(sequenceNumber));
                    pendingSequences.remove(new Long(sequenceNumber));
                    resultVal = resultId.longValue();
                }
            }

            // Sleep and decrement interval if not already found
            if (resultId == null) {
                Thread.sleep(SLEEP_INTERVAL_MS);
            }

            sleepInterval -= SLEEP_INTERVAL_MS;
        }

        if (this.failed) {
            throw this.failure;
        }

        return (resultVal);
    }

    /**
     * Copies the first pendingCount entries and zeroes pendingCount before any attempt. A batch
     * that exhausts its retries is therefore not written again by the final flush in run.
     */
    private ImportResult[] writeBatch() throws Exception {
        // Create a compact array of pending Objects
        com.dalnonex.common.repository.webservice.Object[] objs = new com.dalnonex.common.repository.webservice.Object[this.pendingCount];

        System.arraycopy(this.pending, 0, objs, 0, this.pendingCount);
        this.pendingCount = 0;

        // Write the collected objects to the repository
        ObjectSet os = new ObjectSet();

        os.setObjects(objs);

        // Retry up to MAX_RETRIES if failures occur
        int tries = 0;
        Exception tryFail = null;
        while (true) {
            try {
                tries++;

                // Write the objects out to the repository
                return (this.repository.importObjectSet(this.name, os, null)
                        .getResults());
            } catch (Exception ex1) {
                // Store fail status
                tryFail = ex1;
            }

            // break out if exhausted number of retries
            if (tries >= MAX_RETRIES) {
                break;
            }
        }

        // Fail and require restart
        throw tryFail;
    }

    /**
     * Causes the writer to wait msTimeout milliseconds for all enqueued Objects to
     * be flushed to the repository should be called directly after the last
     * object is enqueued.
     * 
     * @param msTimeout
     *            the number of milliseconds to wait for all Objects to be
     *            flushed
     */
    public void finish(long msTimeout) throws Exception {
        // Lets run exit once the queue drains, then waits up to msTimeout. If submit was never
        // called, no run thread exists, so there is nothing to wait for.
        this.finished = true;
        if (!this.first) {
            this.gate.awaitAndResetTimeout(msTimeout);
        }

        if (this.failed) {
            throw this.failure;
        }
    }
}
