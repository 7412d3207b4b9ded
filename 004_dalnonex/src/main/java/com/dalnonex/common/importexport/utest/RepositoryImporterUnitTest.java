package com.dalnonex.common.importexport.utest;

import com.dalnonex.common.exceptions.ImportExportException;
import com.dalnonex.common.importexport.RepositoryImporter;
import com.dalnonex.common.misc.TestUtils;
import com.dalnonex.common.repository.webservice.AccessControlEntry;
import com.dalnonex.common.repository.webservice.ImportResultSet;
import com.dalnonex.common.repository.webservice.Object;
import com.dalnonex.common.repository.webservice.RepositoryFault;
import com.dalnonex.common.repository.webservice.RepositoryService;
import com.dalnonex.common.repository.webservice.RepositoryServiceClientFactory;
import com.dalnonex.common.repository.webservice.SeedDataSelector;
import com.dalnonex.common.resultsservice.RSRepositoryInformation;
import com.dalnonex.common.resultsservice.ResultsServiceBinding;
import com.dalnonex.common.resultsservice.utilities.ResultsDatabaseResolver;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

import junit.framework.TestCase;

/**
 * Integration tests against a live repository service at the local URL in setUp. Each test needs
 * that server running and the test admin account able to connect.
 */
public class RepositoryImporterUnitTest extends TestCase
{
	private RepositoryService	service;
	private String				token;
	private ResultsServiceBinding			binding;
	private RSRepositoryInformation			information;
	private RepositoryImporter	importer;
	private long				rootId;

	/**
	 * Initialize the client proxy and connect to the repository.
	 */
	protected void setUp() throws Exception
	{
		// setUp runs before every test method, so each test gets a fresh connection token and a
		// fresh importer.
		service = RepositoryServiceClientFactory
				.getRepositoryServiceClient("http://localhost:8080/concerto/services/hessian/RepositoryService");
		token = service.connect(null, "testadmin",
				"YOUR_PASSWORD");
		importer = new RepositoryImporter(service, token, binding, information);
		
		// Every importObjects call here passes this id, the database root that belongs to this
		// token.
		rootId = ResultsDatabaseResolver.getDatabaseIdByToken(service, token);
	}

	/**
	 * Test a call with an invalid security token.  If a RepositoryFault is
	 * thrown, its message ID should be "Repository.Service.InvalidToken".
	 */
	public void testInvalidSecurityToken() throws Exception
	{
		String xml = "<ObjectSet xmlns='http://www.dalnonex.com/services/repository'><Object type='composition' " +
						"name='foo' path='/'></Object></ObjectSet>" ;
		ByteArrayInputStream stream = new ByteArrayInputStream(xml.getBytes());
		// An empty token replaces the connected one. This local importer shadows the field, so the
		// other tests keep the valid token.
		RepositoryImporter importer = new RepositoryImporter(service, "", binding, information);
		
		try
		{
			// Only a RepositoryFault is checked here; any other exception type propagates and
			// fails the test.
			importer.importObjects(stream, false, null, rootId);
			fail("Import should have failed.");
		}
		catch (RepositoryFault e)
		{
			assertEquals("Incorrect exception message.", "Repository.Service.InvalidToken", e.getMessageID());
		}
	}
	
	/**
	 * This test will attempt to import strings that do not have the format
	 * of an XML file with the repository namespace.  Should get
	 * "ImportExport.ObjectSet.InvalidXMLDocument".
	 */
	public void testInvalidXML() throws Exception
	{
		// Complete XML document but wrong root node value.
		String xml = "<SomeOtherXML />";
		// The document is well formed but its root is not ObjectSet in the repository namespace,
		// so parsing succeeds and the format check fails.
		this.assertImportFails(xml, false, "ImportExport.ObjectSet.InvalidXMLDocument");
	}

	/**
	 * This test will attempt to import strings that are not well-formed XML.
	 * Should get "ImportExport.ObjectSet.NotWellFormedXML".
	 */
	public void testNotWellFormedXML() throws Exception
	{
		String xml = "Not really XML";
		// Plain text with no root element, so the parser rejects it before any namespace check.
		this.assertImportFails(xml, false, "ImportExport.ObjectSet.NotWellFormedXML");
	}

