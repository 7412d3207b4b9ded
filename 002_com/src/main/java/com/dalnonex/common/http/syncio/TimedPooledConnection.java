package com.dalnonex.common.http.syncio;

import java.io.IOException;

import org.apache.http.conn.OperatedClientConnection;
import org.apache.http.conn.routing.HttpRoute;
import org.apache.http.impl.conn.tsccm.BasicPoolEntry;
import org.apache.http.impl.conn.tsccm.BasicPooledConnAdapter;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.DefaultedHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HttpContext;

/**
 * A pooled connection handed out by {@link TimedConnectionRequest}: it carries the time spent
 * waiting for it and measures the time to open it, with the pool's connect timeout.
 */
public class TimedPooledConnection extends BasicPooledConnAdapter {

	private final int connectTimeout;
	private final long waitForPoolMillis;
	private long establishMillis = 0;

	public TimedPooledConnection(TimedConnManager manager, BasicPoolEntry entry, int connectTimeout, long waitForPoolMillis) {
		super(manager, entry);
		this.connectTimeout = connectTimeout;
		this.waitForPoolMillis = waitForPoolMillis;
	}

	@Override
	public void open(HttpRoute route, HttpContext context, HttpParams params) throws IOException {
		// The client's parameters can't be changed here: the pool's values go in front of them.
		HttpParams local = new BasicHttpParams();
		if (this.connectTimeout > 0) {
			HttpConnectionParams.setConnectionTimeout(local, this.connectTimeout);
		}
		int socketTimeout = ((TimedConnManager) getManager()).getSocketTimeout();
		if (socketTimeout > 0 && HttpConnectionParams.getSoTimeout(params) == 0) {
			HttpConnectionParams.setSoTimeout(local, socketTimeout);
		}
		long start = System.nanoTime();
		super.open(route, context, new DefaultedHttpParams(local, params));
		this.establishMillis = (System.nanoTime() - start + 500000L) / 1000000L;
	}

	public long getWaitForPoolElapsedTime() {
		return this.waitForPoolMillis;
	}

	public long getEstablishConnectionElapsedTime() {
		return this.establishMillis;
	}

	/** The connection under this adapter, while it is attached. */
	OperatedClientConnection getOperatedConnection() {
		return getWrappedConnection();
	}
}
