package com.dalnonex.common.http.syncio;

import com.dalnonex.common.http.SslProtocol;
import com.dalnonex.common.http.dns.HostResolver;
import com.dalnonex.common.xml2.HttpConnectionManager;

import java.security.KeyStore;
import java.security.SecureRandom;

import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.conn.ssl.X509HostnameVerifier;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;

/**
 * Creates a pool of connections for operating on synchronous HTTP/HTTPS
 * requests.
 */
public final class SyncConnectionManager implements HttpConnectionManager {
    private ThreadSafeClientConnManager connManager;
    private int connectionTimeout;
    
    /**
     * Creates a new pool of HTTP connections using the settings provided. Note that the HTTP scheme is always registered in the SchemeRegistry.
     *
     * @param maxTotalConnections Total allowed connections in the pool.
     * @param maxConnectionsPerHost Total allowed connections per host (or URL) in the pool.
     * @param clientConnectionTimeout The timeout for receiving a connection.
     * @param poolConnectionTimeout The timeout passed to the pool's connection requests.
     * @param connectionKeepAlive The time to live of pooled connections, in seconds.
     * @throws Exception if an exception occurs while setting up the connection schemes.
     */
    public SyncConnectionManager( int maxTotalConnections, int maxConnectionsPerHost, int clientConnectionTimeout,
			int poolConnectionTimeout, int connectionKeepAlive ) throws Exception {
    	
    	// Plain setup with no SSL protocol list, no client key store and the default host
    	// resolver. The resolver timeout and retries of zero go unused because no resolver is
    	// wrapped.
    	this(maxTotalConnections, maxConnectionsPerHost, clientConnectionTimeout,  poolConnectionTimeout, 
    			connectionKeepAlive, null, null, null, null, 0, 0);
    }
    
    /**
     * Creates a new pool of HTTP connections using the settings provided. Note that the HTTP scheme is always registered in the SchemeRegistry.
     *
     * @param maxTotalConnections Total allowed connections in the pool.
     * @param maxConnectionsPerHost Total allowed connections per host (or URL) in the pool.
     * @param clientConnectionTimeout The timeout for receiving a connection.
     * @param poolConnectionTimeout The timeout passed to the pool's connection requests.
     * @param connectionKeepAlive The time to live of pooled connections, in seconds.
     * @param sslProtocols SslProtocol enum value identifying SSL or TLS protocol versions or <code>null</code>
     * @param keyStore Client key store or <code>null</code>.
     * @param keyStorePassword Password of the key store or <code>null</code>.
     * @param hostResolver Resolver used for DNS lookups or <code>null</code> for the default one.
     * @param resolveHostNameTimeout Timeout given to the wrapped host resolver.
     * @param resolveHostNameRetries Retry count given to the wrapped host resolver.
     * @throws Exception if an exception occurs while setting up the connection schemes.
     */
    public SyncConnectionManager(int maxTotalConnections, int maxConnectionsPerHost, int clientConnectionTimeout,
			int poolConnectionTimeout, int connectionKeepAlive, SslProtocol[] sslProtocols, 
            KeyStore keyStore, String keyStorePassword, HostResolver hostResolver, int resolveHostNameTimeout, int resolveHostNameRetries) throws Exception {

        // Define the SCHEME for HTTP
        SchemeRegistry schemeRegistry = new SchemeRegistry();
        // Port 80 is used when an http URL names no port; 443 plays the same role for https below.
        Scheme plain = new Scheme("http", 80, new PlainSocketFactory());
        schemeRegistry.register(plain);

        // Define the SCHEME for HTTPS
        KeyManager[] keyManagers = null;
        // Client key managers are built only when a key store is given. A null array lets
        // SSLContext.init fall back to the installed default key managers.
        if (keyStore != null) {
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            // A null password is passed on to KeyManagerFactory.init as a null char array.
            kmf.init(keyStore, keyStorePassword != null ? keyStorePassword.toCharArray() : null);
            keyManagers = kmf.getKeyManagers();
        }
        SSLContext sslContext = SSLContext.getInstance("TLS");
        // Null trust managers make SSLContext.init use the platform default trust managers for
        // server certificates.
        sslContext.init(keyManagers, null, new SecureRandom());
        SSLSocketFactory sf = new SSLSocketFactory(sslContext,
                (X509HostnameVerifier) SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);
        Scheme httpsScheme = new Scheme("https", 443, sf);
        schemeRegistry.register(httpsScheme);

        // Wrap the resolver within our own resolver
        if (hostResolver != null) {
        	// Wrapped only when a resolver is given, adding the timeout and retries. When it is
        	// left null, DnsTimingConnectionOperator uses the superclass lookup instead.
        	hostResolver = new TimedHostResolver(hostResolver, resolveHostNameTimeout, resolveHostNameRetries);
        }
        
        // Create the connection manager
        this.connManager = new PoolConnectionManager(schemeRegistry, poolConnectionTimeout,
        		connectionKeepAlive, sslProtocols, hostResolver);
		// Limits are applied after the pool is built; the per-route value is the default for every
		// route.
		this.connManager.setMaxTotal(maxTotalConnections);
		this.connManager.setDefaultMaxPerRoute(maxConnectionsPerHost);
		// Only stored and reported by getConnectionTimeout; the pool itself uses
		// poolConnectionTimeout.
		this.connectionTimeout = clientConnectionTimeout;
    }
    
    /**
     * Returns the timeout for receiving a connection.
     * @return The timeout for receiving a connection.
     */
    @Override
    public int getConnectionTimeout() {
        return connectionTimeout;
    }
    
    /**
     * Returns the maximum number of connections total the pool may have open at
     * any one time.  This limit only applies to connections that are in use.
     * @return The maximum number of connections allowed in the pool.
     */
    @Override
    public int getMaxTotalConnections() {
        // Read from the pool, so it reflects any change made later through getConnManager().
        return this.connManager.getMaxTotal();
    }
    
    /**
     * Returns the default maximum number of connections per host that the
     * connection pool will allow.  This limit only applies to connections that
     * are in use.
     * @return The default value for the maximum number of connections allowed
     * per host.
     */
	@Override
	public int getMaxConnectionsPerHost() {
		return this.connManager.getDefaultMaxPerRoute();
	}
    
    /**
     * Closes all connections in a connection pool.
     */
    @Override
    public void shutdown() {
		this.connManager.shutdown();
    }

	/**
	 * Exposes the same manager instance that shutdown() closes.
	 */
	public ThreadSafeClientConnManager getConnManager() {
		return this.connManager;
	}    
}
