/*
 * Serializable entry for one domain: either a token with domain and tenant objects, or a
 * RepositoryFault in their place. The fault constructor leaves token, domain and tenant null, and
 * the three-argument constructor leaves the fault null. toString picks its format by whether a
 * fault is present.
 */
package com.dalnonex.common.repository.webservice;

import com.dalnonex.common.repository.ObjectAttributes;

import java.io.Serializable;

import org.codehaus.xfire.aegis.type.java5.XmlType;

//--------------------------------------------------------------------------------
/**
 * Domain info.
 **/

@XmlType( namespace = "http://www.dalnonex.com/services/repository", extensibleAttributes = false, extensibleElements = false )
public class DomainInfo implements Serializable
{
  private String token;
  private Object domain;
  private Object tenant;
  /**
   * Set only by the fault constructor; no setter exists for it, so an entry built without a fault
   * can never gain one.
   */
  private RepositoryFault repositoryFault;
  
  private static final long serialVersionUID = 1L;
  //--------------------------------------------------------------------------------
  
  public DomainInfo()
  {
  }
  //--------------------------------------------------------------------------------
  
  public DomainInfo( RepositoryFault rf )
  {
    this.repositoryFault = rf;
  }
  //--------------------------------------------------------------------------------
  
  public DomainInfo( String token, Object domain, Object tenant )
  {
    this.setToken( token );
    this.setDomain( domain );
    this.setTenant( tenant );
  }
  //--------------------------------------------------------------------------------
  
  public Object getDomain()
  {
    return domain;
  }
  //--------------------------------------------------------------------------------
  
  public void setDomain(Object domain)
  {
    this.domain = domain;
  }
  //--------------------------------------------------------------------------------
  
  public String getToken()
  {
    return token;
  }
  //--------------------------------------------------------------------------------
  
  public void setToken(String token)
  {
    this.token = token;
  }
  //--------------------------------------------------------------------------------
  
  public Object getTenant()
  {
    return tenant;
  }
  //--------------------------------------------------------------------------------
  
  public void setTenant(Object tenant)
  {
    this.tenant = tenant;
  }
  //--------------------------------------------------------------------------------
  
  public RepositoryFault getRepositoryFault()
  {
    return( this.repositoryFault );
  }
  //--------------------------------------------------------------------------------
  
  public String toString()
  {
    // A fault takes precedence: only its message is shown, even if token or domain were set later
    // through the setters.
    if( this.repositoryFault != null )
    {
      return( "[Error: " + this.repositoryFault.getMessage() + "]");
    }
    else
    {
      // This branch reads the apiKey attribute and the name from the domain object, so it expects
      // a non-null domain.
      return( "[token=" + this.token + ",apiKey="+ ObjectAttributes.getAttribute( this.domain, "apiKey") + ",domain=" + this.domain.getName() + "]" ); 
    }
  }
  //--------------------------------------------------------------------------------
  
}
//--------------------------------------------------------------------------------
