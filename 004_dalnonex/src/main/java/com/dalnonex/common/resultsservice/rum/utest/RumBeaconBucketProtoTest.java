/*
 * Round-trips a RumBeaconBucket through its byte export and import, once with every field set and
 * once as a default instance, and uses fullEquals to judge each copy.
 */
package com.dalnonex.common.resultsservice.rum.utest;

import com.dalnonex.common.resultsservice.rum.RumBeaconBucket;

import junit.framework.TestCase;

public class RumBeaconBucketProtoTest extends TestCase {
    
    
    public void testProto() throws Exception {
        
        RumBeaconBucket p = new RumBeaconBucket();
        
        p.setAbortsDelta(111);
        p.setBucketEndTime(222);
        p.setBucketStartTime(333);
        p.setId(444L);
        p.setNodesDelta(555);
        
        int c = 0;
        // Since c goes up along with i, timer deltas 0 to 9 receive the values 0 to 9, so each
        // index holds its own number.
        for (int i = 0; i < 10; i++) {
            p.setTimerDelta(i, c++);
        }
        
        p.setTotalBeaconsDelta(666);

        byte[] a = p.exportObjectBytes();
        System.out.println("Bucket bytes: " + a.length);
        assertTrue(a.length > 0);
        
        RumBeaconBucket copy = new RumBeaconBucket();
        copy.importObjectBytes(a);
        
        assertTrue(p.fullEquals(copy));
        
        // The default instance must still export to at least one byte and compare equal after
        // import.
        RumBeaconBucket e = new RumBeaconBucket();
        byte[] b = e.exportObjectBytes();
        System.out.println("Bucket bytes: " + b.length);
        assertTrue(b.length > 0);
        
        RumBeaconBucket e_copy = new RumBeaconBucket();
        e_copy.importObjectBytes(b);
        
        assertTrue(e.fullEquals(e_copy));
    }
}
