package com.dalnonex.common.xml.utest;

import com.dalnonex.common.binaryconvert.MessageDirection;
import com.dalnonex.common.binaryconvert.wcf.WcfConverter;
import com.dalnonex.common.http.ReplayedHttpMethod;
import com.dalnonex.common.http.SimulatedResponder;
import com.dalnonex.common.http.syncio.SyncHttpRequest;
import com.dalnonex.common.wcf.BinaryXmlTypeMap;
import com.dalnonex.common.xml2.XmlHttpRequest;
import com.dalnonex.common.xml2.XmlNode;
import com.dalnonex.common.xml2.XmlUtilities;

import java.util.Arrays;

import junit.framework.TestCase;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.httpclient.Header;
import org.apache.commons.httpclient.StatusLine;
import org.apache.http.HttpResponse;
import org.apache.http.ProtocolVersion;
import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicHeader;
import org.apache.http.message.BasicHttpResponse;
import org.apache.http.message.BasicStatusLine;
import org.w3c.dom.Document;

/**
 * Tests the ability of an XmlHttpRequest element to send WCF binary encoded request data and receive
 * a proper response using a simulated connection.
 */
public class SimulatedWCFTest extends TestCase
{

		/**
		 * All statistics callbacks are no-ops. This responder only holds one simulated response
		 * and hands back the same objects for every send.
		 */
		public static class RequestContextImp implements SimulatedResponder
		{
				@Override public void statSetWaitForConnectionPoolElapsedTime(long milliseconds)
				{
				}

				@Override public void statSetEstablishConnectionElapsedTime(long milliseconds)
				{
				}

				@Override public void statSetResolveHostNameElapsedTime(long milliseconds)
				{
				}

				@Override public void statSetSendElapsedTime(long milliseconds)
				{
				}

				@Override public void statSetReceiveElapsedTime(long milliseconds)
				{
				}

				@Override public void statSetBytesReceived(long byteCount)
				{
				}

				@Override public void statSetTruncation(long size)
				{
				}

				@Override public void statResetAll()
				{
				}

				@Override public void statSetResponseElapsedTime(long milliseconds)
				{
				}

				@Override public void statSetBytesSent(long milliseconds)
				{
				}

				@Override public void statSetStartTime(long milliseconds)
				{
				}

				@Override public void statSetTotalTime(long milliseconds)
				{
				}

				@Override public void statSetException(Throwable except)
				{
				}

				@Override public void statSetRequestCompletion(boolean bAborted, Throwable except, String step)
				{
				}

				@Override public void statSetTTFB(long milliseconds)
				{
				}

				@Override public void statSetTTLB(long milliseconds)
				{
				}

				/**
				 * <code>setSimulatedResponse</code> stores a simulated response to be returned when a send is performed.
				 *
				 * @param status a <code>String</code> that contains the simulated HTTP status message.
				 * @param headers an <code>Header[]</code> values that are expected in the response.
				 * @param simulatedResponse The byte[] of response data to use for succeeding send calls.
				 * @exception Exception if an error occurs.
				 */
				@Override public void setSimulatedResponse(String status, Header headers[], byte simulatedResponse[]) throws Exception
				{
						// Once a non-null array is stored here, isResponseSimulated reports true.
						this.simulatedResponse = simulatedResponse;

						// Call the status line constructor that takes a single String so the status code and reason phrase will
						// be parsed for us.
						//
						StatusLine statusLine = new StatusLine(status);
						simulatedMethod = new ReplayedHttpMethod("utf-8", "", statusLine, headers, simulatedResponse);

						// The HttpCore response always reports HTTP/1.1. Only the status code and
						// reason phrase are taken from the parsed status string.
						BasicStatusLine httpStatus = new BasicStatusLine(new ProtocolVersion("HTTP", 1, 1), statusLine.getStatusCode(), statusLine.getReasonPhrase());
						simulatedHttpResponse = new BasicHttpResponse(httpStatus);

						// The headers array must not be null. Because setHeader replaces an
						// existing header of the same name, the last of any duplicate names wins.
						for (int headerNum = 0; headerNum < headers.length; headerNum++)
						{
								BasicHeader responseHeader = new BasicHeader(headers[headerNum].getName(), headers[headerNum].getValue());
								simulatedHttpResponse.setHeader(responseHeader);
						}

						// ISO-8859-1 maps each byte 0-255 to exactly one char. The binary body
						// therefore survives this conversion only if the entity encodes it back
						// with the same charset.
						String simulatedEntity = new String(simulatedResponse, "ISO-8859-1");
						StringEntity entity = new StringEntity(simulatedEntity);
						simulatedHttpResponse.setEntity(entity);
				}

