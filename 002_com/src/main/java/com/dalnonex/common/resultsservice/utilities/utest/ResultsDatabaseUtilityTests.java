/*
 * Integration tests for ResultsDatabaseLookup that run against a live repository service, reached
 * through a client from RepositoryServiceClientFactory at a fixed local endpoint. setUp opens a
 * RemoteRepositoryAccessor session as testadmin and copies the endpoint, credentials and token
 * into an RSRepositoryInformation. tearDown disconnects that token and closes the accessor. Most
 * writer tests build a MockServerList of locations, servers and services, mark one server as
 * current, store a resultsdatabase record, pass its id to isThisServerRSWriter, and in a finally
 * block set isDefault to false, update the record and delete it.
 */
package com.dalnonex.common.resultsservice.utilities.utest;

import com.dalnonex.common.repository.utilities.RemoteRepositoryAccessor;
import com.dalnonex.common.repository.webservice.Attribute;
import com.dalnonex.common.repository.webservice.Object;
import com.dalnonex.common.repository.webservice.Reference;
import com.dalnonex.common.repository.webservice.RepositoryService;
import com.dalnonex.common.repository.webservice.RepositoryServiceClientFactory;
import com.dalnonex.common.resultsservice.RSRepositoryInformation;
import com.dalnonex.common.resultsservice.ResultsServiceFault;
import com.dalnonex.common.resultsservice.utilities.ResultsDatabaseLookup;
import com.dalnonex.common.serverlist.LocationInfo;
import com.dalnonex.common.serverlist.MockServerList;
import com.dalnonex.common.serverlist.ServiceInfo;
import com.dalnonex.common.serverlist.ServiceType;
import com.dalnonex.common.xml2.XmlUtilities;

import java.util.Date;
import java.util.UUID;

import org.w3c.dom.Element;

import junit.framework.TestCase;

public class ResultsDatabaseUtilityTests extends TestCase
{
    /**
     * Together with objectCounter, this gives each database record a distinct name within one run.
     * The counter is static and pre-incremented in createDatabaseObject, so the first record gets
     * 1 and later test methods in the same class load keep counting up.
     */
    private static final Date classLoadTime = new Date();
    private static int objectCounter = 0;

    /**
     * Session state that setUp sets fresh before each test and tearDown releases. The token is
     * passed to accessor calls and is also stored in repositoryInformation.
     */
    private RemoteRepositoryAccessor accessor;
    private String                   token;
    private RSRepositoryInformation  repositoryInformation;

    /**
     * JUnit 3 runs this before every test method, so each test gets its own accessor, login token
     * and repository information.
     */
    @Override
    protected void setUp() throws Exception
    {
        String endpoint = "http://localhost:8080/concerto/services/hessian/RepositoryService";
        RepositoryService repositoryServiceClient = RepositoryServiceClientFactory
                .getRepositoryServiceClient(endpoint);

        this.accessor = new RemoteRepositoryAccessor(repositoryServiceClient,
                3, 3000L, 1000, RemoteRepositoryAccessor.BindingLifespan.CLOSE_ALLOWED);

        // Exceptions from connect are rethrown unchanged; any other Throwable is rethrown through
        // a cast to Error.
        try
        {
            this.token = accessor.connect(null, "testadmin", "password");
        }
        catch (Exception e)
        {
            throw e;
        }
        catch (Throwable e)
        {
            throw (Error) e;
        }

        // Repository Information
        this.repositoryInformation = new RSRepositoryInformation();
        // The lookup under test receives this object, so it carries the same endpoint, credentials
        // and live token that the accessor uses.
        this.repositoryInformation.setURL(endpoint);
        this.repositoryInformation.setUserName("testadmin");
        this.repositoryInformation.setPassword("password");
        this.repositoryInformation.setSecurityToken(token);
    }

    /**
     * Runs after every test, whether it passed or failed. The token is disconnected through the
     * accessor before the accessor itself is closed.
     */
    @Override
    protected void tearDown() throws Exception
    {
        try
        {
            accessor.disconnect(token);
        }
        catch (Exception e)
        {
            throw e;
        }
        catch (Throwable e)
        {
            throw (Error) e;
        }
        accessor.close();
    }

    public void testIsThisServerTheRSWriterForDatabase_CurrentServerUnknown()
            throws Throwable
    {
        MockServerList mockList = MockServerList.createMockList();
        mockList.mockSetCurrentServerUnknown();

        // No database record is created for this case; 0L is passed as the database id and the
        // test expects false.
        boolean result = ResultsDatabaseLookup.isThisServerRSWriter(accessor,
                repositoryInformation, token, mockList, 0L);

        assertFalse("If the current server is not found in the Server List, then this should never be the writer.",
                result);
    }

