/*
 * Unit tests that fix TimedCache behavior with the twelve-argument constructor, one new cache per
 * test. They cover the map-style results of put, remove and putIfAbsent, earliest-first eviction
 * at the size limit, and the cache's state after concurrent puts. They also cover the removal of
 * entries after a wait, the stale values served while an asynchronous refresh runs, and a paused
 * state in which entries are kept. The timing tests rely on fixed Thread.sleep lengths measured
 * against the constructor's sixth argument.
 */
package com.dalnonex.common.util.utest;

import com.dalnonex.common.misc.TestHelpers;
import com.dalnonex.common.threading.FixedThreadPoolExecutor;
import com.dalnonex.common.util.TimedCache;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import junit.framework.Assert;
import junit.framework.TestCase;

public class TTLCacheTest extends TestCase {
  public void testBasicOps() {
    TimedCache c1 = new TimedCache(100, 4, false, true, TimeUnit.MILLISECONDS, 500, false, 1, "ttl-cache", null, null, -1);
    assertNull(c1.get("a"));
    // put returns the previous value or null, and remove returns the removed value or null.
    Object x = c1.put("a", "1");
    assertNull(x);
    assertEquals("1", c1.get("a"));
    assertEquals(100, c1.getMaxSize());
    assertEquals(1, c1.size());
    assertFalse(c1.isEmpty());

    x = c1.put("a", "2");
    assertEquals("1", x);
    assertEquals("2", c1.put("a", "3"));
    assertEquals("3", c1.remove("a"));
    assertNull(c1.get("a"));
    assertNull(c1.remove("a"));
    c1.clear();

    String s = "v";
    // putIfAbsent returns the existing value and leaves it in place.
    assertNull(c1.putIfAbsent("a", s));
    assertEquals(s, c1.putIfAbsent("a", "x"));
    c1.clear();

    assertEquals(0, c1.size());
    // With getMaxSize at 100, 200 inserts keep only i:100 to i:199. Keys i:0 through i:99 are
    // gone, so the earliest inserted entries go first.
    for (int i = 0; i < 200; i++) {
      c1.put("i:" + i, i + "");
    }

    assertEquals(100, c1.size());
    assertNull(c1.get("i:0"));
    assertNull(c1.get("i:99"));
    assertNotNull(c1.get("i:100"));
    assertNotNull(c1.get("i:199"));

    // Differs from c1 in the third constructor argument and the name, and with that change the
    // cache keeps all 200 entries beyond the 100 given as the first argument.
    TimedCache c2 = new TimedCache(100, 4, true, true, TimeUnit.MILLISECONDS, 500, false, 1, "unbound-ttl-cache", null, null, -1);
    for (int i = 0; i < 200; i++) {
      c2.put("i:" + i, i + "");
    }
    assertEquals(200, c2.size());
    assertNotNull(c2.get("i:0"));
    assertNotNull(c2.get("i:99"));
    assertNotNull(c2.get("i:100"));
    assertNotNull(c2.get("i:199"));
  }

  @SuppressWarnings({"ConstantConditions"})
  public void testConcurrentCapacityExpansion() throws Exception {
    final TimedCache c = new TimedCache(1000, 16, true, true, TimeUnit.MILLISECONDS, 10000, false, 1, "unbound-ttl-cache", null, null, -1);
    TestHelpers.ConcurrentTestRunner cr = new TestHelpers.ConcurrentTestRunner(16);
    List<Callable> callers = new ArrayList();
    // Every task writes the same 10000 keys, so the final size is 10000 however the puts
    // interleave. The test then checks that the maximum size reads Integer.MAX_VALUE.
    for (int i = 0; i < 100; i++) {
      callers.add(new Callable() {
        public Object call() throws Exception {
          for (int i = 0; i < 10000; i++) {
            c.put(i + "", i + "");
            c.get(i + "");
          }
          return null;
        }
      });
    }
    cr.runAllConcurrently("ttl-cache-capacity", callers);

    assertEquals(Integer.MAX_VALUE, c.getMaxSize()); //after expansion
    assertEquals(10000, c.size());
  }

  public void testTTLExpires() throws Exception {
    // The loader accepts every entry, returns null from refreshValue and does not load on a miss,
    // so it never puts anything back.
    TimedCache c1 = new TimedCache(100, 4, true, true, TimeUnit.MILLISECONDS, 100, true, 1, "ttl-cache", new TimedCache.CacheLoader2() {
      public boolean isEntryValid(Object entry) {
        return true;
      }

      public Object refreshValue(Object key, TimedCache cache) {
        return null;
      }

      public boolean loadIfAbsent() {
        return false;
      }

      public Object getLockForKey(Object key) {
        return null;
      }
    }, null, -1);

    for (int i = 0; i < 100; i++) {
      c1.put("i" + i, i + "");
    }
    assertEquals(100, c1.size());
    // 1100 ms is the wait the test allows for all 100 entries to disappear.
    Thread.sleep(1100);
    assertEquals(0, c1.size());
  }

