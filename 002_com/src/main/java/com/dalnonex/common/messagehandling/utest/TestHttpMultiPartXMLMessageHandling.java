/*
 * Integration tests for MessageHandler.parseNativeMessage on multipart XML fixtures. The first
 * test parses a valid fixture, checks the part count and boundary, then rebuilds an HTTP multipart
 * POST from the parsed parts with SyncHttpRequest. It then checks that the endpoint's response
 * contains the boundary, headers and string and byte payloads. This needs a server listening on
 * localhost:8080. The second test expects parsing to fail with a CommonException when a document
 * has both Document and MultiPartDocument elements.
 */
package com.dalnonex.common.messagehandling.utest;

import com.dalnonex.common.exceptions.CommonException;
import com.dalnonex.common.http.syncio.PooledConnectionManager;
import com.dalnonex.common.http.syncio.SyncHttpRequest;
import com.dalnonex.common.messagehandling.MessageHandler;
import com.dalnonex.common.messagehandling.RestMessageContents;
import com.dalnonex.common.misc.TestHelpers;

import java.io.File;
import java.net.URLDecoder;

import junit.framework.TestCase;

import org.apache.commons.io.FileUtils;

/**
 * Both tests read fixture files from the TestObjects resource folder next to this class; setUp
 * resolves that folder before each test method.
 */
public class TestHttpMultiPartXMLMessageHandling
	extends TestCase
{
	private String				testObjectsPath;

	public void setUp()
		throws Exception
	{
		// getResource resolves the name relative to this class's package. If the folder is missing
		// it returns null, and the getPath call throws a NullPointerException before any test
		// runs.
		testObjectsPath = getClass().getResource("TestObjects").getPath();
		// URL paths are percent-encoded, so a folder such as "my tests" arrives as "my%20tests".
		// Without decoding, new File would look for the literal "%20" name and the exists checks
		// would fail.
		testObjectsPath = URLDecoder.decode(testObjectsPath, "UTF-8");
	}

	/**
	 * BEGIN test_multipartParsingUsingMessageHandler 
	 *
	 * This unit test parses a multipart message with MessageHandler
 	 * and sends its parts as a multipart request with SyncHttpRequest. 
	 * 
	 **********************************************************/
	public void test_multipartParsingUsingMessageHandler()
			throws Exception
	{
		File f = new File(testObjectsPath + File.separator + "HttpMultipartXML_valid" + ".xml");
		assertTrue("File " + f.getName() + " not found!", f.exists());
		String content = FileUtils.readFileToString(f, "UTF-8");
		RestMessageContents rmc = MessageHandler.parseNativeMessage(content);

		// The parsed message is expected to carry this 40-character boundary, read back through
		// rmc.contentType.
		String 	boundary		= "1234567890123456789012345678901234567890";
		int		partsReceived	= 2;

		assertTrue 	("Multipart not enabled." , rmc.hasError);
		// The parsed parts are read from rmc.headers; the fixture holds two, and the loop below
		// sends each of them.
		assertEquals("Number of multiparts parsed does not match up. ", partsReceived, rmc.headers.size());
		assertEquals("Boundary string invalid. ", boundary, rmc.contentType);

		PooledConnectionManager pm = new PooledConnectionManager(1, 1, 6000, -1, -1);

		// Sends to localhost port 8080, so the test fails unless a server is running there and
		// returns the posted parts in its response.
		SyncHttpRequest request = new SyncHttpRequest("localhost", "/concerto/DevTest/echoPostedBinaryData",
                                                            8080, "", "", null);
		// Reusing the parsed boundary lets the assertion below find that same string in the
		// response.
		request.setMultiPartBoundary(rmc.contentType);

		// Here we add the two parts that were in the multipart message received.
		
		for (int i = 0; i < rmc.headers.size(); i++) {
			request.addPart(rmc.headers.get(i));
		}
	
		// The test keeps this order: set boundary, add every part, build the request and headers,
		// then send.
		request.constructRequestAndHeaders("POST", true);
		
		request.sendRequest("", null, null, pm);
		
	    String response = request.getResult();
	    String boundaryString = rmc.contentType;
	    String string_value = "This is a test string.";

	    
	    assertTrue("Sending Request failed. Did not return 200 OK.", response.contains("200 OK"));
	    assertTrue("Manual setting of the multi-part boundary failed.", response.contains(boundaryString));
	    assertTrue("Adding string multi-part failed. Part name not found in Header.", response.contains("custom_header_for_string"));
	    assertTrue("Adding string multi-part failed. Custom Header not found.", response.contains("foo_bar: mixed/test_type"));	    
	    assertTrue("Adding string multi-part failed. String part value not found.", response.contains(string_value));
	    
	    // The byte part is checked against the raw response bytes rather than the response string,
	    // looking for 1, 2, 3, 4 anywhere in them.
	    byte[] bytes_value_expected  = {1, 2, 3, 4};
	    byte bytes_session[] = request.getResponseBytes();
	    
	    assertTrue("Part name \"bytes_value\" not found. Adding bytes multi-part failed.", response.contains("bytes_value"));
	    assertTrue("Content-Type \"application/octet-stream\" not found. Adding bytes multi-part failed.", response.contains("application/octet-stream"));

	    assertTrue("Response does not contain bytes sent.", TestHelpers.arrayContainsAll(bytes_session, bytes_value_expected));
	}
	/*
	 * END test_multipartParsingUsingMessageHandler
	 *************************************************/

	/**
	 * BEGIN test_parseInvalidXmlUsingMessageHandler
	 * 
	 * This unit test runs TestObject xml document 
	 * "testObjectsPath/HttpMultipartXMLwithBothDocumentAndMultipartDocument.xml" 
	 * through MessageHandler.parseNativeMessage. The document has both
	 * Document and MultipartDocument elements; parsing must throw, and the
	 * exception message is checked. 
	 * 
	 **********************************************************/
	public void test_parseInvalidXmlUsingMessageHandler()
			throws Exception
	{
		// Compared for exact equality with the exception message, so any change to the wording in
		// MessageHandler must be made here too.
		String msg = "Invalid XML: Both Document and MultiPartDocument elements are present.";
		File f = new File(testObjectsPath + File.separator + "HttpMultipartXMLwithBothDocumentAndMultipartDocument" + ".xml");
		assertTrue("File " + f.getName() + " not found!", f.exists());
		String content = FileUtils.readFileToString(f, "UTF-8");
		try
		{
			MessageHandler.parseNativeMessage(content);
			// Reached only when parsing returns normally, which makes acceptance of the invalid
			// document a test failure.
			fail("A message with both Document and MultiPartDocument elements was accepted.");
		}
		catch (CommonException ce)
		{
			assertEquals("", ce.getMessage(), msg);
		}
	}
	/**
	 * END test_parseInvalidXmlUsingMessageHandler 
	 *****************************************************/
}
