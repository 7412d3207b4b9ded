/*
 * Exercises the collector service client, and the tasks and commands routed through a server list,
 * against a CollectorStandIn served by a HessianStandInServer. registerConfigureAndReadUsage
 * drives the client directly. The other tests load a server list from a RepositoryStandIn, install
 * it on the IntercomRouter singleton and name this server through system properties. That way
 * node2's entry, whose body holds the collector's contact URL, is reached as another server. The
 * retry tests make the server fail a call or count calls, showing that a failed call is retried
 * and a collector fault is not.
 */
package com.dalnonex.common.collector;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.Arrays;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.concurrent.ExecutionException;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.dalnonex.common.collector.webservice.BeaconReplayResult;
import com.dalnonex.common.collector.webservice.CmdDiagnosticCommand;
import com.dalnonex.common.collector.webservice.CmdGetDiagnosticConfiguration;
import com.dalnonex.common.collector.webservice.CmdReplayBeacons;
import com.dalnonex.common.collector.webservice.CollectorFault;
import com.dalnonex.common.collector.webservice.CollectorServiceClientFactory;
import com.dalnonex.common.intercom.IntercomRouter;
import com.dalnonex.common.repository.webservice.RepositoryService;
import com.dalnonex.common.repository.webservice.RepositoryServiceClientFactory;
import com.dalnonex.common.serverlist.ServerInfo;
import com.dalnonex.common.serverlist.ServerList;
import com.dalnonex.common.ws.RepositoryInformation;
import com.dalnonex.common.ws.RoutingInformation;
import com.dalnonex.common.xml2.XmlUtilities;
import com.dalnonex.stubs.HessianStandInServer;
import com.dalnonex.stubs.collector.CollectorStandIn;
import com.dalnonex.stubs.repository.RepositoryStandIn;

/**
 * Job S6: the RUM collector service through CollectorServiceFactory: register a service, configure
 * the collector, and read its status and an API key's usage, against the collector stand-in; the
 * status and version tasks, on another server of the list and on this one; the collector.webservice
 * commands, routed to another server's collector.
 */
public class CollectorServiceTest
{
    private HessianStandInServer m_server;

    @Before
    public void setUp() throws Exception
    {
        // A new server for each test, closed in tearDown, so no failures or call counts carry
        // over.
        m_server = new HessianStandInServer(0);
    }

    /**
     * The server-list properties and the router's list are process-wide, so each is reset here or
     * the next test would see this one's servers.
     */
    @After
    public void tearDown()
    {
        System.clearProperty("DALNONEX.serverlist.location");
        System.clearProperty("DALNONEX.serverlist.server");
        IntercomRouter.getInstance().setServerList(null);
        m_server.close();
    }

    @Test
    public void registerConfigureAndReadUsage() throws Exception
    {
        CollectorStandIn collector = new CollectorStandIn();
        // Two beacons for key-1 on different days and one for key-2; the status and usage checks
        // below depend on these.
        collector.recordBeacon("key-1", new GregorianCalendar(2024, Calendar.MARCH, 1, 10, 0), "/home");
        collector.recordBeacon("key-1", new GregorianCalendar(2024, Calendar.MARCH, 2, 10, 0), "/cart");
        collector.recordBeacon("key-2", new GregorianCalendar(2024, Calendar.MARCH, 1, 11, 0), "/home");
        CollectorService service = CollectorServiceFactory.createClient(collector.start(m_server), null, null, 10000);

        // Not ready before configure; the check after configure shows it ready.
        assertFalse(service.isReady());
        // The returned ID joins the service name and the node name with @.
        assertEquals("Results@node1", service.registerService("Results", "3.2", "node1", "127.0.0.1",
            "http://127.0.0.1:8081/concerto/services/hessian/ResultsService", null, null));
        service.configure(new RoutingInformation("1"), new RepositoryInformation("token"));
        assertTrue(service.isReady());
        // Counts the one registered service and all three recorded beacons, whatever their key.
        assertEquals("ready, 1 services, 3 beacons", service.getStatus());

        // The end bound is the start of the second day, so key-1's beacon later that day falls
        // outside and only /home is counted.
        UsageReport usage = service.getUsage("key-1", new GregorianCalendar(2024, Calendar.MARCH, 1),
            new GregorianCalendar(2024, Calendar.MARCH, 2));
        assertEquals(1, usage.getCount());
        assertEquals(Arrays.asList("/home"), usage.getItems());
    }

    @Test
    public void statusAndVersionTasks() throws Exception
    {
        // These name the server this test runs as, so node1 in the loaded list is this server and
        // node2 is another.
        System.setProperty("DALNONEX.serverlist.location", "Boston");
        System.setProperty("DALNONEX.serverlist.server", "node1");
        String collectorUrl = new CollectorStandIn().start(m_server);
        RepositoryService repository = RepositoryServiceClientFactory.getRepositoryServiceClient(
            new RepositoryStandIn().addUser("t", "admin", "pw").start(m_server));
        String token = repository.connect("t", "admin", "pw");
        // The location is created with parent 0, and its returned ID becomes the parent of both
        // servers.
        long location = create(repository, token, "serverlocation", 0, "Boston", "<Location/>");
        create(repository, token, "server", location, "node1", "<Server/>");
        create(repository, token, "server", location, "node2", "<Server><Collector><Contact url=\"" + collectorUrl
            + "\"/></Collector></Server>");
        // The list is read back from the objects just created, so node2 carries the collector's
        // contact URL.
        ServerList list = ServerList.loadList(repository, token);
        IntercomRouter.getInstance().setServerList(list);

        // Routed to node2's collector, which was never configured and holds no beacons, hence the
        // zero counts.
        assertEquals("not configured, 0 services, 0 beacons", new StatusTask().executeOnServerSync(list.getServerByName("Boston", "node2"), null));
        VersionTask local = new VersionTask();
        // On node1, this server, the task uses the client set here.
        local.setService(CollectorServiceFactory.createClient(collectorUrl, null, null, 10000));
        assertEquals(CollectorStandIn.VERSION, local.executeOnServerSync(list.getServerByName("Boston", "node1"), null));
    }

