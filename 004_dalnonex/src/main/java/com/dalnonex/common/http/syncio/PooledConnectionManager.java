/*
 * Builds a thread-safe HttpClient connection pool serving plain HTTP on port 80 and HTTPS on port
 * 443, and exposes its limits and shutdown through the Timer interface. The HTTPS socket factory
 * gets a TLS SSLContext holding client keys from an optional key store. An optional DNS resolver
 * is wrapped in CachingDnsResolver, and both are handed to ConfigurableConnManager. Callers reach
 * the pool itself through getConnectionManager and shut it down with stop.
 */
package com.dalnonex.common.http.syncio;

import com.dalnonex.common.http.HttpTlsVersion;

import com.dalnonex.common.http.dns.DnsResolver2;
import com.dalnonex.common.xml.Timer;

import java.security.KeyStore;
import java.security.SecureRandom;

import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;

/**
 * Manages a pool of HTTP and HTTPS connections.
 */
public final class PooledConnectionManager implements Timer {

    private ThreadSafeClientConnManager connManager;
    private int connectTimeout;

    public PooledConnectionManager(
            int maxTotal,
            int maxPerRoute,
            int connectTimeoutMillis,
            int readTimeoutMillis,
            int validateAfterMillis) throws Exception {
        
        // Passes no TLS versions, key store, password or DNS resolver, and 0 for both the DNS ttl
        // and the cache size.
        this(maxTotal, maxPerRoute, connectTimeoutMillis, readTimeoutMillis, validateAfterMillis, 
                null, null, null, null, 0, 0);
    }

    public PooledConnectionManager(
            int maxTotal,
            int maxPerRoute,
            int connectTimeoutMillis,
            int readTimeoutMillis,
            int validateAfterMillis,
            HttpTlsVersion[] tlsVersions,
            KeyStore keyStore,
            String keystorePass,
            DnsResolver2 dnsResolver,
            int dnsTtlSeconds,
            int dnsMaxCacheSize) throws Exception {
        // Kept only to be returned by getConnectionTimeout.
        this.connectTimeout = connectTimeoutMillis;

        SchemeRegistry supportedSchemes = new SchemeRegistry();
        supportedSchemes.register(new Scheme("http", 80, new PlainSocketFactory()));

        final SSLContext ctx;
        final KeyManager[] keyManagers;
        // Without a key store no key managers are installed, so the TLS context has no client
        // certificate to offer.
        if (keyStore == null) {
            keyManagers = null;
        } else {
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            // A null keystorePass is passed on as a null password.
            kmf.init(keyStore, (keystorePass != null ? keystorePass.toCharArray() : null));
            keyManagers = kmf.getKeyManagers();
        }
        ctx = SSLContext.getInstance("TLS");
        // Null trust managers make SSLContext use the platform's default trust store to check
        // server certificates.
        ctx.init(keyManagers, null, new SecureRandom());
        SSLSocketFactory sf = new TlsSocketFactory(
                ctx, SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER, tlsVersions); 
        supportedSchemes.register(new Scheme("https", 443, sf));

        // Caching applies only when a resolver is given. With dnsTtlSeconds of 0 or less,
        // CachingDnsResolver passes every lookup straight through.
        if (dnsResolver != null) {
            dnsResolver = new CachingDnsResolver(dnsResolver, dnsTtlSeconds, dnsMaxCacheSize);
        }
        connManager = new ConfigurableConnManager(supportedSchemes, readTimeoutMillis, validateAfterMillis, tlsVersions, dnsResolver);
        // Limits are applied after construction: maxTotal caps the whole pool, and maxPerRoute is
        // the default cap for each route.
        connManager.setMaxTotal(maxTotal);
        connManager.setDefaultMaxPerRoute(maxPerRoute);
    }

    @Override
    public int getConnectionTimeout() {
        return connectTimeout;
    }

    @Override
    public int getMaxTotalConnections() {
        return connManager.getMaxTotal();
    }

    @Override
    public int getMaxConnectionsPerHost() {
        return connManager.getDefaultMaxPerRoute();
    }

    @Override
    public void stop() {
        // Shuts down the whole pool and the connections it holds.
        connManager.shutdown();
    }

    public ThreadSafeClientConnManager getConnectionManager() {
        return connManager;
    }
}
