/*
 * Builds a server list in a repository served by RepositoryStandIn, hands it to the IntercomRouter
 * singleton, and runs routed tasks on node2 through executeOnServerSync, with the answers coming
 * from update and results services started on the shared HessianStandInServer. The create helper
 * writes each location and server object, whose XML body carries that server's Contact URLs.
 * Another test puts a Jetty context with a routing filter in front of a plain HTTP peer and sends
 * it a chunked POST. setUp sets the system properties that name the local server, and tearDown
 * clears them along with the router's list.
 */
package com.dalnonex.common.update.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.util.Arrays;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletResponse;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.mortbay.jetty.Handler;
import org.mortbay.jetty.Server;
import org.mortbay.jetty.bio.SocketConnector;
import org.mortbay.jetty.servlet.Context;
import org.mortbay.jetty.servlet.DefaultServlet;
import org.mortbay.jetty.servlet.FilterHolder;

import com.dalnonex.common.intercom.IntercomRouter;
import com.dalnonex.common.intercom.RequestContext;
import com.dalnonex.common.repository.webservice.Attribute;
import com.dalnonex.common.repository.webservice.RepositoryService;
import com.dalnonex.common.repository.webservice.RepositoryServiceClientFactory;
import com.dalnonex.common.results.task.ResultsIdleTask;
import com.dalnonex.common.resultsservice.ResultsServiceBinding;
import com.dalnonex.common.routing.results.PausedTask;
import com.dalnonex.common.routing.results.PurgeCachesTask;
import com.dalnonex.common.routing.results.ResultStatusTask;
import com.dalnonex.common.routing.results.SetBackgroundStateTask;
import com.dalnonex.common.routing.results.StatusTask;
import com.dalnonex.common.routing.results.TextStatusTask;
import com.dalnonex.common.routing.task.RoutingTask;
import com.dalnonex.common.serverlist.ServerInfo;
import com.dalnonex.common.serverlist.ServerList;
import com.dalnonex.common.updates.UpdateArtifact;
import com.dalnonex.common.updates.UpdateArtifactType;
import com.dalnonex.common.ws.RepositoryInformation;
import com.dalnonex.common.xml2.XmlUtilities;
import com.dalnonex.stubs.HessianStandInServer;
import com.dalnonex.stubs.repository.RepositoryStandIn;
import com.dalnonex.stubs.results.ResultsServiceStandIn;
import com.dalnonex.stubs.update.UpdateStandIn;
import com.sun.net.httpserver.HttpServer;

/**
 * Jobs S7 and S8: a cluster-routed command (call.AbstractCommand, here update.task.StatusCheckTask)
 * run on another server of the list: IntercomRouter finds that server's update service, the call
 * that first fails is retried, and the answer follows the update stand-in's state; artifacts
 * pushed to that update service and a page of its history; and results.task.ResultsIdleTask and
 * the routing.results tasks routed to another server's results service, or run on this server's;
 * and a web request that routing.task.RoutingTask forwards to the server it is meant for.
 */
public class StatusCheckTaskTest
{
    /**
     * One server per test, on which every service of that test is started, and which tearDown
     * closes.
     */
    private HessianStandInServer m_server;

    @Before
    public void setUp() throws Exception
    {
        m_server = new HessianStandInServer(0);
        // Set before any list is built; tearDown clears them so that later tests see no local
        // server name.
        System.setProperty("DALNONEX.serverlist.location", "Boston");
        System.setProperty("DALNONEX.serverlist.server", "node1");
    }

    @After
    public void tearDown()
    {
        System.clearProperty("DALNONEX.serverlist.location");
        System.clearProperty("DALNONEX.serverlist.server");
        // The router is a singleton, so its list is reset to keep one test's servers from reaching
        // the next.
        IntercomRouter.getInstance().setServerList(null);
        m_server.close();
    }

