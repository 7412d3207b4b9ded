package com.dalnonex.common.resultsservice.utilities;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * This represents a cache of Results Servers that have recently had errors.
 * It functions, loosely, as a blacklist that prevents callers from repeatedly querying
 * Results Servers that we've recently seen malfunction.
 *
 * Note that the map of failed servers is 'static' and therefore shared between instances.
 */
public class FailedServerCache {

    /**
     * This represents a Server that has had an error recently, and its last-failure time
     */
    protected class FailedServerEntry {
        /**
         * The Server information created at construction time
         * @param failureTime The time in milliseconds.  Use System.currentTimeMillis
         */
        public FailedServerEntry(long failureTime) {
            // A new entry starts at one failure. Later failures are counted on the existing entry
            // in recordFailure.
            lastFailureTime.set(failureTime);
            failureCount.set(1);
        }
        protected AtomicLong lastFailureTime = new AtomicLong();
        // The failure count value is initialized to 1 for new failures, and increased for recurrent failures
        protected AtomicLong failureCount = new AtomicLong();
    }

    /**
     * The method responsible for adding/updating the list with a given server.
     * The entry is stamped with the current system time.
     * @param currentTime currentTime System.currentTimeMillis
     * @param serverId serverId
     */
    public void recordFailure(long currentTime, long serverId) {
        // putIfAbsent keeps one entry per server even when failures are recorded concurrently. If
        // an entry already exists, the fresh one is discarded and the existing one is updated
        // instead.
        FailedServerEntry freshEntry = new FailedServerEntry(System.currentTimeMillis());
        FailedServerEntry priorEntry = failedServers.putIfAbsent(serverId, freshEntry);
        // We had a prior entry in  the map, so update the last failure time and increase the failure count
        if (priorEntry != null) {
            // The time and the count are separate atomic updates, so a reader may briefly see the
            // new time with the old count.
            priorEntry.lastFailureTime.set(System.currentTimeMillis());
            priorEntry.failureCount.incrementAndGet();
        }
        log.info("Adding failed server to list: " + serverId);
    }



    /**
     * The method responsible for removing a given server from the cache.  This should be called
     * when we are able to successfully communicate with a server on a service operation
     * @param serverId The ID of the server
     */
    public void removeServer(long serverId) {
        // Removing the entry also drops its failure count, so a later failure starts counting from
        // one again.
        failedServers.remove(serverId);
    }

    /**
     * This determines if a Server has recently failed (is still within the timeout period)
     * @param failedServer the serverId of the server
     */
    public boolean isRecentlyFailed(Long failedServer) {
        FailedServerEntry failedServerInfo = failedServers.get(failedServer);
        if (failedServerInfo == null) {
            return false;
        }
        // The comparison is strictly greater. With a 30000 ms timeout, a failure at time t still
        // counts at t+30000 and stops counting at t+30001. Expired entries stay in the map until
        // they are removed or cleared.
        if (System.currentTimeMillis() - failedServerInfo.lastFailureTime.get() > timeoutMillis) {
            return false;
        }
        return true;
    }

    /**
     * This should be called when the ServerList in use may have changed.  If the version differs from
     * the last one seen, the failed servers are cleared and the timeout is updated.
     * @param version The list version that currently matches this list
     * @param timeoutMillis Timeout in millis from how long we hold the 'failed server' entries
     */
    public void configure(String version, long timeoutMillis) {
        // The timeout is replaced only when the version changes, so a call with the same version
        // and a new timeout has no effect. The map is static, so clearing it affects every
        // instance.
        if (!cacheKey.equals(version)) {
            failedServers.clear();
            cacheKey = version;
            this.timeoutMillis = timeoutMillis;
        }
    }

    // This stores the 'version' of the last Results Service ServerList we've seen.  If the ServerList changes, we clear
    // the list of failed servers
    private String cacheKey = "";
    // How long, in milliseconds, a failed server counts as recently failed
    private long timeoutMillis;
    // This represents a mapping of known failed Results Servers by their server IDs with the last failure time
    private static ConcurrentHashMap<Long, FailedServerEntry> failedServers = new ConcurrentHashMap<Long, FailedServerEntry>();
    private static final Log log = LogFactory.getLog(FailedServerCache.class);
}
