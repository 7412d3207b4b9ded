/*
 * Writes messages into per-topic rolling log files and chooses where rolled files are uploaded.
 * Each append wraps the default uploader and an optional per-call one in a FanOutUploader and
 * installs it on the topic's writer. Then, under the writer's lock, it rolls the file if due,
 * writes the message's text and ends it with a newline. close shuts down the manager and with it
 * every writer.
 */
package com.dalnonex.common.log;

import java.io.Closeable;
import java.io.IOException;
import java.io.OutputStream;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import com.dalnonex.common.messaging.MessageWriter2;

public class LogAppender implements MessageWriter2, Closeable
{
    private static final Log log = LogFactory.getLog(LogAppender.class);

    private RollingLogManager manager;

    protected Uploader uploader;

    public LogAppender(
        String rootDirectory,
        Uploader uploader,
        int maxMessagesPerFile,
        int flushInterval,
        int rollInterval,
        int bufferSize)
    {
        this.uploader = uploader;
        this.manager = new RollingLogManager(rootDirectory, maxMessagesPerFile, flushInterval,
            rollInterval, bufferSize);
    }

    public Uploader getUploader()
    {
        return this.uploader;
    }

    public void setUploader(Uploader uploader)
    {
        this.uploader = uploader;
    }

    @Override
    public boolean offer(String topic, Object message)
    {
        return append(topic, message, null);
    }

    public boolean append(String topic, Object message, Uploader provUploader)
    {
        try
        {
            Uploader newUploader = null;

            //
            // If there is a default uploader and/or a provided uploader,
            // combine them into a single uploader.
            //
            if (this.uploader != null && provUploader != null)
            {
                newUploader = new FanOutUploader(this.uploader, provUploader);
            }
            else if (this.uploader == null && provUploader != null)
            {
                newUploader = new FanOutUploader(provUploader);
            }
            else
            {
                //
                // No provided uploader; use the default one, which may be null.
                //
                newUploader = new FanOutUploader(this.uploader);
            }

            RollingLogWriter writer = manager.getWriter(topic);

            // The writer keeps only the last uploader set, so whichever append ran most recently
            // decides where the topic's next rolled file is uploaded.
            writer.setUploader(newUploader);

            // Holding the lock across roll, write and newline stops another thread's message from
            // interleaving with this one, and stops a roll from separating a message from its
            // newline. The writer's own methods take the same lock again, which Java monitors
            // allow because they are reentrant.
            synchronized (writer.getLock())
            {
                writer.maybeRoll();

                //
                // Now that we own the writer lock, we can obtain the output
                // stream and write the message.
                //
                writeTo(message, writer.getOutput());

                // Only this call counts the message toward the writer's per-file and flush limits;
                // bytes written through getOutput alone are not counted.
                writer.writeNewline();
            }


            return true;
        }
        catch (IOException ioe)
        {
            log.error(ioe);
            return false;
        }
    }

    @Override
    public void writeTo(Object message, OutputStream output) throws IOException
    {
        // getBytes uses the platform's default charset. A null message throws NullPointerException
        // here, which append does not catch.
        output.write(message.toString().getBytes());
    }


    @Override
    public void close()
    {
        manager.close();
    }
}
