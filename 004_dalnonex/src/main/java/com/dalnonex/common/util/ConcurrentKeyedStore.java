/*
 * Keeps one shared object per string key, such as a lock object, a Long or a fair semaphore, so
 * that concurrent callers asking for the same key receive the same instance; putIfAbsent decides
 * which candidate wins and the losers are discarded. The map is bounded by
 * ConcurrentLinkedHashMap's weighted capacity, so entries can be evicted and a later call may then
 * create a fresh instance.
 */
package com.dalnonex.common.util;

import com.googlecode.concurrentlinkedhashmap.ConcurrentLinkedHashMap;

import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.Semaphore;

public final class ConcurrentKeyedStore
{
  private final ConcurrentMap<String, Object> cache;

  public ConcurrentKeyedStore(int maxSize, int concurrencyLevel)
  {
    ConcurrentLinkedHashMap.Builder builder = new ConcurrentLinkedHashMap.Builder().maximumWeightedCapacity(maxSize).concurrencyLevel(concurrencyLevel);

    this.cache = builder.build();
  }
  public ConcurrentKeyedStore(int maxSize) {
    this(maxSize, 16);
  }

  public Object getOrPutObject(String key) {
    Object obj = new Object();
    Object currValue = this.cache.putIfAbsent(key, obj);
    if (currValue == null) return obj;
    return currValue;
  }

  public Long getOrPutLong(String key, Long l) {
    Long currValue = (Long)this.cache.putIfAbsent(key, l);
    if (currValue == null) return l;
    return currValue;
  }

  public Semaphore getOrPutSemaphore(String key, int capacity) {
    // The capacity only matters to the caller whose semaphore gets stored; later callers receive
    // that one whatever capacity they pass.
    Semaphore sem = new Semaphore(capacity, true);
    Semaphore currValue = (Semaphore)this.cache.putIfAbsent(key, sem);
    if (currValue == null) return sem;
    return currValue;
  }

  public void clear() {
    this.cache.clear();
  }

  public Object remove(String key) {
    return this.cache.remove(key);
  }
}
