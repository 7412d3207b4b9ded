/*
 * Integration tests for ResultsDatabaseResolver that run against a live repository service at a
 * fixed local URL, logging in as a test user in setUp and disconnecting and closing the accessor
 * in tearDown. Each writer test builds an in-memory mock server list of locations, servers and
 * services, marks one server as current, creates a results database record with a chosen serverId
 * and status, and checks whether isThisServerWriter reports this server as the writer or raises
 * the expected fault. Records a test creates are removed in a finally block through
 * terminateDatabase. The tenant's resultsdatabase reference is repointed by createDatabaseObject
 * and set back to the id captured in setUp, both in terminateDatabase and in tearDown.
 */
package com.dalnonex.common.resultsservice.utilities.utest;

import com.dalnonex.common.repository.utilities.RemoteRepositoryAccessor;
import com.dalnonex.common.repository.webservice.Attribute;
import com.dalnonex.common.repository.webservice.Object;
import com.dalnonex.common.repository.webservice.Reference;
import com.dalnonex.common.repository.webservice.RepositoryService;
import com.dalnonex.common.repository.webservice.RepositoryServiceClientFactory;
import com.dalnonex.common.repository.webservice.Selector;
import com.dalnonex.common.resultsservice.RSRepositoryInformation;
import com.dalnonex.common.resultsservice.ResultsServiceFault;
import com.dalnonex.common.resultsservice.clientaccess.ResultsServiceClientException;
import com.dalnonex.common.resultsservice.utilities.ResultsDatabaseResolver;
import com.dalnonex.common.serverlist.LocationInfo;
import com.dalnonex.common.serverlist.MockServerList;
import com.dalnonex.common.serverlist.ServiceInfo;
import com.dalnonex.common.serverlist.ServiceType;
import com.dalnonex.common.xml.XmlUtil;

import java.util.Date;
import java.util.UUID;

import junit.framework.TestCase;

import org.w3c.dom.Element;

public class ResultsDatabaseUtilityTests extends TestCase {
    
    /**
     * Built in setUp around the repository client; every repository read and write in the tests
     * and helpers goes through it, and tearDown closes it in its finally block.
     */
    private RemoteRepositoryAccessor repositoryAccessor;
    /**
     * Session token returned by connect in setUp; passed to every repository and resolver call and
     * released by disconnect in tearDown.
     */
    private String                   securityToken;
    /**
     * Carries the repository URL, credentials and token into
     * ResultsDatabaseResolver.isThisServerWriter.
     */
    private RSRepositoryInformation  repositoryInformation;
    /**
     * Tenant of the logged-in test user, read from the token in setUp; unlinkDatabaseFromTenant
     * always updates this tenant.
     */
    private long                     tenantId;
    
    // Results database referenced by the tenant; linked to the tenant again in tearDown()
    private long                 resultsDatabaseId;
    
    // Used to ensure the Results Databases in this test won't be the same as any others we may have created.
    private static final Date startDate = new Date();
    /**
     * Pre-incremented for each created database, so within one JVM run the names go "Utility Test
     * <startDate> 1", "Utility Test <startDate> 2" and so on; the start date keeps them apart from
     * names made in earlier runs.
     */
    private static int        objectCounter = 0;
    