    @Test
    public void statusOfAnotherServersUpdate() throws Exception
    {
        UpdateStandIn updates = new UpdateStandIn("3.1", "3.2");
        ServerList list = updateServerList(updates);

        StatusCheckTask started = new StatusCheckTask();
        // With a retry count of 2 and one forced failure, the first call fails and a retry reaches
        // the service; the answer is FALSE because no update has been started yet.
        started.setRetryCount(2);
        started.setAttempts(10);
        m_server.failNextCalls(1);
        assertEquals(Boolean.FALSE, started.executeOnServerSync(list.getServerByName("Boston", "node2"), null));

        // Once an update is running, the same check answers TRUE.
        updates.startUpdate(false);
        assertEquals(Boolean.TRUE, new StatusCheckTask().executeOnServerSync(list.getServerByName("Boston", "node2"), null));
        updates.finishUpdate();
        StatusCheckTask finished = new StatusCheckTask();
        finished.setPhase(StatusCheckTask.ExecutionPhase.finished);
        assertEquals("no update left once installed", Boolean.FALSE,
            finished.executeOnServerSync(list.getServerByName("Boston", "node2"), null));
    }

    @Test
    public void pushArtifactsAndPageTheHistory() throws Exception
    {
        ServerList list = updateServerList(new UpdateStandIn("3.1", "3.2"));
        UpdateArtifact[] artifacts = new UpdateArtifact[3];
        for (int i = 0; i < artifacts.length; i++)
        {
            artifacts[i] = new UpdateArtifact();
            // Indexes the inline type array by i, so artifact i gets the i-th type and the three
            // artifacts have distinct types.
            artifacts[i].setArtifactType(new UpdateArtifactType[] { UpdateArtifactType.DALNONEX_EAR, UpdateArtifactType.MAESTRO_WAR,
                UpdateArtifactType.TOOLS }[i]);
        }
        // All three artifacts are pushed to node2's update service in one task.
        new PushRecordsTask(artifacts).executeOnServerSync(list.getServerByName("Boston", "node2"), null);

        FetchPagedListTask history = new FetchPagedListTask();
        // Page 0 of size 2 covers the first two of the three pushed records, and the result comes
        // back as columns rather than rows: ids 1 and 2, both applied, and the first two artifact
        // names.
        history.setPageSize(2);
        history.setPageIndex(0);
        assertEquals(Arrays.asList(Arrays.asList("1", "2"), Arrays.asList("applied", "applied"), Arrays.asList("dalnonex.ear", "maestro.war")),
            history.executeOnServerSync(list.getServerByName("Boston", "node2"), null));
    }

    @Test
    public void resultsIdleOnAnotherServer() throws Exception
    {
        // node1 carries the repository contact, and node2 carries the Maestro and Results
        // contacts, with its Results URL pointing at the results service started here.
        String repositoryUrl = new RepositoryStandIn().addUser("t", "admin", "pw").start(m_server);
        RepositoryService repository = RepositoryServiceClientFactory.getRepositoryServiceClient(repositoryUrl);
        ResultsServiceStandIn results = new ResultsServiceStandIn("standard");
        String resultsUrl = results.start(m_server);
        String token = repository.connect("t", "admin", "pw");
        long location = create(repository, token, "serverlocation", 0, "Boston", "<Location/>");
        create(repository, token, "server", location, "node1", "<Server><Repository><Contact url=\"" + repositoryUrl
            + "\"/></Repository></Server>");
        create(repository, token, "server", location, "node2", "<Server><Maestro><Contact url=\"" + m_server.getBaseUrl()
            + "/concerto/services/hessian/Maestro\"/></Maestro><Results><Contact url=\"" + resultsUrl + "\"/></Results></Server>");
        ServerList list = ServerList.loadList(repository, token);
        IntercomRouter.getInstance().setServerList(list);
        RepositoryInformation repositoryInformation = new RepositoryInformation(token);
        repositoryInformation.setURL(repositoryUrl);

        // Idle while no result is being written; after addWritingResult(17), the same check
        // answers FALSE.
        assertEquals(Boolean.TRUE, new ResultsIdleTask().executeOnServerSync(list.getServerByName("Boston", "node2"), repositoryInformation));
        results.addWritingResult(17);
        assertEquals(Boolean.FALSE, new ResultsIdleTask().executeOnServerSync(list.getServerByName("Boston", "node2"), repositoryInformation));
    }

