/*
 * Builds and hands out one shared list of setting definitions for the results service, each with a
 * short name, the group string "ResultsService", a full key, a default value of boolean, int, long
 * or String type, and a trailing boolean flag. getSettingList creates the list lazily on its first
 * call, using double-checked locking over the volatile field and a private monitor object. Every
 * later call returns that same instance. The field is private and is only assigned while it is
 * null, so callers need no setup step and the list is never replaced once built.
 */
package com.dalnonex.common.resultsservice.config;

import com.dalnonex.common.serverlist.ServiceSettingDefinition;
import com.dalnonex.common.serverlist.ServiceSettingDefinitionList;

/**
 * Holds the set of configurable options for the resultsservice
 */
public class ResultsServiceConfig
{
    /** The settings for the ResultsService service*/
    private volatile static ServiceSettingDefinitionList settingList;

    /**
     * The lock used to ensure only a single thread initializes the resultservice configs
     */
    private static Object lock = new Object();

    /**
     * Returns the setting list, possibly initializing it to this new set of values
     *
     * @return the List of settings that characterize the ResultsService
     */
    public static ServiceSettingDefinitionList getSettingList() throws Throwable
    {
        // This first check runs without the lock, so once the list exists, calls only read the
        // volatile field and never contend for the monitor. The field is volatile so that a thread
        // which sees a non-null reference also sees the fully built list. Without volatile,
        // another thread could see the reference before construction is finished.
        if (settingList == null)
            synchronized (lock) {
                // The check is repeated under the lock because a thread that waited on the monitor
                // may find that another thread has already built the list; without this check a
                // second list would be built and would overwrite the first. The assignment only
                // takes place after the whole array and list have been built, so if any
                // constructor throws, the field stays null and the next call tries again. In the
                // shown entries, the full key is "ResultsService.Config." followed by the short
                // name; new entries should follow the same pattern. Literal suffixes set each
                // default's type, for example 5L * 60L gives long 300, 15*60 gives int 900, and
                // 1000 * 60 * 6L gives long 360000.
                if (settingList == null)
                    return settingList = new ServiceSettingDefinitionList(new ServiceSettingDefinition[]{
                        new ServiceSettingDefinition("Batching.bAsyncBatchInserts", "ResultsService", "ResultsService.Config.Batching.bAsyncBatchInserts", true, true),
                        new ServiceSettingDefinition("MemoryTable.UseMemoryTable", "ResultsService", "ResultsService.Config.MemoryTable.UseMemoryTable", false, true),
                        new ServiceSettingDefinition("MemoryTable.Tablespace", "ResultsService", "ResultsService.Config.MemoryTable.Tablespace", "", true),
                        new ServiceSettingDefinition("Indexing.bCreateMessageIndexes", "ResultsService", "ResultsService.Config.Indexing.bCreateMessageIndexes", true, true),
                        new ServiceSettingDefinition("Indexing.bCreateCompositionElementIndexes", "ResultsService", "ResultsService.Config.Indexing.bCreateCompositionElementIndexes", true, true),
                        new ServiceSettingDefinition("Indexing.bCreateEventIndexes", "ResultsService", "ResultsService.Config.Indexing.bCreateEventIndexes", true, true),
                        new ServiceSettingDefinition("Indexing.bCreateMessageIndexesAfterLoad", "ResultsService", "ResultsService.Config.Indexing.bCreateMessageIndexesAfterLoad", false, true),
                        new ServiceSettingDefinition("Indexing.bCreateEventIndexesAfterLoad", "ResultsService", "ResultsService.Config.Indexing.bCreateEventIndexesAfterLoad", false, true),
                        new ServiceSettingDefinition("Batching.counterUpdateFrequency", "ResultsService", "ResultsService.Config.Batching.counterUpdateFrequency", 1, true),
                        new ServiceSettingDefinition("Batching.writeAggregatesFrequency", "ResultsService", "ResultsService.Config.Batching.writeAggregatesFrequency", 3, true),
                        new ServiceSettingDefinition("Batching.aggregateCommitBatchSize", "ResultsService", "ResultsService.Config.Batching.aggregateCommitBatchSize", 100000, true),
                        new ServiceSettingDefinition("Batching.aggregateCacheRetentionPeriod", "ResultsService", "ResultsService.Config.Batching.aggregateCacheRetentionPeriod", 30000L, true),
                        new ServiceSettingDefinition("Batching.aggregateClipElementCacheRetentionPeriodTrackMultiplier", "ResultsService", "ResultsService.Config.Batching.aggregateClipElementCacheRetentionPeriodTrackMultiplier", 2, true),
                        new ServiceSettingDefinition("Batching.ConsolidateAndForwardFrequency", "ResultsService", "ResultsService.Config.Batching.ConsolidateAndForwardFrequency", 1L, true),
                        new ServiceSettingDefinition("Consolidator.MonitorAndRumConsolidateAndForwardFrequency", "ResultsService", "ResultsService.Config.Consolidator.MonitorAndRumConsolidateAndForwardFrequency", 3L, true),
                        new ServiceSettingDefinition("Batching.TimeAggregatePersistThreadCount", "ResultsService", "ResultsService.Config.Batching.TimeAggregatePersistThreadCount", 5, true),
                        new ServiceSettingDefinition("Batching.TimeAggregateByMinutePersistThreadCount", "ResultsService", "ResultsService.Config.Batching.TimeAggregateByMinutePersistThreadCount", 5, true),
                        new ServiceSettingDefinition("Batching.ClipElementAggregatePersistThreadCount", "ResultsService", "ResultsService.Config.Batching.ClipElementAggregatePersistThreadCount", 25, true),
                        new ServiceSettingDefinition("Batching.CompElementAggregatePersistThreadCount", "ResultsService", "ResultsService.Config.Batching.CompElementAggregatePersistThreadCount", 25, true),
                        new ServiceSettingDefinition("Batching.CompElementAggregateByMinutePersistThreadCount", "ResultsService", "ResultsService.Config.Batching.CompElementAggregateByMinutePersistThreadCount", 5, true),
                        new ServiceSettingDefinition("Batching.CompElementTimeAggregatePersistThreadCount", "ResultsService", "ResultsService.Config.Batching.CompElementTimeAggregatePersistThreadCount", 1, true),
                        new ServiceSettingDefinition("Batching.PropertyValueTimeAggregatePersistThreadCount", "ResultsService", "ResultsService.Config.Batching.PropertyValueTimeAggregatePersistThreadCount", 2, true),
                        new ServiceSettingDefinition("Batching.PropertyValueClipElementAggregatePersistThreadCount", "ResultsService", "ResultsService.Config.Batching.PropertyValueClipElementAggregatePersistThreadCount", 2, true),
                        new ServiceSettingDefinition("Batching.PropertyValueCompElementAggregatePersistThreadCount", "ResultsService", "ResultsService.Config.Batching.PropertyValueCompElementAggregatePersistThreadCount", 2, true),
                        new ServiceSettingDefinition("Batching.mPulse.SessionAggregatePersistThreadCount", "ResultsService", "ResultsService.Config.Batching.mPulse.SessionAggregatePersistThreadCount", 1, true),
                        new ServiceSettingDefinition("Batching.mPulse.SummaryAggregatePersistThreadCount", "ResultsService", "ResultsService.Config.Batching.mPulse.SummaryAggregatePersistThreadCount", 1, true),
                        new ServiceSettingDefinition("Batching.mPulse.BeaconsByMinuteAggregatePersistThreadCount", "ResultsService", "ResultsService.Config.Batching.mPulse.BeaconsByMinuteAggregatePersistThreadCount", 1, true),
                        new ServiceSettingDefinition("Batching.KeyTranslationAbandonRowCheckFrequency", "ResultsService", "ResultsService.Config.Batching.KeyTranslationAbandonRowCheckFrequency", 300L, true),
                        new ServiceSettingDefinition("Batching.mPulse.RumRegionAggregateCacheRetentionPeriod", "ResultsService", "ResultsService.Config.Batching.mPulse.RumRegionAggregateCacheRetentionPeriod", 6L, true),
                        new ServiceSettingDefinition("Batching.mPulse.RumByMinuteCacheRetentionPeriod", "ResultsService", "ResultsService.Config.Batching.mPulse.RumByMinuteCacheRetentionPeriod", 3, true),
                        new ServiceSettingDefinition("Batching.mPulse.RumAggregateCacheRetentionPeriod", "ResultsService", "ResultsService.Config.Batching.mPulse.RumAggregateCacheRetentionPeriod", 40L, true),
                        new ServiceSettingDefinition("Batching.mPulse.RumSessionAggregateCacheRetentionPeriod", "ResultsService", "ResultsService.Config.Batching.mPulse.RumSessionAggregateCacheRetentionPeriod", 62L, true),
                        new ServiceSettingDefinition("Batching.mPulse.writeAggregatesFrequency", "ResultsService", "ResultsService.Config.Batching.mPulse.writeAggregatesFrequency", 1L, true),
                        new ServiceSettingDefinition("Batching.mPulse.writeGlobeAggregatesFrequency", "ResultsService", "ResultsService.Config.Batching.mPulse.writeGlobeAggregatesFrequency", 1L, true),
                        new ServiceSettingDefinition("Batching.mPulse.ExpiredAggregateWriterPeriod", "ResultsService", "ResultsService.Config.Batching.mPulse.ExpiredAggregateWriterPeriod", 30L, true),
                        new ServiceSettingDefinition("Batching.mPulse.TemplateRefreshFrequency", "ResultsService", "ResultsService.Config.Batching.mPulse.TemplateRefreshFrequency", 15L, true),
                        new ServiceSettingDefinition("Batching.mPulse.DBBatchSize", "ResultsService", "ResultsService.Config.Batching.mPulse.DBBatchSize", 250, true),
                        new ServiceSettingDefinition("Batching.mPulse.aggregateCommitBatchSize", "ResultsService", "ResultsService.Config.Batching.mPulse.aggregateCommitBatchSize", 100000, true),
                        new ServiceSettingDefinition("Batching.mPulse.TransactionID.BlockSize", "ResultsService", "ResultsService.Config.Batching.mPulse.TransactionID.BlockSize", 100L, true),
                        new ServiceSettingDefinition("Batching.mPulse.AggregationPeriod", "ResultsService", "ResultsService.Config.Batching.mPulse.AggregationPeriod", 30L, true),
                        new ServiceSettingDefinition("Monitor.writeAggregatesFrequency", "ResultsService", "ResultsService.Config.Monitor.writeAggregatesFrequency", 5L, true),
                        new ServiceSettingDefinition("Export.Result.ChunkSize.Small", "ResultsService", "ResultsService.Config.Export.Result.ChunkSize.Small", 200, true),
                        new ServiceSettingDefinition("Export.Result.ChunkSize.Medium", "ResultsService", "ResultsService.Config.Export.Result.ChunkSize.Medium", 100, true),
                        new ServiceSettingDefinition("Export.Result.ChunkSize.Large", "ResultsService", "ResultsService.Config.Export.Result.ChunkSize.Large", 50, true),
                        new ServiceSettingDefinition("Export.Result.ChunkSize.Excel", "ResultsService", "ResultsService.Config.Export.Result.ChunkSize.Excel", 200000, true),
                        new ServiceSettingDefinition("Export.Monitor.ChunkSize", "ResultsService", "ResultsService.Config.Export.Monitor.ChunkSize", 200, true),
                        new ServiceSettingDefinition("Monitor.MonitorAggregateTimeRange", "ResultsService", "ResultsService.Config.Monitor.MonitorAggregateTimeRange", 5L, true),
                        new ServiceSettingDefinition("Monitor.purgeFrequency", "ResultsService", "ResultsService.Config.Monitor.purgeFrequency", 5L * 60L, true),
                        new ServiceSettingDefinition("Monitor.MonitorDetailRetentionPeriod", "ResultsService", "ResultsService.Config.Monitor.MonitorDetailRetentionPeriod", -1L, true),
                        new ServiceSettingDefinition("Monitor.MonitorServerGroupAggregateRetentionPeriod", "ResultsService", "ResultsService.Config.Monitor.MonitorServerGroupAggregateRetentionPeriod", -1L, true),
                        new ServiceSettingDefinition("Monitor.MonitorFactKeyReserveRange", "ResultsService", "ResultsService.Config.Monitor.MonitorFactKeyReserveRange", 1000, true),
                        new ServiceSettingDefinition("Monitor.MonitorAggregateKeyReserveRange", "ResultsService", "ResultsService.Config.Monitor.MonitorAggregateKeyReserveRange", 300, true),
                        new ServiceSettingDefinition("Monitor.MonitorQueueThreadPoolSize", "ResultsService", "ResultsService.Config.Monitor.MonitorQueueThreadPoolSize", 2, true),
                        new ServiceSettingDefinition("Monitor.MonitorQueueMaxThreadPoolSize", "ResultsService", "ResultsService.Config.Monitor.MonitorQueueMaxThreadPoolSize", -1, true),
                        new ServiceSettingDefinition("ServerType.Reader", "ResultsService", "ResultsService.Config.ServerType.Reader", true, true),
                        new ServiceSettingDefinition("ServerType.Writer", "ResultsService", "ResultsService.Config.ServerType.Writer", true, true),
                        new ServiceSettingDefinition("ServerType.Consolidator", "ResultsService", "ResultsService.Config.ServerType.Consolidator", true, true),
                        new ServiceSettingDefinition("Charting.SecondToMinuteAggregationThreshold", "ResultsService", "ResultsService.Config.Charting.SecondToMinuteAggregationThreshold", 601L, true),
                        new ServiceSettingDefinition("Charting.MinuteToHourAggregationThreshold", "ResultsService", "ResultsService.Config.Charting.MinuteToHourAggregationThreshold", 1441L, true),
                        new ServiceSettingDefinition("Deadlock.MaximumRetries", "ResultsService", "ResultsService.Config.Deadlock.MaximumRetries", 5, true),
                        new ServiceSettingDefinition("BatchInsertTimeWarning", "ResultsService", "ResultsService.Config.BatchInsertTimeWarning", 60000, false),
                        new ServiceSettingDefinition("Batching.ThreadPoolSize", "ResultsService", "ResultsService.Config.Batching.ThreadPoolSize", 6, true),
                        new ServiceSettingDefinition("Batching.MaxThreadPoolSize", "ResultsService", "ResultsService.Config.Batching.MaxThreadPoolSize", -1, true),
                        new ServiceSettingDefinition("Batching.MaxQueueSize", "ResultsService", "ResultsService.Config.Batching.MaxQueueSize", Integer.MAX_VALUE, true),
                        new ServiceSettingDefinition("Batching.HeterogeneousBatchPersistenceThreadPoolSize", "ResultsService", "ResultsService.Config.Batching.HeterogeneousBatchPersistenceThreadPoolSize", 50, true),
                        new ServiceSettingDefinition("Batching.HeterogeneousBatchPersistenceMaxThreadPoolSize", "ResultsService", "ResultsService.Config.Batching.HeterogeneousBatchPersistenceMaxThreadPoolSize", -1, true),
                        new ServiceSettingDefinition("Batching.HeterogeneousBatchPersistenceMaxQueueSize", "ResultsService", "ResultsService.Config.Batching.HeterogeneousBatchPersistenceMaxQueueSize", Integer.MAX_VALUE, true),
                        new ServiceSettingDefinition("Batching.SecondsWaitForWriteCompletion", "ResultsService", "ResultsService.Config.Batching.SecondsWaitForWriteCompletion", 15*60, true), //15 minutes in seconds
                        new ServiceSettingDefinition("Batching.ResultTableRetryDelay", "ResultsService", "ResultsService.Config.Batching.ResultTableRetryDelay", 2000L, true),
                        new ServiceSettingDefinition("Batching.DBBatchSize", "ResultsService", "ResultsService.Config.Batching.DBBatchSize", 250, true),

                        new ServiceSettingDefinition("InterServerComm.Request.TTL", "ResultsService", "ResultsService.Config.InterServerComm.Request.TTL", 1000 * 60 * 6L, true), // 6 minutes in milliseconds

                        // Delay used for debugging; off by default
                        new ServiceSettingDefinition("Debug.ResponseDelay", "ResultsService", "ResultsService.Config.Debug.ResponseDelay", -1L, false),

                        new ServiceSettingDefinition("Charting.MaxViableRuntime", "ResultsService", "ResultsService.Config.Charting.MaxViableRuntime", 1440, false),

                        new ServiceSettingDefinition("Charting.Animatable", "ResultsService", "ResultsService.Config.Charting.Animatable", false, true),
                        new ServiceSettingDefinition("ImportDelayStartRow", "ResultsService", "ResultsService.Config.ImportDelayStartRow", 0, true), // default 0 (off)
                        new ServiceSettingDefinition("ImportDelayMS", "ResultsService", "ResultsService.Config.ImportDelayMS", 0, true),
                        new ServiceSettingDefinition("ExternalData.DataTypeLookupTimeRange", "ResultsService", "ResultsService.Config.ExternalData.DataTypeLookupTimeRange", 60, true),
                        new ServiceSettingDefinition("InterServerComm.SocketTimeout", "ResultsService", "ResultsService.Config.InterServerComm.SocketTimeout", 180000, true),
                        new ServiceSettingDefinition("InterServerComm.ConnectionPoolEnabled", "ResultsService", "ResultsService.Config.InterServerComm.ConnectionPoolEnabled", false, true),
                        new ServiceSettingDefinition("InterServerComm.ConnectionPoolSize", "ResultsService", "ResultsService.Config.InterServerComm.ConnectionPoolSize", 2, true),
                        new ServiceSettingDefinition("Writer.CloseWriterRetryDelay", "ResultsService", "ResultsService.Config.Writer.CloseWriterRetryDelay", 2000, true),
                        new ServiceSettingDefinition("Writer.CheckMaestroForRunningTestFrequency", "ResultsService", "ResultsService.Config.Writer.CheckMaestroForRunningTestFrequency", 60 * 1000L, true),
                        new ServiceSettingDefinition("Writer.MinimumDBDiskSpace", "ResultsService", "ResultsService.Config.Writer.MinimumDBDiskSpace", 1000L, true),
                        new ServiceSettingDefinition("Writer.MinimumDBDiskSpaceWarning", "ResultsService", "ResultsService.Config.Writer.MinimumDBDiskSpaceWarning", 2000L, true),
                        new ServiceSettingDefinition("Writer.ResultCloseCheckFrequency", "ResultsService", "ResultsService.Config.Writer.ResultCloseCheckFrequency", 1L, true),
                        new ServiceSettingDefinition("Writer.ResultCloseMaxWaitTime", "ResultsService", "ResultsService.Config.Writer.ResultCloseMaxWaitTime", 4L, true),
                        new ServiceSettingDefinition("Writer.ExpiredObjectCleanupFrequency", "ResultsService", "ResultsService.Config.Writer.ExpiredObjectCleanupFrequency", 10, true),
                        new ServiceSettingDefinition("Writer.BackgroundMigrationThreadPoolSize", "ResultsService", "ResultsService.Config.Writer.BackgroundMigrationThreadPoolSize", -1, true),
                        new ServiceSettingDefinition("Writer.AllowBackgroundMigrations", "ResultsService", "ResultsService.Config.Writer.AllowBackgroundMigrations", true, true),
                        new ServiceSettingDefinition("Widget.ResultInfoCacheDuration", "ResultsService", "ResultsService.Config.Widget.ResultInfoCacheDuration", 2000L, true),
                        new ServiceSettingDefinition("Widget.ZValue", "ResultsService", "ResultsService.Config.Widget.ZValue", "", true),
                        new ServiceSettingDefinition("Widget.Percentile", "ResultsService", "ResultsService.Config.Widget.Percentile", 90, true),
                        new ServiceSettingDefinition("Widget.MaxEventColumnQuerySize", "ResultsService", "ResultsService.Config.Widget.MaxEventColumnQuerySize", 100000, true),
                        new ServiceSettingDefinition("InterServerComm.ConnectionPoolSize.Repository", "ResultsService", "ResultsService.Config.InterServerComm.ConnectionPoolSize.Repository", 2, true),
                        new ServiceSettingDefinition("InterServerComm.SocketTimeout.Repository", "ResultsService", "ResultsService.Config.InterServerComm.SocketTimeout.Repository", 180000, true),
                        new ServiceSettingDefinition("InterServerComm.RetryCount.Repository", "ResultsService", "ResultsService.Config.InterServerComm.RetryCount.Repository", 10, true),
                        new ServiceSettingDefinition("InterServerComm.RetryInterval.Repository", "ResultsService", "ResultsService.Config.InterServerComm.RetryInterval.Repository", 2000, true),
                        new ServiceSettingDefinition("InterServerComm.RetryTime.Repository", "ResultsService", "ResultsService.Config.InterServerComm.RetryTime.Repository", 420000, true),
                        new ServiceSettingDefinition("LargeQueryPool.MinPoolSize", "ResultsService", "ResultsService.Config.LargeQueryPool.MinPoolSize", 5, true),
                        new ServiceSettingDefinition("LargeQueryPool.MaxPoolSize", "ResultsService", "ResultsService.Config.LargeQueryPool.MaxPoolSize", 20, true),
                        new ServiceSettingDefinition("LargeQueryPool.PoolTimeout", "ResultsService", "ResultsService.Config.LargeQueryPool.PoolTimeout", 60, true),
                        new ServiceSettingDefinition("LargeQueryPool.QueueCapacity", "ResultsService", "ResultsService.Config.LargeQueryPool.QueueCapacity", Integer.MAX_VALUE, true),
                        new ServiceSettingDefinition("LargeQueryPool.WorkMem", "ResultsService", "ResultsService.Config.LargeQueryPool.WorkMem", 200, true),
                        new ServiceSettingDefinition("Batching.RetainDebugModeNotifications", "ResultsService", "ResultsService.Config.Batching.RetainDebugModeNotifications", false, true),
                        new ServiceSettingDefinition("Batching.UniqueURLThreshold", "ResultsService", "ResultsService.Config.Batching.UniqueURLThreshold", 10000L, true),
                        new ServiceSettingDefinition("Batching.UniqueErrorThreshold", "ResultsService", "ResultsService.Config.Batching.UniqueErrorThreshold", 10000L, true),
                        new ServiceSettingDefinition("Batching.DatabasePersistenceThreshold", "ResultsService", "ResultsService.Config.Batching.DatabasePersistenceThreshold", 60000L, true), // 60 seconds
                        new ServiceSettingDefinition("Batching.HeterogeniousBatchPersistenceRetryCount", "ResultsService", "ResultsService.Config.Batching.HeterogeniousBatchPersistenceRetryCount", 10, true),
                        new ServiceSettingDefinition("ServiceGeneralBackgroundTaskFrequency", "ResultsService", "ResultsService.Config.ServiceGeneralBackgroundTaskFrequency", 5, true),
                        new ServiceSettingDefinition("MaxMaestrosBeforeSuspendingMigrations", "ResultsService", "ResultsService.Config.MaxMaestrosBeforeSuspendingMigrations", 1, true),
                        new ServiceSettingDefinition("MaxVirtualUsersBeforeSuspendingMigrations", "ResultsService", "ResultsService.Config.MaxVirtualUsersBeforeSuspendingMigrations", 10, true),
                        new ServiceSettingDefinition("HA.enabled", "ResultsService", "ResultsService.Config.HA.enabled", false, false)});
            }

        // This line is reached when the first check found the list already built, or when the
        // inner check found that another thread had set it while this thread waited on the lock.
        // In both cases it returns the single shared instance. The first caller instead returns
        // from inside the synchronized block through the assignment expression.
        return settingList;
    }
}
