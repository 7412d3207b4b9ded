package com.dalnonex.common.serverlist.utest;

import com.dalnonex.common.serverlist.LocationInfo;
import com.dalnonex.common.serverlist.MockServerList;
import com.dalnonex.common.serverlist.ServerList;
import com.dalnonex.common.serverlist.ServerList.RepoAccessInfo;
import com.dalnonex.common.serverlist.ServiceType;

import junit.framework.TestCase;

/**
 * Test Repository access configuration.
 */
public class RepoAccess extends TestCase
{
    // Scenario: Client is on Server1A in Location 1
    // Expected Results: Repo info for Server1A is retrieved.
    public void test_RepoAccess1A() throws Throwable
    {
        MockServerList list = createInsideUrlServerList();
        // This repeats the client the fixture already set, so the scenario does not depend on the
        // fixture's last line. Any call to getThisLocation or getThisServer must come after this
        // line to reflect the chosen client.
        list.mockSetThisServer("Location1", "Server1A");
        // Every test expects null user name and password, so these cases only distinguish URLs. In
        // this call the target location is Location1, where Server1A hosts the repository, so
        // Server1A's inside URL is expected.
        RepoAccessInfo actual = list.determineRepoAccessForRemoteServer(list.getThisLocation(), null, null, null, null);
        assertRepoAccessInfo(actual, list.createRepoAccessInfo("Server1A Repo inside URL", null, null));
    }

    // Scenario: Client is on Server1A in Location 1
    public void test_RepoAccess1B() throws Throwable
    {
        MockServerList list = createInsideUrlServerList();
        list.mockSetThisServer("Location1", "Server1A");
        RepoAccessInfo actual = list.determineRepoAccessForRemoteServer(list.getLocationByName("Location2"), null, null, null, null);
        // Location2 has no repository service. In this fixture Server1A's repository service has
        // no outside URL. So a target in Location2 is expected to get Location 1's repository URL.
        // Compare 2B: the same call against a fixture where Server1A has an outside URL expects
        // that outside URL instead, so the server's outside URL is preferred over the location's
        // URL.
        assertRepoAccessInfo(actual, list.createRepoAccessInfo("Location 1 Repo URL", null, null));
    }

    // Scenario: Client is on Server1A in Location 1
    public void test_RepoAccess1C() throws Throwable
    {
        MockServerList list = createInsideUrlServerList();
        list.mockSetThisServer("Location1", "Server1A");
        RepoAccessInfo actual = list.determineRepoAccessForRemoteServer(list.getThisLocation(), list.getThisServer(), null, null, null);
        // Expected result when the target server is Server1A itself, the only server that hosts a
        // repository: URL, user name and password are all null. Compare 1M, where the target is
        // the client's own server but not the repository host and a URL is expected. So the null
        // result depends on the target being Server1A, not on the target being the client.
        assertRepoAccessInfo(actual, list.createRepoAccessInfo(null, null, null));
    }

    // Scenario: Client is on Server1A in Location 1
    // Expected Results: Repo info for Server1A is retrieved.
    public void test_RepoAccess1D() throws Throwable
    {
        MockServerList list = createInsideUrlServerList();
        list.mockSetThisServer("Location1", "Server1A");
        LocationInfo location1 = list.getThisLocation();
        RepoAccessInfo actual = list.determineRepoAccessForRemoteServer(location1,
            list.getServerByName(location1.getName(), "Server1B"), null, null, null);
        // Server1B shares Server1A's location, so the result matches 1A, where no server was
        // given.
        assertRepoAccessInfo(actual, list.createRepoAccessInfo("Server1A Repo inside URL", null, null));
    }

    // Scenario: Client is on Server1A in Location 1
    public void test_RepoAccess1E() throws Throwable
    {
        MockServerList list = createInsideUrlServerList();
        list.mockSetThisServer("Location1", "Server1A");
        LocationInfo location2 = list.getLocationByName("Location2");
        RepoAccessInfo actual = list.determineRepoAccessForRemoteServer(location2,
            list.getServerByName(location2.getName(), "Server2B"), null, null, null);
        // A server in Location2 is expected to get the same result as the bare Location2 target in
        // 1B.
        assertRepoAccessInfo(actual, list.createRepoAccessInfo("Location 1 Repo URL", null, null));
    }

    // Scenario: Client is on Server1A in Location 1
    // Repo: Server1A Repo inside URL
    // Expected Results: Repo info for Server1A is retrieved.
    public void test_RepoAccess1F() throws Throwable
    {
        MockServerList list = createInsideUrlServerList();
        list.mockSetThisServer("Location1", "Server1A");
        // From here through 1J, the third argument carries a repository URL, while A to E passed
        // null. Each expected result equals its counterpart in A to E, so these tests expect that
        // argument not to change the outcome. The same holds in the 2 and 3 series.
        RepoAccessInfo actual = list.determineRepoAccessForRemoteServer(list.getThisLocation(), null, "Server1A Repo inside URL", null, null);
        assertRepoAccessInfo(actual, list.createRepoAccessInfo("Server1A Repo inside URL", null, null));
    }

    // Scenario: Client is on Server1A in Location 1
    // Expected Results: Repo info for Location 1 is retrieved.
    public void test_RepoAccess1G() throws Throwable
    {
        MockServerList list = createInsideUrlServerList();
        list.mockSetThisServer("Location1", "Server1A");
        // Passing Server1A's inside URL does not keep the result inside. The target is in
        // Location2, so Location 1's URL is expected, exactly as in 1B.
        RepoAccessInfo actual = list.determineRepoAccessForRemoteServer(list.getLocationByName("Location2"), null,
            "Server1A Repo inside URL", null, null);
        assertRepoAccessInfo(actual, list.createRepoAccessInfo("Location 1 Repo URL", null, null));
    }

    // Scenario: Client is on Server1A in Location 1
    public void test_RepoAccess1H() throws Throwable
    {
        MockServerList list = createInsideUrlServerList();
        list.mockSetThisServer("Location1", "Server1A");
        RepoAccessInfo actual = list.determineRepoAccessForRemoteServer(list.getThisLocation(), list.getThisServer(),
            "Server1A Repo inside URL", null, null);
        // The passed URL does not prevent the null result when the target is Server1A itself.
        assertRepoAccessInfo(actual, list.createRepoAccessInfo(null, null, null));
    }

    // Scenario: Client is on Server1A in Location 1
    // Expected Results: Repo info for Server1A is retrieved.
    public void test_RepoAccess1I() throws Throwable
    {
        MockServerList list = createInsideUrlServerList();
        list.mockSetThisServer("Location1", "Server1A");
        LocationInfo location1 = list.getThisLocation();
        RepoAccessInfo actual = list.determineRepoAccessForRemoteServer(location1,
            list.getServerByName(location1.getName(), "Server1B"), "Server1A Repo inside URL", null, null);
        assertRepoAccessInfo(actual, list.createRepoAccessInfo("Server1A Repo inside URL", null, null));
    }

    // Scenario: Client is on Server1A in Location 1
    // Expected Results: Repo info for Location 1 is retrieved.
    public void test_RepoAccess1J() throws Throwable
    {
        MockServerList list = createInsideUrlServerList();
        list.mockSetThisServer("Location1", "Server1A");
        LocationInfo location2 = list.getLocationByName("Location2");
        RepoAccessInfo actual = list.determineRepoAccessForRemoteServer(location2,
            list.getServerByName(location2.getName(), "Server2B"), "Server1A Repo inside URL", null, null);
        assertRepoAccessInfo(actual, list.createRepoAccessInfo("Location 1 Repo URL", null, null));
    }

