package com.dalnonex.common.importexport.utest;

import com.dalnonex.common.exceptions.ImportExportException;
import com.dalnonex.common.importexport.RepositoryImporter;
import com.dalnonex.common.misc.TestHelpers;
import com.dalnonex.common.repository.webservice.ImportResultSet;
import com.dalnonex.common.repository.webservice.Object;
import com.dalnonex.common.repository.webservice.RepositoryFault;
import com.dalnonex.common.repository.webservice.RepositoryService;
import com.dalnonex.common.repository.webservice.RepositoryServiceClientFactory;
import com.dalnonex.common.repository.webservice.SeedDataSelector;
import com.dalnonex.common.resultsservice.RSRepositoryInformation;
import com.dalnonex.common.resultsservice.ResultsServiceBinding;
import com.dalnonex.common.resultsservice.utilities.ResultsDatabaseLookup;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

import junit.framework.TestCase;

/**
 * This test exercises the RepositoryImporter class.
 */
public class RepositoryImporterUnitTest extends TestCase {
    private RepositoryService service;
    private String           token;
    private ResultsServiceBinding resultsService;
    private RSRepositoryInformation repositoryInfo;
    private RepositoryImporter importer;
    private long folderId;

    /**
     * JUnit runs setUp before every test, so each test connects afresh and gets its own token and
     * importer.
     */
    protected void setUp() throws Exception {
        final String REPOSITORY_URL = "http://localhost:8080/concerto/services/hessian/RepositoryService";

        // These tests need a running repository service at this URL that accepts this account.
        // Without one, setUp throws and every test errors.
        service = RepositoryServiceClientFactory.getRepositoryServiceClient(REPOSITORY_URL);
        token = service.connect(null, "testadmin", "<password>");

        importer = new RepositoryImporter(service, token, resultsService, repositoryInfo);

        // The default results database ID passed to every import.
        folderId = ResultsDatabaseLookup.getDefaultResultsDatabaseId(service, token);
    }

    /**
     * Tests that attempting to use a blank security token triggers an appropriate error.
     */
    public void testInvalidSecurityToken() throws Exception {
        // A minimal, valid object set, so that any fault comes from the empty token and not from
        // the document.
        String objectSet = "<ObjectSet xmlns='http://www.dalnonex.com/services/repository'>" +
                             "<Object type='composition' name='foo' path='/'>" +
                             "</Object>" +
                           "</ObjectSet>";

        InputStream in = new ByteArrayInputStream(objectSet.getBytes());

        // Explicitly use a blank token to create a new RepositoryImporter.
        RepositoryImporter blankTokenImporter = new RepositoryImporter(service, "",
            resultsService, repositoryInfo);
        try {
            // Only a RepositoryFault is inspected here, and it is matched by message ID.
            blankTokenImporter.doImport(in, false, null, folderId);
            fail("Import with a blank security token should have failed.");
        }
        catch (RepositoryFault e) {
            assertEquals("Incorrect exception message.", "Repository.Service.InvalidToken", e.getMessageID());
        }
    }

    /**
     * Tests that importing XML that is not an object set document fails.
     */
    public void testInvalidXML() throws Exception {
        // Well-formed XML, but not an ObjectSet document.
        String otherXML = "<SomeOtherXML />";

        // Well-formed XML with the wrong root must give a different message ID from the
        // non-well-formed case, which keeps the two failures distinguishable.
        assertImportFails(otherXML, false, "ImportExport.ObjectSet.InvalidXMLDocument");
    }

    /**
     * Tests that importing non-well-formed XML will behave correctly.
     */
    public void testNotWellFormedXML() throws Exception {
        // Just jibberish that won't make sense as far as XML is concerned.
        String jibberish = "Not really XML";

        assertImportFails(jibberish, false, "ImportExport.ObjectSet.NotWellFormedXML");
    }

    /**
     * Tests that it is possible to import the root folder.
     */
    public void testImportRootFolder() throws Exception {
        // A folder named "/" with no path attribute stands for the root folder.
        final String objectSet = "<ObjectSet xmlns='http://www.dalnonex.com/services/repository'>" +
                                       "<Object type='folder' name='/'>" +
                                       "</Object>" +
                                 "</ObjectSet>";

        // Attempt to import the root folder over itself
        InputStream in = new ByteArrayInputStream(objectSet.getBytes());
        // Importing the root over itself is not an error. It yields an empty result array, and
        // neither the set nor the array is null.
        ImportResultSet results = importer.doImport(in, false, null, folderId);

        // No results should have been imported.
        assertNotNull("The result set should never be null.", results);
        assertNotNull("The result set array should never be null.", results.getResults());
        assertEquals("No objects should have been imported.", 0, results.getResults().length);
    }

    /**
     * Tests that attempting to import a clip element whose parent clip does not exist as just a
     * clip element results in an error.
     */
    public void testClipElementWithoutClip() throws Exception {
        // The path names a clip that neither exists nor appears earlier in the set, so the element
        // has no parent to attach to.
        String objectSet = "<ObjectSet xmlns='http://www.dalnonex.com/services/repository'>" +
                           "<Object type='clipelement' name='foo' path='/non-existent parent clip'>" +
                           "</Object>" +
                           "</ObjectSet>";
        assertImportFails(objectSet, false, "ImportExport.RepositoryImporter.ParentClipNotFound");
    }

