/*
 * Supplies the English text for the Results Service, its client and its monitor client as a Java
 * resource bundle. One static table pairs string keys with values, and getContents hands that
 * table to ListResourceBundle, which turns it into a key lookup the first time a string is
 * requested. Most values describe a configuration setting, under keys such as
 * ResultsService.Config.<group>.<name>, ResultsServiceClient.Config... or
 * ResultsServiceMonitorClient.Config.... A smaller set holds service-version check messages, and
 * the final group holds error messages. Values containing {0} or {1} are patterns whose numbered
 * places are filled with arguments when the message is built.
 */
package com.dalnonex.common.localization;

import java.util.ListResourceBundle;

/**
 * Lookups go through the standard ResourceBundle machinery. A caller asks for a key with
 * getString, and the base class finds it in the table below. A key missing here and in any parent
 * bundle raises MissingResourceException. This class is the base bundle of its family, so a
 * locale-specific variant would be a class named like this one plus a locale suffix that supplies
 * its own table, and any keys it leaves out fall back to this one.
 */
public class ResultsService extends ListResourceBundle {

    /**
     * Each row of the returned array must hold exactly two elements: the String key first and the
     * value second. ListResourceBundle reads the rows in order into a map, so when a key appears
     * in two rows, the later value is the one every lookup returns. The method is widened from
     * protected to public, which lets code outside the bundle hierarchy read the raw rows
     * directly.
     */
    @Override
    public Object[][] getContents() {
        // Returns the shared static array itself rather than a copy, so every call and every
        // instance of this bundle see the same rows.
        return messageTable;
    }

