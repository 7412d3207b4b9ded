/*
 * Turns domain-tagged messages into lines in per-domain rolling files through its own LogManager.
 * Each write sets the domain writer's uploader from the global uploader plus an optional
 * per-domain one, so files rolled after that write are uploaded to both. configure, rollAll and
 * close pass straight to the manager.
 */
package com.dalnonex.common.log;

import com.dalnonex.common.util.LogSink;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class LogWriter
implements LogSink, Closeable
{

    private final static Log LOG = LogFactory.getLog(LogWriter.class);

    /**
     * Sends log messages to a file and uploads the files.
     */
    private LogManager manager;

    /**
     * Global uploader added to every write; may be null, and a change takes effect from the next
     * write.
     */
    protected Uploader uploader;

    public LogWriter(String appName, String threadPrefix, String root, Uploader uploader, int maxMessagesPerFile, int flushInterval, int rollInterval,
                     int bufferSize, LogManager.RollListener rollListener)
    {
        this.uploader = uploader;
        manager = new LogManager(appName, threadPrefix, root, maxMessagesPerFile, flushInterval, rollInterval, bufferSize, rollListener);
    }

    public void configure(String root, int maxMessagesPerFile, int flushInterval, int rollInterval, int bufferSize)
    {
        manager.configure(root, maxMessagesPerFile, flushInterval, rollInterval, bufferSize);
    }

    public Uploader getUploader()
    {
        return uploader;
    }

    public void setUploader(Uploader uploader)
    {
        this.uploader = uploader;
    }

    @Override
    public boolean write(String domain, Object message)
    {
        return writeWithUploader(domain, message, null);
    }

    /**
     * Builds a new MultiUploader on each call from whichever of the two uploaders is non-null;
     * with neither, the writer's uploader becomes null, and later rolled files are only gzipped
     * and their originals deleted. The roll check, the write and the line end happen under the
     * writer's own lock, so lines from concurrent callers do not interleave. Any IOException is
     * logged and turned into false.
     */
    public boolean writeWithUploader(String domain, Object message, Uploader domainUploader)
    {
        try
        {
            Uploader logUploader = null;
            List<Uploader> multiUploaders = new ArrayList<>();
            if (uploader != null)
            {
                multiUploaders.add(uploader);
            }
            if (domainUploader != null)
            {
                multiUploaders.add(domainUploader);
            }
            if (LOG.isDebugEnabled())
            {
                LOG.debug("Setting " + multiUploaders.size() + " uploaders for " + domain + " (" + (uploader != null ? " primary" : "") +
                          (domainUploader != null ? " domain" : "") + " )");
            }
            if (multiUploaders.size() > 0)
            {
                logUploader = new MultiUploader(multiUploaders.toArray(new Uploader[0]));
            }
            RollingLogWriter writer = manager.getWriter(domain, true);
            writer.setUploader(logUploader);
            synchronized (writer.getLock())
            {
                writer.rollIfNeededQuietly();
                writeTo(message, writer.getOutput());
                // endLine counts as the message, so each call adds one toward maxMessages.
                writer.endLine();
            }
            return true;
        }
        catch (IOException e)
        {
            LOG.error(e);
            return false;
        }
    }

    @Override
    public void writeTo(Object message, OutputStream out)
    throws IOException
    {
        // getBytes uses the platform default charset; a null message throws NullPointerException,
        // which the catch above does not handle.
        out.write(message.toString().getBytes());
    }

    /**
     * Returns a copy of the domain writer's current file, or null when nothing has been written to
     * that domain yet, because the writer is not created here.
     */
    public File getLogDir(String domain)
    throws IOException
    {
        RollingLogWriter writer = manager.getWriter(domain, false);
        if (writer == null)
        {
            return null;
        }
        return writer.getCurrentFile();
    }

    public void rollAll()
    {
        manager.forceRollAll();
    }

    @Override
    public void close()
    {
        manager.close();
    }

}
