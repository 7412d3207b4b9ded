/*
 * JUnit 3 tests for LruCache covering five things: eviction at capacity, an overridden
 * isOkToRemoveEldestEntry that vetoes removal, timing bounds for filling, refilling, touching and
 * iterating 100000 entries, concurrent get-then-put from a fixed thread pool, and replacing a
 * value. The multithreaded test runs QueueUpdaterRunnable tasks that share one long[] accumulator,
 * guarded by synchronizing on that array. Timing assertions compare wall-clock millisecond
 * differences, so results depend on the machine.
 */
package com.dalnonex.common.collections.utest;

import com.dalnonex.common.collections.LruCache;
import com.dalnonex.common.threading.NamedThreadFactory;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import junit.framework.TestCase;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * JUnit test to test {@link LruCache}
 */
public class LRUCacheUnitTest  extends TestCase 
{
	public void test_LRU_01_Basic() throws Exception {
	  LruCache<String,Long> lru = new LruCache<String,Long>(5,5);
		
		lru.put("1", new Long(1));
		lru.put("2", new Long(2));
		lru.put("3", new Long(3));
		lru.put("4", new Long(4));
		assertSize(lru,4);
		
		lru.put("5", new Long(5));
		// The cache already holds 5 entries, the maximum, so this put evicts first. The queue head
		// is "1", and the default check returns true because size 5 >= 5. "1" is removed and "6"
		// is inserted, leaving the size at 5.
		lru.put("6", new Long(6));
		assertSize(lru,5);
		
		assertEquals("Entry should be missing", null, lru.peek("1"));
		assertEquals("Entry not correct 2", new Long(2), lru.peek("2"));
		assertEquals("Entry not correct 3", new Long(3), lru.peek("3"));
		assertEquals("Entry not correct 4", new Long(4), lru.peek("4"));
		assertEquals("Entry not correct 5", new Long(5), lru.peek("5"));
	}
	
	public void test_LRU_02_OldestNotRemoved() throws Exception {
    // The anonymous subclass refuses to evict the entry whose value is 1, so the fallback scan
    // over the access-order iterator is exercised.
    LruCache<String,Long> lru = new LruCache<String,Long>(5,5) {
      @Override
      public boolean isOkToRemoveEldestEntry(String oldestKey,Long oldestValue) {
        // The Long is unboxed for the comparison with the int literal, so this compares numeric
        // values, not object identity.
        if (size()>=this.maxSize && oldestValue != 1) {
          return true;
        }
        return false;
      }
    };
		
		lru.put("1", new Long(1));
		lru.put("2", new Long(2));
		lru.put("3", new Long(3));
		lru.put("4", new Long(4));
		assertSize(lru,4);
		
		lru.put("5", new Long(5));
		lru.put("6", new Long(6));
		assertSize(lru,5);
		
		assertEquals("Entry not correct 1", new Long(1), lru.peek("1"));
		// Trace of put("6"): head "1" is vetoed, so bTooBig is set. The iterator then sees 5
		// entries, skips "1", and removes "2". That drops the size to 4, which ends the scan. That
		// is why "2" disappears instead of "1".
		assertEquals("Entry should be missing", null, lru.peek("2"));
		assertEquals("Entry not correct 3", new Long(3), lru.peek("3"));
		assertEquals("Entry not correct 4", new Long(4), lru.peek("4"));
		assertEquals("Entry not correct 5", new Long(5), lru.peek("5"));
	}
	
	public void test_LRU_03_timesForLargeCache() throws Exception {
		
		int MAB=100000;
	  LruCache<String,Long> lru = new LruCache<String,Long>(MAB,MAB);
		
		long lTs1 = System.currentTimeMillis();
		for (int i=1;i<MAB+1;i++) {
			lru.put(i+"", new Long(i));
		}
		long lTs2 = System.currentTimeMillis();
		long iCacheFillTime=lTs2-lTs1;
		assertTrue("Filling lru cache duration too long:"+iCacheFillTime,iCacheFillTime<1000);
		
		assertSize(lru,MAB);
		
		lTs1 = System.currentTimeMillis();
		// The loop starts at MAB, so the first key "100000" already exists and is only moved to
		// the tail. The remaining 100000 keys each force one eviction of the eldest entry.
		for (int i=MAB;i<(2*MAB)+1;i++) {
			lru.put(i+"", new Long(i));
		}
		lTs2 = System.currentTimeMillis();
		long iRefillCache=lTs2-lTs1;
		assertTrue("Refilling map duration too long, cache: "+iRefillCache,
			iRefillCache<1000);
		assertSize(lru,MAB);
	}
	