    // Scenario: Client is on Server1C in Location 1
    // Repo: Server1A Repo inside URL
    // Expected Results: Repo info for Server1A is retrieved.
    public void test_RepoAccess1K() throws Throwable
    {
        MockServerList list = createInsideUrlServerList();
        // Switches the client to Server1C, which has no repository. Results for K to O match F to
        // J, except 1M, whose target follows the client.
        list.mockSetThisServer("Location1", "Server1C");
        RepoAccessInfo actual = list.determineRepoAccessForRemoteServer(list.getThisLocation(), null, "Server1A Repo inside URL", null, null);
        assertRepoAccessInfo(actual, list.createRepoAccessInfo("Server1A Repo inside URL", null, null));
    }

    // Scenario: Client is on Server1C in Location 1
    // Expected Results: Repo info for Location 1 is retrieved.
    public void test_RepoAccess1L() throws Throwable
    {
        MockServerList list = createInsideUrlServerList();
        list.mockSetThisServer("Location1", "Server1C");
        RepoAccessInfo actual = list.determineRepoAccessForRemoteServer(list.getLocationByName("Location2"), null, "Server1A Repo inside URL",
            null, null);
        assertRepoAccessInfo(actual, list.createRepoAccessInfo("Location 1 Repo URL", null, null));
    }

    // Scenario: Client is on Server1C in Location 1
    // Expected Results: Repo info for Server1A is retrieved.
    public void test_RepoAccess1M() throws Throwable
    {
        MockServerList list = createInsideUrlServerList();
        list.mockSetThisServer("Location1", "Server1C");
        RepoAccessInfo actual = list.determineRepoAccessForRemoteServer(list.getThisLocation(), list.getThisServer(),
            "Server1A Repo inside URL", null, null);
        // The client is Server1C, and getThisServer is read after mockSetThisServer, so it returns
        // Server1C, not the repository host. That is why an inside URL is expected here while 1H,
        // with Server1A as client and target, expects null. Reading getThisServer before the
        // client was switched would target Server1A and this expectation would no longer hold.
        assertRepoAccessInfo(actual, list.createRepoAccessInfo("Server1A Repo inside URL", null, null));
    }

    // Scenario: Client is on Server1C in Location 1
    // Expected Results: Repo info for Server1A is retrieved.
    public void test_RepoAccess1N() throws Throwable
    {
        MockServerList list = createInsideUrlServerList();
        list.mockSetThisServer("Location1", "Server1C");
        LocationInfo location1 = list.getThisLocation();
        RepoAccessInfo actual = list.determineRepoAccessForRemoteServer(location1,
            list.getServerByName(location1.getName(), "Server1B"), "Server1A Repo inside URL", null, null);
        assertRepoAccessInfo(actual, list.createRepoAccessInfo("Server1A Repo inside URL", null, null));
    }

    // Scenario: Client is on Server1C in Location 1
    public void test_RepoAccess1O() throws Throwable
    {
        MockServerList list = createInsideUrlServerList();
        list.mockSetThisServer("Location1", "Server1C");
        LocationInfo location2 = list.getLocationByName("Location2");
        RepoAccessInfo actual = list.determineRepoAccessForRemoteServer(location2,
            list.getServerByName(location2.getName(), "Server2B"), "Server1A Repo inside URL", null, null);
        assertRepoAccessInfo(actual, list.createRepoAccessInfo("Location 1 Repo URL", null, null));
    }

    // Scenario: Client is on Server2A in Location 2
    // Repo: Location 1 Repo URL
    // Expected Results: Repo info for Location 1 is retrieved.
    public void test_RepoAccess1P() throws Throwable
    {
        MockServerList list = createInsideUrlServerList();
        // The client moves to Location2, so getThisLocation on the next line returns Location2
        // rather than Location1.
        list.mockSetThisServer("Location2", "Server2A");
        // The client is now in Location2 and the target is the client's own location. Location 1's
        // URL is still expected, the same as 1B, where the client was in Location1 and the target
        // was Location2. So the expected URL depends on where the target is relative to Server1A's
        // location, not on whether the target is "this" location.
        RepoAccessInfo actual = list.determineRepoAccessForRemoteServer(list.getThisLocation(), null, "Location 1 Repo URL", null, null);
        assertRepoAccessInfo(actual, list.createRepoAccessInfo("Location 1 Repo URL", null, null));
    }

    // Scenario: Client is on Server2A in Location 2
    public void test_RepoAccess1Q() throws Throwable
    {
        MockServerList list = createInsideUrlServerList();
        list.mockSetThisServer("Location2", "Server2A");
        RepoAccessInfo actual = list.determineRepoAccessForRemoteServer(list.getLocationByName("Location1"), null, "Location 1 Repo URL", null,
            null);
        // This mirrors 1P: the client is in Location2 but the target is Location1, where the
        // repository server lives. So Server1A's inside URL is expected, the same as a client
        // inside Location1 would get.
        assertRepoAccessInfo(actual, list.createRepoAccessInfo("Server1A Repo inside URL", null, null));
    }

    // Scenario: Client is on Server2A in Location 2
    public void test_RepoAccess1R() throws Throwable
    {
        MockServerList list = createInsideUrlServerList();
        list.mockSetThisServer("Location2", "Server2A");
        RepoAccessInfo actual = list.determineRepoAccessForRemoteServer(list.getThisLocation(), list.getThisServer(), "Location 1 Repo URL",
            null, null);
        // The target is the client's own server, Server2A. It does not host the repository, so a
        // URL is expected rather than the null of 1C.
        assertRepoAccessInfo(actual, list.createRepoAccessInfo("Location 1 Repo URL", null, null));
    }

    // Scenario: Client is on Server2A in Location 2
    public void test_RepoAccess1S() throws Throwable
    {
        MockServerList list = createInsideUrlServerList();
        list.mockSetThisServer("Location2", "Server2A");
        LocationInfo location2 = list.getThisLocation();
        RepoAccessInfo actual = list.determineRepoAccessForRemoteServer(location2,
            list.getServerByName(location2.getName(), "Server2B"), "Location 1 Repo URL", null, null);
        assertRepoAccessInfo(actual, list.createRepoAccessInfo("Location 1 Repo URL", null, null));
    }

    // Scenario: Client is on Server2A in Location 2
    // Expected Results: Repo info for Server1A is retrieved.
    public void test_RepoAccess1T() throws Throwable
    {
        MockServerList list = createInsideUrlServerList();
        list.mockSetThisServer("Location2", "Server2A");
        LocationInfo location1 = list.getLocationByName("Location1");
        RepoAccessInfo actual = list.determineRepoAccessForRemoteServer(location1,
            list.getServerByName(location1.getName(), "Server1B"), "Location 1 Repo URL", null, null);
        // Server1B is in the repository's location, so the inside URL is expected even though the
        // client is in Location2.
        assertRepoAccessInfo(actual, list.createRepoAccessInfo("Server1A Repo inside URL", null, null));
    }

    // Scenario: Client is on Server2A in Location 2
    public void test_RepoAccess1U() throws Throwable
    {
        MockServerList list = createInsideUrlServerList();
        list.mockSetThisServer("Location2", "Server2A");
        LocationInfo location1 = list.getLocationByName("Location1");
        RepoAccessInfo actual = list.determineRepoAccessForRemoteServer(location1,
            list.getServerByName(location1.getName(), "Server1A"), "Location 1 Repo URL", null, null);
        // A target of Server1A yields null even when the client is in another location and a URL
        // is passed as the third argument. Asking for repository access for the repository host
        // itself never produces a URL in these tests.
        assertRepoAccessInfo(actual, list.createRepoAccessInfo(null, null, null));
    }

