/*
 * Unit tests for the server-list model, run against MockServerList, which builds locations and
 * servers in memory and can serialize them. Two tests check host-name and address lookup at both
 * the list level and the location level. The lookups are checked as the list grows from empty, to
 * one empty location, to one server, to two servers. The serialization test builds lists, turns
 * each into bytes and reads them back through ServerList.deserializeList under each
 * ServerIdentityMatch mode. It then checks whether the rebuilt list knows which server is the
 * local one. Those results depend on the host name of the machine running the test.
 */
package com.dalnonex.common.serverlist.utest;

import com.dalnonex.common.serverlist.LocationInfo;
import com.dalnonex.common.serverlist.MockServerList;
import com.dalnonex.common.serverlist.ServerInfo;
import com.dalnonex.common.serverlist.ServerList;
import com.dalnonex.common.serverlist.ServerListException;

import java.net.InetAddress;

import junit.framework.TestCase;

/**
 * JUnit 3 style test case: each public void method whose name starts with "test" is run as a
 * separate test with its own fresh mock lists, so no state is shared between the three tests.
 */
public class ServerListTest extends TestCase {

    /**
     * Checks that a host-name lookup returns null until a server with that exact name exists, and
     * then returns that server object from both the whole list and its location.
     */
    public void testGetServerByHostName() throws Throwable {
        final String hostName1 = "foo.bar";
        final String hostName2 = "baz";

        // The factory returns a list with no locations, so the first lookup covers the completely
        // empty case.
        final MockServerList serverList = MockServerList.createMockList();

        assertNull("An empty server list should not contain the desired host name.", serverList.getServerByHostName(hostName1));

        // The second argument is the location id; most other optional fields are passed as null,
        // and the trailing Strings are cast so the call binds to the intended overload.
        LocationInfo locInfo1 = serverList.mockCreateLocation("Location 1", 1, true, null, null, null, null, null, null, null, false, (String)null, (String)null, (String)null);
        serverList.mockAddLocation(locInfo1);
        // The location is now in the list but has no servers, so both the list-wide and the
        // per-location lookups must still miss.
        assertNull("A server list with no locations should not contain the desired host name.", serverList.getServerByHostName(hostName1));
        assertNull("A location with no servers should not contain the desired host name.", locInfo1.getServerByHostName(hostName1));

        // The host name goes in the seventh argument and the address is null. No separate add call
        // follows, so the assertions below expect that creating a server with a location already
        // attaches it to that location and to the list.
        ServerInfo serverInfo1 = serverList.mockCreateServer("Server 1", 1, locInfo1, true, null, -1, hostName1, null, true, null, null, null, null, null, null, null, null, true, false);
        assertEquals("Should have found server 1.", serverInfo1, serverList.getServerByHostName(hostName1));
        assertEquals("Should have found server 1.", serverInfo1, locInfo1.getServerByHostName(hostName1));
        assertNull("Should not have found the second host name" +
                   " in the server list.", serverList.getServerByHostName(hostName2));
        assertNull("Should not have found the second host name" +
                   " in the location.", locInfo1.getServerByHostName(hostName2));

        // Adding a second server must not hide the first. Lookups for both names must succeed, so
        // the search covers every server in the location rather than only the latest one.
        ServerInfo serverInfo2 = serverList.mockCreateServer("Server 2", 2, locInfo1, true, null, -1, hostName2, null, true, null, null, null, null, null, null, null, null, true, false);
        assertEquals("Should have found server 1.", serverInfo1, serverList.getServerByHostName(hostName1));
        assertEquals("Should have found server 1.", serverInfo1, locInfo1.getServerByHostName(hostName1));
        assertEquals("Should have found server 2.", serverInfo2, serverList.getServerByHostName(hostName2));
        assertEquals("Should have found server 2.", serverInfo2, locInfo1.getServerByHostName(hostName2));
    }

