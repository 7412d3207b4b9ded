package com.dalnonex.common.misc;

import java.io.EOFException;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

/**
 * This is a class that is designed to de-compress data that has been read. It
 * decorates an existing InputStream.
 * 
 * @see InputStream
 * @see FilterInputStream
 */
public class InflaterStream extends FilterInputStream
{

    /**
     * De-compresser for this stream.
     */
    protected Inflater inflater;

    /**
     * Input buffer for de-compression.
     */
    protected byte[] buffer;

    /**
     * Number of bytes read into the input buffer by the last fill.
     */
    protected int inputLength;

    /**
     * Set only by close(); after that, read and fill throw.
     */
    boolean closed;


    /**
     * Set once the inflater finishes, a dictionary is needed, or input runs out or is corrupt;
     * reads then return -1.
     */
    boolean finished;

    final static int BUFFER_SIZE = 512;

    /**
     * Create an InflaterStream with the default decompresser and a default
     * buffer size.
     * 
     * @param in
     *            InputStream to read data from.
     * @see Inflater
     */
    public InflaterStream(final InputStream in)
    {
        // Inflater() expects zlib framing; GzipInputStream passes its own nowrap inflater instead.
        this(in, new Inflater(), BUFFER_SIZE);
    }

    /**
     * Create an InflaterStream with the specified decompresser and a default
     * buffer size.
     * 
     * @param in
     *            InputStream to read data from.
     * @param inflater
     *            De-compresser to use.
     */
    public InflaterStream(final InputStream in, final Inflater inflater)
    {
        this(in, inflater, BUFFER_SIZE);
    }

    /**
     * Create an InflaterStream with the specified de-compresser and input
     * buffer size.
     * 
     * @param in
     *            InputStream to read data from.
     * @param inflater
     *            De-compresser to use.
     * @param bufferSize
     *            Size of the input buffer to use.
     */
    public InflaterStream(final InputStream in, final Inflater inflater, final int bufferSize)
    {
        super(in);
        // The null check runs after super(in) because the super call must come first in a
        // constructor.
        if (in == null || inflater == null)
        {
            throw new NullPointerException();
        }
        else if (bufferSize <= 0)
        {
            throw new IllegalArgumentException();
        }

        this.inflater = inflater;
        buffer = new byte[bufferSize];
    }

    /**
     * Read one (de-compressed) byte from the stream.
     */
    public int read() throws IOException
    {
        // A fresh one-byte array per call, so single-byte reads allocate every time.
        byte[] buf = new byte[1];
        if (read(buf, 0, 1) == -1)
        {
            return -1;
        }

        // Masking keeps values in 0..255, so a data byte 0xff gives 255 and not -1, which would
        // look like EOF.
        return buf[0] & 0xff;
    }

    /**
     * Read bytes from this stream (decompressing if necessary).
     * 
     * @param buf
     *            Holds the data that was read.
     * @param off
     *            Starting position of buffer to store read bytes.
     * @param len
     *            Number of bytes to read.
     * @return Number of bytes that were read, or -1 on EOF.
     * @throws IOException
     *             If there was a problem reading data or decompressing it.
     */
    public int read(final byte[] buf, final int off, final int len) throws IOException
    {
        if (this.closed)
        {
            throw new IOException("Stream is closed");
        }
        else if (null == buf)
        {
            throw new NullPointerException();
        }
        else if (off < 0 || len < 0 || off + len > buf.length)
        {
            throw new IndexOutOfBoundsException();
        }
        else if (len == 0)
        {
            // A zero-length read returns 0 before the finished check, even at end of stream.
            return 0;
        }
        else if (this.finished)
        {
            return -1;
        }
        else
        {
            int count;
            if (off > buf.length || len < 0 || off < 0 || buf.length - off < len)
            {
                throw new ArrayIndexOutOfBoundsException();
            }

            // Loops until the inflater yields output or ends, because inflate can return 0 while
            // it still needs input.
            while (true)
            {
                // fill() may read 0 bytes or hit end of stream; setInput is then skipped and
                // inputLength shows why.
                if (this.inflater.needsInput())
                {
                    fill();
                }
                try
                {
                    count = this.inflater.inflate(buf, off, len);
                    this.finished = this.inflater.finished();
                    if (count > 0)
                    {
                        return count;
                    }
                    else if (this.finished)
                    {
                        return -1;
                    }
                    else if (this.inflater.needsDictionary())
                    {
                        // A preset dictionary cannot be supplied through this stream, so the
                        // stream is ended instead.
                        this.finished = true;
                        return -1;
                    }
                    else
                    {
                        // Input ended (-1) while the inflater still wanted more, so the compressed
                        // data is cut short.
                        if (this.inputLength == -1)
                        {
                            this.finished = true;
                            throw new EOFException();
                        }
                    }
                }
                catch (final DataFormatException e)
                {
                    // Mark the stream as finished so that the client does not
                    // attempt to repeatedly read this input.
                    this.finished = true;

                    // Corrupt data seen after the input ended is reported as a truncated stream.
                    if (this.inputLength == -1)
                    {
                        throw new EOFException();
                    }

                    // initCause keeps the DataFormatException as the cause; the IOException has no
                    // message.
                    throw (IOException) new IOException().initCause(e);

                }

            } // END loop
        } // ELSE there was data to present or space for it.

    }