    /*
     * @ see TestCase#setUp()
     */
    @Override
    protected void setUp() throws Exception {

        // A repository must be running at this URL and accept the testuser login before any test
        // runs; the same URL is reused as the repository service address in several mock server
        // lists.
        String repositoryURL = "http://localhost:8080/concerto/services/hessian/RepositoryService";
        RepositoryService repositoryService = RepositoryServiceClientFactory.getRepositoryServiceClient(repositoryURL);
        
        securityToken = repositoryService.connect(null, "testuser", "password");
        tenantId = repositoryService.getToken(securityToken).getTenantID();
        Object tenant = repositoryService.getObjectByID(securityToken, "tenant", tenantId);
        // If the tenant holds several resultsdatabase references the last one wins; with none,
        // resultsDatabaseId keeps its default of 0 and tearDown then sends a reference with id 0.
        for (Reference reference : tenant.getReferences()) {
            if (reference.getType().equals("resultsdatabase")) {
                resultsDatabaseId = reference.getId();
            }
        }
        
        // The resolver receives both this object and the token separately; the token stored here
        // is the one just returned by connect.
        repositoryInformation = new RSRepositoryInformation();
        repositoryInformation.setURL(repositoryURL);
        repositoryInformation.setUserName("testuser");
        repositoryInformation.setPassword("password");
        repositoryInformation.setSecurityToken(securityToken);
        repositoryAccessor = new RemoteRepositoryAccessor(repositoryService, 3, 3000L, 1000, RemoteRepositoryAccessor.BindingLifespan.CLOSE_ALLOWED);         
    }

    
    /*
     * @ see TestCase#tearDown()
     */
    @Override
    protected void tearDown() throws Exception {
        
        try {
            // The tenant reference is restored before disconnect because the update still needs
            // the valid token.
            unlinkDatabaseFromTenant(resultsDatabaseId);
            repositoryAccessor.disconnect(securityToken);            
        } catch (Exception e) {
            throw e;
        } catch (Throwable e) {
            throw (Error)e; 
        } finally {
            // Runs whether or not the reference update and disconnect succeed.
            repositoryAccessor.close();        
        }
    }

    
    /**
     * Test for {@link ResultsDatabaseResolver#isThisServerWriter} 
     * when the current server cannot be found.
     * 
     * @throws Throwable
     */
    public void testIsThisServerTheRSWriterForDatabase_CurrentServerUnknown() throws Throwable {
        
        // No location or server is added; the call passes database id 0 without creating any
        // record, so the expected false must come from the unknown current server alone.
        MockServerList serverList = MockServerList.createMockList();        
        serverList.mockSetCurrentServerUnknown();              
        assertFalse("If the current server is not found in the Server List, then this should never be the writer.", 
                    ResultsDatabaseResolver.isThisServerWriter(repositoryAccessor, repositoryInformation, securityToken, serverList, 0));
    }
    
       
    /**
     * Test for {@link ResultsDatabaseResolver#isThisServerWriter}
     * when the database's server ID is a different to the current server's ID.
     * 
     * @throws Throwable
     */
    public void testIsThisServerTheRSWriterForDatabase_DifferentServerID() throws Throwable {
        
        MockServerList serverList = MockServerList.createMockList();        
        // A single location holds both servers, so location filtering plays no part in this case.
        LocationInfo   locationA  = serverList.mockCreateLocation("Location A", 1, true, null, null, null, null, null, null, null, null, false, null, null, null);
        serverList.mockAddLocation(locationA);
        // The results service is attached only to Server 2 (id 2); Server 1 (id 1) gets only the
        // repository service.
        ServiceInfo resultsService = serverList.mockCreateService(ServiceType.RESULTS, locationA, "http://bar:8080/services/ResultsService", null, null, null, null);
        serverList.mockCreateServer("Server 1", 1, locationA, true, null, -1, "foo", null, true, null,
                                    serverList.mockCreateService(ServiceType.REPOSITORY, locationA, "http://localhost:8080/concerto/services/hessian/RepositoryService", null, null, null, null),
                                    null, null, null, null, null, null, null, true, false);
        serverList.mockCreateServer("Server 2", 2, locationA, true, null, -1, "bar", null, true, null, null, null, null, resultsService, null, null, null, null, true, false);
        // The current server is Server 1 with id 1, while the database below names server 2, so
        // the ids differ and false is expected.
        serverList.mockSetThisServer(locationA.getName(), "Server 1");
        
        // The serverId attribute is stored as the string "2"; passing true points the tenant
        // reference at this new database.
        Object resultsDatabaseObject = createDatabaseObject(new Long(2), true);
        long resultsDatabaseId = resultsDatabaseObject.getId();
        
        // The finally block deletes the record even when the assertion fails.
        try {        
            assertFalse("If the database has a server ID that is not the ID of this server, then this should not be the writer.", 
                        ResultsDatabaseResolver.isThisServerWriter(repositoryAccessor, repositoryInformation, securityToken, serverList, resultsDatabaseId));
        } finally {
            terminateDatabase(resultsDatabaseId, resultsDatabaseObject);
        }
    }
    
    
    /**
     * Test for {@link ResultsDatabaseResolver#isThisServerWriter}
     * when the database's server ID is the current server's ID.
     * 
     * @throws Throwable
     */
    public void testIsThisServerTheRSWriterForDatabase_SameServerID() throws Throwable {
        
        MockServerList serverList = MockServerList.createMockList();        
        
        LocationInfo   locationA  = serverList.mockCreateLocation("Location A", 1, true, null, null, null, null, null, null, null, null, false, null, null, null);
        serverList.mockAddLocation(locationA);
        ServiceInfo resultsService = serverList.mockCreateService(ServiceType.RESULTS, locationA, "http://bar:8080/services/ResultsService", null, null, null, null);
        // Here Server 1 owns both the repository and the results service, and Server 2 owns
        // neither.
        serverList.mockCreateServer("Server 1", 1, locationA, true, null, -1, "foo", null, true, null,
                                    serverList.mockCreateService(ServiceType.REPOSITORY, locationA, "http://localhost:8080/concerto/services/hessian/RepositoryService", null, null, null, null),
                                    null, null, resultsService, null, null, null, null, true, false);
        serverList.mockCreateServer("Server 2", 2, locationA, true, null, -1, "bar", null, true, null, null, null, null, null, null, null, null, null, true, false);
        serverList.mockSetThisServer(locationA.getName(), "Server 1");
        
        // serverId "1" equals the current server's id 1, so true is expected.
        Object resultsDatabaseObject = createDatabaseObject(new Long(1), true);
        long resultsDatabaseId = resultsDatabaseObject.getId();
        
        try {        
            assertTrue("If the database has a server ID that is the ID of this server, then this should be the writer.", 
                       ResultsDatabaseResolver.isThisServerWriter(repositoryAccessor, repositoryInformation, securityToken, serverList, resultsDatabaseId));
        } finally {
            terminateDatabase(resultsDatabaseId, resultsDatabaseObject);
        }
    }
      
    
    /**
     * Test for {@link ResultsDatabaseResolver#isThisServerWriter}
     * when the database has no server ID, and the search for the database's server ID is limited to the current location.
     * 
     * @throws Throwable
     */
    public void testIsThisServerTheRSWriterForDatabase_NoServerID_NonLocalDataabase() throws Throwable {
        
        MockServerList serverList = MockServerList.createMockList();        
        // This one's the current server's location, but you can't see it from here...
        LocationInfo   locationA  = serverList.mockCreateLocation("Location A", 1, true, null, null, null, null, null, null, null, null, false, null, null, null);
        serverList.mockAddLocation(locationA);
        // Two locations with ids 1 and 2; the current server is placed in location A below.
        LocationInfo   locationB  = serverList.mockCreateLocation("Location B", 2, true, null, null, null, null, null, null, null, null, false, null, null, null);
        serverList.mockAddLocation(locationB);
        
        serverList.mockCreateServer("Server 1A", 1, locationA, true, null, -1, "foo", null, true, null, 
                                    null, null, null, 
                                    serverList.mockCreateService(ServiceType.RESULTS, locationA, "http://bar:8080/services/ResultsService", null, null, null, null),
                                    null, null, null, null, true, false);
        
        // This is NOT our local repository...
        ServiceInfo repositoryService = serverList.mockCreateService(ServiceType.REPOSITORY, locationB, "http://localhost:8080/concerto/services/hessian/RepositoryService", "http://localhost:8080/concerto/services/hessian/RepositoryService", null, null, null);
        // The only repository service sits on Server 1B in location B, while the current server is
        // 1A in location A.
        serverList.mockCreateServer("Server 1B", 2, locationB, true, null, -1, "bar", null, true, null, repositoryService, null, null, null, null, null, null, null, true, false);
        
        serverList.mockSetThisServer(locationA.getName(), "Server 1A");
        
        // A null server id stores only the status attribute RUNNING, so the database has no
        // serverId.
        Object resultsDatabaseObject = createDatabaseObject(null, true);
        long resultsDatabaseId = resultsDatabaseObject.getId();
        
        boolean requestFailed = false;
        
        try {
            try {  
                // That's the test...
                ResultsDatabaseResolver.isThisServerWriter(repositoryAccessor, repositoryInformation, securityToken, serverList, resultsDatabaseId);
            } catch (ResultsServiceClientException e) {
                // Only this message ID counts as the expected failure; any other
                // ResultsServiceClientException leaves requestFailed false and fails the
                // assertion, and other exception types propagate after the finally cleanup.
                String faultId = e.getMessageID();
                if (faultId.equals("ResultsServiceClient.NoResultsServiceForResultDatabase")) {
                     requestFailed = true;
                }
            }
            
            assertTrue("The database has no server ID, and the database is not the local one.", requestFailed);        
        } finally {
            terminateDatabase(resultsDatabaseId, resultsDatabaseObject);
        }
    }
 

