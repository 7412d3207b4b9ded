/*
 * Keeps a static registry keyed by dimension-field class. Each entry pairs a Loader, built
 * reflectively from its class, with a TimedCache mapping String ids to String[] values. The first
 * instance call for a class builds the loader and seeds the cache from initialize() before
 * publishing the instance; later calls return that same instance.
 */
package com.dalnonex.common.resultsservice.rum;

import com.dalnonex.common.misc.KeyValue;
import com.dalnonex.common.util.TimedCache;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Cache of key/value metadata, one instance per dimension field type.
 */
public final class RumGlobalMetadataCache {

    private static final Log log = LogFactory.getLog(RumGlobalMetadataCache.class);

    private static final Map<Class<? extends RumDimensionField>, RumGlobalMetadataCache> instances = new ConcurrentHashMap<>();

    private static final Object MUTEX = new Object();

    /**
     * Each instance builds its own cache, so nothing is shared between dimension-field classes.
     */
    private final TimedCache<String, String[]> cache = new TimedCache<>(
            Integer.MAX_VALUE,
            Runtime.getRuntime().availableProcessors() * 2,
            true,
            false,
            TimeUnit.DAYS,
            Integer.MAX_VALUE,
            true,
            0,
            "RumGlobalMetadataCache",
            null, null, -1
            );


    private final Loader loader;


    public interface Loader extends TimedCache.CacheLoader2<String, String[]> {
        List<KeyValue> initialize();
        void updateMetadataTableData(Map<String, String[]> update, TimedCache<String, String[]> cache);
        Map<String, String[]> getMetadataTableData(TimedCache<String, String[]> cache, boolean veryStale);
    }

    /**
     * newInstance needs an accessible no-argument constructor on the loader class. instance wraps
     * its checked exceptions in RuntimeException.
     */
    private RumGlobalMetadataCache(Class<? extends Loader> loaderKlass) throws InstantiationException, IllegalAccessException {
        loader = loaderKlass.newInstance();
        loadRumDeviceMetadata();
    }

    /**
     * Called in the constructor so we load up the cache at creation time.
     */
    private void loadRumDeviceMetadata() throws InstantiationException, IllegalAccessException {
        if (log.isDebugEnabled()) {
            log.debug("Loading rumdevicemetadata table into cache");
        }
        final List<KeyValue> initialize = loader.initialize();
        // A null list just leaves the cache empty. Otherwise every key must be a String and every
        // value a String[], or the casts throw ClassCastException during construction.
        if (initialize == null) {
            return;
        }
        for (KeyValue keyValueMap : initialize) {
            cache.put((String) keyValueMap.key, (String[]) keyValueMap.value);
        }
    }

    /**
     * The loader argument is used only when no instance exists yet for dimensionField. A later
     * call with another loader class still gets the first instance.
     */
    public static RumGlobalMetadataCache instance(Class<? extends RumDimensionField> dimensionField,
                                                  Class<? extends Loader> loader) {
        RumGlobalMetadataCache instance = instances.get(dimensionField);
        // The unlocked get serves the common case. The second get under MUTEX stops two threads
        // that both saw null from building two instances and running initialize twice.
        if (instance == null) {
            synchronized (MUTEX) {
                instance = instances.get(dimensionField);
                if (instance == null) {
                    try {
                        instance = new RumGlobalMetadataCache(loader);
                    } catch (InstantiationException | IllegalAccessException e) {
                        throw new RuntimeException(e);
                    }
                    instances.put(dimensionField, instance);
                }
            }
        }
        return instance;
    }

    /**
     * Retrieve the global metadata of the passed id from the cache, loading it through the loader if it's not there.
     */
    public String[] get(String id) {
        return cache.getWithLoader(id, loader);
    }

    /**
     * Reads the instance registered for dimensionField, not necessarily this one. instance must
     * already have been called for that class, because the map result is dereferenced directly.
     */
    public Loader getLoader(Class<? extends RumDimensionField> dimensionField) {
        return instances.get(dimensionField).loader;
    }

    public TimedCache<String, String[]> getCache(Class<? extends RumDimensionField> dimensionField) {
        return instances.get(dimensionField).cache;
    }

}
