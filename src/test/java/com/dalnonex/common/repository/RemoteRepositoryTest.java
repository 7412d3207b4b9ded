/*
 * Exercises RemoteRepositoryAccessor through a Hessian client against RepositoryStandIn. setUp
 * starts a fresh server with one user and wraps the client in an accessor with the CLOSE_ALLOWED
 * lifespan. The tests then work through the accessor and read the server's call count to tell a
 * repeated call from a single one. The first test creates, finds, lists and deletes a script. The
 * other two check that a credentials fault reaches the caller after one call, and that only a
 * SINGLE_CALL accessor drops its binding after the fault.
 */
package com.dalnonex.common.repository;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.dalnonex.common.repository.utilities.RemoteRepositoryAccessor;
import com.dalnonex.common.repository.webservice.ObjectSet;
import com.dalnonex.common.repository.webservice.RepositoryFault;
import com.dalnonex.common.repository.webservice.RepositoryService;
import com.dalnonex.common.repository.webservice.RepositoryServiceClientFactory;
import com.dalnonex.common.repository.webservice.Selector;
import com.dalnonex.stubs.HessianStandInServer;
import com.dalnonex.stubs.repository.RepositoryStandIn;

/**
 * Job S2: the repository service through RepositoryServiceClientFactory (a Hessian client built by
 * xfire.ClientFactory, job S1) and RemoteRepositoryAccessor's retries, against the repository
 * stand-in on loopback.
 */
public class RemoteRepositoryTest
{
    private HessianStandInServer m_server;
    private RemoteRepositoryAccessor m_accessor;

    @Before
    public void setUp() throws Exception
    {
        m_server = new HessianStandInServer(0);
        String url = new RepositoryStandIn().addUser("ExampleTenant", "exampleuser", "password").start(m_server);
        RepositoryService client = RepositoryServiceClientFactory.getRepositoryServiceClient(url, null, null, 10000, 4);
        // This accessor is shared by every test; the last test reuses its binding for a second
        // accessor.
        m_accessor = new RemoteRepositoryAccessor(client, 3, 10000, 10, RemoteRepositoryAccessor.BindingLifespan.CLOSE_ALLOWED);
    }

    @After
    public void tearDown()
    {
        m_server.close();
    }

    @Test
    public void createFindAndListObjectsWithARetriedCall() throws Throwable
    {
        String token = m_accessor.connect("ExampleTenant", "exampleuser", "password");
        // getToken maps the token back to the user who connected.
        assertEquals("exampleuser", m_accessor.getToken(token).getUserName());

        com.dalnonex.common.repository.webservice.Object script = new com.dalnonex.common.repository.webservice.Object();
        script.setType("script");
        script.setPath("/Scripts");
        script.setName("Login");
        // The body's root is the script element, so getBodyDOM below returns that root and its
        // first child is the step element.
        script.setBodyString("<script><step name=\"open\"/></script>");
        long id = m_accessor.createObject(token, script);

        com.dalnonex.common.repository.webservice.Object found = m_accessor.getObjectByName(token, "script", "/Scripts", "Login");
        assertEquals(id, found.getId());
        assertEquals("step", found.getBodyDOM().getFirstChild().getNodeName());

        Selector selector = new Selector();
        selector.setObjectType("script");
        // The first getList call fails at the server and the accessor makes it again. The count
        // therefore rises by two, one failed call and one served, and the result still lists
        // Login.
        m_server.failNextCalls(1);
        int callsBefore = m_server.getCallCount();
        ObjectSet listed = m_accessor.getList(token, selector, null);
        assertEquals(1, listed.getObjects().length);
        assertEquals("Login", listed.getObjects()[0].getName());
        assertEquals("the failed call was made again", callsBefore + 2, m_server.getCallCount());

        m_accessor.deleteObjectByID(token, "script", id);
        // After deletion, a lookup by ID returns null instead of throwing.
        assertNull(m_accessor.getObjectByID(token, "script", id));
    }

    @Test
    public void faultsAreNotRetried() throws Throwable
    {
        // The fault reaches the caller after exactly one call: a RepositoryFault is not repeated
        // the way the failed transport call above is.
        int callsBefore = m_server.getCallCount();
        try
        {
            m_accessor.connect("ExampleTenant", "exampleuser", "wrong");
            fail("connected with a wrong password");
        }
        catch (RepositoryFault e)
        {
            assertEquals(RepositoryFault.c_strInvalidCredentials, e.getMessageID());
        }
        assertEquals(callsBefore + 1, m_server.getCallCount());
        // Under CLOSE_ALLOWED the binding survives the fault.
        assertNotNull(m_accessor.getRepositoryBinding());
    }

    @Test
    public void singleCallBindingIsClosedAfterAFault() throws Throwable
    {
        // Shares the binding of the CLOSE_ALLOWED accessor but uses the SINGLE_CALL lifespan.
        RemoteRepositoryAccessor single = new RemoteRepositoryAccessor(m_accessor.getRepositoryBinding(), 3, 10000, 10,
            RemoteRepositoryAccessor.BindingLifespan.SINGLE_CALL);
        try
        {
            single.connect("ExampleTenant", "exampleuser", "wrong");
            fail("connected with a wrong password");
        }
        catch (RepositoryFault e)
        {
            assertEquals(RepositoryFault.c_strInvalidCredentials, e.getMessageID());
        }
        // After the faulting call, the SINGLE_CALL accessor holds no binding.
        assertNull(single.getRepositoryBinding());
    }
}
