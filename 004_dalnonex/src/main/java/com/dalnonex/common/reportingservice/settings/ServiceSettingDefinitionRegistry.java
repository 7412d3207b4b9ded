/*
 * Builds, once per class, the fixed list of setting definitions for service components and hands
 * that same instance to every later caller. Reads go through the volatile field without locking.
 * Only callers that find it unset take the lock, and the list is built inside the lock. Each entry
 * passes a setting name, two further strings, a default value (a number or a string, often empty),
 * in some cases the PASSWORD value type, and a boolean flag. The entries keep the order of the
 * array literal.
 */
package com.dalnonex.common.reportingservice.settings;

import com.dalnonex.common.serverlist.ServiceSettingDefinition;
import com.dalnonex.common.serverlist.ServiceSettingDefinitionList;
import com.dalnonex.common.serverlist.ServiceSettingValueType;

/**
 * A registry of available service setting definitions. These are to be used for service components,
 * not for general setting definitions.
 */
public class ServiceSettingDefinitionRegistry
{
	/**
	 * A private lock object used for global definition synchronization
	 */
	private static Object lock = new Object();
	
	
	/**
	 * The registry
	 */
	private static volatile ServiceSettingDefinitionList definitions = null;
	
	
	/**
	 * Get the standard setting definition list for use with service settings.
	 */
	public static ServiceSettingDefinitionList getServiceSettingDefinitions() throws Throwable
	{
		// Cache the result so we don't have to rebuild this each time
		ServiceSettingDefinitionList result = definitions;
		// Reading the volatile field once into a local makes the null test and the returned value
		// refer to the same list, even if another thread publishes one in between.
		if (result == null)
		{
			// If we have a null list here, then get a lock to update it
			synchronized(lock)
			{
				// Check one more time to avoid a double-attempt
				result = definitions;
				// Two threads can both see null at the first test. Re-reading under the lock lets
				// only the first build the list, and the second returns that same instance.
				// Assigning the volatile field only after construction makes the fully built list
				// visible to threads that skip the lock.
				if (result == null)
					result = definitions = new ServiceSettingDefinitionList
					(
						new ServiceSettingDefinition[]
						{
							new ServiceSettingDefinition("ImageRender.ThreadPoolSize", "Concerto", "ReportingService.Config.ImageRender.ThreadPoolSize", 1, true),
							new ServiceSettingDefinition("ImageRender.S3.AccessKey", "Concerto", "ReportingService.Config.ImageRender.S3.AccessKey", "", ServiceSettingValueType.PASSWORD, true),
							new ServiceSettingDefinition("ImageRender.S3.SecretKey", "Concerto", "ReportingService.Config.ImageRender.S3.SecretKey", "", ServiceSettingValueType.PASSWORD, true),
							new ServiceSettingDefinition("ImageRender.S3.Bucket", "Concerto", "ReportingService.Config.ImageRender.S3.Bucket", "", true),
							new ServiceSettingDefinition("ImageRender.BaseUrl", "Concerto", "ReportingService.Config.ImageRender.BaseUrl", "", true),
							new ServiceSettingDefinition("ImageRender.ExpirationDays", "Concerto", "ReportingService.Config.ImageRender.ExpirationDays", 30, false),
							new ServiceSettingDefinition("InterServerComm.ConnectionPoolSize.Repository", "Concerto", "ReportingService.Config.InterServerComm.ConnectionPoolSize.Repository", 2, true),
							new ServiceSettingDefinition("InterServerComm.SocketTimeout.Repository", "Concerto", "ReportingService.Config.InterServerComm.SocketTimeout.Repository", 180000, true),
							new ServiceSettingDefinition("InterServerComm.RetryCount.Repository", "Concerto", "ReportingService.Config.InterServerComm.RetryCount.Repository", 10, true),
							new ServiceSettingDefinition("InterServerComm.RetryInterval.Repository", "Concerto", "ReportingService.Config.InterServerComm.RetryInterval.Repository", 2000, true),
							new ServiceSettingDefinition("InterServerComm.RetryTime.Repository", "Concerto", "ReportingService.Config.InterServerComm.RetryTime.Repository", 420000, true),
							new ServiceSettingDefinition("Snowflake.Account", "Concerto", "Collector.Config.Snowflake.Account", "example-account", true),
							new ServiceSettingDefinition("Snowflake.User", "Concerto", "Collector.Config.Snowflake.User", "", true),
							new ServiceSettingDefinition("Snowflake.Password", "Concerto", "Collector.Config.Snowflake.Password", "", ServiceSettingValueType.PASSWORD, true),
							new ServiceSettingDefinition("Snowflake.Database", "Concerto", "Collector.Config.Snowflake.Database", "BEACONS_DB", true),
							new ServiceSettingDefinition("Snowflake.LoadWarehouse", "Concerto", "Collector.Config.Snowflake.LoadWarehouse", "BEACONS_LOAD_WH", true),
							new ServiceSettingDefinition("Snowflake.QueryWarehouse", "Concerto", "Collector.Config.Snowflake.QueryWarehouse", "BEACONS_QUERY_WH", true),
							new ServiceSettingDefinition("Snowflake.S3AccessKey", "Concerto", "Collector.Config.Snowflake.S3AccessKey", "", true),
							new ServiceSettingDefinition("Snowflake.S3SecretKey", "Concerto", "Collector.Config.Snowflake.S3SecretKey", "", ServiceSettingValueType.PASSWORD, true),
							new ServiceSettingDefinition("Snowflake.S3Bucket", "Concerto", "Collector.Config.Snowflake.S3Bucket", "", true)
						}
					);
			}
		}
		
		// All done
		return(result);
	}
}
