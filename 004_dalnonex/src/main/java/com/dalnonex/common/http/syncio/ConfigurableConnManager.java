package com.dalnonex.common.http.syncio;

import java.util.concurrent.TimeUnit;

import com.dalnonex.common.http.HttpTlsVersion;
import com.dalnonex.common.http.dns.DnsResolver2;
import org.apache.http.conn.ClientConnectionOperator;
import org.apache.http.conn.ClientConnectionRequest;
import org.apache.http.conn.routing.HttpRoute;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;

/**
 * An {@link org.apache.http.conn.ClientConnectionManager} with
 * configurable HTTP protocol versions and integration with the
 * project's DNS resolution.
 *
 */
public class ConfigurableConnManager extends ThreadSafeClientConnManager {

    private int maxPerRoute = -1;
    private HttpTlsVersion[] limits;
    private DnsResolver2 dnsResolver;

    /**
     * Constructs a new ConfigurableConnManager.
     *
     * @param schemeRegistry scheme registry and connection socket factories
     *                       to use for connections.
     * @param maxPerRoute maximum connections per route
     * @param timeToLive connection TTL in seconds
     * @param limits if protocol limits are used, the limits for protocol
     *               being negotiated
     * @param dnsResolver the DNS resolver to use
     */

    public ConfigurableConnManager(SchemeRegistry schemeRegistry, int maxPerRoute,
                                   int timeToLive, HttpTlsVersion[] limits, DnsResolver2 dnsResolver) {
        // The parent constructor creates the pool and calls createConnectionOperator before the
        // fields below are assigned, so limits and dnsResolver are still null while that happens.
        // The TTL is read in seconds.
        super(schemeRegistry, timeToLive, TimeUnit.SECONDS);
        this.maxPerRoute = maxPerRoute;
        this.limits = limits;
        this.dnsResolver = dnsResolver;
    }

    @Override
    public ClientConnectionRequest requestConnection(HttpRoute route, Object state) {
        // The per-route cap given to the constructor travels with each request; super.pool is the
        // pool the parent constructor created.
        return new PooledConnectionRequest(super.pool, this, route, state, this.maxPerRoute);
    }

    HttpTlsVersion[] getLimits() {
        return limits;
    }

    @Override
    protected ClientConnectionOperator createConnectionOperator(SchemeRegistry sr) {
        // Runs during the parent constructor, so limits and dnsResolver are not yet set. The
        // operator receives this manager and can reach them only later, through the getters.
        return new MeteredConnectionOperator(sr, this);
    }

    DnsResolver2 getDnsResolver() {
        return dnsResolver;
    }
}
