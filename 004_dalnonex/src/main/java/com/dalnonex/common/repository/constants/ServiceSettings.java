package com.dalnonex.common.repository.constants;

import com.dalnonex.common.serverlist.ServiceSettingDefinition;
import com.dalnonex.common.serverlist.ServiceSettingDefinitionList;
import com.dalnonex.common.serverlist.ServiceSettingValueType;

/**
 * Holds the setting name constants and one lazily built list of their definitions, shared by all
 * callers.
 */
public class ServiceSettings
{
	/**
	 * Every definition below is registered under this one service name.
	 */
	public static final String SVC_CONCERTO = "Concerto";

	/**
	 * Each name is also the first argument of its definition in getList(), so renaming a constant
	 * renames that definition too.
	 */
	public static final String SETTING_MONITORS_AUTOSTART_ENABLED = "Monitors.AutoStart.Enabled";
	public static final String SETTING_INTERSERVERCOMM_SOCKET_TIMEOUT_MONITOR = "InterServerComm.SocketTimeout.Monitor";
	public static final String SETTING_INTERSERVERCOMM_CONNPOOL_SIZE_MONITOR = "InterServerComm.ConnPoolSize.Monitor";
	public static final String SETTING_SERVERHOURLIMITENFORCEMENT_CHECKINTERVAL = "ServerHourLimitEnforcement.CheckInterval";
	public static final String SETTING_SERVERHOURLIMITENFORCEMENT_THRESHOLD = "ServerHourLimitEnforcement.Threshold";
	public static final String SETTING_AUTHENTICATION_PROVIDER = "Authentication.Provider";
	public static final String SETTING_AUTHENTICATION_URL = "Authentication.URL";
	public static final String SETTING_AUTHENTICATION_PROVIDER_USER_WHITE_LIST = "Authentication.Provider.UserWhiteList";
	public static final String SETTING_CHARTING_SECOND_MINUTE_AGGREGATION_THRESHOLD = "Charting.SecondToMinuteAggregationThreshold";
	public static final String SETTING_CHARTING_MINUTE_HOUR_AGGREGATION_THRESHOLD = "Charting.MinuteToHourAggregationThreshold";
	public static final String SETTING_RESULTS_DETAILS_MAX_DISPLAY_COMPONENTS = "ResultsDetails.MaxDisplayComponents";
	public static final String SETTING_LITE_ACCOUNT_KEY = "LiteAcountCreation.Key";
	public static final String SETTING_LITE_ACCOUNT_IV = "LiteAcountCreation.IV";
	public static final String SETTING_LITE_ACCOUNT_SIGNING_KEY = "LiteAcountCreation.SigningKey";

	// Volatile key word is important in a singleton pattern with double checked locking mechanism: its applicability only covers jdk 1.5 or higher versions
	private static volatile ServiceSettingDefinitionList cachedList;
	
	/**
	 * Taken only while the list is first built; once cachedList is set, reads take no lock.
	 */
	private static Object lock = new Object();

