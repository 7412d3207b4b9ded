package com.dalnonex.common.amf.serialization.utest;

import com.dalnonex.common.amf.serialization.AmfxConverter;
import com.dalnonex.common.binaryconvert.BinaryConverter;
import com.dalnonex.common.http.ChunkedBodyDecoder;
import com.dalnonex.common.misc.GzipUtils;
import com.dalnonex.common.misc.TestHelpers;
import com.dalnonex.common.xml2.XmlNode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import junit.framework.TestCase;

import org.apache.commons.codec.binary.Base64;
import org.apache.http.Header;
import org.apache.http.HttpEntityEnclosingRequest;
import org.apache.http.HttpMessage;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.message.BasicHeader;
import org.apache.http.message.BasicHttpEntityEnclosingRequest;
import org.apache.http.message.BasicHttpRequest;
import org.apache.http.message.BasicHttpResponse;
import org.apache.http.message.BasicRequestLine;
import org.apache.http.util.EntityUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * this test is to run through a few AMF recordings, grab the request and response bodies and verify that they can be converted to AMFX and
 * back without error.
 */
public class Test_AMFX_Serialization extends TestCase
{
	public void test_jamesward_amf_recording() throws Exception
	{
		Document doc = TestHelpers.loadXmlResource(this.getClass(), "TestObjects/AMF Recording.xml");
		String recordingName = "AMF Recording";
		checkMessage(recordingName, doc, 2);
		checkMessage(recordingName, doc, 3);
		checkMessage(recordingName, doc, 6);
		checkMessage(recordingName, doc, 7);
	}
	
	public void test_americangirl_amf_recording() throws Exception
	{
		Document doc = TestHelpers.loadXmlResource(this.getClass(), "TestObjects/American Girl Recording.xml");
		String recordingName = "American Girl Recording";
		checkMessage(recordingName, doc, 32);
		checkMessage(recordingName, doc, 33);
	}
	
	public void test_sportrelief_amf_recording() throws Exception
	{
		Document doc = TestHelpers.loadXmlResource(this.getClass(), "TestObjects/SportRelief Recording.xml");
		String recordingName = "SportsRelief Recording";
		checkMessage(recordingName, doc, 835);
		checkMessage(recordingName, doc, 836);
		checkMessage(recordingName, doc, 841);
		checkMessage(recordingName, doc, 857);
		checkMessage(recordingName, doc, 858);
		checkMessage(recordingName, doc, 867);
		checkMessage(recordingName, doc, 869);
	}
	
	public void testArrayCollection() throws Exception
	{
		String amfx = "<?xml version=\"1.0\" encoding=\"utf-8\"?>\r\n"
			+ "<amfx ver=\"3\"><body targetURI=\"null\" responseURI=\"/2\"><array length=\"1\"><object type=\"flex.messaging.messages.RemotingMessage\">"
			+ "<traits><string>timestamp</string><string>headers</string><string>operation</string><string>body</string><string>source</string>"
			+ "<string>remotePassword</string><string>remoteUsername</string><string>parameters</string><string>messageId</string><string>timeToLive</string>"
			+ "<string>clientId</string><string>destination</string></traits><double>0.0</double><object><traits/></object><string>addToCart</string>"
			+ "<array length=\"1\"><object type=\"foo\"><traits><string>bar</string></traits><string>bar value</string></object></array>"
			+ "<null/><string>0.0</string><null/>"
			+ "<object type=\"flex.messaging.io.ArrayCollection\"><traits externalizable=\"true\" />"
			// this will make it a reference
			+ "<array length=\"1\"><ref id=\"4\"/></array></object>"
			+ "<null/><double>0.0</double><null/><null/></object></array></body></amfx>";
		
		String expectedAmfx = "<?xml version=\"1.0\" encoding=\"utf-8\"?>\r\n"
			+ "<amfx ver=\"3\"><body targetURI=\"null\" responseURI=\"/2\"><array length=\"1\"><object type=\"flex.messaging.messages.RemotingMessage\">"
			+ "<traits><string>timestamp</string><string>headers</string><string>operation</string><string>body</string><string>source</string>"
			+ "<string>remotePassword</string><string>remoteUsername</string><string>parameters</string><string>messageId</string><string>timeToLive</string>"
			+ "<string>clientId</string><string>destination</string></traits><double>0.0</double><object><traits/></object><string>addToCart</string>"
			+ "<array length=\"1\"><object type=\"foo\"><traits><string>bar</string></traits><string>bar value</string></object></array>"
			+ "<null/><string>0.0</string><null/>"
			+ "<object type=\"flex.messaging.io.ArrayCollection\"><traits externalizable=\"true\" />"
			// this will make it a reference
			+ "<array length=\"1\"><ref id=\"4\"/></array></object>"
			+ "<null/><double>0.0</double><null/><null/></object></array></body></amfx>";
		
		assertEquals("Incorrect XML.", expectedAmfx, AmfxConverter.convert(AmfxConverter.convert(amfx)));
	}
	
