/*
 * Builds the fixed list of collector setting definitions once and hands the same list to every
 * caller. getDefaultSettings creates an array of ServiceSettingDefinition entries, wraps it in a
 * ServiceSettingDefinitionList and stores it in a volatile static field. It uses double-checked
 * locking on a private lock object, so concurrent first calls build the list only once and later
 * calls read the field without locking. main prints the list's string form for inspection.
 */
package com.dalnonex.common.collector.config;

import com.dalnonex.common.serverlist.ServiceSettingDefinition;
import com.dalnonex.common.serverlist.ServiceSettingDefinitionList;

/**
 * System Defaults for Collector settings
 */
public class CollectorDefaults
{
	/**
	 * Holds the list after its first construction and is null before that. It is volatile so that
	 * a thread reading a non-null reference outside the lock also sees the fully built list and
	 * the array behind it. Without volatile, the unlocked read in getDefaultSettings could see a
	 * reference published before the object's fields were visible to that thread. The field is
	 * written only inside the synchronized block.
	 */
	private static volatile ServiceSettingDefinitionList cachedSettings = null;

	/**
	 * Monitor for the one-time build. It is private to this class, so only getDefaultSettings
	 * synchronizes on it, and no outside code can hold it and stall the first call.
	 */
	private static Object lock = new Object();

