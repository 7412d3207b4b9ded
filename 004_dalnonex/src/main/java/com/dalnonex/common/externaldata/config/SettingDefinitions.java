package com.dalnonex.common.externaldata.config;

import com.dalnonex.common.serverlist.ServiceSettingDefinition;
import com.dalnonex.common.serverlist.ServiceSettingDefinitionList;

/**
 * Provides access the configuration settings and defaults for the External
 * Data Service.
 */
public class SettingDefinitions
{
  //----------------------------------------------------------------------------
  // Members
  
  /**
   * The singleton definition list instance.
   */
  private static volatile ServiceSettingDefinitionList definitions;
  
  //----------------------------------------------------------------------------
  // Instance Access Methods

  /**
   * Returns the external data configuration settings.
   * 
   * @return The configuration settings.
   * @throws Throwable 
   */
  public static ServiceSettingDefinitionList getDefinitions() 
    throws Throwable
  {
    // Double-checked locking for lazy initialization of the volatile field.
    if (definitions == null)
    {
      // lock is a static field set when the class loads, so it exists before any call even though
      // it is declared below.
      synchronized(lock)
      {
        if (definitions == null)
        {
          // The names here must match those ExternalDataConfig reads; the list is assigned only
          // once it is fully built, so readers never see a partial list.
          definitions =
            new ServiceSettingDefinitionList(new ServiceSettingDefinition[] {

              new ServiceSettingDefinition("Session.Timeout", 
                  "Concerto", 
                  "ExternalDataService.Session.Timeout",
                  Defaults.SESSION_TIMEOUT,
                  true),
              new ServiceSettingDefinition("DataTypeQuery.Duration", 
                  "Concerto",
                  "ExternalDataService.DataTypeQuery.Duration",
                  Defaults.DATA_TYPE_QUERY_DURATION,
                  true),
              new ServiceSettingDefinition("InterServerComm.ConnPoolSize.Coordinator", 
                  "Concerto", 
                  "ExternalDataService.InterServerComm.ConnPoolSize.Coordinator",
                  Defaults.CONN_POOL_SIZE,
                  true),
              new ServiceSettingDefinition("InterServerComm.SocketTimeout.Coordinator",
                  "Concerto", 
                  "ExternalDataService.InterServerComm.SocketTimeout.Coordinator",
                  Defaults.COORDINATOR_CLIENT_SOCKET_TIMEOUT,
                  true)
              });
        }
      }
    }

    return definitions;
  }
  
  private static Object lock = new Object();
}
