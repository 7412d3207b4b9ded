package com.dalnonex.common.ha;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.dalnonex.common.repository.webservice.Attribute;
import com.dalnonex.common.repository.webservice.RepositoryService;
import com.dalnonex.common.repository.webservice.RepositoryServiceClientFactory;
import com.dalnonex.common.serverlist.ServerList;
import com.dalnonex.common.serverlist.ServiceInfo;
import com.dalnonex.common.serverlist.ServiceType;
import com.dalnonex.common.xml2.XmlUtilities;
import com.dalnonex.stubs.HessianStandInServer;
import com.dalnonex.stubs.repository.RepositoryStandIn;

/**
 * Job D9: a failover call over the repository services of the server list; the first server's
 * service is down, so the call fails over to the second, and the health monitor counts the failure.
 */
public class FailoverCallTest
{
    private HessianStandInServer m_first;
    private HessianStandInServer m_second;

    /** Asks each repository service in turn whether it is healthy. */
    private static final class HealthProbe extends FailoverCall<Boolean>
    {
        private final HealthMonitor.ServiceGroup m_group;
        private final List<Integer> m_tried = new ArrayList<Integer>();
        private int m_current;

        HealthProbe(ServiceInfo[] services, HealthMonitor.ServiceGroup group)
        {
            super("repository health", services);
            m_group = group;
        }

        @Override
        protected void prepareAttempt(int attempt)
        {
            m_current = attempt;
            m_tried.add(attempt);
        }

        @Override
        public Boolean call() throws Exception
        {
            return client(services[m_current]).healthCheck("key", "guid");
        }

        @Override
        protected HealthMonitor.ServiceGroup getProvider()
        {
            return m_group;
        }

        @Override
        protected String getDescription()
        {
            return description;
        }

        @Override
        protected Exception createException(String errorCode, Throwable cause, Object... params)
        {
            return new HAException(String.valueOf(errorCode), (Exception) cause);
        }
    }

    @Before
    public void setUp() throws Exception
    {
        m_first = new HessianStandInServer(0);
        m_second = new HessianStandInServer(0);
        System.setProperty("DALNONEX.serverlist.location", "Boston");
        System.setProperty("DALNONEX.serverlist.server", "node1");
    }

    @After
    public void tearDown()
    {
        System.clearProperty("DALNONEX.serverlist.location");
        System.clearProperty("DALNONEX.serverlist.server");
        m_first.close();
        m_second.close();
    }

    @Test
    public void failsOverToTheSecondService() throws Exception
    {
        RepositoryService repository = client(new RepositoryStandIn().addUser("t", "admin", "pw").start(m_first));
        String secondUrl = new RepositoryStandIn().start(m_second);
        String token = repository.connect("t", "admin", "pw");
        long location = create(repository, token, "serverlocation", 0, "Boston", "<Location/>");
        create(repository, token, "server", location, "node1", "<Server><Repository><Contact url=\"" + m_first.getBaseUrl()
            + RepositoryStandIn.PATH + "\"/></Repository></Server>");
        create(repository, token, "server", location, "node2", "<Server><Repository><Contact url=\"" + secondUrl
            + "\"/></Repository></Server>");
        ServerList list = ServerList.loadList(repository, token);
        ServiceInfo[] services = new ServiceInfo[] { list.getServerByName("Boston", "node1").getServiceByType(ServiceType.REPOSITORY),
            list.getServerByName("Boston", "node2").getServiceByType(ServiceType.REPOSITORY) };
        List<HealthMonitor.HealthCheckProvider> checks = new ArrayList<HealthMonitor.HealthCheckProvider>();
        for (int i = 0; i < services.length; i++)
        {
            final ServiceInfo service = services[i];
            checks.add(new HealthMonitor.HealthCheckProvider(i + 1, service.getURLInsideLocation())
            {
                @Override
                protected void performCheck() throws Exception
                {
                    client(service).healthCheck("key", "guid");
                }
            });
        }
        HealthMonitor.ServiceGroup group = HAMonitor.instance.createServerList("repositories-" + m_first.getPort(), checks);

        m_first.close();
        HealthProbe probe = new HealthProbe(services, group);
        assertTrue(probe.execute());
        assertEquals("[0, 1]", probe.m_tried.toString());
        assertEquals("the failure was counted", 1, group.getServiceById(1).getHistory().size());
    }

    private static RepositoryService client(ServiceInfo service) throws Exception
    {
        return client(service.getURLInsideLocation());
    }

    private static RepositoryService client(String url) throws Exception
    {
        return RepositoryServiceClientFactory.getRepositoryServiceClient(url, null, null, 5000);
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