				@Override public boolean reqctxIsResponseAMF()
				{
						return false;
				}

				@Override public void reqctxSetIsResponseAMF(boolean bIsResponseAMF)
				{
				}

				/**
				 * <code>getSimulatedMethod</code> returns the ReplayedHttpMethod holding the simulated response. (The
				 * same method will be returned for all simulated sends.)
				 *
				 * @return a <code>ReplayedHttpMethod</code> value that when executed by a client will produce the existing simulated response.
				 */
				@Override public ReplayedHttpMethod getSimulatedMethod()
				{
						return simulatedMethod;
				}

				/**
				 * <code>getSimulatedResponseBytes</code> returns the byte array or null if no bytes have been set.
				 *
				 * @return a <code>byte[]</code> value to return to any request get or send for the calling XmlHttpRequest instance.
				 */
				@Override public byte[] getSimulatedResponseBytes()
				{
						return simulatedResponse;
				}

				/**
				 * <code>isResponseSimulated</code> returns true if a simulated response has been set using setSimulatedResponse().
				 *
				 * @return a <code>boolean</code> value.
				 */
				@Override public boolean isResponseSimulated()
				{
						return (simulatedResponse != null);
				}

				/**
				 * <code>getSimulatedHttpResponse</code> returns a BasicHttpResponse built from the simulated status,
				 * headers and stored payload.
				 *
				 * @return an <code>HttpResponse</code> value.
				 * @exception Exception if an error occurs.
				 */
				@Override public HttpResponse getSimulatedHttpResponse() throws Exception
				{
						return simulatedHttpResponse;
				}

				private ReplayedHttpMethod			simulatedMethod		= null;
				private byte[]						simulatedResponse	= null;
				BasicHttpResponse					simulatedHttpResponse   = null;



		}

		/**
		 * This Base64 text decodes to a binary request followed by the binary response. The two
		 * parts are separated at REQUEST_LENTH.
		 */
		private static final String encodedRequest = "VgILAXMECwFhBlYIRAoeAIKZOGh0dHA6Ly90ZW1wdXJpLm9yZy9Vc2VyUmVnaXN0cmF0aW9uU2VydmljZS9TdWJtaXRDaGFuZ2VzRBqtBwz1JA4J2h2WKoWB4hcNcUQsRCqrFAFEDB4AgpliaHR0cDovL3FhLmZyZWVmaWxlZmlsbGFibGVmb3Jtcy5vcmcvQ2xpZW50QmluL0ZpbGxhYmxlRm9ybXMtV2ViLVVzZXJSZWdpc3RyYXRpb25TZXJ2aWNlLnN2Yy9iaW5hcnkBVg5ADVN1Ym1pdENoYW5nZXMIE2h0dHA6Ly90ZW1wdXJpLm9yZy9ACWNoYW5nZVNldAkBYg5Eb21haW5TZXJ2aWNlcwkBaSlodHRwOi8vd3d3LnczLm9yZy8yMDAxL1hNTFNjaGVtYS1pbnN0YW5jZV8OQ2hhbmdlU2V0RW50cnlfBkVudGl0eS4EdHlwZZgRZDpVc2VySW5mb3JtYXRpb24JAWM6aHR0cDovL3NjaGVtYXMuZGF0YWNvbnRyYWN0Lm9yZy8yMDA0LzA3L1N5c3RlbS5XaW5kb3dzLlJpYQkBZDlodHRwOi8vc2NoZW1hcy5kYXRhY29udHJhY3Qub3JnLzIwMDQvMDcvRmlsbGFibGVGb3Jtcy5XZWJhBkFuc3dlcpkGc29hc3RhYQVFbWFpbJkTcmhvbGNvbWJAc29hc3RhLmNvbWERRW1haWxDb25maXJtYXRpb26ZE3Job2xjb21iQHNvYXN0YS5jb21hCFBhc3N3b3JkmQhzb2FzdGExIWEUUGFzc3dvcmRDb25maXJtYXRpb26ZCHNvYXN0YTEhYQhRdWVzdGlvbpkdd2hhdCBjb21wYW55IGRvIHlvdSB3b3JrIGZvcj9hCFVzZXJOYW1lmQhyaG9sY29tYgFfDUVudGl0eUFjdGlvbnMuA25pbIYJAWM5aHR0cDovL3NjaGVtYXMubWljcm9zb2Z0LmNvbS8yMDAzLzEwL1NlcmlhbGl6YXRpb24vQXJyYXlzAV8QSGFzTWVtYmVyQ2hhbmdlc4VfAklkgV8JT3BlcmF0aW9umQZJbnNlcnQBAQEBAVYCCwFzBAsBYQZWCEQKHgCCmUBodHRwOi8vdGVtcHVyaS5vcmcvVXNlclJlZ2lzdHJhdGlvblNlcnZpY2UvU3VibWl0Q2hhbmdlc1Jlc3BvbnNlRBKtBwz1JA4J2h2WKoWB4hcNcQFWDkAVU3VibWl0Q2hhbmdlc1Jlc3BvbnNlCBNodHRwOi8vdGVtcHVyaS5vcmcvQBNTdWJtaXRDaGFuZ2VzUmVzdWx0CQFiDkRvbWFpblNlcnZpY2VzCQFpKWh0dHA6Ly93d3cudzMub3JnLzIwMDEvWE1MU2NoZW1hLWluc3RhbmNlAQEBAQ==";
		