    /**
     * Test for {@link ResultsDatabaseResolver#isThisServerWriter}
     * when the database has no server ID, the Results Service cannot be found, and the search for the Results Service is limited to the current location.
     * 
     * @throws Throwable
     */
    public void testIsThisServerTheRSWriterForDatabase_NoServerID_RSInDifferentLocation() throws Throwable {
        
        MockServerList serverList = MockServerList.createMockList();        
        // This one's the current server's location, but you can't see it from here...
        LocationInfo   locationA  = serverList.mockCreateLocation("Location A", 1, true, null, null, null, null, null, null, null, null, false, null, null, null);
        serverList.mockAddLocation(locationA);
        LocationInfo   locationB  = serverList.mockCreateLocation("Location B", 2, true, null, null, null, null, null, null, null, null, false, null, null, null);
        serverList.mockAddLocation(locationB);
        
        serverList.mockCreateServer("Server 1A", 1, locationA, true, null, -1, "foo", null, true, null, 
                                    null, null, null, 
                                    serverList.mockCreateService(ServiceType.RESULTS, locationA, "http://bar:8080/services/ResultsService", null, null, null, null),
                                    null, null, null, null, true, false);
        
        ServiceInfo repositoryService    = serverList.mockCreateService(ServiceType.REPOSITORY, locationB, "http://localhost:8080/concerto/services/hessian/RepositoryService", "http://localhost:8080/concerto/services/hessian/RepositoryService", null, null, null);
        // This results service is declared with location A but attached to Server 1B in location
        // B, next to the location-B repository service.
        ServiceInfo resultsService       = serverList.mockCreateService(ServiceType.RESULTS, locationA, "http://localhost:8080/services/ResultsService","http://localhost:8080/services/ResultsService", null, null, null);
        serverList.mockCreateServer("Server 1B", 2, locationB, true, null, -1, "bar", null, true, null, repositoryService, null, null, resultsService, null, null, null, null, true, false);
        
        serverList.mockSetThisServer(locationA.getName(), "Server 1A");
        
        // Attempt to find an existing database that has no tenant
        long resultsDatabaseId = findOrphanDatabase().getId();
       
        // The database is an existing record with a negative tenant id rather than one made by
        // this test, so there is no finally block and nothing is deleted.
        assertFalse("If the database has no server ID, and the Repository Service cannot be found in this location, then this should not be the writer.", 
                    ResultsDatabaseResolver.isThisServerWriter(repositoryAccessor, repositoryInformation, securityToken, serverList, resultsDatabaseId));       
    }
    
    
    /**
     * Checks that isThisServerWriter raises a ResultsServiceFault with message ID
     * ResultsService.ResultsDatabaseNotRunning for a TERMINATED database with no serverId, using
     * the same two-location layout as the no-serverId tests.
     */
    public void testDefaultDatabaseNotRunning() throws Throwable {
        
        MockServerList serverList = MockServerList.createMockList();        
        // This one's the current server's location, but you can't see it from here...
        LocationInfo   locationA  = serverList.mockCreateLocation("Location A", 1, true, null, null, null, null, null, null, null, null, false, null, null, null);
        serverList.mockAddLocation(locationA);
        LocationInfo   locationB  = serverList.mockCreateLocation("Location B", 2, true, null, null, null, null, null, null, null, null, false, null, null, null);
        serverList.mockAddLocation(locationB);
        
        serverList.mockCreateServer("Server 1A", 1, locationA, true, null, -1, "foo", null, true, null, 
                                    null, null, null, 
                                    serverList.mockCreateService(ServiceType.RESULTS, locationA, "http://bar:8080/services/ResultsService", null, null, null, null),
                                    null, null, null, null, true, false);
        
        ServiceInfo repositoryService    = serverList.mockCreateService(ServiceType.REPOSITORY, locationB, "http://localhost:8080/concerto/services/hessian/RepositoryService", "http://localhost:8080/concerto/services/hessian/RepositoryService", null, null, null);
        // Server 1B has only the repository service; the only results service is on Server 1A.
        serverList.mockCreateServer("Server 1B", 2, locationB, true, null, -1, "bar", null, true, null, repositoryService, null, null, null, null, null, null, null, true, false);
        
        serverList.mockSetThisServer(locationA.getName(), "Server 1A");
        
        // Create a terminated database that has no server ID
        Object resultsDatabaseObject = createDatabaseObject(null, true, "TERMINATED");
        long resultsDatabaseId = resultsDatabaseObject.getId();
        
        try {
            boolean faultThrown = false;
            try {       
                ResultsDatabaseResolver.isThisServerWriter(repositoryAccessor, repositoryInformation, securityToken, serverList, resultsDatabaseId);
                // Reached only if no exception was thrown; the AssertionFailedError it raises is
                // not a ResultsServiceFault, so it escapes the catch and fails the test.
                assertTrue("Database is not running, no fault thrown", false);
            } catch (ResultsServiceFault e) {
                // A ResultsServiceFault with any other message ID leaves faultThrown false, so the
                // assertion below fails.
                if (e.getMessageID().equals("ResultsService.ResultsDatabaseNotRunning")) {
                    faultThrown = true;
                }
            } 
            
            assertTrue("Database is not running, no fault thrown 2", faultThrown);
        } finally {
            terminateDatabase(resultsDatabaseId, resultsDatabaseObject);
        }
    }
    
