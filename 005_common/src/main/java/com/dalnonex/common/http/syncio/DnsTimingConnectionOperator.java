package com.dalnonex.common.http.syncio;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.net.UnknownHostException;

import javax.net.ssl.SSLSocket;

import org.apache.http.HttpHost;
import org.apache.http.conn.OperatedClientConnection;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.impl.conn.DefaultClientConnectionOperator;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HttpContext;

import com.dalnonex.common.http.SslProtocol;
import com.dalnonex.common.http.dns.HostResolver;

/**
 * HttpClient connection operator that measures time spent performing DNS resolution.
 * <p>
 * The operator creates its own connection type and records the DNS lookup time, the resolved
 * addresses, the remote address used and the local port number in the request context.
 * </p>
 */
public class DnsTimingConnectionOperator extends DefaultClientConnectionOperator {
	/**
	 * Context attribute keys carry this class name as a prefix, so they cannot collide with
	 * attributes stored under plain names.
	 */
	public static final String dnsLookupTimeKey = DnsTimingConnectionOperator.class.getName() + ".dnsLookupTime";
	public static final String dnsAddressListKey = DnsTimingConnectionOperator.class.getName() + ".dnsAddressList";
	public static final String dnsAddressUsedKey = DnsTimingConnectionOperator.class.getName() + ".dnsAddressUsed";

	public static final String localPortNumberKey = DnsTimingConnectionOperator.class.getName() + ".localPortNumber";

	private PoolConnectionManager pool;
	/**
	 * resolveHostname(String) receives no context, so openConnection hands the context over
	 * through this per-thread holder.
	 */
	private ThreadLocal<HttpContext> contextHolder = new ThreadLocal<HttpContext>();

	/**
	 * Keeps the manager instead of copying its settings; see
	 * PoolConnectionManager.createConnectionOperator for why.
	 */
	public DnsTimingConnectionOperator(SchemeRegistry sr, PoolConnectionManager pool) {
		super(sr);
		this.pool = pool;
	}

	/**
	 * We replace the created connection with our own connection that is capable of storing
	 * additional information about the connection.
	 */
	@Override
	public OperatedClientConnection createConnection() {
		return new PooledClientConnection();
	}

	/**
	 * Opens the connection while the request context is available to resolveHostname(), so the
	 * DNS time can be stored, then records the remote address used.
	 */
	@Override
	public void openConnection(OperatedClientConnection conn, HttpHost target, InetAddress localAddress, HttpContext context, HttpParams params)
	throws IOException {
		// Must be set before super.openConnection, which calls resolveHostname on this same
		// thread.
		this.contextHolder.set(context);
		try {
			super.openConnection(conn, target, localAddress, context, params);
			// Read after the connection is open, when the address actually chosen from the
			// resolved list is known.
			context.setAttribute(dnsAddressUsedKey, conn.getRemoteAddress()); 
		} finally {
			// Cleared even when opening fails, so a reused thread never sees a stale context.
			this.contextHolder.remove();
		}
	}

	@Override
	protected void prepareSocket( Socket sock, HttpContext context, HttpParams params ) 
		throws IOException { 

		// Protocols are restricted before super.prepareSocket runs. Plain sockets and a null list
		// keep the framework defaults.
		if (sock instanceof SSLSocket) {
			SslProtocol sslProtocols[] = this.pool.getSslProtocols();
			if (sslProtocols != null) {
				String protocolNames[] = new String[sslProtocols.length]; 
				for (int i = 0; i < sslProtocols.length; ++i) {
					protocolNames[i] = sslProtocols[i].getSSLSocketProtocolName();
				}
				((SSLSocket) sock).setEnabledProtocols(protocolNames);
			}
		}
		super.prepareSocket(sock, context, params);
		context.setAttribute(localPortNumberKey, sock.getLocalPort());
	}
	
	/**
	 * This method overrides the default resolveHostname() method to time the DNS resolution and
	 * store it in the context information for the request.
	 */
	@Override
	protected InetAddress[] resolveHostname(String host)
	throws UnknownHostException {
		// This is the context that openConnection stored for the current thread.
		HttpContext context = this.contextHolder.get();
		HostResolver hostResolver = this.pool.getHostResolver();
		long beg = System.nanoTime();
		InetAddress[] addressList;
		try {
			if (hostResolver == null) {
				// No custom resolver defined, use default resolveHostname() method defined in super class.
				addressList = super.resolveHostname(host);
			} else {
				// Perform lookup using the host resolver we put in place
				try {
					addressList = hostResolver.resolve(host);
				} catch (UnknownHostException uhe) {
					// Rethrown unchanged; without this clause the IOException branch would wrap
					// it, since UnknownHostException extends IOException.
					throw uhe;
				} catch (IOException ioe) {
					String msg = ioe.getMessage();
					// An IOException may carry no message; the class name keeps the wrapped text
					// meaningful.
					if (msg == null) {
						msg = ioe.getClass().getName();
					}
					UnknownHostException uhe = new UnknownHostException("Failed to resolve host name \"" + host + "\" (" + msg + ").");
					uhe.initCause(ioe);
					throw uhe;
				}
			}
		} finally {
			// Runs on failure too, so the lookup time is recorded even when resolution throws.
			long nanos = System.nanoTime() - beg;
			// Rounds to the nearest millisecond: 1,499,999 ns gives 1 ms and 1,500,000 ns gives 2
			// ms.
			long millis = (nanos + 500000L) / 1000000L;
			context.setAttribute(dnsLookupTimeKey, millis);
		}
		// Only reached on success, so a failed lookup leaves no address list in the context.
		context.setAttribute(dnsAddressListKey, addressList); 
		return addressList;
	}
}
