package com.dalnonex.common.serverlist.utest;

import com.dalnonex.common.repository.webservice.Token;
import com.dalnonex.common.serverlist.LocationInfo;
import com.dalnonex.common.serverlist.MockServerList;
import com.dalnonex.common.serverlist.ServerInfo;
import com.dalnonex.common.serverlist.ServerList;
import com.dalnonex.common.serverlist.ServerListException;

import java.net.InetAddress;

import junit.framework.TestCase;

/**
 * JUnit 3 test case for ServerList lookups, admin access and serialization. Each test method is
 * found by its "test" prefix and builds its own mock list, so no state passes between tests.
 */
public class ServerListTest extends TestCase {

    /**
     * JUnit 3 can build the case through this no-arg constructor and set the test name afterwards.
     */
    public ServerListTest() {
        super();
    }

    // This is a very simple test of the getServerByHostName
    // method.
    public void testGetServerByHostName() throws Throwable {
        // The two host names differ, so a lookup for one must never return the server registered
        // under the other.
        String theServerHostName    = "foo.bar";
        String anotherServerHostName    = "baz";
        MockServerList serverList;

        // A fresh mock list per test, so nothing found here can come from another test method.
        serverList = MockServerList.createMockList();

        // If the list has nothing in it, we shouldn't be able to find
        // a server by its host name.

        assertNull("An empty server list should not contain the desired host name.",
                    serverList.getServerByHostName(theServerHostName));

        // Add a location, and see that still, we can't find a server.

        LocationInfo locationInfo = serverList.mockCreateLocation(
                                        "Location 1",
                                        1L,
                                        true,
                                        null,   // security key
                                        null,   // geo ID
                                        null,   // time zone
                                        null,   // city
                                        null,   // region
                                        null,   // region code
                                        null,   // country
                                        null,   // country code
                                        false,  // public
                                        null,   // tenant names
                                        null,   // image location
                                        null    // group names
                                        );

        // The location is added before any server exists, so the lookups below cover a list whose
        // only location is empty.
        serverList.mockAddLocation(locationInfo);

        assertNull("A server list with no locations should not contain the desired host name.",
                    serverList.getServerByHostName(theServerHostName));
        // Lookup through the location itself must also give null, not throw, while the location
        // holds no servers.
        assertNull("A location with no servers should not contain the desired host name.",
                    locationInfo.getServerByHostName(theServerHostName));

        // Add a server with the desired host name.
        
        ServerInfo serverInfo1 = serverList.mockCreateServer(
                                        "Server 1",     // server resource name
                                        1L,             // session ID
                                        locationInfo,   
                                        true,           // public
                                        null,           // tenant specific
                                        -1L,            // tenant ID
                                        theServerHostName,
                                        null,           // IP address
                                        true,           // can agent run here
                                        null,           // can LoadTest manager run here
                                        null,           // group names
                                        null,           // unroutable addresses
                                        null,           // purposes
                                        null,           // location score adjustment
                                        null,           // max agents
                                        null,           // virtual NIC level
                                        null,           // agent settings
                                        null,           // geo ID
                                        true,           // valid
                                        false           // current
                                        );

        // No separate add call follows mockCreateServer, so the test expects a server created for
        // an already-added location to be reachable through both the list and the location at
        // once.
        assertEquals("Should have found server 1.", serverInfo1, serverList.getServerByHostName(theServerHostName));
        assertEquals("Should have found server 1.", serverInfo1, locationInfo.getServerByHostName(theServerHostName));
        // A name no server carries still yields null once the list is non-empty, so the lookup
        // must match the exact host name rather than hand back any server it holds.
        assertNull("Should not have found the second host name in the server list.", serverList.getServerByHostName(anotherServerHostName));
        assertNull("Should not have found the second host name in the location.", locationInfo.getServerByHostName(anotherServerHostName));

        // Add another server with a different name.

        ServerInfo serverInfo2 = serverList.mockCreateServer(
                                        "Server 2",     // server resource name
                                        2L,             // session ID
                                        locationInfo,
                                        true,           // public
                                        null,           // tenant specific
                                        -1L,            // tenant ID
                                        anotherServerHostName,
                                        null,           // IP address
                                        true,           // can agent run here
                                        null,           // can LoadTest manager run here
                                        null,           // group names
                                        null,           // unroutable addresses
                                        null,           // purposes
                                        null,           // location score adjustment
                                        null,           // max agents
                                        null,           // virtual NIC level
                                        null,           // agent settings
                                        null,           // geo ID
                                        true,           // valid
                                        false           // current
                                        );

        // After the second server is created, the first must still resolve to itself; adding a
        // server must not replace or shadow an earlier one in the same location.
        assertEquals("Should have found server 1.", serverInfo1, serverList.getServerByHostName(theServerHostName));
        assertEquals("Should have found server 1.", serverInfo1, locationInfo.getServerByHostName(theServerHostName));
        assertEquals("Should have found server 2.", serverInfo2, serverList.getServerByHostName(anotherServerHostName));
        assertEquals("Should have found server 2.", serverInfo2, locationInfo.getServerByHostName(anotherServerHostName));

    }