    public void testIsThisServerTheRSWriterForDatabase_DifferentServerID()
            throws Throwable
    {
        MockServerList mockList = MockServerList.createMockList();

        LocationInfo location = mockList.mockCreateLocation("Location A",
                1L, true, null, null, null, null, null, null,
                null, false, null, null, null);
        mockList.mockAddLocation(location);

        ServiceInfo rsS = mockList.mockCreateService(ServiceType.RESULTS,
                location, "http://bar:8080/services/ResultsService", null,
                null, null, null);

        // Server 1 (id 1) gets a repository service in one argument slot, and Server 2 (id 2) gets
        // the results service rsS in another; both servers are in the same location.
        mockList.mockCreateServer("Server 1", 1L, location,
                true, null, -1L, "foo", null, true, null, mockList
                        .mockCreateService(ServiceType.REPOSITORY, location,
                                "http://localhost:8080/concerto/services/hessian/RepositoryService",
                                null, null, null, null), null, null, null,
                null, null, null, true, false);

        mockList.mockCreateServer("Server 2", 2L, location,
                true, null, -1L, "bar", null, true, null, null, null, null,
                rsS, null, null, null, true, false);

        // Server 1 becomes the current server, so the record's serverId of 2 names the other
        // server.
        mockList.mockSetThisServer(location.getName(), "Server 1");

        // serverId 2 matches the id argument of Server 2, not that of the current Server 1.
        Object obj = createDatabaseObject(Long.valueOf(2L), true);
        long newId = accessor.createObject(token, obj);
        // The finally block runs even when the assertion fails, so the test record is removed
        // either way; isDefault is set to false and saved before the delete.
        try
        {
            boolean result = ResultsDatabaseLookup.isThisServerRSWriter(
                    accessor, repositoryInformation, token, mockList, newId);
            assertFalse("If the database has a server ID that is not the ID of this server, then this should not be the writer.",
                    result);
        }
        finally
        {
            obj.setAttributes(new Attribute("isDefault", Boolean
                    .toString(false)));
            accessor.updateObject(token, "resultsdatabase", newId, obj);
            accessor.deleteObjectByID(token, "resultsdatabase", newId);
        }
    }

    /**
     * Mirrors the different-server test, but attaches rsS to Server 1 instead of Server 2 and
     * gives the record serverId 1, the current server's id. True is expected.
     */
    public void testIsThisServerTheRSWriterForDatabase_SameServerID()
            throws Throwable
    {
        MockServerList mockList = MockServerList.createMockList();

        LocationInfo location = mockList.mockCreateLocation("Location A",
                1L, true, null, null, null, null, null, null,
                null, false, null, null, null);
        mockList.mockAddLocation(location);

        ServiceInfo rsS = mockList.mockCreateService(ServiceType.RESULTS,
                location, "http://bar:8080/services/ResultsService", null,
                null, null, null);

        mockList.mockCreateServer("Server 1", 1L, location,
                true, null, -1L, "foo", null, true, null, mockList
                        .mockCreateService(ServiceType.REPOSITORY, location,
                                "http://localhost:8080/concerto/services/hessian/RepositoryService",
                                null, null, null, null), null, null, rsS, null,
                null, null, true, false);

        mockList.mockCreateServer("Server 2", 2L, location,
                true, null, -1L, "bar", null, true, null, null, null, null,
                null, null, null, null, true, false);

        mockList.mockSetThisServer(location.getName(), "Server 1");

        Object obj = createDatabaseObject(Long.valueOf(1L), true);
        long newId = accessor.createObject(token, obj);
        try
        {
            boolean result = ResultsDatabaseLookup.isThisServerRSWriter(
                    accessor, repositoryInformation, token, mockList, newId);
            assertTrue("If the database has a server ID that is the ID of this server, then this should be the writer.",
                    result);
        }
        finally
        {
            obj.setAttributes(new Attribute("isDefault", Boolean
                    .toString(false)));
            accessor.updateObject(token, "resultsdatabase", newId, obj);
            accessor.deleteObjectByID(token, "resultsdatabase", newId);
        }
    }

