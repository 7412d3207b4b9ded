package com.dalnonex.common.http.syncio;

import java.util.concurrent.TimeUnit;

import org.apache.http.conn.ClientConnectionOperator;
import org.apache.http.conn.ClientConnectionRequest;
import org.apache.http.conn.routing.HttpRoute;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.impl.conn.tsccm.ConnPoolByRoute;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;

import com.dalnonex.common.http.SslProtocol;
import com.dalnonex.common.http.dns.HostResolver;

/**
 * Extension to ThreadSafeClientConnManager in order to take control over the creation of connections.
 */
public class PoolConnectionManager extends ThreadSafeClientConnManager {

	// Attributes
	private int connectionTimeout = -1;
	/**
	 * Null keeps the SSL framework's default set of enabled protocols.
	 */
	private SslProtocol sslProtocols[] = null;
	private HostResolver hostResolver  = null;

	/**
	 * Create a new HTTP connection pool.
	 *
	 * @param schemeRegistry the registry of supported connection schemes.
	 * @param connectionTimeout amount of time we wait to fetch an idle connection from the pool.
	 * @param connectionKeepAlive amount of time we keep a connection in the pool once we returned it (in s).
	 * @param sslProtocols List of SSL protocols to enable or <code>null</code> if no list is
	 * being used and the SSL framework default set of protocols is enabled.
	 * @param hostResolver Used for DNS resolution
	 */
	public PoolConnectionManager( SchemeRegistry schemeRegistry, 
			int connectionTimeout, int connectionKeepAlive, SslProtocol[] sslProtocols, HostResolver hostResolver) {

		// connectionKeepAlive is sent to super
		super(schemeRegistry, connectionKeepAlive, TimeUnit.SECONDS);

		// Handed to every PooledConnectionRequest built in requestConnection.
		this.connectionTimeout = connectionTimeout;
		this.sslProtocols = sslProtocols;
		this.hostResolver = hostResolver;
	}

	/**
	 * Wraps the connection request returned by the superclass in our own request, which also
	 * receives this manager, the route, the state and the connection timeout.
	 */	
	@Override
	public ClientConnectionRequest requestConnection(HttpRoute route, Object state) {
		// We need to call super() to get an instance of ClientConnectionRequest 
		// but we use our own to wrap what ClientConnectionRequest returns us.		
		return new PooledConnectionRequest(super.requestConnection(route, state), this, route, state, this.connectionTimeout);
	}

	/**
	 * pool is the route-based pool held by the superclass, exposed here for this package.
	 */
	ConnPoolByRoute getConnPool() {
		return this.pool;
	}
	
	SslProtocol[] getSslProtocols() {
		return this.sslProtocols;
	}
	/**
	 * The superclass constructor calls this before this class assigns its fields. That is why the
	 * operator keeps this manager and reads the SSL protocols and resolver through getters at use
	 * time.
	 */
	protected ClientConnectionOperator createConnectionOperator(SchemeRegistry sr) {
		return new DnsTimingConnectionOperator(sr, this);
	}
	
	/**
	 * Null means DNS goes through the operator's default superclass lookup.
	 */
	HostResolver getHostResolver() {
		return this.hostResolver;
	}
}
