/*
 * Holds values with a per-entry time-to-live, wrapping each in an Entry that records its last
 * access time and its own TTL. Reads go through getOrLoad, which checks expiry only when a key is
 * read. On a hit it refreshes the access time when expireAfterAccess is set. An expired entry is
 * either served stale while a ValueRefresher runs, or removed with the RemovalListener told. A
 * bounded cache is a ConcurrentLinkedHashMap capped at maxSize. An unbounded one is a
 * ConcurrentSkipListMap, which needs mutually comparable keys, swept by a background Evictor
 * thread.
 */
package com.dalnonex.common.util;

import com.googlecode.concurrentlinkedhashmap.ConcurrentLinkedHashMap;

import java.util.Collection;
import java.util.Set;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.ConcurrentSkipListMap;
import java.util.concurrent.TimeUnit;

@SuppressWarnings("unchecked")
public final class ExpiringCache <K, V> {
  /**
   * Called on the reading thread by getOrLoad when an entry has expired. It receives the cache so
   * it can store a new value, and a put installs a fresh Entry whose refreshing mark is clear.
   */
  public static interface ValueRefresher <K> {
      public void refreshValue(K key, ExpiringCache cache);      
  }
  
  public static interface RemovalListener <K, V> {
      public void onRemoval(K k, V v);
  }

  /**
   * Mutable holder for one cached value. value, lastAccessTime and refreshing are volatile so
   * readers, writers and the Evictor thread see each other's writes without a shared lock.
   */
  public static final class Entry {
    private final Object key;

    private volatile Object value;

    private volatile long lastAccessTime;
    /**
     * TTL for this entry alone, so putWithTtl can give one key a different lifetime than the cache
     * default.
     */
    private final long ttlMillis;
    /**
     * Set by the one caller that wins beginRefresh, and cleared only by allowRefresh or by
     * replacing the entry through a put.
     */
    private volatile boolean refreshing;
    private Entry(final Object key, final Object value, final long ttl) {
      this.key = key;
      this.value = value;
      lastAccessTime = System.currentTimeMillis();
      this.ttlMillis = ttl;
    }

    /**
     * The comparison is strict: with ttl 1000 and last access at 5000, the entry is live at 6000
     * and expired from 6001. When expireAfterAccess is false nothing calls touch, so
     * lastAccessTime stays the creation time and this acts as expire-after-write.
     */
    public boolean isExpired() {
      return (lastAccessTime + this.ttlMillis) < System.currentTimeMillis();
    }

    public void touch() {
      this.lastAccessTime = System.currentTimeMillis();
    }

    @Override
    public String toString() {
      StringBuilder sb = new StringBuilder();
      sb.append("TTLEntry [key=");
      sb.append(this.key);
      sb.append(", value=");
      sb.append(this.value);
      sb.append(", ttl=");
      sb.append(this.ttlMillis);
      sb.append(", lastAccess=");
      sb.append(this.lastAccessTime);
      sb.append("]");
      return sb.toString();
    }
  }

  // Periodically removes expired entries from an unbounded cache
  private final class Evictor extends Thread {
    private final int intervalMillis;
    private volatile boolean stopped;

    private Evictor(final int intervalMillis) {
      this.intervalMillis = intervalMillis;
      this.setDaemon(true);
      this.setPriority(Thread.MIN_PRIORITY);
    }

    /**
     * Each pass sleeps first, then walks a live view of the map. remove(key, entry) succeeds only
     * if the key still maps to this same Entry, so a value put meanwhile survives, and the
     * listener hears only about entries actually removed.
     */
    public void run() {
      while (!stopped) {
        try {
          Thread.sleep(this.intervalMillis);
          for (Entry next : map.values()) {
            if (next.isExpired()) {
              Entry removed = map.remove(next.key, next) ? next : null;
              if (removalListener != null && removed != null) {
                removalListener.onRemoval((K) removed.key, (V) removed.value);
              }
            }
          }
        }
        catch (InterruptedException e) {
          // Ignore
        }
      }
    }
  }

  private final ConcurrentMap <K, Entry> map;
  private final long ttlMillis;
  private final boolean expireAfterAccess;
  /**
   * Integer.MAX_VALUE for an unbounded cache, otherwise the capacity handed to the linked map.
   */
  private volatile int maxSize;
  private final ValueRefresher<K> loader;
  private final RemovalListener<K,V> removalListener;
  private final Evictor evictor;

  public ExpiringCache(int maxSize,
                       int parallelism,
                       boolean isUnbounded,
                       TimeUnit unit,
                       long ttl,
                       boolean expireAfterAccess,
                       int evictionIntervalSeconds,
                       String name,
                       ValueRefresher <K> loader,
                       RemovalListener<K, V> removalListener) {
    // The TTL is converted once to milliseconds, e.g. 5 MINUTES gives 300000, and becomes the
    // default for put and putIfAbsent.
    this.ttlMillis = unit.toMillis(ttl);
    this.expireAfterAccess = expireAfterAccess;
    if (isUnbounded) {
      this.maxSize =  Integer.MAX_VALUE;
    }
    else {
      this.maxSize = maxSize;
    }
    this.removalListener = removalListener;
    // Only the unbounded path gets an Evictor, and name and evictionIntervalSeconds are used only
    // here. In the bounded map, expired entries leave only when read or when pushed out by
    // capacity.
    if (isUnbounded) {
      this.evictor = new Evictor(evictionIntervalSeconds  * 1000);
      this.evictor.setName(name + ":evictor");
      this.evictor.start();
      map = new ConcurrentSkipListMap <K, Entry>() ;
    }
    else {
      this.evictor = null;
      // parallelism is used only in this branch. No eviction listener is registered, so entries
      // dropped for capacity never reach removalListener.
      ConcurrentLinkedHashMap.Builder<K, Entry> builder=new ConcurrentLinkedHashMap.Builder <K, Entry>();
      builder.initialCapacity(maxSize);
      builder.maximumWeightedCapacity(this.maxSize);
      builder.concurrencyLevel(parallelism);
      map = (ConcurrentMap <K, Entry>) builder.build();
    }
    this.loader = loader;
  }