	public void testArrayCollectionBackwardCompatibility() throws Exception
	{
		String amfx = "<?xml version=\"1.0\" encoding=\"utf-8\"?>\r\n"
			+ "<amfx ver=\"3\"><body targetURI=\"null\" responseURI=\"/2\"><array length=\"1\"><object type=\"flex.messaging.messages.RemotingMessage\">"
			+ "<traits><string>timestamp</string><string>headers</string><string>operation</string><string>body</string><string>source</string>"
			+ "<string>remotePassword</string><string>remoteUsername</string><string>parameters</string><string>messageId</string><string>timeToLive</string>"
			+ "<string>clientId</string><string>destination</string></traits><double>0.0</double><object><traits/></object><string>addToCart</string>"
			+ "<array length=\"1\"><object type=\"foo\"><traits><string>bar</string></traits><string>bar value</string></object></array>"
			+ "<null/><string>0.0</string><null/>"
			+ "<object type=\"flex.dalnonex.amf.serialization.ArrayCollectionObjectProxy\"><traits><string>source</string></traits>"
			// this will make it a reference
			+ "<array length=\"1\"><ref id=\"4\"/></array></object>"
			+ "<null/><double>0.0</double><null/><null/></object></array></body></amfx>";
		
		String expectedAmfx = "<?xml version=\"1.0\" encoding=\"utf-8\"?>\r\n"
			+ "<amfx ver=\"3\"><body targetURI=\"null\" responseURI=\"/2\"><array length=\"1\"><object type=\"flex.messaging.messages.RemotingMessage\">"
			+ "<traits><string>timestamp</string><string>headers</string><string>operation</string><string>body</string><string>source</string>"
			+ "<string>remotePassword</string><string>remoteUsername</string><string>parameters</string><string>messageId</string><string>timeToLive</string>"
			+ "<string>clientId</string><string>destination</string></traits><double>0.0</double><object><traits/></object><string>addToCart</string>"
			+ "<array length=\"1\"><object type=\"foo\"><traits><string>bar</string></traits><string>bar value</string></object></array>"
			+ "<null/><string>0.0</string><null/>"
			+ "<object type=\"flex.messaging.io.ArrayCollection\"><traits externalizable=\"true\" />"
			// this will make it a reference
			+ "<array length=\"1\"><ref id=\"4\"/></array></object>"
			+ "<null/><double>0.0</double><null/><null/></object></array></body></amfx>";
		
		assertEquals("Incorrect XML.", expectedAmfx, AmfxConverter.convert(AmfxConverter.convert(amfx)));
	}
	
	/**
	 * check the request and response of a particular message number
	 * 
	 * @param recordingName
	 * @param doc
	 * @param messageNumber
	 * @throws Exception
	 */
	@SuppressWarnings("unchecked")
	private void checkMessage(String recordingName, Document doc, int messageNumber) throws Exception
	{
		// first get the node that corresponds to the message number
		XmlNode messageNode = findMessageNode(doc, messageNumber);
		assertNotNull("Could not find HTTP message number " + messageNumber + " in the XML file.", messageNode);

		checkRequest(messageNode, recordingName, doc, messageNumber);
		checkResponse(messageNode, recordingName, doc, messageNumber);
	}

