/*
 * Keeps one RollingLogWriter per log domain under a shared root directory, and periodically rolls
 * the writers and uploads the finished files. getWriter creates writers lazily and stores them in
 * a concurrent map keyed by domain; configure pushes new limits to every writer, and lock
 * serializes creation, reconfiguration, closing and forced rolls. A RotationTask created in the
 * constructor runs on a fixed interval: it asks each writer to roll if due, collects the
 * UploadTasks still waiting, and hands them to a ThrottledExecutor whose progress is reported
 * through the RollListener. A pass is skipped while the previous executor is unfinished, so only
 * one upload executor runs at a time.
 */
package com.dalnonex.common.log;

import com.dalnonex.common.config.AppConfig;
import com.dalnonex.common.misc.PeriodicTask;
import com.dalnonex.common.misc.ThrottledExecutor;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public final class LogManager implements Closeable
{
    private final static Log LOG = LogFactory.getLog(LogManager.class);

    /**
     * Read once from AppConfig when the class loads, with a default of 5, and passed as both
     * timing arguments of every RotationTask, in minutes.
     */
    private final static int ALARM_INTERVAL_MINS = AppConfig.getInteger("logmanager.roller.alarm.interval.mins", 5);

    /**
     * Passed to each upload executor next to TimeUnit.MINUTES; the default is 30.
     */
    private final static int THROTTLING_PERIOD_MINS = AppConfig.getInteger("logmanager.roller.throttling.period.mins", 30);

    private final static int THROTTLING_THREADS_MAX = AppConfig.getInteger("logmanager.roller.throttling.threads.max", 2);

    /**
     * Used twice when building each executor, once as a seconds value and once converted to
     * milliseconds, so the default 5 also becomes 5000.
     */
    private final static int WORK_TIME_ESTIMATE = AppConfig.getInteger("logmanager.roller.throttling.work.time.estimate.secs", 5);

    /**
     * Replaced only by configure, and only when a different path is given, which also sets
     * rootDirChanged.
     */
    private File rootDir;

    /**
     * Each LogManager keeps its own limits; configure changes only this instance's.
     */
    private int maxMessagesPerFile;

    private int flushInterval;

    private int rollInterval;

    private int bufferSize;

    /**
     * Concurrent, so RotationTask can iterate it without taking lock while getWriter adds entries,
     * with no ConcurrentModificationException.
     */
    private ConcurrentHashMap<String, RollingLogWriter> writers = new ConcurrentHashMap<>();

    /**
     * Guards rootDir, the four limits, rootDirChanged and writer creation; RotationTask does not
     * take it.
     */
    private Object lock = new Object();

    /**
     * Volatile because RotationTask reads it on its own schedule while the completion callback
     * clears it.
     */
    private volatile ThrottledExecutor uploadScheduler;

    private final RollListener rollListener;

    /**
     * Set when the root moves, so the next applyToWriters gives every writer a new domain
     * directory; cleared after that.
     */
    private boolean rootDirChanged = false;

    /**
     * Root must be non-null here even though configure accepts null; a null listener is replaced
     * by NoOpRollListener, so callbacks never need null checks.
     */
    public LogManager(String appName, String threadPrefix, String root, int maxMessagesPerFile, int flushInterval, int rollInterval, int bufferSize,
                      RollListener rollListener)
    {
        if (root == null)
        {
            throw new IllegalArgumentException("Null root directory.");
        }

        this.rollListener = rollListener == null ? new NoOpRollListener() : rollListener;

        // The first configure always sees rootDir as null, so it sets the root, creates the
        // directory and marks it changed; there are no writers yet, so applyToWriters only clears
        // the flag.
        configure(root, maxMessagesPerFile, flushInterval, rollInterval, bufferSize);
        // No reference to the task is kept here.
        new RotationTask(appName, threadPrefix);
    }

    /**
     * All four limits are checked before anything changes, so an invalid call throws
     * IllegalArgumentException and leaves the old settings in place. A null root keeps the current
     * one, and a root equal to the current File is not a change; calling configure("logs", ...)
     * twice marks the root changed only the first time.
     */
    public void configure(String root, int maxMessagesPerFile, int flushInterval, int rollInterval, int bufferSize)
    {
        if (maxMessagesPerFile <= 0)
        {
            throw new IllegalArgumentException("Max messages per file: " + maxMessagesPerFile);
        }
        if (flushInterval <= 0)
        {
            throw new IllegalArgumentException("Flush interval: " + flushInterval);
        }
        if (rollInterval <= 0)
        {
            throw new IllegalArgumentException("Roll interval: " + rollInterval);
        }
        if (bufferSize <= 0)
        {
            throw new IllegalArgumentException("Buffer size: " + bufferSize);
        }

        synchronized (lock)
        {
            if (root != null && !new File(root).equals(this.rootDir))
            {
                this.rootDir = new File(root);
                this.rootDirChanged = true;

                if (!rootDir.exists())
                {
                    rootDir.mkdirs();
                }
            }
            this.maxMessagesPerFile = maxMessagesPerFile;
            this.flushInterval = flushInterval;
            this.rollInterval = rollInterval;
            this.bufferSize = bufferSize;

            // Runs inside lock, so the writers get exactly the root and limits just stored.
            applyToWriters();
        }
    }

    /**
     * Sends the current limits to each existing writer. When the root is unchanged the dir is
     * null, which RollingLogWriter.configure treats as keeping its own directory. The caller must
     * hold lock.
     */
    private void applyToWriters()
    {
        for (Map.Entry<String, RollingLogWriter> en : writers.entrySet())
        {
            final String domain = en.getKey();
            final File dir;
            if (rootDirChanged)
            {
                dir = resolveDir(domain);
            }
            else
            {
                dir = null;
            }
            en.getValue().configure(dir, maxMessagesPerFile, flushInterval, rollInterval, bufferSize);
        }

        rootDirChanged = false;
    }

    /**
     * Joins the absolute root and the domain and creates the directory if it is absent; on Unix,
     * root "/var/app" and domain "audit" give "/var/app/audit".
     */
    private File resolveDir(String domain)
    {
        String dirPath = rootDir.getAbsolutePath() + File.separator + domain;

        final File dir = new File(dirPath);
        if (!dir.exists())
        {
            dir.mkdirs();
        }
        return dir;
    }

    /**
     * Creation happens under lock, so two callers asking for a new domain get the same instance.
     * With createIfNecessary false an unknown domain returns null. An IOException comes from the
     * new writer opening its first file.
     */
    public RollingLogWriter getWriter(String domain, boolean createIfNecessary)
    throws IOException
    {
        synchronized (lock)
        {
            RollingLogWriter writer = writers.get(domain);
            if (writer == null && createIfNecessary)
            {
                final File dir = resolveDir(domain);
                writer = new RollingLogWriter(domain, dir, maxMessagesPerFile, flushInterval, rollInterval, bufferSize);
                writers.put(domain, writer);
            }
            return writer;
        }
    }

    /**
     * Each failure is logged so the remaining writers are still closed; the writers stay in the
     * map.
     */
    @Override
    public void close()
    {
        synchronized (lock)
        {
            for (RollingLogWriter w : writers.values())
            {
                try
                {
                    w.close();
                }
                catch (IOException e)
                {
                    LOG.error(e);
                }
            }
        }
    }

    /**
     * Rolls every writer now, whatever its limits. A writer with no messages only renames its
     * empty file; the others queue an upload. Failures are logged per writer.
     */
    public void forceRollAll()
    {
        synchronized (lock)
        {
            for (RollingLogWriter w : writers.values())
            {
                try
                {
                    w.forceRoll();
                }
                catch (IOException e)
                {
                    LOG.error(e);
                }
            }
        }
    }

    /**
     * Callbacks for one upload pass. onUploadsQueued and onUploadsStarted fire once when a pass
     * starts, onItemFinished for each item processed or dropped, onUploadDropped after a dropped
     * item's onItemFinished, and onUploadsCompleted when the executor reports its period complete.
     */
    public interface RollListener
    {
        void onUploadsQueued(long queueSize);

        void onUploadDropped();

        void onUploadsStarted();

        void onItemFinished();

        void onUploadsCompleted();
    }

    public static final class NoOpRollListener
    implements RollListener
    {

        @Override
        public void onUploadsQueued(long queueSize)
        {
            // No op
        }

        @Override
        public void onUploadDropped()
        {
            // No op
        }

        @Override
        public void onUploadsStarted()
        {
            // No op
        }

        @Override
        public void onItemFinished()
        {
            // No op
        }

        @Override
        public void onUploadsCompleted()
        {
            // No op
        }
    }

    /**
     * Inner class so it can use the manager's writers, uploadScheduler and rollListener directly;
     * the app name becomes the executor's name.
     */
    private final class RotationTask
    extends PeriodicTask
    {
        private final String name;

        private RotationTask(String appName, String threadPrefix)
        {
            super(threadPrefix, ALARM_INTERVAL_MINS, ALARM_INTERVAL_MINS, TimeUnit.MINUTES, ScheduleMode.DELAY);
            this.name = appName;
        }

        /**
         * Rolls any writer that is due, then gathers every pending task that is not yet uploaded
         * into one queue for a new executor.
         */
        @Override
        public void execute()
        throws Exception
        {
            BlockingQueue<Callable<?>> readyTasks = null;

            // Read once into a local because the completion callback can set the field to null at
            // any time.
            final ThrottledExecutor currentScheduler = uploadScheduler;
            if (currentScheduler != null && !currentScheduler.isDone())
            {
                LOG.debug("scheduler currently running... skipping");
                return;
            }

            for (Map.Entry<String, RollingLogWriter> en : writers.entrySet())
            {
                final String logDomain = en.getKey();
                final RollingLogWriter w = en.getValue();

                if (LOG.isDebugEnabled())
                {
                    LOG.debug("Trying to rotate log for " + logDomain);
                }

                // check if we need to roll
                w.rollIfNeeded();

                // check if there are any pending uploads

                Collection<Callable<?>> uploads = w.getPendingUploads();
                // uploads is the writer's live pending set, not a copy, so the removals below
                // change the writer's own state.
                if (uploads == null)
                {
                    continue;
                }

                if (LOG.isDebugEnabled())
                {
                    LOG.debug("Got " + uploads.size() + " pending Uploads from " + logDomain);
                }

                if (uploads.size() == 0)
                {
                    continue;
                }

                // Created lazily, so a pass with nothing to upload leaves it null and starts no
                // executor.
                if (readyTasks == null)
                {
                    readyTasks = new LinkedBlockingQueue<>();
                }

                // Finished tasks are removed for good; a task not yet uploaded stays in the
                // writer's set and is queued again on every later pass until it is. The cast
                // relies on writers adding only UploadTask to that set.
                Iterator<Callable<?>> i = uploads.iterator();
                while (i.hasNext())
                {
                    UploadTask task = (UploadTask) i.next();
                    if (task.isUploaded())
                    {
                        i.remove();
                    }
                }

                readyTasks.addAll(uploads);
            }

            if (LOG.isDebugEnabled())
            {
                LOG.debug("Now have " + (readyTasks != null ? readyTasks.size() : 0) + " ready Uploads");
            }

            // For example, two writers holding 3 and 1 waiting tasks give onUploadsQueued(4).
            if (readyTasks != null && !readyTasks.isEmpty())
            {
                rollListener.onUploadsQueued(readyTasks.size());
                rollListener.onUploadsStarted();

                // A new executor is built for each pass from the gathered queue, and the queue's
                // size is also passed in.
                uploadScheduler = new ThrottledExecutor(this.name, readyTasks, TimeUnit.MINUTES, THROTTLING_PERIOD_MINS, TimeUnit.SECONDS, WORK_TIME_ESTIMATE,
                                                        readyTasks.size(), 1, THROTTLING_THREADS_MAX, 10, TimeUnit.SECONDS.toMillis(WORK_TIME_ESTIMATE), true, true);

                uploadScheduler.setListener(new ThrottledExecutor.ExecutionListener()
                {
                    @Override
                    public void workItemProcessed(Callable workItem)
                    {
                        rollListener.onItemFinished();
                    }

                    @Override
                    public void droppedWorkItem(Callable workItem, Exception e)
                    {
                        rollListener.onItemFinished();
                        rollListener.onUploadDropped();
                    }

                    @Override
                    public void exception(Callable workItem, Exception e)
                    {
                        LOG.error("Exception while executing log upload task for " + workItem + ": ", e);
                    }

                    @Override
                    public void error(Error err)
                    {
                        LOG.error("Error while executing log upload task: ", err);
                    }

                    @Override
                    public void normalCompletionOfPeriod()
                    {
                        LOG.info("Completed log upload, shut down scheduler");
                        // Clearing the field lets the next pass go ahead without consulting this
                        // executor.
                        uploadScheduler = null;
                        rollListener.onUploadsCompleted();
                    }

                    @Override
                    public void missedFrame()
                    {
                    }

                    @Override
                    public void nextFrameInitialized(long readyTasks)
                    {
                    }

                    @Override
                    public void endOfFrame(long duration)
                    {
                    }
                });
                uploadScheduler.start();
            }
        }
    }
}
