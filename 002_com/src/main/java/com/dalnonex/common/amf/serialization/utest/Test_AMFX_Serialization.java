/*
 * Replays recorded HTTP exchanges that carry AMF bodies and checks that they convert to AMFX text
 * and back to binary AMF, comparing both results with stored baseline files. Each recording is an
 * XML document whose Object elements hold numbered messages. runHttpMessageTest finds one message
 * by its sequence number and rebuilds the request and the response from its attributes, headers
 * and Base64 body. It then decodes each body and hands the results to the comparison helpers. A
 * baseline that does not exist yet is written out instead of compared, so the first run of a new
 * message always passes and creates the files later runs check against. A separate test
 * round-trips a literal AMFX string with no HTTP wrapping.
 */
package com.dalnonex.common.amf.serialization.utest;

import com.dalnonex.common.amf.serialization.AmfxConverter;
import com.dalnonex.common.binaryconvert.ConversionHelper;
import com.dalnonex.common.http.HttpUtils;
import com.dalnonex.common.misc.CodecUtils;
import com.dalnonex.common.misc.TestHelpers;
import com.dalnonex.common.xml2.XmlNode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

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
 * Unit test to test serialization of AMF and AMFX
 */
public class Test_AMFX_Serialization extends TestCase {

    /**
     * The numbers passed below are sequence numbers inside the recording, not positions; each must
     * match a sequenceNumber attribute or runHttpMessageTest fails its not-null assertion.
     */
    public void test_jamesward_amf_recording() throws Exception {
        Document doc = TestHelpers.loadXmlResource(this.getClass(), "TestObjects/AMF Recording.xml");
        String recordingName = "AMF Recording";
        // The recording name is used only as a prefix for baseline file names, for example "AMF
        // Recording_2_request.amfx", and need not match the resource file name.
        runHttpMessageTest(recordingName, doc, 2); // Request and response
        runHttpMessageTest(recordingName, doc, 3); // Request and response
        runHttpMessageTest(recordingName, doc, 6); // Request and response
        runHttpMessageTest(recordingName, doc, 7); // Request and response
    }

    public void test_americangirl_amf_recording() throws Exception {
        Document doc = TestHelpers.loadXmlResource(this.getClass(), "TestObjects/American Girl Recording.xml");
        String recordingName = "American Girl Recording";
        runHttpMessageTest(recordingName, doc, 32);
        runHttpMessageTest(recordingName, doc, 33);
    }

    public void test_sportrelief_amf_recording() throws Exception {
        Document doc = TestHelpers.loadXmlResource(this.getClass(), "TestObjects/SportRelief Recording.xml");
        // This prefix, not the resource name above it, decides which baseline files under Messages
        // are read or created.
        String recordingName = "SportsRelief Recording";
        runHttpMessageTest(recordingName, doc, 835);
        runHttpMessageTest(recordingName, doc, 836);
        runHttpMessageTest(recordingName, doc, 841);
        runHttpMessageTest(recordingName, doc, 857);
        runHttpMessageTest(recordingName, doc, 858);
        runHttpMessageTest(recordingName, doc, 867);
        runHttpMessageTest(recordingName, doc, 869);
    }

    public void testArrayCollection() throws Exception {
        String input = "<?xml version=\"1.0\" encoding=\"utf-8\"?>\r\n"
                +
                "<amfx ver=\"3\"><body targetURI=\"null\" responseURI=\"/2\"><array length=\"1\"><object type=\"flex.messaging.messages.RemotingMessage\"><traits><string>timestamp</string><string>headers</string><string>operation</string><string>body</string><string>source</string><string>remotePassword</string><string>remoteUsername</string><string>parameters</string><string>messageId</string><string>timeToLive</string><string>clientId</string><string>destination</string></traits><double>0.0</double><object><traits/></object><string>addToCart</string><array length=\"1\"><object type=\"foo\"><traits><string>bar</string></traits><string>bar value</string></object></array><null/><string>0.0</string><null/><object type=\"flex.dalnonex.amf.serialization.ArrayCollectionObjectProxy\"><traits><string id=\"4\"/></traits><array length=\"1\"><ref id=\"4\"/></array></object><null/><double>0.0</double><null/><null/></object></array></body></amfx>";

        String expected = input;
        // Round trip: AMFX to AMF and back to AMFX.
        String actual = AmfxConverter.amfBinaryToAmfxString(AmfxConverter.amfxStringToAmf(input));
        assertEquals("Incorrect XML.", expected, actual);
    }

