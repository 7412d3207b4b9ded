/*
 * Drives ReportingServiceClient end to end against RepositoryStandIn and ReportingStandIn, both
 * started on one Hessian server per test. Each test creates a "serverlocation" object and a
 * "server" object under it, then loads a ServerList whose own location and server are picked out
 * by the two system properties set in setUp. The first test reads the reporting URL from the
 * location body, builds a client, and sends a repository assignment and an image request through
 * it. The second gives the location no Reporting element and expects the factory to refuse.
 */
package com.dalnonex.common.reporting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.dalnonex.common.repository.webservice.RepositoryService;
import com.dalnonex.common.repository.webservice.RepositoryServiceClientFactory;
import com.dalnonex.common.serverlist.ServerList;
import com.dalnonex.common.serverlist.ServiceType;
import com.dalnonex.common.ws.RepositoryInformation;
import com.dalnonex.common.ws.RoutingInformation;
import com.dalnonex.common.xml2.XmlUtilities;
import com.dalnonex.stubs.HessianStandInServer;
import com.dalnonex.stubs.reporting.ReportingStandIn;
import com.dalnonex.stubs.repository.RepositoryStandIn;

/**
 * Job S13: the reporting service found at the location of the server list (loaded from the
 * repository stand-in), its client made by ReportingServiceClient, a repository assigned and a
 * screenshot request submitted and found, against the reporting stand-in; a location with no
 * reporting service.
 */
public class ReportingServiceClientTest
{
    /**
     * Created in setUp and closed in tearDown, so each test starts its services on a server of its
     * own.
     */
    private HessianStandInServer m_server;

    @Before
    public void setUp() throws Exception
    {
        m_server = new HessianStandInServer(0);
        // These values must match the names given to the location and server objects below, or
        // getThisLocation would not resolve to the location the tests create.
        System.setProperty("DALNONEX.serverlist.location", "Boston");
        System.setProperty("DALNONEX.serverlist.server", "node1");
    }

    @After
    public void tearDown()
    {
        // System properties are JVM-wide, so clearing them keeps later test classes from picking
        // up this location.
        System.clearProperty("DALNONEX.serverlist.location");
        System.clearProperty("DALNONEX.serverlist.server");
        m_server.close();
    }

    @Test
    public void submitAndFindAReport() throws Exception
    {
        // The user is registered before start, so the connect below succeeds with the same three
        // values.
        String repositoryUrl = new RepositoryStandIn().addUser("t", "admin", "pw").start(m_server);
        RepositoryService repository = RepositoryServiceClientFactory.getRepositoryServiceClient(repositoryUrl);
        String reportingUrl = new ReportingStandIn().start(m_server);
        String token = repository.connect("t", "admin", "pw");
        // The location body holds the reporting URL in a Contact element; the assertion below
        // checks that ServerList gives it back unchanged as the URL inside the location.
        long location = create(repository, token, "serverlocation", 0, "Boston",
            "<Location><Reporting><Contact url=\"" + reportingUrl + "\"/></Reporting></Location>");
        // Parent ID is the new location's ID, so node1 sits under Boston, while the location
        // itself uses parent 0.
        create(repository, token, "server", location, "node1", "<Server/>");
        ServerList list = ServerList.loadList(repository, token);
        assertEquals(reportingUrl, list.getThisLocation().getServiceByType(ServiceType.REPORTING).getURLInsideLocation());

        ReportingWebService reporting = ReportingServiceClient.createReportingService(list.getThisLocation().getReportingService(),
            5000, 5000, 4);
        // The same repoInfo and routing go to every later call, so the report submitted here is
        // looked up under the repository it was submitted to.
        RepositoryInformation repoInfo = new RepositoryInformation(repositoryUrl, null, null, token);
        RoutingInformation routing = new RoutingInformation(list.getListVersion());
        reporting.assignRepository(routing, repoInfo);
        assertTrue(reporting.checkRepository(repoInfo));
        ImageRequest request = new ImageRequest();
        request.setStartTime(1000);
        request.setEndTime(61000);
        long id = reporting.submitImageRequest(repoInfo, routing, request);

        // Exactly one report is expected; its label is the ID returned by submitImageRequest, and
        // its end is the request's end time 61000.
        ReportSummary[] reports = reporting.findReports(repoInfo, routing);
        assertEquals(1, reports.length);
        assertEquals(Long.toString(id), reports[0].getLabel());
        assertEquals(Long.valueOf(61000), reports[0].getEndedAt());
    }

    @Test
    public void noReportingServiceAtTheLocation() throws Exception
    {
        RepositoryService repository = RepositoryServiceClientFactory.getRepositoryServiceClient(
            new RepositoryStandIn().addUser("t", "admin", "pw").start(m_server));
        String token = repository.connect("t", "admin", "pw");
        // The inner create runs first, so the server's parent is a location whose body
        // "<Location/>" has no Reporting element.
        create(repository, token, "server", create(repository, token, "serverlocation", 0, "Boston", "<Location/>"), "node1", "<Server/>");
        try
        {
            ReportingServiceClient.createReportingService(ServerList.loadList(repository, token).getThisLocation().getReportingService(),
                5000, 5000, 4);
            fail("a client for no reporting service");
        }
        catch (ReportingException e)
        {
            // The check uses the message ID, not the message text.
            assertEquals("ReportingServiceClient.NoReportingServiceAtLocation", e.getMessageID());
        }
    }

    /**
     * Creates an object of the given type under parentID with the body parsed into a DOM, and
     * returns the ID that the repository assigns.
     */
    private static long create(RepositoryService repository, String token, String type, long parentID, String name, String body)
        throws Exception
    {
        com.dalnonex.common.repository.webservice.Object object = new com.dalnonex.common.repository.webservice.Object();
        object.setType(type);
        object.setParentID(parentID);
        object.setName(name);
        object.setBodyDOM(XmlUtilities.getXMLDocument(body, true).getDocumentElement());
        return repository.createObject(token, object);
    }
}
