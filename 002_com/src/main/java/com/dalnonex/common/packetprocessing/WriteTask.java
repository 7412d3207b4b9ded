/*
 * Sends one batch of repository objects as a single ObjectSet through importObjectSet and reports
 * the outcome to an ObjectBatchWriter. The writer's loop builds each task from a batch list and
 * hands it to its executor, and run makes up to MAX_ATTEMPTS tries. On success the results go to
 * onWriteComplete with a null exception. If every try fails, or anything else throws,
 * onWriteComplete receives the exception with null results.
 */
package com.dalnonex.common.packetprocessing;

import com.dalnonex.common.repository.webservice.Attribute;
import com.dalnonex.common.repository.webservice.ImportResult;
import com.dalnonex.common.repository.webservice.ImportResultSet;
import com.dalnonex.common.repository.webservice.ObjectSet;
import com.dalnonex.common.repository.webservice.RepositoryService;

import java.util.ArrayList;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * java.lang.Runnable class that writes a collection of Repository Object-s to a Repository.
 
 * The write is initiated upon submission of this class to an Executor.
 */
public class WriteTask
    implements Runnable
{
    //
    // instance variables
    //
    RepositoryService repository        = null;
    /**
     * Passed as the first argument of importObjectSet on every try.
     */
    String        token             = null;
    ObjectBatchWriter listener          = null;
    ArrayList<com.dalnonex.common.repository.webservice.Object>
        objects           = new ArrayList<com.dalnonex.common.repository.webservice.Object>();
    boolean       started       = false;
    /**
     * The writer passes its dispatchedCount here, which counts the objects handed off before this
     * batch, not a clock time; the third batch of 50 gets 100.
     */
    long          startTime     = 0;
    int           retryCount;
    long          elapsedMillis;
    private Log   log = LogFactory.getLog(getClass());
    private String status           = "not started";
    /**
     * Grows only when importObjectSet returns, so time spent in failed tries is not counted.
     */
    private long   writeTimeMillis = 0; // ms spent writing
    /**
     * Counts all tries including the first, so 2 allows one retry.
     */
    private static final int MAX_ATTEMPTS = 2;

    //
    // public methods
    //

    /**
     * Constructed only by ObjectBatchWriter class.
     */
    public WriteTask(RepositoryService repository,
                     String           token,
                     ObjectBatchWriter  listener,
                     long             startTime,
                     ArrayList<com.dalnonex.common.repository.webservice.Object>       objects)
    {
        this.repository     = repository;
        this.token          = token;
        this.listener       = listener;
        this.startTime      = startTime;
        // The batch is copied, so later changes to the caller's list do not alter what this task
        // writes.
        this.objects.addAll(objects); // make a copy of the arraylist

    }

    public void run()
    {
        log.debug("writing " + this.objects.size() + " objects to the repository");
        try
        {
            ObjectSet objectSet = new ObjectSet();
            com.dalnonex.common.repository.webservice.Object[] objects =
            this.objects
            .toArray(new com.dalnonex.common.repository.webservice.Object[this.objects.size()]);
            objectSet.setObjects(objects);
            // An empty batch makes objects[0] throw here, and the outer catch reports that as a
            // write failure.
            if (log.isDebugEnabled())
            {
                long firstId = objects[0].getId();
                long lastId = objects[objects.length - 1].getId();
                // A "sequenceNumber" attribute, matched ignoring case, replaces the id in the log
                // range; a value that Long.parseLong rejects throws and fails the write, but only
                // while debug logging is on.
                Attribute[] fatts = objects[0].getAttributes();
                for (int i = 0; i < fatts.length; i++)
                    if (fatts[i].getName().equalsIgnoreCase("sequenceNumber"))
                        firstId = Long.parseLong(fatts[i].getValue());
                fatts = objects[objects.length - 1].getAttributes();
                for (int i = 0; i < fatts.length; i++)
                    if (fatts[i].getName().equalsIgnoreCase("sequenceNumber"))
                        lastId = Long.parseLong(fatts[i].getValue());
                log.debug("writing batch with first id: " + firstId + " last id: "
                          + lastId);
            }

            // Retry up to MAX_ATTEMPTS if failures occur
            int tries = 0;
            Throwable lastFailure = null;
            while (true)
            {
                ImportResult[]  results;
                try
                {
                    tries++;

                    long start = System.currentTimeMillis(); // start write time
                    ImportResultSet importResults  = this.repository
                                                     .importObjectSet(this.token,
                                                     objectSet,
                                                     null);
                    writeTimeMillis += System.currentTimeMillis() - start; // record write time
                    results = importResults.getResults();
                }
                catch (Exception ex1)
                {
                    // Store fail status
                    lastFailure = ex1;

                    // break out if exhausted number of retries
                    if (tries >= MAX_ATTEMPTS)
                    {
                        // fail without cleaning up any objects
                        log.debug("reporting exception to write completion: ", lastFailure);
                        // The outer catch receives this and reports it to the listener.
                        throw lastFailure;
                    }
                    // The retry starts at once, with no pause.
                    continue;
                }
                log.debug("before write completion: " + status);
                // The listener keeps each ImportResult whose getSuccess is false for
                // drainFailedResults.
                this.listener.onWriteComplete(results, null);
                break;
            }
        }
        catch (Throwable ex3)
        {
            // cleanup on all other failures
            log.debug("error during repository write", ex3);
            // The listener stores the exception and sets its failed flag, so enqueue and finish
            // throw until drainFailures clears it.
            this.listener.onWriteComplete(null, ex3);
        }
        finally
        {
            log.debug("after write completion");
        }
    }
}
