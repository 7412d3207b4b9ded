/*
 * Builds an HttpClient pooled connection manager with plain HTTP on port 80 and TLS on port 443.
 * TLS uses the platform's trust store and, when a key store is given, client certificates from it.
 * The pool's limits and timeouts are set once in the constructor; the getters read them back, and
 * shutdown closes the pool.
 */
package com.dalnonex.common.http.syncio;

import com.dalnonex.common.http.dns.DnsResolver;
import com.dalnonex.common.xml2.HttpConnectionManager;

import java.security.KeyStore;
import java.security.SecureRandom;

import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;

import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;

/**
 * Provides a thread-safe connection manager using an underlying pool.
 */
public final class PooledConnectionManager implements HttpConnectionManager {

	private ThreadSafeClientConnManager pool ;
	/**
	 * Holds only connectionTimeout, which is reported through getConnectionTimeout; the connect
	 * and socket timeouts go to the pool itself.
	 */
	private int timeout;

	public PooledConnectionManager(int maxTotalConnections, int maxConnectionsPerHost, int connectionTimeout, 
			int connectTimeout, int socketTimeout) throws Exception {
		// Passes no key store and no resolver, so the pool is built without client certificates
		// and without a caching resolver.
		this(maxTotalConnections, maxConnectionsPerHost, connectionTimeout, connectTimeout, socketTimeout,null,null, null, 0, 0) ;
	}		

	/** Construct a pooled connection manager that optionally supports SSL */
	public PooledConnectionManager(int maxTotalConnections, int maxConnectionsPerHost, int connectionTimeout, int connectTimeout, int socketTimeout,
			KeyStore keyStore, String keyPassword, 
			DnsResolver resolver, int dnsTTLSeconds, int dnsNegativeTTLSeconds) throws Exception {

		SchemeRegistry schemeRegistry = new SchemeRegistry( ) ;
		schemeRegistry.register(new Scheme("http", 80, new PlainSocketFactory() ) ) ;

		KeyManager [] keyManagers = null ;

		if (keyStore != null) { // client certificates for mutual TLS
			KeyManagerFactory keyManagerFactory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm()) ;
			// A null key password is passed on as a null char array.
			char [] password = keyPassword != null ? keyPassword.toCharArray() : null ;
			keyManagerFactory.init(keyStore, password);
			keyManagers = keyManagerFactory.getKeyManagers() ;
		}

		final SSLContext sslContext = SSLContext.getInstance("TLS");

		// sets up the platform's default trust managers
		TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm()) ;
		// Initialising with a null key store makes the factory load the platform's default trusted
		// certificates.
		trustManagerFactory.init((KeyStore) null) ;
		TrustManager [] trustManagers = trustManagerFactory.getTrustManagers() ; 

		// When no key store was given, keyManagers stays null and the context falls back to its
		// provider's default key managers.
		sslContext.init(keyManagers, trustManagers, new SecureRandom());

		// Server host names are checked against the certificate with HttpClient's
		// browser-compatible rules, which accept wildcard names.
		SSLSocketFactory sslSocketFactory = new SSLSocketFactory(sslContext, SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);

		schemeRegistry.register(new Scheme("https", 443, sslSocketFactory));

		// With no resolver the pool gets null; with a TTL of zero or less, the wrapper passes
		// every lookup through uncached.
		DnsResolver cachingResolver = resolver != null ? 
				new CachingDNSResolver(resolver, dnsTTLSeconds, dnsNegativeTTLSeconds) : null ;

				// we instantiate our own custom derivative of the connection manager in order to access timing information
				this.pool = new TimedConnManager(schemeRegistry, connectTimeout, socketTimeout, cachingResolver)  ;
				// These limits apply to the pool as a whole and, by default, to each route.
				this.pool.setMaxTotal(maxTotalConnections) ;
				this.pool.setDefaultMaxPerRoute(maxConnectionsPerHost) ;
				this.timeout = connectionTimeout ;
	}

	@Override
	public int getConnectionTimeout() {
		return this.timeout;
	}

	@Override
	public int getMaxTotalConnections() {
		return this.pool.getMaxTotal();
	}

	@Override
	public int getMaxConnectionsPerHost() {
		return this.pool.getDefaultMaxPerRoute();
	}

	@Override
	public void shutdown() {
		this.pool.shutdown();
	}

	/**
	 * @return the pool
	 */
	public ThreadSafeClientConnManager getPool() {
		return this.pool;
	}

}
