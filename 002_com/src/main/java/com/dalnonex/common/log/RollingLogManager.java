/*
 * Creates and owns one RollingLogWriter per topic under a common root directory, each writing into
 * its own subdirectory named after the topic. The constructor checks its limits, creates the root
 * if missing and starts a FlushTask thread, so topics that receive no writes still get rolled.
 * getWriter creates writers lazily and reuses them afterwards; close stops that thread and closes
 * every writer.
 */
package com.dalnonex.common.log;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class RollingLogManager implements Closeable
{
    private static final Log log = LogFactory.getLog(RollingLogManager.class);

    protected File rootDirectory;

    private int maxMessagesPerFile;
    private int flushInterval;
    private int rollInterval;
    private int bufferSize;

    /**
     * Indexed by topic name.
     */
    protected ConcurrentHashMap<String, RollingLogWriter> writers = new ConcurrentHashMap<String, RollingLogWriter>();

    /**
     * Guards creation in getWriter, so two threads asking for the same new topic at once cannot
     * both create a writer. The map itself is concurrent, so FlushTask can iterate it without this
     * lock.
     */
    protected Object lock = new Object();

    protected Thread flushThread;

    /**
     * Wakes every 300000 ms (5 minutes) to roll writers, so a file can roll without a new write.
     * close() ends the loop by interrupting the thread.
     */
    class FlushTask implements Runnable
    {        
        @Override
        public void run()
        {
            do
            {
                try
                {
                    Thread.sleep(5 * 60 * 1000);
                }
                catch (InterruptedException e)
                {
                    return;
                }
                
                for (Map.Entry<String, RollingLogWriter> e : writers.entrySet())
                {
                    try
                    {
                        // rollIfNeeded takes the writer's own lock, so this pass waits for any
                        // write in progress on that topic.
                        e.getValue().rollIfNeeded();
                    }
                    catch (IOException ie)
                    {
                        log.error(ie);
                    }
                }
            } while (true);
        }        
    }

    public RollingLogManager(
                String rootDirectory,
                int maxMessagesPerFile,
                int flushInterval,
                int rollInterval,
                int bufferSize)
    {
        // bufferSize is not checked here; a value of zero or less makes BufferedOutputStream throw
        // IllegalArgumentException when getWriter first creates a writer.
        if (rootDirectory == null)
        {
            throw new IllegalArgumentException("Null root directory.");
        }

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

        this.rootDirectory = new File(rootDirectory);

        this.maxMessagesPerFile = maxMessagesPerFile;
        // flushInterval reaches each writer as a number of messages between flushes, and
        // rollInterval as milliseconds.
        this.flushInterval = flushInterval;
        this.rollInterval = rollInterval;

        this.flushThread = new Thread(new FlushTask());
        // As a daemon, the flush thread does not keep the JVM running once the other threads have
        // ended.
        this.flushThread.setDaemon(true);
        this.flushThread.start();

        this.bufferSize = bufferSize;

        if (!this.rootDirectory.exists())
        {
            this.rootDirectory.mkdirs();
        }
    }

    public RollingLogWriter getWriter(String topic)
        throws IOException
    {
        synchronized (lock)
        {
            RollingLogWriter rlw = writers.get(topic);

            if (rlw == null)
            {
                // The topic string is used as a path component as it stands; for example, topic
                // "orders" under root "/var/logs" gives "/var/logs/orders".
                String rootPath = rootDirectory.getAbsolutePath() + File.separator + topic;
                File rootDirectory = new File(rootPath);

                if (!rootDirectory.exists())
                {
                    rootDirectory.mkdirs();
                }

                rlw = new RollingLogWriter(topic, rootDirectory, maxMessagesPerFile, flushInterval,
                    rollInterval, bufferSize);
                writers.put(topic, rlw);
            }

            return rlw;
        }
    }


    @Override
    public void close()
    {
        // Interrupting wakes the sleeping FlushTask, which then returns and ends the thread.
        flushThread.interrupt();

        synchronized (lock)
        {
            for (Map.Entry<String, RollingLogWriter> e : writers.entrySet())
            {
                try
                {
                    e.getValue().close();
                }
                catch (IOException ie)
                {
                    log.error(ie);
                }
            }
        }
    }
}
