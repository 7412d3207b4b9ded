/*
 * Writes one topic's messages into buffered files and rolls to a new file when a message count or
 * an age limit is reached, gzipping and uploading each finished file. Files sit under
 * root/date/host-address and are named after their start time in GMT, rounded down to a multiple
 * of the roll interval. Callers either use write, or take getLock, call maybeRoll, write through
 * getOutput and finish with writeNewline. Counting and rolling happen under that lock. The
 * uploader can be replaced at any time and is read only when a file is closed.
 */
package com.dalnonex.common.log;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import com.dalnonex.common.messaging.TimestampedMessage;

public class RollingLogWriter
{
    private static final Log log = LogFactory.getLog(RollingLogWriter.class);

    private static final byte[] newline = System.getProperty("line.separator").getBytes();

    private int maxMessagesPerFile;
    private int flushThreshold;
    private long rollIntervalMillis;

    /**
     * Set to true and never changed here, so every file's start time is rounded down to the
     * interval. With a one-hour interval (3600000 ms), a file opened at 10:37:12 starts at
     * 10:00:00 and is named for that time.
     */
    private boolean alignToRollInterval = true;

    private int bufferSize;

    /**
     * Counts messages, not bytes; write and writeNewline each add one.
     */
    private int messagesInFile;

    /**
     * Messages written since the last flush; when this reaches flushThreshold, the buffer is
     * pushed to the file.
     */
    private int unflushedCount;

    private long fileStartTime;

    private String logName;

    private String lastTimestamp = "";

    private int sameSecondCount = 0;

    private File rootDirectory;
    private File currentFile;
    private OutputStream output;

    private String hostAddress;

    private String remotePath;

    private Object lock = new Object();

    private Uploader uploader;

    public RollingLogWriter(String logName, File rootDirectory, int maxMessagesPerFile, int flushThreshold, int rollIntervalMillis, int bufferSize)
        throws IOException
    {
        this.logName = logName;
        this.rootDirectory = rootDirectory;

        this.maxMessagesPerFile = maxMessagesPerFile;
        this.flushThreshold = flushThreshold;
        this.rollIntervalMillis = rollIntervalMillis;

        this.bufferSize = bufferSize;

        // An UnknownHostException from resolving the local host is an IOException and makes the
        // constructor fail.
        this.hostAddress = InetAddress.getLocalHost().getHostAddress();

        openFile();
    }

    public Object getLock()
    {
        return lock;
    }

    public void setUploader(Uploader uploader)
    {
        this.uploader = uploader;
    }

    private File createLogFile(long timestamp)
    {
        // This weird series of steps is to get the correct (GMT) timestamp
        SimpleDateFormat dateFormat = new SimpleDateFormat();
        dateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
        dateFormat.applyPattern("yyyy-MM-dd");

        SimpleDateFormat fileNameDateFormat = new SimpleDateFormat();
        fileNameDateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
        fileNameDateFormat.applyPattern("yyyy-MM-dd_HH_mm_ss");

        Date date = new Date(timestamp);

        String date_dir = dateFormat.format(date);

        String path = rootDirectory.getAbsolutePath() + File.separator + date_dir + File.separator + this.hostAddress;

        // The upload destination, made of the root's last name component, the date and the host.
        // It is set as a side effect, so it always describes the most recently created file name.
        this.remotePath = this.rootDirectory.getName() + File.separator + date_dir + File.separator + this.hostAddress;

        new File(path).mkdirs();

        String fileNamePart = fileNameDateFormat.format(date);

        // Each file of one timestamp gets its own suffix ("_1", "_2" ...), also when an earlier one
        // has already been gzipped and removed, so that its upload is not replaced.
        if (fileNamePart.equals(lastTimestamp))
        {
            sameSecondCount++;
        }
        else
        {
            lastTimestamp = fileNamePart;
            sameSecondCount = 0;
        }

        String suffix = sameSecondCount > 0 ? "_" + sameSecondCount : "";
        File fileName = new File(path + File.separator + fileNamePart + suffix + ".log");
        // Skip names already on disk, for example ones left by an earlier run.
        while (fileName.exists())
        {
            sameSecondCount++;
            fileName = new File(path + File.separator + fileNamePart + "_" + sameSecondCount + ".log");
        }

        return fileName;
    }

