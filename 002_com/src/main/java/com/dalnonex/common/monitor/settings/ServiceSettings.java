/*
 * Builds, on first request, a single shared list of setting definitions for the "Monitor" and
 * "ResultsService" groups, each with a key, a localization key and a default. getSettings uses
 * double-checked locking on a volatile static field plus a private lock object, so concurrent
 * first callers build the list at most once. Every later call returns that same object without
 * locking. main only prints the list.
 */
package com.dalnonex.common.monitor.settings;

import com.dalnonex.common.serverlist.ServiceSettingDefinition;
import com.dalnonex.common.serverlist.ServiceSettingDefinitionList;

/**
 * Holds only static members; creating an instance would give nothing beyond what the static
 * methods offer.
 */
public class ServiceSettings
{
    /**
     * Returns the same list object on every call once it exists. The first call pays the cost of
     * building all definitions.
     */
    public static ServiceSettingDefinitionList getSettings()
    {
        // Unlocked fast path: once the volatile field is non-null, no synchronization happens.
        if ( settings == null )
        {
            // Serializes the build so that only one thread constructs the list.
            synchronized ( lock )
            {
                // The second check is needed because another thread may have built the list while
                // this one waited for the lock. Without it, the list could be replaced by a second
                // copy.
                if ( settings == null )
                {
                    // Each entry gives a setting key, its group, a localization key and a default,
                    // followed by a final true that every entry shares. Localization keys are the
                    // group's config prefix followed by the key, for example
                    // "Monitor.Config.Pool.MaxWorkerCount", or
                    // "ResultsServiceMonitorClient.Config." for the ResultsService entries. The
                    // defaults mix long literals (100L), int literals (2), a String, a boolean and
                    // null, so an edited default should keep its literal kind.
                    settings = new ServiceSettingDefinitionList(
                        new ServiceSettingDefinition[] {
                            new ServiceSettingDefinition(
                                "Pool.MaxWorkerCount",
                                "Monitor",
                                "Monitor.Config.Pool.MaxWorkerCount",
                                100L,
                                true
                            ),
                            new ServiceSettingDefinition(
                                "Pool.WorkerRedirectThreshold",
                                "Monitor",
                                "Monitor.Config.Pool.WorkerRedirectThreshold",
                                500L,
                                true
                            ),
                            new ServiceSettingDefinition(
                                "Pool.MaxAdvanceScheduleTime",
                                "Monitor",
                                "Monitor.Config.Pool.MaxAdvanceScheduleTime",
                                5000L,
                                true
                            ),
                            new ServiceSettingDefinition(
                                "Pool.MaxWorkerIdleTime",
                                "Monitor",
                                "Monitor.Config.Pool.MaxWorkerIdleTime",
                                10000L,
                                true
                            ),
                            new ServiceSettingDefinition(
                                "InterServerComm.ConnPoolSize.Coordinator",
                                "Monitor",
                                "Monitor.Config.InterServerComm.ConnPoolSize.Coordinator",
                                2,
                                true
                            ),
                            new ServiceSettingDefinition(
                                "InterServerComm.ConnPoolSize.Monitor",
                                "Monitor",
                                "Monitor.Config.InterServerComm.ConnPoolSize.Monitor",
                                2,
                                true
                            ),
                            new ServiceSettingDefinition(
                                "InterServerComm.ConnPoolSize.Repository",
                                "Monitor",
                                "Monitor.Config.InterServerComm.ConnPoolSize.Repository",
                                2,
                                true
                            ),
                            new ServiceSettingDefinition(
                                "InterServerComm.SocketTimeout.Coordinator",
                                "Monitor",
                                "Monitor.Config.InterServerComm.SocketTimeout.Coordinator",
                                180000,
                                true
                            ),
                            new ServiceSettingDefinition(
                                "InterServerComm.SocketTimeout.Monitor",
                                "Monitor",
                                "Monitor.Config.InterServerComm.SocketTimeout.Monitor",
                                180000,
                                true
                            ),
                            new ServiceSettingDefinition(
                                "InterServerComm.SocketTimeout.Repository",
                                "Monitor",
                                "Monitor.Config.InterServerComm.SocketTimeout.Repository",
                                180000,
                                true
                            ),
                            new ServiceSettingDefinition(
                                "InterServerComm.RetryCount",
                                "Monitor",
                                "Monitor.Config.InterServerComm.RetryCount",
                                10,
                                true
                            ),
                            new ServiceSettingDefinition(
                                "InterServerComm.RetryCount.Repository",
                                "Monitor",
                                "Monitor.Config.InterServerComm.RetryCount.Repository",
                                10,
                                true
                            ),
                            new ServiceSettingDefinition(
                                "InterServerComm.RetryInterval.Repository",
                                "Monitor",
                                "Monitor.Config.InterServerComm.RetryInterval.Repository",
                                2000,
                                true
                            ),
                            new ServiceSettingDefinition(
                                "InterServerComm.RetryTime",
                                "Monitor",
                                "Monitor.Config.InterServerComm.RetryTime",
                                420000,
                                true
                            ),
                            new ServiceSettingDefinition(
                                "InterServerComm.RetryTime.Repository",
                                "Monitor",
                                "Monitor.Config.InterServerComm.RetryTime.Repository",
                                420000,
                                true
                            ),
                            new ServiceSettingDefinition(
                                "InterServerComm.TaskGroupMax",
                                "Monitor",
                                "Monitor.Config.InterServerComm.TaskGroupMax",
                                100L,
                                true
                            ),
                            new ServiceSettingDefinition(
                                "ServerType",
                                "Monitor",
                                "Monitor.Config.ServerType",
                                "General",
                                true
                            ),
                            new ServiceSettingDefinition(
                                "Diagnostics.Log.MaxTime",
                                "Monitor",
                                "Monitor.Config.Diagnostics.Log.MaxTime",
                                600000L,
                                true
                            ),
                            new ServiceSettingDefinition(
                                "Diagnostics.Log.MaxLines",
                                "Monitor",
                                "Monitor.Config.Diagnostics.Log.MaxLines",
                                10000,
                                true
                            ),
                            new ServiceSettingDefinition(
                                "PublicKey.FilePath",
                                "Monitor",
                                "Monitor.Config.PublicKey.FilePath",
                                null,
                                true
                            ),
                            new ServiceSettingDefinition(
                                "PrivateKey.FilePath",
                                "Monitor",
                                "Monitor.Config.PrivateKey.FilePath",
                                null,
                                true
                            ),
                            new ServiceSettingDefinition(
                                "RSMonitorClient.SendBatchSize",
                                "ResultsService",
                                "ResultsServiceMonitorClient.Config.RSMonitorClient.SendBatchSize",
                                500,
                                true
                            ),
                            new ServiceSettingDefinition(
                                "RSMonitorClient.SendBatchMinFrequency",
                                "ResultsService",
                                "ResultsServiceMonitorClient.Config.RSMonitorClient.SendBatchMinFrequency",
                                1L,
                                true
                            ),
                            new ServiceSettingDefinition(
                                "RSMonitorClient.MonitorAggregateTimeRange",
                                "ResultsService",
                                "ResultsServiceMonitorClient.Config.RSMonitorClient.MonitorAggregateTimeRange",
                                5L,
                                true
                            ),
                            new ServiceSettingDefinition(
                                "RSMonitorClient.SocketTimeout",
                                "ResultsService",
                                "ResultsServiceMonitorClient.Config.RSMonitorClient.SocketTimeout",
                                180000,
                                true
                            ),
                            new ServiceSettingDefinition(
                                "RSMonitorClient.ConnectionPoolEnabled",
                                "ResultsService",
                                "ResultsServiceMonitorClient.Config.RSMonitorClient.ConnectionPoolEnabled",
                                true,
                                true
                            ),
                            new ServiceSettingDefinition(
                                "RSMonitorClient.ConnectionPoolSize",
                                "ResultsService",
                                "ResultsServiceMonitorClient.Config.RSMonitorClient.ConnectionPoolSize",
                                2,
                                true
                            )

                        }
                    );
                }
            }
        }

        // Every caller receives the one shared instance rather than a copy.
        return settings;
    }

    /**
     * volatile is what makes double-checked locking correct under the Java memory model: a thread
     * that reads a non-null value also sees the list fully constructed.
     */
    private static volatile ServiceSettingDefinitionList settings;
    /**
     * Used only to guard the build in getSettings, which keeps the class's own monitor free for
     * other use.
     */
    private static Object lock = new Object();

    /**
     * Prints the setting definitions.
     */
    public static void main( String[] args )
    {
        // Output depends entirely on ServiceSettingDefinitionList's toString, and calling this
        // triggers the one-time build.
        System.out.println( getSettings() );
    }

}
