/*
 * Round-trips a RumBeaconRegionAggregate through its byte export and import and uses fullEquals to
 * judge each copy. The populated case sets two groups of fields, all to distinct values: first the
 * location, sample, count, load-time and numeric-key fields, then the string dimension fields with
 * the date and transaction id. The second case does the same round trip on a default instance.
 */
package com.dalnonex.common.resultsservice.rum.utest;

import com.dalnonex.common.resultsservice.rum.RumBeaconRegionAggregate;

import junit.framework.TestCase;

public class RumBeaconRegionAggregateProtoTest extends TestCase {
    
    
    public void testProto() throws Exception {
        
        RumBeaconRegionAggregate p = new RumBeaconRegionAggregate();
        
        // These setters cover the aggregate's own values: id, coordinates as strings, samples,
        // beacon count, total load time, the integer keys and the OS and browser family strings.
        p.setID(111L);
        p.setLatitude("222");
        p.setLongitude("333");
        // The int arguments widen on their own here to the setters' parameter type, whatever that
        // is.
        p.setLatitudeSample(444);
        p.setLongitudeSample(555);
        p.setBeaconCount(666);
        p.setTotalPageLoadTime(777);
        p.setPageGroupKey(888);
        p.setAbTestKey(999);
        p.setUserAgentKey(101010);
        p.setOperatingSystemKey(111111);
        p.setDeviceKey(121212);
        p.setIspKey(131313);
        p.setConnTypeKey(141414);
        p.setUrlKey(151515);
        p.setSiteVersionKey(161616);
        p.setOperatingSystemFamily("171717");
        p.setBrowserFamily("181818");

        // This group sets the string dimensions, the date, the network error code and the
        // transaction id.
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
        p.setTransactionId(242424);

        byte[] a = p.exportObjectBytes();
        System.out.println("Session bytes: " + a.length);
        assertTrue(a.length > 0);
        
        RumBeaconRegionAggregate copy = new RumBeaconRegionAggregate();
        copy.importObjectBytes(a);
        
        assertTrue(p.fullEquals(copy));
        
        // The default aggregate must also export to at least one byte and import back equal.
        RumBeaconRegionAggregate e = new RumBeaconRegionAggregate();
        byte[] b = e.exportObjectBytes();
        System.out.println("Session bytes: " + b.length);
        assertTrue(b.length > 0);
        
        RumBeaconRegionAggregate e_copy = new RumBeaconRegionAggregate();
        e_copy.importObjectBytes(b);
        
        assertTrue(e.fullEquals(e_copy));
    }
}