    private void openFile() throws IOException
    {
        long now = System.currentTimeMillis();

        if (alignToRollInterval)
        {
            // rollIntervalMillis must not be zero or the remainder throws ArithmeticException; the
            // manager rejects values of zero or less.
            now = now - (now % rollIntervalMillis);
        }

        fileStartTime = now;

        currentFile = createLogFile(fileStartTime);

        if (log.isDebugEnabled())
        {
            log.debug("Opening file " + currentFile + " for writing.");
        }
        output = new BufferedOutputStream(new FileOutputStream(currentFile), bufferSize);

        this.messagesInFile = 0;
        this.unflushedCount = 0;
    }

    public void write(TimestampedMessage<String> message)
    {
        try
        {
            synchronized (lock)
            {
                rollIfNeeded();
                output.write(message.getMessage().getBytes());
                output.write(newline);
                messagesInFile++;
                unflushedCount++;
                flushIfNeeded();
            }
        }
        catch (IOException e)
        {
            log.error(e);
        }
    }

    public void maybeRoll()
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
            log.error(e);
        }
    }

    public void writeNewline()
    {
        try
        {
            synchronized (lock)
            {
                output.write(newline);
                messagesInFile++;
                unflushedCount++;
                flushIfNeeded();
            }
        }
        catch (IOException e)
        {
            log.error(e);
        }
    }


    public void rollIfNeeded() throws IOException
    {
        synchronized (lock)
        {
            long now = System.currentTimeMillis();

            // An empty file past its interval is not uploaded. It is renamed to the current
            // interval's name and reused with the same open stream; if renaming fails, it is
            // closed, deleted and replaced with a fresh file.
            if (messagesInFile == 0)
            {
                if (((now - fileStartTime) > rollIntervalMillis))
                {
                    if (alignToRollInterval)
                    {
                        now = now - (now % rollIntervalMillis);
                    }

                    File renamed = createLogFile(now);
                    if (currentFile.renameTo(renamed))
                    {
                        currentFile = renamed;
                        fileStartTime = now;
                    }
                    else
                    {
                        output.close();
                        currentFile.delete();
                        openFile();
                    }
                }
            }
            else if ((messagesInFile >= maxMessagesPerFile)
                || ((now - fileStartTime) > rollIntervalMillis))
            {
                closeAndUpload(currentFile);
            }
        }
    }

    /**
     * The upload task is built before openFile because openFile calls createLogFile, which
     * overwrites remotePath with the new file's location. With no uploader, the closed file stays
     * on disk.
     */
    private void closeAndUpload(File file) throws IOException
    {
        flush();
        output.close();

        if (uploader != null)
        {
            // The task runs in the background; passing true makes it delete the local log once the
            // gzip has been created.
            GzipUploadTask uploadTask = new GzipUploadTask(this.uploader, file, this.remotePath, true);
            try
            {
                uploadTask.start();
            }
            catch (Exception e)
            {
                log.error(e);
            }

        }

        openFile();
    }

    private void flushIfNeeded() throws IOException
    {
        if (unflushedCount >= flushThreshold)
        {
            flush();
        }
    }

    private void flush() throws IOException
    {
        if(log.isDebugEnabled())
        {
            log.debug("Flushing file " + currentFile);
        }
        output.flush();
        unflushedCount = 0;
    }

    /**
     * Callers must hold getLock while writing here, and those bytes are counted only when
     * writeNewline follows.
     */
    public OutputStream getOutput()
    {
        return output;
    }


    /**
     * Flushes and closes the current file without rolling or uploading it.
     */
    public void close() throws IOException
    {
        flush();
        output.close();
    }
}