    // ---- collector.webservice: its commands (call.AbstractCommand) routed to another server's collector

    /**
     * The server node2 of a list loaded from the repository stand-in, whose collector is the given
     * one; node1 is this server.
     */
    private ServerInfo collectorServer(String collectorUrl) throws Exception
    {
        System.setProperty("DALNONEX.serverlist.location", "Boston");
        System.setProperty("DALNONEX.serverlist.server", "node1");
        RepositoryService repository = RepositoryServiceClientFactory.getRepositoryServiceClient(
            new RepositoryStandIn().addUser("t", "admin", "pw").start(m_server));
        String token = repository.connect("t", "admin", "pw");
        long location = create(repository, token, "serverlocation", 0, "Boston", "<Location/>");
        create(repository, token, "server", location, "node1", "<Server/>");
        create(repository, token, "server", location, "node2", "<Server><Collector><Contact url=\"" + collectorUrl + "\"/></Collector></Server>");
        ServerList list = ServerList.loadList(repository, token);
        IntercomRouter.getInstance().setServerList(list);
        return list.getServerByName("Boston", "node2");
    }

    @Test
    public void webServiceCommandsRunOnAnotherServersCollector() throws Exception
    {
        CollectorStandIn collector = new CollectorStandIn();
        collector.recordBeacon("key-1", new GregorianCalendar(2024, Calendar.MARCH, 1, 10, 0), "/home");
        collector.recordBeacon("key-1", new GregorianCalendar(2024, Calendar.MARCH, 2, 10, 0), "/cart");
        collector.recordBeacon("key-2", new GregorianCalendar(2024, Calendar.MARCH, 1, 11, 0), "/home");
        String url = collector.start(m_server);
        ServerInfo node2 = collectorServer(url);
        // Configures the collector with routing 7 and the repository token, which
        // CmdGetDiagnosticConfiguration reports at the end.
        CollectorServiceClientFactory.getCollectorServiceClient(url, null, null, 10000)
            .verifyServiceCondition(new RoutingInformation("7"), new RepositoryInformation("token"));

        CmdReplayBeacons replay = new CmdReplayBeacons("key-1", new GregorianCalendar(2024, Calendar.MARCH, 1),
            new GregorianCalendar(2024, Calendar.MARCH, 3));
        // Ten attempts are allowed and the server fails its next call, so the replay only succeeds
        // by retrying.
        replay.setAttempts(10);
        m_server.failNextCalls(1);
        // The first call to node2's collector fails, and a later attempt returns the result.
        BeaconReplayResult replayed = replay.executeOnServerSync(node2, null);
        assertEquals(2, replayed.getTotalBeacons());
        // One file per day on which key-1 has beacons in the range.
        assertEquals(Arrays.asList("key-1/2024-03-01", "key-1/2024-03-02"), replayed.getFiles());
        // One line per key with its beacon count, from all three recorded beacons.
        assertEquals("key-1 2\nkey-2 1\n", new CmdDiagnosticCommand("beacons").executeOnServerSync(node2, null));
        assertEquals("server list 7, repository token token", new CmdGetDiagnosticConfiguration().executeOnServerSync(node2, null));
    }

    @Test
    public void collectorFaultIsNotRetried() throws Exception
    {
        ServerInfo node2 = collectorServer(new CollectorStandIn().start(m_server));
        CmdDiagnosticCommand command = new CmdDiagnosticCommand("uptime");
        command.setAttempts(10);
        // Calls made during setup are taken off, so only the command's own calls are counted.
        int before = m_server.getCallCount();
        try
        {
            command.executeOnServerSync(node2, null);
            fail("an unknown command ran");
        }
        catch (ExecutionException e)
        {
            // The failure arrives wrapped in ExecutionException, with the collector's fault as its
            // cause.
            assertTrue(e.getCause() instanceof CollectorFault);
        }
        // Exactly one call despite ten attempts: the collector fault ends the command at once.
        assertEquals(1, m_server.getCallCount() - before);
    }

    private static long create(RepositoryService repository, String token, String type, long parentID, String name, String body)
        throws Exception
    {
        // Builds a repository object under parentID with the given type, name and XML body; the
        // returned ID is what later objects use as their parent.
        com.dalnonex.common.repository.webservice.Object object = new com.dalnonex.common.repository.webservice.Object();
        object.setType(type);
        object.setParentID(parentID);
        object.setName(name);
        object.setBodyDOM(XmlUtilities.getXMLDocument(body, true).getDocumentElement());
        return repository.createObject(token, object);
    }
}
