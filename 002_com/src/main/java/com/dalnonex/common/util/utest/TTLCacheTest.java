/*
 * Exercises ExpiringCache through JUnit tests: basic map operations and eviction when the cache is
 * size-bounded, concurrent growth of a cache built with the third argument true, removal of all
 * entries after a sleep, and background refresh through a ValueRefresher. The tests depend on
 * wall-clock sleeps measured against the millisecond duration given to each constructor, so their
 * timings must stay well apart from that duration.
 */
package com.dalnonex.common.util.utest;

import com.dalnonex.common.misc.ConcurrencyUtil.TaskRunner;
import com.dalnonex.common.util.ExpiringCache;
import com.dalnonex.common.util.ExpiringCache.ValueRefresher;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import junit.framework.TestCase;

public class TTLCacheTest extends TestCase
{
    public void testBasicOps()
    {
        // With the third constructor argument false, the first argument 100 acts as a hard size
        // limit, as the 200-put loop below shows.
        final ExpiringCache<String, String> ttlCache = new ExpiringCache<String, String>(100, 4,
false, TimeUnit.MILLISECONDS, 500L, false, 1, "ttl-cache", null, null);
        assertNull(ttlCache.get("a"));
        assertNull(ttlCache.put("a", "1"));
        assertEquals("1", ttlCache.get("a"));
        assertEquals(100, ttlCache.getMaxSize());
        assertEquals(1, ttlCache.size());
        assertFalse(ttlCache.isEmpty());
        // put returns the value it replaced, so the successive overwrites return "1" and then "2".
        assertEquals("1", ttlCache.put("a", "2"));
        assertEquals("2", ttlCache.put("a", "3"));
        assertEquals("3", ttlCache.remove("a"));
        assertNull(ttlCache.get("a"));
        assertNull(ttlCache.remove("a"));
        ttlCache.clear();
        final String value = "v";
        assertNull(ttlCache.putIfAbsent("a", value));
        // putIfAbsent keeps the existing "v" and returns it instead of storing "x".
        assertEquals(value, ttlCache.putIfAbsent("a", "x"));
        ttlCache.clear();
        assertEquals(0, ttlCache.size());
        for (int i = 0, len = 200; i < len; i++)
            ttlCache.put("i:" + i, "" + i);
        // Writing 200 keys into a 100-entry cache keeps only the last 100 written: i:0 to i:99 are
        // gone and i:100 to i:199 remain.
        assertEquals(100, ttlCache.size());
        assertNull(ttlCache.get("i:0"));
        assertNull(ttlCache.get("i:99"));
        assertNotNull(ttlCache.get("i:100"));
        assertNotNull(ttlCache.get("i:199"));
        // The sizes are the same but the third argument is true, so the limit of 100 evicts
        // nothing and all 200 keys stay.
        final ExpiringCache<String, String> unboundCache = new ExpiringCache<String, String>(100,
4, true, TimeUnit.MILLISECONDS, 500L, false, 1, "unbound-ttl-cache", null, null);
        for (int i = 0, len = 200; i < len; i++)
            unboundCache.put("i:" + i, "" + i);
        assertEquals(200, unboundCache.size());
        assertNotNull(unboundCache.get("i:0"));
        assertNotNull(unboundCache.get("i:99"));
        assertNotNull(unboundCache.get("i:100"));
        assertNotNull(unboundCache.get("i:199"));
    }
    public void testConcurrentCapacityExpansion() throws Exception
    {
        // 100 tasks on 16 threads each write the same 10000 keys, so the final size is 10000
        // whatever the interleaving, and the reported maximum is expected to have grown to
        // Integer.MAX_VALUE.
        final ExpiringCache<String, String> cache = new ExpiringCache<String, String>(1000, 16,
true, TimeUnit.MILLISECONDS, 10000L, false, 1, "unbound-ttl-cache", null, null);
        final TaskRunner taskRunner = new TaskRunner(16);
        final List<Callable<Void>> tasks = new ArrayList<Callable<Void>>();
        for (int i = 0; i < 100; i++)
        {
            tasks.add(new Callable<Void>() { public Void call() throws Exception
            {
                for (int j = 0, len = 10000; j < len; j++)
                {
                    cache.put("" + j, "" + j);
                    cache.get("" + j);
                }
                return null;
            }});
        }
        taskRunner.run("ttl-cache-capacity", tasks);
        assertEquals(Integer.MAX_VALUE, cache.getMaxSize());
        assertEquals(10000, cache.size());
    }
    public void testTTLExpires() throws Exception
    {
        final ExpiringCache<String, String> ttlCache = new ExpiringCache<String, String>(100, 4,
true, TimeUnit.MILLISECONDS, 100L, true, 1, "ttl-cache", new ValueRefresher<String, String>() {
            @Override public void refreshValue(final String key, final ExpiringCache<String,
String> cache)
            {}
        }, null);
        for (int i = 0, len = 100; i < len; i++)
            ttlCache.put("i" + i, "" + i);
        assertEquals(100, ttlCache.size());
        // A 1100 ms sleep is far past the 100 ms duration, and the test expects every entry to be
        // gone by then.
        Thread.sleep(1100);
        assertEquals(0, ttlCache.size());
    }
    public void testRefreshProxy() throws Exception
    {
        final AtomicInteger val = new AtomicInteger(2);
        final AtomicBoolean fail = new AtomicBoolean();
        final ExecutorService pool = Executors.newFixedThreadPool(1);
        try
        {
        final ExpiringCache<String, String> ttlCache = new ExpiringCache<String, String>(100, 4,
false, TimeUnit.MILLISECONDS, 100L, true, 1, "proxy-ttl-cache",
                new ValueRefresher<String, String>(){
                    @Override public void refreshValue(final String key,
                        final ExpiringCache<String,String> cacheRef)
                    {
                        // The refresh runs on the single-thread pool after a 500 ms delay, so a
                        // get that starts it still sees the old value in the meantime.
                        pool.submit(new Callable<String>() { public String call() throws Exception
                        {
                            Thread.sleep(500);
                            try
                            {
                                if (fail.get())
                                    throw new Exception();
                                cacheRef.put(key, "" + val);
                            }
                            catch (Exception ex)
                            {
                                // On failure the refresher calls allowRefresh on the key, and the
                                // steps below expect a later get to start a new refresh after
                                // this.
                                cacheRef.allowRefresh(key);
                            }
                            return null;
                        }});
                    }
                }, null);
        ttlCache.put("a", "1");
        assertEquals("1", ttlCache.get("a"));
        // After 110 ms the entry is past its 100 ms duration, yet get still returns "1" while the
        // refresh is pending.
        Thread.sleep(110);
        assertEquals("1", ttlCache.get("a"));
        Thread.sleep(600);
        // The 600 ms sleep covers the 500 ms refresh delay, so the background put of "2" has
        // landed.
        assertEquals("2", ttlCache.get("a"));
        val.set(3);
        fail.set(true);
        Thread.sleep(110);
        // This get starts a refresh that throws because fail is set, so "2" stays through the next
        // sleep.
        assertEquals("2", ttlCache.get("a"));
        Thread.sleep(600);
        assertEquals("2", ttlCache.get("a"));
        fail.set(false);
        // With fail cleared, this get starts a refresh that succeeds, and 600 ms later the value
        // is "3".
        assertEquals("2", ttlCache.get("a"));
        Thread.sleep(600);
        assertEquals("3", ttlCache.get("a"));
        }
        finally
        {
            // shutdownNow interrupts any refresh task still sleeping so the pool thread does not
            // outlive the test.
            pool.shutdownNow();
        }
    }
}