    // This is a very simple test of the getServerByAddress
    // method.
    public void testGetServerByAddress() throws Throwable {
        // Both servers below get a null host name and only these address strings, so a hit can
        // come only from the address field.
        String theServerIP          = "1.2.3.4";
        String anotherServerIP      = "5.6.7.8";
        MockServerList serverList;

        serverList = MockServerList.createMockList();

        // If the list has nothing in it, we shouldn't be able to find
        // a server by its address.

        assertNull("An empty server list should not contain the desired address.",
                    serverList.getServerByAddress(theServerIP));

        // Add a location, and see that still, we can't find a server.

        LocationInfo locationInfo = serverList.mockCreateLocation(
                                        "Location 1",
                                        1L,
                                        true,
                                        null,   // security key
                                        null,   // geo ID
                                        null,   // time zone
                                        null,   // city
                                        null,   // region
                                        null,   // region code
                                        null,   // country
                                        null,   // country code
                                        false,  // public
                                        null,   // tenant names
                                        null,   // image location
                                        null    // group names
                                        );

        // As in the host name test, the location is added while still empty.
        serverList.mockAddLocation(locationInfo);

        // Null, rather than an exception, is the expected result for an address no server carries.
        assertNull("A server list with no locations should not contain the desired address.",
                    serverList.getServerByAddress(theServerIP));
        assertNull("A location with no servers should not contain the desired address.",
                    locationInfo.getServerByAddress(theServerIP));

        // Add a server with the desired address.
        
        ServerInfo serverInfo1 = serverList.mockCreateServer(
                                        "Server 1",     // server resource name
                                        1L,             // session ID
                                        locationInfo,   
                                        true,           // public
                                        null,           // tenant specific
                                        -1L,            // tenant ID
                                        null,           // host name
                                        theServerIP,
                                        true,           // can agent run here
                                        null,           // can LoadTest manager run here
                                        null,           // group names
                                        null,           // unroutable addresses
                                        null,           // purposes
                                        null,           // location score adjustment
                                        null,           // max agents
                                        null,           // virtual NIC level
                                        null,           // agent settings
                                        null,           // geo ID
                                        true,           // valid
                                        false           // current
                                        );

        // Finding server 1 with a null host name shows the address lookup does not depend on the
        // host name being set.
        assertEquals("Should have found server 1.", serverInfo1, serverList.getServerByAddress(theServerIP));
        assertEquals("Should have found server 1.", serverInfo1, locationInfo.getServerByAddress(theServerIP));
        // An address no server carries still gives null from both the list and the location.
        assertNull("Should not have found the second address in the server list.", serverList.getServerByAddress(anotherServerIP));
        assertNull("Should not have found the second address in the location.", locationInfo.getServerByAddress(anotherServerIP));

        // Add another server with a different address.

        ServerInfo serverInfo2 = serverList.mockCreateServer(
                                        "Server 2",     // server resource name
                                        2L,             // session ID
                                        locationInfo,
                                        true,           // public
                                        null,           // tenant specific
                                        -1L,            // tenant ID
                                        null,           // host name
                                        anotherServerIP,
                                        true,           // can agent run here
                                        null,           // can LoadTest manager run here
                                        null,           // group names
                                        null,           // unroutable addresses
                                        null,           // purposes
                                        null,           // location score adjustment
                                        null,           // max agents
                                        null,           // virtual NIC level
                                        null,           // agent settings
                                        null,           // geo ID
                                        true,           // valid
                                        false           // current
                                        );

        // The second server must not shadow the first; each address maps back to its own server.
        assertEquals("Should have found server 1.", serverInfo1, serverList.getServerByAddress(theServerIP));
        assertEquals("Should have found server 1.", serverInfo1, locationInfo.getServerByAddress(theServerIP));
        assertEquals("Should have found server 2.", serverInfo2, serverList.getServerByAddress(anotherServerIP));
        assertEquals("Should have found server 2.", serverInfo2, locationInfo.getServerByAddress(anotherServerIP));

    }