  @SuppressWarnings({"ConstantConditions"})
  public void testRefreshProxyLoadIfAbsent() throws Exception {
    final AtomicInteger counter = new AtomicInteger();
    // refreshValue sleeps 2 s and then returns the next counter value, and getLockForKey gives one
    // shared lock for every key.
    final TimedCache cache = new TimedCache(100, 4, false, true, TimeUnit.MILLISECONDS, 100, true, 1, "proxy-ttl-cache", new TimedCache.CacheLoader2() {
      public boolean isEntryValid(Object entry) {
        return true;
      }

      public Object refreshValue(Object key, TimedCache cache) {
        try {
          Thread.sleep(2 * 1000);
        } catch (Exception e) {
          throw new RuntimeException(e);
        }
        return counter.incrementAndGet();
      }

      public boolean loadIfAbsent() {
        return true;
      }

      public Object getLockForKey(Object key) {
        return counter;
      }
    }, null, -1);

    ExecutorService es = FixedThreadPoolExecutor.create(16, "TTLCacheTestThread");
    try {
    final List<Future> futures = new ArrayList<Future>();
    // Each of 1000 concurrent misses on one key must see 1. A second refreshValue call would
    // produce 2 and fail the assertion.
    for (int i = 0; i < 1000; i++) {
      futures.add(es.submit(new Callable() {
        public Object call() throws Exception {
          Assert.assertEquals(Integer.valueOf(1), cache.get("fishfood"));
          return null;
        }
      }));
    }
    // f.get rethrows a worker's assertion failure wrapped in an ExecutionException, which fails
    // the test.
    for (Future f : futures) {
      f.get();
    }
    } finally {
      es.shutdownNow();
    }
  }

  public void testRefreshProxy() throws Exception {
    final AtomicInteger val = new AtomicInteger(2);
    final AtomicBoolean fail = new AtomicBoolean();
    final FixedThreadPoolExecutor pool = FixedThreadPoolExecutor.create(1, "TTLCacheTestThread");

    final TimedCache c1 = new TimedCache(100, 4, false, true, TimeUnit.MILLISECONDS, 100, true, 1, "proxy-ttl-cache", new TimedCache.CacheLoader2() {
      public boolean loadIfAbsent() {
        return false;
      }

      public boolean isEntryValid(Object entry) {
        return true;
      }

      public Object getLockForKey(Object key) {
        return null;
      }

      // Returns null at once and queues work on the single pool thread. After 500 ms that work
      // either puts val's current text under the key or, when fail is set, calls expire for it.
      public Object refreshValue(final Object key, final TimedCache cacheRef) {
        pool.submit(new Callable() {
          public Object call() throws Exception {
            Thread.sleep(500);
            try {
              if (fail.get()) throw new Exception();  //simulate failure
              cacheRef.put(((String) key), val + "");
            } catch (Exception e) {
              cacheRef.expire(key);
            }
            return null;
          }
        });

        return null;
      }
    }, null, -1);

    try {
    c1.put("a", "1");
    // Trace: put 1, then after 110 ms get still returns 1 while a refresh is queued; 600 ms later
    // the refresh has stored 2.
    assertEquals("1", (String) c1.get("a"));
    Thread.sleep(110);
    assertEquals("1", (String) c1.get("a"));
    Thread.sleep(600);
    assertEquals("2", (String) c1.get("a"));
    val.set(3);
    // With fail set, the refresh calls expire instead of storing 3, and the following asserts
    // require get to keep returning 2.
    fail.set(true);
    Thread.sleep(110);
    assertEquals("2", (String) c1.get("a"));
    Thread.sleep(600);
    assertEquals("2", (String) c1.get("a"));
    // Once fail is cleared, the next refresh stores 3 within 600 ms.
    fail.set(false);
    assertEquals("2", (String) c1.get("a"));
    Thread.sleep(600);
    assertEquals("3", (String) c1.get("a"));
    } finally {
      pool.shutdownNow();
    }
  }

  public void testPauseEvictor() throws Exception {
    TimedCache c1 = new TimedCache(100, 4, true, true, TimeUnit.MILLISECONDS, 100, true, 1, "ttl-cache pause", new TimedCache.CacheLoader2() {
      public boolean isEntryValid(Object entry) {
        return true;
      }

      public Object refreshValue(Object key, TimedCache cache) {
        return null;
      }

      public boolean loadIfAbsent() {
        return false;
      }

      public Object getLockForKey(Object key) {
        return null;
      }
    }, null, -1);

    for (int i = 0; i < 100; i++) {
      c1.put("i" + i, i + "");
    }
    assertEquals(100, c1.size());

    // While paused, the 100 entries outlast the 1100 ms wait that empties the cache in
    // testTTLExpires. After unpausing, they are gone within the next 1100 ms.
    c1.setPaused(true);
    Thread.sleep(1100);
    assertEquals(100, c1.size());
    c1.setPaused(false);
    Thread.sleep(1100);
    assertEquals(0, c1.size());
  }
}