  public int getMaxSize() {
    return this.maxSize;
  }

  public int size() {
    return this.map.size();
  }

  public boolean isEmpty() {
    return this.map.isEmpty();
  }
  
  /**
   * Lets the next reader of an expired entry start another refresh; it does nothing if the key is
   * absent.
   */
  public void allowRefresh(K key) {
    Entry current = this.map.get(key);
    if (current != null) {
      current.refreshing = false;
    }    
  }

  /**
   * Locking the entry makes the test-and-set one step, so among concurrent readers of the same
   * expired Entry only one gets true.
   */
  private static boolean beginRefresh(Entry entry) {
    synchronized (entry) {
      if (entry.refreshing) {
        return false;
      }
      entry.refreshing = true;
      return true;
    }
  }

  public V get(K key) {
    return getOrLoad(key, null);
  }

  /**
   * A loader passed here takes precedence over the one given to the constructor.
   */
  public V getOrLoad(K key, ValueRefresher <K> loader) {
    Entry current = this.map.get(key);
    if (current == null) {
      return null;
    }
    else {
      if (current.isExpired()) {
        if (loader != null || this.loader != null) {
          if (beginRefresh(current)) {
            // start a refresh and serve the stale value meanwhile
            if (loader != null) {
              loader.refreshValue(key, this);
            }
            else {
              this.loader.refreshValue(key, this);
            }
            return (V) current.value;
          }
          else {
            // Another caller is already refreshing, so the stale value is served. Under
            // expireAfterAccess the touch makes following reads treat the entry as live again.
            if (expireAfterAccess) {
              current.touch();
            }
            return (V) current.value;
          }
        }
        else {
          // With no refresher, the expired entry is removed conditionally, so an entry put
          // concurrently under the same key is kept and not reported.
          Entry removedEntry = map.remove(key, current) ? current : null;
          if (this.removalListener != null && removedEntry != null) {
            this.removalListener.onRemoval((K)removedEntry.key, (V)removedEntry.value );
          }
          return null;
        }
      }
      else {
        if (expireAfterAccess) {
          current.touch();
        }
        return (V) current.value;
      }
    }
  }
  
  /**
   * Replaces the value in the cache without touching the lru piece of the cache
   */
  public V replace(K key, V value) {
    Entry current = null;
    if (this.map instanceof ConcurrentLinkedHashMap) {
      // Only the entry's value changes; its TTL, last access time and refreshing mark stay. An
      // absent key stores nothing and returns null.
      current = (Entry) ((ConcurrentLinkedHashMap)this.map).getQuietly(key);
    }
    else {
      current = this.map.get(key);
    }
    if (current == null) {
      return null;
    }
    else {
      V prev = (V) current.value; 
      current.value = value;
      return prev;
    }
      
  }

  public V put(K key, V value) {
    return this.putWithTtl(key, value, this.ttlMillis);
  }

  /**
   * Always installs a new Entry, which resets the access time and the refreshing mark. The
   * returned previous value may be one that had already expired.
   */
  public V putWithTtl(K key, V value, long ttlInMillis) {
    Entry entry = new Entry(key, value, ttlInMillis);
    Entry prev = map.put(key, entry);
    if (prev == null) {
      return null;
    }
    else {
      return (V) prev.value;
    }
  }

  /**
   * Stores the value in the cache if it is not already stored
   */
  public V putIfAbsent(K key, V value) {
    return this.putIfAbsentWithTtl(key, value, this.ttlMillis);
  }

  /**
   * Stores the value in the cache with a custom ttl if it's not already stored in the cache. 
   */
  public V putIfAbsentWithTtl(K key, V value, long ttlInMillis) {
    // An expired entry still counts as present: nothing is stored, and its stale value is returned
    // until a read or the Evictor removes it.
    Entry entry = new Entry(key, value, ttlInMillis);
    Entry prev = map.putIfAbsent(key, entry);
    if (prev == null) {
      return null;
    }
    else {
      return (V) prev.value;
    }
  }

  /**
   * Neither remove nor clear notifies removalListener.
   */
  public V remove(K key) {
    Entry entry = this.map.remove(key);
    if (entry == null) {
      return null;
    }
    else {
      return (V) entry.value;
    }

  }

  public void clear() {
    this.map.clear();
  }

  /**
   * keys and values are live views of the backing map, and values hands out Entry wrappers rather
   * than the stored values.
   */
  public Set <K> keys() {
    return this.map.keySet();
  }
  public Collection <Entry> values() {
    return this.map.values();
  }
  /**
   * Stops the Evictor. Setting stopped before interrupting keeps the woken thread from going round
   * the loop again.
   */
  @Override
  protected void finalize() throws Throwable {
    if (this.evictor != null) {
      this.evictor.stopped = true;
      this.evictor.interrupt();
    }
    super.finalize();
  }

  
}
