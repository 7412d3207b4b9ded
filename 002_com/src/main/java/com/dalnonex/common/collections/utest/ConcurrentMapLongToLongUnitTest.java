package com.dalnonex.common.collections.utest;

import com.dalnonex.common.collections.ConcurrentMapLongToLong;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

import junit.framework.TestCase;

/**
 * Tests for {@link ConcurrentMapLongToLong}, with a timing comparison against a {@link ConcurrentHashMap}.
 */
public class ConcurrentMapLongToLongUnitTest extends TestCase {

    /**
     * Test several operations for correctness: 
     *  - put values 
     *  - get values 
     *  - verify the number of allocated buckets
     *  - test the replacement of a value
     */
    public void test_CMU_01_Basic() throws Exception {
        // test parameters
        ConcurrentMapLongToLong cacheMap = new ConcurrentMapLongToLong(1000, 0, 100000);

        // Used only in messages. The loops below touch keys 299999 down to 250001, which is 49999
        // keys.
        final long logNumberEntries = 50000;
        final long MAX_NUMBER_ENTRIES = 300000;

        // timing put
        long start = System.currentTimeMillis();

        // testing puts
        for (long i = MAX_NUMBER_ENTRIES - 1; i > MAX_NUMBER_ENTRIES - logNumberEntries; i--) {
            // Each value is key + 1, so no stored value is 0, the empty marker.
            cacheMap.put(i, i+1);
        }
        System.out.println("Duration of "+logNumberEntries+" entries put:" + (System.currentTimeMillis() - start));


        // timing get
        start = System.currentTimeMillis();

        // testing gets
        for (long i = MAX_NUMBER_ENTRIES - 1; i > MAX_NUMBER_ENTRIES - logNumberEntries; i--) {
            assertEquals("Entry incorrect", i+1, cacheMap.get(i));
        }

        System.out.println("Duration of "+logNumberEntries+" entries get:" + (System.currentTimeMillis() - start));

        // Key 299999 lands in bucket 299, and buckets 0 to 299 are all allocated: 300 in total,
        // though only 250 to 299 hold entries.
        assertEquals("Number of maps incorrect", 300, cacheMap.getAllocatedBuckets());

        // test replacing an entry
        assertEquals("Entry not correct 2", MAX_NUMBER_ENTRIES, cacheMap.put(MAX_NUMBER_ENTRIES - 1, 2));

        // The put above returned the old 299999 + 1 = 300000. The get now sees the replacement
        // value 2.
        assertEquals("Entry not correct after get", 2, cacheMap.get(MAX_NUMBER_ENTRIES - 1));
    }
    
    /**
     * Test speed execution for a Java ConcurrentMap
     *  - put values 
     *  - get values
     *  - test the replacement of a value
     */
    public void test_CMU_02_Compare() throws Exception {
        // test parameters
        ConcurrentMap<Long, Long> cacheMap = new ConcurrentHashMap<Long, Long>();

        final long logNumberEntries = 50000;
        final long MAX_NUMBER_ENTRIES = 300000;

        // timing put
        long start = System.currentTimeMillis();

        // testing puts
        for (long i = MAX_NUMBER_ENTRIES - 1; i > MAX_NUMBER_ENTRIES - logNumberEntries; i--) {
            // Boxed equivalent of the first test, for timing comparison only.
            cacheMap.put(new Long(i),new Long(i+1));
        }
        System.out.println("Duration of ConcurrentMap "+logNumberEntries+" entries put:" + (System.currentTimeMillis() - start));


        // timing get
        start = System.currentTimeMillis();

        // testing gets
        for (long i = MAX_NUMBER_ENTRIES - 1; i > MAX_NUMBER_ENTRIES - logNumberEntries; i--) {
            assertEquals("Entry incorrect", i+1, cacheMap.get(new Long(i)).longValue());            
        }

        System.out.println("Duration of ConcurrentMap "+logNumberEntries+" entries get:" + (System.currentTimeMillis() - start));

        // test replacing an entry
        assertEquals("Entry not correct 2", MAX_NUMBER_ENTRIES, cacheMap.put(new Long(MAX_NUMBER_ENTRIES - 1), new Long(2)).longValue());
    }
}
