/*
 * Stores values wrapped in TtlEntry objects that carry an idle timeout and an optional absolute
 * deadline, and checks expiry lazily on each read. On a miss or a stale entry, a CacheLoader2,
 * either the cache's own or one passed per call, reloads the value under a lock it supplies;
 * without a loader, stale entries are removed and reported to the RemovalListener2. In ordered
 * mode entries sit in a skip-list map and a daemon evictor thread sweeps out expired ones at a
 * fixed interval, which setPaused can halt. Otherwise a size-bounded ConcurrentLinkedHashMap is
 * used and there is no evictor.
 */
package com.dalnonex.common.util;

import com.googlecode.concurrentlinkedhashmap.ConcurrentLinkedHashMap;

import java.io.Serializable;
import java.util.Collection;
import java.util.Iterator;
import java.util.Set;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.ConcurrentSkipListMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@SuppressWarnings("unchecked")
public final class TimedCache<K, V>
{
  /**
   * In ordered mode the skip-list map has no comparator, so keys must be mutually Comparable.
   */
  private final ConcurrentMap<K, TtlEntry> map;
  private final CacheLoader2<K, V> loader;
  private final RemovalListener2 listener;
  private final TimedCache<K, V>.EvictorThread evictor;
  private final boolean refreshOnAccess;
  private final long defaultTtl;
  /**
   * In ordered mode this is Integer.MAX_VALUE; it only bounds the linked map.
   */
  private volatile int maxSize;
  private final long expiryMillis;
  /**
   * Non-null only while paused; the evictor counts it down once it parks, and setPaused(false)
   * counts it down and clears it.
   */
  private volatile CountDownLatch pauseLatch;
  private boolean paused;

  public TimedCache(int maxSize, int concurrencyLevel, boolean ordered, boolean evictorEnabled, TimeUnit unit, long ttl, boolean refreshOnAccess, int evictorIntervalSeconds, String evictorThreadName, CacheLoader2<K, V> loader, RemovalListener2<K, V> listener, long expiryTimeMillis)
  {
    this.defaultTtl = unit.toMillis(ttl);
    this.refreshOnAccess = refreshOnAccess;
    this.maxSize = (ordered ? 2147483647 : maxSize);
    // The value is converted with the same unit as the ttl, so with SECONDS an argument of 60
    // becomes 60000 ms; -1 means entries never reach an absolute deadline.
    this.expiryMillis = (expiryTimeMillis == -1L ? -1L : unit.toMillis(expiryTimeMillis));
    this.listener = listener;

    if (ordered) {
      this.map = new ConcurrentSkipListMap();
      if (evictorEnabled) {
        // The interval is given in seconds and becomes milliseconds here, e.g. 30 becomes 30000.
        this.evictor = new EvictorThread(evictorIntervalSeconds * 1000);
        this.evictor.setName(evictorThreadName + ":evictor");
        this.evictor.start();
      } else {
        this.evictor = null;
      }
    }
    else {
      this.evictor = null;
      ConcurrentLinkedHashMap.Builder builder = new ConcurrentLinkedHashMap.Builder();
      // Without the ordered flag, maxSize is both the initial and the maximum capacity, so the map
      // evicts beyond it.
      builder.initialCapacity(maxSize);
      builder.maximumWeightedCapacity(this.maxSize);
      builder.concurrencyLevel(concurrencyLevel);
      this.map = builder.build();
    }

    this.loader = loader;
  }

  public TimedCache(TimeUnit unit, long ttl, boolean refreshOnAccess, int evictorIntervalSeconds, String evictorThreadName, CacheLoader2<K, V> loader, RemovalListener2<K, V> listener, long expiryTimeMillis)
  {
    // Ordered mode with an evictor, so the -1 size and concurrency values are never used.
    this(-1, -1, true, true, unit, ttl, refreshOnAccess, evictorIntervalSeconds, evictorThreadName, loader, listener, expiryTimeMillis);
  }

