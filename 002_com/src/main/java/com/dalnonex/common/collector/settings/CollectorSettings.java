/*
 * Builds the Collector service's setting definitions into one list and hands the same list to
 * every caller of getSettings. The list is built at most once per loaded class, using
 * double-checked locking on a volatile field and a private monitor object. Each definition pairs a
 * short dotted name with a longer key built from it, plus a value and a flag. printSettings only
 * writes the list's string form to standard output, building the list first if no caller has yet.
 */
package com.dalnonex.common.collector.settings;

import com.dalnonex.common.serverlist.ServiceSettingDefinition;
import com.dalnonex.common.serverlist.ServiceSettingDefinitionList;

/**
 * Service setting definitions for Collector.
 *
 */
public class CollectorSettings
{
	/**
	 * Return the service settings for Collector.
	 */
	public static ServiceSettingDefinitionList getSettings()
	{
		// A local copy lets the fast path read the volatile field once and return that same
		// reference, so a caller never sees two different values in one call.
		ServiceSettingDefinitionList result;
	
		// This is the only volatile read on the common path; once the list exists, every later
		// call ends after this read and the null test, with no locking.
		result = cachedSettings;

		// Null here means no thread has published the list yet, or this thread has not yet seen
		// it; both cases fall through to the locked slow path.
		if (result == null)
		{
			// All callers build under the same monitor, so at most one thread runs the array
			// construction at a time.
			synchronized (lock)
			{
				// The second test must read the field itself, not the local, because the local was
				// read before the lock; without it, two threads that both saw null at the first
				// check would each build a list, and callers could hold different instances.
				if (cachedSettings == null)
				{
					// The array is built fresh inside the lock and handed straight to the list
					// constructor; its order follows the grouped comments (Config, Beacon,
					// Boomerang, Beacon.Log, Beacon.Rollup, Domain, UserAgent, RSClient,
					// InterServerComm, Pool, mPulse). Numeric literals with an L suffix, such as
					// 1L, 30L or 100L, box as Long and the rest as Integer. For example, 1000 * 60
					// * 60 is folded at compile time to the int 3,600,000 and boxes as Integer,
					// unlike the 12000000L entry. Every entry passes "Collector" as its second
					// argument.
					final ServiceSettingDefinition[] settingDefinitionArray =
					{
						// -- Config.* parameters
						new ServiceSettingDefinition("Config.Server.Host", "Collector", "Collector.Config.Config.Server.Host", null, true),
						new ServiceSettingDefinition("Config.Server.Port", "Collector", "Collector.Config.Config.Server.Port", 80, true),
						
						// -- Beacon.* parameters
						new ServiceSettingDefinition("Beacon.Server.Host", "Collector", "Collector.Config.Beacon.Server.Host", null, true),
						new ServiceSettingDefinition("Beacon.Server.Port", "Collector", "Collector.Config.Beacon.Server.Port", 80, true),
						new ServiceSettingDefinition("Beacon.Server.Domain", "Collector", "Collector.Config.Beacon.Server.Domain", null, true),
						new ServiceSettingDefinition("Beacon.Server.Path", "Collector", "Collector.Config.Beacon.Server.Path", "/beacon/", true),
						new ServiceSettingDefinition("Beacon.Server.TrustedIPs", "Collector", "Collector.Config.Beacon.Server.TrustedIPs", "127.0.0.1, ::1", true),
						new ServiceSettingDefinition("Beacon.Validation.MaxAge", "Collector", "Collector.Config.Beacon.Validation.MaxAge", 600, true),
						new ServiceSettingDefinition("Beacon.Validation.VerifySignature", "Collector", "Collector.Config.Beacon.Validation.VerifySignature", true, true),
						new ServiceSettingDefinition("Beacon.HTTP.KeepAlive", "Collector", "Collector.Config.Beacon.HTTP.KeepAlive", false, true),
						new ServiceSettingDefinition("Beacon.Replay.TrustedIPs", "Collector", "Collector.Config.Beacon.Replay.TrustedIPs", "127.0.0.1, ::1", true),
						new ServiceSettingDefinition("Beacon.Replay.MaxImportThreads", "Collector", "Collector.Config.Beacon.Replay.MaxImportThreads", 0, true),
						new ServiceSettingDefinition("Beacon.Replay.MaxDownloadThreads", "Collector", "Collector.Config.Beacon.Replay.MaxDownloadThreads", 64, true),
						new ServiceSettingDefinition("Beacon.Test.BeaconWriterEnabled", "Collector", "Collector.Config.Beacon.Test.BeaconWriterEnabled", true, false),
						new ServiceSettingDefinition("Beacon.Test.ReturnDropCode", "Collector", "Collector.Config.Beacon.Test.ReturnDropCode", false, false),

						// -- Boomerang.* parameters
						new ServiceSettingDefinition("Boomerang.CompressionEnabled", "Collector", "Collector.Config.Boomerang.CompressionEnabled", true, true),
						new ServiceSettingDefinition("Boomerang.PlugIns.DNS.EnabledRatio", "Collector", "Collector.Config.Boomerang.PlugIns.DNS.EnabledRatio", 0, true),
						new ServiceSettingDefinition("Boomerang.PlugIns.DNS.Servers", "Collector", "Collector.Config.Boomerang.PlugIns.DNS.Servers", null, true),
						new ServiceSettingDefinition("Boomerang.Validation.InvalidAPIKey.Cache.Timeout", "Collector", "Collector.Config.Boomerang.Validation.InvalidAPIKey.Cache.Timeout", 600, true),
						new ServiceSettingDefinition("Boomerang.Validation.InvalidAPIKey.Cache.InitialSize", "Collector", "Collector.Config.Boomerang.Validation.InvalidAPIKey.Cache.InitialSize", 1000, true),
						new ServiceSettingDefinition("Boomerang.Validation.InvalidAPIKey.Cache.MaxSize", "Collector", "Collector.Config.Boomerang.Validation.InvalidAPIKey.Cache.MaxSize", 1000, true),

						// -- Beacon.Log.* parameters
						new ServiceSettingDefinition("Beacon.Log.Enabled", "Collector", "Collector.Config.Beacon.Log.Enabled", true, true),
						new ServiceSettingDefinition("Beacon.Log.RootDirectory", "Collector", "Collector.Config.Beacon.Log.RootDirectory", null, true),
						new ServiceSettingDefinition("Beacon.Log.S3.AccessKey", "Collector", "Collector.Config.Beacon.Log.S3.AccessKey", null, true),
						new ServiceSettingDefinition("Beacon.Log.S3.SecretKey", "Collector", "Collector.Config.Beacon.Log.S3.SecretKey", null, true),
						new ServiceSettingDefinition("Beacon.Log.S3.Bucket", "Collector", "Collector.Config.Beacon.Log.S3.Bucket", null, true),
						new ServiceSettingDefinition("Beacon.Log.MaxMessagesPerFile", "Collector", "Collector.Config.Beacon.Log.MaxMessagesPerFile", 100000, true),
						new ServiceSettingDefinition("Beacon.Log.FlushInterval", "Collector", "Collector.Config.Beacon.Log.FlushInterval", 1000, true),
						new ServiceSettingDefinition("Beacon.Log.RollInterval", "Collector", "Collector.Config.Beacon.Log.RollInterval", 1000 * 60 * 60, true),
						new ServiceSettingDefinition("Beacon.Log.BufferSize", "Collector", "Collector.Config.Beacon.Log.BufferSize", 32768, true),

						// -- Beacon.Rollup.* parameters
						new ServiceSettingDefinition("Beacon.Rollup.ApiKey", "Collector", "Collector.Config.Beacon.Rollup.ApiKey", "", true),
						new ServiceSettingDefinition("Beacon.Rollup.Domain", "Collector", "Collector.Config.Beacon.Rollup.Domain", "", true),

						// -- Domain.* parameters
						new ServiceSettingDefinition("Domain.Cache.Timeout", "Collector", "Collector.Config.Domain.Cache.Timeout", 900, true),
						new ServiceSettingDefinition("Domain.Cache.RefreshInterval", "Collector", "Collector.Config.Domain.Cache.RefreshInterval", 60, true),

						// -- UserAgent.* parameters
						new ServiceSettingDefinition("UserAgent.Cache.InitialSize", "Collector", "Collector.Config.UserAgent.Cache.InitialSize", 500, true),
						new ServiceSettingDefinition("UserAgent.Cache.MaxSize", "Collector", "Collector.Config.UserAgent.Cache.MaxSize", 500, true),

						// -- RSClient.* parameters
						new ServiceSettingDefinition("RSClient.SendBatchFrequency", "Collector", "Collector.Config.RSClient.SendBatchFrequency", 1L, true),
						new ServiceSettingDefinition("RSClient.MinimumBoomerangSessionVersion", "Collector", "Collector.Config.RSClient.MinimumBoomerangSessionVersion", null, true),
						new ServiceSettingDefinition("RSClient.AllowInvalidSessionStartTimes", "Collector", "Collector.Config.RSClient.AllowInvalidSessionStartTimes", false, false),
						new ServiceSettingDefinition("RSClient.ExpiredBeaconWriterPeriod", "Collector", "Collector.Config.RSClient.ExpiredBeaconWriterPeriod", 30, true),
						new ServiceSettingDefinition("RSClient.RoundRobin", "Collector", "Collector.Config.RSClient.RoundRobin", true, true),
						new ServiceSettingDefinition("RSClient.DistributeAmongResultServers", "Collector", "Collector.Config.RSClient.DistributeAmongResultServers", false, true),
						new ServiceSettingDefinition("RSClient.AggregationPeriod", "Collector", "Collector.Config.RSClient.AggregationPeriod", 30L, true),
						new ServiceSettingDefinition("RSClient.BeaconProcessingThreadPoolSize", "Collector", "Collector.Config.RSClient.BeaconProcessingThreadPoolSize", 1024, true),
						new ServiceSettingDefinition("RSClient.ProcessBeaconsByMinute", "Collector", "Collector.Config.RSClient.ProcessBeaconsByMinute", true, true),
						new ServiceSettingDefinition("RSClient.SessionExpirationTime", "Collector", "Collector.Config.RSClient.SessionExpirationTime", 30L, true),

						// -- InterServerComm.* parameters
						new ServiceSettingDefinition("InterServerComm.SocketTimeout.Collector", "Collector", "Collector.Config.InterServerComm.SocketTimeout.Collector", 180000, true),
						new ServiceSettingDefinition("InterServerComm.ConnPoolSize.Collector", "Collector", "Collector.Config.InterServerComm.ConnPoolSize.Collector", 2, true),
						new ServiceSettingDefinition("InterServerComm.RetryCount.Collector", "Collector", "Collector.Config.InterServerComm.RetryCount.Collector", 10, true),
						new ServiceSettingDefinition("InterServerComm.RetryInterval.Collector", "Collector", "Collector.Config.InterServerComm.RetryInterval.Collector", 2000, true),
						new ServiceSettingDefinition("InterServerComm.RetryTime.Collector", "Collector", "Collector.Config.InterServerComm.RetryTime.Collector", 420000, true),
						new ServiceSettingDefinition("InterServerComm.SocketTimeout.Repository", "Collector", "Collector.Config.InterServerComm.SocketTimeout.Repository", 20000, true),
						new ServiceSettingDefinition("InterServerComm.ConnPoolSize.Repository", "Collector", "Collector.Config.InterServerComm.ConnPoolSize.Repository", 2, true),
						new ServiceSettingDefinition("InterServerComm.RetryCount.Repository", "Collector", "Collector.Config.InterServerComm.RetryCount.Repository", 10, true),
						new ServiceSettingDefinition("InterServerComm.RetryInterval.Repository", "Collector", "Collector.Config.InterServerComm.RetryInterval.Repository", 2000, true),
						new ServiceSettingDefinition("InterServerComm.RetryTime.Repository", "Collector", "Collector.Config.InterServerComm.RetryTime.Repository", 420000, true),
						new ServiceSettingDefinition("InterServerComm.SocketTimeout.Results", "Collector", "Collector.Config.InterServerComm.SocketTimeout.Results", 180000, true),
						new ServiceSettingDefinition("InterServerComm.ConnPoolSize.Results", "Collector", "Collector.Config.InterServerComm.ConnPoolSize.Results", 2, true),
						new ServiceSettingDefinition("InterServerComm.ConnPoolEnabled.Results", "Collector", "Collector.Config.InterServerComm.ConnPoolEnabled.Results", false, true),
						new ServiceSettingDefinition("InterServerComm.RetryInterval.Results", "Collector", "Collector.Config.InterServerComm.RetryInterval.Results", 10, true),

						// -- Pool.* parameters
						new ServiceSettingDefinition("Pool.MaxWorkerCount", "Collector", "Collector.Config.Pool.MaxWorkerCount", 100L, true),
						new ServiceSettingDefinition("Pool.WorkerRedirectThreshold", "Collector", "Collector.Config.Pool.WorkerRedirectThreshold", 500L, true),
						new ServiceSettingDefinition("Pool.MaxAdvanceScheduleTime", "Collector", "Collector.Config.Pool.MaxAdvanceScheduleTime", 5000L, true),
						new ServiceSettingDefinition("Pool.MaxWorkerIdleTime", "Collector", "Collector.Config.Pool.MaxWorkerIdleTime", 10000L, true),

						// -- mPulse.* parameters
						new ServiceSettingDefinition("mPulse.QuotaFreeLicLimit", "Collector", "Collector.Config.mPulse.QuotaFreeLicLimit", 12000000L, true),
						new ServiceSettingDefinition("mPulse.QuotaPaidBypassDropPercent", "Collector", "Collector.Config.mPulse.QuotaPaidBypassDropPercent", 30, true),
						new ServiceSettingDefinition("mPulse.QuotaDevnullPercent", "Collector", "Collector.Config.mPulse.QuotaDevnullPercent", 75, true),
						new ServiceSettingDefinition("mPulse.QuotaDevnullCriticalPeriod", "Collector", "Collector.Config.mPulse.QuotaDevnullCriticalPeriod", 3, true),
						new ServiceSettingDefinition("mPulse.QuotaAssignDomainLimit", "Collector", "Collector.Config.mPulse.QuotaAssignDomainLimit", 2, true),
						new ServiceSettingDefinition("mPulse.QuotaAssignDomainLimitPeriod", "Collector", "Collector.Config.mPulse.QuotaAssignDomainLimitPeriod", 10, true),
						new ServiceSettingDefinition("mPulse.QuotaTenantInactiveEvictPeriod", "Collector", "Collector.Config.mPulse.QuotaTenantInactiveEvictPeriod", 60, true),
						new ServiceSettingDefinition("mPulse.QuotaSuppressedAlertingInterval", "Collector", "Collector.Config.mPulse.QuotaSuppressedAlertingInterval", 30, true),
						new ServiceSettingDefinition("mPulse.QuotaImmediateAlertPeriod", "Collector", "Collector.Config.mPulse.QuotaImmediateAlertPeriod", 5, true),
						new ServiceSettingDefinition("mPulse.QuotaAlertEmailRecipient", "Collector", "Collector.ConfigmPulse.QuotaAlertEmailRecipient", "error", true),
						new ServiceSettingDefinition("mPulse.QuotaAlertEmailHost", "Collector", "Collector.ConfigmPulse.QuotaAlertEmailHost", "localhost", true),
						new ServiceSettingDefinition("mPulse.QuotaAlertEmailPort", "Collector", "Collector.ConfigmPulse.QuotaAlertEmailPort", 25, true),
						new ServiceSettingDefinition("mPulse.BeaconBatchPersistenceRetryCount", "Collector", "Collector.ConfigmPulse.BeaconBatchPersistenceRetryCount", 10, true)
					};

					// The volatile write happens only after the list is fully built, so a thread
					// that sees a non-null value at the first check also sees a complete list. The
					// field is written nowhere else, so once set it never changes for the life of
					// the class.
					cachedSettings = result = new ServiceSettingDefinitionList(settingDefinitionArray);
				}

				// Another thread may have built the list while this one waited for the lock.
				result = cachedSettings;
			}
		}

		// The result is never null: either the first read found a published list, or the locked
		// block read the field after making sure it was set.
		return (result);
	}

	/**
	 * Print out the collector settings.
	 */
	public static void printSettings(String[] args)
	{
		// The output is whatever the list's toString produces; the call to getSettings means
		// printing alone is enough to build and cache the list.
		System.out.println(getSettings());
	}

	/////////////////////////////////////////////////////////////////////////////////////////////////////////////
	//
	// private fields
	//
	/////////////////////////////////////////////////////////////////////////////////////////////////////////////

	private static volatile ServiceSettingDefinitionList cachedSettings;

	/**
	 * A private monitor instead of the class object keeps code outside this class from taking the
	 * same lock and stalling the first build.
	 */
	private static Object lock = new Object();
}