    // This test case verifies that allowAdminAccess works correctly.
    // Yes, it's really pretty mundane.
    public void testAdminAccess() throws Throwable {

        // Covers allowAdminAccess for the four tokens built below: super-user, resource plus
        // tenant administrator, resource administrator alone, and no privileges.
        MockServerList      serverList          = MockServerList.createMockList();
        // Same argument order as the commented calls in the other tests: the location is not
        // public and every optional field is null.
        LocationInfo        locationInfo        = serverList.mockCreateLocation("Location 1", 1L, true, null, null, null, null, null, null, null, null, false, null, null, null);

        serverList.mockAddLocation(locationInfo);

        // This server has no tenant (tenant name null, tenant ID -1L) and is not public.
        ServerInfo          serverInfoNone      = serverList.mockCreateServer("Server 1", 1L, locationInfo, false, null,     -1L, null, "1.2.3.4", true,  null, null, null, null, null, null, null, null, null, true, false);
        // This one belongs to "Tenant 1" with tenant ID 1; only the resource-administrator-alone
        // case tells the two servers apart.
        ServerInfo          serverInfoTenant    = serverList.mockCreateServer("Server 2", 2L, locationInfo, false, "Tenant 1", 1L,  null, "5.6.7.8", true,  null, null, null, null, null, null, null, null, null, true, false);
        // A new Token is made for each case, so no flag from an earlier case carries into the
        // next.
        Token               token;

        // Token for a super-user should allow admin access no matter what.

        token = new Token();
        // Only the super-user flag is set, so this case shows super-user access does not depend on
        // the resource administrator flag.
        token.setSuperUser(true);

        assertTrue("Super-user should always have admin access.", serverInfoNone.allowAdminAccess(token));
        assertTrue("Super-user should always have admin access.", serverInfoTenant.allowAdminAccess(token));

        // A user with tenant administration potential should have
        // admin access no matter what.

        token = new Token();
        // Both flags are set together; the test never checks the tenant administrator flag without
        // the resource administrator flag.
        token.setServerResourceAdministrator(true);
        token.setTenantAdministrator(true);

        assertTrue("Tenant administrator should always have admin access.", serverInfoNone.allowAdminAccess(token));
        assertTrue("Tenant administrator should always have admin access.", serverInfoTenant.allowAdminAccess(token));

        // A user who is a server resource administrator that's not
        // able to manage a particular tenant should still be able to
        // manage servers in no tenant.

        token = new Token();
        // Resource administrator alone: the result now depends on whether the server has a tenant.
        token.setServerResourceAdministrator(true);

        assertTrue("Non-tenant administrator should still have admin access to non-tenant-specific servers.", serverInfoNone.allowAdminAccess(token));
        // In the cases built here, a tenant-specific server needs the tenant administrator flag or
        // super-user, not the resource administrator flag alone.
        assertFalse("Non-tenant administrator should be denied access to servers in other tenants.", serverInfoTenant.allowAdminAccess(token));

        // A user with no server resource administration privileges
        // should not have administrative access to any servers.

        token = new Token();
        // A Token with no flags set is denied for both servers, with or without a tenant.
        assertFalse("User without server resource admin privilege should never be granted access.", serverInfoNone.allowAdminAccess(token));
        assertFalse("User without server resource admin privilege should never be granted access.", serverInfoTenant.allowAdminAccess(token));

    }