    /**
     * Same progression as the host-name test, but the servers are identified by an address string
     * in the eighth argument while the host name is left null.
     */
    public void testGetServerByAddress() throws Throwable {
        final String address1 = "1.2.3.4";
        final String address2 = "5.6.7.8";

        final MockServerList serverList = MockServerList.createMockList();

        assertNull("An empty server list should not contain the desired address.", serverList.getServerByAddress(address1));

        LocationInfo locInfo1 = serverList.mockCreateLocation("Location 1", 1, true, null, null, null, null, null, null, null, false, (String)null, (String)null, (String)null);
        serverList.mockAddLocation(locInfo1);
        assertNull("A server list with no locations should not contain the desired address.", serverList.getServerByAddress(address1));
        assertNull("A location with no servers should not contain the desired address.", locInfo1.getServerByAddress(address1));

        ServerInfo serverInfo1 = serverList.mockCreateServer("Server 1", 1, locInfo1, true, null, -1, null, address1, true, null, null, null, null, null, null, null, null, true, false);
        assertEquals("Should have found server 1.", serverInfo1, serverList.getServerByAddress(address1));
        assertEquals("Should have found server 1.", serverInfo1, locInfo1.getServerByAddress(address1));
        assertNull("Should not have found the second address" +
                   " in the server list.", serverList.getServerByAddress(address2));
        assertNull("Should not have found the second address" +
                   " in the location.", locInfo1.getServerByAddress(address2));

        ServerInfo serverInfo2 = serverList.mockCreateServer("Server 2", 2, locInfo1, true, null, -1, null, address2, true, null, null, null, null, null, null, null, null, true, false);
        assertEquals("Should have found server 1.", serverInfo1, serverList.getServerByAddress(address1));
        assertEquals("Should have found server 1.", serverInfo1, locInfo1.getServerByAddress(address1));
        assertEquals("Should have found server 2.", serverInfo2, serverList.getServerByAddress(address2));
        assertEquals("Should have found server 2.", serverInfo2, locInfo1.getServerByAddress(address2));
    }