    // Scenario: Client is on Server1A in Location 1
    // Expected Results: Repo info for Server1A is retrieved.
    public void test_RepoAccess2A() throws Throwable
    {
        // Same call as 1A. Outside URLs exist in this fixture, but a target in Server1A's own
        // location still expects the inside URL.
        MockServerList list = createOutsideUrlServerList();
        list.mockSetThisServer("Location1", "Server1A");
        RepoAccessInfo actual = list.determineRepoAccessForRemoteServer(list.getThisLocation(), null, null, null, null);
        assertRepoAccessInfo(actual, list.createRepoAccessInfo("Server1A Repo inside URL", null, null));
    }

    // Scenario: Client is on Server1A in Location 1
    // Expected Results: Repo info for Server1A is retrieved.
    public void test_RepoAccess2B() throws Throwable
    {
        MockServerList list = createOutsideUrlServerList();
        list.mockSetThisServer("Location1", "Server1A");
        RepoAccessInfo actual = list.determineRepoAccessForRemoteServer(list.getLocationByName("Location2"), null, null, null, null);
        // In this fixture Server1A's repository service has an outside URL. For a target in
        // Location2, that outside URL is expected rather than "Location 1 Repo URL", even though
        // Location1 still defines its own repository URL.
        assertRepoAccessInfo(actual, list.createRepoAccessInfo("Server1A Repo outside URL", null, null));
    }

    // Scenario: Client is on Server1A in Location 1
    public void test_RepoAccess2C() throws Throwable
    {
        MockServerList list = createOutsideUrlServerList();
        list.mockSetThisServer("Location1", "Server1A");
        RepoAccessInfo actual = list.determineRepoAccessForRemoteServer(list.getThisLocation(), list.getThisServer(), null, null, null);
        // The repository host as target yields null here too, whether or not outside URLs are
        // configured.
        assertRepoAccessInfo(actual, list.createRepoAccessInfo(null, null, null));
    }

    // Scenario: Client is on Server1A in Location 1
    // Expected Results: Repo info for Server1A is retrieved.
    public void test_RepoAccess2D() throws Throwable
    {
        MockServerList list = createOutsideUrlServerList();
        list.mockSetThisServer("Location1", "Server1A");
        LocationInfo location1 = list.getThisLocation();
        RepoAccessInfo actual = list.determineRepoAccessForRemoteServer(location1,
            list.getServerByName(location1.getName(), "Server1B"), null, null, null);
        assertRepoAccessInfo(actual, list.createRepoAccessInfo("Server1A Repo inside URL", null, null));
    }

    // Scenario: Client is on Server1A in Location 1
    // Expected Results: Repo info for Server1A is retrieved.
    public void test_RepoAccess2E() throws Throwable
    {
        MockServerList list = createOutsideUrlServerList();
        list.mockSetThisServer("Location1", "Server1A");
        LocationInfo location2 = list.getLocationByName("Location2");
        RepoAccessInfo actual = list.determineRepoAccessForRemoteServer(location2,
            list.getServerByName(location2.getName(), "Server2B"), null, null, null);
        assertRepoAccessInfo(actual, list.createRepoAccessInfo("Server1A Repo outside URL", null, null));
    }

    // Scenario: Client is on Server1A in Location 1
    // Repo: Server1A Repo inside URL
    // Expected Results: Repo info for Server1A is retrieved.
    public void test_RepoAccess2F() throws Throwable
    {
        MockServerList list = createOutsideUrlServerList();
        list.mockSetThisServer("Location1", "Server1A");
        RepoAccessInfo actual = list.determineRepoAccessForRemoteServer(list.getThisLocation(), null, "Server1A Repo inside URL", null, null);
        assertRepoAccessInfo(actual, list.createRepoAccessInfo("Server1A Repo inside URL", null, null));
    }

    // Scenario: Client is on Server1A in Location 1
    public void test_RepoAccess2G() throws Throwable
    {
        MockServerList list = createOutsideUrlServerList();
        list.mockSetThisServer("Location1", "Server1A");
        RepoAccessInfo actual = list.determineRepoAccessForRemoteServer(list.getLocationByName("Location2"), null, "Server1A Repo inside URL",
            null, null);
        // Passing the inside URL does not stop the outside URL from being chosen for a target in
        // another location.
        assertRepoAccessInfo(actual, list.createRepoAccessInfo("Server1A Repo outside URL", null, null));
    }

    // Scenario: Client is on Server1A in Location 1
    public void test_RepoAccess2H() throws Throwable
    {
        MockServerList list = createOutsideUrlServerList();
        list.mockSetThisServer("Location1", "Server1A");
        RepoAccessInfo actual = list.determineRepoAccessForRemoteServer(list.getThisLocation(), list.getThisServer(), "Server1A Repo inside URL",
            null, null);
        assertRepoAccessInfo(actual, list.createRepoAccessInfo(null, null, null));
    }

    // Scenario: Client is on Server1A in Location 1
    // Expected Results: Repo info for Server1A is retrieved.
    public void test_RepoAccess2I() throws Throwable
    {
        MockServerList list = createOutsideUrlServerList();
        list.mockSetThisServer("Location1", "Server1A");
        LocationInfo location1 = list.getThisLocation();
        RepoAccessInfo actual = list.determineRepoAccessForRemoteServer(location1,
            list.getServerByName(location1.getName(), "Server1B"), "Server1A Repo inside URL", null, null);
        assertRepoAccessInfo(actual, list.createRepoAccessInfo("Server1A Repo inside URL", null, null));
    }

    // Scenario: Client is on Server1A in Location 1
    public void test_RepoAccess2J() throws Throwable
    {
        MockServerList list = createOutsideUrlServerList();
        list.mockSetThisServer("Location1", "Server1A");
        LocationInfo location2 = list.getLocationByName("Location2");
        RepoAccessInfo actual = list.determineRepoAccessForRemoteServer(location2,
            list.getServerByName(location2.getName(), "Server2B"), "Server1A Repo inside URL", null, null);
        assertRepoAccessInfo(actual, list.createRepoAccessInfo("Server1A Repo outside URL", null, null));
    }

    // Scenario: Client is on Server1C in Location 1
    // Repo: Server1A Repo inside URL
    // Expected Results: Repo info for Server1A is retrieved.
    public void test_RepoAccess2K() throws Throwable
    {
        MockServerList list = createOutsideUrlServerList();
        list.mockSetThisServer("Location1", "Server1C");
        RepoAccessInfo actual = list.determineRepoAccessForRemoteServer(list.getThisLocation(), null, "Server1A Repo inside URL", null, null);
        assertRepoAccessInfo(actual, list.createRepoAccessInfo("Server1A Repo inside URL", null, null));
    }

    // Scenario: Client is on Server1C in Location 1
    public void test_RepoAccess2L() throws Throwable
    {
        MockServerList list = createOutsideUrlServerList();
        list.mockSetThisServer("Location1", "Server1C");
        RepoAccessInfo actual = list.determineRepoAccessForRemoteServer(list.getLocationByName("Location2"), null, "Server1A Repo inside URL",
            null, null);
        assertRepoAccessInfo(actual, list.createRepoAccessInfo("Server1A Repo outside URL", null, null));
    }

