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

/**
 * XmlEntityResolver fetches external schema imports using the configured authentication and keystore.
 */
public class XmlEntityResolver extends DefaultURIResolver implements URIResolver
{
   private XmlHttpRequest.AuthenticationScheme authScheme;   // authentication scheme to use
   private KeyStore keyStore;                                // keystore for SSL transport
   private String domain;
   private String userName;
   private String password;

   /**
    * Constructor with authentication and keystore
    * @param userName     the user
    * @param password     the password
    * @param authScheme   the authentication scheme to use
    * @param keyStore     keystore to use for SSL transport
    * @param domain       the domain
    */
   public XmlEntityResolver(String userName, String password, XmlHttpRequest.AuthenticationScheme authScheme, KeyStore keyStore, String domain)
   {
      super();

      this.userName = userName;
      this.password = password;
      this.authScheme = authScheme;
      this.keyStore = keyStore;
      this.domain = domain;
   }

   /**
    * Delegates to DefaultURIResolver unchanged.
    */
   @Override
   public URL getURL(URL contextURL, String location) throws IOException
   {
      return super.getURL(contextURL, location);
   }

   @Override
   public InputSource resolveEntity(String targetNamespace, String schemaLocation, String baseURI)
   {
      InputSource inputSource = null;
      // A null baseURI is handed to the parent resolver, because trim() runs before the try and a
      // NullPointerException would not be wrapped.
      if (baseURI == null)
      {
         return super.resolveEntity(targetNamespace, schemaLocation, baseURI);
      }
      baseURI = baseURI.trim();
      try
      {
         // With an empty baseURI or schemaLocation nothing is fetched and null is returned.
         if (!baseURI.trim().equals("") && !schemaLocation.equals(""))
         {
            URL baseURL = new URL(baseURI);
            String strNewUrl = super.getURL(baseURL, schemaLocation).toString();

            String strContent = WsdlManager.fetchUrl(strNewUrl, userName, password, authScheme, keyStore, domain, true);

            StringReader inputReader = new StringReader(strContent);
            inputSource = new InputSource(inputReader);
            // This gives the fetched schema its own URL as a base for relative imports inside it.
            inputSource.setSystemId(strNewUrl);
         }
         return inputSource;
      }
      catch (CommonException exc)
      {
         // A 401 is returned as a document whose text is "401_ERROR:" plus the message, not
         // thrown, so bad credentials reach the caller as content.
         if (exc.getMessageID().equals("Common.XmlHttpRequest.ReturnCode_401"))
         {
            // We will get this exception with an invalid user name or password. We want to ensure that
            // we return all that information allow the callee to perform the correct operation
            return new InputSource(new StringReader("401_ERROR:" + exc.getMessage()));
         }
         else if (exc.getMessageID().equals("Common.XmlHttpRequest.FileNotFound"))
         {
            throw exc;
         }
         else
         {
            throw exc;
         }
      }
      catch (Exception e)
      {
         // Any other failure, including a malformed baseURI, is wrapped with the schema location
         // and base URI. CommonException must be unchecked, since this method declares no
         // exceptions.
         throw new CommonException("CommonException.UnableToResolveURI", e, schemaLocation, baseURI, e.getMessage());
      }
   }  // resolveEntity
}
