/*
 * Checks AMF-to-AMFX conversion against captured HTTP traffic and against inline AMFX strings.
 * Each recording test loads an XML capture and finds a message by its sequence number. It rebuilds
 * the HTTP request and response from the stored attributes, headers and base64 body data, then
 * converts each body from AMF to AMFX and back again. The AMFX text and the regenerated AMF bytes
 * are compared with baseline resources under Messages/, and a missing baseline is written out
 * instead, so the first run records and later runs compare. The two inline tests check that
 * turning AMFX into AMF and back reproduces the expected XML exactly.
 */
package com.dalnonex.common.amf.serialization.utest;

import com.dalnonex.common.amf.serialization.AmfSerializer;
import com.dalnonex.common.binaryconvert.AmfConverter;
import com.dalnonex.common.http.ChunkedBodyDecoder;
import com.dalnonex.common.misc.TestUtils;
import com.dalnonex.common.misc.CompressionUtil;
import com.dalnonex.common.xml.XmlNode;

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
 * JUnit 3 runs each public test method through TestCase; the class has no fields, so the helpers
 * share no state between tests and the tests may run in any order.
 */
public class Test_AMFX_Serialization extends TestCase
{
	//---------------------------------------------------------------------------

	public void test_jamesward_amf_recording () throws Exception
	{
		Document document = TestUtils.loadXmlResource(this.getClass(), "TestObjects/AMF Recording.xml");
		String recordName = "AMF Recording";

		// Each number is matched against a message's sequenceNumber attribute, not its position in
		// the file; a number absent from the capture fails the assertion in verifyMessage.
		verifyMessage(recordName, document, 2);
		verifyMessage(recordName, document, 3);
		verifyMessage(recordName, document, 6);
		verifyMessage(recordName, document, 7);
	}

	//---------------------------------------------------------------------------

	public void test_americangirl_amf_recording () throws Exception
	{
		Document document = TestUtils.loadXmlResource(this.getClass(), "TestObjects/American Girl Recording.xml");
		String recordName = "American Girl Recording";

		verifyMessage(recordName, document, 32);
		verifyMessage(recordName, document, 33);
	}

	//---------------------------------------------------------------------------

	public void test_sportrelief_amf_recording () throws Exception
	{
		Document document = TestUtils.loadXmlResource(this.getClass(), "TestObjects/SportRelief Recording.xml");
		// The record name only prefixes the baseline file names in Messages/, so it need not match
		// the capture's resource name.
		String recordName = "SportsRelief Recording";

		verifyMessage(recordName, document, 835);
		verifyMessage(recordName, document, 836);
		verifyMessage(recordName, document, 841);
		verifyMessage(recordName, document, 857);
		verifyMessage(recordName, document, 858);
		verifyMessage(recordName, document, 867);
		verifyMessage(recordName, document, 869);
	}

	//---------------------------------------------------------------------------

	public void testArrayCollection() throws Exception {
		String compareString = "<?xml version=\"1.0\" encoding=\"utf-8\"?>\r\n<amfx ver=\"3\"><body targetURI=\"null\" responseURI=\"/2\"><array length=\"1\"><object type=\"flex.messaging.messages.RemotingMessage\"><traits><string>timestamp</string><string>headers</string><string>operation</string><string>body</string><string>source</string><string>remotePassword</string><string>remoteUsername</string><string>parameters</string><string>messageId</string><string>timeToLive</string><string>clientId</string><string>destination</string></traits><double>0.0</double><object><traits/></object><string>addToCart</string><array length=\"1\"><object type=\"foo\"><traits><string>bar</string></traits><string>bar value</string></object></array><null/><string>0.0</string><null/><object type=\"flex.messaging.io.ArrayCollection\"><traits externalizable=\"true\" /><array length=\"1\"><ref id=\"4\"/></array></object><null/><double>0.0</double><null/><null/></object></array></body></amfx>";
		// Round trip: the AMFX is encoded to AMF bytes and decoded again, and the result must
		// match the input character for character, including the XML declaration and the CRLF
		// after it.
		String amfxString2 = AmfSerializer.amfToAmfx(AmfSerializer.amfxToAmf(compareString));
		assertEquals("Incorrect XML.", compareString, amfxString2);
	}