    /**
     * Test for {@link ResultsDatabaseResolver#getDatabaseIdForDomain(RemoteRepositoryAccessor, String, long)}.
     * 
     * @throws Throwable
     */
    public void __testGetResultsDatabaseForDomain() throws Throwable {
        
        // Passing false leaves the tenant's reference unchanged; the record is created with status
        // RUNNING and no serverId.
        Object  resultsServer   = createDatabaseObject(null, false, "RUNNING");
        
        long resultsDatabaseId = resultsServer.getId();                
        try {
            Object domain = createDomainObject();      
                    
            // Links the domain to the new database; the resolver is expected to return exactly
            // this database id for the domain.
            Reference resultsdatabaseRef = new Reference("resultsdatabase", resultsDatabaseId, "rsdbref");
            domain.setReferences(resultsdatabaseRef);
    
            long domainId = repositoryAccessor.createObject(securityToken, domain);
            
            try {
                assertEquals("Incorrect database ID.", resultsDatabaseId, ResultsDatabaseResolver.getDatabaseIdForDomain(repositoryAccessor, securityToken, domainId));
            } finally {
                // The inner finally deletes the domain before the outer finally deletes the
                // database it references.
                repositoryAccessor.deleteObjectByID(securityToken, "domain", domainId);
            }
        } finally {
            repositoryAccessor.deleteObjectByID(securityToken, "resultsdatabase", resultsDatabaseId);
        }
    }
    
    
    /*
     * @testDscription Check that you cannot find the database ID for a non-existant domain.
     */
    public void testGetResultsDatabaseForInvalidDomain() throws Exception {
       
        try {
            // Id -1 is used as a domain that cannot exist; the resolver must turn the lookup into
            // a fault rather than return an id.
            ResultsDatabaseResolver.getDatabaseIdForDomain(repositoryAccessor, securityToken, -1L);
            fail("Should not be able to look up the database ID for an invalid domain.");
        } catch (ResultsServiceFault e) {
            assertEquals("Incorrect exception message.", "ResultsService.NonexistantRUMDomain", e.getMessageID());
        }
    }

    
    /**
     * Two-argument form that always creates the record with status RUNNING.
     */
    private Object createDatabaseObject(Long databaseServerId, boolean unlinkDatabaseFromTenant) throws Throwable {
        return createDatabaseObject(databaseServerId, unlinkDatabaseFromTenant, "RUNNING");
    }
    
