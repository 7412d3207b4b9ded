package com.dalnonex.common.externaldata.settings;

import com.dalnonex.common.serverlist.ServiceSettingDefinition;
import com.dalnonex.common.serverlist.ServiceSettingDefinitionList;

/**
 * Static registry of the eight External Data Service settings. Each entry pairs the short name
 * used by ExternalDataConfig with its group, its full name and its int default. The list is built
 * once, on first use.
 */
public class SettingDefinitions
{
	/** Constant for the core pool size setting. */
	public static final String POOL_SIZE_CORE = "PoolSize.Core";

	/** Constant for the max pool size setting. */
	public static final String POOL_SIZE_MAX = "PoolSize.Max";

	/** Constant for the time to wait for a thread to be available for use setting. */
	public static final String POOL_SIZE_TIMEOUT = "PoolSize.Timeout";

	/** Constant for the time to wait for a plug-in to return data setting. */
	public static final String RESPONSE_QUEUE_TIMEOUT = "ResponseQueue.Timeout";
	
	/** Constant for the time which data type queries can be cached. */
	public static final String DATA_TYPE_QUERY_DURATION = "DataTypeQuery.Duration";

	/** Constant for the time which session (the time between queries from the test script) can persist. */
	public static final String SESSION_TIMEOUT = "Session.Timeout";	
	
	/** Constant for the size of the connection pool available for the Coordinator. */
	public static final String CONN_POOL_SIZE = "InterServerComm.ConnPoolSize.Coordinator";
	
	/** Constant for the Coordinator socket timeout. */
	public static final String COORDINATOR_SOCKET_TIMEOUT = "InterServerComm.SocketTimeout.Coordinator";

	/** Volatile list of definitions.  Write only once inside a synchronized block. */
	private static volatile ServiceSettingDefinitionList definitions;

	/**
	 * Returns the list of ServiceSettingDefinition objects that describe the EDS settings.
	 * @return The list of ServiceSettingDefinition objects that describe the EDS settings.
	 * @throws Throwable Any error encountered while initializing the setting definition list.
	 */
	public static ServiceSettingDefinitionList getDefinitions() throws Throwable
	{
		// If this is the first access, initialize.
		if(definitions == null)
		{
			// Synchronize on the lock and compare again.
			synchronized(lock)
			{
				// Double-checked locking. A thread that waited on the lock must check again
				// because another thread may have built the list in the meantime. Threads that
				// skip the lock rely on the volatile field to see a fully constructed list.
				if(definitions == null)
				{
					// Even though definitions is volatile, the initialization should take place fully and atomically
					// before the volatile variable is assigned.  Send the definitions through the constructor rather than
					// stage it first to ensure that the initialization takes place before the variable is set.
					definitions = new ServiceSettingDefinitionList(new ServiceSettingDefinition[] {
						new ServiceSettingDefinition(SettingDefinitions.SESSION_TIMEOUT,
													 "ExternalDataService",
													 "ExternalDataService.Session.Timeout",
													 DefaultSettings.defaultSessionTimeout, true),
						new ServiceSettingDefinition(SettingDefinitions.POOL_SIZE_CORE,
													 "ExternalDataService",
													 "ExternalDataService.PoolSize.Core",
													 DefaultSettings.defaultPoolSizeCore, true),
						new ServiceSettingDefinition(SettingDefinitions.POOL_SIZE_MAX,
													 "ExternalDataService",
													 "ExternalDataService.PoolSize.Max",
													 DefaultSettings.defaultPoolSizeMax, true),
						new ServiceSettingDefinition(SettingDefinitions.POOL_SIZE_TIMEOUT,
													 "ExternalDataService",
													 "ExternalDataService.PoolSize.Timeout",
													 DefaultSettings.defaultPoolTimeout, true),
						new ServiceSettingDefinition(SettingDefinitions.RESPONSE_QUEUE_TIMEOUT,
													 "ExternalDataService",
													 "ExternalDataService.ResponseQueue.Timeout",
													 DefaultSettings.defaultResponseQueueTimeout, true),
						new ServiceSettingDefinition(SettingDefinitions.DATA_TYPE_QUERY_DURATION,
													 "ExternalDataService",
													 "ExternalDataService.DataTypeQuery.Duration",
													 DefaultSettings.defaultDataTypeQueryDuration, true),
						new ServiceSettingDefinition(SettingDefinitions.CONN_POOL_SIZE,
													 "ExternalDataService",
													 "ExternalDataService.InterServerComm.ConnPoolSize.Coordinator",
													 DefaultSettings.defaultConnPoolSize, true),
						new ServiceSettingDefinition(SettingDefinitions.COORDINATOR_SOCKET_TIMEOUT,
													 "ExternalDataService",
													 "ExternalDataService.InterServerComm.SocketTimeout.Coordinator",
													 DefaultSettings.defaultSocketTimeout, true)
					});
				}
			}
		}

		// Every call returns the same list. The DefaultSettings fields are not final, so their
		// values are read only at the moment the list is first built.
		return definitions;
	}

	/** The lock object used to synchronize the initialization of the definition list. */
	private static Object lock = new Object();
}