		/**
		 * This is the split point in the decoded bytes: bytes 0 to 819 are the request, and byte
		 * 820 to the end is the simulated response body. It must change whenever encodedRequest
		 * changes.
		 */
		public static final int REQUEST_LENTH = 820;
	
		/**
		 * This is prepended to the converted request text to form the full simulated request. The
		 * empty line ends the header block.
		 */
		public static final String REQUEST_HEADERS = "POST  qa.registration.example/ClientBin/Registration-Web-UserRegistrationService.svc/binary HTTP/1.1\r\n"    
				+ "Host: qa.registration.example\r\n" 
				+ "Content-Type: application/soap+msbin1\r\n\r\n";
				
				
		/**
		 * These definitions are loaded into the type map given to wcfConverter.prepare. Each XPath
		 * assigns a binaryType to one element under SubmitChanges.
		 */
		public static String BINARY_XML_TYPES_DEFINITIONS = 
			 "<BinaryXmlTypes>" +
				 "<XPath binaryType=\"152\" path=\"/soap:Envelope/soap:Body/SubmitChanges/changeSet/ChangeSetEntry/Entity/Answer\" />" +
				 "<XPath binaryType=\"152\" path=\"/soap:Envelope/soap:Body/SubmitChanges/changeSet/ChangeSetEntry/Entity/Email\" />" +
				 "<XPath binaryType=\"152\" path=\"/soap:Envelope/soap:Body/SubmitChanges/changeSet/ChangeSetEntry/Entity/EmailConfirmation\" />" +
				 "<XPath binaryType=\"152\" path=\"/soap:Envelope/soap:Body/SubmitChanges/changeSet/ChangeSetEntry/Entity/Password\" />" +
				 "<XPath binaryType=\"152\" path=\"/soap:Envelope/soap:Body/SubmitChanges/changeSet/ChangeSetEntry/Entity/PasswordConfirmation\" />" +
				 "<XPath binaryType=\"152\" path=\"/soap:Envelope/soap:Body/SubmitChanges/changeSet/ChangeSetEntry/Entity/Question\" />" +
				 "<XPath binaryType=\"152\" path=\"/soap:Envelope/soap:Body/SubmitChanges/changeSet/ChangeSetEntry/Entity/UserName\" />" +
				 "<XPath binaryType=\"180\" path=\"/soap:Envelope/soap:Body/SubmitChanges/changeSet/ChangeSetEntry/HasMemberChanges\" />" +
				 "<XPath binaryType=\"140\" path=\"/soap:Envelope/soap:Body/SubmitChanges/changeSet/ChangeSetEntry/Id\" />" +
				 "<XPath binaryType=\"152\" path=\"/soap:Envelope/soap:Body/SubmitChanges/changeSet/ChangeSetEntry/Operation\" />" +
			 "</BinaryXmlTypes>";

		public static final String HOST_NAME = "qa.registration.example";
		public static final String SERVICE_PATH = "/ClientBin/Registration-Web-UserRegistrationService.svc/binary";
		public static final int PORT = 80;
		
