/*
 * Supplies the text for the ExternalDataService module and hands it to ListResourceBundle through
 * getContents. It holds descriptions of the module's session, worker-pool, query and inter-server
 * settings, plus display names for the external data provider types.
 */
package com.dalnonex.common.localization;

import java.util.ListResourceBundle;

/**
 * Provider type keys start with ExternalDataProviderType. A key-only Localizer lookup therefore
 * tries that prefix as a module first and finds these keys here only through the MODULES list.
 */
public class ExternalDataService extends ListResourceBundle {
	/**	The value for each key. */
	private static final Object[][] messages = {

		{"ExternalDataService.Session.Timeout", "The maximum amount of time, in seconds, that an idle session will be kept alive." },
		{"ExternalDataService.PoolSize.Core", "Number of core worker threads" },
		{"ExternalDataService.PoolSize.Max", "Maximum number of worker threads." },
		{"ExternalDataService.PoolSize.Timeout", "Maximum time, in seconds, inactive non-core threads remain in pool." },
		{"ExternalDataService.DataTypeQuery.Duration", "Duration, in seconds, for query for retrieval of data type data (introscope only)" },
		{"ExternalDataService.ResponseQueue.Timeout", "Maximum time, in seconds, service will wait for response from worker thread." },
		{"ExternalDataService.InterServerComm.SocketTimeout.Coordinator", "Socket timeout, in milliseconds, for " +
				"External Data Service-to-Coordinator communications." },
		{"ExternalDataService.InterServerComm.ConnPoolSize.Coordinator", "The Connection Pool size for " +
				"External Data Service-to-Coordinator communications." +
				"-1 means unlimited, otherwise must be a value greater than zero.  Not used unless InterServerComm.ConnPoolEnabled is set." },

		// External Data Provider Types

		{"ExternalDataProviderType.INTROSCOPE.DisplayName" , "CA Wily Introscope"},
		{"ExternalDataProviderType.CLOUDWATCH.DisplayName", "Amazon CloudWatch"},
		{"ExternalDataProviderType.APPDYNAMICS.DisplayName", "AppDynamics"},
		{"ExternalDataProviderType.NEW_RELIC.DisplayName","New Relic"},
		{"ExternalDataProviderType.TEST.DisplayName","Simulated"},
		// Add localized values here.
	};

	/**
	 * Get the messages resource bundle.
	 *
	 * @return The resource bundle messages.
	 */
	@Override
	public Object[][] getContents( )
	{
		// Returns the shared static table without copying it; ListResourceBundle reads it once
		// into its own lookup table.
		return messages;
	}
}
