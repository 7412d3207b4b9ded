/*
 * JUnit tests for TtlCache covering map-style operations, the size limit, concurrent growth,
 * time-based removal of entries, background refresh through a callback, and pausing the evictor.
 * Each test builds its own cache, so no state is shared between them. Several assertions depend on
 * Thread.sleep margins set around the configured times.
 */
package com.dalnonex.common.util.utest;

import com.dalnonex.common.misc.ConcurrentUtils;
import com.dalnonex.common.util.TtlCache;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import junit.framework.TestCase;

public class TTLCacheTest extends TestCase {

    public void testBasicOps()
    {
        TtlCache<String,String> cache = new TtlCache<String,String>(100, 4, false, TimeUnit.MILLISECONDS, 500, false, 1, "ttl-cache", null, null);
        assertNull(cache.get("a"));
        // put returns the previous value, which is null on first insert; the following puts return
        // "1" and then "2" as each replaces the last.
        assertNull(cache.put("a", "1"));
        assertEquals("1", cache.get("a"));
        assertEquals(100, cache.capacity());
        assertEquals(1, cache.size());
        assertFalse(cache.isEmpty());
        assertEquals("1", cache.put("a", "2"));
        assertEquals("2", cache.put("a", "3"));
        assertEquals("3", cache.remove("a"));
        assertNull(cache.get("a"));
        assertNull(cache.remove("a"));
        cache.clear();
        String s = "v";
        // putIfAbsent returns null when it stores the value, and returns the existing value,
        // leaving it in place, when the key is already present.
        assertNull(cache.putIfAbsent("a", s));
        assertEquals(s, cache.putIfAbsent("a", "x"));
        cache.clear();
        assertEquals(0, cache.size());

        // Inserting 200 keys into a cache built with capacity 100 and the third argument false
        // keeps the size at 100 and drops the earliest-inserted keys: i:0 to i:99 are gone and
        // i:100 to i:199 remain.
        for (int i = 0; i < 200; i++)
        {
            cache.put("i:" + i, "" + i);
        }

        assertEquals(100, cache.size());
        assertNull(cache.get("i:0"));
        assertNull(cache.get("i:99"));
        assertNotNull(cache.get("i:100"));
        assertNotNull(cache.get("i:199"));

        // With the same capacity and the third argument true, all 200 entries stay, so 100 is not
        // enforced as a hard limit.
        TtlCache<String,String> unboundedCache = new TtlCache<String,String>(100, 4, true, TimeUnit.MILLISECONDS, 500, false, 1, "unbound-ttl-cache", null, null);
        for (int i = 0; i < 200; i++)
        {
            unboundedCache.put("i:" + i, "" + i);
        }

        assertEquals(200, unboundedCache.size());
        assertNotNull(unboundedCache.get("i:0"));
        assertNotNull(unboundedCache.get("i:99"));
        assertNotNull(unboundedCache.get("i:100"));
        assertNotNull(unboundedCache.get("i:199"));
    }

    public void testConcurrentCapacityExpansion() throws Exception
    {
        final TtlCache<String,String> cache = new TtlCache<String,String>(1000, 16, true, TimeUnit.MILLISECONDS, 10000, false, 1, "unbound-ttl-cache", null, null);
        ConcurrentUtils.ConcurrentTestRunner runner = new ConcurrentUtils.ConcurrentTestRunner(16);
        List<Callable<Object>> tasks = new ArrayList<Callable<Object>>();
        // 100 tasks each write and read the same 10000 keys, so the number of distinct keys is
        // 10000 however the threads interleave; afterwards the cache reports Integer.MAX_VALUE as
        // its capacity, having grown past the initial 1000.
        for (int i = 0; i < 100; i++)
        {
            tasks.add(new Callable<Object>() {
                public Object call() throws Exception
                {
                    for(int i = 0; i < 10000; i++)
                    {
                        cache.put("" + i, "" + i);
                        cache.get("" + i);
                    }
                    return null;
                }
            });
        }

        runner.runAllConcurrently("ttl-cache-capacity", tasks);
        assertEquals(Integer.MAX_VALUE, cache.capacity());
        assertEquals(10000, cache.size());
    }