    /**
     * Fill the buffer
     * 
     * @throws IOException
     */
    protected void fill() throws IOException
    {
        if (this.closed)
        {
            throw new IOException("Stream is closed");
        }

        // inputLength keeps the raw read result, including -1, which read() and the gzip trailer
        // code both use.
        this.inputLength = this.in.read(this.buffer);
        if (this.inputLength > 0)
        {
            // The inflater reads straight from buffer, so buffer must not be refilled until
            // needsInput() is true.
            this.inflater.setInput(this.buffer, 0, this.inputLength);
        }
    }

    /**
     * Skip data from this stream.
     * 
     * @param n
     *            Number of bytes to skip.
     * @return Actual number of bytes that were skipped.
     * @throws IOException
     *             If there was a problem reading from the stream.
     */
    public long skip(final long n) throws IOException
    {
        if (n < 0)
        {
            throw new IllegalArgumentException();
        }
        else
        {
            // Cast is safe: the value is at most BUFFER_SIZE.
            final byte[] skipBuffer = new byte[(int) Math.min(n, BUFFER_SIZE)];

            long skipped = 0;
            while (skipped < n)
            {
                final long amount = n - skipped;
                // Skipping means decompressing into a scratch array kept apart from the input
                // buffer.
                final int count = read(skipBuffer, 0, amount > skipBuffer.length ? skipBuffer.length : (int) amount);

                if (count == -1)
                {
                    // Stream ended early, so fewer than n bytes are reported.
                    return skipped;
                }

                skipped += count;
            }

            return skipped;
        }
    }

    /**
     * Return 1 (rather than the number of available bytes) if there is data
     * remaining in the stream, or 0 if all the data has been read.
     * 
     * @throws IOException
     *             if the stream is closed.
     */
    public int available() throws IOException
    {
        if (this.closed)
        {
            throw new IOException("Stream is closed");
        }
        // Returns 1 while data may remain, not a byte count; callers cannot size reads from it.
        return this.finished ? 0 : 1;
    }

    /**
     * Close this stream (calling end() on the inflater) and closing the
     * underlying stream.
     * 
     * @throws IOException
     */
    public void close() throws IOException
    {
        if (!this.closed)
        {
            // end() frees the inflater's native memory; a second close() does nothing.
            this.inflater.end();
            this.closed = true;
            this.finished = true;
            super.close();
        }
    }

    /**
     * This method does nothing.
     */
    public void mark(final int readlimit)
    {
    }

    /**
     * This stream does not support mark/reset, so simply throw an
     * IOException if it is called.
     */
    public void reset() throws IOException
    {
        // Throws because mark() does not record a position.
        throw new IOException();
    }

    /**
     * Return false to indicate this stream does not support the mark() and
     * reset() methods for marking the current stream position.
     */
    public boolean markSupported()
    {
        return false;
    }
}
