/*
 * Runs MakeConfirmedMaestroCall against a Maestro service and a repository service that share one
 * Hessian server. setUp stores a location "Boston" and a server "node1" in the repository. The
 * server's body holds the Maestro URL, and the ServerList is loaded from these objects. The first
 * test gives the Maestro service the list's real version while the session holds "stale"; it then
 * expects load to finish and the session to carry the real version. The second test gives the
 * service a version the repository lacks and expects a CommonException. The third test reads a
 * load-redirection reply over SOAP.
 */
package com.dalnonex.common.maestro.utilities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.apache.commons.logging.LogFactory;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.dalnonex.common.exceptions.CommonException;
import com.dalnonex.common.maestro.webservice.ICLoadRedirectionOutput;
import com.dalnonex.common.maestro.webservice.InstanceSettings;
import com.dalnonex.common.maestro.webservice.JournalEntry;
import com.dalnonex.common.maestro.webservice.MaestroFault;
import com.dalnonex.common.maestro.webservice.MaestroFaultInstanceIDChange;
import com.dalnonex.common.maestro.webservice.MaestroFaultServerListConflict;
import com.dalnonex.common.maestro.webservice.MaestroServiceClient;
import com.dalnonex.common.maestro.webservice.MaestroServiceClientFactory;
import com.dalnonex.common.maestro.webservice.PlaceInformation;
import com.dalnonex.common.maestro.webservice.RoutingInformation;
import com.dalnonex.common.maestro.webservice.SeedDataOptions;
import com.dalnonex.common.maestro.webservice.StopType;
import com.dalnonex.common.repository.webservice.Attribute;
import com.dalnonex.common.repository.webservice.RepositoryService;
import com.dalnonex.common.repository.webservice.RepositoryServiceClientFactory;
import com.dalnonex.common.serverlist.ServerList;
import com.dalnonex.common.ws.RepositoryInformation;
import com.dalnonex.common.xml2.XmlUtilities;
import com.dalnonex.stubs.HessianStandInServer;
import com.dalnonex.stubs.XFireStandInServer;
import com.dalnonex.stubs.maestro.MaestroStandIn;
import com.dalnonex.stubs.repository.RepositoryStandIn;

/**
 * Job S3: load, play and stop a composition through MakeConfirmedMaestroCall against the Maestro
 * stand-in; the caller's server list version is stale, so the first call is refused and the list
 * is reloaded from the repository stand-in before the call is made again.
 */
public class MakeConfirmedMaestroCallTest
{
    /**
     * Both services started in setUp are served from this one server; tearDown closes it.
     */
    private HessianStandInServer m_server;
    private RepositoryService m_repository;
    private MaestroStandIn m_maestro;
    /**
     * The token from connect in setUp; create and each RepositoryInformation use it.
     */
    private String m_token;
    /**
     * Loaded only after both objects exist, so it contains node1 and its Maestro URL.
     */
    private ServerList m_list;

    /** The repository stand-in holds this server ("node1" at "Boston") with the Maestro stand-in's URL. */
    @Before
    public void setUp() throws Exception
    {
        m_server = new HessianStandInServer(0);
        // These name the location and server that setUp creates; tearDown clears both so later
        // tests start without them.
        System.setProperty("DALNONEX.serverlist.location", "Boston");
        System.setProperty("DALNONEX.serverlist.server", "node1");
        // The repository holds a single user, and connect below must use the same tenant, name and
        // password.
        m_repository = RepositoryServiceClientFactory.getRepositoryServiceClient(
            new RepositoryStandIn().addUser("ExampleTenant", "admin", "secret").start(m_server));
        m_maestro = new MaestroStandIn();
        // The URL returned here is written into node1's body, so the ServerList below knows where
        // the Maestro service is.
        String maestroUrl = m_maestro.start(m_server);
        m_token = m_repository.connect("ExampleTenant", "admin", "secret");
        // A parent ID of 0 puts the location at the top level; the ID it returns becomes node1's
        // parent.
        long location = create(m_repository, m_token, "serverlocation", 0, "Boston", "<Location/>");
        create(m_repository, m_token, "server", location, "node1",
            "<Server><Maestro><Contact url=\"" + maestroUrl + "\"/></Maestro></Server>");
        // Loading earlier would give a list without node1.
        m_list = ServerList.loadList(m_repository, m_token);
    }

    /**
     * Clears the system properties and closes the server.
     */
    @After
    public void tearDown()
    {
        System.clearProperty("DALNONEX.serverlist.location");
        System.clearProperty("DALNONEX.serverlist.server");
        m_server.close();
    }

