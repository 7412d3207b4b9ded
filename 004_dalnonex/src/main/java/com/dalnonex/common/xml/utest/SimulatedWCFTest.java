/*
 * Checks that the binary XML converter can decode a captured binary request to XML text and then,
 * using a type map of per-XPath binary types, encode that text back to the exact bytes the request
 * adapter builds. The captured data holds a request body followed by a response body. The response
 * part is fed back through RequestContextImp, which exposes it as both a commons-httpclient
 * SimulatedHttpMethod and an HttpCore BasicHttpResponse. The test then checks that the response
 * the adapter decodes matches the expected SOAP envelope. setSimulatedResponse must run before
 * sendBinary, because the getters return null until then.
 */
package com.dalnonex.common.xml.utest;

import com.dalnonex.common.binaryconvert.msbin.BinaryXmlConverter;
import com.dalnonex.common.binaryconvert.MessageDirection;
import com.dalnonex.common.http.SimulatedHttpMethod;
import com.dalnonex.common.http.syncio.SyncHttpAdapter;
import com.dalnonex.common.http.SimulatedResponse;
import com.dalnonex.common.wcf.BinaryXmlTypeMap;
import com.dalnonex.common.xml.XmlHttpRequest;
import com.dalnonex.common.xml.XmlNode;
import com.dalnonex.common.xml.XmlUtil;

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

//--------------------------------------------------------------------------
/**
 *          Checks that BinaryXmlConverter (along with BinaryXmlTypeMap) can
 *          encode a previously decoded WCF request body consistently, and
 *          that a simulated binary response is decoded to the expected XML.
 *          If the encoding does not match, the bytes need to be examined to
 *          make sure that all of the types necessary for the encoding
 *          process are known.
 */
public class SimulatedWCFTest extends TestCase
{
    //----------------------------------------------------------------------
    public static class RequestContextImp implements SimulatedResponse 
    {
        //----------------------------------------------------------------------
        public RequestContextImp() {
        }

        //------------------- SimulatedResponse METHODS --------------------------
        public void    statSetWaitForConnectionPoolElapsedTime   (long elapsedMillis) { }
        /**
         * Every statistics callback in this class has an empty body, so timings, byte counts and
         * exceptions reported during the simulated send are discarded and need no sink.
         */
        public void    statSetEstablishConnectionElapsedTime     (long elapsedMillis) { }
        public void    statSetResolveHostNameElapsedTime         (long elapsedMillis) { }
        public void    statSetSendElapsedTime                    (long elapsedMillis) { }
        public void    statSetReceiveElapsedTime                 (long elapsedMillis) { }
        public void    statSetBytesReceived                      (long bytesReceived) { }
        public void    statSetTruncation                         (long responseLength) { }
        public void    statResetAll                              () { }

        public void    statSetResponseElapsedTime                (long elapsedMillis) { }
        public void    statSetBytesSent                          (long bytesSent) { }
        public void    statSetStartTime                          (long startTime) { }
        public void    statSetTotalTime                          (long elapsedMillis) { }
        public void    statSetException                          (Throwable exc) { }
        public void    statSetRequestCompletion                  (boolean resultDiscarded, Throwable exc, String streamingResult) { }

        public void    statSetTTFB                               (long elapsedMillis) { }
        public void    statSetTTLB                               (long elapsedMillis) { }

        /**
         * Always reports a non-AMF response and ignores attempts to change that, so callers take
         * the non-AMF path.
         */
        public boolean reqctxIsResponseAMF                       () { return false; }
        public void    reqctxSetIsResponseAMF                    (boolean responseAMF) { }