    /**
     * Serves updates; the list holds node1 (this server) and node2, whose update service it is.
     */
    private ServerList updateServerList(UpdateStandIn updates) throws Exception
    {
        RepositoryService repository = RepositoryServiceClientFactory.getRepositoryServiceClient(
            new RepositoryStandIn().addUser("t", "admin", "pw").start(m_server));
        // Started on the same server whose base URL node2's Maestro contact uses.
        updates.start(m_server);
        String token = repository.connect("t", "admin", "pw");
        long location = create(repository, token, "serverlocation", 0, "Boston", "<Location/>");
        create(repository, token, "server", location, "node1", "<Server/>");
        create(repository, token, "server", location, "node2", "<Server><Maestro><Contact url=\"" + m_server.getBaseUrl()
            + "/concerto/services/hessian/Maestro\"/></Maestro></Server>");
        ServerList list = ServerList.loadList(repository, token);
        // The router gets the same list the caller receives, so both resolve the same servers.
        IntercomRouter.getInstance().setServerList(list);
        return list;
    }

    // ---- routing.results: the results-service tasks on the results.task base

    @Test
    public void routedResultsTasksOnAnotherServersResultsService() throws Exception
    {
        String repositoryUrl = new RepositoryStandIn().addUser("t", "admin", "pw").start(m_server);
        RepositoryService repository = RepositoryServiceClientFactory.getRepositoryServiceClient(repositoryUrl);
        ResultsServiceStandIn results = new ResultsServiceStandIn("standard");
        String resultsUrl = results.start(m_server);
        String token = repository.connect("t", "admin", "pw");
        long location = create(repository, token, "serverlocation", 0, "Boston", "<Location/>");
        create(repository, token, "server", location, "node1", "<Server><Repository><Contact url=\"" + repositoryUrl
            + "\"/></Repository></Server>");
        // Here node2 has only a Results contact, which points at the results service started
        // above.
        create(repository, token, "server", location, "node2", "<Server><Results><Contact url=\"" + resultsUrl + "\"/></Results></Server>");
        ServerList list = ServerList.loadList(repository, token);
        IntercomRouter.getInstance().setServerList(list);
        RepositoryInformation repositoryInformation = new RepositoryInformation(token);
        repositoryInformation.setURL(repositoryUrl);
        ServerInfo node2 = list.getServerByName("Boston", "node2");

        // Pausing through node2 and then reading back with PausedTask and StatusTask shows that
        // the state change reached the same results service.
        new SetBackgroundStateTask("pause").executeOnServerSync(node2, repositoryInformation);
        assertEquals(Boolean.TRUE, new PausedTask().executeOnServerSync(node2, repositoryInformation));
        assertTrue(new StatusTask().executeOnServerSync(node2, repositoryInformation).isBackgroundProcessesPaused());
        results.addWritingResult(17);
        // One writing result for id 17 gives one open writer; a second add followed by
        // PurgeCachesTask gives two, so purging caches leaves open writers counted.
        assertEquals(1, new ResultStatusTask(17).executeOnServerSync(node2, repositoryInformation).getStatus().getOpenWriters());
        results.addWritingResult(17);
        new PurgeCachesTask().executeOnServerSync(node2, repositoryInformation);
        assertEquals(2, new ResultStatusTask(17).executeOnServerSync(node2, repositoryInformation).getStatus().getOpenWriters());

        TextStatusTask local = new TextStatusTask();
        // The local task gets its own binding over a separate ResultsServiceStandIn named local
        // and runs on node1; the expected text shows that service's name, no writing results and
        // running background processes, not the paused state set through node2.
        local.setBinding(HessianStandInServer.partial(ResultsServiceBinding.class, new ResultsServiceStandIn("local")));
        assertEquals("local results service, writing results [], background processes running",
            local.executeOnServerSync(list.getServerByName("Boston", "node1"), repositoryInformation));
    }

    // ---- routing.task: the web tier forwards a request to another server of the list