    /**
     * Checks that serialize and deserializeList round-trip the whole list, and how
     * ServerIdentityMatch picks the current server on the receiving side. Three lists are built:
     * one where this machine's server is also flagged current, one where a different server is
     * flagged current, and one where no server has this machine's host name.
     */
    public void testSerialization() throws Throwable {

        MockServerList      serverList = MockServerList.createMockList();
    
        serverList.mockSetVersion(12345L);

        // Location 1
        
        LocationInfo locationInfo = serverList.mockCreateLocation(
                                        "Location 1",   // resource name
                                        1,              // hashcode
                                        true,           // active
                                        null,           // security key
                                        null,           // geo ID
                                        null,           // time zone name
                                        null,           // city
                                        null,           // region
                                        null,           // region code
                                        null,           // country name
                                        null,           // country code
                                        false,          // public
                                        null,           // tenant name list
                                        null,           // image location
                                        null);          // group names
        serverList.mockAddLocation(locationInfo);

        // Hash codes follow location then position: 12 is the second server of location 1 and 22
        // the second of location 2. isThisServer is later queried with these numbers.
        serverList.mockCreateServer(
                        "Server 1",             // resource name
                        11,                     // hash code
                        locationInfo,
                        true,                   // active
                        null,                   // tenant name
                        -1L,                    // tenant ID
                        "Fake server 1",        // host name
                        null,                   // IP address
                        true,                   // can LoadTest agent run here
                        null,                   // can LoadTest manager run here
                        null,                   // group names
                        null,                   // unroutable addresses
                        null,                   // purposes
                        null,                   // location score adjustment
                        null,                   // max agents
                        null,                   // virtual NIC max level
                        null,                   // agent settings
                        null,                   // geographic ID
                        true,                   // valid
                        false);                 // current

        // Server 12 carries this machine's real host name and is also flagged current, so in this
        // first list both ways of finding the current server point to it. getLocalHost can throw
        // UnknownHostException, which fails the test.
        serverList.mockCreateServer(
                        "Server 2",             // resource name
                        12,                     // hash code
                        locationInfo,
                        true,                   // active
                        null,                   // tenant name
                        -1L,                    // tenant ID
                        InetAddress.getLocalHost().getHostName(),        // host name
                        null,                   // IP address
                        true,                   // can LoadTest agent run here
                        null,                   // can LoadTest manager run here
                        null,                   // group names
                        null,                   // unroutable addresses
                        null,                   // purposes
                        null,                   // location score adjustment
                        null,                   // max agents
                        null,                   // virtual NIC max level
                        null,                   // agent settings
                        null,                   // geographic ID
                        true,                   // valid
                        true);                  // current

        // The "Fake" host names are expected never to equal the name of the machine running the
        // test; if one did, a different server could be picked as current.
        serverList.mockCreateServer(
                        "Server 3",             // resource name
                        13,                     // hash code
                        locationInfo,
                        true,                   // active
                        null,                   // tenant name
                        -1L,                    // tenant ID
                        "Fake server 3",        // host name
                        null,                   // IP address
                        true,                   // can LoadTest agent run here
                        null,                   // can LoadTest manager run here
                        null,                   // group names
                        null,                   // unroutable addresses
                        null,                   // purposes
                        null,                   // location score adjustment
                        null,                   // max agents
                        null,                   // virtual NIC max level
                        null,                   // agent settings
                        null,                   // geographic ID
                        true,                   // valid
                        false);                 // current

        // Location 2
        
        LocationInfo locationInfo2 = serverList.mockCreateLocation(
                                        "Location 2",
                                        2,
                                        true,
                                        null,   // security key
                                        null,   // geo ID
                                        null,   // time zone
                                        null,   // city
                                        null,   // region
                                        null,   // region code
                                        null,   // country
                                        null,   // country code
                                        false,  // public
                                        null,   // tenant names
                                        null,   // image location
                                        null);  // groups

        serverList.mockAddLocation(locationInfo2);

        // Location 2 reuses the resource names and the host name "Fake server 1" of location 1, so
        // the toString comparison passes only if the round trip keeps same-named servers from
        // different locations apart.
        serverList.mockCreateServer(
                        "Server 1",             // resource name
                        21,                     // hash code
                        locationInfo2,
                        true,                   // active
                        null,                   // tenant name
                        -1L,                    // tenant ID
                        "Fake server 1",        // host name
                        null,                   // IP address
                        true,                   // can LoadTest agent run here
                        null,                   // can LoadTest manager run here
                        null,                   // group names
                        null,                   // unroutable addresses
                        null,                   // purposes
                        null,                   // location score adjustment
                        null,                   // max agents
                        null,                   // virtual NIC max level
                        null,                   // agent settings
                        null,                   // geographic ID
                        true,                   // valid
                        false);                 // current

        serverList.mockCreateServer(
                        "Server 2",             // resource name
                        22,                     // hash code
                        locationInfo2,
                        true,                   // active
                        null,                   // tenant name
                        -1L,                    // tenant ID
                        "Fake server 2",        // host name
                        null,                   // IP address
                        true,                   // can LoadTest agent run here
                        null,                   // can LoadTest manager run here
                        null,                   // group names
                        null,                   // unroutable addresses
                        null,                   // purposes
                        null,                   // location score adjustment
                        null,                   // max agents
                        null,                   // virtual NIC max level
                        null,                   // agent settings
                        null,                   // geographic ID
                        true,                   // valid
                        false);                 // current

        serverList.mockCreateServer(
                        "Server 3",             // resource name
                        23,                     // hash code
                        locationInfo2,
                        true,                   // active
                        null,                   // tenant name
                        -1L,                    // tenant ID
                        "Fake server 3",        // host name
                        null,                   // IP address
                        true,                   // can LoadTest agent run here
                        null,                   // can LoadTest manager run here
                        null,                   // group names
                        null,                   // unroutable addresses
                        null,                   // purposes
                        null,                   // location score adjustment
                        null,                   // max agents
                        null,                   // virtual NIC max level
                        null,                   // agent settings
                        null,                   // geographic ID
                        true,                   // valid
                        false);                 // current

        // Location 3 - EMPTY

        LocationInfo locationInfo3 = serverList.mockCreateLocation(
                                        "Location 3",
                                        3,
                                        true,
                                        null,   // security key
                                        null,   // geo ID
                                        null,   // time zone
                                        null,   // city
                                        null,   // region
                                        null,   // region code
                                        null,   // country
                                        null,   // country code
                                        false,  // public
                                        null,   // tenant names
                                        null,   // image location
                                        null);  // groups

        // Location 3 stays empty, so the round trip also covers a location with no servers.
        serverList.mockAddLocation(locationInfo3);

        // Printed only to help diagnose a failure; the assertions compare toString(true) output.
        System.out.println("List before serialization\n\n" + serverList.toString(true));

        // Serialize the data.

        byte[] buffer = serverList.serialize();

        // Create a new server list from the serialized information and
        // as a regular server we expect it to work, because this server
        // is in the list.

        ServerList newServerList = ServerList.deserializeList(buffer, ServerList.ServerIdentityMatch.REQUIRED);
        System.out.println("List after serialization with REQUIRED\n\n" + newServerList.toString(true));
        // Equal dumps are the round-trip check: every location and server must come back with the
        // same printed content as before serialization.
        assertEquals(serverList.toString(true), newServerList.toString(true));
        // REQUIRED found this machine's host name in the list, so a current server is known.
        assertTrue(newServerList.isCurrentServerKnown());
        // 12 is the hash code of the server whose host name is
        // InetAddress.getLocalHost().getHostName().
        assertTrue(newServerList.isThisServer(12));

        // The same should be true with OPTIONAL, because this server is
        // in the list.

        newServerList = ServerList.deserializeList(buffer, ServerList.ServerIdentityMatch.OPTIONAL);
        // The bytes from the single serialize call above are read again here, so one buffer must
        // serve several deserializeList calls.
        System.out.println("List after serialization with OPTIONAL\n\n" + newServerList.toString(true));
        assertEquals(serverList.toString(true), newServerList.toString(true));
        assertTrue(newServerList.isCurrentServerKnown());
        assertTrue(newServerList.isThisServer(12));

        // With SUPPRESSED, the current server is never identified.

        newServerList = ServerList.deserializeList(buffer, ServerList.ServerIdentityMatch.SUPPRESSED);
        System.out.println("List after serialization with SUPPRESSED\n\n" + newServerList.toString(true));
        // The dumps still match although SUPPRESSED leaves no current server, so toString(true) is
        // expected not to show which server is current.
        assertEquals(serverList.toString(true), newServerList.toString(true));
        // SUPPRESSED skips identification even though this machine's server is in the list.
        assertFalse(newServerList.isCurrentServerKnown());
        assertFalse(newServerList.isThisServer(12));

        // If we "forget" who this server is, we should be okay as well.

        serverList.mockSetCurrentServerUnknown();
        buffer = serverList.serialize();
        newServerList = ServerList.deserializeList(buffer, ServerList.ServerIdentityMatch.REQUIRED);
        System.out.println("List after serialization with REQUIRED\n\n" + newServerList.toString(true));
        // Equality holds although the source list now has no current server and the deserialized
        // one does, for the same reason as with SUPPRESSED.
        assertEquals(serverList.toString(true), newServerList.toString(true));
        assertTrue(newServerList.isCurrentServerKnown());
        // Server 12 is still identified after the flag was cleared, so deserialization finds the
        // current server by matching this machine's host name, not by a serialized current flag.
        assertTrue(newServerList.isThisServer(12));

        newServerList = ServerList.deserializeList(buffer, ServerList.ServerIdentityMatch.OPTIONAL);
        System.out.println("List after serialization with OPTIONAL\n\n" + newServerList.toString(true));
        assertEquals(serverList.toString(true), newServerList.toString(true));
        assertTrue(newServerList.isCurrentServerKnown());
        assertTrue(newServerList.isThisServer(12));

        newServerList = ServerList.deserializeList(buffer, ServerList.ServerIdentityMatch.SUPPRESSED);
        System.out.println("List after serialization with SUPPRESSED\n\n" + newServerList.toString(true));
        assertEquals(serverList.toString(true), newServerList.toString(true));
        // SUPPRESSED gives no current server whether or not the source list had one flagged.
        assertFalse(newServerList.isCurrentServerKnown());
        assertFalse(newServerList.isThisServer(12));

        // Create a list of servers and servers that's just like the current list, but that specifies
        // a different server as the current server.

        serverList = MockServerList.createMockList();
    
        // Second list with the same layout, but the current flag sits on server 13 while this
        // machine's host name sits on server 22 in location 2, so the two ways of choosing the
        // current server disagree.
        serverList.mockSetVersion(9876L);

        // Location 1
        
        locationInfo = serverList.mockCreateLocation(
                                        "Location 1",   // resource name
                                        1,              // hashcode
                                        true,           // active
                                        null,           // security key
                                        null,           // geo ID
                                        null,           // time zone name
                                        null,           // city
                                        null,           // region
                                        null,           // region code
                                        null,           // country name
                                        null,           // country code
                                        false,          // public
                                        null,           // tenant name list
                                        null,           // image location
                                        null);          // group names
        serverList.mockAddLocation(locationInfo);

        serverList.mockCreateServer(
                        "Server 1",             // resource name
                        11,                     // hash code
                        locationInfo,
                        true,                   // active
                        null,                   // tenant name
                        -1L,                    // tenant ID
                        "Fake server 1",        // host name
                        null,                   // IP address
                        true,                   // can LoadTest agent run here
                        null,                   // can LoadTest manager run here
                        null,                   // group names
                        null,                   // unroutable addresses
                        null,                   // purposes
                        null,                   // location score adjustment
                        null,                   // max agents
                        null,                   // virtual NIC max level
                        null,                   // agent settings
                        null,                   // geographic ID
                        true,                   // valid
                        false);                 // current

        serverList.mockCreateServer(
                        "Server 2",             // resource name
                        12,                     // hash code
                        locationInfo,
                        true,                   // active
                        null,                   // tenant name
                        -1L,                    // tenant ID
                        "Fake server 2",        // host name
                        null,                   // IP address
                        true,                   // can LoadTest agent run here
                        null,                   // can LoadTest manager run here
                        null,                   // group names
                        null,                   // unroutable addresses
                        null,                   // purposes
                        null,                   // location score adjustment
                        null,                   // max agents
                        null,                   // virtual NIC max level
                        null,                   // agent settings
                        null,                   // geographic ID
                        true,                   // valid
                        false);                 // current

        // Flagged current, but its host name is not this machine's; the deserialized list is
        // expected to ignore this flag.
        serverList.mockCreateServer(
                        "Server 3",             // resource name
                        13,                     // hash code
                        locationInfo,
                        true,                   // active
                        null,                   // tenant name
                        -1L,                    // tenant ID
                        "Current server before serialization",       // host name
                        null,                   // IP address
                        true,                   // can LoadTest agent run here
                        null,                   // can LoadTest manager run here
                        null,                   // group names
                        null,                   // unroutable addresses
                        null,                   // purposes
                        null,                   // location score adjustment
                        null,                   // max agents
                        null,                   // virtual NIC max level
                        null,                   // agent settings
                        null,                   // geographic ID
                        true,                   // valid
                        true);                  // current

        // Location 2
        
        locationInfo2 = serverList.mockCreateLocation(
                                        "Location 2",
                                        2,
                                        true,
                                        null,   // security key
                                        null,   // geo ID
                                        null,   // time zone
                                        null,   // city
                                        null,   // region
                                        null,   // region code
                                        null,   // country
                                        null,   // country code
                                        false,  // public
                                        null,   // tenant names
                                        null,   // image location
                                        null);  // groups

        serverList.mockAddLocation(locationInfo2);

        serverList.mockCreateServer(
                        "Server 1",             // resource name
                        21,                     // hash code
                        locationInfo2,
                        true,                   // active
                        null,                   // tenant name
                        -1L,                    // tenant ID
                        "Fake server 1",        // host name
                        null,                   // IP address
                        true,                   // can LoadTest agent run here
                        null,                   // can LoadTest manager run here
                        null,                   // group names
                        null,                   // unroutable addresses
                        null,                   // purposes
                        null,                   // location score adjustment
                        null,                   // max agents
                        null,                   // virtual NIC max level
                        null,                   // agent settings
                        null,                   // geographic ID
                        true,                   // valid
                        false);                 // current

        // The only server named after this machine, in location 2, with its current flag left
        // false.
        serverList.mockCreateServer(
                        "Server 2",             // resource name
                        22,                     // hash code
                        locationInfo2,
                        true,                   // active
                        null,                   // tenant name
                        -1L,                    // tenant ID
                        InetAddress.getLocalHost().getHostName(),        // host name
                        null,                   // IP address
                        true,                   // can LoadTest agent run here
                        null,                   // can LoadTest manager run here
                        null,                   // group names
                        null,                   // unroutable addresses
                        null,                   // purposes
                        null,                   // location score adjustment
                        null,                   // max agents
                        null,                   // virtual NIC max level
                        null,                   // agent settings
                        null,                   // geographic ID
                        true,                   // valid
                        false);                 // current

        serverList.mockCreateServer(
                        "Server 3",             // resource name
                        23,                     // hash code
                        locationInfo2,
                        true,                   // active
                        null,                   // tenant name
                        -1L,                    // tenant ID
                        "Fake server 3",        // host name
                        null,                   // IP address
                        true,                   // can LoadTest agent run here
                        null,                   // can LoadTest manager run here
                        null,                   // group names
                        null,                   // unroutable addresses
                        null,                   // purposes
                        null,                   // location score adjustment
                        null,                   // max agents
                        null,                   // virtual NIC max level
                        null,                   // agent settings
                        null,                   // geographic ID
                        true,                   // valid
                        false);                 // current

        // Location 3 - EMPTY

        locationInfo3 = serverList.mockCreateLocation(
                                        "Location 3",
                                        3,
                                        true,
                                        null,   // security key
                                        null,   // geo ID
                                        null,   // time zone
                                        null,   // city
                                        null,   // region
                                        null,   // region code
                                        null,   // country
                                        null,   // country code
                                        false,  // public
                                        null,   // tenant names
                                        null,   // image location
                                        null);  // groups

        serverList.mockAddLocation(locationInfo3);

        // Serialize the data.

        System.out.println("List before serialization\n\n" + serverList.toString(true));

        buffer = serverList.serialize();

        // The deserialized list should identify this host by its host name,
        // not by the server that was current before serialization.

        newServerList = ServerList.deserializeList(buffer, ServerList.ServerIdentityMatch.REQUIRED);
        System.out.println("List after serialization with REQUIRED\n\n" + newServerList.toString(true));
        assertEquals(serverList.toString(true), newServerList.toString(true));
        assertTrue(newServerList.isCurrentServerKnown());
        // 22 wins over 13: the receiving side picks the server whose host name matches this
        // machine.
        assertTrue(newServerList.isThisServer(22));

        newServerList = ServerList.deserializeList(buffer, ServerList.ServerIdentityMatch.OPTIONAL);
        System.out.println("List after serialization with OPTIONAL\n\n" + newServerList.toString(true));
        assertEquals(serverList.toString(true), newServerList.toString(true));
        assertTrue(newServerList.isCurrentServerKnown());
        // OPTIONAL behaves like REQUIRED whenever a match exists.
        assertTrue(newServerList.isThisServer(22));

        newServerList = ServerList.deserializeList(buffer, ServerList.ServerIdentityMatch.SUPPRESSED);
        System.out.println("List after serialization with SUPPRESSED\n\n" + newServerList.toString(true));
        assertEquals(serverList.toString(true), newServerList.toString(true));
        assertFalse(newServerList.isCurrentServerKnown());
        // With SUPPRESSED neither 13 nor 22 is current.
        assertFalse(newServerList.isThisServer(22));

        // Create a list in which no server has this host's name.

        serverList = MockServerList.createMockList();

        // Third list with the same layout, but no server carries this machine's host name while 13
        // is still flagged current.
        serverList.mockSetVersion(67890L);

        // Location 1

        locationInfo = serverList.mockCreateLocation(
                                        "Location 1",   // resource name
                                        1,              // hashcode
                                        true,           // active
                                        null,           // security key
                                        null,           // geo ID
                                        null,           // time zone name
                                        null,           // city
                                        null,           // region
                                        null,           // region code
                                        null,           // country name
                                        null,           // country code
                                        false,          // public
                                        null,           // tenant name list
                                        null,           // image location
                                        null);          // group names
        serverList.mockAddLocation(locationInfo);

        serverList.mockCreateServer(
                        "Server 1",             // resource name
                        11,                     // hash code
                        locationInfo,
                        true,                   // active
                        null,                   // tenant name
                        -1L,                    // tenant ID
                        "Fake server 1",        // host name
                        null,                   // IP address
                        true,                   // can LoadTest agent run here
                        null,                   // can LoadTest manager run here
                        null,                   // group names
                        null,                   // unroutable addresses
                        null,                   // purposes
                        null,                   // location score adjustment
                        null,                   // max agents
                        null,                   // virtual NIC max level
                        null,                   // agent settings
                        null,                   // geographic ID
                        true,                   // valid
                        false);                 // current

        serverList.mockCreateServer(
                        "Server 2",             // resource name
                        12,                     // hash code
                        locationInfo,
                        true,                   // active
                        null,                   // tenant name
                        -1L,                    // tenant ID
                        "Fake server 2",        // host name
                        null,                   // IP address
                        true,                   // can LoadTest agent run here
                        null,                   // can LoadTest manager run here
                        null,                   // group names
                        null,                   // unroutable addresses
                        null,                   // purposes
                        null,                   // location score adjustment
                        null,                   // max agents
                        null,                   // virtual NIC max level
                        null,                   // agent settings
                        null,                   // geographic ID
                        true,                   // valid
                        false);                 // current

        // Flagged current before serialization; the checks at the end show this flag does not make
        // it current afterwards.
        serverList.mockCreateServer(
                        "Server 3",             // resource name
                        13,                     // hash code
                        locationInfo,
                        true,                   // active
                        null,                   // tenant name
                        -1L,                    // tenant ID
                        "Current server before serialization",       // host name
                        null,                   // IP address
                        true,                   // can LoadTest agent run here
                        null,                   // can LoadTest manager run here
                        null,                   // group names
                        null,                   // unroutable addresses
                        null,                   // purposes
                        null,                   // location score adjustment
                        null,                   // max agents
                        null,                   // virtual NIC max level
                        null,                   // agent settings
                        null,                   // geographic ID
                        true,                   // valid
                        true);                  // current

        // Location 2

        locationInfo2 = serverList.mockCreateLocation(
                                        "Location 2",
                                        2,
                                        true,
                                        null,   // security key
                                        null,   // geo ID
                                        null,   // time zone
                                        null,   // city
                                        null,   // region
                                        null,   // region code
                                        null,   // country
                                        null,   // country code
                                        false,  // public
                                        null,   // tenant names
                                        null,   // image location
                                        null);  // groups

        serverList.mockAddLocation(locationInfo2);

        serverList.mockCreateServer(
                        "Server 1",             // resource name
                        21,                     // hash code
                        locationInfo2,
                        true,                   // active
                        null,                   // tenant name
                        -1L,                    // tenant ID
                        "Fake server 1",        // host name
                        null,                   // IP address
                        true,                   // can LoadTest agent run here
                        null,                   // can LoadTest manager run here
                        null,                   // group names
                        null,                   // unroutable addresses
                        null,                   // purposes
                        null,                   // location score adjustment
                        null,                   // max agents
                        null,                   // virtual NIC max level
                        null,                   // agent settings
                        null,                   // geographic ID
                        true,                   // valid
                        false);                 // current

        // "Fake server 2" now appears in both locations, like "Fake server 1".
        serverList.mockCreateServer(
                        "Server 2",             // resource name
                        22,                     // hash code
                        locationInfo2,
                        true,                   // active
                        null,                   // tenant name
                        -1L,                    // tenant ID
                        "Fake server 2",        // host name
                        null,                   // IP address
                        true,                   // can LoadTest agent run here
                        null,                   // can LoadTest manager run here
                        null,                   // group names
                        null,                   // unroutable addresses
                        null,                   // purposes
                        null,                   // location score adjustment
                        null,                   // max agents
                        null,                   // virtual NIC max level
                        null,                   // agent settings
                        null,                   // geographic ID
                        true,                   // valid
                        false);                 // current

        serverList.mockCreateServer(
                        "Server 3",             // resource name
                        23,                     // hash code
                        locationInfo2,
                        true,                   // active
                        null,                   // tenant name
                        -1L,                    // tenant ID
                        "Fake server 3",        // host name
                        null,                   // IP address
                        true,                   // can LoadTest agent run here
                        null,                   // can LoadTest manager run here
                        null,                   // group names
                        null,                   // unroutable addresses
                        null,                   // purposes
                        null,                   // location score adjustment
                        null,                   // max agents
                        null,                   // virtual NIC max level
                        null,                   // agent settings
                        null,                   // geographic ID
                        true,                   // valid
                        false);                 // current

        // Location 3 - EMPTY

        locationInfo3 = serverList.mockCreateLocation(
                                        "Location 3",
                                        3,
                                        true,
                                        null,   // security key
                                        null,   // geo ID
                                        null,   // time zone
                                        null,   // city
                                        null,   // region
                                        null,   // region code
                                        null,   // country
                                        null,   // country code
                                        false,  // public
                                        null,   // tenant names
                                        null,   // image location
                                        null);  // groups

        serverList.mockAddLocation(locationInfo3);

        // Serialize the data.

        System.out.println("List before serialization\n\n" + serverList.toString(true));

        buffer = serverList.serialize();

        // This time, we deserialize the list with REQUIRED, which fails because this
        // host isn't in the list.

        try {
            // With no server matching this machine, REQUIRED is expected to throw
            // ServerListException instead of returning a list.
            newServerList = ServerList.deserializeList(buffer, ServerList.ServerIdentityMatch.REQUIRED);
            // fail throws an AssertionFailedError, which the catch below does not intercept, so a
            // returned list fails the test.
            fail("Didn't get expected exception");
        } catch (ServerListException exception) {
            // Only the message ID "ServerList.ServerNoMatch" passes; any other ID fails the test,
            // and exceptions of other types propagate out of the method and fail it too.
            if (exception.getMessageID().equals("ServerList.ServerNoMatch")) {
                System.out.println("Got expected exception: ServerList.ServerNoMatch");
            } else {
                fail("Didn't get expected exception: ServerList.ServerNoMatch");
            }
        }

        // OPTIONAL tolerates the lack of a match and still returns the full list.
        newServerList = ServerList.deserializeList(buffer, ServerList.ServerIdentityMatch.OPTIONAL);
        System.out.println("List after serialization with OPTIONAL\n\n" + newServerList.toString(true));
        assertEquals(serverList.toString(true), newServerList.toString(true));
        // No server matched this machine's host name, so no current server is known.
        assertFalse(newServerList.isCurrentServerKnown());
        // 13 was flagged current before serialization yet is not this server afterwards, so the
        // flag is not carried over as identity.
        assertFalse(newServerList.isThisServer(13));

        newServerList = ServerList.deserializeList(buffer, ServerList.ServerIdentityMatch.SUPPRESSED);
        System.out.println("List after serialization with SUPPRESSED\n\n" + newServerList.toString(true));
        assertEquals(serverList.toString(true), newServerList.toString(true));
        // SUPPRESSED gives the same result here as OPTIONAL, since there was no match to suppress.
        assertFalse(newServerList.isCurrentServerKnown());
        assertFalse(newServerList.isThisServer(13));
    }
}
