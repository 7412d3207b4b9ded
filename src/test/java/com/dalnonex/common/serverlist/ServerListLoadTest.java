package com.dalnonex.common.serverlist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.dalnonex.common.repository.utilities.RemoteRepositoryAccessor;
import com.dalnonex.common.repository.webservice.Attribute;
import com.dalnonex.common.repository.webservice.RepositoryServiceClientFactory;
import com.dalnonex.common.xml2.XmlUtilities;
import com.dalnonex.stubs.HessianStandInServer;
import com.dalnonex.stubs.repository.RepositoryStandIn;

/**
 * Job D8: the server list loaded from the repository stand-in, which server this is, the services
 * found from it, and the list serialized and read back.
 */
public class ServerListLoadTest
{
    private HessianStandInServer m_server;
    private RemoteRepositoryAccessor m_accessor;
    private String m_token;

    @Before
    public void setUp() throws Throwable
    {
        m_server = new HessianStandInServer(0);
        String url = new RepositoryStandIn().addUser("ExampleTenant", "admin", "secret").start(m_server);
        m_accessor = new RemoteRepositoryAccessor(RepositoryServiceClientFactory.getRepositoryServiceClient(url), 2, 5000, 10,
            RemoteRepositoryAccessor.BindingLifespan.CLOSE_ALLOWED);
        m_token = m_accessor.connect("ExampleTenant", "admin", "secret");
        // The loaded list uses these two properties to decide which server is this one; the test
        // expects node2.
        System.setProperty("DALNONEX.serverlist.location", "Boston");
        System.setProperty("DALNONEX.serverlist.server", "node2");
    }

    @After
    public void tearDown()
    {
        System.clearProperty("DALNONEX.serverlist.location");
        System.clearProperty("DALNONEX.serverlist.server");
        m_server.close();
    }

    @Test
    public void loadFindAndSerialize() throws Throwable
    {
        // The location is created under parent 0, and its returned id becomes the parent of both
        // servers.
        long boston = create("serverlocation", 0, "Boston",
            "<Location><Repository><Contact url=\"http://127.0.0.1:8080/concerto/services/RepositoryService\"/></Repository></Location>");
        // node1 has only a Results contact and node2 only a Maestro contact, so each
        // findServiceByType call below can be answered by one server only.
        create("server", boston, "node1",
            "<Server><Results><Contact url=\"http://127.0.0.1:8081/concerto/services/hessian/ResultsService\"/></Results></Server>");
        create("server", boston, "node2",
            "<Server><Maestro><Contact url=\"http://127.0.0.1:8082/concerto/services/MaestroService\"/></Maestro></Server>");

        ServerList list = ServerList.loadList(m_accessor, m_token);

        // node2 is picked because it matches the server property set in setUp.
        assertEquals("node2", list.getThisServer().getName());
        assertEquals("http://127.0.0.1:8082/concerto/services/MaestroService",
            list.findServiceByType(ServiceType.MAESTRO).getURLInsideLocation());
        assertEquals("http://127.0.0.1:8081/concerto/services/hessian/ResultsService",
            list.findServiceByType(ServiceType.RESULTS).getURLInsideLocation());
        assertNotNull(list.getServerByName("Boston", "node1"));

        // Read back with REQUIRED identity matching, the copy must keep both the list version and
        // the id of this server.
        ServerList copy = ServerList.deserializeList(list.serialize(), ServerList.ServerIdentityMatch.REQUIRED);
        assertEquals(list.getListVersion(), copy.getListVersion());
        assertEquals(list.getIDOfThisServer(), copy.getIDOfThisServer());

        // Read back without identifying this server, no location is this one.
        assertFalse(ServerList.deserializeList(list.serialize(), ServerList.ServerIdentityMatch.SUPPRESSED).isThisLocation(boston));
    }

    private long create(String type, long parentID, String name, String body) throws Throwable
    {
        com.dalnonex.common.repository.webservice.Object object = new com.dalnonex.common.repository.webservice.Object();
        object.setType(type);
        object.setParentID(parentID);
        object.setName(name);
        // The body text is parsed into a DOM element. Each object also gets a hostName attribute
        // of name + ".example", for example node1.example.
        object.setBodyDOM(XmlUtilities.getXMLDocument(body, true).getDocumentElement());
        object.setAttributes(new Attribute("hostName", name + ".example"));
        // Returns the id of the new object, which serves as the parent id for later creates.
        return m_accessor.createObject(m_token, object);
    }
}
