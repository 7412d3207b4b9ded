package com.dalnonex.common.collections;

import java.util.HashMap;
import java.util.Map;

/**
 * Very simple builder for creating and updating {@link Map}s.
 * 
 * @see CollectionBuilder for details on how to use this class.
 */
public class MapBuilder<K, V> {
    private Map<K, V> map;

    /** Creates a new instance backed by a {@link HashMap}. */
    public MapBuilder() {
        this.map = new HashMap<K, V>();
    }

    /**
     * Creates a new instance backed by the provided map.
     * 
     * @param map Never <code>null</code>.
     */
    public MapBuilder(final Map<K, V> map) {
        // Keeps the reference, so later puts change the caller's map.
        this.map = map;
    }

    /** @return The backing map, never <code>null</code>. */
    public Map<K, V> getMap() {
        return this.map;
    }

    /**
     * Adds the provided key/value pair to the map. This method is chainable, so the returned object is useable to call {@link #put(Object, Object)} or
     * other methods that return {@link MapBuilder}s.
     */
    public MapBuilder<K, V> put(final K key, final V value) {
        // A repeated key replaces the earlier value, per the Map contract.
        this.map.put(key, value);

        // Returns this so calls can be chained.
        return this;
    }
}
