package com.dalnonex.common.http.syncio;

import java.io.IOException;
import java.net.InetAddress;

import org.apache.http.HttpClientConnection;
import org.apache.http.HttpConnectionMetrics;
import org.apache.http.HttpException;
import org.apache.http.HttpHost;
import org.apache.http.HttpInetConnection;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.OperatedClientConnection;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.SchemeRegistryFactory;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HttpContext;
import org.apache.http.protocol.HttpRequestExecutor;

/**
 * An HttpClient that measures the request it executes: the time to send it, the time until the
 * response head arrived, the bytes sent and received, and the timings of the pooled connection
 * that carried it.
 */
public class HttpConnection2 extends DefaultHttpClient {

	private long sendElapsed = 0;
	private long receiveElapsed = 0;
	private long bytesSent = 0;
	private HttpConnectionMetrics metrics = null;
	private TimedPooledConnection pooled = null;
	private TimedConnManager.TimedClientConnection timed = null;

	public HttpConnection2(ClientConnectionManager connectionManager, HttpParams params) {
		super(connectionManager, params);
		// SyncHttpRequest retries a dropped connection itself
		setHttpRequestRetryHandler(new NoRetryHandler());
	}

	/**
	 * Opens a client on the pool of the given manager (or on a pool of its own when there is none),
	 * with the socket read timeout, an optional proxy and an optional local address. The auth
	 * cache itself is kept by the caller (SyncHttpRequest hands it in through the request context).
	 */
	public static HttpConnection2 openConnection(PooledConnectionManager manager, int socketReadTimeout,
			HttpHost proxy, boolean useAuthCache, InetAddress localAddress) {
		HttpParams params = new BasicHttpParams();
		HttpConnectionParams.setSoTimeout(params, socketReadTimeout);
		if (proxy != null) {
			params.setParameter(ConnRoutePNames.DEFAULT_PROXY, proxy);
		}
		if (localAddress != null) {
			params.setParameter(ConnRoutePNames.LOCAL_ADDRESS, localAddress);
		}
		ClientConnectionManager pool = manager != null ? manager.getPool()
				: new TimedConnManager(SchemeRegistryFactory.createDefault(), 0, socketReadTimeout, null);
		return new HttpConnection2(pool, params);
	}

	@Override
	protected HttpRequestExecutor createRequestExecutor() {
		return new HttpRequestExecutor() {
			@Override
			protected HttpResponse doSendRequest(HttpRequest request, HttpClientConnection conn, HttpContext context)
					throws IOException, HttpException {
				noteConnection(conn);
				if (conn instanceof HttpInetConnection) {
					context.setAttribute(ContextKeys.REMOTE_ADDRESS, ((HttpInetConnection) conn).getRemoteAddress());
				}
				long start = System.nanoTime();
				try {
					return super.doSendRequest(request, conn, context);
				} finally {
					sendElapsed = (System.nanoTime() - start + 500000L) / 1000000L;
					bytesSent = metrics.getSentBytesCount();
				}
			}

			@Override
			protected HttpResponse doReceiveResponse(HttpRequest request, HttpClientConnection conn, HttpContext context)
					throws IOException, HttpException {
				long start = System.nanoTime();
				try {
					return super.doReceiveResponse(request, conn, context);
				} finally {
					receiveElapsed = (System.nanoTime() - start + 500000L) / 1000000L;
				}
			}
		};
	}

	/** Keeps what is read after the connection went back to the pool. */
	private void noteConnection(HttpClientConnection conn) {
		this.metrics = conn.getMetrics();
		this.metrics.reset();
		this.pooled = null;
		this.timed = null;
		if (conn instanceof TimedPooledConnection) {
			this.pooled = (TimedPooledConnection) conn;
			OperatedClientConnection operated = this.pooled.getOperatedConnection();
			if (operated instanceof TimedConnManager.TimedClientConnection) {
				this.timed = (TimedConnManager.TimedClientConnection) operated;
			}
		}
	}

	/** Milliseconds spent sending the last request. */
	public long getSendElapsed() {
		return this.sendElapsed;
	}

	/** Milliseconds from the end of the last request until its response head arrived. */
	public long getReceiveElapsed() {
		return this.receiveElapsed;
	}

	public long getBytesSent() {
		return this.bytesSent;
	}

	/** Bytes of the last response read so far, head included. */
	public long getBytesReceived() {
		return this.metrics == null ? 0 : this.metrics.getReceivedBytesCount();
	}

	/** The timings of the connection that carried the last request, or null without a timed pool. */
	public ConnectionTimings getTimings() {
		if (this.pooled == null) {
			return null;
		}
		return new ConnectionTimings(this.pooled.getWaitForPoolElapsedTime(),
				this.pooled.getEstablishConnectionElapsedTime(),
				this.timed == null ? 0 : this.timed.getFirstTimeNanos(),
				this.timed == null ? 0 : this.timed.getLastTimeNanos());
	}
}