	public void testArrayCollectionBackwardCompatibility() throws Exception {
		// The input uses the older proxy object form for the collection, whose traits list a
		// single source member.
		String compareString = "<?xml version=\"1.0\" encoding=\"utf-8\"?>\r\n<amfx ver=\"3\"><body targetURI=\"null\" responseURI=\"/2\"><array length=\"1\"><object type=\"flex.messaging.messages.RemotingMessage\"><traits><string>timestamp</string><string>headers</string><string>operation</string><string>body</string><string>source</string><string>remotePassword</string><string>remoteUsername</string><string>parameters</string><string>messageId</string><string>timeToLive</string><string>clientId</string><string>destination</string></traits><double>0.0</double><object><traits/></object><string>addToCart</string><array length=\"1\"><object type=\"foo\"><traits><string>bar</string></traits><string>bar value</string></object></array><null/><string>0.0</string><null/><object type=\"flex.dalnonex.amf.serialization.ArrayCollectionObjectProxy\"><traits><string>source</string></traits><array length=\"1\"><ref id=\"4\"/></array></object><null/><double>0.0</double><null/><null/></object></array></body></amfx>";
		// The expected output replaces that proxy with the externalizable collection form, so
		// reading the old form and writing it back upgrades it while everything else comes through
		// unchanged.
		String verifyCompareString = "<?xml version=\"1.0\" encoding=\"utf-8\"?>\r\n<amfx ver=\"3\"><body targetURI=\"null\" responseURI=\"/2\"><array length=\"1\"><object type=\"flex.messaging.messages.RemotingMessage\"><traits><string>timestamp</string><string>headers</string><string>operation</string><string>body</string><string>source</string><string>remotePassword</string><string>remoteUsername</string><string>parameters</string><string>messageId</string><string>timeToLive</string><string>clientId</string><string>destination</string></traits><double>0.0</double><object><traits/></object><string>addToCart</string><array length=\"1\"><object type=\"foo\"><traits><string>bar</string></traits><string>bar value</string></object></array><null/><string>0.0</string><null/><object type=\"flex.messaging.io.ArrayCollection\"><traits externalizable=\"true\" /><array length=\"1\"><ref id=\"4\"/></array></object><null/><double>0.0</double><null/><null/></object></array></body></amfx>";
		String amfxString2 = AmfSerializer.amfToAmfx(AmfSerializer.amfxToAmf(compareString));
		assertEquals("Incorrect XML.", verifyCompareString, amfxString2);
	}
	
	//---------------------------------------------------------------------------
	
    private void verifyMessage (String recordName, Document document, int messageNumber) throws Exception
	{
		// findMessageNode returns null rather than throwing when no Object element carries the
		// sequence number, hence the assertion.
		XmlNode messageNode = findMessageNode(document, messageNumber);
		assertNotNull("Could not find HTTP message number " + messageNumber + " in the XML file.", messageNode);

		// Request and response are checked independently; a request without a body adds no checks
		// of its own.
		verifyRequest(messageNode, recordName, document, messageNumber);
		verifyResponse(messageNode, recordName, document, messageNumber);
	}

	//---------------------------------------------------------------------------

    private void verifyRequest (XmlNode messageNode, String recordName, Document document, int messageNumber) throws Exception
	{
		// buildRequest returns an entity-enclosing request only for POST and PUT, so only those
		// bodies reach the conversion below, and they are passed on without any chunk or gzip
		// decoding.
		HttpRequest httpRequest = buildRequest(messageNode);

		// Compare the converted AMF and AMFX data to previously saved data.
		if (httpRequest instanceof BasicHttpEntityEnclosingRequest)
		{
			// The converter's headers come from readHeaders, which trims each Header element's
			// whole text content, while the rebuilt request got its headers from readHeaderMap's
			// value children.
			Header[] requestHeaders = readHeaders(new XmlNode(messageNode.findElement("RequestHeaders")));
			String amfxFileName = recordName + "_" + messageNumber + "_request" + ".amfx";
			String amfFileName = recordName + "_" + messageNumber + "_request" + ".amf";
			// The AMFX produced here is fed straight back into amfxToAmf, so one pass checks both
			// the decode and the re-encode against their baselines.
			AmfConverter.AmfxResult amfxResult = AmfConverter.amfToAmfx(
				EntityUtils.toByteArray(((HttpEntityEnclosingRequest)httpRequest).getEntity()),
				requestHeaders,null);
			AmfConverter.AmfResult amfResult = AmfConverter.amfxToAmf(
				amfxResult.amfx,
				requestHeaders, null);

			// Compare saved data to converted data
			verifyAmfxString(amfxFileName,amfxResult.amfx);
			verifyAmfBytes(amfFileName,amfResult.amf);
		}
	}