    /**
     * The record has no serverId. Server 1A, the current server, is in Location A and has a
     * results service, while the only repository service belongs to Server 1B in Location B. The
     * assertion expects true.
     */
    public void testIsThisServerTheRSWriterForDatabase_NoServerID_RSInDifferentLocation()
            throws Throwable
    {
        MockServerList mockList = MockServerList.createMockList();

        LocationInfo location = mockList.mockCreateLocation("Location A",
                1L, true, null, null, null, null, null, null,
                null, false, null, null, null);
        mockList.mockAddLocation(location);

        LocationInfo otherLocation = mockList.mockCreateLocation("Location B",
                2L, true, null, null, null, null, null, null,
                null, false, null, null, null);
        mockList.mockAddLocation(otherLocation);

        mockList.mockCreateServer("Server 1A", 1L, location,
                true, null, -1L, "foo", null, true, null, null, null, null,
                mockList.mockCreateService(ServiceType.RESULTS, location,
                        "http://bar:8080/services/ResultsService", null, null,
                        null, null), null, null, null, true, false);

        mockList.mockCreateServer("Server 1B", 2L,
                otherLocation, true, null, -1L, "bar", null, true, null,
                mockList.mockCreateService(ServiceType.REPOSITORY,
                        otherLocation,
                        "http://localhost:8080/concerto/services/hessian/RepositoryService",
                        "http://localhost:8080/concerto/services/hessian/RepositoryService",
                        null, null, null), null, null, null, null, null, null,
                true, false);

        mockList.mockSetThisServer(location.getName(), "Server 1A");

        // A null serverID makes createDatabaseObject leave out the serverId attribute entirely.
        Object obj = createDatabaseObject(null, true);
        long newId = accessor.createObject(token, obj);
        try
        {
            boolean result = ResultsDatabaseLookup.isThisServerRSWriter(
                    accessor, repositoryInformation, token, mockList, newId);
            assertTrue("If the database has no server ID, and the Repository Service cannot be found in this location, then this should not be the writer.",
                    result);
        }
        finally
        {
            obj.setAttributes(new Attribute("isDefault", Boolean
                    .toString(false)));
            accessor.updateObject(token, "resultsdatabase", newId, obj);
            accessor.deleteObjectByID(token, "resultsdatabase", newId);
        }
    }

    /**
     * Uses the same two-location layout as the previous test, but stores the record with status
     * TERMINATED and expects the lookup to throw a fault rather than return.
     */
    public void testDefaultDatabaseNotRunning() throws Throwable
    {
        MockServerList mockList = MockServerList.createMockList();

        LocationInfo location = mockList.mockCreateLocation("Location A",
                1L, true, null, null, null, null, null, null,
                null, false, null, null, null);
        mockList.mockAddLocation(location);

        LocationInfo otherLocation = mockList.mockCreateLocation("Location B",
                2L, true, null, null, null, null, null, null,
                null, false, null, null, null);
        mockList.mockAddLocation(otherLocation);

        mockList.mockCreateServer("Server 1A", 1L, location,
                true, null, -1L, "foo", null, true, null, null, null, null,
                mockList.mockCreateService(ServiceType.RESULTS, location,
                        "http://bar:8080/services/ResultsService", null, null,
                        null, null), null, null, null, true, false);

        mockList.mockCreateServer("Server 1B", 2L,
                otherLocation, true, null, -1L, "bar", null, true, null,
                mockList.mockCreateService(ServiceType.REPOSITORY,
                        otherLocation,
                        "http://localhost:8080/concerto/services/hessian/RepositoryService",
                        "http://localhost:8080/concerto/services/hessian/RepositoryService",
                        null, null, null), null, null, null, null, null, null,
                true, false);

        mockList.mockSetThisServer(location.getName(), "Server 1A");

        Object obj = createDatabaseObject(null, true, "TERMINATED");
        long newId = accessor.createObject(token, obj);
        try
        {
            // Set only when a ResultsServiceFault carries the not-running message ID; a fault with
            // any other ID leaves it false, so the check below fails.
            boolean boolResult = false;
            try
            {
                ResultsDatabaseLookup.isThisServerRSWriter(accessor,
                        repositoryInformation, token, mockList, newId);
                // Reached only if the lookup returns normally, which this test treats as a
                // failure.
                assertTrue("Database is not running, no fault thrown", false);
            }
            catch (ResultsServiceFault e)
            {
                if (e.getMessageID().equals(
                        "ResultsService.ResultsDatabaseNotRunning"))
                {
                    boolResult = true;
                }
            }

            assertTrue("Database is not running, no fault thrown 2", boolResult);
        }
        finally
        {
            obj.setAttributes(new Attribute("isDefault", Boolean
                    .toString(false)));
            accessor.updateObject(token, "resultsdatabase", newId, obj);
            accessor.deleteObjectByID(token, "resultsdatabase", newId);
        }
    }