	public void test_LRU_04_timesForLargeCacheWithHalfEntriesUnpurgable() throws Exception {
		
		int MAB=100000;
    LruCache<String,Long> lru = new LruCache<String,Long>(MAB,MAB) {
      @Override
      public boolean isOkToRemoveEldestEntry(String oldestKey,Long oldestValue) {
        // Values 1 through 10 can never be evicted, so they stay at the head of the access order.
        // Every later eviction must first skip past them in the iterator scan.
        if (size()>=this.maxSize && oldestValue >10) {
          return true;
        }
        return false;
      }
    }; 

		System.currentTimeMillis();
		for (int i=1;i<MAB+1;i++) {
			lru.put(i+"", new Long(i));
		}
		
		assertSize(lru,MAB);
		
		long lTs1 = System.currentTimeMillis();
	
		for (int i=MAB;i<MAB+100000;i++) {
			lru.put(i+"", new Long(i));
		}
		long lTs2 = System.currentTimeMillis();
		long iRefillCache=lTs2-lTs1;
		System.out.println("duration to add new entries"+iRefillCache);
		// The bound is far looser than in the unrestricted refill test because each put walks the
		// vetoed head entries before it finds a removable one.
		assertTrue("Refilling map duration too long, cache: "+iRefillCache,
			iRefillCache<30000);
		assertSize(lru,MAB);
	}
	
	public void test_LRU_05_timesForMovingEntriesInLargeCache() throws Exception {
		
		int MAB=100000;
    LruCache<String,Long> lru = new LruCache<String,Long>(MAB,MAB);
		
		System.currentTimeMillis();
	
		for (int i=1;i<MAB+1;i++) {
			lru.put(i+"", new Long(i));
		}
		assertSize(lru,MAB);
		
		
		long lTs1 = System.currentTimeMillis();
	
		// Each get on an existing key removes it from the ConcurrentLinkedQueue and re-adds it at
		// the tail. Only the order changes, so the size must stay at MAB.
		for (int i=1000;i<MAB+1;i++) {
			lru.get(i+"");
		}
		long lTs2 = System.currentTimeMillis();
		long iMoveEntriesInCache=lTs2-lTs1;
		assertTrue("Moving entries in cache duration too long, cache: "+iMoveEntriesInCache,
			iMoveEntriesInCache<2000);
		
		assertSize(lru,MAB);
	}
	
	public void test_LRU_06_iterate() throws Exception {
		
		int MAB=100000;
    LruCache<String,Long> lru = new LruCache<String,Long>(MAB,MAB);
	
		for (int i=1;i<MAB+1;i++) {
			lru.put(i+"", new Long(i));
		}
		assertSize(lru,MAB);
		
		// Age and refill entries
		for (int i=MAB;i<MAB+100000;i++) {
			lru.put(i+"", new Long(i));
		}
		
		// Now iterate through entries and make sure key and value are correctly matching
		long lTs1 = System.currentTimeMillis();
		Set<Map.Entry<String,Long>> s = lru.entrySet();
		Map.Entry<String,Long> e;
		int iLength=0;
		String k;
		for (Iterator<Map.Entry<String, Long>> i = s.iterator(); i.hasNext();) {
			e = i.next();
			iLength++;
			k = e.getKey();
			// Every key was stored as the decimal string of its Long value, so a mismatch here
			// would mean a key was paired with another key's value.
			assertEquals("Invalid key/value combo",((Long)e.getValue()).toString(),k);
		}
		long lTs2 = System.currentTimeMillis();
		long iIterate=lTs2-lTs1;
		// After the refill, exactly MAB keys remain ("100000" through "199999"), so the entry-set
		// iterator must yield MAB entries.
		assertEquals("Invalid iterator length", MAB,iLength);
		assertTrue("Iterating through entries in cache duration too long, duration: "+iIterate, iIterate<1000);
		System.out.println("duration to iterator through " + MAB + " entries " + iIterate);
	}
	
