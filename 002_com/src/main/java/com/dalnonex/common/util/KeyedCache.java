/*
 * Hands out one shared object per string key from a ConcurrentLinkedHashMap capped at maxSize.
 * putIfAbsent makes concurrent callers for the same key get the same instance. Once capacity
 * eviction drops a key, the next call creates a new object.
 */
package com.dalnonex.common.util;

import com.googlecode.concurrentlinkedhashmap.ConcurrentLinkedHashMap;

import java.util.concurrent.ConcurrentMap;

public final class KeyedCache {
  private final ConcurrentMap <String, Object> map;
  public KeyedCache(int maxSize) {
    this(maxSize, 16);
  }
  public KeyedCache(int maxSize, int parallelism) {
    ConcurrentLinkedHashMap.Builder<String, Object> builder =
      new ConcurrentLinkedHashMap.Builder <String, Object>();   
    map = builder
        .maximumWeightedCapacity(maxSize)
        .concurrencyLevel(parallelism)
        .build();
  }

  public Object getOrCreate(String key) {
    Object o = new Object();
    Object current = map.putIfAbsent(key, o);
    if (current == null) {
      return o;
    }
    else {
      return current;
    }
  }

  public Long getOrPut(String key, Long toPut) {
    // Keys also used with getOrCreate hold plain Objects, so the cast here fails for them.
    Long current = (Long) map.putIfAbsent(key, toPut);
    if (current == null) {
      return toPut;
    }
    else {
      return current;
    }
  }

  public void clear() {
    this.map.clear();
  }

  public Object remove(String key) {
    return this.map.remove(key);
  }
}