    /**
     * Tests that attempting to import a property whose parent property set does not exist yet
     * results in an error.
     */
    public void testPropertyWithoutPropertySet() throws Exception {
        // A property set is looked up from this path. Nothing by that name exists, so the import
        // must fail.
        String objectSet = "<ObjectSet xmlns='http://www.dalnonex.com/services/repository'>" +
                "<Object type='property' name='foo' path='non-existent parent property set'>" +
                "</Object>" +
                "</ObjectSet>";
        assertImportFails(objectSet, false, "ImportExport.RepositoryImporter.ParentPropertySetNotFound");
    }

    /**
     * Tests that trying to import a result in 'preview' mode results in an error.
     */
    public void testImportResultsInPreviewMode() throws Exception {
        // A result object is rejected only because preview mode is on; the second argument below
        // is true.
        String objectSet = "<ObjectSet xmlns='http://www.dalnonex.com/services/repository'>" +
                "<Object type='result' name='foo' path='/some Comp Name'>" +
                "</Object>" +
                "</ObjectSet>";
        assertImportFails(objectSet, true, "ImportExport.RepositoryImporter.PreviewModeNotAllowedForResults");
    }

    /**
     * Tests that seed data can be imported successfully, by using the RepositoryImporter class and
     * also using the SeedDataSelector object to retrieve it out of the Repository.
     */
    public void testSeedDataImport() throws Exception {
        // Fixed path and names let leftovers from an earlier run be deleted by name before
        // importing.
        final String PATH = "/Seed data import tests";
        final String NAME1 = "SeedData1";
        final String NAME2 = "SeedData2";
        final byte[] CONTENT1 = "\"foo\",\"bar\",\"baz\"\n\"qux\",\"quux\",\"corge\"\n".getBytes();
        final byte[] CONTENT2 = "\"foo\",\"bar\",\"baz\"\n\"qux\",\"quux\",\"corge\"\n".getBytes();


        // Delete the objects from the Repository in case they've got leftovers from a previous test
        // run.
        service.deleteObjectByName(token, "seeddata", PATH, NAME1);
        // Both deletes run before the import, so the checks below can only see objects this run
        // created.
        service.deleteObjectByName(token, "seeddata", PATH, NAME2);

        // Import the Seed Data Objects from an exported XML file.
        InputStream in = TestHelpers.openResource(getClass(), "testobjects/SeedData1.xml", true);
        ImportResultSet importResults = new RepositoryImporter(service, token, null, null).doImport(in, false, null, folderId);
        assertNotNull("Should never get a null ImportResultSet object.", importResults);
        assertNotNull("Should never get a null ImportResult array.", importResults.getResults());
        // At least two results are required because the seed data IDs are taken from the last two
        // entries.
        int numObjects = importResults.getResults().length;
        TestHelpers.assertGreaterThan("Incorrect # of import results (should have at least 2).",
            1, numObjects);
        // The two seed data objects are taken as the last two results, first then second. With 5
        // results they sit at indexes 3 and 4.
        long seedDataID1 = importResults.getResults()[numObjects - 2].getId();
        long seedDataID2 = importResults.getResults()[numObjects - 1].getId();

        // Check that SeedData1 was created correctly.
        Object object = service.getObjectByID(token, "seeddata", seedDataID1);
        assertNotNull("First seed data object could not be found in the Repository.", object);
        assertEquals("Incorrect name for first seed data object.", NAME1, object.getName());
        assertEquals("Incorrect path for first seed data object.", PATH, object.getPath());

        // Check that SeedData2 was created correctly.
        object = service.getObjectByID(token, "seeddata", seedDataID2);
        assertNotNull("Second seed data object could not be found in the Repository.", object);
        assertEquals("Incorrect name for second seed data object.", NAME2, object.getName());
        assertEquals("Incorrect path for second seed data object.", PATH, object.getPath());

        // Check that the content of SeedData1 has been assigned properly.
        SeedDataSelector selector = new SeedDataSelector();
        // The same selector is used for both reads.
        TestHelpers.assertByteArrayEquals(CONTENT1, service.getSeedData(token, seedDataID1, selector));

        // Check that the content of SeedData2 has been assigned properly.
        TestHelpers.assertByteArrayEquals(CONTENT2, service.getSeedData(token, seedDataID2, selector));
    }

    /**
     * Imports the given document, expecting this to fail with an
     * ImportExportException of the given message ID.
     */
    private void assertImportFails(String compositionXML, boolean previewMode,
        String expectedMessageID) throws Exception {
        // getBytes uses the platform default charset, which is enough for these ASCII documents.
        InputStream in = new ByteArrayInputStream(compositionXML.getBytes());

        try {
            importer.doImport(in, previewMode, null, folderId);
            // This is reached only if doImport returns normally. The assertion error it throws is
            // not an ImportExportException, so the catch below does not swallow it.
            fail("Import should have failed.");
        }
        catch (ImportExportException e) {
            // Each failing case is identified solely by its message ID string.
            assertEquals("Incorrect exception message.", expectedMessageID, e.getMessageID());
        }
    }
}
