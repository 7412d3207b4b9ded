package com.dalnonex.common.collections.utest;

import com.dalnonex.common.collections.LRUCache;
import com.dalnonex.common.threading.NamedThreadFactory;

import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import junit.framework.TestCase;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class LRUCacheUnitTest extends TestCase {

    /**
     * Test several operations for correctness: - Add 4 elements to a cache with
     * size 5 - Add two more and the oldest element is removed - Read values
     * without changing the order
     */
    public void test_LRU_01_Basic() throws Exception {
        // test parameters
        int maxCacheSize = 5;

        // maxSize 5 and initial capacity 5.
        LRUCache<String, Long> cache = new LRUCache<String, Long>(maxCacheSize, maxCacheSize);

        // adding elements to fill cache
        cache.put("1", new Long(1));
        cache.put("2", new Long(2));
        cache.put("3", new Long(3));
        cache.put("4", new Long(4));
        // Four puts stay under maxSize, so nothing is evicted.
        assertSize(cache, 4);

        // Add the 5th and 6th element
        cache.put("5", new Long(5));
        // Putting "5" finds size 4 and adds it. Putting "6" finds size 5, evicts the eldest key
        // "1", then adds, so the size stays 5.
        cache.put("6", new Long(6));
        assertSize(cache, 5);

        // first element is removed
        assertEquals("Entry should be missing", null, cache.peekValue("1"));
        // peekValue is used so these checks do not reorder the queue.
        assertEquals("Entry not correct 2", new Long(2), cache.peekValue("2"));
        assertEquals("Entry not correct 3", new Long(3), cache.peekValue("3"));
        assertEquals("Entry not correct 4", new Long(4), cache.peekValue("4"));
        assertEquals("Entry not correct 5", new Long(5), cache.peekValue("5"));
    }

    /**
     * Test several operations for correctness: - Add an element that cant be
     * removed - Adding more elements removes the next oldest element instead
     */
    public void test_LRU_02_OldestNotRemoved() throws Exception {
        // test parameters
        int maxCacheSize = 5;

        LRUCache<String, Long> cache = new LRUCache<String, Long>(maxCacheSize, maxCacheSize) {
            // sets the policy to not remove elements with a value 1
            @Override
            public boolean isOkToRemoveEldestEntry(String id, Long origId) {
                // Still requires a full cache, but refuses any entry whose value is 1.
                return size() >= maxSize && origId.longValue() != 1;
            }

            private static final long serialVersionUID = 1L;
        };

        // adding elements to fill cache
        cache.put("1", new Long(1));
        cache.put("2", new Long(2));
        cache.put("3", new Long(3));
        cache.put("4", new Long(4));
        assertSize(cache, 4);

        // Add the 5th and 6th element
        cache.put("5", new Long(5));
        // For "6", the eldest key "1" is refused. Step 2 skips it, removes "2" and stops once the
        // size drops to 4.
        cache.put("6", new Long(6));
        assertSize(cache, 5);

        // cache is filled now and the oldest entry is not removed
        assertEquals("Entry not correct 1", new Long(1), cache.peekValue("1"));
        // "2" was the oldest entry the policy allowed to be removed.
        assertEquals("Entry should be missing", null, cache.peekValue("2"));
        assertEquals("Entry not correct 3", new Long(3), cache.peekValue("3"));
        assertEquals("Entry not correct 4", new Long(4), cache.peekValue("4"));
        assertEquals("Entry not correct 5", new Long(5), cache.peekValue("5"));
    }

    /**
     * Test speed execution for larger cacheMaps - fill the maxSize
     * cacheMap - validate the maxCacheSize - refill so old elements are removed -
     * verify time stamps for fill and refill - use strings to emulate more
     * realistic data
     */
    public void test_LRU_03_timesForLargeCache() throws Exception {
        // test parameters
        int MAX_CACHE_SIZE = 100000;

        LRUCache<String, Long> cache = new LRUCache<String, Long>(MAX_CACHE_SIZE, MAX_CACHE_SIZE);

        // timing fill of cacheMap
        long start = System.currentTimeMillis();

        // fill cache
        for (int i = 1; i < MAX_CACHE_SIZE + 1; i++) {
            // Keys "1" to "100000" exactly reach maxSize, with no eviction.
            cache.put(i + "", new Long(i));
        }

        // Elapsed milliseconds, checked against a 1000 ms bound.
        start = System.currentTimeMillis() - start;

        // verify cache max size
        assertTrue("Filling lru cache duration too long:" + start, start < 1000);
        assertSize(cache, MAX_CACHE_SIZE);

        // timing refill of cacheMap
        start = System.currentTimeMillis();

        // and refill
        for (int i = MAX_CACHE_SIZE; i < 2 * MAX_CACHE_SIZE + 1; i++) {
            // i = 100000 is already present, so that put only reorders. Keys 100001 to 200000 each
            // evict one entry.
            cache.put(i + "", new Long(i));
        }

        start = System.currentTimeMillis() - start;

        // verify time stamp refill
        assertTrue("Refilling map duration too long, cache: " + start, start < 1000);
        // One eviction per new key keeps the size at 100000.
        assertSize(cache, MAX_CACHE_SIZE);
    }

    /**
     * Test speed execution for larger cacheMaps where some old objects cant
     * be removed - fill the maxSize cacheMap - refill the cache with new
     * entries - validate the time stamp for filling the extra objects
     */
    public void test_LRU_04_timesForLargeCacheWithHalfEntriesUnpurgable() throws Exception {
        // test parameters
        int MAX_CACHE_SIZE = 100000;

        // cache where the elements with the lowest values cant be removed
        LRUCache<String, Long> cache = new LRUCache<String, Long>(MAX_CACHE_SIZE, MAX_CACHE_SIZE) {
            // sets the policy to not remove elements with a value up to 10
            @Override
            public boolean isOkToRemoveEldestEntry(String id, Long origId) {
                // Values 1 to 10 are never evicted.
                return size() >= maxSize && origId > 10;
            }

            private static final long serialVersionUID = 1L;
        };

        // fill cache
        long start = System.currentTimeMillis();
        for (int i = 1; i < MAX_CACHE_SIZE + 1; i++) {
            cache.put(i + "", new Long(i));
        }
        // verify if cache is filled
        assertSize(cache, MAX_CACHE_SIZE);

        // timing refill of cacheMap
        start = System.currentTimeMillis();

        // and refill with 100000 more entries
        for (int i = MAX_CACHE_SIZE; i < MAX_CACHE_SIZE + 100000; i++) {
            // Every new key is refused at "1", so step 2 walks past keys 1 to 10 before removing
            // the next one. The 30000 ms bound allows for that scan.
            cache.put(i + "", new Long(i));
        }

        start = System.currentTimeMillis() - start;

        System.out.println("duration to add new entries" + start);

        // verify time stamp refill
        assertTrue("Refilling map duration too long, cache: " + start, start < 30000);
        // Step 2 still frees one slot per new key, so the size holds.
        assertSize(cache, MAX_CACHE_SIZE);
    }

    /**
     * Test speed execution for larger cacheMaps - fill the maxSize
     * cacheMap - validate the maxCacheSize - read elements to move them up
     * in the LRU order - verify time stamps for the reads
     */
    public void test_LRU_05_timesForMovingEntriesInLargeCache() throws Exception {
        // test parameters
        int MAX_CACHE_SIZE = 100000;

        LRUCache<String, Long> cache = new LRUCache<String, Long>(MAX_CACHE_SIZE, MAX_CACHE_SIZE);

        // fill cache
        long start = System.currentTimeMillis();
        for (int i = 1; i < MAX_CACHE_SIZE + 1; i++) {
            cache.put(i + "", new Long(i));
        }

        // verify cache max size
        assertSize(cache, MAX_CACHE_SIZE);

        // get some elements
        start = System.currentTimeMillis();
        // Each hit moves its key to the tail, a linear queue remove. That is 99001 gets here.
        for (int i = 1000; i < MAX_CACHE_SIZE + 1; i++) {
            cache.get(i + "");
        }

        start = System.currentTimeMillis() - start;

        // verify time stamp of the reads
        assertTrue("Moving entries in cache duration too long, cache: " + start, start < 2000);
        // Gets never change the size.
        assertSize(cache, MAX_CACHE_SIZE);
    }

    /**
     * Test speed execution for larger cacheMaps in entryset method - fill the
     * maxSize cacheMap - validate the maxCacheSize - refill the cache - iterate
     * through the entries and verify their number and the time stamp
     */
    public void test_LRU_06_iterate() throws Exception {
        // test parameters
        int MAX_CACHE_SIZE = 100000;

        LRUCache<String, Long> cache = new LRUCache<String, Long>(MAX_CACHE_SIZE, MAX_CACHE_SIZE);

        // fill cache
        for (int i = 1; i < MAX_CACHE_SIZE + 1; i++) {
            cache.put(i + "", new Long(i));
        }

        // verify cache max size
        assertSize(cache, MAX_CACHE_SIZE);

        // refill cache
        for (int i = MAX_CACHE_SIZE; i < MAX_CACHE_SIZE + 100000; i++) {
            // i = 100000 only reorders. The remaining 99999 keys each evict one entry.
            cache.put(i + "", new Long(i));
        }

        // iterate through elements
        long start = System.currentTimeMillis();
        int numberOfElements = 0;
        // Walks the map, not the order queue. Each key was written as i + "" with value i, so the
        // value's toString equals the key.
        for (Map.Entry<String, Long> entry : cache.entries()) {
            numberOfElements++;
            String key = entry.getKey();
            assertEquals("Invalid key/value combo", entry.getValue().toString(), key);
        }
        start = System.currentTimeMillis() - start;

        // verify expected length for iterator
        assertEquals("Invalid iterator length", MAX_CACHE_SIZE, numberOfElements);
        // Bound of 1000 ms for one pass over 100000 entries.
        assertTrue("Iterating through entries in cache duration too long, duration: " + start, start < 1000);

        System.out.println("duration to iterator through " + MAX_CACHE_SIZE + " entries " + start);
    }

    /**
     * Test use of LRUCache in multi-threaded environments. Several threads
     * read and put random values concurrently; the number of puts and the
     * size of the cache are verified afterwards.
     */
    public void test_LRU_07_MultiThreaded() throws Exception {
        // test parameters for the cache
        int MAX_CACHE_SIZE = 100000;
        LRUCache<String, Long> cache = new LRUCache<String, Long>(MAX_CACHE_SIZE, MAX_CACHE_SIZE);

        // Shared [total ms, total puts]. Tasks add to it under synchronized (sumTimes).
        long[] testStatistics=new long[]{0,0};

        // test parameters for test execution
        int numThreads = 4;
        int valuesInOneRun = 10000;
        int uniqueEntries = 100000;

        // Queue bound 100 holds all 12 tasks (3 rounds × 4), so execute never rejects.
        final LinkedBlockingQueue<Runnable> workQueue = new LinkedBlockingQueue<Runnable>(100);
        // Core and maximum are both 4, so at most four tasks run at once.
        ThreadPoolExecutor executor = new ThreadPoolExecutor(numThreads, numThreads,
                                                             2, TimeUnit.SECONDS,
                                                             workQueue, new NamedThreadFactory(true, "test_RS_aggregateBuckets_03_MultiThreaded"));

        try {
            for (int i = 1; i < 4; i++) {
                for (int t = 1; t < numThreads + 1; t++) {
                    executor.execute(new QueueUpdaterRunnable(cache, t, uniqueEntries, valuesInOneRun, testStatistics));
                }
            }
            executor.shutdown();

            // Waits up to 20 s for every task to finish.
            assertTrue("Tasks did not finish in time", executor.awaitTermination(20,TimeUnit.SECONDS));

            // Puts are counted only on a get miss. The threshold below is 4 × 10000 × 0.9 = 36000,
            // across 120000 draws in total.
            System.out.println("Time: "+testStatistics[0]+" and puts: " + testStatistics[1]);

            // verify correct number of puts
            assertTrue("Not enough puts", testStatistics[1] > numThreads * valuesInOneRun * 0.9);

            // 120000 random draws over 100000 keys give well over 50000 distinct keys. The key
            // range never exceeds maxSize, so nothing is evicted.
            assertTrue("Cache size not corrrect", cache.size() > uniqueEntries / 2);

        } finally {
            // Shutdown the executor
            if (executor != null)
                executor.shutdown();
            executor = null;
        }

    }

    /**
     * Each task draws keys at random and inserts only when get misses.
     */
    class QueueUpdaterRunnable implements Runnable {

        LRUCache<String, Long> cache;
        int value;
        int threadId;
        int uniqueValueCount;
        int valuesInOneRun;
        long[] sumTimes;

        public QueueUpdaterRunnable(LRUCache<String, Long> cache, int valueStart, int uniqueValueCount, int valuesInOneRun, long[] sumTimes) {
            super();
            this.cache = cache;
            this.uniqueValueCount = uniqueValueCount;
            this.value = valueStart;
            // valueStart doubles as the thread id in log lines. value is overwritten on each
            // iteration.
            this.threadId = valueStart;
            this.valuesInOneRun = valuesInOneRun;
            this.sumTimes = sumTimes;
        }

        @Override
        public void run() {
            try {
                long puts = 0;
                long start = System.currentTimeMillis();

                for (long i = 0; i < valuesInOneRun; i++) {

                    // Random key from 0 to uniqueValueCount - 1.
                    value = (int) (Math.random() * uniqueValueCount);

                    // Taken only when a run has one value. It then uses uniqueValueCount + 1,
                    // outside the random range.
                    if (valuesInOneRun == 1) {
                        value = uniqueValueCount + 1;
                    }

                    Long origValue, currentValue;

                    String valueString = Long.toString(value);
                    origValue = cache.get(valueString);

                    // The get and put are separate calls, so another task can insert the key in
                    // between.
                    if (origValue == null) {

                        origValue = new Long(value);

                        // no value in queue
                        currentValue = cache.put(valueString, origValue);

                        // A non-null return means another task inserted the key first. The cache
                        // keeps that task's value.
                        if (currentValue != null) {
                            System.out.println("race condidition - aggregate found: " + valueString + " from thread: " + threadId);
                            Long existingValue = currentValue;
                        }

                        // Counted whether or not another task won the insert.
                        puts++;
                    }
                }
                // Twelve tasks add to the same array, so the lock keeps their sums from being
                // lost.
                synchronized (sumTimes) {
                    sumTimes[0] += (System.currentTimeMillis() - start);
                    sumTimes[1] += puts;
                }
            } catch (Throwable e) {
                // Errors are only logged, so a failing task shows up only as a low put count.
                log.error("Unexpected error in QueueUpdaterRunnable() ", e);
            }
        }

        protected final Log log = LogFactory.getLog(getClass());
    }

    private void assertSize(LRUCache<String, Long> cache, int maxCacheEntries) {
        // maxCacheEntries is the expected size, and cache.size() the actual one.
        assertEquals("Invalid size - cache not limited", maxCacheEntries, cache.size());
    }

}