    /**
     * Round-trips lists through serialize and deserializeList. Each result is compared with the
     * source through toString(true) and then queried with isCurrentServerKnown and isThisServer.
     * Those two answers depend on the identity-match mode and on which server carries the local
     * machine's host name.
     */
    public void testSerialization() throws Throwable {

        //================== Scenario 1: server list with a 'current server', using REQUIRED, OPTIONAL, and SUPPRESSED
        MockServerList mockServerList1 = MockServerList.createMockList();
        // The version string is set on the mock before serializing, so it is part of what the
        // round-trip comparison covers.
        mockServerList1.mockSetVersion("12345");

        //----- Create a location
        LocationInfo locationList1Loc1 = mockServerList1.mockCreateLocation("Location 1", 1, true, null, null, null, null, null, null, null, false, (String)null, (String)null, (String)null);
        mockServerList1.mockAddLocation(locationList1Loc1);

        mockServerList1.mockCreateServer("Server 1", 11, locationList1Loc1, true, null, -1, "Fake server 1", null, true, null, null, null, null, null, null, null, null, true, false);
        // InetAddress.getLocalHost() throws UnknownHostException if the local name cannot be
        // resolved. That would end this test with an error rather than a failure. The returned
        // name is what ties server 12 to the machine running the test.
        String localhostName1 = InetAddress.getLocalHost().getHostName();
        // Server 12 is the only server in this list with the local host name, and it is also the
        // only one given true as the final argument.
        mockServerList1.mockCreateServer("Server 2", 12, locationList1Loc1, true, null, -1, localhostName1, null, true, null, null, null, null, null, null, null, null, true, true);
        mockServerList1.mockCreateServer("Server 3", 13, locationList1Loc1, true, null, -1, "Fake server 3", null, true, null, null, null, null, null, null, null, null, true, false);

        //----- Add a second location
        LocationInfo locationList1Loc2 = mockServerList1.mockCreateLocation("Location 2", 2, true, null, null, null, null, null, null, null, false, (String)null, (String)null, (String)null);
        mockServerList1.mockAddLocation(locationList1Loc2);

        mockServerList1.mockCreateServer("Server 1", 21, locationList1Loc2, true, null, -1, "Fake server 1", null, true, null, null, null, null, null, null, null, null, true, false);
        mockServerList1.mockCreateServer("Server 2", 22, locationList1Loc2, true, null, -1, "Fake server 2", null, true, null, null, null, null, null, null, null, null, true, false);
        mockServerList1.mockCreateServer("Server 3", 23, locationList1Loc2, true, null, -1, "Fake server 3", null, true, null, null, null, null, null, null, null, null, true, false);

        //----- Add a third location
        LocationInfo locationList1Loc3 = mockServerList1.mockCreateLocation("Location 3", 3, true, null, null, null, null, null, null, null, false, (String)null, (String)null, (String)null);
        // Location 3 stays without servers, so the round trip must also preserve an empty
        // location.
        mockServerList1.mockAddLocation(locationList1Loc3);

        // Printed output is only for reading the test log; nothing asserts on it.
        System.out.println("List before serialization\n\n" + mockServerList1.toString(true));

        // The same byte array is fed to all three deserializations below. Each call builds an
        // independent ServerList, and the results are not expected to differ in content, only in
        // identity handling.
        byte[] serializedList1 = mockServerList1.serialize();

        //----- serialize and deserialize, use REQUIRED for the identity match
        ServerList deserializedList1 = ServerList.deserializeList(serializedList1, ServerList.ServerIdentityMatch.REQUIRED);
        System.out.println("List after serialization with REQUIRED\n\n" + deserializedList1.toString(true));

        // The textual dump of the rebuilt list must equal the dump of the mock it came from,
        // including locations, servers and version.
        assertEquals(mockServerList1.toString(true), deserializedList1.toString(true));
        assertTrue(deserializedList1.isCurrentServerKnown());
        // With REQUIRED, the rebuilt list identifies server 12, the one whose host name equals the
        // local host name.
        assertTrue(deserializedList1.isThisServer(12));

        //----- serialize and deserialize, use OPTIONAL for the identity match
        ServerList deserialized_2_List1 = ServerList.deserializeList(serializedList1, ServerList.ServerIdentityMatch.OPTIONAL);
        System.out.println("List after serialization with OPTIONAL\n\n" + deserialized_2_List1.toString(true));

        assertEquals(mockServerList1.toString(true), deserialized_2_List1.toString(true));
        assertTrue(deserialized_2_List1.isCurrentServerKnown());
        assertTrue(deserialized_2_List1.isThisServer(12));

        //----- serialize and deserialize, use SUPPRESSED for the identity match
        ServerList deserialized_3_List1 = ServerList.deserializeList(serializedList1, ServerList.ServerIdentityMatch.SUPPRESSED);
        System.out.println("List after serialization with SUPPRESSED\n\n" + deserialized_3_List1.toString(true));

        assertEquals(mockServerList1.toString(true), deserialized_3_List1.toString(true));
        // Even though server 12 carries the local host name, SUPPRESSED leaves the current server
        // unknown and isThisServer(12) false.
        assertFalse(deserialized_3_List1.isCurrentServerKnown());
        assertFalse(deserialized_3_List1.isThisServer(12));


        //================== Scenario 2: server list with 'current server unknown', using REQUIRED, OPTIONAL, and SUPPRESSED
        mockServerList1.mockSetCurrentServerUnknown();
        byte[] serializedList1NoCurrServer = mockServerList1.serialize();

        //----- serialize and deserialize, use REQUIRED for the identity match
        ServerList deserialized_4_List1 = ServerList.deserializeList(serializedList1NoCurrServer, ServerList.ServerIdentityMatch.REQUIRED);
        System.out.println("List after serialization with REQUIRED\n\n" + deserialized_4_List1.toString(true));
        // The mock now has no current server, yet its dump still matches the rebuilt list's dump,
        // which the test expects to hold.
        assertEquals(mockServerList1.toString(true), deserialized_4_List1.toString(true));
        assertTrue(deserialized_4_List1.isCurrentServerKnown());
        // Although the serialized list had no current server, REQUIRED still resolves server 12 on
        // reading. The test therefore expects the match against the local host name to be redone
        // during deserialization rather than copied from the bytes.
        assertTrue(deserialized_4_List1.isThisServer(12));

        //----- serialize and deserialize, use OPTIONAL for the identity match
        ServerList deserialized_5_List1 = ServerList.deserializeList(serializedList1NoCurrServer, ServerList.ServerIdentityMatch.OPTIONAL);
        System.out.println("List after serialization with OPTIONAL\n\n" + deserialized_5_List1.toString(true));
        assertEquals(mockServerList1.toString(true), deserialized_5_List1.toString(true));
        assertTrue(deserialized_5_List1.isCurrentServerKnown());
        // OPTIONAL behaves like REQUIRED here because a server with the local host name exists.
        assertTrue(deserialized_5_List1.isThisServer(12));

        //----- serialize and deserialize, use SUPPRESSED for the identity match
        ServerList deserialized_6_List1 = ServerList.deserializeList(serializedList1NoCurrServer, ServerList.ServerIdentityMatch.SUPPRESSED);
        System.out.println("List after serialization with SUPPRESSED\n\n" + deserialized_6_List1.toString(true));
        assertEquals(mockServerList1.toString(true), deserialized_6_List1.toString(true));
        assertFalse(deserialized_6_List1.isCurrentServerKnown());
        // SUPPRESSED again yields no current server, the same as in scenario 1.
        assertFalse(deserialized_6_List1.isThisServer(12));

        //================== Scenario 3: server list with a 'current server', using REQUIRED, OPTIONAL, and SUPPRESSED
        MockServerList mockServerList2 = MockServerList.createMockList();
        mockServerList2.mockSetVersion("abcdef");

        //----- Create a location
        LocationInfo locationList2Loc1 = mockServerList2.mockCreateLocation("Location 1", 1, true, null, null, null, null, null, null, null, false, (String)null, (String)null, (String)null);
        mockServerList2.mockAddLocation(locationList2Loc1);

        mockServerList2.mockCreateServer("Server 1", 11, locationList2Loc1, true, null, -1, "Fake server 1", null, true, null, null, null, null, null, null, null, null, true, false);
        mockServerList2.mockCreateServer("Server 2", 12, locationList2Loc1, true, null, -1, "Fake server 2", null, true, null, null, null, null, null, null, null, null, true, false);
        // In this list, server 13 gets true as the final argument, but its host name is not the
        // local one.
        mockServerList2.mockCreateServer("Server 3", 13, locationList2Loc1, true, null, -1, "Current server before serialization", null, true, null, null, null, null, null, null, null, null, true, true);

        //----- Add a second location
        LocationInfo locationList2Loc2 = mockServerList2.mockCreateLocation("Location 2", 2, true, null, null, null, null, null, null, null, false, (String)null, (String)null, (String)null);
        mockServerList2.mockAddLocation(locationList2Loc2);

        mockServerList2.mockCreateServer("Server 1", 21, locationList2Loc2, true, null, -1, "Fake server 1", null, true, null, null, null, null, null, null, null, null, true, false);
        String localhostName2 = InetAddress.getLocalHost().getHostName();
        // Server 22 carries the local host name but gets false as the final argument. The checks
        // below show which of the two signals deserialization follows.
        mockServerList2.mockCreateServer("Server 2", 22, locationList2Loc2, true, null, -1, localhostName2, null, true, null, null, null, null, null, null, null, null, true, false);
        mockServerList2.mockCreateServer("Server 3", 23, locationList2Loc2, true, null, -1, "Fake server 3", null, true, null, null, null, null, null, null, null, null, true, false);

        //----- Add a third location
        LocationInfo locationList2Loc3 = mockServerList2.mockCreateLocation("Location 3", 3, true, null, null, null, null, null, null, null, false, (String)null, (String)null, (String)null);
        mockServerList2.mockAddLocation(locationList2Loc3);

        System.out.println("List before serialization\n\n" + mockServerList2.toString(true));

        byte[] serializedList2 = mockServerList2.serialize();

        //----- serialize and deserialize, use REQUIRED for the identity match
        ServerList deserializedList2 = ServerList.deserializeList(serializedList2, ServerList.ServerIdentityMatch.REQUIRED);
        System.out.println("List after serialization with REQUIRED\n\n" + deserializedList2.toString(true));

        // The dumps are still expected to match even though the mock marked server 13 and the
        // rebuilt list will mark server 22.
        assertEquals(mockServerList2.toString(true), deserializedList2.toString(true));
        assertTrue(deserializedList2.isCurrentServerKnown());
        // REQUIRED picks server 22, the local-host-name match, not server 13, which was flagged
        // before serialization.
        assertTrue(deserializedList2.isThisServer(22));

        //----- serialize and deserialize, use OPTIONAL for the identity match
        ServerList deserialized_2_List2 = ServerList.deserializeList(serializedList2, ServerList.ServerIdentityMatch.OPTIONAL);
        System.out.println("List after serialization with OPTIONAL\n\n" + deserialized_2_List2.toString(true));

        assertEquals(mockServerList2.toString(true), deserialized_2_List2.toString(true));
        assertTrue(deserialized_2_List2.isCurrentServerKnown());
        assertTrue(deserialized_2_List2.isThisServer(22));

        //----- serialize and deserialize, use SUPPRESSED for the identity match
        ServerList deserialized_3_List2 = ServerList.deserializeList(serializedList2, ServerList.ServerIdentityMatch.SUPPRESSED);
        System.out.println("List after serialization with SUPPRESSED\n\n" + deserialized_3_List2.toString(true));

        assertEquals(mockServerList2.toString(true), deserialized_3_List2.toString(true));
        assertFalse(deserialized_3_List2.isCurrentServerKnown());
        // SUPPRESSED discards the match, so server 22 is not reported as this server.
        assertFalse(deserialized_3_List2.isThisServer(22));

//----- Mismatched/invalid server test, end of test.....
        //================== Scenario 4: server list with a 'current server', using REQUIRED, OPTIONAL, and SUPPRESSED
        MockServerList mockServerList3 = MockServerList.createMockList();
        mockServerList3.mockSetVersion("67890");

        //----- Create a location
        LocationInfo locationList3Loc1 = mockServerList3.mockCreateLocation("Location 1", 1, true, null, null, null, null, null, null, null, false, (String)null, (String)null, (String)null);
        mockServerList3.mockAddLocation(locationList3Loc1);

        mockServerList3.mockCreateServer("Server 1", 11, locationList3Loc1, true, null, -1, "Fake server 1", null, true, null, null, null, null, null, null, null, null, true, false);
        mockServerList3.mockCreateServer("Server 2", 12, locationList3Loc1, true, null, -1, "Fake server 2", null, true, null, null, null, null, null, null, null, null, true, false);
        mockServerList3.mockCreateServer("Server 3", 13, locationList3Loc1, true, null, -1, "Current server before serialization", null, true, null, null, null, null, null, null, null, null, true, true);

        //----- Add a second location
        LocationInfo locationList3Loc2 = mockServerList3.mockCreateLocation("Location 2", 2, true, null, null, null, null, null, null, null, false, (String)null, (String)null, (String)null);
        mockServerList3.mockAddLocation(locationList3Loc2);

        mockServerList3.mockCreateServer("Server 1", 21, locationList3Loc2, true, null, -1, "Fake server 1", null, true, null, null, null, null, null, null, null, null, true, false);
        mockServerList3.mockCreateServer("Server 2", 22, locationList3Loc2, true, null, -1, "Fake server 2", null, true, null, null, null, null, null, null, null, null, true, false);
        mockServerList3.mockCreateServer("Server 3", 23, locationList3Loc2, true, null, -1, "Fake server 3", null, true, null, null, null, null, null, null, null, null, true, false);

        //----- Add a third location
        LocationInfo locationList3Loc3 = mockServerList3.mockCreateLocation("Location 3", 3, true, null, null, null, null, null, null, null, false, (String)null, (String)null, (String)null);
        mockServerList3.mockAddLocation(locationList3Loc3);

        System.out.println("List before serialization\n\n" + mockServerList3.toString(true));

        byte[] serializedList3 = mockServerList3.serialize();

        //----- serialize and deserialize, use REQUIRED for the identity match
        try {
            // With REQUIRED and no server matching the local host name, deserializeList is
            // expected to throw ServerListException.
            ServerList.deserializeList(serializedList3, ServerList.ServerIdentityMatch.REQUIRED);
            // fail throws an AssertionFailedError, which the ServerListException catch below does
            // not catch, so reaching this line fails the test.
            fail("Didn't get expected exception");
        } catch (ServerListException e) {
            // Only the message id "ServerList.ServerNoMatch" counts as success. Any other
            // ServerListException fails the test, and other exception types propagate out of the
            // method.
            if (e.getMessageID().equals("ServerList.ServerNoMatch")) {
                System.out.println("Got expected exception: ServerList.ServerNoMatch");
            } else {
                fail("Didn't get expected exception: ServerList.ServerNoMatch");
            }
        }

        //----- serialize and deserialize, use OPTIONAL for the identity match
        ServerList deserialized_2_List3 = ServerList.deserializeList(serializedList3, ServerList.ServerIdentityMatch.OPTIONAL);
        System.out.println("List after serialization with OPTIONAL\n\n" + deserialized_2_List3.toString(true));

        assertEquals(mockServerList3.toString(true), deserialized_2_List3.toString(true));
        assertFalse(deserialized_2_List3.isCurrentServerKnown());
        // Server 13 was flagged in the mock, but after OPTIONAL deserialization with no local
        // match, no server is current, so isThisServer(13) is false.
        assertFalse(deserialized_2_List3.isThisServer(13));

        //----- serialize and deserialize, use SUPPRESSED for the identity match
        ServerList deserialized_3_List3 = ServerList.deserializeList(serializedList3, ServerList.ServerIdentityMatch.SUPPRESSED);
        System.out.println("List after serialization with SUPPRESSED\n\n" + deserialized_3_List3.toString(true));

        assertEquals(mockServerList3.toString(true), deserialized_3_List3.toString(true));
        assertFalse(deserialized_3_List3.isCurrentServerKnown());
        // SUPPRESSED gives the same unknown result as OPTIONAL here, because neither mode can or
        // may resolve a current server.
        assertFalse(deserialized_3_List3.isThisServer(13));
    }
}