    // Scenario: Client is on Server1C in Location 1
    // Expected Results: Repo info for Server1A is retrieved.
    public void test_RepoAccess2M() throws Throwable
    {
        MockServerList list = createOutsideUrlServerList();
        list.mockSetThisServer("Location1", "Server1C");
        RepoAccessInfo actual = list.determineRepoAccessForRemoteServer(list.getThisLocation(), list.getThisServer(), "Server1A Repo inside URL",
            null, null);
        assertRepoAccessInfo(actual, list.createRepoAccessInfo("Server1A Repo inside URL", null, null));
    }

    // Scenario: Client is on Server1C in Location 1
    // Expected Results: Repo info for Server1A is retrieved.
    public void test_RepoAccess2N() throws Throwable
    {
        MockServerList list = createOutsideUrlServerList();
        list.mockSetThisServer("Location1", "Server1C");
        LocationInfo location1 = list.getThisLocation();
        RepoAccessInfo actual = list.determineRepoAccessForRemoteServer(location1,
            list.getServerByName(location1.getName(), "Server1B"), "Server1A Repo inside URL", null, null);
        assertRepoAccessInfo(actual, list.createRepoAccessInfo("Server1A Repo inside URL", null, null));
    }

    // Scenario: Client is on Server1C in Location 1
    public void test_RepoAccess2O() throws Throwable
    {
        MockServerList list = createOutsideUrlServerList();
        list.mockSetThisServer("Location1", "Server1C");
        LocationInfo location2 = list.getLocationByName("Location2");
        RepoAccessInfo actual = list.determineRepoAccessForRemoteServer(location2,
            list.getServerByName(location2.getName(), "Server2B"), "Server1A Repo inside URL", null, null);
        assertRepoAccessInfo(actual, list.createRepoAccessInfo("Server1A Repo outside URL", null, null));
    }

    // Scenario: Client is on Server2A in Location 2
    // Repo: Location 1 Repo URL
    public void test_RepoAccess2P() throws Throwable
    {
        MockServerList list = createOutsideUrlServerList();
        list.mockSetThisServer("Location2", "Server2A");
        RepoAccessInfo actual = list.determineRepoAccessForRemoteServer(list.getThisLocation(), null, "Location 1 Repo URL", null, null);
        // The client is in Location2 and "Location 1 Repo URL" is passed as the third argument,
        // yet Server1A's outside URL is expected. The passed value is not echoed back, and the
        // server's outside URL still wins over the location URL.
        assertRepoAccessInfo(actual, list.createRepoAccessInfo("Server1A Repo outside URL", null, null));
    }

    // Scenario: Client is on Server2A in Location 2
    public void test_RepoAccess2Q() throws Throwable
    {
        MockServerList list = createOutsideUrlServerList();
        list.mockSetThisServer("Location2", "Server2A");
        RepoAccessInfo actual = list.determineRepoAccessForRemoteServer(list.getLocationByName("Location1"), null, "Location 1 Repo URL", null,
            null);
        // A target in Location1 expects the inside URL, though the client in Location2 passed the
        // location URL.
        assertRepoAccessInfo(actual, list.createRepoAccessInfo("Server1A Repo inside URL", null, null));
    }

    // Scenario: Client is on Server2A in Location 2
    public void test_RepoAccess2R() throws Throwable
    {
        MockServerList list = createOutsideUrlServerList();
        list.mockSetThisServer("Location2", "Server2A");
        RepoAccessInfo actual = list.determineRepoAccessForRemoteServer(list.getThisLocation(), list.getThisServer(), "Location 1 Repo URL",
            null, null);
        // Server2A is the client and the target. It is not the repository host, so the outside URL
        // is expected rather than null.
        assertRepoAccessInfo(actual, list.createRepoAccessInfo("Server1A Repo outside URL", null, null));
    }

    // Scenario: Client is on Server2A in Location 2
    public void test_RepoAccess2S() throws Throwable
    {
        MockServerList list = createOutsideUrlServerList();
        list.mockSetThisServer("Location2", "Server2A");
        LocationInfo location2 = list.getThisLocation();
        RepoAccessInfo actual = list.determineRepoAccessForRemoteServer(location2,
            list.getServerByName(location2.getName(), "Server2B"), "Location 1 Repo URL", null, null);
        assertRepoAccessInfo(actual, list.createRepoAccessInfo("Server1A Repo outside URL", null, null));
    }

    // Scenario: Client is on Server2A in Location 2
    // Expected Results: Repo info for Server1A is retrieved.
    public void test_RepoAccess2T() throws Throwable
    {
        MockServerList list = createOutsideUrlServerList();
        list.mockSetThisServer("Location2", "Server2A");
        LocationInfo location1 = list.getLocationByName("Location1");
        RepoAccessInfo actual = list.determineRepoAccessForRemoteServer(location1,
            list.getServerByName(location1.getName(), "Server1B"), "Location 1 Repo URL", null, null);
        assertRepoAccessInfo(actual, list.createRepoAccessInfo("Server1A Repo inside URL", null, null));
    }

    // Scenario: Client is on Server2A in Location 2
    public void test_RepoAccess2U() throws Throwable
    {
        MockServerList list = createOutsideUrlServerList();
        list.mockSetThisServer("Location2", "Server2A");
        LocationInfo location1 = list.getLocationByName("Location1");
        RepoAccessInfo actual = list.determineRepoAccessForRemoteServer(location1,
            list.getServerByName(location1.getName(), "Server1A"), "Location 1 Repo URL", null, null);
        assertRepoAccessInfo(actual, list.createRepoAccessInfo(null, null, null));
    }

    // Scenario: Client is on Server1A in Location 1
    // Expected Results: Repo info for Server1A is retrieved.
    public void test_RepoAccess3A() throws Throwable
    {
        // The inside URL for a same-location target comes from Server1A alone; no location URL is
        // present.
        MockServerList list = createServerListWithoutLocationUrls();
        list.mockSetThisServer("Location1", "Server1A");
        RepoAccessInfo actual = list.determineRepoAccessForRemoteServer(list.getThisLocation(), null, null, null, null);
        assertRepoAccessInfo(actual, list.createRepoAccessInfo("Server1A Repo inside URL", null, null));
    }

    // Scenario: Client is on Server1A in Location 1
    // Expected Results: Repo info for Server1A is retrieved.
    public void test_RepoAccess3B() throws Throwable
    {
        MockServerList list = createServerListWithoutLocationUrls();
        list.mockSetThisServer("Location1", "Server1A");
        RepoAccessInfo actual = list.determineRepoAccessForRemoteServer(list.getLocationByName("Location2"), null, null, null, null);
        // No location defines a repository URL in this fixture. The outside URL is still expected
        // for a target in Location2, so that result does not depend on any location-level value.
        assertRepoAccessInfo(actual, list.createRepoAccessInfo("Server1A Repo outside URL", null, null));
    }

    // Scenario: Client is on Server1A in Location 1
    public void test_RepoAccess3C() throws Throwable
    {
        MockServerList list = createServerListWithoutLocationUrls();
        list.mockSetThisServer("Location1", "Server1A");
        RepoAccessInfo actual = list.determineRepoAccessForRemoteServer(list.getThisLocation(), list.getThisServer(), null, null, null);
        assertRepoAccessInfo(actual, list.createRepoAccessInfo(null, null, null));
    }