        /**
         * Stores the raw bytes and builds both response forms from the same status line, headers
         * and bytes, so callers see the same data whichever client API they read it through.
         * Passing null headers fails at the loop below with a NullPointerException.
         */
        public void setSimulatedResponse(String statusLine, Header[] responseHeaders, byte[] responseBytes)
            throws Exception
        {
            simulatedResponseBytes = responseBytes;

            // The commons-httpclient StatusLine parses "HTTP/1.1 200 OK" into status code 200 and
            // reason "OK", and these are reused for the HttpCore status line.
            StatusLine sl = new StatusLine(statusLine);
            simulatedMethod = new SimulatedHttpMethod(
                "utf-8", "", sl, responseHeaders, responseBytes
                );

            // The protocol version is fixed at HTTP/1.1 whatever version the status line text
            // names; only its code and reason carry over.
            ProtocolVersion protocolVersion = new ProtocolVersion("HTTP", 1, 1);
            BasicStatusLine statusLine2 = new BasicStatusLine(protocolVersion, sl.getStatusCode(), sl.getReasonPhrase());
        	
            simulatedHttpResponse = new BasicHttpResponse(statusLine2);
            // setHeader replaces any earlier header with the same name, so a repeated name would
            // keep only its last value; the eight RESPONSE_HEADERS names are all distinct, so all
            // of them are kept.
            for (int i = 0; i < responseHeaders.length; i++) {
            	org.apache.http.Header h = new BasicHeader(responseHeaders[i].getName(), responseHeaders[i].getValue());
				simulatedHttpResponse.setHeader(h);
			}
            
            // ISO-8859-1 maps each byte 0–255 to exactly one char, so binary data survives the
            // trip into a String. StringEntity(String) encodes with ISO-8859-1 by default, which
            // writes the same bytes back out one to one.
            String iso8859 = new String(responseBytes,"ISO-8859-1");
            StringEntity entity = new StringEntity(iso8859);
            simulatedHttpResponse.setEntity(entity);
            
        }

        public SimulatedHttpMethod  getSimulatedMethod      ()
        {
            return simulatedMethod;
        }

        public byte[]               getSimulatedResponseBytes()
        {
            return simulatedResponseBytes;
        }

        /**
         * True only after setSimulatedResponse has been given non-null bytes; until then the
         * context reports no simulated response.
         */
        public boolean              isResponseSimulated     ()
        {
            return simulatedResponseBytes != null;
        }

		public HttpResponse getSimulatedHttpResponse() throws Exception {
			return simulatedHttpResponse;
		}
        

              //------------------------ PRIVATE ---------------------------------
        //
	    private SimulatedHttpMethod simulatedMethod = null;
        private byte[] simulatedResponseBytes = null;
		BasicHttpResponse simulatedHttpResponse = null;
    }

        // Base64 of the binary request body followed by the binary response body.
        private static final String binaryRequestTemplate = "VgILAXMECwFhBlYIRAoeAIKZOGh0dHA6Ly90ZW1wdXJpLm9yZy9Vc2VyUmVnaXN0cmF0aW9uU2VydmljZS9TdWJtaXRDaGFuZ2VzRBqtBwz1JA4J2h2WKoWB4hcNcUQsRCqrFAFEDB4AgpliaHR0cDovL3FhLmZyZWVmaWxlZmlsbGFibGVmb3Jtcy5vcmcvQ2xpZW50QmluL0ZpbGxhYmxlRm9ybXMtV2ViLVVzZXJSZWdpc3RyYXRpb25TZXJ2aWNlLnN2Yy9iaW5hcnkBVg5ADVN1Ym1pdENoYW5nZXMIE2h0dHA6Ly90ZW1wdXJpLm9yZy9ACWNoYW5nZVNldAkBYg5Eb21haW5TZXJ2aWNlcwkBaSlodHRwOi8vd3d3LnczLm9yZy8yMDAxL1hNTFNjaGVtYS1pbnN0YW5jZV8OQ2hhbmdlU2V0RW50cnlfBkVudGl0eS4EdHlwZZgRZDpVc2VySW5mb3JtYXRpb24JAWM6aHR0cDovL3NjaGVtYXMuZGF0YWNvbnRyYWN0Lm9yZy8yMDA0LzA3L1N5c3RlbS5XaW5kb3dzLlJpYQkBZDlodHRwOi8vc2NoZW1hcy5kYXRhY29udHJhY3Qub3JnLzIwMDQvMDcvRmlsbGFibGVGb3Jtcy5XZWJhBkFuc3dlcpkGc29hc3RhYQVFbWFpbJkTcmhvbGNvbWJAc29hc3RhLmNvbWERRW1haWxDb25maXJtYXRpb26ZE3Job2xjb21iQHNvYXN0YS5jb21hCFBhc3N3b3JkmQhzb2FzdGExIWEUUGFzc3dvcmRDb25maXJtYXRpb26ZCHNvYXN0YTEhYQhRdWVzdGlvbpkdd2hhdCBjb21wYW55IGRvIHlvdSB3b3JrIGZvcj9hCFVzZXJOYW1lmQhyaG9sY29tYgFfDUVudGl0eUFjdGlvbnMuA25pbIYJAWM5aHR0cDovL3NjaGVtYXMubWljcm9zb2Z0LmNvbS8yMDAzLzEwL1NlcmlhbGl6YXRpb24vQXJyYXlzAV8QSGFzTWVtYmVyQ2hhbmdlc4VfAklkgV8JT3BlcmF0aW9umQZJbnNlcnQBAQEBAVYCCwFzBAsBYQZWCEQKHgCCmUBodHRwOi8vdGVtcHVyaS5vcmcvVXNlclJlZ2lzdHJhdGlvblNlcnZpY2UvU3VibWl0Q2hhbmdlc1Jlc3BvbnNlRBKtBwz1JA4J2h2WKoWB4hcNcQFWDkAVU3VibWl0Q2hhbmdlc1Jlc3BvbnNlCBNodHRwOi8vdGVtcHVyaS5vcmcvQBNTdWJtaXRDaGFuZ2VzUmVzdWx0CQFiDkRvbWFpblNlcnZpY2VzCQFpKWh0dHA6Ly93d3cudzMub3JnLzIwMDEvWE1MU2NoZW1hLWluc3RhbmNlAQEBAQ==";
        /**
         * Split point in the decoded template: bytes 0–819 are the request message and every byte
         * from offset 820 on is the response body.
         */
        public static final int REQUEST_LENTH = 820; 
   
