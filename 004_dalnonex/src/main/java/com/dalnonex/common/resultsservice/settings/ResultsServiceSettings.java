/*
 * Builds, on first request, the table of default settings for a results service and keeps it for
 * the life of the class. Each entry ties a short key to a fully qualified configuration key, a
 * default value and a boolean flag. getSettingDefinitions is the only entry point. It reads the
 * volatile cache field and takes the private lock only while that field is still null. It then
 * checks again and constructs the list from one array literal. Every later call returns that same
 * cached list without locking, and nothing in the class resets the field, so edits to the defaults
 * below only show up after the class is loaded again.
 */
package com.dalnonex.common.resultsservice.settings;

import com.dalnonex.common.serverlist.ServiceSettingDefinition;
import com.dalnonex.common.serverlist.ServiceSettingDefinitionList;

/**
 * The defaults below are written as primitive literals such as true, 5 and 300L, and each is boxed
 * into a Boolean, Integer or Long object when handed to the constructor. This annotation silences
 * the boxing warnings those conversions would otherwise raise on nearly every entry of the array.
 * It has no effect at run time.
 */
@SuppressWarnings("boxing")
public class ResultsServiceSettings
{
    /**
     * Stays null until the first successful build and afterwards always points at the one list
     * returned to every caller. The volatile modifier is what lets the unlocked read in
     * getSettingDefinitions see a fully constructed list rather than a half-built one. Without it,
     * a thread on the fast path could observe the reference before the writes made by the
     * constructor became visible to it.
     */
    private static volatile ServiceSettingDefinitionList settingDefinitions = null;
    /**
     * A private monitor used only by getSettingDefinitions to serialize the one-time build.
     * Because no outside code can reach it, callers that lock on the class or on the list itself
     * never contend with this initialization, and this initialization never waits on them.
     */
    private static Object lock = new Object();