    /**
     * Builds a resultsdatabase object, creates it in the repository, copies the returned id back
     * into the object and optionally points the tenant at it; callers later hand the same object
     * to terminateDatabase.
     */
    private Object createDatabaseObject(Long databaseServerId, boolean unlinkDatabaseFromTenant, String status) throws Throwable {
        
        final String xmlString = "<ResultsDatabase xmlns='http://www.dalnonex.com/services/repository' />";
        
        Object resultsDatabaseObject = new Object();
        resultsDatabaseObject.setType("resultsdatabase");        
        resultsDatabaseObject.setName("Utility Test " + startDate + " " + ++objectCounter);
        
        // serverId is only set when given; the tests pass null to model a database with no server
        // id.
        if (databaseServerId != null) {
            resultsDatabaseObject.setAttributes(new Attribute("serverId",databaseServerId.toString()), new Attribute("status", status));
        } else {
            resultsDatabaseObject.setAttributes(new Attribute("status", status));
        }
        
        // The body is an empty ResultsDatabase element in the repository namespace.
        Element body = XmlUtil.parseDocument(xmlString, true).getDocumentElement();
        resultsDatabaseObject.setBodyDOM(body);
       
        long id = repositoryAccessor.createObject(securityToken, resultsDatabaseObject);
        // Stored so callers can read the id with getId and terminateDatabase can update the record
        // through the same object.
        resultsDatabaseObject.setId(id);
        
        if (unlinkDatabaseFromTenant) {
            unlinkDatabaseFromTenant(id);
        }
        
        return resultsDatabaseObject;
    }


