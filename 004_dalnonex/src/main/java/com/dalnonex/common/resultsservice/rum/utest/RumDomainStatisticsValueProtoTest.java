/*
 * Round-trips DomainStatisticsValue through exportObjectBytes and importObjectBytes, once fully
 * populated and once freshly constructed, and requires fullEquals to hold both times. The empty
 * case must also export to at least one byte.
 */
package com.dalnonex.common.resultsservice.rum.utest;

import com.dalnonex.common.resultsservice.rum.domainstats.DomainStatisticsValue;

import junit.framework.TestCase;

public class RumDomainStatisticsValueProtoTest extends TestCase {

    public void testProto() throws Exception {

        // validate the "direct in memory protobuf deserialization" for a populated value
        DomainStatisticsValue test1 = new DomainStatisticsValue();
        // Each setter gets a different value, so a field written to or read from the wrong slot
        // shows up as a mismatch if fullEquals compares that field.
        test1.setDailyUniqueUser(222L);
        test1.setTransactionId(333L);
        test1.setTotalNavigations(444L);
        test1.setTotalBeacons(555L);
        test1.setTotalInstallAndLaunch(666L);
        test1.setTotalTrackedTime(777);
        test1.setPctBounceRate(888);
        test1.setNumOfCategory(999);
        test1.setTotalTraffic(101010);
        test1.setNumOfDevice(111111);
        test1.setNumOfGeo(121212);
        test1.setNumOfSessionThreat(131313);
        byte[] bytes1 = test1.exportObjectBytes();
        // The byte count is printed only for inspection; the assertions rely on length and
        // equality alone.
        System.out.println("Session bytes: " + bytes1.length);
        assertTrue(bytes1.length > 0);

        DomainStatisticsValue test1b = new DomainStatisticsValue();
        test1b.importObjectBytes(bytes1);
        assertTrue(test1.fullEquals(test1b));

        // now try with an empty session object - and use a new session object for the export
        DomainStatisticsValue test2 = new DomainStatisticsValue();
        byte[] bytes2 = test2.exportObjectBytes();
        System.out.println("Session bytes: " + bytes2.length);
        assertTrue(bytes2.length > 0);

        DomainStatisticsValue test2b = new DomainStatisticsValue();
        test2b.importObjectBytes(bytes2);
        assertTrue(test2.fullEquals(test2b));
    }


}
