/*
 * Serves a RepositoryStandIn over SOAP through XFireStandInServer and builds a RepositoryService
 * client for its URL. The test then connects, creates an object, reads it back by name, imports
 * two more as an ObjectSet and lists all three by type. Each round trip checks that the XML body
 * keeps its step element, and a wrong password must come back as a RepositoryFault carrying the
 * invalid-credentials id. setUp and tearDown give each test its own server.
 */
package com.dalnonex.common.xfire;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.dalnonex.common.repository.webservice.ListFilter;
import com.dalnonex.common.repository.webservice.ObjectSet;
import com.dalnonex.common.repository.webservice.RepositoryFault;
import com.dalnonex.common.repository.webservice.RepositoryService;
import com.dalnonex.common.repository.webservice.RepositoryServiceClientFactory;
import com.dalnonex.common.repository.webservice.Selector;
import com.dalnonex.common.repository.webservice.SimpleFilter;
import com.dalnonex.common.xml2.XmlUtilities;
import com.dalnonex.stubs.XFireStandInServer;
import com.dalnonex.stubs.repository.RepositoryStandIn;

/**
 * Job S1 (the SOAP side): a client that xfire.ClientFactory builds for a @WebService interface
 * (through RepositoryServiceClientFactory, for a URL without "/hessian/") talks SOAP to the
 * repository stand-in served by XFire: objects with an XML body go both ways, alone and as a list,
 * and a fault comes back as the RepositoryFault with its message id.
 */
public class SoapClientTest
{
    private XFireStandInServer m_server;

    @Before
    public void setUp() throws Exception
    {
        m_server = new XFireStandInServer();
    }

    @After
    public void tearDown()
    {
        m_server.close();
    }

    @Test
    public void objectsAndFaultsOverSoap() throws Exception
    {
        // Besides the interface and the implementation, the server is given the two filter classes
        // and the fault class to bind.
        String url = m_server.serve(RepositoryService.class, new RepositoryStandIn().addUser("t", "admin", "pw"),
            new Class<?>[] { SimpleFilter.class, ListFilter.class }, new Class<?>[] { RepositoryFault.class });
        RepositoryService client = RepositoryServiceClientFactory.getRepositoryServiceClient(url, null, null, 10000);

        String token = client.connect("t", "admin", "pw");
        // Every later call carries the token that connect returned.
        long id = client.createObject(token, script("Login"));

        com.dalnonex.common.repository.webservice.Object found = client.getObjectByName(token, "script", "/Scripts", "Login");
        assertEquals(id, found.getId());
        // The body DOM is the script element, so its first child is the step element; finding it
        // shows that the XML body came back intact.
        assertEquals("step", found.getBodyDOM().getFirstChild().getNodeName());

        client.importObjectSet(token, new ObjectSet(script("Logout"), script("Search")), null);
        Selector scripts = new Selector();
        scripts.setObjectType("script");
        // Selecting on type script alone returns all three scripts, and the assertions expect them
        // in the order they were created (Login, Logout, Search), so index 2 is Search.
        ObjectSet list = client.getList(token, scripts, null);
        assertEquals(3, list.getObjects().length);
        assertEquals("Search", list.getObjects()[2].getName());
        assertEquals("step", list.getObjects()[2].getBodyDOM().getFirstChild().getNodeName());

        try
        {
            client.connect("t", "admin", "wrong");
            fail("connected with a wrong password");
        }
        catch (RepositoryFault e)
        {
            // The fault keeps its message id across SOAP, so a caller can compare it with
            // RepositoryFault.c_strInvalidCredentials.
            assertEquals(RepositoryFault.c_strInvalidCredentials, e.getMessageID());
        }
    }

    /**
     * Every script built here lives at /Scripts with the same one-step body, and only the name
     * differs.
     */
    private static com.dalnonex.common.repository.webservice.Object script(String name) throws Exception
    {
        com.dalnonex.common.repository.webservice.Object script = new com.dalnonex.common.repository.webservice.Object();
        script.setType("script");
        script.setPath("/Scripts");
        script.setName(name);
        script.setBodyDOM(XmlUtilities.getXMLDocument("<script><step name=\"open\"/></script>", true).getDocumentElement());
        return script;
    }
}