        public static final String REQUEST_HEADERS = ""
            + "POST  wcf.sample-service.example/ClientBin/Sample-Web-UserRegistrationService.svc/binary HTTP/1.1\r\n" 
            + "Host: wcf.sample-service.example\r\n"
            + "Content-Type: application/soap+msbin1\r\n"
            + "\r\n";

        /**
         * Maps element paths in the decoded request to numeric binary type codes, so that encode
         * writes each value with the same type the captured request used. The codes are taken as
         * given.
         */
        public static String BINARY_XML_TYPES_DEFINITIONS = "<BinaryXmlTypes>" 
            + "<XPath binaryType=\"152\" path=\"/soap:Envelope/soap:Body/SubmitChanges/changeSet/ChangeSetEntry/Entity/Answer\" />" 
            + "<XPath binaryType=\"152\" path=\"/soap:Envelope/soap:Body/SubmitChanges/changeSet/ChangeSetEntry/Entity/Email\" />" 
            + "<XPath binaryType=\"152\" path=\"/soap:Envelope/soap:Body/SubmitChanges/changeSet/ChangeSetEntry/Entity/EmailConfirmation\" />"
            + "<XPath binaryType=\"152\" path=\"/soap:Envelope/soap:Body/SubmitChanges/changeSet/ChangeSetEntry/Entity/Password\" />" 
            + "<XPath binaryType=\"152\" path=\"/soap:Envelope/soap:Body/SubmitChanges/changeSet/ChangeSetEntry/Entity/PasswordConfirmation\" />"
            + "<XPath binaryType=\"152\" path=\"/soap:Envelope/soap:Body/SubmitChanges/changeSet/ChangeSetEntry/Entity/Question\" />" 
            + "<XPath binaryType=\"152\" path=\"/soap:Envelope/soap:Body/SubmitChanges/changeSet/ChangeSetEntry/Entity/UserName\" />"
            + "<XPath binaryType=\"180\" path=\"/soap:Envelope/soap:Body/SubmitChanges/changeSet/ChangeSetEntry/HasMemberChanges\" />"
            + "<XPath binaryType=\"140\" path=\"/soap:Envelope/soap:Body/SubmitChanges/changeSet/ChangeSetEntry/Id\" />"
            + "<XPath binaryType=\"152\" path=\"/soap:Envelope/soap:Body/SubmitChanges/changeSet/ChangeSetEntry/Operation\" />" 
            + "</BinaryXmlTypes>";
       
        public static final String HOST_NAME    = "wcf.sample-service.example";
        public static final String SERVICE_PATH = "/ClientBin/Sample-Web-UserRegistrationService.svc/binary";
        public static final int    PORT         = 80;

        public static final String STATUS_LINE  = "HTTP/1.1 200 OK";

        /**
         * Returned as the simulated response headers; the Content-Type marks the body as binary
         * SOAP (application/soap+msbin1), the same type the request headers declare.
         */
        public static final Header[] RESPONSE_HEADERS = {new Header("X-AspNet-Version","2.0.50727"),
        												 new Header("Date","Wed, 16 Dec 2009 21:51:49 GMT"),
        												 new Header("Content-Length","237"),
        												 new Header("Via","1.1 (jetty)"),
        												 new Header("Content-Type","application/soap+msbin1"),
        												 new Header("X-Powered-By","ASP.NET"),
        												 new Header("Server","Microsoft-IIS/7.0"),
        												 new Header("Cache-Control","private")
        };

