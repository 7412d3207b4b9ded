/*
 * Base for SOAP clients: posts a request body as UTF-8 XML to the service URL through
 * BaseHttpClient and turns HTTP results into IntroscopeException. handleResponse returns the body
 * only for status 200 and maps 401, 404 and 500 to their own message keys; every other status gets
 * a generic one. For 500 it reads the SOAP faultstring out of the body.
 */
package com.dalnonex.common.wily.introscope;

import com.dalnonex.common.http.BaseHttpClient;
import com.dalnonex.common.xml2.XmlUtilities;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.w3c.dom.Document;
import org.w3c.dom.Node;

/**
 * Base class for clients of SOAP services.
 */
public abstract class SoapServiceClient extends BaseHttpClient {

    private String  url;
    
    public SoapServiceClient(String serviceUrl, String user, String password)
            throws MalformedURLException 
    {
        super(new URL(serviceUrl), user, password, -1, false);
        url = serviceUrl;
    }
    
    protected String sendSoap(String body) throws Exception {
        String utf8Charset = "utf-8";

        HttpPost httpPost = new HttpPost(url);
        // The SOAPAction header is sent, with an empty value.
        httpPost.addHeader("SOAPAction", "");
        // The body is encoded as UTF-8, matching the charset declared in the content type.
        StringEntity entity = new StringEntity(body, utf8Charset);
        entity.setContentType("text/xml; charset=\"" + utf8Charset + "\"");
        httpPost.setEntity(entity);
        
        if (log.isDebugEnabled()) {
            log.debug("Sending SOAP request: " + body);
        }
        
        try {
            return super.execute(httpPost);
        }
        catch (IOException e) {
            // Only IOException is wrapped, keeping its message as a parameter; other exceptions
            // propagate unchanged.
            throw new IntroscopeException(IntroscopeException.httpConnectionFailed, e, e.getMessage());
        }
    }
    
    @Override
    protected String handleResponse(HttpResponse httpResponse, int responseCode, String responseBody) {
        // Only status 200 returns the body; any other 2xx, such as 204, falls to the final branch
        // and throws.
        if (responseCode == 200){
            return responseBody;
        }
        else if (responseCode == 401) {
            throw new IntroscopeException(IntroscopeException.invalidCredentials);
        }
        else if (responseCode == 404) {
            throw new IntroscopeException(IntroscopeException.serviceNotFound);
        }
        else if (responseCode == 500) {
            String serverFaultString = null;

            try {
                Document xml = XmlUtilities.getXMLDocument(responseBody);
                // Looks for a faultstring element anywhere in the body; if none is found the
                // message gets an empty string.
                Node node = XmlUtilities.getNode(xml, "//faultstring");
                serverFaultString = node == null ? "" : node.getTextContent();
            }
            catch (Exception e) {
                // A 500 body that cannot be parsed falls back to the generic failure with the code
                // and reason phrase.
                throw new IntroscopeException(IntroscopeException.httpRequestFailed, 
                                              responseCode, httpResponse.getStatusLine().getReasonPhrase());
            }
            
            // Thrown outside the try, so the catch above cannot replace it with the generic
            // failure.
            throw new IntroscopeException(IntroscopeException.serverFault, serverFaultString);
        }
        else { // other error
            throw new IntroscopeException(IntroscopeException.httpRequestFailed, 
                                          responseCode, httpResponse.getStatusLine().getReasonPhrase());            
        }
    }
}
