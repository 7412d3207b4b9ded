package com.dalnonex.common.misc;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.CRC32;
import java.util.zip.Inflater;

/**
 * Class to handle GZIP compressed data on an InputStream. It is expected to behave as closely as possible to the
 * java.util.zip.GZIPInputStream class.
 */
public class GzipInputStream extends InflaterStream
{

    /**
     * Bit values of the FLG byte in the gzip header.
     */
    private final static int FCOMMENT = 16;
    private final static int FEXTRA = 4;
    private final static int FHCRC = 2;
    private final static int FNAME = 8;

    /**
     * Value of the header's magic field (little-endian).
     */
    public final static int GZIP_MAGIC = 0x8b1f; // (2 bytes) 1f 8b

    /**
     * CRC for comparing uncompressed data.
     */
    protected CRC32 crc = new CRC32();

    /**
     * End Of File reached?
     */
    protected boolean eof = false;
    
    /**
     * True if stream is closed.
     */
    private boolean closed2 = false;

    /**        
     * Construct a gzipped stream.  If in is not a gzipped stream, or if a problem
     * occurs reading the header, an IOException is thrown.
     *
     * @param in input
     * @throws IOException is thrown
     */
    public GzipInputStream(final InputStream in) throws IOException
    {
        this(in, InflaterStream.BUFFER_SIZE);
    }

    /**        
     * Construct a gzipped stream with the given buffer size.
     *
     * @param in
     *            InputStream to read data from.
     * @param size
     *            Size of buffer to allocate (in bytes). Must be > 0.        
     */
    public GzipInputStream(final InputStream in, final int size) throws IOException
    {
        // nowrap Inflater reads raw deflate data, since gzip supplies its own header and trailer.
        super(in, new Inflater(true), size);
        // Fixed header: magic(2), method(1), FLG(1), mtime(4), XFL(1), OS(1).
        final byte[] header = new byte[10]; // GZIP header
        int count;

        // Read the header.
        readFully(header, 0, header.length);

        // Check the Magic.
        if (readUInt16(header, 0) != GZIP_MAGIC)
        {
            throw new IOException("GZIP Magic mismatch");
        }

        // FLG: indicates optional fields that follow the basic fields.
        final byte flg = header[3];
        // With FHCRC set, every header byte up to the CRC field is added to the CRC.
        final boolean crcPresent = (flg & FHCRC) != 0;
        if (crcPresent)
        {
            this.crc.update(header, 0, header.length);
        }

        // Skip the FEXTRA fields
        if ((flg & FEXTRA) != 0)
        {
            readFully(header, 0, 2);
            if (crcPresent)
            {
                this.crc.update(header, 0, 2);
            }

            // XLEN gives the extra field length; it is skipped through the inflater buffer in
            // chunks of at most buffer.length.
            for (int amount, running = readUInt16(header, 0); running > 0; running -= amount)
            {
                // Clamping keeps one read inside the buffer, e.g. XLEN 1200 with a 512-byte buffer
                // reads 512, 512, then 176.
                final int max = running > this.buffer.length ? this.buffer.length : running;

                // Read some of the "extra field" into the buffer.
                amount = this.in.read(this.buffer, 0, max);
                if (amount == -1)
                {
                    throw new EOFException();
                }

                if (crcPresent)
                {
                    this.crc.update(this.buffer, 0, amount);
                }
            }
        }

        // FNAME: Skip over a null-terminated file name.
        if ((flg & FNAME) != 0)
        {
            skipZeroTerminated(crcPresent);
        }

        // FCOMMENT: Skip over a null-terminated comment.
        if ((flg & FCOMMENT) != 0)
        {
            skipZeroTerminated(crcPresent);
        }

        // FHCRC: Check the CRC.
        if (crcPresent)
        {
            readFully(header, 0, 2);
            count = readUInt16(header, 0);

            // The header CRC is the low 16 bits of the CRC32 of the header bytes.
            if ((this.crc.getValue() & 0xffff) != count)
            {
                throw new IOException("CRC Mismatch");
            }

            // Re-use the CRC for the uncompressed data.
            this.crc.reset();
        }

    }

    /**
     * Close the underlying input stream.
     * @throws IOException can be thrown
     */
    public void close() throws IOException
    {
        this.eof = true;
        this.closed2 = true;
        super.close();
    }

