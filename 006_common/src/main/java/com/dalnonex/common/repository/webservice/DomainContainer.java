/*
 * Serializable holder for a client's domain setup. It carries a token, a site configuration
 * object, a license status and a server-list version, all set once by the four-argument
 * constructor and readable only through getters. It also holds a list of DomainInfo entries that
 * callers fill through the add methods, which return the container so calls can be chained. The
 * no-argument constructor leaves every field except the list null or zero, and toString reports
 * such an instance as not initialized.
 */
package com.dalnonex.common.repository.webservice;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.codehaus.xfire.aegis.type.java5.XmlType;

//--------------------------------------------------------------------------------
/**
 * Client domain setup.
 **/

@XmlType( namespace = "http://www.dalnonex.com/services/repository", extensibleAttributes = false, extensibleElements = false )
public class DomainContainer implements Serializable
{
  private String token;
  private Object siteConfiguration;
  private LicenseStatus license;
  private long serverListVersion;
  /**
   * Starts empty rather than null, so the add methods and getDomains work on every instance,
   * including one built with the no-argument constructor.
   */
  private List<DomainInfo> domains = new ArrayList<DomainInfo>();
  
  private static final long serialVersionUID = 1L;
  //---------------------------------------------------------------------------
  
  public DomainContainer()
  {
  }
  //---------------------------------------------------------------------------
  
  public DomainContainer( String token, Object siteConfiguration, long version, LicenseStatus license )
  {
    this.token = token;
    this.siteConfiguration = siteConfiguration;
    this.serverListVersion = version;
    this.license = license;
  }
  //---------------------------------------------------------------------------
  
  public void clearDomains() 
  {  
    // Empties the same list object, so a list obtained earlier from getDomains is emptied too.
    this.domains.clear();
  }
  //---------------------------------------------------------------------------
  
  public DomainContainer addDomain( DomainInfo domain )
  {  
    // Entries are stored as given, so duplicates and nulls are kept; returning this lets calls
    // chain.
    this.domains.add( domain );
    return this;
  }
  //---------------------------------------------------------------------------
  
  public DomainContainer addDomains( List<DomainInfo> domains )
  {  
    // Appends in the given list's order; a null argument makes addAll throw NullPointerException.
    this.domains.addAll( domains );
    return this;
  }
  //---------------------------------------------------------------------------
  
  public List<DomainInfo> getDomains() 
  {  
    // Returns the live list, so changes a caller makes to it change this container.
    return this.domains;
  }
  //---------------------------------------------------------------------------
  
  public String getToken() 
  {  
    return( token );
  }
  //---------------------------------------------------------------------------
  
  public Object getSiteConfiguration() 
  {  
    return( siteConfiguration );
  }
  //---------------------------------------------------------------------------
  
  public long getServerListVersion() 
  {  
    return( serverListVersion );
  }
  //---------------------------------------------------------------------------
  
  public LicenseStatus getLicense() 
  {  
    return( license );
  }
  //---------------------------------------------------------------------------
  
  @Override
  public String toString()
  {
    // A null site configuration alone marks the instance as not initialized, whatever the domain
    // list holds.
    if( this.siteConfiguration == null) 
    {
      return( "[DomainContainer: not initialized]");
    }
    else
    {
      return( "[DomainContainer: " + this.domains.size() + " domains]" );
    }
  }
  //---------------------------------------------------------------------------
  
}
//--------------------------------------------------------------------------------