    // Scenario: Client is on Server1A in Location 1
    // Expected Results: Repo info for Server1A is retrieved.
    public void test_RepoAccess3D() throws Throwable
    {
        MockServerList list = createServerListWithoutLocationUrls();
        list.mockSetThisServer("Location1", "Server1A");
        LocationInfo location1 = list.getThisLocation();
        RepoAccessInfo actual = list.determineRepoAccessForRemoteServer(location1,
            list.getServerByName(location1.getName(), "Server1B"), null, null, null);
        assertRepoAccessInfo(actual, list.createRepoAccessInfo("Server1A Repo inside URL", null, null));
    }

    // Scenario: Client is on Server1A in Location 1
    // Expected Results: Repo info for Server1A is retrieved.
    public void test_RepoAccess3E() throws Throwable
    {
        MockServerList list = createServerListWithoutLocationUrls();
        list.mockSetThisServer("Location1", "Server1A");
        LocationInfo location2 = list.getLocationByName("Location2");
        RepoAccessInfo actual = list.determineRepoAccessForRemoteServer(location2,
            list.getServerByName(location2.getName(), "Server2B"), null, null, null);
        assertRepoAccessInfo(actual, list.createRepoAccessInfo("Server1A Repo outside URL", null, null));
    }

    // Scenario: Client is on Server1A in Location 1
    // Repo: Server1A Repo inside URL
    // Expected Results: Repo info for Server1A is retrieved.
    public void test_RepoAccess3F() throws Throwable
    {
        MockServerList list = createServerListWithoutLocationUrls();
        list.mockSetThisServer("Location1", "Server1A");
        RepoAccessInfo actual = list.determineRepoAccessForRemoteServer(list.getThisLocation(), null, "Server1A Repo inside URL", null, null);
        assertRepoAccessInfo(actual, list.createRepoAccessInfo("Server1A Repo inside URL", null, null));
    }

    // Scenario: Client is on Server1A in Location 1
    public void test_RepoAccess3G() throws Throwable
    {
        MockServerList list = createServerListWithoutLocationUrls();
        list.mockSetThisServer("Location1", "Server1A");
        RepoAccessInfo actual = list.determineRepoAccessForRemoteServer(list.getLocationByName("Location2"), null, "Server1A Repo inside URL",
            null, null);
        assertRepoAccessInfo(actual, list.createRepoAccessInfo("Server1A Repo outside URL", null, null));
    }

    // Scenario: Client is on Server1A in Location 1
    public void test_RepoAccess3H() throws Throwable
    {
        MockServerList list = createServerListWithoutLocationUrls();
        list.mockSetThisServer("Location1", "Server1A");
        RepoAccessInfo actual = list.determineRepoAccessForRemoteServer(list.getThisLocation(), list.getThisServer(), "Server1A Repo inside URL",
            null, null);
        assertRepoAccessInfo(actual, list.createRepoAccessInfo(null, null, null));
    }

    // Scenario: Client is on Server1A in Location 1
    // Expected Results: Repo info for Server1A is retrieved.
    public void test_RepoAccess3I() throws Throwable
    {
        MockServerList list = createServerListWithoutLocationUrls();
        list.mockSetThisServer("Location1", "Server1A");
        LocationInfo location1 = list.getThisLocation();
        RepoAccessInfo actual = list.determineRepoAccessForRemoteServer(location1,
            list.getServerByName(location1.getName(), "Server1B"), "Server1A Repo inside URL", null, null);
        assertRepoAccessInfo(actual, list.createRepoAccessInfo("Server1A Repo inside URL", null, null));
    }

    // Scenario: Client is on Server1A in Location 1
    public void test_RepoAccess3J() throws Throwable
    {
        MockServerList list = createServerListWithoutLocationUrls();
        list.mockSetThisServer("Location1", "Server1A");
        LocationInfo location2 = list.getLocationByName("Location2");
        RepoAccessInfo actual = list.determineRepoAccessForRemoteServer(location2,
            list.getServerByName(location2.getName(), "Server2B"), "Server1A Repo inside URL", null, null);
        assertRepoAccessInfo(actual, list.createRepoAccessInfo("Server1A Repo outside URL", null, null));
    }

    // Scenario: Client is on Server1C in Location 1
    // Repo: Server1A Repo inside URL
    // Expected Results: Repo info for Server1A is retrieved.
    public void test_RepoAccess3K() throws Throwable
    {
        MockServerList list = createServerListWithoutLocationUrls();
        list.mockSetThisServer("Location1", "Server1C");
        RepoAccessInfo actual = list.determineRepoAccessForRemoteServer(list.getThisLocation(), null, "Server1A Repo inside URL", null, null);
        assertRepoAccessInfo(actual, list.createRepoAccessInfo("Server1A Repo inside URL", null, null));
    }

    // Scenario: Client is on Server1C in Location 1
    public void test_RepoAccess3L() throws Throwable
    {
        MockServerList list = createServerListWithoutLocationUrls();
        list.mockSetThisServer("Location1", "Server1C");
        RepoAccessInfo actual = list.determineRepoAccessForRemoteServer(list.getLocationByName("Location2"), null, "Server1A Repo inside URL",
            null, null);
        assertRepoAccessInfo(actual, list.createRepoAccessInfo("Server1A Repo outside URL", null, null));
    }

    // Scenario: Client is on Server1C in Location 1
    // Expected Results: Repo info for Server1A is retrieved.
    public void test_RepoAccess3M() throws Throwable
    {
        MockServerList list = createServerListWithoutLocationUrls();
        list.mockSetThisServer("Location1", "Server1C");
        RepoAccessInfo actual = list.determineRepoAccessForRemoteServer(list.getThisLocation(), list.getThisServer(), "Server1A Repo inside URL",
            null, null);
        assertRepoAccessInfo(actual, list.createRepoAccessInfo("Server1A Repo inside URL", null, null));
    }

    // Scenario: Client is on Server1C in Location 1
    // Expected Results: Repo info for Server1A is retrieved.
    public void test_RepoAccess3N() throws Throwable
    {
        MockServerList list = createServerListWithoutLocationUrls();
        list.mockSetThisServer("Location1", "Server1C");
        LocationInfo location1 = list.getThisLocation();
        RepoAccessInfo actual = list.determineRepoAccessForRemoteServer(location1,
            list.getServerByName(location1.getName(), "Server1B"), "Server1A Repo inside URL", null, null);
        assertRepoAccessInfo(actual, list.createRepoAccessInfo("Server1A Repo inside URL", null, null));
    }

    // Scenario: Client is on Server1C in Location 1
    public void test_RepoAccess3O() throws Throwable
    {
        MockServerList list = createServerListWithoutLocationUrls();
        list.mockSetThisServer("Location1", "Server1C");
        LocationInfo location2 = list.getLocationByName("Location2");
        RepoAccessInfo actual = list.determineRepoAccessForRemoteServer(location2,
            list.getServerByName(location2.getName(), "Server2B"), "Server1A Repo inside URL", null, null);
        assertRepoAccessInfo(actual, list.createRepoAccessInfo("Server1A Repo outside URL", null, null));
    }

    // Scenario: Client is on Server2A in Location 2
    public void test_RepoAccess3P() throws Throwable
    {
        MockServerList list = createServerListWithoutLocationUrls();
        list.mockSetThisServer("Location2", "Server2A");
        // The outside URL is passed here. Other tests in this series pass the inside URL, and the
        // expected results are the same either way.
        RepoAccessInfo actual = list.determineRepoAccessForRemoteServer(list.getThisLocation(), null, "Server1A Repo outside URL", null, null);
        assertRepoAccessInfo(actual, list.createRepoAccessInfo("Server1A Repo outside URL", null, null));
    }