    /**
     * Read four unsigned bytes in little-endian format and return them as a long.
     * @param obuf buffer to read from
     * @param ostart offset of the first byte
     * @return the unsigned 32-bit value
     */
    private long readUInt32(final byte[] obuf, final int ostart)
    {
        // Widened to long so the top byte does not turn the result negative; bytes ff ff ff ff
        // give 4294967295, not -1.
        return (((long) obuf[ostart] & 0xff)) | (((long) obuf[ostart + 1] & 0xff) << 8)
                | (((long) obuf[ostart + 2] & 0xff) << 16) | (((long) obuf[ostart + 3] & 0xff) << 24);
    }

    /**
     * Read two unsigned bytes in little-endian format and return them as an int.
     * @param obuf buffer to read from
     * @param ostart offset of the first byte
     * @return the unsigned 16-bit value
     */
    private int readUInt16(final byte[] obuf, final int ostart)
    {
        // Bytes 1f 8b give 0x1f | 0x8b << 8 = 0x8b1f, the GZIP_MAGIC value.
        return (((int) obuf[ostart] & 0xff)) | (((int) obuf[ostart + 1] & 0xff) << 8);
    }

    /**
     * Read data from the stream
     * @param buf buffer to read into
     * @param offset offset in the buffer
     * @param len maximum number of bytes to read
     * @return number of bytes read, or -1 on EOF
     * @throws IOException can be thrown
     */
    public int read(final byte[] buf, final int offset, final int len) throws IOException
    {
        int size;
        if (this.closed2)
        {
            throw new IOException("Stream is closed");
        }
        else if (this.eof)
        {
            return -1; // EOF already reached.
        }
        else if (offset > buf.length || len < 0 || offset < 0 || buf.length - offset < len)
        {
            throw new ArrayIndexOutOfBoundsException();
        }

        try
        {
            size = super.read(buf, offset, len);
        }
        finally
        {
            // In finally so that eof follows finished even when the inflater throws.
            this.eof = this.finished;
        }

        // Update the CRC checksum as we read data.
        if (size != -1)
        {
            // Only bytes actually returned are added to the uncompressed CRC.
            this.crc.update(buf, offset, size);
        }

        // Read the trailer when we're done with all the data.
        if (this.eof)
        {
            try
            {
                readTrailer();
            }
            catch (final java.io.EOFException e)
            {
                // Already reached EOF.  Do nothing.
            }
            catch (final IOException e)
            {
                throw e; // Rethrow IOExceptions
            }
            catch (final Exception e)
            {
                // Ignore other exceptions.
            }
        }

        return size;
    }

    /**
     * Read the GZIP trailer (ISIZE and CRC).
     */
    private void readTrailer() throws IOException
    {
        // The trailer often sits partly in buffer already, as input the inflater read but did not
        // use.
        int len = this.inflater.getRemaining();
        final byte[] trailer = new byte[8];
        // At most 8 bytes are copied, since any unused input past that is not part of this
        // trailer.
        final int bpos = len > 8 ? 8 : len;

        // Copy the trailer bytes the inflater left unused in the input buffer.
        System.arraycopy(this.buffer, this.inputLength - len, trailer, 0, bpos);

        // Now read any remaining bytes that were not already in the buffer.
        readFully(trailer, bpos, 8 - bpos);

        // Compare the CRC value (uncompressed rather than compressed CRC)
        if (readUInt32(trailer, 0) != this.crc.getValue())
        {
            throw new IOException("CRC Mismatch");
        }

        // Compare the output length.
        if ((int) readUInt32(trailer, 4) != this.inflater.getTotalOut())
        {
            throw new IOException("Length mismatch");
        }
    }

    /**
     * Read exactly the requested amount of data from the underlying stream.
     * @param buf buffer to read into
     * @param ostart offset in the buffer
     * @param amount number of bytes to read
     * @throws IOException can be thrown 
     */
    private void readFully(final byte[] buf, int ostart, int amount) throws IOException
    {
        while (amount > 0)
        {
            // A read can return fewer bytes than asked, so this loops until amount is filled.
            final int length = this.in.read(buf, ostart, amount); // Read using the stream's (not inflater's) buffer.
            if (length == -1)
            {
                throw new EOFException();
            }
            ostart += length;
            amount -= length;
        }
    }

    /**
     * Skip a null-terminated string in the underlying stream.
     * @param crcPresent whether the skipped bytes are added to the CRC
     * @throws IOException can be thrown
     */
    private void skipZeroTerminated(final boolean crcPresent) throws IOException
    {
        int c;
        // Stops on the 0 terminator or -1; the terminator still goes into the CRC below.
        while ((c = this.in.read()) > 0)
        {
            if (crcPresent)
            {
                this.crc.update(c);
            }
        }

        if (c == -1)
        {
            throw new EOFException();
        }

        if (crcPresent)
        {
            this.crc.update(c);
        }
    }

}
