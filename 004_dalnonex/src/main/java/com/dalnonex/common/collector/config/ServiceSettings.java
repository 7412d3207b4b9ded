/*
 * Holds the collector services' default setting definitions as one shared list that is built on
 * first request and then reused. getSettings uses double-checked locking: it reads a volatile
 * field without locking, and only when that field is still null does it take a private lock, check
 * again, build the list and store it. Every caller after that gets the same list from the unlocked
 * read. printSettings goes through getSettings, so printing also builds the list if nothing has
 * asked for it yet.
 */
package com.dalnonex.common.collector.config;

import com.dalnonex.common.serverlist.ServiceSettingDefinition;
import com.dalnonex.common.serverlist.ServiceSettingDefinitionList;
import com.dalnonex.common.serverlist.ServiceSettingValueType;

/**
 * The current, default list of Settings used by the Collector Services.
 */
public class ServiceSettings {

	/**
	 * Return the default Settings used by the Collector Services, created once and cached.
	 * @return the default {@linkplain ServiceSettingDefinitionList}.
	 */
	public static ServiceSettingDefinitionList getSettings() {
		// The volatile field is read once into a local. The null test and the return then use that
		// same reference, even if another thread stores into the field in between. On the common
		// path, after the list exists, this costs one volatile read and no locking.
		ServiceSettingDefinitionList settings = cachedSettings;
		// A null here means no thread had finished publishing the list when the field was read.
		// Once the field has been set, this branch is skipped for good, because the shown code
		// never sets the field back to null.
		if (settings == null) {
			// Only one thread at a time can run the build. The lock is a private static object, so
			// code outside this class cannot hold it and stall the build.
			synchronized (lock) {
				// The field is read again under the lock because another thread may have built and
				// stored the list while this one waited at the synchronized block. Without this
				// second check, each waiting thread would build its own list and overwrite the
				// field. Callers could then end up holding different instances.
				if ((settings = cachedSettings) == null) {
					// The list is stored in both the local and the volatile field. The volatile
					// write makes the fully built list visible to any thread that later reads the
					// field as non-null. Each entry passes a short key, the group string, a longer
					// prefixed key, a value and a boolean. Only the two Snowflake secret entries
					// add ServiceSettingValueType.PASSWORD before the boolean. Products such as
					// 3*60*1000 are int constant expressions folded at compile time (180000;
					// 7*60*1000 gives 420000 and 60*1000 gives 60000). Literals with an l or L
					// suffix, such as 1l or 10L * 1000 (10000), are long values, whereas plain
					// numbers like 600 are int.
					settings = cachedSettings = 
						new ServiceSettingDefinitionList(new ServiceSettingDefinition[] {
							// Settings related to the Config Server.
							new ServiceSettingDefinition("Config.Server.Host", "Concerto", "Collector.Config.Config.Server.Host", null, true),
							new ServiceSettingDefinition("Config.Server.Port", "Concerto", "Collector.Config.Config.Server.Port", 80, true),

							// Settings related to the Beacon Service.
							new ServiceSettingDefinition("Beacon.Server.Host", "Concerto", "Collector.Config.Beacon.Server.Host", null, true),
							new ServiceSettingDefinition("Beacon.Server.Port", "Concerto", "Collector.Config.Beacon.Server.Port", 80, true),
							new ServiceSettingDefinition("Beacon.Server.Domain", "Concerto", "Collector.Config.Beacon.Server.Domain", null, true),
							new ServiceSettingDefinition("Beacon.Server.Path", "Concerto", "Collector.Config.Beacon.Server.Path", "/beacon/", true),
							new ServiceSettingDefinition("Beacon.Server.Domain.Rules", "Concerto", "Collector.Config.Beacon.Server.Domain.Rules", null, true),
							new ServiceSettingDefinition("Beacon.Server.TrustedIPs", "Concerto", "Collector.Config.Beacon.Server.TrustedIPs", "127.0.0.1, ::1", true),
							new ServiceSettingDefinition("Beacon.Validation.MaxAge", "Concerto", "Collector.Config.Beacon.Validation.MaxAge", 600, true),
							new ServiceSettingDefinition("Beacon.Validation.VerifySignature", "Concerto", "Collector.Config.Beacon.Validation.VerifySignature", true, true),
							new ServiceSettingDefinition("Beacon.Validation.DisableReplayTimeRange", "Concerto", "Collector.Config.Beacon.Validation.DisableReplayTimeRange", null, true),
							new ServiceSettingDefinition("Beacon.HTTP.KeepAlive", "Concerto", "Collector.Config.Beacon.HTTP.KeepAlive", false, true),
							new ServiceSettingDefinition("Beacon.Replay.TrustedIPs", "Concerto", "Collector.Config.Beacon.Replay.TrustedIPs", "127.0.0.1, ::1", true),
							new ServiceSettingDefinition("Beacon.Replay.MaxImportThreads", "Concerto", "Collector.Config.Beacon.Replay.MaxImportThreads", 0, true),
							new ServiceSettingDefinition("Beacon.Replay.MaxDownloadThreads", "Concerto", "Collector.Config.Beacon.Replay.MaxDownloadThreads", 64, true),
							new ServiceSettingDefinition("Beacon.Test.BeaconWriterEnabled", "Concerto", "Collector.Config.Beacon.Test.BeaconWriterEnabled", true, false),
							new ServiceSettingDefinition("Beacon.Test.ReturnDropCode", "Concerto", "Collector.Config.Beacon.Test.ReturnDropCode", false, false),
							
							// Settings related to the Boomerang Service.
							new ServiceSettingDefinition("Boomerang.CompressionEnabled", "Concerto", "Collector.Config.Boomerang.CompressionEnabled", true, true),
							new ServiceSettingDefinition("Boomerang.PlugIns.DNS.EnabledRatio", "Concerto", "Collector.Config.Boomerang.PlugIns.DNS.EnabledRatio", 0, true),
							new ServiceSettingDefinition("Boomerang.PlugIns.DNS.Servers", "Concerto", "Collector.Config.Boomerang.PlugIns.DNS.Servers", null, true),

							// Boomerang validation and cache settings.
							new ServiceSettingDefinition("Boomerang.Validation.InvalidAPIKey.Cache.Timeout", "Concerto", "Collector.Config.Boomerang.Validation.InvalidAPIKey.Cache.Timeout", 600, true),
							new ServiceSettingDefinition("Boomerang.Validation.InvalidAPIKey.Cache.InitialSize", "Concerto", "Collector.Config.Boomerang.Validation.InvalidAPIKey.Cache.InitialSize", 1000, true),
							new ServiceSettingDefinition("Boomerang.Cache.Timeout", "Concerto", "Collector.Config.Boomerang.Cache.Timeout", 600, true),
							new ServiceSettingDefinition("Boomerang.Cache.Size", "Concerto", "Collector.Config.Boomerang.Cache.Size", 1000, true),

							// Settings related to the Beacon log files.
							new ServiceSettingDefinition("Beacon.Log.Enabled", "Concerto", "Collector.Config.Beacon.Log.Enabled", true, true),
							new ServiceSettingDefinition("Beacon.Log.RootDirectory", "Concerto", "Collector.Config.Beacon.Log.RootDirectory", null, true),
							new ServiceSettingDefinition("Beacon.Log.S3.AccessKey", "Concerto", "Collector.Config.Beacon.Log.S3.AccessKey", null, true),
							new ServiceSettingDefinition("Beacon.Log.S3.SecretKey", "Concerto", "Collector.Config.Beacon.Log.S3.SecretKey", null, true),
							new ServiceSettingDefinition("Beacon.Log.S3.Bucket", "Concerto", "Collector.Config.Beacon.Log.S3.Bucket", null, true),
							new ServiceSettingDefinition("Beacon.Log.MaxMessagesPerFile", "Concerto", "Collector.Config.Beacon.Log.MaxMessagesPerFile", 100000, true),
							new ServiceSettingDefinition("Beacon.Log.FlushInterval", "Concerto", "Collector.Config.Beacon.Log.FlushInterval", 1000, true),
							new ServiceSettingDefinition("Beacon.Log.RollInterval", "Concerto", "Collector.Config.Beacon.Log.RollInterval", 3600000, true),
							new ServiceSettingDefinition("Beacon.Log.BufferSize", "Concerto", "Collector.Config.Beacon.Log.BufferSize", 32768, true),

							// Settings related to Beacon rollups.
							new ServiceSettingDefinition("Beacon.Rollup.ApiKey", "Concerto", "Collector.Config.Beacon.Rollup.ApiKey", "", true),
							new ServiceSettingDefinition("Beacon.Rollup.Domain", "Concerto", "Collector.Config.Beacon.Rollup.Domain", "", true),
							
							// Demo Data settings.
							new ServiceSettingDefinition("Beacon.DemoData.Enabled", "Concerto", "Collector.Config.Beacon.DemoData.Enabled", false, true),
							new ServiceSettingDefinition("Beacon.DemoData.Files", "Concerto", "Collector.Config.Beacon.DemoData.Files", null, true),

							// Settings related to the Domain cache.
							new ServiceSettingDefinition("Domain.Cache.Timeout", "Concerto", "Collector.Config.Domain.Cache.Timeout", 900, true),
							new ServiceSettingDefinition("Domain.Cache.RefreshInterval", "Concerto", "Collector.Config.Domain.Cache.RefreshInterval", 900, true),
							new ServiceSettingDefinition("Domain.Repository.RetryInterval", "Concerto", "Collector.Config.Domain.Repository.RetryInterval", 60, true),

							// Settings related to the User-Agent Cache.
							new ServiceSettingDefinition("UserAgent.Cache.InitialSize", "Concerto", "Collector.Config.UserAgent.Cache.InitialSize", 500, true),
							new ServiceSettingDefinition("UserAgent.Cache.MaxSize", "Concerto", "Collector.Config.UserAgent.Cache.MaxSize", 500, true),

							// Settings related to the RSClient.
							new ServiceSettingDefinition("RSClient.SendBatchFrequency", "Concerto", "Collector.Config.RSClient.SendBatchFrequency", 1l, true),
							new ServiceSettingDefinition("RSClient.MinimumBoomerangSessionVersion", "Concerto", "Collector.Config.RSClient.MinimumBoomerangSessionVersion", null, true),
							new ServiceSettingDefinition("RSClient.AllowInvalidSessionStartTimes", "Concerto", "Collector.Config.RSClient.AllowInvalidSessionStartTimes", false, true),
							new ServiceSettingDefinition("RSClient.ExpiredBeaconWriterPeriod", "Concerto", "Collector.Config.RSClient.ExpiredBeaconWriterPeriod", 60, true),
							new ServiceSettingDefinition("RSClient.RoundRobin", "Concerto", "Collector.Config.RSClient.RoundRobin", true, true),
							new ServiceSettingDefinition("RSClient.DistributeAmongResultServers", "Concerto", "Collector.Config.RSClient.DistributeAmongResultServers", false, true),

							new ServiceSettingDefinition("RSClient.AggregationPeriod", "Concerto", "Collector.Config.RSClient.AggregationPeriod", 1l, true),
							new ServiceSettingDefinition("RSClient.BeaconProcessingThreadPoolSize", "Concerto", "Collector.Config.RSClient.BeaconProcessingThreadPoolSize", 128, true),
							new ServiceSettingDefinition("RSClient.SessionExpirationTime", "Concerto", "Collector.Config.RSClient.SessionExpirationTime", 30l, true),
							new ServiceSettingDefinition("RSClient.SendBatchQueueSize", "Concerto", "Collector.Config.RSClient.SendBatchQueueSize", 60, true),
							new ServiceSettingDefinition("RSClient.SendBatchQueueHWM", "Concerto", "Collector.Config.RSClient.SendBatchQueueHWM", 70, true),
							new ServiceSettingDefinition("RSClient.SendBatchQueueLWM", "Concerto", "Collector.Config.RSClient.SendBatchQueueLWM", 45, true),
							new ServiceSettingDefinition("RSClient.SendBatchLatencyLowThreshold", "Concerto", "Collector.Config.RSClient.SendBatchLatencyLowThreshold", 200, true),
							new ServiceSettingDefinition("RSClient.SendBatchLatencyHighThreshold", "Concerto", "Collector.Config.RSClient.SendBatchLatencyHighThreshold", 2000, true),
							new ServiceSettingDefinition("RSClient.MaxAggregateRowsPerBatch", "Concerto", "Collector.Config.RSClient.MaxAggregateRowsPerBatch", 200, true),
							
							// Settings related to Inter Server Communications.
							new ServiceSettingDefinition("InterServerComm.ConnectTimeout.Collector", "Concerto", "Collector.Config.InterServerComm.ConnectTimeout.Collector", 3*60*1000, true),
							new ServiceSettingDefinition("InterServerComm.SocketTimeout.Collector", "Concerto", "Collector.Config.InterServerComm.SocketTimeout.Collector", 3*60*1000, true),
							new ServiceSettingDefinition("InterServerComm.ConnPoolSize.Collector", "Concerto", "Collector.Config.InterServerComm.ConnPoolSize.Collector", 2, true),
							new ServiceSettingDefinition("InterServerComm.RetryCount.Collector", "Concerto", "Collector.Config.InterServerComm.RetryCount.Collector", 0, true),
							new ServiceSettingDefinition("InterServerComm.RetryInterval.Collector", "Concerto", "Collector.Config.InterServerComm.RetryInterval.Collector", 2000, true),
							new ServiceSettingDefinition("InterServerComm.RetryTime.Collector", "Concerto", "Collector.Config.InterServerComm.RetryTime.Collector", 7*60*1000, true),

							new ServiceSettingDefinition("InterServerComm.ConnectTimeout.Repository", "Concerto", "Collector.Config.InterServerComm.ConnectTimeout.Repository", 20000, true),
							new ServiceSettingDefinition("InterServerComm.SocketTimeout.Repository", "Concerto", "Collector.Config.InterServerComm.SocketTimeout.Repository", 20000, true),
							new ServiceSettingDefinition("InterServerComm.ConnPoolSize.Repository", "Concerto", "Collector.Config.InterServerComm.ConnPoolSize.Repository", 2, true),
							new ServiceSettingDefinition("InterServerComm.RetryCount.Repository", "Concerto", "Collector.Config.InterServerComm.RetryCount.Repository", 2, true),
							new ServiceSettingDefinition("InterServerComm.RetryInterval.Repository", "Concerto", "Collector.Config.InterServerComm.RetryInterval.Repository", 100, true),
							new ServiceSettingDefinition("InterServerComm.RetryTime.Repository", "Concerto", "Collector.Config.InterServerComm.RetryTime.Repository", 7*60*1000, true),

							new ServiceSettingDefinition("InterServerComm.ConnectTimeout.Results", "Concerto", "Collector.Config.InterServerComm.ConnectTimeout.Results", 3*60*1000, true),
							new ServiceSettingDefinition("InterServerComm.SocketTimeout.Results", "Concerto", "Collector.Config.InterServerComm.SocketTimeout.Results", 3*60*1000, true),
							new ServiceSettingDefinition("InterServerComm.ConnPoolSize.Results", "Concerto", "Collector.Config.InterServerComm.ConnPoolSize.Results", 2, true),
							new ServiceSettingDefinition("InterServerComm.ConnPoolEnabled.Results", "Concerto", "Collector.Config.InterServerComm.ConnPoolEnabled.Results", false, true),
							new ServiceSettingDefinition("InterServerComm.RetryInterval.Results", "Concerto", "Collector.Config.InterServerComm.RetryInterval.Results", 10, true),
							
							// Settings related to the Collector Pool.
							new ServiceSettingDefinition("Pool.MaxWorkerCount", "Concerto", "Collector.Config.Pool.MaxWorkerCount", 100l, true),
							new ServiceSettingDefinition("Pool.WorkerRedirectThreshold", "Concerto", "Collector.Config.Pool.WorkerRedirectThreshold", 500l, true),
							new ServiceSettingDefinition("Pool.MaxAdvanceScheduleTime", "Concerto", "Collector.Config.Pool.MaxAdvanceScheduleTime", 5000l, true),
							new ServiceSettingDefinition("Pool.MaxWorkerIdleTime", "Concerto", "Collector.Config.Pool.MaxWorkerIdleTime", 10L * 1000, true),
							new ServiceSettingDefinition("Statistics.TrackDropCodes", "Concerto", "Collector.Config.Statistics.TrackDropCodes", false, true),
							new ServiceSettingDefinition("mPulse.QuotaFreeLicLimit", "Concerto", "Collector.Config.mPulse.QuotaFreeLicLimit", 12000000L, true),
							new ServiceSettingDefinition("mPulse.QuotaPaidBypassDropPercent", "Concerto", "Collector.Config.mPulse.QuotaPaidBypassDropPercent", 30, true),
							new ServiceSettingDefinition("mPulse.QuotaDevnullPercent", "Concerto", "Collector.Config.mPulse.QuotaDevnullPercent", 75, true),
							new ServiceSettingDefinition("mPulse.QuotaDevnullCriticalPeriod", "Concerto", "Collector.Config.mPulse.QuotaDevnullCriticalPeriod", 3, true),
							new ServiceSettingDefinition("mPulse.QuotaAssignDomainLimit", "Concerto", "Collector.Config.mPulse.QuotaAssignDomainLimit", 2, true),
							new ServiceSettingDefinition("mPulse.QuotaAssignDomainLimitPeriod", "Concerto", "Collector.Config.mPulse.QuotaAssignDomainLimitPeriod", 10, true),
							new ServiceSettingDefinition("mPulse.QuotaTenantInactiveEvictPeriod", "Concerto", "Collector.Config.mPulse.QuotaTenantInactiveEvictPeriod", 60, true),
							new ServiceSettingDefinition("mPulse.QuotaSuppressedAlertingInterval", "Concerto", "Collector.Config.mPulse.QuotaSuppressedAlertingInterval", 30, true),
							new ServiceSettingDefinition("mPulse.QuotaImmediateAlertPeriod", "Concerto", "Collector.Config.mPulse.QuotaImmediateAlertPeriod", 5, true),
							new ServiceSettingDefinition("mPulse.SendAllGlobeData", "Concerto", "Collector.Config.mPulse.SendAllGlobeData", false, true),
							new ServiceSettingDefinition("mPulse.QuotaAlertEmailRecipient", "Concerto", "Collector.ConfigmPulse.QuotaAlertEmailRecipient", "error", true),
							new ServiceSettingDefinition("mPulse.QuotaAlertEmailHost", "Concerto", "Collector.ConfigmPulse.QuotaAlertEmailHost", "localhost", true),
							new ServiceSettingDefinition("mPulse.QuotaAlertEmailPort", "Concerto", "Collector.ConfigmPulse.QuotaAlertEmailPort", 25, true),
							new ServiceSettingDefinition("mPulse.ConfigRequestPerDomainLockLimit", "Concerto", "Collector.ConfigmPulse.ConfigRequestPerDomainLockLimit", 1, true),
							new ServiceSettingDefinition("mPulse.Mobile.BeaconInterval", "Concerto", "Collector.ConfigmPulse.Mobile.BeaconInterval", 60, true),
							new ServiceSettingDefinition("mPulse.BeaconBatchPersistenceRetryCount", "Concerto", "Collector.ConfigmPulse.BeaconBatchPersistenceRetryCount", 10, true),
							new ServiceSettingDefinition("mPulse.ForwardingDispatcherConnectionTimeout", "Concerto", "Collector.ConfigmPulse.ForwardingDispatcherConnectionTimeout", 60*1000, true),
							new ServiceSettingDefinition("mPulse.ForwardingDispatcherHTTPRequestThreads", "Concerto", "Collector.ConfigmPulse.ForwardingDispatcherHTTPRequestThreads", 50, true),
							new ServiceSettingDefinition("mPulse.ForwardingDispatcherSendBuffer", "Concerto", "Collector.ConfigmPulse.ForwardingDispatcherSendBuffer", 2560, true),
							new ServiceSettingDefinition("mPulse.ForwardingDispatcherReceiveBuffer", "Concerto", "Collector.ConfigmPulse.ForwardingDispatcherReceiveBuffer", 256, true),
							new ServiceSettingDefinition("mPulse.ForwardingDispatcherMaxQueueSize", "Concerto", "Collector.ConfigmPulse.ForwardingDispatcherMaxQueueSize", 10000, true),
							new ServiceSettingDefinition("mPulse.ForwardingDispatcherMaxDroppedBeacons", "Concerto", "Collector.ConfigmPulse.ForwardingDispatcherMaxDroppedBeacons", 1000, true),

							// Settings for the Snowflake sink
							new ServiceSettingDefinition("Snowflake.Account", "Concerto", "Collector.Config.Snowflake.Account", "example-account", true),
							new ServiceSettingDefinition("Snowflake.User", "Concerto", "Collector.Config.Snowflake.User", "", true),
							new ServiceSettingDefinition("Snowflake.Password", "Concerto", "Collector.Config.Snowflake.Password", "", ServiceSettingValueType.PASSWORD, true),
							new ServiceSettingDefinition("Snowflake.Database", "Concerto", "Collector.Config.Snowflake.Database", "BEACONS_DB", true),
							new ServiceSettingDefinition("Snowflake.LoadWarehouse", "Concerto", "Collector.Config.Snowflake.LoadWarehouse", "BEACONS_LOAD_WH", true),
							new ServiceSettingDefinition("Snowflake.QueryWarehouse", "Concerto", "Collector.Config.Snowflake.QueryWarehouse", "BEACONS_QUERY_WH", true),
							new ServiceSettingDefinition("Snowflake.S3AccessKey", "Concerto", "Collector.Config.Snowflake.S3AccessKey", "", true),
							new ServiceSettingDefinition("Snowflake.S3SecretKey", "Concerto", "Collector.Config.Snowflake.S3SecretKey", "", ServiceSettingValueType.PASSWORD, true)
						});
				}
			}
		}
        // The result can never be null. Either the first read found a published list, or the
        // re-read under the lock did, or this thread just built one and assigned it to the local.
        // The local is returned rather than the field, which avoids a second volatile read.
        return settings;
	}
	
	// Prints the default settings.
	public static void printSettings(String[] args) {
		// The output is whatever the list's toString produces. The args parameter is not read.
		// Calling this before anything else has asked for the settings goes through the same
		// locked first build, so the printed list is the same instance later callers receive.
		System.out.println(getSettings());
	}
	
	/**
	 * Stays null until the first getSettings call completes its build, and no shown code clears
	 * it. The volatile modifier is what makes the unlocked first read in getSettings sound.
	 * Without it, a thread could see a non-null reference before the list's construction was
	 * visible to that thread.
	 */
	private static volatile ServiceSettingDefinitionList cachedSettings;
	/**
	 * Serves only as the monitor for the one-time build in getSettings. It is created during class
	 * initialization, so it exists before any call to getSettings can synchronize on it. The shown
	 * code never assigns it again.
	 */
	private static Object lock = new Object();

}