    // Scenario: Client is on Server2A in Location 2
    public void test_RepoAccess3Q() throws Throwable
    {
        MockServerList list = createServerListWithoutLocationUrls();
        list.mockSetThisServer("Location2", "Server2A");
        RepoAccessInfo actual = list.determineRepoAccessForRemoteServer(list.getLocationByName("Location1"), null, "Server1A Repo outside URL",
            null, null);
        // Although the outside URL is passed, a target in Location1 is expected to get the inside
        // URL.
        assertRepoAccessInfo(actual, list.createRepoAccessInfo("Server1A Repo inside URL", null, null));
    }

    // Scenario: Client is on Server2A in Location 2
    public void test_RepoAccess3R() throws Throwable
    {
        MockServerList list = createServerListWithoutLocationUrls();
        list.mockSetThisServer("Location2", "Server2A");
        RepoAccessInfo actual = list.determineRepoAccessForRemoteServer(list.getThisLocation(), list.getThisServer(), "Server1A Repo outside URL",
            null, null);
        assertRepoAccessInfo(actual, list.createRepoAccessInfo("Server1A Repo outside URL", null, null));
    }

    // Scenario: Client is on Server2A in Location 2
    public void test_RepoAccess3S() throws Throwable
    {
        MockServerList list = createServerListWithoutLocationUrls();
        list.mockSetThisServer("Location2", "Server2A");
        LocationInfo location2 = list.getThisLocation();
        RepoAccessInfo actual = list.determineRepoAccessForRemoteServer(location2,
            list.getServerByName(location2.getName(), "Server2B"), "Server1A Repo outside URL", null, null);
        assertRepoAccessInfo(actual, list.createRepoAccessInfo("Server1A Repo outside URL", null, null));
    }

    // Scenario: Client is on Server2A in Location 2
    // Expected Results: Repo info for Server1A is retrieved.
    public void test_RepoAccess3T() throws Throwable
    {
        MockServerList list = createServerListWithoutLocationUrls();
        list.mockSetThisServer("Location2", "Server2A");
        LocationInfo location1 = list.getLocationByName("Location1");
        RepoAccessInfo actual = list.determineRepoAccessForRemoteServer(location1,
            list.getServerByName(location1.getName(), "Server1B"), "Server1A Repo outside URL", null, null);
        assertRepoAccessInfo(actual, list.createRepoAccessInfo("Server1A Repo inside URL", null, null));
    }

    // Scenario: Client is on Server2A in Location 2
    public void test_RepoAccess3U() throws Throwable
    {
        MockServerList list = createServerListWithoutLocationUrls();
        list.mockSetThisServer("Location2", "Server2A");
        LocationInfo location1 = list.getLocationByName("Location1");
        RepoAccessInfo actual = list.determineRepoAccessForRemoteServer(location1,
            list.getServerByName(location1.getName(), "Server1A"), "Server1A Repo outside URL", null, null);
        // With no location URLs at all, a target of Server1A still yields null.
        assertRepoAccessInfo(actual, list.createRepoAccessInfo(null, null, null));
    }

    // Two locations with three servers each.
    // Location 1 has a Maestro URL and a repository URL, Location 2 only a Maestro URL.
    // Servers have inside URLs only; Server1A is the only server with a repository.
    // Server1A in Location 1 is set as this server.
    private MockServerList createInsideUrlServerList() throws Throwable
    {
        // Location 1's repository service uses the same string for its inside and outside URL. Any
        // test expecting "Location 1 Repo URL" therefore cannot tell which of the two was chosen.
        // Server1A's repository service has an inside URL but a null outside URL. That null is
        // what sends cross-location targets in the 1 series to the location's URL.
        MockServerList list = ServerList.createMockList();
        // =========================================================
        // Create location 1.
        // =========================================================
        // Create location 1 row.
        LocationInfo location1 = list.mockCreateLocation(
            "Location1", // Name
            1001L, // Location Id
            true,
            // Default configuration for servers in Location 1.
            list.mockCreateService(
                ServiceType.MAESTRO, // Service
                null,
                "Location 1 Maestro URL", // Inside URL
                "Location 1 Maestro URL", // Outside URL
                null,
                null,
                null
            ),
            list.mockCreateService(
                ServiceType.REPOSITORY, // Service
                null,
                "Location 1 Repo URL", // Inside URL
                "Location 1 Repo URL", // Outside URL
                null,
                null,
                null
            ),
            null,
            null,
            null,
            null,
            null,
            false,
            null,
            null,
            null
        );

        // Create location 1 servers.
        list.mockCreateServer(
            "Server1A", // Name
            2001L, // Server Id
            location1, // Identifies its location.
            true,
            null,
            -1L,
            "Server1A host name", // Host name
            "Server1A address", // Address
            true,
            // Server Specific.
            list.mockCreateService(
                ServiceType.MAESTRO, // Service
                null,
                "Server1A Maestro inside URL", // Inside URL
                null, // No outside URL
                null,
                null,
                null
            ),
            list.mockCreateService(
                ServiceType.REPOSITORY, // Service
                null,
                "Server1A Repo inside URL", // Inside URL
                null, // No outside URL
                null,
                null,
                null
            ),
            null,
            null,
            null,
            null,
            null,
            null,
            true,
            false
        );

        // Null sits in the position where Server1A passes its repository service. Server1B has a
        // Maestro service only, which keeps Server1A the single repository host.
        list.mockCreateServer(
            "Server1B", // Name
            2002L, // Server Id
            location1, // Identifies its location.
            true,
            null,
            -1L,
            "Server1B host name", // Host name
            "Server1B address", // Address
            true,
            // Server Specific.
            list.mockCreateService(
                ServiceType.MAESTRO, // Service
                null,
                "Server1B Maestro inside URL", // Inside URL
                null, // No outside URL
                null,
                null,
                null
            ),
            null,
            null,
            null,
            null,
            null,
            null,
            null,
            true,
            false
        );

        list.mockCreateServer(
            "Server1C", // Name
            2003L, // Server Id
            location1, // Identifies its location.
            true,
            null,
            -1L,
            "Server1C host name", // Host name
            "Server1C address", // Address
            true,
            // Server Specific.
            list.mockCreateService(
                ServiceType.MAESTRO, // Service
                null,
                "Server1C Maestro inside URL", // Inside URL
                null, // No outside URL
                null,
                null,
                null
            ),
            null,
            null,
            null,
            null,
            null,
            null,
            null,
            true,
            false
        );

        // Add location 1 to the server list.
        list.mockAddLocation(location1);

        // =========================================================
        // Create location 2.
        // =========================================================
        // Create location 2 row.
        LocationInfo location2 = list.mockCreateLocation(
            "Location2", // Name
            1002L, // Location Id
            true,
            // Default configuration for servers in Location 2.
            list.mockCreateService(
                ServiceType.MAESTRO, // Service
                null,
                "Location 2 Maestro URL", // Inside URL
                "Location 2 Maestro URL", // Outside URL
                null,
                null,
                null
            ),
            null,
            null,
            null,
            null,
            null,
            null,
            false,
            null,
            null,
            null
        );

        // Create location 2 servers.
        list.mockCreateServer(
            "Server2A", // Name
            3001L, // Server Id
            location2, // Identifies its location.
            true,
            null,
            -1L,
            "Server2A host name", // Host name
            "Server2A address", // Address
            true,
            // Server Specific.
            list.mockCreateService(
                ServiceType.MAESTRO, // Service
                null,
                "Server2A Maestro inside URL", // Inside URL
                null, // No outside URL
                null,
                null,
                null
            ),
            null,
            null,
            null,
            null,
            null,
            null,
            null,
            true,
            false
        );

        // Neither Location2 nor any of its servers defines a repository service. Every target in
        // Location2 must therefore be served from Location1's configuration or from Server1A.
        list.mockCreateServer(
            "Server2B", // Name
            3002L, // Server Id
            location2, // Identifies its location.
            true,
            null,
            -1L,
            "Server2B host name", // Host name
            "Server2B address", // Address
            true,
            // Server Specific.
            list.mockCreateService(
                ServiceType.MAESTRO, // Service
                null,
                "Server2B Maestro inside URL", // Inside URL
                null, // No outside URL
                null,
                null,
                null
            ),
            null,
            null,
            null,
            null,
            null,
            null,
            null,
            true,
            false
        );

        list.mockCreateServer(
            "Server2C", // Name
            3003L, // Server Id
            location2, // Identifies its location.
            true,
            null,
            -1L,
            "Server2C host name", // Host name
            "Server2C address", // Address
            true,
            // Server Specific.
            list.mockCreateService(
                ServiceType.MAESTRO, // Service
                null,
                "Server2C Maestro inside URL", // Inside URL
                null, // No outside URL
                null,
                null,
                null
            ),
            null,
            null,
            null,
            null,
            null,
            null,
            null,
            true,
            false
        );

        // Add location 2 to the server list.
        list.mockAddLocation(location2);

        // Set ThisServer and ThisLocation.
        list.mockSetThisServer("Location1", "Server1A");
        // The fixture leaves Server1A in Location1 as this server. Tests needing another client
        // call mockSetThisServer again before reading getThisLocation or getThisServer.
        return list;
    }