	//---------------------------------------------------------------------------

    private void verifyResponse (XmlNode messageNode, String recordName, Document document, int messageNumber) throws Exception
	{
		// The response body is the BinaryData tail after the request's content-length bytes, so
		// even a request without a body needs a content-length header for this to work.
		HttpResponse httpResponse = buildResponse(messageNode);

		// Compare the converted AMF and AMFX data to previously saved data.
		Header[] responseHeaders = readHeaders(new XmlNode(messageNode.findElement("ResponseHeaders")));
		String amfxFileName = recordName +"_" + messageNumber + "_response" + ".amfx";
		String amfFileName = recordName +"_" + messageNumber + "_response" + ".amf";

		byte[] responseEntityBytes = EntityUtils.toByteArray(httpResponse.getEntity());
		// Encoding headers are looked up on the rebuilt response, whose header names readHeaderMap
		// lowercased; findHeaderValue ignores case anyway.
		String xferEncodingValue = findHeaderValue(httpResponse.getAllHeaders(), "Transfer-Encoding");

		// Chunk framing is removed before gzip is undone, since the chunks wrap the compressed
		// stream; the other order would hand the chunk size lines to the decompressor.
		if (xferEncodingValue != null && xferEncodingValue.equalsIgnoreCase("chunked"))
		{
			responseEntityBytes = ChunkedBodyDecoder.decode(responseEntityBytes);
		}

		String encodingValue = findHeaderValue(httpResponse.getAllHeaders(), "Content-Encoding");
		if (encodingValue != null && encodingValue.equalsIgnoreCase("gzip"))
		{
			responseEntityBytes = CompressionUtil.decompressGzip(responseEntityBytes, false);
		}
		// Unlike the request path, this conversion runs for every message, whatever the request
		// method.
		AmfConverter.AmfxResult amfxResult = AmfConverter.amfToAmfx(
				responseEntityBytes,
				responseHeaders,null);
		AmfConverter.AmfResult amfResult = AmfConverter.amfxToAmf(
				amfxResult.amfx,
				responseHeaders, null);

		// Compare saved data to converted data
		verifyAmfxString(amfxFileName,amfxResult.amfx);
		verifyAmfBytes(amfFileName,amfResult.amf);

	}

	//---------------------------------------------------------------------------

    private void verifyAmfxString (String recordFileName, String amfxString) throws Exception
	{
		// Baselines are class-relative resources under Messages/, named from the record name, the
		// message number and request or response, plus the extension.
		String realFileName = "Messages/" + recordFileName;
		// When the baseline is missing it is written from the current output and the check passes,
		// so a first run records results and later runs compare against them; deleting a baseline
		// makes the next run record it again.
		if (TestUtils.resourceExists(this.getClass(), realFileName))
		{
			String compareString = TestUtils.loadResourceText(this.getClass(), realFileName);
			// Both sides are trimmed, so they may differ only in leading or trailing whitespace.
			assertEquals(
				"amfx string from conversion does not match comparison string in file: " + recordFileName,
				compareString.trim(),
				amfxString.trim());
		}
		else
		{
			System.out.println("creating file: " + recordFileName);
			TestUtils.writeTextFile(this.getClass(), "Messages", recordFileName, amfxString );
		}
	}

	//---------------------------------------------------------------------------

    private void verifyAmfBytes (String recordFileName, byte[] amfBytes) throws Exception
	{
		String realFileName = "Messages/" + recordFileName;
		if (TestUtils.resourceExists(this.getClass(), realFileName))
		{
			byte[] compareBytes = TestUtils.loadResourceBytes(this.getClass(), realFileName);
			// Unlike the text check, the bytes are compared with the single tolerance applied in
			// assertBytesEqual.
			assertBytesEqual("Expected (" + recordFileName+ ")", compareBytes, "Actual", amfBytes);
		}
		else
		{
			System.out.println("creating file: " + recordFileName);
			TestUtils.writeBinaryFile(this.getClass(), "Messages", recordFileName, amfBytes );
		}
	}

	//---------------------------------------------------------------------------

