/*
 * Round-trips a RumActiveSessionValue through its byte export and import in two cases, and uses
 * fullEquals to judge each copy: first an instance with every counter and dimension field set to a
 * distinct value, then a default instance with nothing set.
 */
package com.dalnonex.common.resultsservice.rum.utest;

import com.dalnonex.common.resultsservice.rum.RumActiveSessionValue;

import junit.framework.TestCase;

public class RumActiveSessionValueProtoTest extends TestCase {
    
    
    public void testProto() throws Exception {
        
        RumActiveSessionValue p = new RumActiveSessionValue();
        
        // The three counters and the dimension strings get different values so that a field
        // swapped or dropped in the byte form would not compare equal.
        p.setActiveTotalCheckpoint(111);
        p.setCreatedNowCount(222);
        p.setExpiredNowCount(333);
        
        p.setDate(444L);
        p.setKey("555");
        p.setKeyNonTemporal("666");
        p.setAbTest("777");
        p.setPageGroup("888");
        p.setUserAgentName("999");
        p.setOSName("101010");
        p.setOSVersion("111111");
        p.setDevice("121212");
        p.setCountry("131313");
        p.setRegion("141414");
        p.setBandwidth("151515");
        p.setISP("161616");
        p.setConnectionType("171717");
        p.setURLScheme("181818");
        p.setURLDomain("191919");
        p.setURLSubdomain("202020");
        p.setURLPath("212121");
        p.setNetworkErrorCode((short) 222);
        p.setSiteVersion("232323");
        p.setTransactionId(242424L);

        byte[] a = p.exportObjectBytes();
        System.out.println("Bucket bytes: " + a.length);
        // The length is printed so the encoded size can be seen in the test output.
        assertTrue(a.length > 0);
        
        RumActiveSessionValue copy = new RumActiveSessionValue();
        copy.importObjectBytes(a);
        
        assertTrue(p.fullEquals(copy));
        
        // This is the default-instance case: even with no fields set, the export must give at
        // least one byte and must import back equal.
        RumActiveSessionValue e = new RumActiveSessionValue();
        byte[] b = e.exportObjectBytes();
        System.out.println("Bucket bytes: " + b.length);
        assertTrue(b.length > 0);
        
        RumActiveSessionValue e_copy = new RumActiveSessionValue();
        e_copy.importObjectBytes(b);
        
        assertTrue(e.fullEquals(e_copy));
    }
}
