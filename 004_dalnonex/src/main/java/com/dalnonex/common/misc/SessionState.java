package com.dalnonex.common.misc;

import java.io.Serializable;

/**
 * This class wraps the state of a session
 */
public class SessionState implements Serializable {
    protected long startTime;
    protected long endTime;
    protected long[][] counters;
    protected int width;
    protected int height;
    protected char[] buffer;

    private static final long serialVersionUID = 1L;

    /** 
     * Public constructor intended to support deserializers
     *
     */
    public SessionState() {

    }

    /**
     * Constructor that provides a deep copy
     * of the SessionState object.
     * 
     * @param state SessionState to copy from
     */
    public SessionState(SessionState state) {
        startTime = state.startTime;
        endTime = state.endTime;
        if (state.counters != null) {
            counters = new long[state.counters.length][];
            for(int row = 0;  row < counters.length; row++) {
                counters[row] = new long[state.counters[row].length];
                System.arraycopy( state.counters[row], 0, counters[row], 0, state.counters[row].length );
            }
        }
        width = state.width;
        height = state.height;
        if (state.buffer != null) {
            buffer = new char[state.buffer.length];
            System.arraycopy( state.buffer, 0, buffer, 0, state.buffer.length );
        }
    }
}