    @Test
    public void chunkedPostRoutedToAnotherServer() throws Exception
    {
        // The peer echoes the method, URI and body as text and sets two Set-Cookie headers, so the
        // client can check that the path, the body and repeated headers all come back through the
        // route.
        HttpServer peer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        peer.createContext("/", ex -> {
            byte[] text = ("node2 " + ex.getRequestMethod() + " " + ex.getRequestURI() + " "
                + new String(ex.getRequestBody().readAllBytes(), "UTF-8")).getBytes("UTF-8");
            ex.getResponseHeaders().add("Set-Cookie", "a=1");
            ex.getResponseHeaders().add("Set-Cookie", "b=2");
            ex.sendResponseHeaders(200, text.length);
            try (OutputStream out = ex.getResponseBody())
            {
                out.write(text);
            }
        });
        peer.start();
        Server jetty = new Server();
        SocketConnector connector = new SocketConnector();
        connector.setHost("127.0.0.1");
        jetty.addConnector(connector);
        // Every request under /concerto passes through RoutingFilter first, and DefaultServlet is
        // the end of the chain handed to RoutingTask.
        Context context = new Context(jetty, "/concerto", Context.NO_SESSIONS);
        context.addFilter(new FilterHolder(new RoutingFilter()), "/*", Handler.DEFAULT);
        context.addServlet(DefaultServlet.class, "/");
        jetty.start();
        try
        {
            RepositoryService repository = RepositoryServiceClientFactory.getRepositoryServiceClient(
                new RepositoryStandIn().addUser("t", "admin", "pw").start(m_server));
            String token = repository.connect("t", "admin", "pw");
            long location = create(repository, token, "serverlocation", 0, "Boston", "<Location/>");
            create(repository, token, "server", location, "node1", "<Server/>");
            // node2's Maestro contact points at the peer's port, and its object id becomes the
            // destination id sent below.
            long node2 = create(repository, token, "server", location, "node2", "<Server><Maestro><Contact url=\"http://127.0.0.1:"
                + peer.getAddress().getPort() + "/concerto/services/hessian/Maestro\"/></Maestro></Server>");
            IntercomRouter.getInstance().setServerList(ServerList.loadList(repository, token));

            // A body of unknown length arrives chunked, as browsers and HTTP clients send it.
            HttpURLConnection post = (HttpURLConnection) new URL("http://127.0.0.1:" + connector.getLocalPort()
                + "/concerto/api/jobs").openConnection();
            post.setRequestMethod("POST");
            // These headers select a server destination by repository object id, and RoutingFilter
            // copies them into the RequestContext.
            post.setRequestProperty("X-Destination-Type", "SERVER");
            post.setRequestProperty("X-Destination-Id", Long.toString(node2));
            post.setDoOutput(true);
            // A chunk size of 4 splits the 10-byte body {"job":17} into chunks of 4, 4 and 2
            // bytes.
            post.setChunkedStreamingMode(4);
            post.getOutputStream().write("{\"job\":17}".getBytes("UTF-8"));
            assertEquals(200, post.getResponseCode());
            // The peer saw the same method, the unchanged /concerto/api/jobs path and the whole
            // body.
            assertEquals("node2 POST /concerto/api/jobs {\"job\":17}", new String(post.getInputStream().readAllBytes(), "UTF-8"));
            // Both cookies come back, not just the last one.
            assertEquals(2, post.getHeaderFields().get("Set-Cookie").size());
        }
        finally
        {
            // Stopped in finally, so that a failed assertion still frees both ports.
            jetty.stop();
            peer.stop(0);
        }
    }

    /** The web tier's filter: the request's intercom headers into the RequestContext, then RoutingTask. */
    private static class RoutingFilter implements Filter
    {
        public void init(FilterConfig config)
        {
        }

        public void destroy()
        {
        }

        public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain) throws IOException, ServletException
        {
            // The headers go into the RequestContext before the task is built, and the clear in
            // finally removes them even when routing throws.
            RequestContext.populateFromRequest(request);
            try
            {
                RoutingTask task = new RoutingTask(request, response, chain);
                // With no retries, a failed forward goes straight to the catch and becomes a 502
                // carrying the exception's cause.
                task.setRetryCount(0);
                task.runRouting();
            }
            catch (Exception e)
            {
                ((HttpServletResponse) response).sendError(502, String.valueOf(e.getCause()));
            }
            finally
            {
                RequestContext.clear();
            }
        }
    }

    /**
     * Creates one repository object of the given type under parentID (0 for the top-level
     * location), parses body as its XML, sets a hostName attribute of name plus .example, and
     * returns the id the repository assigns.
     */
    private static long create(RepositoryService repository, String token, String type, long parentID, String name, String body)
        throws Exception
    {
        com.dalnonex.common.repository.webservice.Object object = new com.dalnonex.common.repository.webservice.Object();
        object.setType(type);
        object.setParentID(parentID);
        object.setName(name);
        object.setBodyDOM(XmlUtilities.getXMLDocument(body, true).getDocumentElement());
        object.setAttributes(new Attribute("hostName", name + ".example"));
        return repository.createObject(token, object);
    }
}