    /**
     * The key text is the contract with the code that looks it up: renaming a key here without
     * renaming it at the lookup site makes getString throw for that key. Every value is a String,
     * so getString can return any entry without a cast failure. A value split over several
     * literals joined with + is still one entry, built once when the class initializes. When
     * filled through java.text.MessageFormat, the pattern "Result from {0}" with the argument
     * "Load Test" becomes "Result from Load Test", and "ResultsService Version mismatch: \"{0}\",
     * expected: \"{1}\"." takes two arguments in that order.
     */
    private static final Object[][] messageTable = {
        {"ResultsService.ResultNameBase","Result from {0}"},
            {"ResultsService.Config.Batching.bAsyncBatchInserts",
                "Enter true to have the Results Service perform async batch inserts (ie. a memory based queue and a thread pool).  Default - synchronous."},

            {"ResultsService.Config.MemoryTable.UseMemoryTable",
                "Enter true to use a memory table for the Fact tables.  At completion of the test it will be automatically persisted to disk."},
            {"ResultsService.Config.MemoryTable.Tablespace",
                "Enter the name of the table space to use for in-memory tables.  At completion of the test the table space will be automatically changed to the default one."},

            {"ResultsService.Config.Indexing.bCreateMessageIndexes","Enter false to turn off indexes in the result fact table."},
            {"ResultsService.Config.Indexing.bCreateCompositionElementIndexes","Enter false to turn off indexes in the composition element fact table."},
            {"ResultsService.Config.Indexing.bCreateEventIndexes","Enter false to turn off indexes in the event fact table."},
            {"ResultsService.Config.Indexing.bCreateMessageIndexesAfterLoad","Enter true to create indexes in the message fact table after the load is complete.  Only valid if 'Indexing.bCreateIndexes' is false."},
            {"ResultsService.Config.Indexing.bCreateEventIndexesAfterLoad","Enter true to create indexes in the event fact table after the load is complete.  Only valid if 'Indexing.bCreateEventIndexes' is false."},

            {"ResultsService.Config.Batching.counterUpdateFrequency","The number of seconds between updates of high level counters such as virtual user count or number of messages. "+
                " Short times  can lead to contention especially with multiple Result Services."},
            {"ResultsService.Config.Batching.ConsolidateAndForwardFrequency","The frequency in seconds that an RS Consolidator forwards results data to an RS writer."},
            {"ResultsService.Config.Consolidator.MonitorAndRumConsolidateAndForwardFrequency","The frequency in seconds that an RS Consolidator forwards monitor and rum data to an RS writer."},
            {"ResultsService.Config.Batching.writeAggregatesFrequency","The frequency, in seconds, of how often to write aggregates to disk.  Lower number results in more incomplete data being written. High number increases latency to UI."},
            {"ResultsService.Config.Batching.aggregateCommitBatchSize","The number of aggregate rows to insert or update before performing a committ."},
            {"ResultsService.Config.Batching.aggregateCacheRetentionPeriod","The length of time that aggregate entries will be held in the cache."},
            {"ResultsService.Config.Batching.aggregateClipElementCacheRetentionPeriodTrackMultiplier","A multiplier against the average track duration to determine the lenght of time to hold a clip element aggregate before it can be purged from the cache. Specify -1 to not purge anything from the cache."},
            {"ResultsService.Config.Batching.TimeAggregatePersistThreadCount", "The number of persist threads for the TimeAggregate table."},
            {"ResultsService.Config.Batching.TimeAggregateByMinutePersistThreadCount", "The number of persist threads for the TimeAggregateByMinute table."},
            {"ResultsService.Config.Batching.ClipElementAggregatePersistThreadCount", "The number of persist threads for the ClipElementAggregate table."},
            {"ResultsService.Config.Batching.CompElementAggregatePersistThreadCount", "The number of persist threads for the CompositionElementAggregate table."},
            {"ResultsService.Config.Batching.CompElementAggregateByMinutePersistThreadCount", "The number of persist threads for the CompositionElementAggregateByMinute table."},
            {"ResultsService.Config.Batching.CompElementTimeAggregatePersistThreadCount", "The number of persist threads for the CompositionElementTimeAggregate table."},
            {"ResultsService.Config.Batching.PropertyValueTimeAggregatePersistThreadCount", "The number of persist threads for the PropertyValueTimeAggregate table."},
            {"ResultsService.Config.Batching.PropertyValueClipElementAggregatePersistThreadCount", "The number of persist threads for the PropertyValueClipElementAggregate table."},
            {"ResultsService.Config.Batching.PropertyValueCompElementAggregatePersistThreadCount", "The number of persist threads for the PropertyValueCompositionElementAggregate table."},
            {"ResultsService.Config.Batching.mPulse.SessionAggregatePersistThreadCount", "The number of persist threads for the Rum Sessions table."},
            {"ResultsService.Config.Batching.mPulse.SummaryAggregatePersistThreadCount", "The number of persist threads for the Rum Summary table."},
            {"ResultsService.Config.Batching.mPulse.BeaconsByMinuteAggregatePersistThreadCount", "The number of persist threads for the Rum Beacons by Minute table."},
            {"ResultsService.Config.Batching.KeyTranslationAbandonRowCheckFrequency","The frequency in seconds, that the key translator should check all abandon aggregate rows to see if the dimension value was processed."},
            {"ResultsService.Config.Batching.mPulse.RumRegionAggregateCacheRetentionPeriod","The number of seconds to retain Rum region data in memory before discarding."},
            {"ResultsService.Config.Batching.mPulse.RumAggregateCacheRetentionPeriod","The length of time that rum aggregate entries will be held in the cache. Specified in minutes."},
            {"ResultsService.Config.Batching.mPulse.RumSessionAggregateCacheRetentionPeriod","The length of time that rum session aggregate entries will be held in the cache. Specified in minutes."},
            {"ResultsService.Config.Batching.mPulse.RumByMinuteCacheRetentionPeriod","The number of minutes to retain Rum by minute data in memory before discarding."},
            {"ResultsService.Config.Batching.mPulse.writeAggregatesFrequency","The frequency of persisting Rum aggregates to the database.  Specified in seconds."},
            {"ResultsService.Config.Batching.mPulse.writeGlobeAggregatesFrequency","The frequency of persisting Rum globe aggregates to the database.  Specified in seconds."},
            {"ResultsService.Config.Batching.mPulse.ExpiredAggregateWriterPeriod","The period of time that determines that a Rum aggregate writer is not being used and can be removed.  Specified in minutes."},
            {"ResultsService.Config.Batching.mPulse.AggregationPeriod","The period of time at which resolution we aggregate daily beacons.  Specified in minutes.  30 minutes allows us to support"+
                " all timezones except Nepal.  15 minutes allows us to support Nepal as well.  Needs to match value on Collector."},
            {"ResultsService.Config.Batching.mPulse.TemplateRefreshFrequency","The frequency to refresh the template kept in memory.  Specified in minutes."},
            {"ResultsService.Config.Batching.mPulse.aggregateCommitBatchSize","The number of aggregate rows to insert or update before performing a committ."},
            {"ResultsService.Config.Batching.mPulse.DBBatchSize", "Number of rows of data to send to the dbms at a time."},
            {"ResultsService.Config.Batching.mPulse.TransactionID.BlockSize",
                "The amount by which the \"transaction ID\" counter should be incremented when a new block of ID's is obtained."},

            {"ResultsService.Config.Monitor.writeAggregatesFrequency","The frequency, in seconds, of how often to write monitor aggregates to disk.  Lower number results in more incomplete data being written. High number increases latency to UI."},
            {"ResultsService.Config.Export.Result.ChunkSize.Small","The number of objects that will be included in a chunk of 'small' objects.  This setting should only be changed if you are tuning the performance of result exports."},
            {"ResultsService.Config.Export.Result.ChunkSize.Medium","The number of objects that will be included in a chunk of 'medium' objects.  This setting should only be changed if you are tuning the performance of result exports."},
            {"ResultsService.Config.Export.Result.ChunkSize.Large","The number of objects that will be included in a chunk of 'large' objects.  This setting should only be changed if you are tuning the performance of result exports."},
            {"ResultsService.Config.Export.Result.ChunkSize.Excel","The number of objects that will be included in a chunk being exported for spreadsheet format.  This setting should only be changed if you are tuning the performance of result exports."},
            {"ResultsService.Config.Export.Monitor.ChunkSize","The number of objects that will be included in a chunk of monitor data.  This setting should only be changed if you are tuning the performance of monitor exports."},
            {"ResultsService.Config.Monitor.MonitorAggregateTimeRange","The time range, in seconds, to group monitor aggregate data by.  The monitor specification value overrides this value. "},
            {"ResultsService.Config.Monitor.purgeFrequency","The frequency, in seconds, of how often to purge monitor detail data."},
            {"ResultsService.Config.Monitor.MonitorDetailRetentionPeriod","The number of minutes of past monitor detail data to retain.  -1 signifies to retain all monitor data.  The monitor specification overrides this value."},
            {"ResultsService.Config.Monitor.MonitorServerGroupAggregateRetentionPeriod","The number of minutes of past monitor server group aggregate data to retain.  -1 signifies to retain all monitor data.  The monitor specification overrides this value."},
            {"ResultsService.Config.Monitor.MonitorFactKeyReserveRange","The number of key values to reserve at one time for the fact table."},
            {"ResultsService.Config.Monitor.MonitorAggregateKeyReserveRange","The number of key values to reserve at one time for the aggregate table."},

            {"ResultsService.Config.Monitor.MonitorQueueThreadPoolSize","The number of threads to put in the pool which write the monitor details to the database"},
            {"ResultsService.Config.Monitor.MonitorQueueMaxThreadPoolSize","The max number of threads to put in the pool which write the monitor details to the database  "+
                "If set to -1, it defaults to Monitor.MonitorQueueThreadPoolSize."},

            {"ResultsService.Config.ServerType.Reader","Set to true to indicate that this Results Service has direct access to read from the results database "},
            {"ResultsService.Config.ServerType.Writer","Set to true to indicate that this Results Service has direct access to write to the results database "},
            {"ResultsService.Config.ServerType.Consolidator","Set to true to indicate that this Results Service receives data from clients and passes onto a Writer "},

            {"ResultsService.Config.Charting.SecondToMinuteAggregationThreshold","The number of seconds at which a chart should change from aggregating at a second level to a minute level"},
            {"ResultsService.Config.Charting.MinuteToHourAggregationThreshold","The number of minutes at which a chart should change from aggregating at a minute level to an hour level."},
            {"ResultsService.Config.Charting.Animatable", "False to override dashboard setting to turn off chart animiations."},

            {"ResultsService.Config.Deadlock.MaximumRetries", "The maximum number of times to retry an operation that fails due to transaction deadlock."},

            {"ResultsService.Config.BatchInsertTimeWarning","A time period for when we should write a warning out that a batch insert took a long time. Specified in milliseconds."},
            {"ResultsService.Config.Batching.ThreadPoolSize","The number of threads to put in the pool which write the results to the database"},
            {"ResultsService.Config.Batching.MaxThreadPoolSize","The max number of threads to put in the pool which write the results to the database  "+
                                                                    "If set to -1, it defaults to Batching.ThreadPoolSize."},
            {"ResultsService.Config.Batching.MaxQueueSize","The maximum number of batches to keep in the queue at one time in order to not overwhelm memory in the RS"},
            {"ResultsService.Config.Batching.HeterogeneousBatchPersistenceThreadPoolSize","The number of threads to put in the heterogeneous batch persistence pool which write the results to the database"},
            {"ResultsService.Config.Batching.HeterogeneousBatchPersistenceMaxThreadPoolSize","The max number of threads to put in the heterogeneous batch persistence pool which write the results to the database  "+
                                                                    "If set to -1, it defaults to Batching.HeterogeneousBatchPersistenceThreadPoolSize."},
            {"ResultsService.Config.Batching.HeterogeneousBatchPersistenceMaxQueueSize","The maximum number of heterogeneous batches to keep in the queue at one time in order to not overwhelm memory in the RS"},
            {"ResultsService.Config.Batching.SecondsWaitForWriteCompletion","Length of time, in seconds, for all threads to complete writing after all results have been passed"},
            {"ResultsService.Config.Batching.ResultTableRetryDelay","Length of time, in ms, to delay between retries for updates to the Result table."},
            {"ResultsService.Config.Batching.DBBatchSize","Number of rows of data to send to the dbms at a time."},

            {"ResultsService.Config.InterServerComm.Request.TTL","Amount of time (in milliseconds) that a confirmable request should be retained before expiring. Mimimum value 30000. "+
                "Must be no less than m_interServerSocketTimeout + 10000."},

            {"ResultsService.Config.Debug.ResponseDelay","The time in ms to delay a response for debugging the confirmable requests."},

            {"ResultsService.Config.Charting.MaxViableRuntime","the number of milliseconds that a test could run. "+
                "Values is specified in minutes. "+
                "Tests which take longer than that are considered dead but stuck with a Playing/Stopping type status and "+
                "dashboards will not attempt to continuously get new data."},

            {"ResultsService.Config.MemoryTable.Tablespace","The tablespace to use for in-memory tables.  This only applies to PostgreSQL (currently)"},

            {"ResultsService.Config.ImportDelayStartRow","The row in the TimeAggregate table to start import delay on)"},
            {"ResultsService.Config.ImportDelayMS","The delay in ms between rows on import of the TimeAggregate table"},

            {"ResultsService.Config.ExternalData.DataTypeLookupTimeRange",
                "The number of minutes necessary to query external data in order to determine a datatype."},

            {"ResultsService.Config.InterServerComm.SocketTimeout",
                "Amount of time (in milliseconds) before a socket should timeout when trying to reach a Results Service."},
            {"ResultsService.Config.InterServerComm.ConnectionPoolEnabled",
                "Set to true to use connection pooling to contact the Results Service.  False specifies that a new connetion should be used each time. "},
            {"ResultsService.Config.InterServerComm.ConnectionPoolSize","The connection pool size for connecting to the Results Service."},

            {"ResultsService.Config.Writer.CloseWriterRetryDelay",
                "The delay between retries when closing the last RS writer.  In milliseconds."},
            {"ResultsService.Config.Writer.CheckMaestroForRunningTestFrequency",
                "The frequency of which to ask maestro if a test is still running if no new data is incoming.  In milliseconds."},
            {"ResultsService.Config.Writer.MinimumDBDiskSpace",
                "Minimum disk space that must be available to start a test. Specified in MB. Enter 0 to bypass check."},
            {"ResultsService.Config.Writer.MinimumDBDiskSpaceWarning",
                "Minimum disk space that must be available to start a test or a warning will be issued. Specified in MB. Enter 0 to bypass check."},
            {"ResultsService.Config.Writer.ResultCloseCheckFrequency",
                "The frequency to check if a result has been closed after the initial close request.  Specified in minutes."},
            {"ResultsService.Config.Writer.ResultCloseMaxWaitTime",
                "The maximum time to wait for a result to properly close before aborting.  Specified in minutes."},
            {"ResultsService.Config.Writer.ExpiredObjectCleanupFrequency",
                "The frequency to remove expired objects.  Specified in minutes."},
            {"ResultsService.Config.Writer.BackgroundMigrationThreadPoolSize",
                "The size of the thread pool for migrating results in the background. Defaults to -1 to use the number of available processors."},
            {"ResultsService.Config.Writer.AllowBackgroundMigration", "True to allow background migrations."},
            {"ResultsService.Config.Writer.Compaction.Results.WaitPeriod",
                "The number of days to wait until running a disk compaction on a result."},
            {"ResultsService.Config.Writer.AllowCompaction",
                "True to allow disk compaction of results in the background.  Helps consolidate disk space."},

            {"ResultsService.Config.Widget.ResultInfoCacheDuration",
                "The period of time to cache a Result Info object.  In milliseconds."},
            {"ResultsService.Config.Widget.ZValue",
                "Z Table Value for calculation of Collection Time Duration Percentile."},
            {"ResultsService.Config.Widget.Percentile",
                "The percentile value to be calculated over Collection Time Duration. Supported Values are 90, 95 and 98. If any other value is required, user must provide a z value."},

            {"ResultsService.Config.Widget.MaxEventColumnQuerySize",
                "The maximum size of a queried event row."},

            {"ResultsService.Config.InterServerComm.ConnectionPoolSize.Repository","The HTTP connection pool size for Results-Service-to-Repository communications.  -1 means unlimited, otherwise must be a value greater than zero."},
            {"ResultsService.Config.InterServerComm.SocketTimeout.Repository","Socket timeout, in milliseconds, for Results-Service-to-Repository communications."},
            {"ResultsService.Config.InterServerComm.RetryCount.Repository","Number of times to retry on failure of Results-Service-to-Repository communications."},
            {"ResultsService.Config.InterServerComm.RetryInterval.Repository","Amount of time, in milliseconds, to wait between retries on failure of Results-Service-to-Repository communications."},
            {"ResultsService.Config.InterServerComm.RetryTime.Repository","Maximum amount of time, in milliseconds, to retry on failure of Results-Service-to-Repository communications."},
            
            {"ResultsService.Config.LargeQueryPool.MinPoolSize", "Core size of the large query pool."},
            {"ResultsService.Config.LargeQueryPool.MaxPoolSize", "Max size of the large query pool."},
            {"ResultsService.Config.LargeQueryPool.PoolTimeout", "Timeout value for idle threads in the large query pool."},
            {"ResultsService.Config.LargeQueryPool.QueueCapacity", "Max size of the large query pool."},
            {"ResultsService.Config.LargeQueryPool.WorkMem", "Postgresql work_mem setting for large queries."},

            {"ResultsService.Config.Batching.RetainDebugModeNotifications","Retain Debug Notification data at the end of the test."},

            {"ResultsService.Config.Batching.UniqueURLThreshold", "Threshold for unique URL's after which URL's will be assigned to an Other category."},
            {"ResultsService.Config.Batching.UniqueErrorThreshold", "Threshold for unique errors after which errors will be assigned to an Other category."},

            {"ResultsService.Config.Batching.DatabasePersistenceThreshold","Threshold for database persitence which indicates that the database may be under stress.  Specified in milliseconds."},

            {"ResultsService.Config.Batching.HeterogeniousBatchPersistenceRetryCount",
                "The number of retries when sending a RUM beacon batch or monitor batch to a remote service"},

            {"ResultsService.Config.ServiceGeneralBackgroundTaskFrequency",
                "Specifies how often to do general background tasks such as checking to see if test are actually running.  Specified in minutes."},

            {"ResultsService.Config.MaxMaestrosBeforeSuspendingMigrations",
                "Specifies the size of a test, measured in load generators, before any background migrations are paused."},

            {"ResultsService.Config.MaxVirtualUsersBeforeSuspendingMigrations",
                "Specifies the size of a test, in virtual users, before any background migrations are paused."},
            
            {"ResultsService.ServiceVersion.Type.Null","ResultsService called with null Service Type."},
            {"ResultsService.ServiceVersion.Type.Invalid","ResultsService called with invalid Service Type: \"{0}\"."},
            {"ResultsService.ServiceVersion.Version.Null","ResultsService called with null Service Version."},
            {"ResultsService.ServiceVersion.Version.Invalid","ResultsService Version mismatch: \"{0}\", expected: \"{1}\"."},
            
            {"ResultsServiceClient.Config.RSClient.ResultsServiceServerName",
                 "Name of Result Service in the Server List to use to directly bind this maestro with a particular Results Service."},
             {"ResultsServiceClient.Config.RSClient.SendBatchSize",
                 "Number of data entries to batch together to send to the Results Service.  A batch is sent when this size is reached or the SendBatchMinFrequency is reached."},
             {"ResultsServiceClient.Config.RSClient.SendBatchMinFrequency",
                 "Minimum number of seconds before a batch is sent to the Results Service."},
             {"ResultsServiceClient.Config.RSClient.socket_timeout_max_retry",
                 "The maximum number of retries after a socket timeout for polling the RS to see if writing has completed."},
             {"ResultsServiceClient.Config.RSClient.errorEventMax",
                 "Maximum number of error events to send to the Results Service. After this number is hit only Composition level error events will be written. 0 signifies no limit."},
             {"ResultsServiceClient.Config.RSClient.DistributeAmongResultServers",
                 "Set to true to have Maestros automatically distribute evenly with Resutls Services of type 'Consolidator'."},
             {"ResultsServiceMonitorClient.Config.RSMonitorClient.SendBatchSize","Number of data entries to batch together to send to the Results Service.  A batch is sent when this size is reached or the SendBatchMinFrequency is reached."},
             {"ResultsServiceMonitorClient.Config.RSMonitorClient.SendBatchMinFrequency","Minimum number of seconds before a batch is sent to the Results Service."},
             {"ResultsServiceMonitorClient.Config.RSMonitorClient.MonitorAggregateTimeRange","The time range, in seconds, to group monitor aggregate data by on the client.  The monitor specification value overrides this value. "},
             {"ResultsServiceMonitorClient.Config.RSMonitorClient.SocketTimeout","The socket timeout to use for connnecting to the Results Service."},
             {"ResultsServiceMonitorClient.Config.RSMonitorClient.ConnectionPoolEnabled","Set to true to use connection pooling to contact the Results Service.  False specifies that a new connetion should be used each time. "},
             {"ResultsServiceMonitorClient.Config.RSMonitorClient.ConnectionPoolSize","The connection pool size for connecting to the Results Service."},
            
            {"ResultsService.Config.HA.enabled", "Enable redundancy for high availability."},
            { "ResultsService.Config.Batching.mPulse.RumSummaryAggregateCacheRetentionPeriod", "The length of time that RUM summary aggregate entries will be held in the cache. Specified in minutes." },
            { "ResultsService.Config.Batching.mPulse.RollupAPIKey", "The API Key of the domain that all beacons roll up to." },
            { "ResultsService.Config.DataObject.CommandCacheRetentionPeriod", "The number of minutes to retain commands in memory before discarding." },
            { "ResultsService.Config.Writer.RUM.Compaction.Enabled", "Whether to automatically compact RUM tables to save disk space." },
            { "ResultsService.Config.Writer.RUM.Compaction.MinAge", "The minimum age, in minutes, of RUM data before it is eligible for compaction." },
            { "ResultsService.Config.Writer.RUM.Compaction.Delay", "The amount of time, in milliseconds, to delay between compacting each RUM table." },
            { "ResultsService.Config.Writer.RUM.L2Aggregation.Session.Eligibility.Delay", "The time to delay writing session date so that all data will be present. Should be greater than the session expiration period.  Specified in minutes." },
            { "ResultsService.Config.Writer.RUM.L2Aggregation.Enabled", "Whether the second level of RUM time-based aggregation should enabled." },
            { "ResultsService.Config.Writer.RUM.L2Aggregation.TimeUnit", "The unit of time to use for the second level of RUM time-based aggregation." },
            { "ResultsService.Config.Writer.RUM.L2Aggregation.Resolution", "The amount of time to use for the second level of RUM time-based aggregation.  The unit for this setting is determined by the \"Writer.RUM.L2Aggregation.TimeUnit\" setting." },
            { "ResultsService.Config.Writer.RUM.L3Aggregation.Enabled", "Whether the third level of RUM time-based aggregation should enabled." },
            { "ResultsService.Config.Writer.RUM.L3Aggregation.TimeUnit", "The unit of time to use for the third level of RUM time-based aggregation." },
            { "ResultsService.Config.Writer.RUM.L3Aggregation.Resolution", "The amount of time to use for the third level of RUM time-based aggregation.  The unit for this setting is determined by the \"Writer.RUM.L3Aggregation.TimeUnit\" setting." },
            { "ResultsService.Config.Writer.RUM.L2Aggregation.Throttling.Delay", "The amount of time after the end of the period to delay before persistence for the second level of RUM time-based aggregation.  Specified in minutes." },
            { "ResultsService.Config.Writer.RUM.L3Aggregation.Throttling.Delay", "The amount of time after the end of the period to delay before persistence for the third level of RUM time-based aggregation.  Specified in minutes." },
            { "ResultsService.Config.Writer.RUM.Throttler.Enabled", "Whether the background task that writes L2 and L3 aggregates is enabled." },
            { "ResultsService.Config.Writer.RUM.AutoRefreshAggregates", "Set to true to indicate that in-memory L2 and L3 aggregates should be re-built from the database when a batch first arrives for a given RUM domain." },
            { "ResultsService.Config.Writer.RUM.DeletedCustomVariableReEnableThreshold", "The length of time after deleting a custom metric or timer when the server will start accepting data for that metric/timer again.  Specified in minutes." },
            // Messages of the exceptions thrown with these IDs; {0}, {1}, ... are the arguments at the throw
            { "ResultsService.Intercom.InternalError.1", "Internal error (1)." },
            { "ResultsService.Intercom.LocationNoResultsServices", "The location has no results services." },
            { "ResultsService.InvalidResultsDatabase", "The results database {0} is not valid." },
            { "ResultsService.NoDefaultResultsDatabase", "There is no default results database." },
            { "ResultsService.NoResultsDatabaseForMonitor", "The monitor {0} has no results database." },
            { "ResultsService.NoResultsDatabaseForRUMDomain", "The RUM domain {0} has no results database." },
            { "ResultsService.NoResultsDatabaseForResult", "The result {0} has no results database." },
            { "ResultsService.NonexistantMonitor", "The monitor {0} does not exist." },
            { "ResultsService.NonexistantRUMDomain", "The RUM domain {0} does not exist." },
            { "ResultsService.NonexistantResult", "The result {0} does not exist." },
            { "ResultsService.ResultStatus.ResultNameHeading", "Result Name" },
            { "ResultsService.ResultsDatabaseNotRunning", "The results database {0} is not running." },
            { "ResultsService.UnspecifiedError", "Unspecified results service error: {0}" },
            { "ResultsServiceClient.NoLocationURL", "The location {0} has no URL." },
            { "ResultsServiceClient.NoResultsDatabaseSpecified", "No results database was specified." },
            { "ResultsServiceClient.NoResultsServiceAtLocation", "No results service could be found at the location {0}." },
            { "ResultsServiceClient.NoResultsServiceForMonitor", "No results service could be found which handles statistics for the monitor {0}." },
            { "ResultsServiceClient.NoResultsServiceForRUMDomain", "No results service could be found for the RUM domain {0}." },
            { "ResultsServiceClient.NoResultsServiceForResult", "No results service could be found which writes the result {0}." },
            { "ResultsServiceClient.NoResultsServiceForResultDatabase", "No results service could be found that handles the results database {0}." },
            { "ResultsServiceClient.NoServiceInfoConnectionPoolingRequired", "No service info was provided, and connection pooling requires one." },
            { "ResultsServiceClient.ResultsServiceNotFound", "No results service could be found for {0}." },
            { "ResultsServiceClient.UnspecifiedError", "Unspecified results service client error: {0}" },
            { "ResultsService.GenericError", "Results service error: {0}" },
    };

}