	private void checkRequest(XmlNode messageNode, String recordingName, Document doc, int messageNumber) throws Exception
	{
		HttpRequest request = parseRequest(messageNode);
		if (request instanceof BasicHttpEntityEnclosingRequest)
		{
			Header[] headers = parseHeaders(new XmlNode(messageNode.findDescendentNodeWithName("RequestHeaders")));
			String requestXmlName1 = recordingName + "_" + messageNumber + "_request";
			String requestXmlName2 = recordingName + "_" + messageNumber + "_request";
			
			byte[] messageBytes = EntityUtils.toByteArray(((HttpEntityEnclosingRequest)request).getEntity());
			
			// convert from the recording to string
			BinaryConverter.ConversionResult result1 = BinaryConverter.encode(messageBytes, headers, null);
			
			// now convert the string result once more
			BinaryConverter.DecodedResult result2 = BinaryConverter.decode(result1.data, headers, null);
			
			// now verify the file content (if available otherwise generate the file)
			verifyAmfxMessage(requestXmlName1, result1.data);
			// a 2nd pass conversion to further check that it is stable
			verifyAmfxMessage(requestXmlName2, result2.data);
		}
	}
	
	private void checkResponse(XmlNode messageNode, String recordingName, Document doc, int messageNumber) throws Exception
	{
		HttpResponse response = parseResponse(messageNode);
		Header[] headers = parseHeaders(new XmlNode(messageNode.findDescendentNodeWithName("ResponseHeaders")));
		String responseXmlName1 = recordingName + "_" + messageNumber + "_response";
		String responseXmlName2 = recordingName + "_" + messageNumber + "_response";
		
		// we need to process the byte array in the case that it is gzip compressed and has chunked encoding
		byte[] bytes = EntityUtils.toByteArray(response.getEntity());
		// look for the "Transfer-Encoding" and "Content-Encoding" headers to determine if we need to uncompress
		String transferEncoding = findHeaderValue(response.getAllHeaders(), "Transfer-Encoding");
		if (transferEncoding != null && transferEncoding.equalsIgnoreCase("chunked"))
		{
			// we need to decode the chunked stream
			bytes = ChunkedBodyDecoder.decodeChunked(bytes);
		}
		
		String contentEncoding = findHeaderValue(response.getAllHeaders(), "Content-Encoding");
		if (contentEncoding != null && contentEncoding.equalsIgnoreCase("gzip"))
		{
			// we need to decompress the body
			bytes = GzipUtils.gunzip(bytes);
		}

		// convert from the recording to string
		BinaryConverter.ConversionResult result1 = BinaryConverter.encode(bytes, headers, null);
		
		// now convert the string result once more
		BinaryConverter.DecodedResult result2 = BinaryConverter.decode(result1.data, headers, null);

		// now verify the file content (if available otherwise generate the file)
		verifyAmfxMessage(responseXmlName1, result1.data);
		// do a 2nd pass conversion to further check that it is stable
		verifyAmfxMessage(responseXmlName2, result2.data);
	}
	
	private void verifyAmfxMessage(String testName, String amfx) throws Exception
	{
		String fileName = "Messages/" + testName;
		if (TestHelpers.resourceExists(this.getClass(), fileName))
		{
			String fileString = TestHelpers.loadStringResource(this.getClass(), fileName);
			assertEquals("amfx string from conversion does not match comparison string in file: " + testName, fileString.trim(), amfx.trim());
		}
		else
		{
			System.out.println("creating file: " + testName);
			TestHelpers.writeTextResource(this.getClass(), "Messages", testName, amfx);
		}
	}

