package com.dalnonex.common.monitor.config;

import com.dalnonex.common.serverlist.ServiceSettingDefinition;
import com.dalnonex.common.serverlist.ServiceSettingDefinitionList;

public class MonitorSettings
{
    /**
     * Builds the shared list lazily with double-checked locking. Every call after the first
     * returns the same instance without locking, so callers share one list.
     */
    public static ServiceSettingDefinitionList getDefinitions()
    {
        // This unlocked check keeps later calls cheap and is sound only because definitions is
        // volatile.
        if (definitions == null) {
            synchronized (lock) {
                // Checked again under the lock because another thread may have built the list
                // between the first check and entering this block. Without this check the list
                // would be built twice and callers could get different instances.
                if (definitions == null)
                {
                    // Each entry gives the property name, the group, a friendly-name key, a
                    // default value and the restart-on-change flag, which is true for every entry
                    // here. The default's static type picks the constructor overload: literals
                    // ending in l are long, the others int, so changing a suffix can call a
                    // different constructor. Both key file paths default to null. Friendly names
                    // put "Monitor.Config." before the property name, except the RSMonitorClient
                    // entries, which use "ResultsServiceMonitorClient.Config.".
                    definitions = new ServiceSettingDefinitionList( new ServiceSettingDefinition[] {
                        new ServiceSettingDefinition( "Pool.MaxWorkerCount" /* name in default properties */, "Concerto", "Monitor.Config.Pool.MaxWorkerCount" /* friendly name */, 1024l,true /* restart on change */),
                        new ServiceSettingDefinition( "Pool.WorkerRedirectThreshold" /* name in default properties */, "Concerto", "Monitor.Config.Pool.WorkerRedirectThreshold" /* friendly name */, 500l,true /* restart on change */),
                        new ServiceSettingDefinition( "Pool.MaxAdvanceScheduleTime" /* name in default properties */, "Concerto", "Monitor.Config.Pool.MaxAdvanceScheduleTime" /* friendly name */, 5000l,true /* restart on change */),        
                        new ServiceSettingDefinition( "Pool.MaxWorkerIdleTime" /* name in default properties */, "Concerto", "Monitor.Config.Pool.MaxWorkerIdleTime" /* friendly name */, 10000l,true /* restart on change */),        
                        new ServiceSettingDefinition( "InterServerComm.ConnPoolSize.Coordinator" /* name in default properties */, "Concerto", "Monitor.Config.InterServerComm.ConnPoolSize.Coordinator" /* friendly name */, 2,true /* restart on change */),        
                        new ServiceSettingDefinition( "InterServerComm.ConnPoolSize.Monitor" /* name in default properties */, "Concerto", "Monitor.Config.InterServerComm.ConnPoolSize.Monitor" /* friendly name */, 2,true /* restart on change */),        
                        new ServiceSettingDefinition( "InterServerComm.ConnPoolSize.Repository" /* name in default properties */, "Concerto", "Monitor.Config.InterServerComm.ConnPoolSize.Repository" /* friendly name */, 2,true /* restart on change */),        
                        new ServiceSettingDefinition( "InterServerComm.SocketTimeout.Coordinator" /* name in default properties */, "Concerto", "Monitor.Config.InterServerComm.SocketTimeout.Coordinator" /* friendly name */, 180000,true /* restart on change */),
                        new ServiceSettingDefinition( "InterServerComm.SocketTimeout.Monitor" /* name in default properties */, "Concerto", "Monitor.Config.InterServerComm.SocketTimeout.Monitor" /* friendly name */, 180000,true /* restart on change */),        
                        new ServiceSettingDefinition( "InterServerComm.SocketTimeout.Repository" /* name in default properties */, "Concerto", "Monitor.Config.InterServerComm.SocketTimeout.Repository" /* friendly name */, 180000,true /* restart on change */),        
                        new ServiceSettingDefinition( "InterServerComm.RetryCount" /* name in default properties */, "Concerto", "Monitor.Config.InterServerComm.RetryCount" /* friendly name */, 10,true /* restart on change */),
                        new ServiceSettingDefinition( "InterServerComm.RetryCount.Repository" /* name in default properties */, "Concerto", "Monitor.Config.InterServerComm.RetryCount.Repository" /* friendly name */, 10,true /* restart on change */),
                        new ServiceSettingDefinition( "InterServerComm.RetryInterval.Repository" /* name in default properties */, "Concerto", "Monitor.Config.InterServerComm.RetryInterval.Repository" /* friendly name */, 2000,true /* restart on change */),
                        new ServiceSettingDefinition( "InterServerComm.RetryTime" /* name in default properties */, "Concerto", "Monitor.Config.InterServerComm.RetryTime" /* friendly name */, 420000,true /* restart on change */),
                        new ServiceSettingDefinition( "InterServerComm.RetryTime.Repository" /* name in default properties */, "Concerto", "Monitor.Config.InterServerComm.RetryTime.Repository" /* friendly name */, 420000,true /* restart on change */),
                        new ServiceSettingDefinition("InterServerComm.TaskGroupMax", "Concerto", "Monitor.Config.InterServerComm.TaskGroupMax", 100l, true),

                        new ServiceSettingDefinition( "ServerType" /* name in default properties */, "Concerto", "Monitor.Config.ServerType" /* friendly name */, "General",true /* restart on change */),
                        new ServiceSettingDefinition("Diagnostics.Log.MaxTime" /* name in default properties */, "Concerto", "Monitor.Config.Diagnostics.Log.MaxTime" /* friendly name */, 600000l, true /* restart on change */),
                        new ServiceSettingDefinition("Diagnostics.Log.MaxLines" /* name in default properties */, "Concerto", "Monitor.Config.Diagnostics.Log.MaxLines" /* friendly name */, 10000, true /* restart on change */),

                        new ServiceSettingDefinition("PublicKey.FilePath" /* name in default properties */, "Concerto", "Monitor.Config.PublicKey.FilePath" /* friendly name */, null, true /* restart on change */),
                        new ServiceSettingDefinition("PrivateKey.FilePath" /* name in default properties */, "Concerto", "Monitor.Config.PrivateKey.FilePath" /* friendly name */, null, true /* restart on change */),

                        new ServiceSettingDefinition("RSMonitorClient.SendBatchMinFrequency" /* name in default properties */, "Concerto", "ResultsServiceMonitorClient.Config.RSMonitorClient.SendBatchMinFrequency" /* friendly name */, 1l, true /* restart on change */),
                        new ServiceSettingDefinition("RSMonitorClient.MonitorAggregateTimeRange" /* name in default properties */, "Concerto", "ResultsServiceMonitorClient.Config.RSMonitorClient.MonitorAggregateTimeRange" /* friendly name */, 5l, true /* restart on change */),
                        new ServiceSettingDefinition("RSMonitorClient.SocketTimeout" /* name in default properties */, "Concerto", "ResultsServiceMonitorClient.Config.RSMonitorClient.SocketTimeout" /* friendly name */, 180000, true /* restart on change */),
                        new ServiceSettingDefinition("RSMonitorClient.ConnectionPoolEnabled" /* name in default properties */, "Concerto", "ResultsServiceMonitorClient.Config.RSMonitorClient.ConnectionPoolEnabled" /* friendly name */, true, true /* restart on change */),
                        new ServiceSettingDefinition("RSMonitorClient.ConnectionPoolSize" /* name in default properties */, "Concerto", "ResultsServiceMonitorClient.Config.RSMonitorClient.ConnectionPoolSize" /* friendly name */, 2, true /* restart on change */)
                    } );
                }
            }
        }
        
        return definitions;
    }
    
    /**
     * Prints the definitions using the list's toString.
     */
    public static void main( String [] args )
    {
        System.out.println( getDefinitions() );
    }
    
    /**
     * Volatile makes the fully built list visible to threads that read it without taking the lock,
     * which the unlocked first check depends on.
     */
    private static volatile ServiceSettingDefinitionList definitions;
    /**
     * A private monitor, so no outside code can hold the lock that guards building the list.
     */
    private static Object lock = new Object();
}