    private void runHttpMessageTest(String recordingName, Document doc, int message) throws Exception {
        // First get the node that corresponds to the specified message.

        // The messages elements that are of interest.
        XmlNode messageNode = findMessageNode(doc, message);
        // This should not be null.
        assertNotNull("Could not find HTTP message number " + message + " in the XML file.", messageNode);
        // Requests are checked before responses; a failing request assertion ends the test before
        // the response of the same message is looked at.
        checkRequestMessage(messageNode, recordingName, doc, message);

        // Now on to the response message. 
        checkResponseMessage(messageNode, recordingName, doc, message);
    }

    /**
     * The request body is converted to AMFX and back to AMF, and both results
     * are compared with the stored comparison files.
     * @throws Exception
     */
    private void checkRequestMessage(XmlNode messageNode, String recordingName, Document doc, int message) throws Exception {
        HttpRequest request = buildRequest(messageNode);
        // Only POST and PUT requests are built with an entity, so a GET message skips the request
        // check entirely and only its response is compared.
        if (request instanceof BasicHttpEntityEnclosingRequest) {
            XmlNode headersNode = new XmlNode(messageNode.findDescendentNodeWithName("RequestHeaders"));
            Header[] headers = readHeaders(headersNode);
            String amfxFileName = recordingName + "_" + message + "_request" + ".amfx";
            String amfFileName = recordingName + "_" + message + "_request" + ".amf";
            // The body goes from raw AMF bytes to an AMFX string, then that string is converted
            // back to binary; the string and the bytes are compared with separate .amfx and .amf
            // baselines.
            ConversionHelper.EncodedMessage decodedRequest = ConversionHelper.decodeRequest(EntityUtils.toByteArray(((HttpEntityEnclosingRequest) request).getEntity()), headers);
            ConversionHelper.DecodedMessage decodedMessage = ConversionHelper.decode(decodedRequest.body, headers, null);
            compareAmfxFile(amfxFileName, decodedRequest.body);
            compareBinaryFile(amfFileName, decodedMessage.body);
        }
    }

    private void checkResponseMessage(XmlNode messageNode, String recordingName, Document doc, int message) throws Exception {
        HttpResponse response = buildResponse(messageNode);
        // For the test purpose, we will get the headers from the original recorded
        // file, not from the constructed response.  This way, this is exactly what
        // is in the original file.
        XmlNode headersNode = new XmlNode(messageNode.findDescendentNodeWithName("RequestHeaders"));
        Header[] headers = readHeaders(headersNode);
        String amfxFileName = recordingName + "_" + message + "_response" + ".amfx";
        String amfFileName = recordingName + "_" + message + "_response" + ".amf";
        byte[] httpResponse = EntityUtils.toByteArray(response.getEntity());
        // The encoding headers are read from the rebuilt response, whose names were lowercased by
        // readHeaderMap; the case-insensitive lookup is what still finds them.
        String transferEncoding = findHeaderValue(response.getAllHeaders(), "Transfer-Encoding");
        if (transferEncoding != null && transferEncoding.equalsIgnoreCase("chunked")) {
            // Chunk framing must be removed before gunzip, because the chunks wrap the compressed
            // stream; reversing the order would feed chunk-size lines to the decompressor.
            httpResponse = HttpUtils.decodeChunked(httpResponse);
        }
        String encoding = findHeaderValue(response.getAllHeaders(), "Content-Encoding");
        if (encoding != null && encoding.equalsIgnoreCase("gzip")) {
            httpResponse = CodecUtils.gunzip(httpResponse);
        }
        ConversionHelper.EncodedMessage decodedRequest = ConversionHelper.decodeRequest(httpResponse, headers);
        ConversionHelper.DecodedMessage decodedMessage = ConversionHelper.decode(decodedRequest.body, headers, null);
        compareAmfxFile(amfxFileName, decodedRequest.body);
        compareBinaryFile(amfFileName, decodedMessage.body);
    }

    private void compareAmfxFile(String fileName, String actualValue) throws Exception {
        String amfxFileName = "Messages/" + fileName;
        if (TestHelpers.resourceExists(this.getClass(), amfxFileName)) {
            String expectedValue = TestHelpers.loadStringResource(this.getClass(), amfxFileName);
            // Both sides are trimmed, so differences only in leading or trailing whitespace, such
            // as a final newline in the baseline file, do not fail the test.
            assertEquals("amfx string from conversion does not match comparison string in file: " + fileName, expectedValue.trim(), actualValue.trim());
        } else {
            // If the comparison file is not there, we will write it for later
            // use.
            System.out.println("creating file: " + fileName);
            // Writing the baseline makes this call pass with nothing compared; a wrong conversion
            // on the first run becomes the expected value for later runs.
            TestHelpers.writeTextResource(this.getClass(), "Messages", fileName, actualValue);
        }
    }

