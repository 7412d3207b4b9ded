/*
 * Builds one shared table of service setting definitions on the first request and returns that
 * same table on every later call. getServiceSettingDefinitions is the only method: it checks the
 * volatile field definitionList, and only while that is still null takes the private lock, checks
 * again and constructs a ServiceSettingDefinitionList from one long literal argument list. The
 * field moves from null to the finished list once and is never reset, so after a successful
 * construction the table is not built again. No setting values are read or changed here; the code
 * only declares the entries.
 */
package com.dalnonex.common.maestro.constants;

import com.dalnonex.common.serverlist.ServiceSettingDefinition;
import com.dalnonex.common.serverlist.ServiceSettingDefinitionList;
import com.dalnonex.common.serverlist.ServiceSettingValueType;

/**
 * Holds only static state, so all code that loads this class shares the same definitionList and
 * lock, and the table is reached through the static method without creating an instance.
 */
public class MaestroServiceSettings
{
	/**
	 * Starts null and is assigned only inside the synchronized block, once, with the fully built
	 * list; nothing sets it back to null. Marking it volatile matters because the first null check
	 * reads it without holding the lock: the volatile write happens-before any read that sees it,
	 * so a thread that finds a non-null reference also sees every definition the constructor
	 * stored. Without volatile, the Java memory model would let a reader observe the reference
	 * before the list's contents were visible to it.
	 */
	private static volatile ServiceSettingDefinitionList definitionList = null;
	