    // Two locations with three servers each.
    // Location 1 has a Maestro URL and a repository URL, Location 2 only a Maestro URL.
    // Servers have inside and outside URLs; Server1A is the only server with a repository.
    // Server1A in Location 1 is set as this server.
    private MockServerList createOutsideUrlServerList() throws Throwable
    {
        // Same names, IDs and location services as the inside-URL fixture, except that every
        // server service also has an outside URL. For these tests, the difference that changes
        // results is Server1A's repository outside URL, which replaces "Location 1 Repo URL" for
        // targets in Location2.
        MockServerList list = ServerList.createMockList();

        // =========================================================
        // Create location 1.
        // =========================================================
        // Create location 1 row.
        LocationInfo location1 = list.mockCreateLocation(
            "Location1", // Name
            1001L, // Location Id
            true,
            // Default configuration for servers in Location 1.
            list.mockCreateService(
                ServiceType.MAESTRO, // Service
                null,
                "Location 1 Maestro URL", // Inside URL
                "Location 1 Maestro URL", // Outside URL
                null,
                null,
                null
            ),
            list.mockCreateService(
                ServiceType.REPOSITORY, // Service
                null,
                "Location 1 Repo URL", // Inside URL
                "Location 1 Repo URL", // Outside URL
                null,
                null,
                null
            ),
            null,
            null,
            null,
            null,
            null,
            false,
            null,
            null,
            null
        );

        // Create location 1 servers.
        list.mockCreateServer(
            "Server1A", // Name
            2001L, // Server Id
            location1, // Location.
            true,
            null,
            -1L,
            "Server1A host name", // Host name
            "Server1A address", // Address
            true,
            // Server Specific.
            list.mockCreateService(
                ServiceType.MAESTRO, // Service
                null,
                "Server1A Maestro inside URL", // Inside URL
                "Server1A Maestro outside URL", // Outside URL
                null,
                null,
                null
            ),
            list.mockCreateService(
                ServiceType.REPOSITORY, // Service
                null,
                "Server1A Repo inside URL", // Inside URL
                "Server1A Repo outside URL", // Outside URL
                null,
                null,
                null
            ),
            null,
            null,
            null,
            null,
            null,
            null,
            true,
            false
        );

        // Server1B has Maestro inside and outside URLs but still no repository service, so outside
        // URLs here never compete with Server1A's.
        list.mockCreateServer(
            "Server1B", // Name
            2002L, // Server Id
            location1, // Location.
            true,
            null,
            -1L,
            "Server1B host name", // Host name
            "Server1B address", // Address
            true,
            // Server Specific.
            list.mockCreateService(
                ServiceType.MAESTRO, // Service
                null,
                "Server1B Maestro inside URL", // Inside URL
                "Server1B Maestro outside URL", // Outside URL
                null,
                null,
                null
            ),
            null,
            null,
            null,
            null,
            null,
            null,
            null,
            true,
            false
        );

        list.mockCreateServer(
            "Server1C", // Name
            2003L, // Server Id
            location1, // Location.
            true,
            null,
            -1L,
            "Server1C host name", // Host name
            "Server1C address", // Address
            true,
            // Server Specific.
            list.mockCreateService(
                ServiceType.MAESTRO, // Service
                null,
                "Server1C Maestro inside URL", // Inside URL
                "Server1C Maestro outside URL", // Outside URL
                null,
                null,
                null
            ),
            null,
            null,
            null,
            null,
            null,
            null,
            null,
            true,
            false
        );

        // Add location 1 to the server list.
        list.mockAddLocation(location1);

        // =========================================================
        // Create location 2.
        // =========================================================
        // Create location 2 row.
        LocationInfo location2 = list.mockCreateLocation(
            "Location2", // Name
            1002L, // Location Id
            true,
            // Default configuration for servers in Location 2.
            list.mockCreateService(
                ServiceType.MAESTRO, // Service
                null,
                "Location 2 Maestro URL", // Inside URL
                "Location 2 Maestro URL", // Outside URL
                null,
                null,
                null
            ),
            null,
            null,
            null,
            null,
            null,
            null,
            false,
            null,
            null,
            null
        );

        // Create location 2 servers.
        list.mockCreateServer(
            "Server2A", // Name
            3001L, // Server Id
            location2, // Location.
            true,
            null,
            -1L,
            "Server2A host name", // Host name
            "Server2A address", // Address
            true,
            // Server Specific.
            list.mockCreateService(
                ServiceType.MAESTRO, // Service
                null,
                "Server2A Maestro inside URL", // Inside URL
                "Server2A Maestro outside URL", // Outside URL
                null,
                null,
                null
            ),
            null,
            null,
            null,
            null,
            null,
            null,
            null,
            true,
            false
        );

        list.mockCreateServer(
            "Server2B", // Name
            3002L, // Server Id
            location2, // Location.
            true,
            null,
            -1L,
            "Server2B host name", // Host name
            "Server2B address", // Address
            true,
            // Server Specific.
            list.mockCreateService(
                ServiceType.MAESTRO, // Service
                null,
                "Server2B Maestro inside URL", // Inside URL
                "Server2B Maestro outside URL", // Outside URL
                null,
                null,
                null
            ),
            null,
            null,
            null,
            null,
            null,
            null,
            null,
            true,
            false
        );

        list.mockCreateServer(
            "Server2C", // Name
            3003L, // Server Id
            location2, // Location.
            true,
            null,
            -1L,
            "Server2C host name", // Host name
            "Server2C address", // Address
            true,
            // Server Specific.
            list.mockCreateService(
                ServiceType.MAESTRO, // Service
                null,
                "Server2C Maestro inside URL", // Inside URL
                "Server2C Maestro outside URL", // Outside URL
                null,
                null,
                null
            ),
            null,
            null,
            null,
            null,
            null,
            null,
            null,
            true,
            false
        );

        // Add location 2 to the server list.
        list.mockAddLocation(location2);

        // Set ThisServer and ThisLocation.
        list.mockSetThisServer("Location1", "Server1A");
        return list;
    }