	/**
	 * Returns the shared definition list, building it on the first call. Every call after the
	 * first returns the same instance, so any change made to that list or its entries would be
	 * seen by all callers. The method takes no input and has no failure path of its own; any
	 * exception comes from the definition or list constructors.
	 */
	public static ServiceSettingDefinitionList getDefaultSettings()
	{
		// Reads the volatile field once into a local. The fast path then costs a single volatile
		// read, and the value returned is the one that was tested, even if another thread
		// publishes in between.
		ServiceSettingDefinitionList settings = cachedSettings;
		
		// Null means no thread had finished building the list when this thread read the field.
		// Such threads fall through to the lock, which guards the only place the field is written.
		if (settings == null)
		{
			// Only threads that saw null contend for the lock; once the field is set, every later
			// call skips this block. Two threads that both saw null are serialized here, and the
			// check inside decides which one builds.
			synchronized (lock)
			{
				// Re-checks under the lock because another thread may have built and stored the
				// list while this one waited. Without this check, each waiting thread would build
				// its own array and list and overwrite the field, so callers could receive
				// different instances. Example: threads A and B both read null; A takes the lock,
				// builds and stores; B then enters, finds the field non-null and takes the else
				// branch.
				if (cachedSettings == null)
				{
					// Every entry takes five arguments: a short key; the group name "Collector"; a
					// longer key that begins with "Collector.Config" and ends with the short key;
					// a value that may be null, a String, a Boolean or a number; and a boolean
					// that is false only on the two Beacon.Test entries. Numeric literals with an
					// L suffix box to Long and plain ones box to Integer, so a suffix decides the
					// runtime type of an Object-typed value. The products fold to constants: 60 *
					// 60 * 1000 is 3,600,000, 3 * 60 * 1000 is 180,000 and 7 * 60 * 1000 is
					// 420,000.
					ServiceSettingDefinition[] settingDefs =
					{
					new ServiceSettingDefinition("Config.Server.Host",
							"Collector",
							"Collector.Config.Config.Server.Host", null, true),
					new ServiceSettingDefinition("Config.Server.Port",
							"Collector",
							"Collector.Config.Config.Server.Port", 80, true),
					new ServiceSettingDefinition("Beacon.Server.Host",
							"Collector",
							"Collector.Config.Beacon.Server.Host", null, true),
					new ServiceSettingDefinition("Beacon.Server.Port",
							"Collector",
							"Collector.Config.Beacon.Server.Port", 80, true),
					new ServiceSettingDefinition("Beacon.Server.Domain",
							"Collector",
							"Collector.Config.Beacon.Server.Domain", null, true),
					new ServiceSettingDefinition("Beacon.Server.Path",
							"Collector",
							"Collector.Config.Beacon.Server.Path", "/beacon/", true),
					new ServiceSettingDefinition("Beacon.Server.TrustedIPs",
							"Collector",
							"Collector.Config.Beacon.Server.TrustedIPs", "127.0.0.1, ::1", true),
					
					new ServiceSettingDefinition("Beacon.Validation.MaxAge",
							"Collector",
							"Collector.Config.Beacon.Validation.MaxAge", 600, true),
					new ServiceSettingDefinition(
							"Beacon.Validation.VerifySignature",
							"Collector",
							"Collector.Config.Beacon.Validation.VerifySignature", true, true),

					new ServiceSettingDefinition(
							"Beacon.Validation.DisableReplayTimeRange",
							"Collector",
							"Collector.Config.Beacon.Validation.DisableReplayTimeRange", null, true), 
						
					new ServiceSettingDefinition(
							"Beacon.HTTP.KeepAlive",
							"Collector",
							"Collector.Config.Beacon.HTTP.KeepAlive", false, true), 

					new ServiceSettingDefinition(
							"Beacon.Replay.TrustedIPs",
							"Collector",
							"Collector.Config.Beacon.Replay.TrustedIPs", "127.0.0.1, ::1", true), 

					new ServiceSettingDefinition(
							"Beacon.Replay.MaxImportThreads",
							"Collector",
							"Collector.Config.Beacon.Replay.MaxImportThreads", 0, true), 
					
					new ServiceSettingDefinition(
							"Beacon.Replay.MaxDownloadThreads",
							"Collector",
							"Collector.Config.Beacon.Replay.MaxDownloadThreads", 64, true), 
					
					
					new ServiceSettingDefinition(
							"Beacon.Test.BeaconWriterEnabled",
							"Collector",
							"Collector.Config.Beacon.Test.BeaconWriterEnabled", true,
							false), 
							
					new ServiceSettingDefinition(
							"Beacon.Test.ReturnDropCode",
							"Collector",
							"Collector.Config.Beacon.Test.ReturnDropCode", false,
							false),

					new ServiceSettingDefinition(
							"Boomerang.CompressionEnabled",
							"Collector",
							"Collector.Config.Boomerang.CompressionEnabled", true,
							true),

					new ServiceSettingDefinition(
							"Boomerang.PlugIns.DNS.EnabledRatio",
							"Collector",
							"Collector.Config.Boomerang.PlugIns.DNS.EnabledRatio", 0, true),
					
					new ServiceSettingDefinition(
							"Boomerang.PlugIns.DNS.Servers",
							"Collector",
							"Collector.Config.Boomerang.PlugIns.DNS.Servers", null, true),
					
					new ServiceSettingDefinition("Boomerang.Validation.InvalidAPIKey.Cache.Timeout",
							"Collector",
							"Collector.Config.Boomerang.Validation.InvalidAPIKey.Cache.Timeout", 600, true),

					new ServiceSettingDefinition("Boomerang.Validation.InvalidAPIKey.Cache.InitialSize",
							"Collector",
							"Collector.Config.Boomerang.Validation.InvalidAPIKey.Cache.InitialSize", 1000, true),

					new ServiceSettingDefinition("Boomerang.Cache.Timeout",
							"Collector",
							"Collector.Config.Boomerang.Cache.Timeout", 600, true),

					new ServiceSettingDefinition("Boomerang.Cache.Size",
							"Collector",
							"Collector.Config.Boomerang.Cache.Size", 1000, true),
					
					new ServiceSettingDefinition("Beacon.Log.Enabled",
							"Collector",
							"Collector.Config.Beacon.Log.Enabled", true, true),
					new ServiceSettingDefinition("Beacon.Log.RootDirectory",
							"Collector",
							"Collector.Config.Beacon.Log.RootDirectory", null, true),
					new ServiceSettingDefinition("Beacon.Log.S3.AccessKey",
							"Collector",
							"Collector.Config.Beacon.Log.S3.AccessKey", null, true),
					new ServiceSettingDefinition("Beacon.Log.S3.SecretKey",
							"Collector",
							"Collector.Config.Beacon.Log.S3.SecretKey", null, true),
					new ServiceSettingDefinition("Beacon.Log.S3.Bucket",
							"Collector",
							"Collector.Config.Beacon.Log.S3.Bucket", null, true),
					new ServiceSettingDefinition("Beacon.Log.MaxMessagesPerFile",
							"Collector",
							"Collector.Config.Beacon.Log.MaxMessagesPerFile",
							100000, true),
					new ServiceSettingDefinition("Beacon.Log.FlushInterval",
							"Collector",
							"Collector.Config.Beacon.Log.FlushInterval", 1000,
							true),
					new ServiceSettingDefinition("Beacon.Log.RollInterval",
							"Collector",
							"Collector.Config.Beacon.Log.RollInterval",
							60 * 60 * 1000, true),
					new ServiceSettingDefinition("Beacon.Log.BufferSize",
							"Collector",
							"Collector.Config.Beacon.Log.BufferSize", 32768,
							true),
							
					new ServiceSettingDefinition("Beacon.Rollup.ApiKey",
							"Collector",
							"Collector.Config.Beacon.Rollup.ApiKey", "",
							true),
					new ServiceSettingDefinition("Beacon.Rollup.Domain",
							"Collector",
							"Collector.Config.Beacon.Rollup.Domain", "",
							true),

					new ServiceSettingDefinition("Domain.Cache.Timeout",
							"Collector",
							"Collector.Config.Domain.Cache.Timeout", 900, true),

					new ServiceSettingDefinition("Domain.Cache.RefreshInterval",
							"Collector",
							"Collector.Config.Domain.Cache.RefreshInterval", 900,
							true),
					
					new ServiceSettingDefinition("UserAgent.Cache.InitialSize",
							"Collector",
							"Collector.Config.UserAgent.Cache.InitialSize", 500,
							true),

					new ServiceSettingDefinition("UserAgent.Cache.MaxSize",
							"Collector",
							"Collector.Config.UserAgent.Cache.MaxSize", 500,
							true),
							
					new ServiceSettingDefinition(
							"RSClient.SendBatchFrequency",
							"Collector",
							"Collector.Config.RSClient.SendBatchFrequency", 1L,
							true),

					new ServiceSettingDefinition(
							"RSClient.MinimumBoomerangSessionVersion",
							"Collector",
							"Collector.Config.RSClient.MinimumBoomerangSessionVersion", null,
							true),

					new ServiceSettingDefinition(
							"RSClient.AllowInvalidSessionStartTimes",
							"Collector",
							"Collector.Config.RSClient.AllowInvalidSessionStartTimes", false,
							true),

					new ServiceSettingDefinition(
							"RSClient.ExpiredBeaconWriterPeriod",
							"Collector",
							"Collector.Config.RSClient.ExpiredBeaconWriterPeriod", 60,
							true),

					new ServiceSettingDefinition(
							"RSClient.RoundRobin",
							"Collector",
							"Collector.Config.RSClient.RoundRobin", true,
							true),

					new ServiceSettingDefinition(
							"RSClient.DistributeAmongResultServers",
							"Collector",
							"Collector.Config.RSClient.DistributeAmongResultServers",
							false, true),

					new ServiceSettingDefinition(
							"RSClient.AggregationPeriod",
							"Collector",
							"Collector.Config.RSClient.AggregationPeriod", 1L,
							true),

					new ServiceSettingDefinition(
							"RSClient.BeaconProcessingThreadPoolSize",
							"Collector",
							"Collector.Config.RSClient.BeaconProcessingThreadPoolSize", 1024,
							true),

					new ServiceSettingDefinition(
							"RSClient.SessionExpirationTime",
							"Collector",
							"Collector.Config.RSClient.SessionExpirationTime", 30L,
							true),

					new ServiceSettingDefinition(
							"InterServerComm.ConnectTimeout.Collector",
							"Collector",
							"Collector.Config.InterServerComm.ConnectTimeout.Collector", 3 * 60 * 1000,
							true),

					new ServiceSettingDefinition(
							"InterServerComm.SocketTimeout.Collector",
							"Collector",
							"Collector.Config.InterServerComm.SocketTimeout.Collector", 3 * 60 * 1000,
							true),

					new ServiceSettingDefinition(
							"InterServerComm.ConnPoolSize.Collector",
							"Collector",
							"Collector.Config.InterServerComm.ConnPoolSize.Collector", 2,
							true),
							
					new ServiceSettingDefinition(
							"InterServerComm.RetryCount.Collector",
							"Collector",
							"Collector.Config.InterServerComm.RetryCount.Collector", 0,
							true),
					new ServiceSettingDefinition(
							"InterServerComm.RetryInterval.Collector",
							"Collector",
							"Collector.Config.InterServerComm.RetryInterval.Collector", 2000,
							true),
					new ServiceSettingDefinition(
							"InterServerComm.RetryTime.Collector",
							"Collector",
							"Collector.Config.InterServerComm.RetryTime.Collector", 7 * 60 * 1000,
							true),

					new ServiceSettingDefinition(
							"InterServerComm.ConnectTimeout.Repository",
							"Collector",
							"Collector.Config.InterServerComm.ConnectTimeout.Repository", 20000,
							true),

					new ServiceSettingDefinition(
							"InterServerComm.SocketTimeout.Repository",
							"Collector",
							"Collector.Config.InterServerComm.SocketTimeout.Repository", 20000,
							true),

					new ServiceSettingDefinition(
							"InterServerComm.ConnPoolSize.Repository",
							"Collector",
							"Collector.Config.InterServerComm.ConnPoolSize.Repository", 2,
							true),

					new ServiceSettingDefinition(
							"InterServerComm.RetryCount.Repository",
							"Collector",
							"Collector.Config.InterServerComm.RetryCount.Repository", 2,
							true),
					new ServiceSettingDefinition(
							"InterServerComm.RetryInterval.Repository",
							"Collector",
							"Collector.Config.InterServerComm.RetryInterval.Repository", 100,
							true),
					new ServiceSettingDefinition(
							"InterServerComm.RetryTime.Repository",
							"Collector",
							"Collector.Config.InterServerComm.RetryTime.Repository", 7 * 60 * 1000,
							true),
					new ServiceSettingDefinition(
							"InterServerComm.ConnectTimeout.Results",
							"Collector",
							"Collector.Config.InterServerComm.ConnectTimeout.Results", 3 * 60 * 1000,
							true),
					new ServiceSettingDefinition(
							"InterServerComm.SocketTimeout.Results",
							"Collector",
							"Collector.Config.InterServerComm.SocketTimeout.Results", 3 * 60 * 1000,
							true),
					new ServiceSettingDefinition(
							"InterServerComm.ConnPoolSize.Results",
							"Collector",
							"Collector.Config.InterServerComm.ConnPoolSize.Results", 2,
							true),

					new ServiceSettingDefinition(
							"InterServerComm.ConnPoolEnabled.Results",
							"Collector",
							"Collector.Config.InterServerComm.ConnPoolEnabled.Results", false,
							true),

					new ServiceSettingDefinition(
							"InterServerComm.RetryInterval.Results",
							"Collector",
							"Collector.Config.InterServerComm.RetryInterval.Results", 10,
							true),

					new ServiceSettingDefinition("Pool.MaxWorkerCount",
							"Collector",
							"Collector.Config.Pool.MaxWorkerCount", 100L, true),

					new ServiceSettingDefinition(
							"Pool.WorkerRedirectThreshold",
							"Collector",
							"Collector.Config.Pool.WorkerRedirectThreshold", 500L,
							true),

					new ServiceSettingDefinition(
							"Pool.MaxAdvanceScheduleTime",
							"Collector",
							"Collector.Config.Pool.MaxAdvanceScheduleTime", 5000L,
							true),
							
					new ServiceSettingDefinition(
							"Pool.MaxWorkerIdleTime",
							"Collector",
							"Collector.Config.Pool.MaxWorkerIdleTime", 10000L,
							true),
							
					new ServiceSettingDefinition(
							"mPulse.QuotaFreeLicLimit",
							"Collector",
							"Collector.Config.mPulse.QuotaFreeLicLimit", 12000000L,
							true),

					new ServiceSettingDefinition(
							"mPulse.QuotaPaidBypassDropPercent",
							"Collector",
							"Collector.Config.mPulse.QuotaPaidBypassDropPercent", 30,
							true),
							
					new ServiceSettingDefinition(
							"mPulse.QuotaDevnullPercent",
							"Collector",
							"Collector.Config.mPulse.QuotaDevnullPercent", 75,
							true),

					new ServiceSettingDefinition(
							"mPulse.QuotaDevnullCriticalPeriod",
							"Collector",
							"Collector.Config.mPulse.QuotaDevnullCriticalPeriod", 3,
							true),
							
					new ServiceSettingDefinition(
							"mPulse.QuotaAssignDomainLimit",
							"Collector",
							"Collector.Config.mPulse.QuotaAssignDomainLimit", 2,
							true),

					new ServiceSettingDefinition(
							"mPulse.QuotaAssignDomainLimitPeriod",
							"Collector",
							"Collector.Config.mPulse.QuotaAssignDomainLimitPeriod", 10,
							true),

					new ServiceSettingDefinition(
							"mPulse.QuotaTenantInactiveEvictPeriod",
							"Collector",
							"Collector.Config.mPulse.QuotaTenantInactiveEvictPeriod", 60,
							true),

					new ServiceSettingDefinition(
							"mPulse.QuotaSuppressedAlertingInterval",
							"Collector",
							"Collector.Config.mPulse.QuotaSuppressedAlertingInterval", 30,
							true),
							
					new ServiceSettingDefinition(
							"mPulse.QuotaImmediateAlertPeriod",
							"Collector",
							"Collector.Config.mPulse.QuotaImmediateAlertPeriod", 5,
							true),

					new ServiceSettingDefinition(
							"mPulse.QuotaAlertEmailRecipient",
							"Collector",
							"Collector.Config" + "mPulse.QuotaAlertEmailRecipient", "error",
							true),
							
					new ServiceSettingDefinition(
							"mPulse.QuotaAlertEmailHost",
							"Collector",
							"Collector.Config" + "mPulse.QuotaAlertEmailHost", "localhost",
							true),

					new ServiceSettingDefinition(
							"mPulse.QuotaAlertEmailPort",
							"Collector",
							"Collector.Config" + "mPulse.QuotaAlertEmailPort", 25,
							true),
					
					new ServiceSettingDefinition(
							"mPulse.BeaconBatchPersistenceRetryCount",
							"Collector",
							"Collector.Config" + "mPulse.BeaconBatchPersistenceRetryCount", 10, 
							true),
							
					new ServiceSettingDefinition(
							"mPulse.ForwardingDispatcherConnectionTimeout",
							"Collector",
							"Collector.Config" + "mPulse.ForwardingDispatcherConnectionTimeout", 60000, 
							true),							
							
					new ServiceSettingDefinition(
							"mPulse.ForwardingDispatcherHTTPRequestThreads",
							"Collector",	
							"Collector.Config" + "mPulse.ForwardingDispatcherHTTPRequestThreads",50,
							true),

					new ServiceSettingDefinition(
							"mPulse.ForwardingDispatcherSendBuffer",
							"Collector",	
							"Collector.Config" + "mPulse.ForwardingDispatcherSendBuffer",2560,
							true),
								
					new ServiceSettingDefinition(
							"mPulse.ForwardingDispatcherReceiveBuffer",
							"Collector",	
							"Collector.Config" + "mPulse.ForwardingDispatcherReceiveBuffer",256,
							true),
									
					new ServiceSettingDefinition(
							"mPulse.ForwardingDispatcherMaxQueueSize",
							"Collector",	
							"Collector.Config" + "mPulse.ForwardingDispatcherMaxQueueSize",5000,
							true),

					new ServiceSettingDefinition(
							"mPulse.ForwardingDispatcherMaxDroppedBeacons",
							"Collector",	
							"Collector.Config" + "mPulse.ForwardingDispatcherMaxDroppedBeacons",100,
							true)						
					};
	
					// The chained assignment sets both the local, which is returned, and the
					// volatile field. The field write is the publication point; after it, callers
					// on the fast path see the finished list. If either constructor throws before
					// this write, the field stays null and the next caller repeats the whole
					// build.
					settings = cachedSettings =
							new ServiceSettingDefinitionList(settingDefs);
					}
				else
				{
					// another thread built the list while this one waited for the lock
					settings = cachedSettings;
				}
				}
			}

		// Non-null on every path that reaches the return. It is the value read at entry, the list
		// this thread just built, or the one another thread stored before this thread got the
		// lock.
		return settings;
	}

	/**
	 * Prints the result of getDefaultSettings to standard output, which also triggers the one-time
	 * build. What appears depends on how ServiceSettingDefinitionList renders itself as a string.
	 */
	public static void main(String[] args)
	{
		System.out.println(getDefaultSettings());
	}
}
