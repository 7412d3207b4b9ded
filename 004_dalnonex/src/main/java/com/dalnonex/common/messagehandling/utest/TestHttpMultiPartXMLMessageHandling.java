/*
 * Parses XML test files that describe multipart HTTP messages with
 * MessageHandler.parseHttpMessage, then sends the parsed parts through SyncHttpAdapter to a local
 * echo endpoint and checks the echoed response. The parsed RestMessage2 drives the send: its parts
 * list supplies the request parts and its description field supplies the boundary. A second case
 * expects parsing to throw CommonException when a file holds both Document and MultiPartDocument
 * elements.
 */
package com.dalnonex.common.messagehandling.utest;

import com.dalnonex.common.exceptions.CommonException;
import com.dalnonex.common.http.syncio.PooledConnectionManager;
import com.dalnonex.common.http.syncio.SyncHttpAdapter;
import com.dalnonex.common.messagehandling.MessageHandler;
import com.dalnonex.common.messagehandling.RestMessage2;
import com.dalnonex.common.misc.TestUtils;

import java.io.File;
import java.net.URLDecoder;

import junit.framework.TestCase;

import org.apache.commons.io.FileUtils;

/**
 * Tests the HTTP multi-part parsing and assembly functionality.
 */
public class TestHttpMultiPartXMLMessageHandling extends TestCase
{
   
   // The location of our test object files. 
   private String testObjectsPath;
   
   @Override
   public void setUp() throws Exception
   {
      // getResource resolves TestObjects relative to this class's package on the classpath, and
      // getPath returns a percent-encoded URL path, so the next line decodes it (for example %20
      // back to a space) before it is used as a file path.
      testObjectsPath = this.getClass().getResource("TestObjects").getPath();
      testObjectsPath = URLDecoder.decode(testObjectsPath, "UTF-8");
   }
        
   public void test_multipartParsingUsingMessageHandler() throws Exception
    // Verify parsing the HTTP Multi-part using MessageHandler.
   {
       File file = new File(testObjectsPath + File.separator + "HttpMultipartXML_valid" + ".xml");
       assertTrue("File " + file.getName() + " not found!", file.exists());
       String sXml = FileUtils.readFileToString(file, "UTF-8");
       RestMessage2 msg = MessageHandler.parseHttpMessage(sXml);
       String boundary = "1234567890123456789012345678901234567890";
       int numPartsExpected = 2;
       // For the valid file the test expects the failed field to be true, two entries in parts,
       // and the forty-character boundary in description.
       assertTrue("Multipart not enabled.", msg.failed);
       assertEquals("Number of multiparts parsed does not match up. ", numPartsExpected, msg.parts.size());
       assertEquals("Boundary string invalid. ", boundary, msg.description);
       
       //Verify sending Multi-part functionality
       PooledConnectionManager concMgr = new PooledConnectionManager(1, 1, 6000, -1, -1);
       // Needs an HTTP server on localhost port 8080 that answers this echo path; without one, the
       // 200 OK assertion below cannot pass.
       SyncHttpAdapter rhttp = new SyncHttpAdapter("localhost", "/concerto/DevTest/echoPostedBinaryData", 8080, "", "", null);
       
       //The response for this test should contain the values of the multi-part mesg that was parsed above.

       // Set the boundary to the one parsed from the message.
       rhttp.setBoundary(msg.description);
       
       // setBoundary has already run, so the request is built with the boundary read from the
       // file; the parts are added in the order they were parsed.
       for(int i = 0; i < msg.parts.size(); i++)
       {
           rhttp.addPart(msg.parts.get(i));
       }
       rhttp.buildRequestParts("POST", true);
        
       // Send the Request.
       rhttp.send("", null, null, concMgr);
       String sResponse = rhttp.getResult();
       String sBoundaryOriginal = msg.description;
       String sAttrStrPartValue =  "This is a test string.";
       assertTrue("Sending Request failed. Did not return 200 OK.", sResponse.contains("200 OK"));
       //Verify that the previously set boundary string is correctly sent.
       assertTrue("Manual setting of the multi-part boundary failed.", sResponse.contains(sBoundaryOriginal));
       //Verify String multi-part functionality.
       assertTrue("Adding string multi-part failed. Part name not found in Header.", sResponse.contains("custom_header_for_string"));
       // The only source of these strings in the request is the parsed parts, so finding them in
       // the echo shows that the part name, the custom header and the value reached the server.
       assertTrue("Adding string multi-part failed. Custom Header not found.", sResponse.contains("foo_bar: mixed/test_type"));
       assertTrue("Adding string multi-part failed. String part value not found.", sResponse.contains(sAttrStrPartValue));
       //Verify Byte Array multi-part functionality.
       byte[] byteArray = new byte[] {0x01, 0x02, 0x03, 0x04};
       byte[] byteArrayResponse = rhttp.getResponseBytes();
       assertTrue("Part name \"bytes_value\" not found. Adding bytes multi-part failed.", sResponse.contains("bytes_value"));
       assertTrue("Content-Type \"application/octet-stream\" not found. Adding bytes multi-part failed.", sResponse.contains("application/octet-stream"));
       // The four bytes 0x01 to 0x04 are not printable text, so they are looked for in the raw
       // bytes from getResponseBytes rather than in the response string.
       assertTrue("Response does not contain bytes sent.", TestUtils.containsAllBytes(byteArrayResponse, byteArray));
   }

    public void test_parseInvalidXmlUsingMessageHandler() throws Exception
    // tests parsing an invalid multi-part message using MessageHandler.parseHttpMessage(...)
    {
        String errorMessageExpected = "Invalid XML: Both Document and MultiPartDocument elements are present.";

        File file = new File(testObjectsPath + File.separator + "HttpMultipartXMLwithBothDocumentAndMultipartDocument" + ".xml");
        assertTrue("File " + file.getName() + " not found!", file.exists());
        String xml = FileUtils.readFileToString(file, "UTF-8");
        // parseHttpMessage has to throw here: if it returns, fail ends the test, and a
        // CommonException carrying any other message fails the equality check in the catch.
        try
        {
            MessageHandler.parseHttpMessage(xml);
            fail("A message with both Document and MultiPartDocument elements was accepted.");
        }
        catch(CommonException ce)
        {
            assertEquals("", ce.getMessage(), errorMessageExpected);
        }
    }
}