        /**
         * Compared after trim(), so whitespace before or after the decoded response does not
         * affect the assertion.
         */
        public static final String EXPECTED_RESPONSE = ""
             + "<s:Envelope xmlns:s=\"http://www.w3.org/2003/05/soap-envelope\" "
             + "xmlns:a=\"http://www.w3.org/2005/08/addressing\"><s:Header><a:Action s:mustUnderstand=\"1\">http://tempuri.org/UserRegistrationService/SubmitChangesResponse</a:Action>"
             + "<a:RelatesTo>urn:uuid:24f50c07-090e-1dda-962a-8581e2170d71</a:RelatesTo></s:Header><s:Body>"
             + "<SubmitChangesResponse xmlns=\"http://tempuri.org/\">"
             + "<SubmitChangesResult xmlns:b=\"DomainServices\" xmlns:i=\"http://www.w3.org/2001/XMLSchema-instance\"></SubmitChangesResult></SubmitChangesResponse></s:Body></s:Envelope>";

    //============================= TESTS ==================================
    //
    public void test_wcf_conversion_with_simulated_send() throws Exception
    //----------------------------------------------------------------------
    {
        // A template shorter than REQUEST_LENTH bytes makes bodyLength negative, and the array
        // allocation below then throws NegativeArraySizeException.
        byte[] decoded      = Base64.decodeBase64(binaryRequestTemplate.getBytes()); 
        int bodyLength      = decoded.length - REQUEST_LENTH;  
        byte[] headersBytes = new byte[REQUEST_LENTH];  
        byte[] bodyBytes    = new byte[decoded.length - REQUEST_LENTH];  
        System.arraycopy(decoded, 0, headersBytes, 0, REQUEST_LENTH); 
        System.arraycopy(decoded, REQUEST_LENTH, bodyBytes, 0, bodyLength);  
       
      
        BinaryXmlConverter converter = new BinaryXmlConverter(); 
        // The first REQUEST_LENTH bytes are decoded with no type map set, which gives the XML text
        // that is re-encoded and sent below.
        String reconvertedBody = converter.decode(MessageDirection.REQUEST, headersBytes);
        
        String fullReconvertedRequest = REQUEST_HEADERS + reconvertedBody;
       
        BinaryXmlTypeMap tm   = new BinaryXmlTypeMap();
        
        // The parsed BinaryXmlTypes element is handed to readXml, which loads the XPath-to-type
        // entries into tm.
        Document doc1 = XmlUtil.parseDocument(BINARY_XML_TYPES_DEFINITIONS, true); 
        XmlNode root = new XmlNode(doc1.getDocumentElement());
        tm.readXml(root.findElement("BinaryXmlTypes").getNode());

        // The type map must be set before encode; it supplies the binary type of each listed
        // value, and if a needed type is missing the encoded bytes differ from what the request
        // expects.
        converter.setTypeMap(tm);
               
        // fullRequestBytes is the reference encoding; the adapter below shares this converter and
        // type map, so its body bytes are expected to match byte for byte.
        byte[] fullRequestBytes = converter.encode(reconvertedBody);
        RequestContextImp rctx = new RequestContextImp();
        
        // The remaining bytes after the request, not the request itself, become the simulated
        // response, so sendBinary receives the captured reply.
        rctx.setSimulatedResponse(STATUS_LINE, RESPONSE_HEADERS, bodyBytes);
        
        // The adapter gets the decoded XML text as its body and the same converter, so it performs
        // the binary encoding itself in buildRequestParts.
        XmlHttpRequest r = new SyncHttpAdapter(HOST_NAME, SERVICE_PATH, PORT, "", reconvertedBody, converter);
        // Ensure that the request body bytes match what the converter encodes.
        r.buildRequestParts("POST", false);
		assertTrue("Simulated request is not properly encoded.", Arrays.equals(r.getBodyBytes(), fullRequestBytes));
                
        // The request is passed as text (header block plus XML), and rctx carries the response
        // bytes stored above for the adapter to read back.
        r.sendBinary(fullReconvertedRequest, rctx, null, null, null);
              
        String simulatedResponse = r.getResponseBody(false);
        // getResponseBody is expected to return XML text decoded from the binary response, so it
        // can be compared with the literal envelope.
        assertEquals("Simulated response does not equal expected response.", EXPECTED_RESPONSE, simulatedResponse.trim());
    }
}
