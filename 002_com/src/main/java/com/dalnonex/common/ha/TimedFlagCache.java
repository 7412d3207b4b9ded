package com.dalnonex.common.ha;

import com.dalnonex.common.util.KeyedCache;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

// Keeps per-key flags; a key's entry is dropped once its first-seen time is older than the TTL.
public final class TimedFlagCache {
    private final KeyedCache recentTimes = new KeyedCache(100);
    private final Map<String, Boolean> flags = new ConcurrentHashMap<String, Boolean>();
    private final long ttlMillis;

    public TimedFlagCache(final long ttlMillis) {
        this.ttlMillis = ttlMillis;
    }

    public Boolean lookup(final String key) {
        Long now = System.currentTimeMillis();
        // The first lookup of a key records its time and reports it as unknown.
        Long recent = recentTimes.getOrPut(key, now);
        // the same instance comes back when the key was not known yet
        if (recent == now)
            return null;
        // With a TTL of 1000 and a key first seen at 5000, a lookup at 6001 drops it and returns
        // null.
        if (recent + ttlMillis < now) {
            synchronized (recent) {
                recentTimes.remove(key);
                flags.remove(key);
            }
            return null;
        }
        // Inside the window the answer is true or false, never null.
        return flags.containsKey(key);
    }

    public void setFlag(final String key) {
        flags.put(key, Boolean.TRUE);
    }
}