	private void verifyBinaryMessage(String testName, byte[] bytes) throws Exception
	{
		String fileName = "Messages/" + testName;
		if (TestHelpers.resourceExists(this.getClass(), fileName))
		{
			byte[] fileBytes = TestHelpers.loadBytesResource(this.getClass(), fileName);
			assertBytesEqual("Expected (" + testName + ")", fileBytes, "Actual", bytes);
		}
		else
		{
			System.out.println("creating file: " + testName);
			TestHelpers.writeBinaryResource(this.getClass(), "Messages", testName, bytes);
		}
	}
	
	/**
	 * assert that the 2 sets of bytes are equal but allow an 'I' in the second set where the first set has an 'O'
	 * 
	 * @param name1
	 * @param bytes1
	 * @param name2
	 * @param bytes2
	 */
	private void assertBytesEqual(String name1, byte[] bytes1, String name2, byte[] bytes2)
	{
		assertNotNull(name2 + " is null.", bytes2);
		assertNotNull(name1 + " is null.", bytes1);
		assertEquals("Arrays are of different length.", bytes1.length, bytes2.length);
		
		for (int i = 0; i < bytes2.length; i++)
		{
			byte bytes1Byte = bytes1[i];
			byte bytes2Byte = bytes2[i];

			// if they don't match exactly then accept an 'I' in place of an 'O'
			if (bytes2Byte != bytes1Byte)
			{
				if (!(bytes2Byte == (byte) 'I' && bytes1Byte == (byte) 'O'))
				{
					fail("Array comparison failed at index " + i + ".  " + name2 + " value: " + bytes2Byte + ".  " + name1 + " value: " + bytes1Byte);
				}
			}
		}
	}
	
	private XmlNode findMessageNode(Document doc, int messageNumber) throws Exception
	{
		XmlNode docNode = new XmlNode(doc.getDocumentElement());
		NodeList objectNodes = docNode.findChildNodesWithName("Object");
		for (int i = 0; i < objectNodes.getLength(); i++)
		{
			XmlNode objectNode = new XmlNode(objectNodes.item(i));
			
			XmlNode attributesNode = objectNode.findChildNodeWithName("Attributes");
			if (attributesNode == null)
			{
				// not interested since this doesn't have attributes
				continue;
			}

			XmlNode sequenceAttributeNode = attributesNode.findChildNodeWithName("Attribute", new String[] { "name" }, new String[] { "sequenceNumber" });
			if (sequenceAttributeNode != null)
			{
				String sequenceNumberString = sequenceAttributeNode.findChildNodeWithName("Value").getTextContent();
				if (Integer.parseInt(sequenceNumberString) == messageNumber)
				{
					// return the message as a node
					return new XmlNode(objectNodes.item(i));
				}
			}
		}
		
		// wasn't able to find the message number
		return null;
	}
	
	private HttpRequest parseRequest(XmlNode messageNode) throws Exception
	{
		//first get the request information
		Map<String, String> attributes = parseAttributes(messageNode);
		String method = attributes.get("method");
		String url = attributes.get("url");
		BasicRequestLine requestLine = new BasicRequestLine(method, url, HttpVersion.HTTP_1_1);

		Map<String,String> headers = parseHeaderMap(messageNode.findDescendentNodeWithName("RequestHeaders"));
		
		HttpMessage request;
		if (method.equals("POST") || method.equals("PUT"))
		{
			request = new BasicHttpEntityEnclosingRequest(requestLine);
			// now get the bytes we actually want to decode
			int contentLength = Integer.parseInt(headers.get("content-length"));
			String hex = messageNode.findDescendentNodeWithName("BinaryData").getTextContent();
			byte[] wantedBytes = decodeLeadingBytes(contentLength, hex);
			((BasicHttpEntityEnclosingRequest)request).setEntity(new ByteArrayEntity(wantedBytes));
		}
		else
		{
			// this is a GET or other HTTP request that does not have a body
			request = new BasicHttpRequest(requestLine);
		}

		// finally add the headers
		addHeaders(request, headers);

		return (HttpRequest)request;
	}
	