	/**
	 * Attempts to import a folder whose full path name (path + name) is the
	 * root.  The repository should silently skip the root object.
	 */
	public void testImportRootFolder() throws Exception
	{
		// The object has no path attribute; its name alone is "/", which makes its full path the
		// root.
		String xml = "<ObjectSet xmlns='http://www.dalnonex.com/services/repository'>" +
					"<Object type='folder' name='/'></Object>" +
				"</ObjectSet>";
		ByteArrayInputStream stream = new ByteArrayInputStream(xml.getBytes());
		ImportResultSet resultSet = importer.importObjects(stream, false, null, rootId);
		
		assertNotNull("The result set should never be null.", resultSet);
		assertNotNull("The result set array should never be null.", resultSet.getResults());
		// The expected outcome is an empty result array, not null.
		assertEquals("No objects should have been imported.", 0, resultSet.getResults().length);
	}
	
	
	/**
	 * Attempts to import a clip element whose clip does not exist.  Should
	 * throw an ImportExportException with error code
	 * ImportExport.RepositoryImporter.ParentClipNotFound.
	 */
	public void testClipElementWithoutClip() throws Exception
	{
		String xml = "<ObjectSet xmlns='http://www.dalnonex.com/services/repository'>" +
					"<Object type='clipelement' name='foo' " +
						"path='/non-existent parent clip'></Object>" +
				"</ObjectSet>";
		// Not a preview import, so the parent lookup runs against the repository.
		this.assertImportFails(xml, false,
				"ImportExport.RepositoryImporter.ParentClipNotFound");
	}
	
	
	/**
	 * Attempts to import a property whose property set does not exist.
	 * Should throw an ImportExportException with error code
	 * ImportExport.RepositoryImporter.ParentPropertySetNotFound.
	 */
	public void testPropertyWithoutPropertySet() throws Exception
	{
		String xml = "<ObjectSet xmlns='http://www.dalnonex.com/services/repository'>" +
					"<Object type='property' name='foo' " +
						"path='non-existent parent property set'></Object>" +
				"</ObjectSet>";
		this.assertImportFails(xml, false,
				"ImportExport.RepositoryImporter.ParentPropertySetNotFound");
	}
	
	
	/**
	 * Attempts to import a results object in preview mode. This should throw an
	 * ImportExportException with error code "ImportExport.RepositoryImporter.
	 * PreviewModeNotAllowedForResults".
	 */
	public void testImportResultsInPreviewMode() throws Exception
	{
		String xml = "<ObjectSet xmlns='http://www.dalnonex.com/services/repository'>" +
					"<Object type='result' name='foo' path='/some Comp Name'></Object>" +
				"</ObjectSet>";
		
		// Preview is true here; every other failure case passes false.
		this.assertImportFails(xml, true,
				"ImportExport.RepositoryImporter.PreviewModeNotAllowedForResults");
	}
	
	/**
	 * Attempt to import an XML file that contains a single object (UIBundle)
	 * with an ACL element having one AccessControlEntry.
	 * 
	 * Test:
	 * - Import the object.
	 * - Check the ACL entries for the new object (all authorities granted).
	 * - Delete the new object.
	 * 
	 */
	public void testImportObjectWithACL() throws Exception
	{
		// The resource is resolved relative to this class's package.
		InputStream stream= TestUtils.openResource(this.getClass(), "testobjects/ObjectWithACL.xml", true);
	
		// This importer gets null results-service binding and information; the imported uibundle
		// is read back through the service.
		RepositoryImporter ri = new RepositoryImporter(service, token, null, null);
		ImportResultSet resultSet = ri.importObjects(stream, false, null, rootId);
			
		assertNotNull("Should never get a null ImportResultSet object.", resultSet);
		assertNotNull("Should never get a null ImportResult array.", resultSet.getResults());
		assertEquals("Expect that there is only one object in XML.", 1, resultSet.getResults().length);
		
		long objectID = resultSet.getResults()[0].getId();
		Object object = service.getObjectByID(token, "uibundle", objectID); 
		
		assertNotNull("First seed data object could not be found in the Repository.", object);
						
		AccessControlEntry[] aces = object.getACL().getEntries();
		
		assertNotNull("There should be 1 entry in the accesscontrollist", aces);
		assertEquals("There should be 1 entry in the accesscontrollist", 1, aces.length);
		
		for(AccessControlEntry ace: aces)
		{
			assertEquals("Should have \"read\" authority", true, ace.getCanRead());
			assertEquals("Should have \"use\" authority",  true, ace.getCanUse());
			assertEquals("Should have \"write\" authority",true, ace.getCanWrite()); 
			assertEquals("Should have \"fullControl\" authority", true, ace.getFullControl()); 
		}
		
		// Deleting the imported object lets the test run again against the same repository. If an
		// assertion above fails, the object is left behind.
		service.deleteObjectByID(token, "uibundle", objectID);
		
		// ToDo: Also verify the object was deleted.
	}
	