	private void assertBytesEqual (String expName, byte[] expected, String actName, byte[] actual)
	// Compare the expected bytes with what was actually returned.
	{
		// Null arguments fail with a message rather than a NullPointerException, and a length
		// mismatch fails before any byte is compared, so the loop may index both arrays by
		// actual's length.
		assertNotNull(actName + " is null.", actual);
		assertNotNull(expName + " is null.", expected);
		assertEquals("Arrays are of different length.", expected.length, actual.length);

		for (int i=0; i<actual.length; ++i)
		{
			byte a = expected[i];
			byte b = actual[i];

			// Only one direction is tolerated: an expected 'O' paired with an actual 'I' passes,
			// while an expected 'I' paired with an actual 'O' fails.
			if (b != a)
			{
				// It's OK to compare an 'I' with an 'O'.
				if (b == 'I' && a == 'O')
				{
				}
				else
				{
					// This reports the first differing index; once fail throws, no later byte is
					// checked.
					fail("Array comparison failed at index " + i + ".  " + actName + " value: " + b + ".  " + expName + " value: " + a);
				}
			}
		}
	}

	//---------------------------------------------------------------------------

	private XmlNode findMessageNode (Document document, int messageNumber) throws Exception
	{
		// Only direct Object children of the root element are searched.
		XmlNode record = new XmlNode(document.getDocumentElement());
		NodeList objects = record.getChildElementsNamed("Object");

		// Examine each "Object" element to see if it represents the message specified.
		for (int i=0; i<objects.getLength(); ++i)
		{
			XmlNode messageNode = new XmlNode(objects.item(i));

			// Get the attribute elements.
			XmlNode attributes = messageNode.getChild("Attributes");
			if (attributes != null)
			{
				// Looks for the Attribute child whose name attribute equals sequenceNumber; an
				// Object without one is skipped.
				XmlNode nameValuePairNode = attributes.findChild("Attribute", new String[]{"name"}, new String[]{"sequenceNumber"});
				if (nameValuePairNode != null)
				{
					String numString = nameValuePairNode.getChild("Value").getTextContent();
					// A non-numeric value throws NumberFormatException and ends the test instead
					// of being skipped; the first matching Object wins, so any later duplicate is
					// ignored.
					if (Integer.parseInt(numString) == messageNumber)
					{
						// We found the message XML node.
						return new XmlNode(objects.item(i));
					}
				}
			}
		}

		return null;
	}

	//---------------------------------------------------------------------------

	private HttpRequest buildRequest (XmlNode messageNode) throws Exception
	{
		// Attribute values are keyed by their name, and a repeated name keeps the last value.
		Map<String,String> attrs = readAttributes(messageNode);
		String method = attrs.get("method");
		String uri = attrs.get("url");
		BasicRequestLine requestLine = new BasicRequestLine(method, uri, HttpVersion.HTTP_1_1);

		Map<String,String> headers = readHeaderMap(messageNode.findElement("RequestHeaders"));
		HttpMessage httpMessage;
		// The method comparison is case sensitive, so only the exact strings POST and PUT get a
		// body.
		if (method.equals("POST") || method.equals("PUT"))
		{
			BasicHttpEntityEnclosingRequest req = new BasicHttpEntityEnclosingRequest(requestLine);

			// readHeaderMap lowercased the header keys, which is why the lookup uses
			// content-length; a POST without that header throws NumberFormatException.
			int contentLength = Integer.parseInt(headers.get("content-length"));
			// BinaryData holds the request body followed by the response body, and the first
			// content-length bytes are the request. For example, 100 decoded bytes with a
			// content-length of 40 give a 40-byte request body.
			byte[] bodyBytes = decodeBase64Prefix(contentLength, messageNode.findElement("BinaryData").getTextContent());
			req.setEntity(new ByteArrayEntity(bodyBytes));

			httpMessage = req;
		}
		else
		{
			HttpRequest req = new BasicHttpRequest(requestLine);
			httpMessage = req;
		}

		// Headers are added in HashMap iteration order, which is unspecified, and under their
		// lowercased names.
		addHeaders(httpMessage, headers);

		return (HttpRequest)httpMessage;
	}

	//---------------------------------------------------------------------------

