/*
 * Bundles what a caller receives about one domain: a token, untyped domain, tenant and site
 * configuration objects, a server list version and a LicenseStatus. It is a plain serializable
 * holder whose XmlType annotation lets the web service layer map it. toString pulls two attributes
 * out of the domain object to build a short text form.
 */
package com.dalnonex.common.repository.webservice;

import com.dalnonex.common.repository.AttributeUtilities;

import java.io.Serializable;

import org.codehaus.xfire.aegis.type.java5.XmlType;

@XmlType(namespace = "http://www.vendor.example/services/repository", extensibleAttributes = false, extensibleElements = false)
public class DomainInfo implements Serializable
{

   private static final long serialVersionUID = 1L;

   private String token;
   private Object domain;
   private Object tenant;
   private Object siteConfiguration;
   private LicenseStatus license;
   private String serverListVersion;
   
   /**
    * Assigns everything through the setters except the license, which is stored directly; no
    * argument is checked, so any of them may be null.
    */
   public DomainInfo( String token, Object domain, Object siteConfiguration, Object tenant, String serverListVersion
         , LicenseStatus licStatus )
   {
      this.setToken(token);
      this.setDomain(domain);
      this.setSiteConfiguration(siteConfiguration);
      this.setTenant(tenant);
      this.setServerListVersion(serverListVersion);
      this.license = licStatus;
   }

   public Object getDomain()
   {
      return this.domain;
   }

   public void setDomain( Object domain )
   {
      this.domain = domain;
   }

   public String getToken()
   {
      return this.token;
   }

   public void setToken( String token )
   {
      this.token = token;
   }

   public Object getSiteConfiguration()
   {
      return this.siteConfiguration;
   }

   public void setSiteConfiguration( Object siteConfiguration )
   {
      this.siteConfiguration = siteConfiguration;
   }

   public Object getTenant()
   {
      return this.tenant;
   }

   public void setTenant( Object tenant )
   {
      this.tenant = tenant;
   }
   
   public String getServerListVersion()
   {
      return this.serverListVersion;
   }

   public void setServerListVersion( String serverListVersion )
   {
      this.serverListVersion = serverListVersion;
   }

   public LicenseStatus getLicense()
   {
      return this.license;
   }

   public void setLicense( LicenseStatus license )
   {
      this.license = license;
   }

   @Override
   public String toString()
   {
      // Reads the apiKey and name attributes from the domain object through AttributeUtilities;
      // the tenant, site configuration and license are left out of the text.
      return "[token=" + token + ",apiKey=" + AttributeUtilities.getAttributeValue(domain, "apiKey") + ",domain=" + AttributeUtilities.getAttributeValue(domain, "name") + "]";
   }
}