	/**
	 * Returns the lazily built definition list, constructing it on the first call. The declared
	 * throws Throwable lets anything thrown while the definitions or the list are constructed
	 * reach the caller unchanged, and because the field is assigned only after the constructor
	 * call returns, a failure leaves definitionList null so the next call repeats the whole
	 * construction. Value literals keep their Java types when passed: 4096L is a long, 100 an int,
	 * "0" for HTTP.Proxy.Port a String and false a boolean, so the constructor overload each entry
	 * uses follows from its literal, and related entries differ, such as
	 * InterServerComm.RetryCount 10 versus InterServerComm.RetryTime 420000L.
	 */
	public static ServiceSettingDefinitionList getServiceSettingDefinitions() throws Throwable {
           
            // Fast path: once the list exists, every call skips the lock and returns at once, so
            // steady-state reads cost only one volatile read. While the field is still null,
            // several threads can pass this check together; for example, threads A and B both read
            // null here at startup and then queue on the lock, and it is the second check inside
            // the block that keeps B from building another list after A has finished.
            if (definitionList == null)
            {
		// Serializes construction so that at most one thread runs the constructor call at a time.
		// The monitor is the private static lock object rather than the class itself, so only code
		// in this class can hold it, and outside code synchronizing on
		// MaestroServiceSettings.class cannot block or be blocked by this step. A thread that
		// waits here resumes only after the builder has assigned the field and released the
		// monitor.
		synchronized (lock)  
		{ 
                    // Second check, made under the lock: a thread that waited while another built
                    // the table now sees the assigned field and skips construction. Tracing two
                    // threads: A and B both pass the outer check with null; A takes the lock,
                    // finds null here, builds and assigns the list, then releases; B takes the
                    // lock, finds the list here, does nothing, and both return A's instance.
                    // Dropping this check would let B build and assign a second list, so callers
                    // could end up holding different tables.
                    if (definitionList == null)
                    {
                        // Each ServiceSettingDefinition gets a setting name, the same second
                        // string for all entries, a key string, a value literal and a trailing
                        // boolean; the proxy password entry alone also passes
                        // ServiceSettingValueType.PASSWORD before the boolean, so it calls a
                        // different constructor. The key string is the setting name with a prefix:
                        // one shared prefix for most entries, and ResultsServiceClient.Config. for
                        // the seven RSClient entries. The trailing boolean is true everywhere
                        // except five entries: HTTP.LogFailureAddresses,
                        // RSClient.ResultsServiceServerName, RSClient.socket_timeout_max_retry,
                        // RSClient.errorEventMax and RSClient.DumpBatchOnErrorCode.
                        definitionList = new ServiceSettingDefinitionList(
                            // Pool Settings
                            new ServiceSettingDefinition(
                                "Pool.MaxWorkerCount", "Concerto", "Maestro.Config.Pool.MaxWorkerCount", 
                                4096L, true
                            ),
                            new ServiceSettingDefinition(
                                "Pool.WorkerRedirectThreshold", "Concerto", "Maestro.Config.Pool.WorkerRedirectThreshold",
                                500L, true
                            ),
                            new ServiceSettingDefinition(
                                "Pool.MaxAdvanceScheduleTime", "Concerto", "Maestro.Config.Pool.MaxAdvanceScheduleTime",
                                5000L, true
                            ),
                            new ServiceSettingDefinition(
                                "Pool.MaxWorkerIdleTime", "Concerto", "Maestro.Config.Pool.MaxWorkerIdleTime",
                                10000L, true
                            ),
                            // Result Write Settings
                            new ServiceSettingDefinition(
                                "Result.WriteThreadsPerCompositionMax", "Concerto",
                                "Maestro.Config.Result.WriteThreadsPerCompositionMax", 10L, true
                            ),
                            // Loader Settings
                            new ServiceSettingDefinition(
                                "Loader.ThreadsPerCompositionMax", "Concerto",
                                "Maestro.Config.Loader.ThreadsPerCompositionMax", 20L, true
                            ),
                            // HTTP settings
                            new ServiceSettingDefinition(
                                "HTTP.MaxReceiveContentLength", "Concerto", "Maestro.Config.HTTP.MaxReceiveContentLength",
                                -1L, true
                            ),
                            new ServiceSettingDefinition(
                            "HTTP.IOType", "Concerto", "Maestro.Config.HTTP.IOType",
                            "Sync", true
                            ),
                            new ServiceSettingDefinition(
                            "HTTP.Async.DispatchThreadPercentage", "Concerto", "Maestro.Config.HTTP.Async.DispatchThreadPercentage",
                            100, true
                            ),                    
                            new ServiceSettingDefinition(
                            "HTTP.Async.ReactorRetryCount", "Concerto", "Maestro.Config.HTTP.Async.ReactorRetryCount",
                            10, true
                            ),
                            new ServiceSettingDefinition(
                            "HTTP.Async.ReactorSelectInterval", "Concerto", "Maestro.Config.HTTP.Async.ReactorSelectInterval",
                            100, true
                            ),
                            new ServiceSettingDefinition(
                            "HTTP.Async.ContentBufferSize", "Concerto", "Maestro.Config.HTTP.Async.ContentBufferSize",
                            8192, true
                            ),
                            new ServiceSettingDefinition(
                                "HTTP.Async.ReactorPerVirtualUser", "Concerto", "Maestro.Config.HTTP.Async.ReactorPerVirtualUser",
                            false, true
                            ),
                            new ServiceSettingDefinition(
                                "HTTP.Async.InstrumentManager", "Concerto", "Maestro.Config.HTTP.Async.InstrumentManager",
                            false, true
                            ),
                            new ServiceSettingDefinition(
                                "HTTP.Async.CallbackTimeout", "Concerto", "Maestro.Config.HTTP.Async.CallbackTimeout",
                                300000, true
                            ),
                            new ServiceSettingDefinition(
                            "HTTP.Proxy.Server", "Concerto", "Maestro.Config.HTTP.Proxy.Server",
                            "", true
                            ),
                            new ServiceSettingDefinition(
                            "HTTP.Proxy.Port", "Concerto", "Maestro.Config.HTTP.Proxy.Port",
                            "0", true
                            ),
                            new ServiceSettingDefinition(
                            "HTTP.Proxy.UserName", "Concerto", "Maestro.Config.HTTP.Proxy.UserName",
                            "", true
                            ),
                            new ServiceSettingDefinition(
                            "HTTP.Proxy.Password", "Concerto", "Maestro.Config.HTTP.Proxy.Password",
                            "", ServiceSettingValueType.PASSWORD, true
                            ),
                            new ServiceSettingDefinition(
                            "HTTP.Proxy.BypassList", "Concerto", "Maestro.Config.HTTP.Proxy.BypassList",
                            "", true
                            ),
                            new ServiceSettingDefinition(
                                "HTTP.UseMultipleLocalAddresses", "Concerto", "Maestro.Config.HTTP.UseMultipleLocalAddresses",
                                false, true
                            ),  
                            new ServiceSettingDefinition(
                                "HTTP.DNS.UseTCP", "Concerto", "Maestro.Config.HTTP.DNS.UseTCP",
                                false, true
                            ),
                            new ServiceSettingDefinition(
                                "HTTP.LogFailureAddresses", "Concerto", "Maestro.Config.HTTP.LogFailureAddresses",
                                false, false
                            ),
                            // WebSocket settings
                            new ServiceSettingDefinition(
                                "WebSockets.PeriodicPingThreadPoolSize", "Concerto", "Maestro.Config.WebSockets.PeriodicPingThreadPoolSize",
                                    2, true
                            ),
                            new ServiceSettingDefinition(
                                "WebSockets.MaxFrameSize", "Concerto", "Maestro.Config.WebSockets.MaxFrameSize",
                                    65536, true
                            ),
                            new ServiceSettingDefinition(
                                "WebSockets.EventLoopThreadCount", "Concerto", "Maestro.Config.WebSockets.EventLoopThreadCount",
                                    5, true
                            ),
                            // Inter-server Communication Settings
                            new ServiceSettingDefinition(
                                "InterServerComm.RetryCount", "Concerto", "Maestro.Config.InterServerComm.RetryCount",
                                10, true
                            ),
                            new ServiceSettingDefinition(
                                "InterServerComm.RetryTime", "Concerto", "Maestro.Config.InterServerComm.RetryTime",
                                420000L, true
                            ),
                            new ServiceSettingDefinition(
                                "InterServerComm.SocketTimeout.Maestro", "Concerto", "Maestro.Config.InterServerComm.SocketTimeout.Maestro",
                                180000, true
                            ),
                            new ServiceSettingDefinition(
                                "InterServerComm.ConnPoolEnabled", "Concerto", "Maestro.Config.InterServerComm.ConnPoolEnabled",
                                false, true
                            ),
                            new ServiceSettingDefinition(
                                "InterServerComm.ConnPoolSize", "Concerto", "Maestro.Config.InterServerComm.ConnPoolSize",
                                2, true
                            ),
                            // Inter-server Clock Adjust Settings
                            new ServiceSettingDefinition(
                                "InterServer.ClockAdjust", "Concerto", "Maestro.Config.InterServer.ClockAdjust",
                                true, true
                            ),
                            // Remote Instance Settings
                            new ServiceSettingDefinition(
                                "InterServerComm.ConfRequest.TTL", "Concerto", "Maestro.Config.InterServerComm.ConfRequest.TTL",
                                480000L, true
                            ),
                            new ServiceSettingDefinition(
                                "InterServerComm.ConfRequest.TTL.Short", "Concerto", "Maestro.Config.InterServerComm.ConfRequest.TTL.Short",
                                    30000L, true
                            ),
                            new ServiceSettingDefinition(
                            "InterServerComm.WaitPingMinCycleTime", "Concerto", "Maestro.Config.InterServerComm.WaitPingMinCycleTime",
                                    180000L, true
                            ),
                            new ServiceSettingDefinition(
                                "InterServerComm.TaskGroupMax", "Concerto", "Maestro.Config.InterServerComm.TaskGroupMax",
                                    100L, true
                            ),
                            // Repository Settings
                            new ServiceSettingDefinition(
                                "InterServerComm.RetryCount.Repository", "Concerto", "Maestro.Config.InterServerComm.RetryCount.Repository",
                                10, true
                            ),
                            new ServiceSettingDefinition(
                                "InterServerComm.RetryTime.Repository", "Concerto", "Maestro.Config.InterServerComm.RetryTime.Repository",
                                420000L, true
                            ),
                            new ServiceSettingDefinition(
                                "InterServerComm.SocketTimeout.Repository", "Concerto", "Maestro.Config.InterServerComm.SocketTimeout.Repository",
                                    180000, true
                            ),
                            new ServiceSettingDefinition(
                                "InterServerComm.ConnPoolEnabled.Repository", "Concerto", "Maestro.Config.InterServerComm.ConnPoolEnabled.Repository",
                                    false, true
                            ),
                            new ServiceSettingDefinition(
                                "InterServerComm.ConnPoolSize.Repository", "Concerto", "Maestro.Config.InterServerComm.ConnPoolSize.Repository",
                                    2, true
                            ),
                            // Results Service Settings
                            new ServiceSettingDefinition(
                                "InterServerComm.SocketTimeout.Results", "Concerto", "Maestro.Config.InterServerComm.SocketTimeout.Results",
                                    180000, true
                            ),
                            new ServiceSettingDefinition(
                                "InterServerComm.ConnPoolEnabled.Results", "Concerto", "Maestro.Config.InterServerComm.ConnPoolEnabled.Results",
                                    false, true
                            ),
                            new ServiceSettingDefinition(
                                "InterServerComm.ConnPoolSize.Results", "Concerto", "Maestro.Config.InterServerComm.ConnPoolSize.Results",
                                    2, true
                            ),

                            // Monitoring Server Settings
                            new ServiceSettingDefinition(
                                "InterServerComm.RetryCount.Monitoring", "Concerto", "Maestro.Config.InterServerComm.RetryCount.Monitoring",
                                10, true
                            ),
                            new ServiceSettingDefinition(
                                "InterServerComm.RetryTime.Monitoring", "Concerto", "Maestro.Config.InterServerComm.RetryTime.Monitoring",
                                420000L, true
                            ),
                            new ServiceSettingDefinition(
                                "InterServerComm.SocketTimeout.Monitoring", "Concerto", "Maestro.Config.InterServerComm.SocketTimeout.Monitoring",
                                180000, true
                            ),
                            new ServiceSettingDefinition(
                                "InterServerComm.ConnPoolEnabled.Monitoring", "Concerto", "Maestro.Config.InterServerComm.ConnPoolEnabled.Monitoring",
                                false, true
                            ),
                            new ServiceSettingDefinition(
                                "InterServerComm.ConnPoolSize.Monitoring", "Concerto", "Maestro.Config.InterServerComm.ConnPoolSize.Monitoring",
                                2, true
                            ),
                            // Maestro InstanceStatusCache Settings
                            new ServiceSettingDefinition(
                                "StatusCache.RequestTimeout", "Concerto", "Maestro.Config.StatusCache.RequestTimeout",
                                120000L, true
                            ),
                            new ServiceSettingDefinition(
                                "StatusCache.ServerUpdateTimeout", "Concerto", "Maestro.Config.StatusCache.ServerUpdateTimeout",
                                240000L, true
                            ),
                            // InstanceStatusCollector Settings
                            new ServiceSettingDefinition(
                                    "StatusCollector.CollectionInterval", "Concerto", "Maestro.Config.StatusCollector.CollectionInterval",
                                    5000L, true
                            ),
                            new ServiceSettingDefinition(
                                "StatusCollector.MaxRemoteInstanceCount", "Concerto", "Maestro.Config.StatusCollector.MaxRemoteInstanceCount",
                                26, true
                            ),

                            // Monitor Settings
                            new ServiceSettingDefinition(
                                "Monitor.FreeMem.CheckInterval", "Concerto", "Maestro.Config.Monitor.FreeMem.CheckInterval",
                                    -1L, true
                            ),
                            new ServiceSettingDefinition(
                                "Monitor.FreeMem.Threshold", "Concerto", "Maestro.Config.Monitor.FreeMem.Threshold",
                                    10, true
                            ),
                            new ServiceSettingDefinition(
                                "Monitor.ServerTimeLimitShutdown.CheckInterval", "Concerto", "Maestro.Config.Monitor.ServerTimeLimitShutdown.CheckInterval",
                                    30000L, true
                            ),
                            new ServiceSettingDefinition(
                                "Monitor.ServerTimeLimitShutdown.Threshold", "Concerto", "Maestro.Config.Monitor.ServerTimeLimitShutdown.Threshold",
                                    1200L, true
                            ),
                            // Event Display Settings
                            new ServiceSettingDefinition(
                                "EventDisplay.PropertyArray.MaxSize", "Concerto", "Maestro.Config.EventDisplay.PropertyArray.MaxSize",
                                    10, true
                            ),
                            // Abandoned Instance List Size
                            new ServiceSettingDefinition(
                                "AbandonedServerListDisplay.MaxSize", "Concerto", "Maestro.Config.AbandonedServerListDisplay.MaxSize",
                                    20, true
                            ),
                            // Preview Settings
                            new ServiceSettingDefinition(
                                "Preview.ActionDelay", "Concerto", "Maestro.Config.Preview.ActionDelay",
                                    200L, true
                            ),
                            new ServiceSettingDefinition(
                                "Preview.ActionDelayType", "Concerto", "Maestro.Config.Preview.ActionDelayType",
                                "Sleep", true
                            ),
                            // Journaling Settings
                            new ServiceSettingDefinition(
                                "Journal.Service.MaxSize", "Concerto", "Maestro.Config.Journal.Service.MaxSize",
                                    2048, true
                            ),
                            new ServiceSettingDefinition(
                                "Journal.Instance.MaxSize", "Concerto", "Maestro.Config.Journal.Instance.MaxSize",
                                    2048, true
                            ),
                            // Service Type
                            new ServiceSettingDefinition(
                                "ServerType", "Concerto", "Maestro.Config.ServerType",
                                    "General", true
                            ),
                            // Publisher - Maximum server slice size for seed publishing
                            new ServiceSettingDefinition(
                            "SeedData.MaxServerSliceSize", "Concerto", "Maestro.Config.SeedData.MaxServerSliceSize",
                                    2000, true
                            ),
                            // Load Warning Settings
                            new ServiceSettingDefinition(
                            "LoadWarning.Threshold", "Concerto", "Maestro.Config.LoadWarning.Threshold",
                                    5000, true
                            ),
                            
                            // Results Service Client Performance Settings
                            new ServiceSettingDefinition(
                            "RSClient.ResultsServiceServerName", "Concerto", "ResultsServiceClient.Config.RSClient.ResultsServiceServerName",
                                    "", false
                            ),
                            new ServiceSettingDefinition(
                            "RSClient.SendBatchMinFrequency", "Concerto", "ResultsServiceClient.Config.RSClient.SendBatchMinFrequency",
                                    1L, true
                            ),
                            new ServiceSettingDefinition(
                            "RSClient.socket_timeout_max_retry", "Concerto", "ResultsServiceClient.Config.RSClient.socket_timeout_max_retry",
                                    10L, false
                            ),
                            new ServiceSettingDefinition(
                            "RSClient.errorEventMax", "Concerto", "ResultsServiceClient.Config.RSClient.errorEventMax",
                                    0L, false
                            ),
                            new ServiceSettingDefinition(
                            "RSClient.DistributeAmongResultServers", "Concerto", "ResultsServiceClient.Config.RSClient.DistributeAmongResultServers",
                                    false, true
                            ),
                            new ServiceSettingDefinition(
                            "RSClient.DumpBatchOnErrorCode", "Concerto", "ResultsServiceClient.Config.RSClient.DumpBatchOnErrorCode",
                                    0, false
                            ),
                            new ServiceSettingDefinition(
                            "RSClient.TrackByGeoLocation", "Concerto", "ResultsServiceClient.Config.RSClient.TrackByGeoLocation",
                                    true, true
                            )
                        );
                    }
                }
            }
        
            // Returns the field itself, not a copy, so every caller and every later call receive
            // the identical list object built once above. By this point the field has been read on
            // the fast path, confirmed by the second check, or just assigned, so it is non-null
            // whenever the method did not throw.
            return definitionList;
            
	}

	/**
	 * Private monitor used only by the synchronized block above; nothing in this class reassigns
	 * it, so every thread locks the same object. Its declaration after the method does not matter,
	 * because static initializers run in textual order when the class is initialized, which the
	 * first call triggers before the method body runs, so the lock is never null there.
	 */
	private static Object lock = new Object();
	
}
