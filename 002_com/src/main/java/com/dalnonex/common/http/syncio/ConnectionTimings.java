package com.dalnonex.common.http.syncio;

/**
 * Timings of the connection that carried one request: the wait for a pooled connection, the time
 * to open it (0 when a kept-alive connection was reused) and the System.nanoTime marks of the first
 * and last bytes of the response read from the socket.
 */
public class ConnectionTimings {
	private final long waitForPoolElapsedTime;
	private final long establishConnectionElapsedTime;
	private final long firstTimeNanos;
	private final long lastTimeNanos;

	public ConnectionTimings(long waitForPoolElapsedTime, long establishConnectionElapsedTime,
			long firstTimeNanos, long lastTimeNanos) {
		this.waitForPoolElapsedTime = waitForPoolElapsedTime;
		this.establishConnectionElapsedTime = establishConnectionElapsedTime;
		this.firstTimeNanos = firstTimeNanos;
		this.lastTimeNanos = lastTimeNanos;
	}

	/** Milliseconds spent waiting for a connection from the pool. */
	public long getWaitForPoolElapsedTime() {
		return waitForPoolElapsedTime;
	}

	/** Milliseconds spent opening the connection. */
	public long getEstablishConnectionElapsedTime() {
		return establishConnectionElapsedTime;
	}

	public long getFirstTimeNanos() {
		return firstTimeNanos;
	}

	public long getLastTimeNanos() {
		return lastTimeNanos;
	}
}
