/*
 * Resolves schema locations by joining each location to a base URI and fetching the text through
 * WsdlConsolidator.fetchSchemaText. That call uses the base URI, encoding, auth settings, keystore
 * and key alias given to the constructor. The text is wrapped in a SAX InputSource whose system id
 * is the resolved URL. A 401 failure becomes an InputSource holding the error text. Other failures
 * leave as CommonException.
 */
package com.dalnonex.common.misc;

import com.dalnonex.common.exceptions.CommonException;
import com.dalnonex.common.xml.XmlHttpRequest.AuthType;

import java.io.IOException;
import java.io.StringReader;
import java.net.URL;
import java.security.KeyStore;

import org.apache.ws.commons.schema.resolver.DefaultURIResolver;
import org.apache.ws.commons.schema.resolver.URIResolver;
import org.xml.sax.InputSource;

public class XmlEntityResolver extends DefaultURIResolver implements URIResolver {
    private AuthType        settings;
    private KeyStore        keyStore;
    private String          keyAlias;
    private String          baseUri;
    private String          encoding;
    
    public XmlEntityResolver(String baseUri, String encoding, AuthType settings, KeyStore keyStore, String keyAlias) {
        this.baseUri = baseUri;
        this.encoding = encoding;
        this.settings = settings;
        this.keyStore = keyStore;
        this.keyAlias = keyAlias;
    }

    @Override
    public URL getURL(URL base, String location) throws IOException {
        // Returns the superclass result unchanged.
        URL answer = super.getURL(base, location);
        
        return answer;
    }    
    
    public InputSource resolveEntity(String namespace,String schemaLocation, String baseURI) {
        // A null baseURI throws NullPointerException here, and the generic catch below wraps it in
        // CommonException.
        baseURI = baseURI.trim();
        InputSource answer = null;
        try {
            String filePath = null;
            // An empty location skips fetching, so the method returns null.
            if (!schemaLocation.equals("")) {
                // With no base, the location is resolved against itself, so it must be an absolute
                // URL or new URL throws.
                if (baseURI.isEmpty()) {
                    baseURI = schemaLocation;
                }
                URL url = super.getURL(new URL(baseURI), schemaLocation);
                filePath = url.toString(); 
                String xmlContent = WsdlConsolidator.fetchSchemaText(filePath, baseUri, encoding, settings, keyStore, keyAlias, true);
                // fetchSchemaText reports failure by returning text prefixed "ERROR:" rather than
                // by throwing, and that text goes into the exception.
                if(xmlContent.startsWith("ERROR:")) {
                    throw new CommonException("CommonException.UnableToResolveURI", 
                            null, 
                            schemaLocation, 
                            baseURI, 
                            xmlContent);
                } 
                StringReader stringReader = new StringReader(xmlContent);

                answer = new InputSource(stringReader);
                // The system id gives relative references inside the fetched schema a URL to
                // resolve against.
                answer.setSystemId(filePath);
            } 
        } catch(CommonException e) {
            // An unauthorized response is returned as readable content prefixed "401_ERROR:"
            // instead of an exception.
            if(e.getMessageID().equals("Common.XmlHttpRequest.ReturnCode_401")) {
                answer = new InputSource(new StringReader("401_ERROR:" + e.getMessage()));
            } else if(e.getMessageID().equals("Common.XmlHttpRequest.FileNotFound")) {
                // This catch comes before the generic one, so CommonExceptions, including the one
                // thrown above, propagate unwrapped.
                throw e;
            } else {
                throw e;
            }
        } catch(Exception e) {
            // Any other failure, such as a malformed URL or I/O error, is wrapped with the
            // location, base and cause message.
            throw new CommonException("CommonException.UnableToResolveURI", 
                                      e, 
                                      schemaLocation, 
                                      baseURI, 
                                      e.getMessage());
        }
        return answer;
    }
}
