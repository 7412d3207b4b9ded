package com.dalnonex.common.http.syncio;

import com.dalnonex.common.http.dns.DnsResolver;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.net.UnknownHostException;

import org.apache.http.HttpHost;
import org.apache.http.HttpRequest;
import org.apache.http.HttpException;
import org.apache.http.conn.ClientConnectionOperator;
import org.apache.http.conn.ClientConnectionRequest;
import org.apache.http.conn.OperatedClientConnection;
import org.apache.http.conn.routing.HttpRoute;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.impl.conn.DefaultClientConnection;
import org.apache.http.impl.conn.DefaultClientConnectionOperator;
import org.apache.http.impl.conn.tsccm.ConnPoolByRoute;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.impl.io.SocketInputBuffer;
import org.apache.http.io.SessionInputBuffer;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HttpContext;

/**
 * A thread-safe pool that hands out {@link TimedConnectionRequest}s, so the wait for a pooled
 * connection is measured, and whose connections record the DNS lookup (through the given resolver,
 * if any) and the times of the first and last response bytes.
 */
public class TimedConnManager extends ThreadSafeClientConnManager {

	private final int connectTimeout;
	private final int socketTimeout;
	private final DnsResolver resolver;

	public TimedConnManager(SchemeRegistry schemeRegistry, int connectTimeout, int socketTimeout, DnsResolver resolver) {
		super(schemeRegistry);
		this.connectTimeout = connectTimeout;
		this.socketTimeout = socketTimeout;
		this.resolver = resolver;
	}

	@Override
	public ClientConnectionRequest requestConnection(HttpRoute route, Object state) {
		return new TimedConnectionRequest(super.requestConnection(route, state), this, route, state, this.connectTimeout);
	}

	public ConnPoolByRoute getConnPool() {
		return this.pool;
	}

	/** Socket read timeout used when the client sets none (0: none). */
	int getSocketTimeout() {
		return this.socketTimeout;
	}

	/**
	 * The superclass constructor calls this before the fields of this class are set, so the
	 * operator reads the resolver through the manager when it resolves.
	 */
	@Override
	protected ClientConnectionOperator createConnectionOperator(SchemeRegistry schemeRegistry) {
		return new DnsTimingOperator(schemeRegistry, this);
	}

	/**
	 * Resolves through the manager's resolver and records the lookup time and addresses in the
	 * request context.
	 */
	private static class DnsTimingOperator extends DefaultClientConnectionOperator {
		private final TimedConnManager manager;
		// resolveHostname gets no context: openConnection hands it over on this thread
		private final ThreadLocal<HttpContext> contextHolder = new ThreadLocal<HttpContext>();

		DnsTimingOperator(SchemeRegistry schemeRegistry, TimedConnManager manager) {
			super(schemeRegistry);
			this.manager = manager;
		}

		@Override
		public OperatedClientConnection createConnection() {
			return new TimedClientConnection();
		}

		@Override
		public void openConnection(OperatedClientConnection conn, HttpHost target, InetAddress local,
				HttpContext context, HttpParams params) throws IOException {
			this.contextHolder.set(context);
			try {
				super.openConnection(conn, target, local, context, params);
			} finally {
				this.contextHolder.remove();
			}
		}

		@Override
		protected InetAddress[] resolveHostname(String host) throws UnknownHostException {
			HttpContext context = this.contextHolder.get();
			long start = System.nanoTime();
			InetAddress[] addresses;
			try {
				if (this.manager.resolver == null) {
					addresses = super.resolveHostname(host);
				} else {
					try {
						addresses = this.manager.resolver.resolve(host);
					} catch (UnknownHostException e) {
						throw e;
					} catch (IOException e) {
						UnknownHostException uhe = new UnknownHostException("Failed to resolve host name \"" + host
								+ "\" (" + (e.getMessage() == null ? e.getClass().getName() : e.getMessage()) + ").");
						uhe.initCause(e);
						throw uhe;
					}
				}
			} finally {
				if (context != null) {
					context.setAttribute(ContextKeys.RESOLVE_TIME, (System.nanoTime() - start + 500000L) / 1000000L);
				}
			}
			if (context != null) {
				context.setAttribute(ContextKeys.RESOLVED_ADDRESSES, addresses);
			}
			return addresses;
		}
	}

	/**
	 * A client connection that notes the System.nanoTime of the first and last response bytes read
	 * from its socket since the last request header was sent.
	 */
	static class TimedClientConnection extends DefaultClientConnection {
		private volatile long firstTimeNanos = 0;
		private volatile long lastTimeNanos = 0;

		@Override
		protected SessionInputBuffer createSessionInputBuffer(Socket socket, int bufferSize, HttpParams params)
				throws IOException {
			return new SocketInputBuffer(socket, bufferSize > 0 ? bufferSize : 8192, params) {
				@Override
				protected int fillBuffer() throws IOException {
					int n = super.fillBuffer();
					if (n > 0) {
						long now = System.nanoTime();
						if (firstTimeNanos == 0) {
							firstTimeNanos = now;
						}
						lastTimeNanos = now;
					}
					return n;
				}
			};
		}

		@Override
		public void sendRequestHeader(HttpRequest request) throws HttpException, IOException {
			this.firstTimeNanos = 0;
			this.lastTimeNanos = 0;
			super.sendRequestHeader(request);
		}

		long getFirstTimeNanos() {
			return this.firstTimeNanos;
		}

		long getLastTimeNanos() {
			return this.lastTimeNanos;
		}
	}
}