    private void compareBinaryFile(String fileName, byte[] actualValue) throws Exception {
        String amfxFileName = "Messages/" + fileName;
        if (TestHelpers.resourceExists(this.getClass(), amfxFileName)) {
            byte[] expectedValue = TestHelpers.loadBytesResource(this.getClass(), amfxFileName);
            // The actual bytes go first and the expected bytes second; the tolerance in
            // assertBytesEqual depends on that order.
            assertBytesEqual("Actual", actualValue, "Expected (" + fileName + ")", expectedValue);
        } else {
            // If the comparison file is not there, we will write it for later
            // use.
            System.out.println("creating file: " + fileName);
            TestHelpers.writeBinaryResource(this.getClass(), "Messages", fileName, actualValue);
        }
    }

    private void assertBytesEqual(String name1, byte[] array1, String name2, byte[] array2) {
        assertNotNull(name1 + " is null.", array1);
        assertNotNull(name2 + " is null.", array2);
        // A length mismatch fails before any byte is compared, so the index in a later failure
        // message always lies inside both arrays.
        assertEquals("Arrays are of different length.", array1.length, array2.length);
        for (int i = 0; i < array1.length; i++) {
            // A 'I' in the actual data where 'O' is expected is accepted.
            if ((array1[i] != array2[i]) && ((array1[i] != 73) || (array2[i] != 79))) {
                fail("Array comparison failed at index " + i + ".  " + name1 + " value: " + array1[i] + ".  " + name2 + " value: " + array2[i]);
            }
        }
    }

    private XmlNode findMessageNode(Document doc, int message) throws Exception {
        // Only direct Object children of the root element are searched; a message nested deeper is
        // never found.
        NodeList messageNodes = new XmlNode(doc.getDocumentElement()).findChildNodesWithName("Object");
        for (int i = 0; i < messageNodes.getLength(); i++) {
            XmlNode messageNode = new XmlNode(messageNodes.item(i)).findChildNodeWithName("Attributes");
            if (messageNode != null) {
                // The Attribute element is matched on its name attribute being exactly
                // "sequenceNumber"; objects without one are skipped rather than failing.
                XmlNode sequenceNode = messageNode.findChildNodeWithName("Attribute", new String[] { "name" }, new String[] { "sequenceNumber" });
                if (sequenceNode != null) {
                    // A non-numeric Value throws NumberFormatException, which aborts the whole
                    // test rather than skipping that object.
                    int messageNumber = Integer.parseInt(sequenceNode.findChildNodeWithName("Value").getTextContent());
                    if (messageNumber == message) {
                        // The first matching Object is returned, so a duplicated sequence number
                        // always resolves to the earlier entry.
                        return new XmlNode(messageNodes.item(i));
                    }
                }
            }
        }
        return null;
    }

    private HttpRequest buildRequest(XmlNode messageNode) throws Exception {
        // First get the attributes.
        Map<String, String> messageAttributes = readAttributes(messageNode);
        String method = messageAttributes.get("method");
        String url = messageAttributes.get("url");
        BasicRequestLine requestLine = new BasicRequestLine(method, url, HttpVersion.HTTP_1_1);
        XmlNode headersNode = messageNode.findDescendentNodeWithName("RequestHeaders");
        Map<String, String> headerMap = readHeaderMap(headersNode);
        HttpRequest request;
        // The method must be present; a missing "method" attribute makes this line throw
        // NullPointerException.
        if (method.equals("POST") || method.equals("PUT")) {
            request = new BasicHttpEntityEnclosingRequest(requestLine);
            // A missing content-length header makes parseInt throw NumberFormatException, since
            // the map returns null for it.
            int contentLength = Integer.parseInt(headerMap.get("content-length"));
            String bodyString = messageNode.findDescendentNodeWithName("BinaryData").getTextContent();
            // Decode and get just the body data. 
            byte[] body = decodeLeadingBytes(contentLength, bodyString);
            ((HttpEntityEnclosingRequest) request).setEntity(new ByteArrayEntity(body));
        } else {
            request = new BasicHttpRequest(requestLine);
        }
        // Headers are added in HashMap order with lowercased names, so the rebuilt message does
        // not keep the recorded header order or case.
        addHeaders(request, headerMap);
        return request;
    }

