/*
 * Imports a fixed two-object set from a string into a fresh repository served on port 0, checks
 * the created objects through getObjectByName, and then imports the same set again with no
 * conflict mode to get a conflict result. A second test calls RepositoryImportFilter directly. Its
 * afterImport is given the results of importing a property set, one of them a rename, and consume
 * must then rewrite a later object's reference to the new name.
 */
package com.dalnonex.common.importexport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.dalnonex.common.importexport.filters.RepositoryImportFilter;
import com.dalnonex.common.repository.webservice.ImportOptions;
import com.dalnonex.common.repository.webservice.ImportResult;
import com.dalnonex.common.repository.webservice.ImportResultSet;
import com.dalnonex.common.repository.webservice.ObjectSet;
import com.dalnonex.common.repository.webservice.Reference;
import com.dalnonex.common.repository.webservice.RepositoryService;
import com.dalnonex.common.repository.webservice.RepositoryServiceClientFactory;
import com.dalnonex.stubs.HessianStandInServer;
import com.dalnonex.stubs.repository.RepositoryStandIn;

/**
 * Job S11: RepositoryImporter imports an object-set XML into the repository stand-in through its
 * filter chain (rename mode), and reports a conflict on a second import.
 */
public class RepositoryImportTest
{
    /**
     * Each Object has a Body holding a script element, an empty BinaryData and a Description;
     * Login's description, first, is read back by the test.
     */
    private static final String OBJECT_SET = "<?xml version=\"1.0\"?>"
        + "<rp:ObjectSet xmlns:rp=\"http://www.dalnonex.com/services/repository\">"
        + "<Object type=\"script\" path=\"/Scripts\" name=\"Login\" uid=\"u1\">"
        + "<Body><script><step name=\"open\"/></script></Body><BinaryData/><Description>first</Description></Object>"
        + "<Object type=\"script\" path=\"/Scripts\" name=\"Search\" uid=\"u2\">"
        + "<Body><script><step name=\"find\"/></script></Body><BinaryData/><Description/></Object>"
        + "</rp:ObjectSet>";

    private HessianStandInServer m_server;
    private RepositoryService m_service;
    private String m_token;

    @Before
    public void setUp() throws Exception
    {
        m_server = new HessianStandInServer(0);
        String url = new RepositoryStandIn().addUser("ExampleTenant", "exampleuser", "password").start(m_server);
        m_service = RepositoryServiceClientFactory.getRepositoryServiceClient(url, null, null, 10000, 4);
        m_token = m_service.connect("ExampleTenant", "exampleuser", "password");
    }

    @After
    public void tearDown()
    {
        m_server.close();
    }

    /**
     * Reads OBJECT_SET from a new stream on each call, so the same set can be imported twice;
     * conflictMode is passed through, and the second import gives null.
     */
    private ImportResultSet importSet(String conflictMode) throws Exception
    {
        return RepositoryImporter.importStream(m_service, m_token, null, null,
            new ByteArrayInputStream(OBJECT_SET.getBytes("UTF-8")), false, conflictMode, 0);
    }

    @Test
    public void objectSetIsImportedAndAConflictIsReported() throws Exception
    {
        // Rename mode on an empty repository: both objects must be imported successfully.
        ImportResult[] results = importSet("rename").getResults();
        assertEquals(2, results.length);
        assertTrue(results[0].getSuccess() && results[1].getSuccess());
        com.dalnonex.common.repository.webservice.Object login = m_service.getObjectByName(m_token, "script", "/Scripts", "Login");
        assertNotNull(login);
        assertEquals("first", login.getDescription());
        // The first child of the body DOM is the step element, so the name read here comes from
        // Search's body.
        assertEquals("find", m_service.getObjectByName(m_token, "script", "/Scripts", "Search").getBodyDOM()
            .getFirstChild().getAttributes().getNamedItem("name").getNodeValue());

        // Same objects again with no conflict mode: the first result fails with the conflict code
        // instead of being renamed.
        ImportResult conflict = importSet(null).getResults()[0];
        assertFalse(conflict.getSuccess());
        assertEquals("Repository.Import.Conflict", conflict.getCode());
    }

    @Test
    public void renamesAreCollectedWhenChildResultsFollow() throws Exception
    {
        ImportOptions options = new ImportOptions();
        options.setConflictResolutionMode("rename");
        RepositoryImportFilter filter = new RepositoryImportFilter(options);
        com.dalnonex.common.repository.webservice.Object shop = new com.dalnonex.common.repository.webservice.Object();
        shop.setType("propertyset");
        shop.setName("Shop");
        // The rename result for propertyset Shop, now Shop 2, is followed by a plain success for a
        // property; the filter must keep the rename even though another result comes after it.
        filter.afterImport(new ObjectSet(shop), new ImportResult[] {
            new ImportResult(true, 7, "propertyset", ImportResult.c_strRenamedCode, "Shop 2", null),
            new ImportResult(true, 8, "property", ImportResult.c_strSuccessCode, null, null) });

        com.dalnonex.common.repository.webservice.Object composition = new com.dalnonex.common.repository.webservice.Object();
        composition.setType("composition");
        // The composition names the property set by its old name Shop, and consume must turn that
        // into Shop 2.
        composition.setReferences(new Reference("propertyset", null, "Shop", "ps"));
        filter.consume(composition);
        assertEquals("Shop 2", composition.getReferences()[0].getName());
    }
}
