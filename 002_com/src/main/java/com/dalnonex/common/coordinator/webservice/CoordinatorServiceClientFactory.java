package com.dalnonex.common.coordinator.webservice;

import com.dalnonex.common.xfire.ClientFactory;

import java.net.MalformedURLException;

/**
 * Factory for creating Coordinator Webservice clients.
 */
public final class CoordinatorServiceClientFactory extends ClientFactory<CoordinatorService>
{
  /**
   * Holder idiom: the JVM builds and initializes the instance on first use, once and
   * thread-safely.
   */
  private static class SingletonHolder
  {
    static private final CoordinatorServiceClientFactory
            instance = new CoordinatorServiceClientFactory();
    static
    {
      // initialize runs during class initialization, so no caller sees an uninitialized factory.
      instance.initialize();
    }
  }

  
  /**
   * Create a new CoordinatorService proxy with the default pool size.
   * @param intSocketTimeout how long to wait for the socket to return.
   */
  static public CoordinatorService getCoordinatorServiceClient(String strURL,
                                                               String httpUserName,
																															 String httpPassword,
                                                               int intSocketTimeout)
                                                               throws MalformedURLException
  {
  	// Passes 0 as the maximum pool size, which is the default form described above.
  	return getCoordinatorServiceClient(strURL, httpUserName, httpPassword, intSocketTimeout, 0);
  }
  
  /**
   * Create a new CoordinatorService proxy.
   * @param intSocketTimeout how long to wait for the socket to return.
   */
  static public CoordinatorService getCoordinatorServiceClient(String strURL,
                                                               String httpUserName,
																															 String httpPassword,
                                                               int intSocketTimeout,
                                                               int intMaxPoolSize)
                                                               throws MalformedURLException
  {
    return SingletonHolder.instance.createClient(strURL, httpUserName, httpPassword, intSocketTimeout, intMaxPoolSize);
  }

	/**
	 * Constructor. Private to enforce singleton nature by design.
	 * 
	 */
  private CoordinatorServiceClientFactory()
  {
    super(CoordinatorService.class);
  }

	/**
	 * @return an array of the various class[es] for which you must register faults.
	 */
  @Override
  protected Class<?>[] getFaultClasses()
  {
    // Registering CoordinatorFault lets its faults be handled as that type.
    return (new Class<?>[] { CoordinatorFault.class });
  }
}