    /**
     * JUnit 3 runs only public void methods whose names start with test, so the leading
     * underscores keep this method out of test runs. It stores a non-default running database and
     * a domain whose rsdbref reference points at it. It then expects getResultsDatabaseIdForDomain
     * to return the database id.
     */
    public void __testGetResultsDatabaseForDomain() throws Throwable
    {
        Object dbObject = this.createDatabaseObject(null, false, "RUNNING");
        long databaseId = this.accessor.createObject(token, dbObject);

        try
        {
            Object domainObject = this.createDomainObject();
            Reference databaseReference = new Reference("resultsdatabase",
                    databaseId, "rsdbref");
            domainObject.setReferences(databaseReference);
            long domainId = this.accessor.createObject(token, domainObject);

            // The nested finally blocks delete the domain before the database, the reverse of
            // creation order, so the domain is removed while the database it references still
            // exists.
            try
            {
                long resultDatabaseId = ResultsDatabaseLookup
                        .getResultsDatabaseIdForDomain(this.accessor, token,
                                domainId);

                assertEquals("Incorrect database ID.", databaseId,
                        resultDatabaseId);
            }
            finally
            {
                this.accessor.deleteObjectByID(token, "domain", domainId);
            }
        }
        finally
        {
            this.accessor.deleteObjectByID(token, "resultsdatabase", databaseId);
        }
    }

    /**
     * -1L is passed as the id of a domain that has no record. The test expects a
     * ResultsServiceFault whose message ID equals ResultsService.NonexistantRUMDomain, spelled as
     * the code compares it, and fails if the lookup returns.
     */
    public void testGetResultsDatabaseForInvalidDomain() throws Exception
    {
        try
        {
            ResultsDatabaseLookup.getResultsDatabaseIdForDomain(this.accessor,
                    token, -1L);
            fail("Should not be able to look up the database ID for an invalid domain.");
        }
        catch (ResultsServiceFault e)
        {
            assertEquals("Incorrect exception message.",
                    "ResultsService.NonexistantRUMDomain", e
                            .getMessageID());
        }
    }

    /**
     * Shorthand for the three-argument builder with status RUNNING, used by the writer tests.
     */
    private Object createDatabaseObject(Long serverID, boolean isDefault)
            throws Exception
    {
        return this.createDatabaseObject(serverID, isDefault, "RUNNING");
    }

    /**
     * Builds an unsaved resultsdatabase object; nothing is stored until the caller passes it to
     * accessor.createObject. The status string is stored as given, for example RUNNING or
     * TERMINATED.
     */
    private Object createDatabaseObject(Long serverID, boolean isDefault,
            String status) throws Exception
    {
        String dbDefinitionXML = "<ResultsDatabase xmlns='http://www.dalnonex.com/services/repository' />";

        Object obj = new Object();
        obj.setType("resultsdatabase");
        // Because of the pre-increment, the first record of a class load is numbered 1; the class
        // load time tells runs apart.
        obj.setName("Utility Test " + ResultsDatabaseUtilityTests.classLoadTime
                + " " + ++objectCounter);

        // Only a non-null serverID adds a serverId attribute; isDefault and status are set in both
        // branches.
        if (serverID != null)
        {
            obj.setAttributes(new Attribute("serverId", serverID.toString()),
                    new Attribute("isDefault", Boolean.toString(isDefault)),
                    new Attribute("status", status));
        }
        else
        {
            obj.setAttributes(
                    new Attribute("isDefault", Boolean.toString(isDefault)),
                    new Attribute("status", status));
        }

        // The body is a single empty ResultsDatabase element, parsed from the string above.
        Element databaseBody = XmlUtilities.getXMLDocument(dbDefinitionXML,
                true).getDocumentElement();
        obj.setBodyDOM(databaseBody);

        return obj;
    }

    /**
     * Builds an unsaved domain object for the disabled domain-lookup test. Its name is a random
     * UUID, so repeated runs do not clash, and its resultsServiceID attribute is null.
     */
    private Object createDomainObject() throws Exception
    {
        // Each variable-name element holds foo and EnableBandwidthTest is false; the caller adds
        // the database reference afterwards.
        String dbDefinitionXML = "<Domain xmlns='http://www.dalnonex.com/services/repository'><PageGroupsVariableName>foo</PageGroupsVariableName><ABTestsVariableName>foo</ABTestsVariableName><ConvertedVariableName>foo</ConvertedVariableName><RevenueVariableName>foo</RevenueVariableName><CartItemsVariableName>foo</CartItemsVariableName><SignOnStateVariableName>foo</SignOnStateVariableName><EnableBandwidthTest>false</EnableBandwidthTest></Domain>";

        Object obj = new Object();
        obj.setType("domain");
        obj.setName(UUID.randomUUID().toString());
        obj.setAttributes(new Attribute("domain", "foo.com"), new Attribute(
                "resultsServiceID", null));

        Element databaseBody = XmlUtilities.getXMLDocument(dbDefinitionXML,
                true).getDocumentElement();
        obj.setBodyDOM(databaseBody);

        return obj;
    }
}