  public TimedCache(int size, int concurrencyLevel, TimeUnit unit, long ttl, boolean refreshOnAccess, String evictorThreadName, CacheLoader2<K, V> loader, long expiryTimeMillis)
  {
    // Unordered and without evictor or listener, so the -1 interval is never read.
    this(size, concurrencyLevel, false, false, unit, ttl, refreshOnAccess, -1, evictorThreadName, loader, null, expiryTimeMillis);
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

  public void expire(K key) {
    // Only clears the refresh flag, so the next read that finds the entry expired or invalid can
    // reload it again; the entry stays in the map.
    TtlEntry entry = this.map.get(key);
    if (entry != null)
      entry.refreshing = false;
  }

  // Only the caller that flips the flag refreshes; concurrent readers of the same entry do not.
  private static boolean beginRefresh(TtlEntry entry)
  {
    synchronized (entry) {
      if (entry.refreshing) {
        return false;
      }
      entry.refreshing = true;
      return true;
    }
  }

  public V get(K key)
  {
    return getWithLoader(key, null);
  }

  public V getWithRefresh(K key, boolean refresh) {
    return getOrLoad(key, null, refresh);
  }

  public V getWithLoader(K key, CacheLoader2<K, V> overrideLoader) {
    return getOrLoad(key, overrideLoader, this.refreshOnAccess);
  }

  public V getOrLoad(K key, CacheLoader2<K, V> overrideLoader, boolean refresh)
  {
    CacheLoader2<K, V> ldr = overrideLoader != null ? overrideLoader : this.loader;

    TtlEntry entry = this.map.get(key);

    loaded: {
      if (entry == null)
      {
        // A miss with no loader, or with one that declines to load, returns null and stores
        // nothing.
        if ((ldr == null) || (!ldr.loadIfAbsent())) {
          return null;
        }
        // This lock must not be null, since synchronizing on null throws NullPointerException;
        // re-reading the map inside it lets one thread per lock load the key while the others
        // reuse the result.
        Object lockObj = ldr.getLockForKey(key);
        V newValue;
        synchronized (lockObj) {
          entry = this.map.get(key);

          // another thread loaded the entry while this one waited for the lock
          if (entry != null)
          {
            break loaded;
          }

          newValue = ldr.refreshValue(key, this);
          put(key, newValue);
        }

        return newValue;
      }
    }

    if ((entry.isExpired()) || (
      (ldr != null) && (!ldr.isEntryValid((V)entry.value))))
    {
      // With no loader, remove(key, entry) succeeds only if the map still holds this very entry,
      // so a value another thread just put is kept and only an actual removal is reported.
      if (ldr == null) {
        TtlEntry oldEntry = this.map.remove(key, entry) ? entry : null;
        if ((this.listener != null) && (oldEntry != null)) {
          this.listener.onRemoval(oldEntry.key, oldEntry.value);
        }
        return null;
      }
      // Threads that lose this race fall through and return the stale value; the flag stays set
      // after the reload, and expire is the only method here that clears it.
      if (beginRefresh(entry)) {
        Object lockObj = ldr.getLockForKey(key);
        V newValue;
        if (lockObj == null) {
          newValue = ldr.refreshValue(key, this);
        } else {
          synchronized (lockObj) {
            newValue = ldr.refreshValue(key, this);
          }
        }
        // A null result keeps the old value; the entry's timestamps are not updated and no touch
        // happens.
        if (newValue != null) {
          entry.value = newValue;
        }
        return (V)entry.value;
      }
    }

    // Reached for a fresh entry or when another thread holds the refresh; touching restarts the
    // idle clock, not the absolute deadline.
    if (refresh)
      entry.touch();

    return (V)entry.value;
  }

  public V replace(K key, V value)
  {
    TtlEntry entry;
    // getQuietly reads without counting as an access in the linked map's eviction order; only the
    // value changes and the timestamps stay.
    if ((this.map instanceof ConcurrentLinkedHashMap))
      entry = (TtlEntry)((ConcurrentLinkedHashMap)this.map).getQuietly(key);
    else {
      entry = this.map.get(key);
    }
    if (entry == null) {
      return null;
    }
    Object oldValue = entry.value;
    entry.value = value;
    return (V)oldValue;
  }

  public V put(K key, V value)
  {
    return putWithTtl(key, value, this.defaultTtl);
  }

  public V putWithTtl(K key, V value, long ttl) {
    // A fresh entry replaces any old one, restarting both the idle clock and the absolute
    // deadline.
    TtlEntry entry = new TtlEntry(key, value, ttl, this.expiryMillis);
    TtlEntry replaced = this.map.put(key, entry);
    return replaced == null ? null : (V)replaced.value;
  }

  public V putWithTtlAndAccess(K key, V value, long ttl, long lastAccess) {
    TtlEntry entry = new TtlEntry(key, value, ttl, this.expiryMillis);
    // An earlier lastAccess keeps an entry's idle clock: with ttl 60000 and lastAccess 50000 ms
    // ago it expires after about 10000 more ms.
    entry.lastAccess = lastAccess;
    TtlEntry replaced = this.map.put(key, entry);
    return replaced == null ? null : (V)replaced.value;
  }

  public V getAndTouch(K key)
  {
    TtlEntry entry = this.map.get(key);
    if (entry != null) {
      entry.touch();
      return (V)entry.value;
    }

    return null;
  }

  public V putIfAbsent(K key, V value)
  {
    return putIfAbsentWithTtl(key, value, this.defaultTtl);
  }

  public V putIfAbsentWithTtl(K key, V value, long entryTimeToLiveMillis)
  {
    TtlEntry entry = new TtlEntry(key, value, entryTimeToLiveMillis, this.expiryMillis);

    TtlEntry oldEntry = this.map.putIfAbsent(key, entry);

    if (oldEntry == null) {
      return null;
    }
    // An existing entry keeps its value and is touched, and the new value is dropped; a null
    // return means the new entry was stored.
    oldEntry.touch();
    return (V)oldEntry.value;
  }

  public V remove(K key)
  {
    // Removal here, like clear, does not notify the listener.
    TtlEntry entry = this.map.remove(key);

    if (entry == null) return null;

    return (V)entry.value;
  }

  public void clear()
  {
    this.map.clear();
  }

  public Set<K> keySet()
  {
    return this.map.keySet();
  }

  /**
   * Returns the live map's TtlEntry wrappers rather than the stored values.
   */
  public Collection<TtlEntry> values() {
    return this.map.values();
  }

  public void setPaused(boolean newPaused) {
    if (this.paused == newPaused) return;

    // Without an evictor, pausing does nothing and the flag never changes.
    if (this.evictor == null) {
      return;
    }

    synchronized (this.evictor) {
      if (newPaused) {
        this.pauseLatch = new CountDownLatch(1);
      } else {
        this.pauseLatch.countDown();
        this.pauseLatch = null;
      }

      this.paused = newPaused;
      // Interrupting a sleeping evictor makes it skip the sleep and loop back to the paused wait;
      // one that is sweeping sees the flag at its next entry.
      if ((this.paused) && (this.evictor.getState() == Thread.State.TIMED_WAITING))
      {
        this.evictor.interrupt();
      }

      // Wakes the evictor's wait in run so it rechecks the flag after an unpause.
      this.evictor.notifyAll();
    }
  }

  public void awaitUnpaused() throws InterruptedException {
    // This returns once the evictor has counted the latch down on reaching its paused wait, or
    // once setPaused(false) counts it down.
    CountDownLatch latch = this.pauseLatch;
    if ((this.evictor == null) || (!this.paused) || (latch == null))
    {
      return;
    }

    latch.await();
  }

  protected void finalize() throws Throwable
  {
    // The stopped flag ends the run loop and the interrupt ends a pending sleep or wait; this only
    // happens when garbage collection runs finalize.
    if (this.evictor != null) {
      this.evictor.stopped = true;
      this.evictor.interrupt();
    }
    super.finalize();
  }

  public static abstract interface RemovalListener2<K, V>
  {
    public abstract void onRemoval(K key, V value);
  }

  /**
   * refreshValue produces the value, loadIfAbsent decides whether a miss loads, getLockForKey
   * supplies the lock (null is handled only when reloading a stale entry), and isEntryValid is
   * checked on every hit.
   */
  public static abstract interface CacheLoader2<K, V>
  {
    public abstract V refreshValue(K key, TimedCache<K, V> cache);

    public abstract boolean loadIfAbsent();

    public abstract Object getLockForKey(K key);

    public abstract boolean isEntryValid(V value);
  }

  private final class EvictorThread extends Thread
  {
    private final int intervalMillis;
    private volatile boolean stopped;

    private EvictorThread(int intervalMillis)
    {
      this.intervalMillis = intervalMillis;
      // A daemon thread does not keep the JVM running; priority 1 is the lowest thread priority.
      setDaemon(true);
      setPriority(1);
    }

    public void run() {
      while (!this.stopped)
        try {
          synchronized (this) {
            // The loop guards against spurious wakeups; it waits on this thread's monitor, which
            // setPaused locks and notifies.
            while (TimedCache.this.paused) {
              TimedCache.this.pauseLatch.countDown();
              wait();
            }
          }
          // Sleeping before the sweep means the first sweep runs one interval after start.
          sleep(this.intervalMillis);

          Iterator iter = TimedCache.this.map.values().iterator();
          while (iter.hasNext())
          {
            synchronized (this) {
              if (TimedCache.this.paused) break;
            }
            TimedCache.TtlEntry entry = (TimedCache.TtlEntry)iter.next();
            if (entry.isExpired())
            {
              // Only the entry actually removed is reported; if another thread removed or replaced
              // it first, ee is null.
              TimedCache.TtlEntry ee = TimedCache.this.map.remove(entry.key, entry) ? entry : null;
              if ((TimedCache.this.listener != null) && (ee != null))
                TimedCache.this.listener.onRemoval(ee.key, ee.value);
            }
          }
        }
        catch (InterruptedException ignored)
        {
        }
    }
  }

  public static final class TtlEntry implements Serializable
  {
    private static final long serialVersionUID = 1L;

    private long timeToIdle;
    private Object key;
    private volatile Object value;
    private volatile long lastAccess;
    /**
     * Set under the entry's monitor in beginRefresh; volatile so a clear from expire is seen by
     * other threads.
     */
    private volatile boolean refreshing;
    private long expiresAt;

    public boolean isExpired()
    {
      long now = System.currentTimeMillis();
      // Comparisons are strict: with lastAccess 1000 and timeToIdle 500, the entry is live at 1500
      // and expired at 1501.
      return (this.expiresAt < now) || (this.lastAccess + this.timeToIdle < now);
    }

    public void touch() {
      this.lastAccess = System.currentTimeMillis();
    }

    public Object getValue() {
      return this.value;
    }

    public long getLastAccess() {
      return this.lastAccess;
    }

    public String toString()
    {
      return "TTLEntry [key=" + this.key + ", value=" + this.value + ", ttl=" + this.timeToIdle + ", lastAccess=" + this.lastAccess + "]";
    }

    public boolean equals(Object obj)
    {
      if (this == obj) {
        return true;
      }
      if (obj == null) {
        return false;
      }
      if (!(obj instanceof TtlEntry)) {
        return false;
      }
      TtlEntry other = (TtlEntry)obj;
      // Only key and value are compared; timestamps and the refresh flag are ignored.
      if (!this.key.equals(other.key)) {
        return false;
      }
      if (this.value == null) {
        if (other.value != null)
          return false;
      }
      else if (!this.value.equals(other.value)) {
        return false;
      }return true;
    }

    public long getTimeToIdle()
    {
      return this.timeToIdle;
    }

    public void setTimeToIdle(long timeToLiveMillis) {
      this.timeToIdle = timeToLiveMillis;
    }

    public Object getKey() {
      return this.key;
    }

    public void setKey(Object key) {
      this.key = key;
    }

    public Object getStoredValue() {
      return this.value;
    }

    public void setValue(Object value) {
      this.value = value;
    }

    public long getExpiresAt() {
      return this.expiresAt;
    }

    public void setExpiresAt(long absoluteExpiryMillis) {
      this.expiresAt = absoluteExpiryMillis;
    }

    public void setLastAccess(long lastAccess) {
      this.lastAccess = lastAccess;
    }

    public static TtlEntry create(Object keyObj, Object valueObj, long ttlMillis, long expiryMillis)
    {
      return new TtlEntry(keyObj, valueObj, ttlMillis, expiryMillis);
    }

    private TtlEntry(Object key, Object value, long ttl)
    {
      // Defaults the absolute deadline to 24 hours after creation.
      this(key, value, ttl, TimeUnit.HOURS.toMillis(24L));
    }

    private TtlEntry(Object key, Object value, long ttl, long expiryMillis) {
      long now = System.currentTimeMillis();
      // -1 maps to Long.MAX_VALUE so the deadline check never fires; otherwise the deadline is
      // creation time plus expiryMillis.
      this.expiresAt = (expiryMillis == -1L ? 9223372036854775807L : now + expiryMillis);
      this.key = key;
      this.value = value;
      this.lastAccess = now;
      this.timeToIdle = ttl;
    }

    /**
     * All fields stay zero or null, so isExpired returns true until the setters fill expiresAt,
     * lastAccess and timeToIdle.
     */
    public TtlEntry()
    {
    }
  }
}