	public void test_LRU_07_MultiThreaded() throws Exception {
		
		int MAB=100000; 
    LruCache<String,Long> lru = new LruCache<String,Long>(MAB,MAB);
		
		ExecutorService oExecutor=null;	
		try {
			final long[] pTimes=new long[]{0,0};
			final int NUM_THREADS=4;
			final int VALUES_PER_RUN=10000;
			final int NUM_UNIQUE_WORDS=100000;
			
			oExecutor= Executors.newFixedThreadPool(NUM_THREADS,
					new NamedThreadFactory(true, "test_RS_aggregateBuckets_03_MultiThreaded") );
			
			/* Run the loader */
			for (int i=1;i<4;i++) {
			  	// Three rounds of NUM_THREADS tasks give 12 tasks in total, sharing the pool's 4
			  	// threads and the same cache and pTimes array.
			  	for (int ii=1;ii<NUM_THREADS+1;ii++) {
			  		oExecutor.execute(new QueueUpdaterRunnable(lru,ii,NUM_UNIQUE_WORDS,VALUES_PER_RUN,pTimes));
			  	}
			}
	
	    oExecutor.shutdown();	    	
	    assertTrue("Tasks did not finish in time", oExecutor.awaitTermination(20, TimeUnit.SECONDS));

      System.out.println("Time: "+pTimes[0]+" and puts: "+pTimes[1]);
      
      // pTimes[1] counts puts that followed a missing get, summed across every task. This must
      // exceed 4 * 10000 * 0.9 = 36000.
      assertTrue("Not enough puts", pTimes[1] > NUM_THREADS*VALUES_PER_RUN*0.9);
      assertTrue("Cache size not corrrect", lru.size()> 50000 );
	    oExecutor.shutdown();
	    // Nulling the reference after a normal shutdown stops the finally block from shutting the
	    // executor down a second time. The finally block still shuts it down when an assertion
	    // throws.
	    oExecutor = null;
		} finally {
			if( null != oExecutor) {
				oExecutor.shutdown();
			}
		}
	}
  
  /**
   * Each run draws random keys and puts a key only when get returns null. It then adds its elapsed
   * time and put count to the shared array.
   */
  class QueueUpdaterRunnable implements Runnable {

      LruCache<String,Long> cache;
      
      int uniqueValueCount;
      int current;
      int valuesInOneRun;
      int start;

      long[] sumTimes; 

      protected final Log log = LogFactory.getLog(getClass());

      public QueueUpdaterRunnable(LruCache<String, Long> oCache, int iStart, int iUniqueValueCount, int iValuesInOneRun, long[] alSumTimes)
      {
        cache=oCache;
        uniqueValueCount = iUniqueValueCount;
        current=iStart;
        start=iStart;
        valuesInOneRun = iValuesInOneRun;
        sumTimes = alSumTimes;
      }

      @Override
      public void run() {
          try {
              long count=0;
              long startTime = System.currentTimeMillis();
              for (long i=0; i< valuesInOneRun;i++) {

                  // Math.random() lies in [0,1), so keys fall in 0 to uniqueValueCount-1. In this
                  // test that range equals the cache capacity.
                  current=(int)(Math.random()*uniqueValueCount);
                  // With a single value per run, the key is fixed at uniqueValueCount+1, which
                  // lies outside the random range.
                  if (valuesInOneRun==1) {
                      current=uniqueValueCount + 1;
                  }

                  String s= Long.toString(current);
                  Long oVals =   cache.get(s);

                  if (null==oVals) {
                      Long l2= new Long(current);
                      // A non-null return means another task inserted this key between the get and
                      // the put. In that case put returns the existing value and leaves it in
                      // place. The put is counted either way.
                      Long l = cache.put(s, l2);
                      if (l!=null){
                          System.out.println("race condidition - aggregate found: " +
                              s + " from thread: " + start);
                      }
                      count++;
                  }
              }

              // Several tasks finish concurrently, so the read-modify-write on both counters is
              // done under the array's monitor.
              synchronized(sumTimes) {
                  sumTimes[0] += (System.currentTimeMillis() - startTime);
                  sumTimes[1] += count;
              }
          }catch(Throwable t) {
              log.error("Unexpected error in QueueUpdaterRunnable() ",t);
          }
      }
  }
	
	public void test_LRU_08_ReplaceValue() throws Exception {
    LruCache<String,String> lru2 = new LruCache<String,String>(5,5);
		lru2.put("1", new String("X"));
		lru2.put("2", new String("Y"));
		lru2.put("3", new String("Z"));
		String sX1 = (String) lru2.peek("1");
		// put replaces the stored value only when the new object is a different reference (oldVal
		// != val). A fresh String always qualifies.
		lru2.put("1", new String("AAA"));
		String sX2 = (String) lru2.peek("1");
		assertFalse("Value not updated 1",sX1.equals(sX2));
		// This is another distinct String object with equal content, so the stored reference
		// changes again while equals still holds.
		lru2.put("1", new String("AAA"));
		String sX3 = (String) lru2.peek("1");
		assertTrue("Value not updated 2",sX2.equals(sX3));
		assertTrue("Value object id not updated 3",sX1!=sX3);
	}
	
	/**
	 * size() reports the hash map's entry count, not the length of the access-order queue.
	 */
	private void assertSize(LruCache<String,Long> lru,int iSize) {
		assertEquals("Invalid size - cache not limited",iSize,lru.size());
	}
	
}
