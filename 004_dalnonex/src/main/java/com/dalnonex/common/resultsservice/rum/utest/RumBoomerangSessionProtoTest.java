/*
 * Round-trips a RumBoomerangSessionV3 through its byte export and import. The session carries its
 * own counters and timestamps, plus a separate RumSessionValueV2 holding the dimension strings and
 * custom dimensions. The dimensions must be set and their non-temporal key generated, then
 * attached to the session, and only then is the session key generated and the object exported.
 * fullEquals judges each copy. A second case runs the same steps on a session whose dimension
 * object is empty.
 */
package com.dalnonex.common.resultsservice.rum.utest;

import com.dalnonex.common.resultsservice.rum.RumBoomerangSessionV3;
import com.dalnonex.common.resultsservice.rum.RumSessionValueV2;

import junit.framework.TestCase;

public class RumBoomerangSessionProtoTest extends TestCase {

    public void testProto() throws Exception {

        RumBoomerangSessionV3 p = new RumBoomerangSessionV3();

        // Domain and session id are set, and touch is called, before the remaining session fields.
        p.setDomainId(111);
        p.setSessionId("222");
        p.touch();

        p.setGuid("fishfood");
        p.setStartTS(333);
        p.setLatestTS(444);
        p.setPageViews(555);
        p.setTotalLoadTime(666);
        p.setPageViewsError(777);
        p.setDuration(888);
        p.setTotalBounces(999);
        p.setTtl(101010);
        p.setUnload(true);
        p.setDimensionKey("dogsncats");
        p.setBucketIndex(111111);
        // setLatestTS is called a second time here, after its earlier call with 444.
        p.setLatestTS(121212);
        // Ten custom metric values, 0 to 9, so each position is distinct in the round trip.
        p.setCustomMetrics(new int[] {0, 1, 2, 3, 4, 5, 6, 7, 8, 9});

        RumSessionValueV2 d = new RumSessionValueV2();

        d.setDate(111);
        d.setKey("222");
        d.setAbTest("333");
        d.setPageGroup("444");
        d.setUserAgentName("555");
        d.setUserAgentVersion("544");
        d.setOSName("666");
        d.setOSVersion("655");
        d.setDevice("777");
        d.setCountry("888");
        d.setRegion("999");
        d.setBandwidth("101010");
        d.setISP("111111");
        d.setConnectionType("121212");
        d.setURLScheme("131313");
        d.setURLDomain("161616");
        d.setURLSubdomain("171717");
        d.setURLPath("181818");
        d.setNetworkErrorCode((short) 11);
        d.setSiteVersion("141414");
        d.setTransactionId(151515);
        // The ten-slot custom dimension array has only three set entries; the other seven are
        // null, so the round trip also covers null entries.
        d.setCustomDimensions(new String[] {"1", "2", "3", null, null, null, null, null, null, null});
        // Called once every dimension setter, custom dimensions included, has run.
        d.generateNonTemporalKey();

        p.setDimensions(d);

        // The session key is generated only after the dimensions are attached.
        p.generateKey();

        byte[] a = p.exportObjectBytes();
        System.out.println("Session bytes: " + a.length);
        assertTrue(a.length > 0);

        RumBoomerangSessionV3 copy = new RumBoomerangSessionV3();
        copy.importObjectBytes(a);

        assertTrue(p.fullEquals(copy));

        RumBoomerangSessionV3 e = new RumBoomerangSessionV3();
        // The default session gets the same steps as the populated one, an empty dimension object
        // and then generateKey, before it is exported and compared.
        e.setDimensions(new RumSessionValueV2());
        e.generateKey();

        byte[] b = e.exportObjectBytes();
        System.out.println("Session bytes: " + b.length);
        assertTrue(b.length > 0);

        RumBoomerangSessionV3 e_copy = new RumBoomerangSessionV3();
        e_copy.importObjectBytes(b);

        assertTrue(e.fullEquals(e_copy));
    }
}
