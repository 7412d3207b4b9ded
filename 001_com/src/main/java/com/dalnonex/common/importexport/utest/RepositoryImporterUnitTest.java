/*
 * Integration tests for RepositoryImporter that talk to a repository service over Hessian at a
 * fixed local URL, so a running server with the test account is required. setUp connects, keeps
 * the security token, builds a shared importer and looks up the root folder ID that every import
 * targets. Most tests feed a small inline ObjectSet through a ByteArrayInputStream and expect a
 * failure whose message ID is checked. The others check an empty result for the root folder, and a
 * seed data import that is then read back from the service.
 */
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
import com.dalnonex.common.resultsservice.utilities.DatabaseIdResolver;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

import junit.framework.TestCase;

public class RepositoryImporterUnitTest extends TestCase
{
   /**
    * service and token are refreshed by setUp before each test, since JUnit 3 runs setUp per test
    * method.
    */
   private RepositoryService 		service;
   private String 					token;
   private RepositoryImporter		importer;
   /**
    * repositoryInfo and binding are not assigned anywhere in this class, so they are null when
    * handed to the importers below.
    */
   private RSRepositoryInformation 	repositoryInfo;
   private ResultsServiceBinding	binding;
   /**
    * Folder ID passed as the target of every importObjectSet call in these tests.
    */
   private long					rootFolderId;
   protected void setUp() throws Exception
   {
	   String url = "http://localhost:8080/concerto/services/hessian/RepositoryService";
       service = RepositoryServiceClientFactory.getRepositoryServiceClient(url);
       // The returned token authorises all later service calls and is also handed to the shared
       // importer.
       token = service.connect(null, "testuser", "<password>");
       this.importer = new RepositoryImporter(service, token, this.binding, this.repositoryInfo);
       
       // The lookup goes through the live service, so it needs the token obtained just above.
       this.rootFolderId = DatabaseIdResolver.getRootFolderId(this.service, this.token);
   }

   /**
    * Uses its own importer built with an empty token. The importer is expected to surface the
    * service's RepositoryFault rather than an ImportExportException, so assertImportFails cannot
    * be reused here.
    */
   public void testInvalidSecurityToken() throws Exception
   {
      final String xml = "<ObjectSet xmlns='http://www.vendor.example/services/repository'>" +
			                "<Object type='composition' name='foo' path='/'>" +
			                "</Object>" +
			             "</ObjectSet>";
      
      InputStream is = new ByteArrayInputStream(xml.getBytes());

      RepositoryImporter importer = new RepositoryImporter(this.service, "", binding, repositoryInfo);

      try
      {
		importer.importObjectSet(is, false, null, rootFolderId);
		fail("Import should have failed.");
	}
      catch (RepositoryFault e)
      {
		// RepositoryFault exposes the same message-ID style as ImportExportException, and only the
		// ID is compared, not the text.
		assertEquals("Incorrect exception message.", "Repository.Service.InvalidToken", e.getMessageID());
	}
   }

   /**
    * Well-formed XML whose root is not ObjectSet must be rejected as an invalid document rather
    * than as unparseable.
    */
   public void testInvalidXML() throws Exception
   {
      final String xml = "<SomeOtherXML />";
      assertImportFails(xml, false, "ImportExport.ObjectSet.InvalidXMLDocument");
   }

   /**
    * Text that cannot be parsed at all yields a different ID from the wrong-root case above.
    */
   public void testNotWellFormedXML() throws Exception
   {
      final String xml = "Not really XML";
      assertImportFails(xml, false, "ImportExport.ObjectSet.NotWellFormedXML");
   }

   /**
    * A folder object named "/" is the root itself, and importing it must succeed while producing
    * an empty, non-null results array.
    */
   public void testImportRootFolder() throws Exception
   {
      final String xml = "<ObjectSet xmlns='http://www.vendor.example/services/repository'>" +
			                "<Object type='folder' name='/'>" +
			                "</Object>" +
			             "</ObjectSet>";
      InputStream is = new ByteArrayInputStream(xml.getBytes());

      ImportResultSet result = this.importer.importObjectSet(is, false, null, rootFolderId);
      assertNotNull("The result set should never be null.", result);
      assertNotNull("The result set array should never be null.", result.getResults());
      assertEquals("No objects should have been imported.", 0, result.getResults().length);
   }

    /**
     * A clipelement whose path names a clip that does not exist must fail before anything is
     * created.
     */
    public void testClipElementWithoutClip() throws Exception
    {
        final String xml = "<ObjectSet xmlns='http://www.vendor.example/services/repository'>" +
                "<Object type='clipelement' name='foo' path='/non-existent parent clip'>" +
                "</Object>" +
                "</ObjectSet>";

        assertImportFails( xml, false, "ImportExport.RepositoryImporter.ParentClipNotFound" );
    }