	/**
	 * The list of settings we understand.
	 * Notes: this function returns a cached object first by checking whether the cached object is null. Only if not, it will use a block synchronization and check it again.
	 */
	public static ServiceSettingDefinitionList getList()
	{
		// check whether the cachedList is already created.
		if (cachedList == null)
		{
			// We use a block synchronization instead of using synchronized keyword in front of method signature to optimize the locking effort
			synchronized (lock)
			{
				// check it again as another thread may have already done this job.
				if (cachedList == null)
				{
					// The whole array and list are built before the single write to the volatile
					// field, so a thread that sees a non-null cachedList sees a complete list. The
					// literal type picks the boxed default type: 30000L and 600L are Long, 180000
					// and 2 are Integer. Dropping an L would change the default to an Integer.
					cachedList = new ServiceSettingDefinitionList(new ServiceSettingDefinition[] {
								new ServiceSettingDefinition(SETTING_MONITORS_AUTOSTART_ENABLED,
										SVC_CONCERTO,
										"Repository.Config.Monitors.AutoStart.Enabled",
										true, // default
										true // hidden
										),
								new ServiceSettingDefinition(SETTING_INTERSERVERCOMM_SOCKET_TIMEOUT_MONITOR,
										SVC_CONCERTO,
										"Repository.Config.InterServerComm.SocketTimeout.Monitor",
										180000, // 3 min
										true // hidden
										),
								new ServiceSettingDefinition(SETTING_INTERSERVERCOMM_CONNPOOL_SIZE_MONITOR,
										SVC_CONCERTO,
										"Repository.Config.InterServerComm.ConnPoolSize.Monitor",
										2,
										true // hidden
										),
								new ServiceSettingDefinition(SETTING_SERVERHOURLIMITENFORCEMENT_CHECKINTERVAL,
										SVC_CONCERTO,
										"Repository.Config.ServerHourLimitEnforcement.CheckInterval",
										30000L,
										true // hidden
										),
								new ServiceSettingDefinition(SETTING_SERVERHOURLIMITENFORCEMENT_THRESHOLD,
										SVC_CONCERTO,
										"Repository.Config.ServerHourLimitEnforcement.Threshold",
										600L,
										true // hidden
										),
								new ServiceSettingDefinition(SETTING_AUTHENTICATION_PROVIDER,
										SVC_CONCERTO,
										"Repository.Config.Authentication.Provider",
										null,
										false // hidden
										),
								new ServiceSettingDefinition(SETTING_AUTHENTICATION_URL,
										SVC_CONCERTO,
										"Repository.Config.Authentication.URL",
										null,
										false // hidden
										),
								new ServiceSettingDefinition(SETTING_AUTHENTICATION_PROVIDER_USER_WHITE_LIST,
										SVC_CONCERTO,
										"Repository.Config.Authentication.Provider.UserWhiteList",
										null,
										false // hidden
										),
								new ServiceSettingDefinition(SETTING_CHARTING_SECOND_MINUTE_AGGREGATION_THRESHOLD,
										SVC_CONCERTO,
										"ResultsService.Config.Charting.SecondToMinuteAggregationThreshold",
										null,
										false // hidden
										),
								new ServiceSettingDefinition(SETTING_CHARTING_MINUTE_HOUR_AGGREGATION_THRESHOLD,
										SVC_CONCERTO,
										"ResultsService.Config.Charting.MinuteToHourAggregationThreshold",
										null,
										false // hidden
										),
								new ServiceSettingDefinition(SETTING_RESULTS_DETAILS_MAX_DISPLAY_COMPONENTS,
										SVC_CONCERTO,
										"Repository.Config.ResultsDetails.MaxDisplayComponents",
										null,
										false // hidden
										),
								new ServiceSettingDefinition(SETTING_LITE_ACCOUNT_KEY,
										SVC_CONCERTO,
										"Repository.Config.LiteAcountCreation.Key",
										"",
										ServiceSettingValueType.PASSWORD,
										false // hidden
										),
								new ServiceSettingDefinition(SETTING_LITE_ACCOUNT_IV,
										SVC_CONCERTO,
										"Repository.Config.LiteAcountCreation.IV",
										"",
										ServiceSettingValueType.PASSWORD,
										false // hidden
										),
								new ServiceSettingDefinition(SETTING_LITE_ACCOUNT_SIGNING_KEY,
										SVC_CONCERTO,
										"Repository.Config.LiteAcountCreation.SigningKey",
										"",
										ServiceSettingValueType.PASSWORD,
										false // hidden
										)
						});
				}
			}
		}
		// return the cachedList
		return cachedList;
	}

	/**
	 * Prints the list through its toString, which lets the defaults be checked by hand.
	 */
	public static void main(String[] args)
	{
		System.out.println(getList());
	}
}
