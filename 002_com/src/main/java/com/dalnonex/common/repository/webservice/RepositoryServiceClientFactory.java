/*
 * Builds RepositoryService client proxies through the generic ClientFactory. A single factory
 * instance is created and initialized in a nested holder class when one of the
 * getRepositoryServiceClient overloads first reads it, so JVM class initialization runs that setup
 * once. The shorter overloads fill defaults (null credentials, socket timeout -1, pool size 0) and
 * funnel into the five-argument form, which hands everything to createClient.
 */
package com.dalnonex.common.repository.webservice;

import com.dalnonex.common.xfire.ClientFactory;

import java.net.MalformedURLException;

public final class RepositoryServiceClientFactory
  extends ClientFactory<RepositoryService>
{
  private static class SingletonHolder
  {
    private static final RepositoryServiceClientFactory instance;
    
    static
    {
      instance = new RepositoryServiceClientFactory();
      
      // initialize runs inside the static block, so it has finished before any caller can reach
      // instance.
      instance.initialize();
    }
  }
  
  public static RepositoryService getRepositoryServiceClient(final String serviceUrl)
    throws MalformedURLException
  {
    return getRepositoryServiceClient(serviceUrl, null, null, -1, 0);
  }
  
  public static RepositoryService getRepositoryServiceClient
    (final String serviceUrl, final String httpUserName, final String httpPassword)
      throws MalformedURLException
  {
    return getRepositoryServiceClient(serviceUrl, httpUserName, httpPassword, -1, 0);
  }
  
  public static RepositoryService getRepositoryServiceClient
    (final String serviceUrl, final String httpUserName, 
     final String httpPassword, final int socketTimeout)
       throws MalformedURLException
  {
    return getRepositoryServiceClient(serviceUrl, httpUserName, httpPassword, socketTimeout, 0);
  }
  
  public static RepositoryService getRepositoryServiceClient
    (final String serviceUrl, final String httpUserName,
     final String httpPassword, final int socketTimeout, final int maxPoolSize)
       throws MalformedURLException
  {
    return SingletonHolder.instance.createClient
      (serviceUrl, httpUserName, httpPassword, socketTimeout, maxPoolSize);
  }
  
  private RepositoryServiceClientFactory()
  {
    super(RepositoryService.class);
  }
  
  @Override
  protected Class<?>[] getFaultClasses()
  {
    // RepositoryFault is the only fault class registered, matching the throws clauses of the
    // interface.
    return new Class[] { RepositoryFault.class };
  }
  
  @Override
  protected Class<?>[] getOverrideTypes()
  {
    // Registers SimpleFilter and ListFilter with the base class as override types.
    return new Class[] { SimpleFilter.class, ListFilter.class };
  }
}