    /**
     * Sends the tenant an update whose references hold one resultsdatabase reference with the
     * given id and no name; how other tenant references are treated is up to the repository's
     * updateObject. createDatabaseObject calls it with new ids, terminateDatabase and tearDown
     * with the id found in setUp.
     */
    private void unlinkDatabaseFromTenant(long resultsDatabaseId) throws Throwable {
        Object tenantTest = new Object();
        tenantTest.setReferences(new Reference("resultsdatabase", resultsDatabaseId, null));
        repositoryAccessor.updateObject(securityToken, "tenant", tenantId, tenantTest);
    }
    
    
    /**
     * Marks the record TERMINATED, points the tenant back at the database found in setUp (the
     * field, not the parameter), then deletes the record by id.
     */
    private void terminateDatabase(long resultsDatabaseId, Object resultsDatabaseObject) throws Throwable {
        // The object from createDatabaseObject is reused, so its type, name and body go with the
        // update.
        resultsDatabaseObject.setAttributes(new Attribute("status", "TERMINATED"));
        repositoryAccessor.updateObject(securityToken, "resultsdatabase", resultsDatabaseId, resultsDatabaseObject);
        unlinkDatabaseFromTenant(this.resultsDatabaseId);
        repositoryAccessor.deleteObjectByID(securityToken, "resultsdatabase", resultsDatabaseId);
    }
    

    /**
     * Builds an unsaved domain object; the caller adds references and creates it in the
     * repository.
     */
    private Object createDomainObject() throws Exception {
        
        final String xmlString = "<Domain xmlns='http://www.dalnonex.com/services/repository'>" +
                                 "<ABTestsVariableName>foo</ABTestsVariableName>" + 
                                 "<ConvertedVariableName>foo</ConvertedVariableName>" +
                                 "<RevenueVariableName>foo</RevenueVariableName>" +
                                 "<CartItemsVariableName>foo</CartItemsVariableName>" +              
                                 "<SignOnStateVariableName>foo</SignOnStateVariableName>" +
                                 "<EnableBandwidthTest>false</EnableBandwidthTest>" +
                                 "</Domain>";
    
        Object domainObject = new Object();
        domainObject.setType("domain");
        // A random UUID name keeps each run's domain name distinct.
        domainObject.setName(UUID.randomUUID().toString());
        // resultsServiceID is sent with a null value.
        domainObject.setAttributes(new Attribute("domain","foo.com"), new Attribute("resultsServiceID", null));   
        Element body = XmlUtil.parseDocument(xmlString, true).getDocumentElement();
        domainObject.setBodyDOM(body);
        
        return domainObject;
    }
    
    
    /** 
     * Use this to find an existing Results Database with no tenant
     * 
     * DO NOT DELETE IT!!!
     * @return the first results database without a tenant, or null if there is none
     * @throws Throwable
     */
    private Object findOrphanDatabase() throws Throwable {
        
        // Lists every resultsdatabase object the token can see; the third getList argument is left
        // null.
        Selector selector = new Selector();
        selector.setObjectType("resultsdatabase");
        for (Object resultsServer : repositoryAccessor.getList(securityToken, selector, null).getObjects()) {
            // A negative tenant id is treated as having no tenant; the first such record in list
            // order is returned.
            if (resultsServer.getTenantID() < 0) {
                return resultsServer;
            }
        }
        
        return null;
    }
};
