/*
 * Round-trips RumSessionValueV2 through exportObjectBytes and importObjectBytes, first with every
 * histogram and descriptive field set, then with a default-constructed value. It requires
 * fullEquals after each import.
 */
package com.dalnonex.common.resultsservice.rum.utest;

import com.dalnonex.common.resultsservice.rum.RumSessionValueV2;

import junit.framework.TestCase;

public class RumSessionValueProtoTest extends TestCase {

    public void testProto() throws Exception {

        // validate the "direct in memory JavaLang deserialization" for a populated value
        RumSessionValueV2 test1 = new RumSessionValueV2();
        // The literals 00 to 07 are octal in Java but equal 0 through 7; 8 and 9 are written
        // without a leading zero because 08 and 09 would not compile.
        test1.setSessionsHistogram(new int[] {00,01,02,03,04,05,06,07,8,9});
        // Each histogram uses its own range of ten values (0-9, 10-19 and so on), so contents that
        // end up in the wrong histogram break equality.
        test1.setBouncesHistogram(new int[] {10,11,12,13,14,15,16,17,18,19});
        test1.setNonBouncesHistogram(new int[] {20,21,22,23,24,25,26,27,28,29});
        test1.setPageCountsHistogram(new int[] {30,31,32,33,34,35,36,37,38,39});
        test1.setDurationHistogram(new int[] {40,41,42,43,44,45,46,47,48,49});
        // Three rows of ten give the nested custom-metric histogram a non-trivial shape to carry
        // across the round trip.
        test1.setCustomMetricsHistogram(new int[][] {
                { 50,51,52,53,54,55,56,57,58,59 },
                { 60,61,62,63,64,65,66,67,68,69 },
                { 70,71,72,73,74,75,76,77,78,79 },
        });
        test1.setDate(444);
        // String fields get distinct numeric-looking strings so that each one can be told apart
        // from the rest after import.
        test1.setKey("555");
        test1.setKeyNonTemporal("666");
        test1.setAbTest("777");
        test1.setPageGroup("888");
        test1.setUserAgentName("999");
        test1.setOSName("101010");
        test1.setOSVersion("111111");
        test1.setDevice("121212");
        test1.setCountry("131313");
        test1.setRegion("141414");
        test1.setBandwidth("151515");
        test1.setISP("161616");
        test1.setConnectionType("171717");
        test1.setURLScheme("181818");
        test1.setURLDomain("191919");
        test1.setURLSubdomain("202020");
        test1.setURLPath("212121");
        test1.setNetworkErrorCode((short)222);
        test1.setSiteVersion("232323");
        test1.setTransactionId(242424);
        byte[] bytes1 = test1.exportObjectBytes();
        System.out.println("Session bytes: " + bytes1.length);
        assertTrue(bytes1.length > 0);

        RumSessionValueV2 test1b = new RumSessionValueV2();
        test1b.importObjectBytes(bytes1);
        assertTrue(test1.fullEquals(test1b));

        // now try with an empty session object - and use a new session object for the export
        RumSessionValueV2 test2 = new RumSessionValueV2();
        byte[] bytes2 = test2.exportObjectBytes();
        System.out.println("Session bytes: " + bytes2.length);
        // A default-constructed value must still export to at least one byte.
        assertTrue(bytes2.length > 0);

        RumSessionValueV2 test2b = new RumSessionValueV2();
        test2b.importObjectBytes(bytes2);
        assertTrue(test2.fullEquals(test2b));
    }


}