    public void testTTLExpires() throws Exception
    {
        TtlCache<String,String> cache = new TtlCache<String,String>(100, 4, true, TimeUnit.MILLISECONDS, 100, true, 1, "ttl-cache", new TtlCache.RefreshCallback() {public void refreshValue(Object key, TtlCache cache){}}, null);
        for (int i = 0; i < 100; i++)
        {
            cache.put("i" + i, "" + i);
        }

        assertEquals(100, cache.size());
        // Sleeps well past the 100 ms time setting; all 100 entries must be removed by then
        // without any further access.
        Thread.sleep(1100);
        assertEquals(0, cache.size());
    }

    public void testRefreshProxy() throws Exception
    {
        final AtomicInteger val = new AtomicInteger(2);
        final AtomicBoolean fail = new AtomicBoolean();

        final ExecutorService pool = Executors.newFixedThreadPool(1);
        try
        {
        // The refresh callback hands its work to a one-thread pool, waits 500 ms, then either
        // stores the current val as the new value or, when fail is set, calls expire on the key.
        TtlCache<String,String> cache = new TtlCache<String,String>(100, 4, false, TimeUnit.MILLISECONDS, 100, true, 1, "proxy-ttl-cache", new TtlCache.RefreshCallback() {
            public void refreshValue(final Object key, final TtlCache ttlCache)
            {
                pool.submit(new Callable<Object>() {
                    public Object call() throws Exception
                    {
                        Thread.sleep(500);
                        try
                        {
                            if (fail.get())
                            {
                                throw new Exception();
                            }
                            ttlCache.put((String)key, "" + val);
                        }
                        catch (Exception e)
                        {
                            ttlCache.expire(key);
                        }
                        return null;
                    }
                });
            }
        }, null);


        cache.put("a", "1");

        assertEquals("1", cache.get("a"));
        // At 110 ms the entry is past its 100 ms time, yet get still returns the old "1" while the
        // 500 ms refresh runs in the background; after 600 ms more it returns the refreshed "2".
        Thread.sleep(110);
        assertEquals("1", cache.get("a"));
        Thread.sleep(600);
        assertEquals("2", cache.get("a"));

        val.set(3);
        // With fail set, the refresh ends in expire(key), and the assertions below require that
        // get keeps returning the last value "2" rather than null.
        fail.set(true);
        
        Thread.sleep(110);
        assertEquals("2", cache.get("a"));
        Thread.sleep(600);
        assertEquals("2", cache.get("a"));
        
        // Once failures stop, the next refresh stores "3", the toString of val, within the 600 ms
        // wait.
        fail.set(false);
        assertEquals("2", cache.get("a"));
        Thread.sleep(600);
        assertEquals("3", cache.get("a"));
        }
        finally
        {
            // shutdownNow interrupts any refresh still sleeping, so the pool thread does not
            // outlive the test.
            pool.shutdownNow();
        }
    }
    
    public void testPauseEvictor() throws Exception
    {
        TtlCache<String,String> cache = new TtlCache<String, String>(100, 4, true, TimeUnit.MILLISECONDS, 100, true, 1, "ttl-cache pause", new TtlCache.RefreshCallback() {public void refreshValue(Object key, TtlCache cache){}}, null);
        for (int i = 0; i < 100; i++)
        {
            cache.put("i" + i, "" + i);
        }
    
        assertEquals(100, cache.size());
        // While paused, the evictor leaves all 100 entries in place past 1100 ms; after resuming,
        // they are gone within the next 1100 ms.
        cache.setEvictorPaused(true);
        Thread.sleep(1100);
        assertEquals(100, cache.size());
        cache.setEvictorPaused(false);
        Thread.sleep(1100);
        assertEquals(0, cache.size());
    }

}
