package com.dalnonex.common.resultsservice.rum.domainstats;

import com.dalnonex.common.properties.PropertyRegistry;
import com.dalnonex.common.util.TimedCache;

import java.util.concurrent.TimeUnit;

/**
 * Holds one live counter object per API key. When per-domain collection is off, callers get a
 * shared instance whose counting methods do nothing.
 */
public final class DomainStatsCache {
    /**
     * Shared by every caller. Callers can count on it without checking the property first.
     */
    private static final DomainStatisticsValue noOpStats = new NoOpDomainStats();

    /**
     * holds DomainStats keyed by the API key of the object
     */
    private static final TimedCache<String, DomainStatisticsValue> statsCache;

    static {
        // Defaults to 10000 entries when the property is unset.
        int maxNumberOfEntries = PropertyRegistry.getInteger("rum.db.context.service.cache.capacity", Integer.valueOf(10000));
        // Built once when the class loads, so a change to the capacity property takes effect only
        // after a restart.
        statsCache = new TimedCache<>(
                maxNumberOfEntries,
                16,
                false,
                true,
                TimeUnit.DAYS,
                1L,
                true,
                -1,
                "Domain Stats Cache",
                null,
                null,
                1L
        );
    }

    private DomainStatsCache() {
        // prevent instantiation of this class
    }

    /**
     * Get a DomainStatistics instance from the cache or create and add it to the cache if does not exist in the cache.
     * Depending on the rum.collect.per.domain.statistics.enabled property setting this method returns an instance that ignores the
     * counter methods (if the above mentioned property is set to false). If this property is set to true this method
     * returns a real instance that accumulates the counters as expected using the counting methods.
     *
     * @param key the API key of the object to get or create in the cache
     * @return an instance of the right class (depending on the rum.collect.per.domain.statistics.enabled property) either from cache or newly created
     *         instance
     */
    public static DomainStatisticsValue getOrCreate(final String key) {
        // Checked on every call, so turning the property on or off takes effect at once. While it
        // is off, nothing is added to the cache.
        if (!PropertyRegistry.getBoolean("rum.collect.per.domain.statistics.enabled")) {
            return noOpStats;
        }

        DomainStatisticsValue stats = statsCache.get(key);
        if (stats == null) {
            final DomainStatisticsValue newStats = new DomainStatisticsValue(key);
            // Two threads can both miss and each build an instance. Only one insert wins. A
            // non-null result is the winner's instance, so every caller counts into the same
            // object.
            stats = statsCache.putIfAbsent(key, newStats);
            if (stats == null) {
                stats = newStats;
            }
        }
        return stats;
    }

    /**
     * Find the statistics object in the cache and return it or return a NoOp stats object that performs NoOp on counting methods.
     *
     * @param key key used to find the statistics object in the cache
     * @return if the object is found it will be returned, if not, the NoOp object will be returned
     */
    public static DomainStatisticsValue getOrNoOp(final String key) {
        DomainStatisticsValue stats = null;
        // A null key is never looked up and gets the no-op instance. Unlike getOrCreate, this
        // never adds an entry and ignores the property, so entries made while collection was on
        // keep counting.
        if (key != null) {
            stats = statsCache.get(key);
        }

        if (stats == null) {
            return noOpStats;
        }
        else {
            return stats;
        }
    }

    /**
     * Find the domain stats object in the cache and return a snapshot of its counters, resetting the counters of the instance in the cache.
     * If the key is not found or the property rum.collect.per.domain.statistics.enabled is set to false, null is returned.
     *
     * @param cacheKey key used to find the domain stats object in the cache
     * @return the snapshot of the object from the cache or null
     */
    public static DomainStatisticsValue findCached(final String cacheKey) {
        if (!PropertyRegistry.getBoolean("rum.collect.per.domain.statistics.enabled")) {
            return null;
        }

        final DomainStatisticsValue cacheEntry = statsCache.get(cacheKey);

        if (cacheEntry != null) {
            // Resets the live counters, so each call reports only what was counted since the
            // previous call for this key.
            return cacheEntry.snapshotAndReset();
        }
        else {
            return null;
        }
    }

    /**
     * Overrides only the counting methods. Snapshots and serialization are inherited, and the API
     * key stays null.
     */
    private static final class NoOpDomainStats extends DomainStatisticsValue {
        private static final long serialVersionUID = 1L;

        @Override
        public void countBeacon() {
            // NOP
        }

        @Override
        public void countInvalidBeacon() {
            // NOP
        }

        @Override
        public void countConfig() {
            // NOP
        }

        @Override
        public void countInvalidConfig() {
            // NOP
        }

        @Override
        public void countRateLimited() {
            // NOP
        }

        @Override
        public void countBoomerang() {
            // NOP
        }

        @Override
        public void countInvalidBoomerang() {
            // NOP
        }

        @Override
        public void countError() {
            // NOP
        }

        @Override
        public void countDropped() {
            // NOP
        }
    }
}
