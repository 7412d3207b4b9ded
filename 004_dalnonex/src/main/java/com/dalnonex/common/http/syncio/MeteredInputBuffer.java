package com.dalnonex.common.http.syncio;

import java.io.IOException;
import java.io.InputStream;
import java.net.Socket;

import org.apache.http.impl.io.SocketInputBuffer;
import org.apache.http.params.HttpParams;

/**
 * The metered input buffer provides NanoTime metrics.
 *
 */
public class MeteredInputBuffer extends SocketInputBuffer {

    /**
     * Assigned in init, which the superclass constructor calls. The field has no initializer, so
     * the value set there is not overwritten after super() returns.
     */
    private TimingInputStream countingStream;

    /**
     * Constructs a new metrics input buffer
     * @param socket the socket to read from
     * @param bufferSize the size of the internal i/o buffer
     * @param params the associated HTTP parameters
     * @throws java.io.IOException if an I/O error occurs
     */

    public MeteredInputBuffer(final Socket socket,
            final int bufferSize,
            final HttpParams params) throws IOException {
        super(socket, bufferSize, params);
    }

    @SuppressWarnings("deprecation")
    @Override
    protected void init(final InputStream inputstream, final int i, final HttpParams httpparams) {
        // Wrapped before super.init, so every read the buffer makes goes through the timing
        // stream.
        this.countingStream = new TimingInputStream(inputstream);
        super.init(this.countingStream, i, httpparams);
    }

    /**
     * Gets the first-read value recorded by the underlying stream.
     *
     * @return the recorded value, or zero if there is no stream.
     */
    public long getFirstReadTime() {
        // Null only if init never ran; zero is reported then.
        if (this.countingStream == null) {
            return 0;
        }

        return this.countingStream.getFirstReadNanos();
    }

    /**
     * Gets the time the last read() to this session's underlying stream.
     *
     * @return time, in nanoseconds or zero if no read() calls were made
     */
    public long getLastReadTime() {
        if (this.countingStream == null) {
            return 0;
        }

        return this.countingStream.getLastReadNanos();
    }

    /**
     * Resets the stream counters to zero. Use this method if
     * this class is being reused for another session.
     */

    public void resetCounters() {
        // Nothing to reset when no stream was wrapped.
        if (this.countingStream != null) {
            this.countingStream.resetTimes();
        }
    }


}