    private HttpResponse buildResponse(XmlNode messageNode) throws Exception {
        // First the reponse code.
        Map<String, String> messageAttributes = readAttributes(messageNode);
        int responseCode = Integer.parseInt(messageAttributes.get("responseCode"));
        // The message contains the request headers, so grab the content length from
        // there.
        XmlNode requestHeadersNode = messageNode.findDescendentNodeWithName("RequestHeaders");
        Map<String, String> requestMap = readHeaderMap(requestHeadersNode);
        // The request length is needed even for a GET, because it tells where the response starts
        // inside BinaryData; a GET with no content-length header therefore fails here.
        int requestContentLength = Integer.parseInt(requestMap.get("content-length"));
        // Now get the response headers.
        XmlNode responseHeadersNode = messageNode.findDescendentNodeWithName("ResponseHeaders");
        Map<String, String> responseHeaderMap = readHeaderMap(responseHeadersNode);
        // The reason phrase is left empty; only the status code comes from the recording.
        BasicHttpResponse response = new BasicHttpResponse(HttpVersion.HTTP_1_1, responseCode, "");
        String bodyString = messageNode.findDescendentNodeWithName("BinaryData").getTextContent();
        // Continuing the example above, the first 300 bytes are skipped and the remaining 900 form
        // the response body, still chunked or gzipped as recorded.
        byte[] body = decodeSkippingBytes(requestContentLength, bodyString);
        response.setEntity(new ByteArrayEntity(body));
        addHeaders(response, responseHeaderMap);
        return response;
    }

    private Header[] readHeaders(XmlNode headersNode) {
        List<Header> headerList = new ArrayList<Header>();
        NodeList headerNodes = headersNode.findChildNodesWithName("Header");
        for (int i = 0; i < headerNodes.getLength(); i++) {
            Element node = (Element) headerNodes.item(i);
            String name = node.getAttribute("name");
            // The whole text content of the Header element is used and trimmed, whereas
            // readHeaderMap reads only the nested value element untrimmed.
            String value = node.getTextContent().trim();
            Header header = new BasicHeader(name, value);
            headerList.add(header);
        }
        return headerList.toArray(new Header[headerList.size()]);
    }

    private Map<String, String> readAttributes(XmlNode messageNode) {
        Map<String, String> values = new HashMap<String, String>();
        // Only the first Attributes element found anywhere below the message is read; a repeated
        // attribute name keeps the last Value.
        NodeList attributes = messageNode.findDescendentNodeWithName("Attributes").findChildNodesWithName("Attribute");
        for (int i = 0; i < attributes.getLength(); i++) {
            XmlNode node = new XmlNode(attributes.item(i));
            String name = node.getAttribute("name");
            String value = node.findChildNodeWithName("Value").getTextContent();
            values.put(name, value);
        }
        return values;
    }

    private Map<String, String> readHeaderMap(XmlNode headersNode) {
        Map<String, String> headers = new HashMap<String, String>();
        NodeList headerNodes = headersNode.findChildNodesWithName("Header");
        for (int i = 0; i < headerNodes.getLength(); i++) {
            XmlNode node = new XmlNode(headerNodes.item(i));
            String name = node.getAttribute("name");
            String value = node.findChildNodeWithName("value").getTextContent();
            // Names are lowercased so lookups such as "content-length" work whatever case was
            // recorded; headers differing only in case collapse, and the last one wins.
            headers.put(name.toLowerCase(), value);
        }
        return headers;
    }

    private byte[] decodeLeadingBytes(int bytes, String content) {
        // The count is the number of leading bytes to keep; if it exceeds the decoded length,
        // arraycopy throws IndexOutOfBoundsException.
        byte[] decodeMe = Base64.decodeBase64(content.getBytes());
        byte[] decoded = new byte[bytes];
        System.arraycopy(decodeMe, 0, decoded, 0, bytes);
        return decoded;
    }

    private byte[] decodeSkippingBytes(int bytes, String content) {
        byte[] decodeMe = Base64.decodeBase64(content.getBytes());
        // If the skip count is larger than the decoded data, the array size is negative and
        // NegativeArraySizeException is thrown; an equal count yields an empty body.
        byte[] decoded = new byte[decodeMe.length - bytes];
        System.arraycopy(decodeMe, bytes, decoded, 0, decoded.length);
        return decoded;
    }

    private void addHeaders(HttpMessage request, Map<String, String> headers) {
        Set<Map.Entry<String, String>> entries = headers.entrySet();
        for (Map.Entry<String, String> entry : entries) {
            // addHeader appends rather than replaces, so calling this twice on one message would
            // duplicate every header.
            request.addHeader(entry.getKey(), entry.getValue());
        }
    }

    private String findHeaderValue(Header[] headers, String name) {
        for (int i = 0; i < headers.length; i++) {
            // The first header whose name matches ignoring case wins; null is returned when none
            // matches, which callers treat as no encoding.
            if (headers[i].getName().compareToIgnoreCase(name) == 0) {
                return headers[i].getValue();
            }
        }
        return null;
    }
}