    // Two locations with three servers each; the locations define no service URLs.
    // Servers have inside and outside URLs; Server1A is the only server with a repository.
    // Server1A in Location 1 is set as this server.
    private MockServerList createServerListWithoutLocationUrls() throws Throwable
    {
        // Both locations pass null for every service. The only repository configuration anywhere
        // is Server1A's own service, so results in the 3 series can only come from Server1A's
        // inside or outside URL.
        MockServerList list = ServerList.createMockList();
        // =========================================================
        // Create location 1.
        // =========================================================
        // Create location 1 row.
        LocationInfo location1 = list.mockCreateLocation(
            "Location1", // Name
            1001L, // Location Id
            true,
            null,
            null,
            null,
            null,
            null,
            null,
            null,
            false,
            null,
            null,
            null
        );

        // Create location 1 servers.
        list.mockCreateServer(
            "Server1A", // Name
            2001L, // Server Id
            location1, // Location.
            true,
            null,
            -1L,
            "Server1A host name", // Host name
            "Server1A address", // Address
            true,
            // Server Specific.
            list.mockCreateService(
                ServiceType.MAESTRO, // Service
                null,
                "Server1A Maestro inside URL", // Inside URL
                "Server1A Maestro outside URL", // Outside URL
                null,
                null,
                null
            ),
            list.mockCreateService(
                ServiceType.REPOSITORY, // Service
                null,
                "Server1A Repo inside URL", // Inside URL
                "Server1A Repo outside URL", // Outside URL
                null,
                null,
                null
            ),
            null,
            null,
            null,
            null,
            null,
            null,
            true,
            false
        );

        // As in the other fixtures, Server1B has no repository service.
        list.mockCreateServer(
            "Server1B", // Name
            2002L, // Server Id
            location1, // Location.
            true,
            null,
            -1L,
            "Server1B host name", // Host name
            "Server1B address", // Address
            true,
            // Server Specific.
            list.mockCreateService(
                ServiceType.MAESTRO, // Service
                null,
                "Server1B Maestro inside URL", // Inside URL
                "Server1B Maestro outside URL", // Outside URL
                null,
                null,
                null
            ),
            null,
            null,
            null,
            null,
            null,
            null,
            null,
            true,
            false
        );

        list.mockCreateServer(
            "Server1C", // Name
            2003L, // Server Id
            location1, // Location.
            true,
            null,
            -1L,
            "Server1C host name", // Host name
            "Server1C address", // Address
            true,
            // Server Specific.
            list.mockCreateService(
                ServiceType.MAESTRO, // Service
                null,
                "Server1C Maestro inside URL", // Inside URL
                "Server1C Maestro outside URL", // Outside URL
                null,
                null,
                null
            ),
            null,
            null,
            null,
            null,
            null,
            null,
            null,
            true,
            false
        );

        // Add location 1 to the server list.
        list.mockAddLocation(location1);

        // =========================================================
        // Create location 2.
        // =========================================================
        // Create location 2 row.
        LocationInfo location2 = list.mockCreateLocation(
            "Location2", // Name
            1002L, // Location Id
            true,
            null,
            null,
            null,
            null,
            null,
            null,
            null,
            false,
            null,
            null,
            null
        );

        // Create location 2 servers.
        list.mockCreateServer(
            "Server2A", // Name
            3001L, // Server Id
            location2, // Location.
            true,
            null,
            -1L,
            "Server2A host name", // Host name
            "Server2A address", // Address
            true,
            // Server Specific.
            list.mockCreateService(
                ServiceType.MAESTRO, // Service
                null,
                "Server2A Maestro inside URL", // Inside URL
                "Server2A Maestro outside URL", // Outside URL
                null,
                null,
                null
            ),
            null,
            null,
            null,
            null,
            null,
            null,
            null,
            true,
            false
        );

        list.mockCreateServer(
            "Server2B", // Name
            3002L, // Server Id
            location2, // Location.
            true,
            null,
            -1L,
            "Server2B host name", // Host name
            "Server2B address", // Address
            true,
            // Server Specific.
            list.mockCreateService(
                ServiceType.MAESTRO, // Service
                null,
                "Server2B Maestro inside URL", // Inside URL
                "Server2B Maestro outside URL", // Outside URL
                null,
                null,
                null
            ),
            null,
            null,
            null,
            null,
            null,
            null,
            null,
            true,
            false
        );

        list.mockCreateServer(
            "Server2C", // Name
            3003L, // Server Id
            location2, // Location.
            true,
            null,
            -1L,
            "Server2C host name", // Host name
            "Server2C address", // Address
            true,
            // Server Specific.
            list.mockCreateService(
                ServiceType.MAESTRO, // Service
                null,
                "Server2C Maestro inside URL", // Inside URL
                "Server2C Maestro outside URL", // Outside URL
                null,
                null,
                null
            ),
            null,
            null,
            null,
            null,
            null,
            null,
            null,
            true,
            false
        );

        // Add location 2 to the server list.
        list.mockAddLocation(location2);

        // Set ThisServer and ThisLocation.
        list.mockSetThisServer("Location1", "Server1A");
        return list;
    }

    /**
     * Verify the expected and actual RepoAccessInfo objects for equality.
     *
     * @param  actual     RepoAccessInfo object under test.
     * @param  expected   Expected RepoAccessInfo object.
     */
    private void assertRepoAccessInfo(RepoAccessInfo actual, RepoAccessInfo expected) throws Throwable
    {
        // Compare URL and username/password.
        boolean compares = false;
        // Only URL, user name and password are compared, so other fields of RepoAccessInfo may
        // differ without failing the test. actual must not be null: reading actual.m_URL would
        // throw NullPointerException, which JUnit 3 reports as an error, not a failure.
        if (equalsNullSafe(actual.m_URL, expected.m_URL) && equalsNullSafe(actual.m_userName, expected.m_userName)
            && equalsNullSafe(actual.m_password, expected.m_password))
        {
            // The actual value is printed on success too, so the console shows what each test
            // resolved to.
            System.out.println(this.getName() + ": RepoAccessInfo compares successfully.");
            System.out.println("Actual:");
            System.out.println(actual.toString());
            compares = true;
        }
        // compares becomes true only in the branch above, so false here means at least one of the
        // three fields differed.
        if (false == compares)
        {
            System.out.println(this.getName() + ": RepoAccessInfo does not compare.");
            System.out.println("Actual:");
            System.out.println(actual.toString());
            System.out.println("Expected:");
            System.out.println(expected.toString());
            // The failure message holds only the test name. The printed expected and actual values
            // above are the only record of which field differed.
            fail(this.getName() + ": RepoAccessInfo does not compare.");
        }
    }

    /**
     * Test if two strings are equal, null pointers are handled gracefully.
     */
    private boolean equalsNullSafe(String s1, String s2) throws Throwable
    {
        if (null == s1)
        {
            // Two nulls count as equal; a null and a non-null do not.
            return (null == s2);
        }
        if (null == s2)
        {
            return false; // Since s1 != null.
        }

        // s2 is known to be non-null here, so calling equals on it cannot throw. String.equals is
        // exact and case-sensitive, so URLs differing only in case do not match.
        return s2.equals(s1);
    }
}