	/**
	 * Same check for a property whose path points at a missing property set.
	 */
	public void testPropertyWithoutPropertySet() throws Exception
    {
        final String xml = "<ObjectSet xmlns='http://www.vendor.example/services/repository'>" +
                "<Object type='property' name='foo' path='non-existent parent property set'>" +
                "</Object>" +
                "</ObjectSet>";

        assertImportFails( xml, false, "ImportExport.RepositoryImporter.ParentPropertySetNotFound" );
    }
	
	/**
	 * Only the preview flag (true) differs from the other failure tests: result objects must be
	 * refused in preview mode.
	 */
	public void testImportResultsInPreviewMode() throws Exception
    {
        final String xml = "<ObjectSet xmlns='http://www.vendor.example/services/repository'>" +
                "<Object type='result' name='foo' path='/some Comp Name'>" +
                "</Object>" +
                "</ObjectSet>";

        assertImportFails( xml, true, "ImportExport.RepositoryImporter.PreviewModeNotAllowedForResults" );
    }
	
	/**
	 * Imports the SeedData1.xml resource and then reads the two seed data objects back through the
	 * service to compare name, path and content.
	 */
	public void testSeedDataImport() throws Exception
    {
        final String path = "/Seed data import tests";
        final String name1 = "SeedData1";
        final String name2 = "SeedData2";
        final byte[] seedData1 = "\"foo\",\"bar\",\"baz\"\n\"qux\",\"quux\",\"corge\"\n".getBytes();
        final byte[] seedData2 = "\"foo\",\"bar\",\"baz\"\n\"qux\",\"quux\",\"corge\"\n".getBytes();

        // Removes any leftovers from an earlier run so the import creates both objects afresh.
        this.service.deleteObjectByName(this.token, "seeddata", path, name1);
        this.service.deleteObjectByName(this.token, "seeddata", path, name2);

        InputStream is =
            TestHelpers.openResource(getClass(), "testobjects/SeedData1.xml", true);
        // This importer gets null for both the binding and the repository information.
        RepositoryImporter importer = new RepositoryImporter(this.service, this.token, null, null);

        ImportResultSet results = importer.importObjectSet(is, false, null, rootFolderId);

        assertNotNull("Should never get a null ImportResultSet object.", results);
        assertNotNull("Should never get a null ImportResult array.", results.getResults());

        int numResults = results.getResults().length;
        // assertGreaterThan with 1 means the count must be at least 2. The import may report other
        // objects, such as the containing folder, ahead of the seed data.
        TestHelpers.assertGreaterThan("Incorrect # of import results (should have at least 2).", 1, numResults);

        // The last two results are taken as SeedData1 and SeedData2 in that order, which depends
        // on the resource listing them last.
        long id1 = results.getResults()[numResults - 2].getId();
        long id2 = results.getResults()[numResults - 1].getId();

        Object obj = this.service.getObjectByID(this.token, "seeddata", id1);
        assertNotNull("First seed data object could not be found in the Repository.", obj);
        assertEquals("Incorrect name for first seed data object.", name1, obj.getName());
        assertEquals("Incorrect path for first seed data object.", path, obj.getPath());

        obj = this.service.getObjectByID(this.token, "seeddata", id2);
        assertNotNull("Second seed data object could not be found in the Repository.", obj);
        assertEquals("Incorrect name for second seed data object.", name2, obj.getName());
        assertEquals("Incorrect path for second seed data object.", path, obj.getPath());

        // A newly constructed selector with no settings is passed for both reads.
        final SeedDataSelector selector = new SeedDataSelector();

        TestHelpers.assertByteArrayEquals(seedData1, this.service.getSeedData(this.token, id1, selector));
        TestHelpers.assertByteArrayEquals(seedData2, this.service.getSeedData(this.token, id2, selector));
    }
	
	/**
	 * Runs the shared importer with the given preview flag and a null third argument, and expects
	 * an ImportExportException with the given message ID. Any other exception type is not caught,
	 * so it propagates and the test ends in an error instead of a failure.
	 */
	private void assertImportFails(final String xml, final boolean previewMode, final String expectedErrorId)
        throws Exception
    {
        final InputStream is = new ByteArrayInputStream( xml.getBytes() );
        try
        {
            this.importer.importObjectSet(is, previewMode, null, this.rootFolderId);
            fail("Import should have failed.");
        }
        catch (ImportExportException e)
        {
            assertEquals("Incorrect exception message.", expectedErrorId, e.getMessageID());
        }
    }
}