    /**
     * Lazily creates and caches the definition list using double-checked locking, then returns it.
     * The throws Throwable clause lets any failure from the list or definition constructors reach
     * the caller unchanged. If construction throws, the assignment inside never runs, so the field
     * stays null and the next call simply tries the whole build again. Once a build succeeds, all
     * callers, whether first or concurrent, receive the same instance.
     */
    public static ServiceSettingDefinitionList getSettingDefinitions() throws Throwable
    {
        // Fast path: once the list exists, every call returns after this single volatile read and
        // never touches the lock. So only the first few racing calls pay for synchronization, and
        // the steady state is lock free.
        if(ResultsServiceSettings.settingDefinitions == null)
        {
            // Only threads that saw null get here, and they enter one at a time. This keeps two
            // threads from building separate lists at once and publishing different instances to
            // different callers.
            synchronized (ResultsServiceSettings.lock)
            {
                // Second check, needed because several threads can pass the first check before any
                // of them holds the lock. Example: threads A and B both read null; A locks, builds
                // and assigns the list, then releases. B then locks, finds the field set here, and
                // skips the build, so both return A's list. Without this recheck B would overwrite
                // A's list with a second copy, and callers that had already received A's list
                // would hold a different object.
                if(ResultsServiceSettings.settingDefinitions == null)
                {
                    // Builds the whole list from one array literal, with entries held in the order
                    // written. The grouping comments are only visual, and the Batching and
                    // Monitoring groups appear in more than one place. In each entry the first
                    // argument is a short key, and the third is that key prefixed with
                    // ResultsService.Config. The fourth is the default value. The fifth is true on
                    // most entries but false on BatchInsertTimeWarning, Debug.ResponseDelay,
                    // Charting.MaxViableRuntime and HA.enabled. A new setting is one more
                    // constructor call here with both keys kept in step. TimeUnit defaults are the
                    // strings MINUTES and DAYS, spelled like java.util.concurrent.TimeUnit
                    // constants.
                    ResultsServiceSettings.settingDefinitions = new ServiceSettingDefinitionList(new ServiceSettingDefinition[] {
                        new ServiceSettingDefinition( "Batching.bAsyncBatchInserts", "Concerto", "ResultsService.Config.Batching.bAsyncBatchInserts", true, true ),

                        // Indexing
                        new ServiceSettingDefinition( "Indexing.bCreateMessageIndexes", "Concerto", "ResultsService.Config.Indexing.bCreateMessageIndexes", true, true ),
                        new ServiceSettingDefinition( "Indexing.bCreateCompositionElementIndexes", "Concerto", "ResultsService.Config.Indexing.bCreateCompositionElementIndexes", true, true ),
                        new ServiceSettingDefinition( "Indexing.bCreateEventIndexes", "Concerto", "ResultsService.Config.Indexing.bCreateEventIndexes", true, true ),
                        new ServiceSettingDefinition( "Indexing.bCreateMessageIndexesAfterLoad", "Concerto", "ResultsService.Config.Indexing.bCreateMessageIndexesAfterLoad", false, true ),
                        new ServiceSettingDefinition( "Indexing.bCreateEventIndexesAfterLoad", "Concerto", "ResultsService.Config.Indexing.bCreateEventIndexesAfterLoad", false, true ),

                        // Batching
                        new ServiceSettingDefinition( "Batching.counterUpdateFrequency", "Concerto", "ResultsService.Config.Batching.counterUpdateFrequency", 1, true ),
                        new ServiceSettingDefinition( "Batching.writeAggregatesFrequency", "Concerto", "ResultsService.Config.Batching.writeAggregatesFrequency", 3, true ),
                        new ServiceSettingDefinition( "Batching.aggregateCommitBatchSize", "Concerto", "ResultsService.Config.Batching.aggregateCommitBatchSize", 100000, true ),
                        new ServiceSettingDefinition( "Batching.aggregateCacheRetentionPeriod", "Concerto", "ResultsService.Config.Batching.aggregateCacheRetentionPeriod", ( 60 * 1000L ) + 1000 /* one minute + 1 second */,
                                                      true ),
                        new ServiceSettingDefinition( "Batching.aggregateClipElementCacheRetentionPeriodTrackMultiplier", "Concerto", "ResultsService.Config.Batching.aggregateClipElementCacheRetentionPeriodTrackMultiplier", 2, true ),
                        new ServiceSettingDefinition( "Batching.ConsolidateAndForwardFrequency", "Concerto", "ResultsService.Config.Batching.ConsolidateAndForwardFrequency", 1L, true ),
                        new ServiceSettingDefinition( "Consolidator.MonitorAndRumConsolidateAndForwardFrequency", "Concerto", "ResultsService.Config.Consolidator.MonitorAndRumConsolidateAndForwardFrequency", 3L, true ),
                        new ServiceSettingDefinition( "Batching.TimeAggregatePersistThreadCount", "Concerto", "ResultsService.Config.Batching.TimeAggregatePersistThreadCount", 5, true ),
                        new ServiceSettingDefinition( "Batching.TimeAggregateByMinutePersistThreadCount", "Concerto", "ResultsService.Config.Batching.TimeAggregateByMinutePersistThreadCount", 5, true ),
                        new ServiceSettingDefinition( "Batching.ClipElementAggregatePersistThreadCount", "Concerto", "ResultsService.Config.Batching.ClipElementAggregatePersistThreadCount", 25, true ),
                        new ServiceSettingDefinition( "Batching.DestinationAggregatePersistThreadCount", "Concerto", "ResultsService.Config.Batching.DestinationAggregatePersistThreadCount", 5, true ),
                        new ServiceSettingDefinition( "Batching.CompElementAggregatePersistThreadCount", "Concerto", "ResultsService.Config.Batching.CompElementAggregatePersistThreadCount", 25, true ),
                        new ServiceSettingDefinition( "Batching.CompElementAggregateByMinutePersistThreadCount", "Concerto", "ResultsService.Config.Batching.CompElementAggregateByMinutePersistThreadCount", 5, true ),

                        new ServiceSettingDefinition( "Batching.CompElementTimeAggregatePersistThreadCount", "Concerto", "ResultsService.Config.Batching.CompElementTimeAggregatePersistThreadCount", 1, true ),
                        new ServiceSettingDefinition( "Batching.PropertyValueTimeAggregatePersistThreadCount", "Concerto", "ResultsService.Config.Batching.PropertyValueTimeAggregatePersistThreadCount", 2, true ),
                        new ServiceSettingDefinition( "Batching.PropertyValueClipElementAggregatePersistThreadCount", "Concerto", "ResultsService.Config.Batching.PropertyValueClipElementAggregatePersistThreadCount",
                                                      2, true ),
                        new ServiceSettingDefinition( "Batching.PropertyValueCompElementAggregatePersistThreadCount", "Concerto", "ResultsService.Config.Batching.PropertyValueCompElementAggregatePersistThreadCount", 2, true ),

                        new ServiceSettingDefinition( "Batching.mPulse.SessionAggregatePersistThreadCount", "Concerto", "ResultsService.Config.Batching.mPulse.SessionAggregatePersistThreadCount", 1, true ),
                        new ServiceSettingDefinition( "Batching.mPulse.SummaryAggregatePersistThreadCount", "Concerto", "ResultsService.Config.Batching.mPulse.SummaryAggregatePersistThreadCount", 1, true ),

                        new ServiceSettingDefinition( "Batching.aggregateManagerTTIMinutes", "Concerto", "ResultsService.Config.Batching.aggregateManagerTTIMinutes", 15, true ),
                        new ServiceSettingDefinition( "Batching.KeyTranslationAbandonRowCheckFrequency", "Concerto", "ResultsService.Config.Batching.KeyTranslationAbandonRowCheckFrequency", 300L, true ),

                        new ServiceSettingDefinition( "Batching.mPulse.RumRegionAggregateCacheRetentionPeriod", "Concerto", "ResultsService.Config.Batching.mPulse.RumRegionAggregateCacheRetentionPeriod", 6L, true ),
                        new ServiceSettingDefinition( "Batching.mPulse.RumSummaryAggregateCacheRetentionPeriod", "Concerto", "ResultsService.Config.Batching.mPulse.RumSummaryAggregateCacheRetentionPeriod", 1L, true ),
                        new ServiceSettingDefinition( "Batching.mPulse.RumSessionAggregateCacheRetentionPeriod", "Concerto", "ResultsService.Config.Batching.mPulse.RumSessionAggregateCacheRetentionPeriod", 1L, true ),
                        new ServiceSettingDefinition( "Batching.mPulse.writeAggregatesFrequency", "Concerto", "ResultsService.Config.Batching.mPulse.writeAggregatesFrequency", 1L, true ),
                        new ServiceSettingDefinition( "Batching.mPulse.writeGlobeAggregatesFrequency", "Concerto", "ResultsService.Config.Batching.mPulse.writeGlobeAggregatesFrequency", 1L, true ),
                        new ServiceSettingDefinition( "Batching.mPulse.ExpiredAggregateWriterPeriod", "Concerto", "ResultsService.Config.Batching.mPulse.ExpiredAggregateWriterPeriod", 80L, true ),
                        new ServiceSettingDefinition( "Batching.mPulse.TemplateRefreshFrequency", "Concerto", "ResultsService.Config.Batching.mPulse.TemplateRefreshFrequency", 15L, true ),
                        new ServiceSettingDefinition( "Batching.mPulse.DBBatchSize", "Concerto", "ResultsService.Config.Batching.mPulse.DBBatchSize", 250, true ),
                        new ServiceSettingDefinition( "Batching.mPulse.aggregateCommitBatchSize", "Concerto", "ResultsService.Config.Batching.mPulse.aggregateCommitBatchSize", 500, true ),
                        new ServiceSettingDefinition( "Batching.mPulse.TransactionID.BlockSize", "Concerto", "ResultsService.Config.Batching.mPulse.TransactionID.BlockSize", 100L, true ),
                        new ServiceSettingDefinition( "Batching.mPulse.RollupAPIKey", "Concerto", "ResultsService.Config.Batching.mPulse.RollupAPIKey", "", true ),

                        // DataObject
                        new ServiceSettingDefinition( "DataObject.CommandCacheRetentionPeriod", "Concerto", "ResultsService.Config.DataObject.CommandCacheRetentionPeriod", 6L, true ),

                        new ServiceSettingDefinition( "Batching.mPulse.AggregationPeriod", "Concerto", "ResultsService.Config.Batching.mPulse.AggregationPeriod", 1L, true ),

                        // Monitoring
                        new ServiceSettingDefinition( "Monitor.writeAggregatesFrequency", "Concerto", "ResultsService.Config.Monitor.writeAggregatesFrequency", 5L, true ),

                        //Export
                        new ServiceSettingDefinition( "Export.Result.ChunkSize.Small", "Concerto", "ResultsService.Config.Export.Result.ChunkSize.Small", 200, true ),
                        new ServiceSettingDefinition( "Export.Result.ChunkSize.Medium", "Concerto", "ResultsService.Config.Export.Result.ChunkSize.Medium", 100, true ),
                        new ServiceSettingDefinition( "Export.Result.ChunkSize.Large", "Concerto", "ResultsService.Config.Export.Result.ChunkSize.Large", 50, true ),
                        new ServiceSettingDefinition( "Export.Result.ChunkSize.Excel", "Concerto", "ResultsService.Config.Export.Result.ChunkSize.Excel", 200000, true ),
                        new ServiceSettingDefinition( "Export.Monitor.ChunkSize", "Concerto", "ResultsService.Config.Export.Monitor.ChunkSize", 200, true ),

                        // Monitoring
                        new ServiceSettingDefinition( "Monitor.MonitorAggregateTimeRange", "Concerto", "ResultsService.Config.Monitor.MonitorAggregateTimeRange", 5L, true ),
                        new ServiceSettingDefinition( "Monitor.purgeFrequency", "Concerto", "ResultsService.Config.Monitor.purgeFrequency", 300L, true ),
                        new ServiceSettingDefinition( "Monitor.MonitorDetailRetentionPeriod", "Concerto", "ResultsService.Config.Monitor.MonitorDetailRetentionPeriod", -1L, true ),
                        new ServiceSettingDefinition( "Monitor.MonitorServerGroupAggregateRetentionPeriod", "Concerto", "ResultsService.Config.Monitor.MonitorServerGroupAggregateRetentionPeriod", -1L, true ),
                        new ServiceSettingDefinition( "Monitor.MonitorFactKeyReserveRange", "Concerto", "ResultsService.Config.Monitor.MonitorFactKeyReserveRange", 1000, true ),
                        new ServiceSettingDefinition( "Monitor.MonitorAggregateKeyReserveRange", "Concerto", "ResultsService.Config.Monitor.MonitorAggregateKeyReserveRange", 300, true ),
                        new ServiceSettingDefinition( "Monitor.MonitorQueueThreadPoolSize", "Concerto", "ResultsService.Config.Monitor.MonitorQueueThreadPoolSize", 2, true ),

                        // Server Type
                        new ServiceSettingDefinition( "ServerType.Reader", "Concerto", "ResultsService.Config.ServerType.Reader", true, true ),
                        new ServiceSettingDefinition( "ServerType.Writer", "Concerto", "ResultsService.Config.ServerType.Writer", true, true ),
                        new ServiceSettingDefinition( "ServerType.Consolidator", "Concerto", "ResultsService.Config.ServerType.Consolidator", true, true ),

                        // Charting
                        new ServiceSettingDefinition( "Charting.SecondToMinuteAggregationThreshold", "Concerto", "ResultsService.Config.Charting.SecondToMinuteAggregationThreshold", 60 * 10 + 1L,
                                                      true ),
                        new ServiceSettingDefinition( "Charting.MinuteToHourAggregationThreshold", "Concerto", "ResultsService.Config.Charting.MinuteToHourAggregationThreshold", 60 * 24 + 1L, true ),

                        // Deadlock settings
                        new ServiceSettingDefinition( "Deadlock.MaximumRetries", "Concerto", "ResultsService.Config.Deadlock.MaximumRetries", 5, true ),

                        // Misc
                        new ServiceSettingDefinition( "BatchInsertTimeWarning", "Concerto", "ResultsService.Config.BatchInsertTimeWarning", 60 * 1000, false ),
                        new ServiceSettingDefinition( "Batching.ThreadPoolSize", "Concerto", "ResultsService.Config.Batching.ThreadPoolSize", 6, true ),
                        new ServiceSettingDefinition( "Batching.HeterogeneousBatchPersistenceThreadPoolSize", "Concerto", "ResultsService.Config.Batching.HeterogeneousBatchPersistenceThreadPoolSize",
                                                      50, true ),
                        new ServiceSettingDefinition( "Batching.SecondsWaitForWriteCompletion", "Concerto", "ResultsService.Config.Batching.SecondsWaitForWriteCompletion", 60 * 15, true ),
                        new ServiceSettingDefinition( "Batching.ResultTableRetryDelay", "Concerto", "ResultsService.Config.Batching.ResultTableRetryDelay", 2000L, true ),
                        new ServiceSettingDefinition( "Batching.DBBatchSize", "Concerto", "ResultsService.Config.Batching.DBBatchSize", 250, true ),
                        new ServiceSettingDefinition( "InterServerComm.Request.TTL", "Concerto", "ResultsService.Config.InterServerComm.Request.TTL", 100 * 60 * 60L, true ),
                        new ServiceSettingDefinition( "Debug.ResponseDelay", "Concerto", "ResultsService.Config.Debug.ResponseDelay", -1L, false ),
                        new ServiceSettingDefinition( "Charting.MaxViableRuntime", "Concerto", "ResultsService.Config.Charting.MaxViableRuntime", 60 * 24, false ),
                        new ServiceSettingDefinition( "Charting.Animatable", "Concerto", "ResultsService.Config.Charting.Animatable", false, true ),
                        new ServiceSettingDefinition( "ImportDelayStartRow", "Concerto", "ResultsService.Config.ImportDelayStartRow", 0, true ),
                        new ServiceSettingDefinition( "ImportDelayMS", "Concerto", "ResultsService.Config.ImportDelayMS", 0, true ),

                        new ServiceSettingDefinition( "ExternalData.DataTypeLookupTimeRange", "Concerto", "ResultsService.Config.ExternalData.DataTypeLookupTimeRange", 60, true ),

                        // Inter-Server Communication
                        new ServiceSettingDefinition( "InterServerComm.SocketTimeout", "Concerto", "ResultsService.Config.InterServerComm.SocketTimeout", 1000 * 60 * 3 /*3 minutes*/, true ),
                        new ServiceSettingDefinition( "InterServerComm.ConnectionPoolEnabled", "Concerto", "ResultsService.Config.InterServerComm.ConnectionPoolEnabled", false, true ),
                        new ServiceSettingDefinition( "InterServerComm.ConnectionPoolSize", "Concerto", "ResultsService.Config.InterServerComm.ConnectionPoolSize", 2, true ),

                        // Writer
                        new ServiceSettingDefinition( "Writer.CloseWriterRetryDelay", "Concerto", "ResultsService.Config.Writer.CloseWriterRetryDelay", 2000, true ),
                        new ServiceSettingDefinition( "Writer.CheckMaestroForRunningTestFrequency", "Concerto", "ResultsService.Config.Writer.CheckMaestroForRunningTestFrequency", 60000L, true ),
                        new ServiceSettingDefinition( "Writer.MinimumDBDiskSpace", "Concerto", "ResultsService.Config.Writer.MinimumDBDiskSpace", 1000L, true ),
                        new ServiceSettingDefinition( "Writer.MinimumDBDiskSpaceWarning", "Concerto", "ResultsService.Config.Writer.MinimumDBDiskSpaceWarning", 2000L, true ),
                        new ServiceSettingDefinition( "Writer.ResultCloseCheckFrequency", "Concerto", "ResultsService.Config.Writer.ResultCloseCheckFrequency", 1L, true ),
                        new ServiceSettingDefinition( "Writer.ResultCloseMaxWaitTime", "Concerto", "ResultsService.Config.Writer.ResultCloseMaxWaitTime", 4L, true ),
                        new ServiceSettingDefinition( "Writer.ExpiredObjectCleanupFrequency", "Concerto", "ResultsService.Config.Writer.ExpiredObjectCleanupFrequency", 10, true ),
                        new ServiceSettingDefinition( "Writer.BackgroundMigrationThreadPoolSize", "Concerto", "ResultsService.Config.Writer.BackgroundMigrationThreadPoolSize", 1, true ),
                        new ServiceSettingDefinition( "Writer.AllowBackgroundMigrations", "Concerto", "ResultsService.Config.Writer.AllowBackgroundMigrations", true, true ),
                        new ServiceSettingDefinition( "Writer.PauseLowPriorityBackgroundMigrations", "Concerto", "ResultsService.Config.Writer.PauseLowPriorityBackgroundMigrations", false, true ),
                        new ServiceSettingDefinition( "Writer.Compaction.Results.WaitPeriod", "Concerto", "ResultsService.Config.Writer.Compaction.Results.WaitPeriod", 7, true ),
                        new ServiceSettingDefinition( "Writer.AllowCompaction", "Concerto", "ResultsService.Config.Writer.AllowCompaction", true, true ),

                        // Writer - RUM
                        new ServiceSettingDefinition( "Writer.RUM.Compaction.Enabled", "Concerto", "ResultsService.Config.Writer.RUM.Compaction.Enabled", true, true ),
                        new ServiceSettingDefinition( "Writer.RUM.Compaction.MinAge", "Concerto", "ResultsService.Config.Writer.RUM.Compaction.MinAge", 2880, true ),
                        new ServiceSettingDefinition( "Writer.RUM.Compaction.Delay", "Concerto", "ResultsService.Config.Writer.RUM.Compaction.Delay", 0, true ),
                        new ServiceSettingDefinition( "Writer.RUM.BackgroundMigrations.Delay", "Concerto", "ResultsService.Config.Writer.RUM.BackgroundMigrations.Delay", 0, true ),

                        new ServiceSettingDefinition( "Writer.RUM.L2Aggregation.Enabled", "Concerto", "ResultsService.Config.Writer.RUM.L2Aggregation.Enabled", true, true ),
                        new ServiceSettingDefinition( "Writer.RUM.L2Aggregation.TimeUnit", "Concerto", "ResultsService.Config.Writer.RUM.L2Aggregation.TimeUnit", "MINUTES", true ),
                        new ServiceSettingDefinition( "Writer.RUM.L2Aggregation.Resolution", "Concerto", "ResultsService.Config.Writer.RUM.L2Aggregation.Resolution", 30, true ),
                        new ServiceSettingDefinition( "Writer.RUM.L2Aggregation.Session.Eligibility.Delay", "Concerto", "ResultsService.Config.Writer.RUM.L2Aggregation.Session.Eligibility.Delay", 60,
                                                      true ),

                        new ServiceSettingDefinition( "Writer.RUM.L3Aggregation.Enabled", "Concerto", "ResultsService.Config.Writer.RUM.L3Aggregation.Enabled", true, true ),
                        new ServiceSettingDefinition( "Writer.RUM.L3Aggregation.TimeUnit", "Concerto", "ResultsService.Config.Writer.RUM.L3Aggregation.TimeUnit", "DAYS", true ),
                        new ServiceSettingDefinition( "Writer.RUM.L3Aggregation.Resolution", "Concerto", "ResultsService.Config.Writer.RUM.L3Aggregation.Resolution", 1, true ),

                        new ServiceSettingDefinition( "Writer.RUM.L2Aggregation.Throttling.Delay", "Concerto", "ResultsService.Config.Writer.RUM.L2Aggregation.Throttling.Delay", 5, true ),
                        new ServiceSettingDefinition( "Writer.RUM.L3Aggregation.Throttling.Delay", "Concerto", "ResultsService.Config.Writer.RUM.L3Aggregation.Throttling.Delay", 70, true ),

                        new ServiceSettingDefinition( "Writer.RUM.AutoRefreshAggregates", "Concerto", "ResultsService.Config.Writer.RUM.AutoRefreshAggregates", true, true ),
                        new ServiceSettingDefinition( "Writer.RUM.RegionSendUnreadDataPeriod", "Concerto", "ResultsService.Config.Writer.RUM.RegionSendUnreadDataPeriod", 120, true ),

                        new ServiceSettingDefinition( "Writer.RUM.Throttler.Enabled", "Concerto", "ResultsService.Config.Writer.RUM.Throttler.Enabled", true, true ),
                        new ServiceSettingDefinition( "Writer.RUM.DeletedCustomVariableReEnableThreshold", "Concerto", "ResultsService.Config.Writer.RUM.DeletedCustomVariableReEnableThreshold", 45, true ),

                        // Widget
                        new ServiceSettingDefinition( "Widget.ResultInfoCacheDuration", "Concerto", "ResultsService.Config.Widget.ResultInfoCacheDuration", 2000L, true ),
                        new ServiceSettingDefinition( "Widget.ZValue", "Concerto", "ResultsService.Config.Widget.ZValue", "", true ),
                        new ServiceSettingDefinition( "Widget.Percentile", "Concerto", "ResultsService.Config.Widget.Percentile", 90, true ),
                        new ServiceSettingDefinition( "Widget.MaxEventColumnQuerySize", "Concerto", "ResultsService.Config.Widget.MaxEventColumnQuerySize", 100000, true ),

                        // Inter-Server Communication - Repository
                        new ServiceSettingDefinition( "InterServerComm.ConnectionPoolSize.Repository", "Concerto", "ResultsService.Config.InterServerComm.ConnectionPoolSize.Repository", 2, true ),
                        new ServiceSettingDefinition( "InterServerComm.SocketTimeout.Repository", "Concerto", "ResultsService.Config.InterServerComm.SocketTimeout.Repository", 1000 * 60 * 3 /*3 minutes*/,
                                                      true ),
                        new ServiceSettingDefinition( "InterServerComm.RetryCount.Repository", "Concerto", "ResultsService.Config.InterServerComm.RetryCount.Repository", 10, true ),
                        new ServiceSettingDefinition( "InterServerComm.RetryInterval.Repository", "Concerto", "ResultsService.Config.InterServerComm.RetryInterval.Repository", 2000, true ),
                        new ServiceSettingDefinition( "InterServerComm.RetryTime.Repository", "Concerto", "ResultsService.Config.InterServerComm.RetryTime.Repository", 1000 * 60 * 7 /*7 minutes*/, true ),

                        // Reader
                        new ServiceSettingDefinition( "Reader.CachedQueryFetchFrequency", "Concerto", "ResultsService.Config.Reader.CachedQueryFetchFrequency", 3, true ),

                        // LargeQueryPool
                        new ServiceSettingDefinition( "LargeQueryPool.WorkMem", "Concerto", "ResultsService.Config.LargeQueryPool.WorkMem", 200, true ),
                        new ServiceSettingDefinition( "LargeQueryPool.MemoryToThreadRatio", "Concerto", "ResultsService.Config.LargeQueryPool.MemoryToThreadRatio", "12.5", true ),

                        // Batching
                        new ServiceSettingDefinition( "Batching.RetainDebugModeNotifications", "Concerto", "ResultsService.Config.Batching.RetainDebugModeNotifications", false, true ),
                        new ServiceSettingDefinition( "Batching.UniqueURLThreshold", "Concerto", "ResultsService.Config.Batching.UniqueURLThreshold", 10000L, true ),
                        new ServiceSettingDefinition( "Batching.UniqueErrorThreshold", "Concerto", "ResultsService.Config.Batching.UniqueErrorThreshold", 10000L, true ),
                        new ServiceSettingDefinition( "Batching.DatabasePersistenceThreshold", "Concerto", "ResultsService.Config.Batching.DatabasePersistenceThreshold", 1000 * 60L /** 1 minute */, true ),
                        new ServiceSettingDefinition( "Batching.HeterogeniousBatchPersistenceRetryCount", "Concerto", "ResultsService.Config.Batching.HeterogeniousBatchPersistenceRetryCount", 10, true ),

                        // Other Stuff
                        new ServiceSettingDefinition( "ServiceGeneralBackgroundTaskFrequency", "Concerto", "ResultsService.Config.ServiceGeneralBackgroundTaskFrequency", 5, true ),

                        // External Migration control settings
                        new ServiceSettingDefinition( "MaxMaestrosBeforeSuspendingMigrations", "Concerto", "ResultsService.Config.MaxMaestrosBeforeSuspendingMigrations", 1, true ),
                        new ServiceSettingDefinition( "MaxVirtualUsersBeforeSuspendingMigrations", "Concerto", "ResultsService.Config.MaxVirtualUsersBeforeSuspendingMigrations", 10, true ),

                        // Consolidator
                        new ServiceSettingDefinition( "Consolidator.Batching.AdaptiveBatchingMaxSummaryRowsPerBatch", "Concerto",
                                                      "ResultsService.Config.Consolidator.Batching.AdaptiveBatchingMaxSummaryRowsPerBatch", 500, true ),
                        new ServiceSettingDefinition( "Consolidator.Batching.ConsolidatedBatchingMaxAggregateRowsPerBatch", "Concerto",
                                                      "ResultsService.Config.Consolidator.Batching.ConsolidatedBatchingMaxAggregateRowsPerBatch", 200, true ),
                        new ServiceSettingDefinition( "Consolidator.Batching.ConsolidatedBatchingMaxOutboundThreads", "Concerto",
                                                      "ResultsService.Config.Consolidator.Batching.ConsolidatedBatchingMaxOutboundThreads", 40, true ),

                        // Email
                        new ServiceSettingDefinition( "Email.ThreadPoolSize", "Concerto", "ResultsService.Config.Email.ThreadPoolSize", 20, true ),
                        new ServiceSettingDefinition( "Email.RenderedImageCheckFrequency", "Concerto", "ResultsService.Config.Email.RenderedImageCheckFrequency", 4, true ),
                        new ServiceSettingDefinition( "Email.RenderedImagePollMaxTries", "Concerto", "ResultsService.Config.Email.RenderedImagePollMaxTries", 15, true ),

                        // Sharding
                        new ServiceSettingDefinition( "Shard.Validation.FirstOffset", "Concerto", "ResultsService.Config.Shard.Validation.FirstOffset", 1, true ),
                        new ServiceSettingDefinition( "Shard.Validation.SecondOffset", "Concerto", "ResultsService.Config.Shard.Validation.SecondOffset", 30, true ),
                        new ServiceSettingDefinition( "Shard.Validation.DimensionTableCount", "Concerto", "ResultsService.Config.Shard.Validation.DimensionTableCount", 10, true ),
                        new ServiceSettingDefinition( "Shard.Validation.FactTableCount", "Concerto", "ResultsService.Config.Shard.Validation.FactTableCount", 10, true ),

                        new ServiceSettingDefinition( "Shard.Compaction.Timeout", "Concerto", "ResultsService.Config.Shard.Compaction.Timeout", 300, true ),
                        new ServiceSettingDefinition( "Shard.Compaction.ThreadCount", "Concerto", "ResultsService.Config.Shard.Compaction.ThreadCount", 16, true ),

                        new ServiceSettingDefinition( "Shard.Backfill.ThreadCount", "Concerto", "ResultsService.Config.Shard.Backfill.ThreadCount", 10, true ),

                        new ServiceSettingDefinition( "Shard.FutureSplit.TenantSizeThreadCount", "Concerto", "ResultsService.Config.Shard.FutureSplit.TenantSizeThreadCount", 10, true ),

                        // High Availability
                        new ServiceSettingDefinition( "HA.enabled", "Concerto", "ResultsService.Config.HA.enabled", false, false )
                    });
                }
            }
        }
        // Returns the cached list, the same instance on every call once it is built. Each default
        // keeps the Java type of its literal: 1 boxes to an Integer but 1L to a Long.
        // LargeQueryPool.MemoryToThreadRatio holds the String "12.5" rather than a number, so a
        // reader must expect the type written there. Worked values: (60 * 1000L) + 1000 is 61000;
        // 60 * 10 + 1L is 601; 60 * 24 + 1L is 1441. 100 * 60 * 60L is 360000; 1000 * 60 * 3 is
        // 180000; 1000 * 60 * 7 is 420000; and 60 * 15 is 900.
        return ResultsServiceSettings.settingDefinitions;
    }

}