	private HttpResponse buildResponse (XmlNode messageNode) throws Exception
	{
		Map<String,String> attrs = readAttributes(messageNode);
		// A missing or non-numeric responseCode attribute throws NumberFormatException here.
		int responseCode = Integer.parseInt(attrs.get("responseCode"));
		Map<String,String> requestHeaders = readHeaderMap(messageNode.findElement("RequestHeaders"));
		int contentLength = Integer.parseInt(requestHeaders.get("content-length"));
		Map<String,String> headers = readHeaderMap(messageNode.findElement("ResponseHeaders"));

		// Create the response entity.
		HttpResponse httpResponse = new BasicHttpResponse(HttpVersion.HTTP_1_1, responseCode, "");
		// Continuing the example, 100 decoded bytes with a content-length of 40 leave bytes 40 to
		// 99, a 60-byte response body.
		byte[] bodyBytes = decodeBase64Suffix(contentLength, messageNode.findElement("BinaryData").getTextContent());
		httpResponse.setEntity(new ByteArrayEntity(bodyBytes));

		addHeaders(httpResponse, headers);

		return httpResponse;
	}

	//---------------------------------------------------------------------------

	private Header[] readHeaders (XmlNode headersNode)
	{
		List<Header> headerList = new ArrayList<Header>();

		NodeList children = headersNode.getChildElementsNamed("Header");
		for (int i=0; i<children.getLength(); ++i)
		{
			Element entryElement = ((Element)children.item(i));

			String name = entryElement.getAttribute("name");
			// The trimmed text content covers everything inside the Header element, including the
			// text of any nested elements.
			String value = entryElement.getTextContent().trim();

			headerList.add(new BasicHeader(name, value));
		}

		Header[] headers = headerList.toArray(new Header[headerList.size()]);

		return headers;
	}

	//---------------------------------------------------------------------------

	private Map<String,String> readAttributes (XmlNode messageNode)
	{
		Map<String,String> map = new HashMap<String,String>();

		XmlNode attributesNode = messageNode.findElement("Attributes");
		NodeList attributes = attributesNode.getChildElementsNamed("Attribute");
		for (int i=0; i<attributes.getLength(); ++i)
		{
			XmlNode atNode = new XmlNode(attributes.item(i));
			String name = atNode.getAttribute("name");
			String value = atNode.getChild("Value").getTextContent();
			map.put(name, value);
		}

		return map;
	}

	//---------------------------------------------------------------------------

	private Map<String,String> readHeaderMap (XmlNode headersNode)
	{
		Map<String,String> map = new HashMap<String,String>();

		NodeList children = headersNode.getChildElementsNamed("Header");
		for (int i=0; i<children.getLength(); ++i)
		{
			XmlNode hdrNode = new XmlNode(children.item(i));

			String name = hdrNode.getAttribute("name");
			// Unlike readHeaders, this takes the value from a lowercase value child and lowercases
			// the names so later lookups ignore case; a repeated header name keeps only its last
			// value.
			String value = hdrNode.getChild("value").getTextContent();

			map.put(name.toLowerCase(), value);
		}

		return map;
	}

	//---------------------------------------------------------------------------

	private byte[] decodeBase64Prefix (int length, String base64)
	{
		// Decodes the whole BinaryData text and keeps only the first length bytes; if it decodes
		// to fewer than length bytes, arraycopy throws IndexOutOfBoundsException.
		byte[] allBytes = Base64.decodeBase64(base64.getBytes());
		byte[] r = new byte[length];

		System.arraycopy(allBytes, 0, r, 0, r.length);

		return r;
	}

	//---------------------------------------------------------------------------

	private byte[] decodeBase64Suffix (int headerLength, String base64)
	{
		byte[] allBytes = Base64.decodeBase64(base64.getBytes());
		// headerLength is the request body length; a value larger than the decoded size makes the
		// array size negative and throws NegativeArraySizeException.
		byte[] r = new byte[allBytes.length - headerLength];

		System.arraycopy(allBytes, headerLength, r, 0, r.length);

		return r;
	}

	//---------------------------------------------------------------------------

	private void addHeaders (HttpMessage message, Map<String, String> headers)
	{
		for (Map.Entry<String,String> entry : headers.entrySet())
		{
			message.addHeader(entry.getKey(), entry.getValue());
		}
	}

	/**
	 * Returns the value of the first header whose name matches regardless of case, or null if none
	 * does; later headers with the same name are never reached.
	 */
	private String findHeaderValue(Header[] headers, String lookup)
	{
		int i;
		for (i=0; i<headers.length; ++i)
		{
			if (headers[i].getName().compareToIgnoreCase(lookup) == 0)
			{
				return headers[i].getValue();
			}
		}
		return null;
	}
}
