/*
 * Writes lines for one domain to a buffered file and replaces that file when it holds too many
 * messages or is too old. Files go under rootDir/<GMT date>/<host address>/ with a GMT timestamp
 * as the name. A roll flushes and closes the file, queues an UploadTask for it in pendingUploads
 * and opens the next file, while an empty file is only renamed. All writes and rolls synchronize
 * on lock, which callers also take through getLock to join several writes into one line.
 */
package com.dalnonex.common.log;

import com.dalnonex.common.util.Supplier;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.nio.channels.FileChannel;
import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Date;
import java.util.TimeZone;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentSkipListSet;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class RollingLogWriter
{

    private final static Log LOG = LogFactory.getLog(RollingLogWriter.class);

    private final static byte[] LINE_SEPARATOR = System.getProperty("line.separator").getBytes();

    private int maxMessages;

    private int flushInterval;

    /**
     * Milliseconds: it is compared with differences of System.currentTimeMillis and used to align
     * fileStartTime.
     */
    private long rollInterval;

    private int bufferSize;

    /**
     * Lines in the current file; reset each time a file is opened and compared with maxMessages.
     */
    private int messageCount;

    /**
     * Lines since the last flush; flushIfNeeded flushes once this reaches flushInterval.
     */
    private int unflushedCount;

    /**
     * Open time of the current file, rounded down to a multiple of rollInterval.
     */
    private long fileStartTime;

    /**
     * Together with sameSecondCount, keeps file names unique when several files are opened within
     * one second.
     */
    private String lastTimestamp = "";

    private int sameSecondCount = 0;

    private File rootDir;

    private File currentFile;

    private OutputStream output;

    private FileChannel channel;

    private String hostAddress;

    /**
     * Root name, date and host of the current file; passed to that file's UploadTask as its upload
     * name.
     */
    private String relativeDir;

    /**
     * Sorted by UploadTask.compareTo, so a task for a file already present is ignored as a
     * duplicate. LogManager iterates it and removes entries from another task.
     */
    private final Collection<Callable<?>> pendingUploads = new ConcurrentSkipListSet<>();

    private Object lock = new Object();

    /**
     * Captured into each UploadTask at roll time, so a later setUploader does not change tasks
     * already queued.
     */
    private Uploader uploader;

    public RollingLogWriter(String filePrefix, File dir, int maxMessages, int flushInterval, int rollInterval, int bufferSize)
    throws IOException
    {
        // configure runs first so rootDir and bufferSize are set, and hostAddress is set before
        // openFile because nextLogFile builds the path from it.
        configure(dir, maxMessages, flushInterval, rollInterval, bufferSize);
        hostAddress = InetAddress.getLocalHost().getHostAddress();
        openFile(false);
    }

    public void configure(File dir, int maxMessages, int flushInterval, int rollInterval, int bufferSize)
    {
        // A null dir keeps the current directory. New limits apply at the next rollIfNeeded check,
        // and a new directory only from the next file opened.
        if (dir != null)
        {
            this.rootDir = dir;
        }
        this.maxMessages = maxMessages;
        this.flushInterval = flushInterval;
        this.rollInterval = rollInterval;
        this.bufferSize = bufferSize;
    }

    public Object getLock()
    {
        return lock;
    }

    public void setUploader(Uploader uploader)
    {
        this.uploader = uploader;
    }

    public File getCurrentFile()
    {
        return new File(currentFile.getPath());
    }

    /**
     * Two files opened in the same GMT second are named with the timestamp plus .log and then
     * _1.log. The loop keeps raising the suffix past any name already on disk, such as a file left
     * by an earlier run.
     */
    private File nextLogFile(long newFileTime)
    {
        SimpleDateFormat dirFormat = new SimpleDateFormat();
        dirFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
        dirFormat.applyPattern("yyyy-MM-dd");

        SimpleDateFormat fileFormat = new SimpleDateFormat();
        fileFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
        fileFormat.applyPattern("yyyy-MM-dd_HH_mm_ss");

        Date now = new Date(newFileTime);
        String date = dirFormat.format(now);

        String dirPath = rootDir.getAbsolutePath() + File.separator + date + File.separator + hostAddress;
        relativeDir = rootDir.getName() + File.separator + date + File.separator + hostAddress;
        final File dir = new File(dirPath);
        dir.mkdirs();

        String timestamp = fileFormat.format(now);
        if (timestamp.equals(lastTimestamp))
        {
            sameSecondCount++;
        }
        else
        {
            lastTimestamp = timestamp;
            sameSecondCount = 0;
        }
        final String countExt = sameSecondCount > 0 ? "_" + sameSecondCount : "";

        File logFile = new File(dirPath + File.separator + timestamp + countExt + ".log");
        while (logFile.exists())
        {
            // skip suffixes whose file already exists
            sameSecondCount++;
            logFile = new File(dirPath + File.separator + timestamp + "_" + sameSecondCount + ".log");
        }
        return logFile;
    }

    @SuppressWarnings("resource")
    private void openFile(boolean isLazy)
    throws IOException
    {
        // Taken before nextLogFile so the name shows the exact open time, then aligned: 125000
        // with rollInterval 60000 becomes 120000, so the first roll can come after less than a
        // full interval.
        fileStartTime = System.currentTimeMillis();
        final File logFile = nextLogFile(fileStartTime);
        fileStartTime -= fileStartTime % rollInterval;

        // Lazy means the current file is empty: it is renamed to the new name and reopened, which
        // truncates it, instead of being uploaded.
        if (isLazy)
        {
            if (LOG.isDebugEnabled())
            {
                LOG.debug("Renaming file " + currentFile + " to " + logFile);
            }
            currentFile.renameTo(logFile);
            currentFile = logFile;
        }
        else
        {
            if (LOG.isDebugEnabled())
            {
                LOG.debug("Opening file " + logFile + " for writing.");
            }
            currentFile = logFile;
        }

        // bufferSize takes effect only when a file is opened.
        output = new BufferedOutputStream(new FileOutputStream(currentFile), bufferSize);
        messageCount = 0;
        unflushedCount = 0;
    }

    /**
     * The message and its line break count as one message; the roll check runs first, so the line
     * goes into a fresh file when one is due.
     */
    public void write(Supplier<String> message)
    {
        try
        {
            synchronized (lock)
            {
                rollIfNeeded();

                output.write(message.get().getBytes());
                output.write(LINE_SEPARATOR);

                messageCount++;
                unflushedCount++;
                flushIfNeeded();
            }
        }
        catch (IOException e)
        {
            LOG.error(e);
        }
    }

    public void rollIfNeededQuietly()
    {
        try
        {
            synchronized (lock)
            {
                rollIfNeeded();
            }
        }
        catch (IOException e)
        {
            LOG.error(e);
        }
    }

    /**
     * Ends content written straight to getOutput and counts it as one message.
     */
    public void endLine()
    {
        try
        {
            synchronized (lock)
            {
                output.write(LINE_SEPARATOR);

                messageCount++;
                unflushedCount++;
                flushIfNeeded();
            }
        }
        catch (IOException e)
        {
            LOG.error(e);
        }
    }

    public void rollIfNeeded()
    throws IOException
    {
        synchronized (lock)
        {
            final long now = System.currentTimeMillis();
            // For example, with maxMessages 1000 the file rolls at the first check after its
            // 1000th line, even if the interval has not passed.
            if (messageCount >= maxMessages || (now - fileStartTime) > rollInterval)
            {
                roll(currentFile);
            }
        }
    }

    public void forceRoll()
    throws IOException
    {
        synchronized (lock)
        {
            roll(currentFile);
        }
    }

    public Collection<Callable<?>> getPendingUploads()
    {
        return pendingUploads;
    }

    /**
     * An empty file is renamed and nothing is queued. Otherwise the file is flushed and closed, an
     * UploadTask is queued with its relativeDir, and a new file is opened. The task must be built
     * before openFile, which overwrites relativeDir.
     */
    private void roll(File logfile)
    throws IOException
    {
        if (LOG.isDebugEnabled())
        {
            LOG.debug("Going to roll log file " + logfile.getAbsolutePath());
        }

        if (messageCount == 0)
        { // don't "roll" the file, just rename the old one
            output.close();
            openFile(true);
        }
        else
        {
            flush();
            output.close();
            if (LOG.isDebugEnabled())
            {
                LOG.debug("Going to UploadCall for " + logfile.getAbsolutePath());
            }
            UploadTask task = new UploadTask(logfile, uploader, relativeDir);
            pendingUploads.add(task);
            openFile(false);
        }
    }

    private void flushIfNeeded()
    throws IOException
    {
        if (unflushedCount >= flushInterval)
        {
            flush();
        }
    }

    private void flush()
    throws IOException
    {
        if (LOG.isDebugEnabled())
        {
            LOG.debug("Flushing file " + currentFile);
        }
        output.flush();
        unflushedCount = 0;
    }

    public OutputStream getOutput()
    {
        return output;
    }

    /**
     * Flushes before closing; it does not roll, so the last file is not queued for upload.
     */
    public void close()
    throws IOException
    {
        flush();
        output.close();
    }
}