		public static final String STATUS_LINE = "HTTP/1.1 200 OK";
		public static final Header[] RESPONSE_HEADERS = new Header[] {
				new Header("X-AspNet-Version","2.0.50727"),
				new Header("Date","Wed, 16 Dec 2009 21:51:49 GMT"),
				new Header("Content-Length","237"),
				new Header("Via","1.1 (jetty)"),
				new Header("Content-Type","application/soap+msbin1"),
				new Header("X-Powered-By","ASP.NET"),
				new Header("Server","Microsoft-IIS/7.0"),
				new Header("Cache-Control","private")
				};
		
		/**
		 * This is compared against the response text after trim(), so leading and trailing
		 * whitespace is ignored.
		 */
		public static final String EXPECTED_RESPONSE = "<s:Envelope xmlns:s=\"http://www.w3.org/2003/05/soap-envelope\" xmlns:a=\"http://www.w3.org/2005/08/addressing\"><s:Header><a:Action s:mustUnderstand=\"1\">http://tempuri.org/UserRegistrationService/SubmitChangesResponse</a:Action><a:RelatesTo>urn:uuid:24f50c07-090e-1dda-962a-8581e2170d71</a:RelatesTo></s:Header><s:Body><SubmitChangesResponse xmlns=\"http://tempuri.org/\"><SubmitChangesResult xmlns:b=\"DomainServices\" xmlns:i=\"http://www.w3.org/2001/XMLSchema-instance\"></SubmitChangesResult></SubmitChangesResponse></s:Body></s:Envelope>";
		
		
		public void test_wcf_conversion_with_simulated_send() throws Exception
		{
				byte[] encodedRequestBytes = Base64.decodeBase64(encodedRequest.getBytes());
				
				// If decoding yields N bytes, the response body is N - 820 bytes long. The decoded
				// data must be longer than 820 bytes, or the array allocation below fails.
				int soapBodyLength = encodedRequestBytes.length - REQUEST_LENTH;
				
				byte[] binaryRequestBytes = new byte[REQUEST_LENTH];
				byte[] soapBodyBytes = new byte[encodedRequestBytes.length - REQUEST_LENTH];
				
				System.arraycopy(encodedRequestBytes, 0, binaryRequestBytes, 0, REQUEST_LENTH);
				
			    System.arraycopy(encodedRequestBytes, REQUEST_LENTH, soapBodyBytes, 0, soapBodyLength);

				WcfConverter wcfConverter = new WcfConverter();
				// Serialization runs before prepare is called, so it uses no loaded type map.
				String wcfConvertedRequest = wcfConverter.serialize(MessageDirection.REQUEST, binaryRequestBytes);

				String simulatedRequest = REQUEST_HEADERS + wcfConvertedRequest;
				
				// As test setup we will need an expected binary request to compare to the actual binary request being sent
				// let's convert it back from our wcf encoded string so we have something to compare. 
				//
								
				BinaryXmlTypeMap xmlTypeMap = new BinaryXmlTypeMap();
				Document xmlTypeDocument = XmlUtilities.getXMLDocument(BINARY_XML_TYPES_DEFINITIONS, true);
				XmlNode xmlTypeNode = new XmlNode(xmlTypeDocument.getDocumentElement());

				XmlNode foundNode = xmlTypeNode.findDescendentNodeWithName("BinaryXmlTypes");

				xmlTypeMap.loadFromXml(foundNode.getNode());
				
				// prepare must follow loadFromXml so the converter has the XPath types when
				// deserialize runs.
				wcfConverter.prepare(xmlTypeMap);
				
				// Now we perform the test.
				//
				byte[] expectedBinaryRequest = wcfConverter.deserialize(wcfConvertedRequest);
				
				SimulatedResponder requestContext = new RequestContextImp();
				// The tail of the decoded data becomes the response returned for the send below.
				requestContext.setSimulatedResponse(STATUS_LINE, RESPONSE_HEADERS, soapBodyBytes);
				XmlHttpRequest request = new SyncHttpRequest(HOST_NAME, SERVICE_PATH, PORT, "", wcfConvertedRequest, wcfConverter);
				request.constructRequestAndHeaders("POST", false);
				
				assertTrue("Simulated request is not properly encoded.",
									 Arrays.equals(request.getBinaryData(), expectedBinaryRequest));
				
				// The responder holding the stored response is passed in here.
				request.sendRequest(simulatedRequest, requestContext, null, null, null);
				
				assertEquals("Simulated response does not equal expected response.", 
									 EXPECTED_RESPONSE, request.getResponseText(false).trim());

				
				
				
				
	
		}
}
