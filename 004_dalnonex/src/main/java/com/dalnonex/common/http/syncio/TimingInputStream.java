/*
 * Wraps an input stream and records System.nanoTime on each read that returns data. The first such
 * read sets firstReadNanos once, and every one updates lastReadNanos. Reads at end of stream
 * change neither, and resetTimes clears both so the next data read starts a new measurement.
 */
package com.dalnonex.common.http.syncio;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Records the times (in nanoseconds) of the first and the last read
 * that returned data from the wrapped input stream.
 */
public class TimingInputStream extends FilterInputStream {

    /**
     * 0 means no data has been read since construction or since the last resetTimes.
     */
    private long firstReadNanos;
    private long lastReadNanos;
    
    public TimingInputStream(InputStream in) {
        super(in);
        
        firstReadNanos = 0;
        lastReadNanos = 0;
    }

    @Override
    public int read() throws IOException {
        int b = super.read();
        
        if (b >= 0) {
        	if (this.firstReadNanos == 0) {
        		this.firstReadNanos = System.nanoTime();
        	}
        	
        	this.lastReadNanos= System.nanoTime();
        }
        
        return b;
    }

    @Override
    public int read(byte[] bb, int off, int len) throws IOException {
        // FilterInputStream's read(byte[]) also ends up here, so both array forms are timed. A
        // return of 0 or -1 records nothing.
        int bytesRead = super.read(bb, off, len);
    	
        if (bytesRead > 0) {
        	if (this.firstReadNanos == 0) {
        		this.firstReadNanos = System.nanoTime();
        	}
        	
        	this.lastReadNanos= System.nanoTime();
        }
        
        return bytesRead;
    }
    
    public long getFirstReadNanos() {
    	return this.firstReadNanos;
    }
    
    public long getLastReadNanos() {
    	return this.lastReadNanos;
    }
    
    public void resetTimes(){
    	this.firstReadNanos = 0;
    	this.lastReadNanos = 0;
    }
}
