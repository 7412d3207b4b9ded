package com.dalnonex.common.update.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.dalnonex.common.intercom.IntercomRouter;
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

/**
 * Jobs S7 and S8: a cluster-routed command (call.AbstractCommand, here update.task.StatusCheckTask)
 * run on another server of the list: IntercomRouter finds that server's update service, the call
 * that first fails is retried, and the answer follows the update stand-in's state; artifacts
 * pushed to that update service and a page of its history; and results.task.ResultsIdleTask and
 * the routing.results tasks routed to another server's results service, or run on this server's.
 */
public class StatusCheckTaskTest
{
    private HessianStandInServer m_server;

    @Before
    public void setUp() throws Exception
    {
        m_server = new HessianStandInServer(0);
        System.setProperty("DALNONEX.serverlist.location", "Boston");
        System.setProperty("DALNONEX.serverlist.server", "node1");
    }

    @After
    public void tearDown()
    {
        System.clearProperty("DALNONEX.serverlist.location");
        System.clearProperty("DALNONEX.serverlist.server");
        IntercomRouter.getInstance().setServerList(null);
        m_server.close();
    }

    @Test
    public void statusOfAnotherServersUpdate() throws Exception
    {
        UpdateStandIn updates = new UpdateStandIn("3.1", "3.2");
        ServerList list = updateServerList(updates);

        StatusCheckTask started = new StatusCheckTask();
        started.setRetryCount(2);
        started.setAttempts(10);
        m_server.failNextCalls(1);
        assertEquals(Boolean.FALSE, started.executeOnServerSync(list.getServerByName("Boston", "node2"), null));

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
            artifacts[i].setArtifactType(new UpdateArtifactType[] { UpdateArtifactType.DALNONEX_EAR, UpdateArtifactType.MAESTRO_WAR,
                UpdateArtifactType.TOOLS }[i]);
        }
        new PushRecordsTask(artifacts).executeOnServerSync(list.getServerByName("Boston", "node2"), null);

        FetchPagedListTask history = new FetchPagedListTask();
        history.setPageSize(2);
        history.setPageIndex(0);
        assertEquals(Arrays.asList(Arrays.asList("1", "2"), Arrays.asList("applied", "applied"), Arrays.asList("dalnonex.ear", "maestro.war")),
            history.executeOnServerSync(list.getServerByName("Boston", "node2"), null));
    }

    @Test
    public void resultsIdleOnAnotherServer() throws Exception
    {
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
        updates.start(m_server);
        String token = repository.connect("t", "admin", "pw");
        long location = create(repository, token, "serverlocation", 0, "Boston", "<Location/>");
        create(repository, token, "server", location, "node1", "<Server/>");
        create(repository, token, "server", location, "node2", "<Server><Maestro><Contact url=\"" + m_server.getBaseUrl()
            + "/concerto/services/hessian/Maestro\"/></Maestro></Server>");
        ServerList list = ServerList.loadList(repository, token);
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
        create(repository, token, "server", location, "node2", "<Server><Results><Contact url=\"" + resultsUrl + "\"/></Results></Server>");
        ServerList list = ServerList.loadList(repository, token);
        IntercomRouter.getInstance().setServerList(list);
        RepositoryInformation repositoryInformation = new RepositoryInformation(token);
        repositoryInformation.setURL(repositoryUrl);
        ServerInfo node2 = list.getServerByName("Boston", "node2");

        new SetBackgroundStateTask("pause").executeOnServerSync(node2, repositoryInformation);
        assertEquals(Boolean.TRUE, new PausedTask().executeOnServerSync(node2, repositoryInformation));
        assertTrue(new StatusTask().executeOnServerSync(node2, repositoryInformation).isBackgroundProcessesPaused());
        results.addWritingResult(17);
        assertEquals(1, new ResultStatusTask(17).executeOnServerSync(node2, repositoryInformation).getStatus().getOpenWriters());
        results.addWritingResult(17);
        new PurgeCachesTask().executeOnServerSync(node2, repositoryInformation);
        assertEquals(2, new ResultStatusTask(17).executeOnServerSync(node2, repositoryInformation).getStatus().getOpenWriters());

        TextStatusTask local = new TextStatusTask();
        local.setBinding(HessianStandInServer.partial(ResultsServiceBinding.class, new ResultsServiceStandIn("local")));
        assertEquals("local results service, writing results [], background processes running",
            local.executeOnServerSync(list.getServerByName("Boston", "node1"), repositoryInformation));
    }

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