	/**
	 * Attempt to import an XML file that contains a single object (UIBundle)
	 * with an ACL element having one AccessControlEntry whose fullControl
	 * authority is disabled.
	 * 
	 * Test:
	 * - Import the object.
	 * - Check the ACL entry for the new object.
	 * - Verify the group permission tags.
	 * - Delete the new object.
	 * 
	 */
	public void testImportObjectWithACLFullControlDisabled() throws Exception
	{
		InputStream stream= TestUtils.openResource(this.getClass(), "testobjects/ObjectWithACLFullControlDisabled.xml", true);
	
		RepositoryImporter ri = new RepositoryImporter(service, token, null, null);
		ImportResultSet resultSet = ri.importObjects(stream, false, null, rootId);
			
		assertNotNull("Should never get a null ImportResultSet object.", resultSet);
		assertNotNull("Should never get a null ImportResult array.", resultSet.getResults());
		assertEquals("Expect that there is only one object in XML.", 1, resultSet.getResults().length);
		
		long objectID = resultSet.getResults()[0].getId();
		Object object = service.getObjectByID(token, "uibundle", objectID); 
		
		assertNotNull("First seed data object could not be found in the Repository.", object);
						
		AccessControlEntry[] aces = object.getACL().getEntries();
		
		assertNotNull("There should be 1 entry in the accesscontrollist", aces);
		assertEquals("There should be 1 entry in the accesscontrollist", 1, aces.length);
		
		for(AccessControlEntry ace : aces)
		{
			assertEquals("Should have \"read\" authority", true, ace.getCanRead());
			assertEquals("Should have \"use\" authority", true, ace.getCanUse());
			assertEquals("Should have \"write\" authority",true, ace.getCanWrite()); 
			// Same as the previous test, except fullControl must come back false while read, use
			// and write stay true.
			assertEquals("Should have \"fullControl\" authority", false, ace.getFullControl()); 
		}
		
		service.deleteObjectByID(token, "uibundle", objectID);
		
		// ToDo: Also verify the object was deleted.
	}
	
	/**
	 * Attempt to import two seed data objects.  The XML file specifies that
	 * each of these objects contain binary data which is imported.
	 */
	public void testSeedDataImport() throws Exception
	{
		// Seed data's parent folder and name values (these *must* agree with
		// the ones in the XML file).
		String folderPath = "/Seed data import tests";
		String objName1 = "SeedData1";
		String objName2 = "SeedData2";
		
		// The expected value of the objects' seed data (these *must* agree
		// with the ones encoded in the XML file).
		byte[] seedData1Bytes = ("\"foo\",\"bar\",\"baz\"\n" + "\"qux\",\"quux\",\"corge\"\n").getBytes();
		byte[] seedData2Bytes = ("\"foo\",\"bar\",\"baz\"\n" + "\"qux\",\"quux\",\"corge\"\n").getBytes();
		
		// If an earlier test failed, it may have left a few seed data objects
		// in the repository that could mess up this test.
		service.deleteObjectByName(token, "seeddata", folderPath, objName1);
		// Deletes by name run before the import, so objects left by a failed earlier run don't
		// collide with the new ones.
		service.deleteObjectByName(token, "seeddata", folderPath, objName2);
		
		// Get the seed data import-export XML.
		InputStream stream = TestUtils.openResource(this.getClass(), "testobjects/SeedData1.xml", true);

		// Attempt to effect the import.
		RepositoryImporter ri = new RepositoryImporter(service, token, null, null);
		ImportResultSet resultSet = ri.importObjects(stream, false, null, rootId);
		
		// Verify that the import succeeded and the objects exist.
		assertNotNull("Should never get a null ImportResultSet object.", resultSet);
		assertNotNull("Should never get a null ImportResult array.", resultSet.getResults());
		int len = resultSet.getResults().length;
		// The result set may hold other objects, so the seed data objects are taken as the last
		// two entries, in file order.
		TestUtils.assertGreaterThan("Incorrect # of import results (should have at least 2).", 1L, len);
		long objectID1 = resultSet.getResults()[len - 2].getId();
		long objectID2 = resultSet.getResults()[len - 1].getId();
		
		// Verify that the seed data objects exist and have the correct names
		// and parent folders.
		Object obj = service.getObjectByID(token, "seeddata", objectID1);
		assertNotNull("First seed data object could not be found in the Repository.", obj);
		assertEquals("Incorrect name for first seed data object.", objName1, obj.getName());
		assertEquals("Incorrect path for first seed data object.", folderPath, obj.getPath());
		obj = service.getObjectByID(token, "seeddata", objectID2);
		assertNotNull("Second seed data object could not be found in the Repository.", obj);
		assertEquals("Incorrect name for second seed data object.", objName2, obj.getName());
		assertEquals("Incorrect path for second seed data object.", folderPath, obj.getPath());
		
		// Verify that the seed data objects contain the correct data.
		SeedDataSelector selector = new SeedDataSelector();
		// With a default selector, the returned bytes must equal the expected CSV exactly.
		TestUtils.assertBytesEqual(seedData1Bytes, service.getSeedData(token, objectID1, selector));
		TestUtils.assertBytesEqual(seedData2Bytes, service.getSeedData(token, objectID2, selector));
	}

	
	// --------------------------------------------------------------------------
	// HELPER METHODS
	// --------------------------------------------------------------------------
	
	private void assertImportFails(String xml, boolean preview, String msgCode) throws Exception
	{
		// getBytes uses the platform default charset; the test strings are ASCII, so the encoding
		// does not change the bytes.
		ByteArrayInputStream stream = new ByteArrayInputStream(xml.getBytes());
		try
		{
			importer.importObjects(stream, preview, null, this.rootId);
			// Reached only if no exception was thrown. An exception other than
			// ImportExportException propagates and fails the test as an error.
			fail("Import should have failed.");
		}
		catch (ImportExportException e)
		{
			assertEquals("Incorrect exception message.", msgCode, e.getMessageID());
		}
	}
}
