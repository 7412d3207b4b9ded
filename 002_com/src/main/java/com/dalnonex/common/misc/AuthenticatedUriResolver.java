/*
 * Resolves schema imports and includes by fetching the referenced document over HTTP with the
 * stored user, password, authentication scheme and key store. resolveEntity resolves the location
 * against the base URI through the inherited getURL. It downloads the document with
 * WsdlManager.fetchUrl and wraps the text in an InputSource. The resolved URL is set as the system
 * id, so relative references inside the fetched schema resolve from it.
 */
package com.dalnonex.common.misc;

import com.dalnonex.common.exceptions.CommonException;
import com.dalnonex.common.xml2.XmlHttpRequest;

import java.io.IOException;
import java.io.StringReader;
import java.net.URL;
import java.security.KeyStore;

import org.apache.ws.commons.schema.resolver.DefaultURIResolver;
import org.apache.ws.commons.schema.resolver.URIResolver;
import org.xml.sax.InputSource;

public class AuthenticatedUriResolver extends DefaultURIResolver implements URIResolver {
    private XmlHttpRequest.AuthenticationScheme authenticationScheme;
    private KeyStore keyStore;
    private String keyStorePassword;
    private String userName;
    private String password;
    
    
    public AuthenticatedUriResolver (String userName,
                                     final String password,
                                     XmlHttpRequest.AuthenticationScheme authenticationScheme, KeyStore keyStore,
                                     String keyStorePassword) 
    {
        super();
        this.userName = userName;
        this.password = password;
        this.authenticationScheme = authenticationScheme;
        this.keyStore = keyStore; 
        this.keyStorePassword = keyStorePassword;
    }
    
    /**
     * Delegates to the default resolver.
     * {@inheritDoc}
     * @see org.apache.ws.commons.schema.resolver.URIResolver#getURL(java.net.URL, java.lang.String)
     */
    @Override
    public URL getURL(URL parent, String schemaLocation) throws IOException {
        return super.getURL( parent, schemaLocation);
    }
 
    
    
    /**
     * @see org.apache.ws.commons.schema.resolver.URIResolver#resolveEntity(java.lang.String, java.lang.String, java.lang.String)
     */
    public InputSource resolveEntity(final String targetNamespace,
                                     final String schemaLocation,
                                     final String baseUri) {
        // baseUri is dereferenced before the try block, so it must be non-null; surrounding
        // whitespace is ignored.
        String myBaseUri = baseUri.trim();
        InputSource inputSource = null;

        
        try {
            // Compare the strings rather than building URLs to test for emptiness.
            String urlString = null;
            // Don't evaluate when no base or none schemaLocation
            if (!myBaseUri.equals("") && !schemaLocation.equals("")) 
            {
                URL url = new URL(myBaseUri);
                URL newUrl = super.getURL( url, schemaLocation);
                urlString = newUrl.toString();

                String document = WsdlManager.fetchUrl(urlString,
                        userName, password, authenticationScheme,
                        keyStore, keyStorePassword, true);
                
                StringReader stringReader = new StringReader(document);
                inputSource = new InputSource(stringReader);
                inputSource.setSystemId( urlString);
            }
            
            // When either the base URI or the schema location is empty, no fetch happens and null
            // is returned.
            return inputSource;
        } catch (CommonException e) {
            // An unauthorized response is not thrown. Instead it comes back as an InputSource
            // whose content is "401_ERROR:" followed by the message, so the schema reader gets
            // marker text rather than an exception. Any other CommonException is rethrown
            // unchanged.
            if (e.getMessageID().equals("Common.XmlHttpRequest.ReturnCode_401")) {
                return new InputSource(new StringReader("401_ERROR:" + e.getMessage()));
            } else if (e.getMessageID().equals("Common.XmlHttpRequest.FileNotFound")) {
                throw e;
            } else {
                throw e;
            }
        } catch (Exception e) {
            // Any other failure, such as a malformed base URI, is wrapped with the schema
            // location, the trimmed base URI and the cause's message.
            throw new CommonException("CommonException.UnableToResolveURI",
                                      e,
                                      schemaLocation, myBaseUri, e.getMessage() );
        }


    }
    
}