    @Test
    public void loadPlayStopAfterAServerListReload() throws Throwable
    {
        // The service holds the repository's current version while the session below starts with
        // "stale", so the two disagree on the first call.
        m_maestro.setServerListVersion(m_list.getListVersion());

        // The client points at node1's Maestro URL inside its location, which is the URL that
        // setUp wrote into the server body.
        MaestroSessionInfo session = new MaestroSessionInfo("stale", "node1",
            MaestroServiceClientFactory.getMaestroServiceClient(m_list.getThisServer().getMaestroService().getURLInsideLocation(), null, null),
            RoutingInformation.CallerType.UI);
        RepositoryInformation repoInfo = new RepositoryInformation(m_token);
        MakeConfirmedMaestroCall calls = MakeConfirmedMaestroCall.get();

        // Loads composition 42. The instance ID it returns is used by play, stop and both status
        // checks.
        String instance = calls.load(LogFactory.getLog(getClass()), m_list.getIDOfThisServer(), session, m_repository, repoInfo, null, 42,
            new InstanceSettings(), false, null, false);
        // After load, the session carries the version from the freshly loaded list, no longer
        // "stale".
        assertEquals(m_list.getListVersion(), session.getListVersion());
        calls.play(null, m_list.getIDOfThisServer(), session, m_repository, repoInfo, instance, false, 0, "run", null);
        assertEquals("Playing", calls.getInstanceStatusShort(null, m_list.getIDOfThisServer(), session, m_repository, repoInfo, instance)
            .getCurrentState());
        // Passes the first StopType constant, whatever it is.
        calls.stop(null, m_list.getIDOfThisServer(), session, m_repository, repoInfo, instance, StopType.values()[0]);
        assertEquals("Stopped", calls.getInstanceStatusShort(null, m_list.getIDOfThisServer(), session, m_repository, repoInfo, instance)
            .getCurrentState());
    }

    /**
     * Here the session already holds the repository's version, so only the service's version is
     * out of step.
     */
    @Test
    public void aConflictThatLastsAfterTheReloadEndsTheCall() throws Throwable
    {
        // the service holds a list version that the repository does not: a reload can't help
        m_maestro.setServerListVersion("v-elsewhere");

        // Unlike the first test, the session starts with the list's current version.
        MaestroSessionInfo session = new MaestroSessionInfo(m_list.getListVersion(), "node1",
            MaestroServiceClientFactory.getMaestroServiceClient(m_list.getThisServer().getMaestroService().getURLInsideLocation(), null, null),
            RoutingInformation.CallerType.UI);
        try
        {
            MakeConfirmedMaestroCall.get().load(LogFactory.getLog(getClass()), m_list.getIDOfThisServer(), session, m_repository,
                new RepositoryInformation(m_token), null, 42, new InstanceSettings(), false, null, false);
            // This is reached only if load returns without throwing.
            fail("the lasting conflict was not reported");
        }
        catch (CommonException e)
        {
            // Both the message ID and the text are checked, so a change to either breaks this
            // test.
            assertEquals("CommonException.ServerListConflictAfterReload", e.getMessageID());
            assertEquals("The server list still conflicts after it was reloaded.", e.getMessage());
            // The Maestro fault is kept as the cause.
            assertTrue(e.getCause() instanceof MaestroFaultServerListConflict);
        }
    }

    /** Over SOAP (a URL without "/hessian/"), the reply to a load redirection is read back whole. */
    @Test
    public void aLoadRedirectionReplyOverSoap() throws Exception
    {
        // A SOAP server, unlike the Hessian one in setUp; it is closed in finally.
        XFireStandInServer soap = new XFireStandInServer();
        try
        {
            // Serves the MaestroServiceClient interface through a Redirecting object; the last
            // array lists the three Maestro fault types the service may throw.
            String url = soap.serve(MaestroServiceClient.class, new Redirecting(), new Class<?>[0],
                new Class<?>[] { MaestroFault.class, MaestroFaultInstanceIDChange.class, MaestroFaultServerListConflict.class });
            // Composition 42 is passed through; the other arguments are empty or null.
            ICLoadRedirectionOutput output = MaestroServiceClientFactory.getMaestroServiceClient(url, null, null)
                .ic_LoadRedirection("c1", null, new RepositoryInformation(m_token), new PlaceInformation(), new PlaceInformation(), 42,
                    new InstanceSettings(), false, null, 0, null, false);
            // Redirecting builds the ID as compositionID + "-1", so 42 gives "42-1".
            assertEquals("42-1", output.getInstanceID());
            assertEquals("redirected", output.getReason());
        }
        finally
        {
            soap.close();
        }
    }

    /** Serves ic_LoadRedirection: the instance is loaded here and named in the reply. */
    public static class Redirecting
    {
        /**
         * Its name and parameter list match ic_LoadRedirection as called above; only compositionID
         * is used.
         */
        public ICLoadRedirectionOutput ic_LoadRedirection(String confirmationID, RoutingInformation routingInfo,
            RepositoryInformation repoInfo, PlaceInformation placeInfo, PlaceInformation placeInfo2, long compositionID,
            InstanceSettings settings, boolean allowPartialLoad, JournalEntry[] callerInstanceJournal, long callerCurrentTime,
            SeedDataOptions seedDataOptions, boolean idDebugMode)
        {
            // For example, compositionID 42 gives the instance ID "42-1", with reason
            // "redirected".
            return new ICLoadRedirectionOutput(compositionID + "-1", "redirected");
        }
    }

    /**
     * Creates a repository object of the given type under parentID and returns the new object's
     * ID. The body is parsed as XML, and the object gets a hostName attribute.
     */
    private static long create(RepositoryService repository, String token, String type, long parentID, String name, String body)
        throws Exception
    {
        com.dalnonex.common.repository.webservice.Object object = new com.dalnonex.common.repository.webservice.Object();
        object.setType(type);
        object.setParentID(parentID);
        object.setName(name);
        object.setBodyDOM(XmlUtilities.getXMLDocument(body, true).getDocumentElement());
        // For example, name "node1" gives the hostName "node1.example".
        object.setAttributes(new Attribute("hostName", name + ".example"));
        return repository.createObject(token, object);
    }
}