	private HttpResponse parseResponse(XmlNode messageNode) throws Exception
	{
		Map<String, String> attributes = parseAttributes(messageNode);
		int responseCode = Integer.parseInt(attributes.get("responseCode"));

		// let's find the content-length
		Map<String,String> requestHeaders = parseHeaderMap(messageNode.findDescendentNodeWithName("RequestHeaders"));
		int contentLength = Integer.parseInt(requestHeaders.get("content-length"));

		// now get the response headers
		Map<String,String> headers = parseHeaderMap(messageNode.findDescendentNodeWithName("ResponseHeaders"));
		
		// for the response we don't know what the status line is
		HttpResponse response = new BasicHttpResponse(HttpVersion.HTTP_1_1, responseCode, "");

		// now get the bytes we actually want to decode
		String hex = messageNode.findDescendentNodeWithName("BinaryData").getTextContent();
		byte[] wantedBytes = decodeTrailingBytes(contentLength, hex);
		response.setEntity(new ByteArrayEntity(wantedBytes));
		
		// finally add the headers
		addHeaders(response, headers);
		
		return response;
	}
	
	private Header[] parseHeaders(XmlNode messageNode)
	{
		List headers = new ArrayList();
		NodeList headerNodes = messageNode.findChildNodesWithName("Header");
		for (int i = 0; i < headerNodes.getLength(); i++)
		{
			Element headerElement = (Element)headerNodes.item(i);
			String key = headerElement.getAttribute("name");
			String value = headerElement.getTextContent().trim();
			
			headers.add(new BasicHeader(key, value));
		}

		return (Header[])headers.toArray(new Header[headers.size()]);
	}

	private Map<String, String> parseAttributes(XmlNode messageNode)
	{
		Map<String, String> attributes = new HashMap<String, String>();
		NodeList attributeNodes = messageNode.findDescendentNodeWithName("Attributes").findChildNodesWithName("Attribute");
		for (int i = 0; i < attributeNodes.getLength(); i++)
		{
			XmlNode attributeNode = new XmlNode(attributeNodes.item(i));
			String name = attributeNode.getAttribute("name");
			String value = attributeNode.findChildNodeWithName("Value").getTextContent();
			attributes.put(name, value);
		}
		
		return attributes;
	}

	private Map<String,String> parseHeaderMap(XmlNode headerParentNode)
	{
		Map<String,String> headers = new HashMap<String,String>();
		NodeList headerNodes = headerParentNode.findChildNodesWithName("Header");
		for (int i = 0; i < headerNodes.getLength(); i++)
		{
			XmlNode headerNode = new XmlNode(headerNodes.item(i));
			String name = headerNode.getAttribute("name");
			String value = headerNode.findChildNodeWithName("value").getTextContent();
			
			headers.put(name.toLowerCase(), value);    // put the name into lowercase to make it easier on response match
		}
		return headers;
	}
	
	private byte[] decodeLeadingBytes(int requestLength, String contents)
	{
		// decode base 64
		byte[] decodedBytes = Base64.decodeBase64(contents.getBytes());
		byte[] wantedBytes = new byte[requestLength];
		// strip off everything except the bytes we care about
		System.arraycopy(decodedBytes, 0, wantedBytes, 0, requestLength);
		
		return wantedBytes;
	}
	
	private byte[] decodeTrailingBytes(int responseLength, String contents)
	{
		// decode base 64
		byte[] decodedBytes = Base64.decodeBase64(contents.getBytes());
		byte[] wantedBytes = new byte[decodedBytes.length - responseLength];
		// strip off everything except the bytes we care about
		System.arraycopy(decodedBytes, responseLength, wantedBytes, 0, wantedBytes.length);
		
		return wantedBytes;
	}
	
	private void addHeaders(HttpMessage request, Map<String, String> headers)
	{
		for (Map.Entry<String, String> header : headers.entrySet())
		{
			request.addHeader(header.getKey(), header.getValue());
		}
	}
	
	private String findHeaderValue(Header[] headers, String key)
	{
		for (int i = 0; i < headers.length; i++)
		{
			if (headers[i].getName().compareToIgnoreCase(key) == 0)
			{
				return headers[i].getValue();
			}
		}
		return null;
	}
}
