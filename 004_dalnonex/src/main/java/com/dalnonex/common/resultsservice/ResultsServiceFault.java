/*
 * Defines an exception that carries one message ID chosen from a fixed set of public string
 * constants, plus an argument list and an optional cause. Each constructor passes the ID and
 * arguments up to DalnonexException, whose field m_strMessageID holds the ID; setMessageID can
 * overwrite that field later. The constants are plain strings grouped by prefix. Most begin with
 * ResultsService, relay and routing ones add an Intercom segment, shard ones add a Shard segment,
 * and rollup and query ones begin with RumException. The XmlType annotation gives the fault its
 * own XML type in the results service namespace for XFire's Aegis binding, so it can travel as a
 * service fault.
 */
package com.dalnonex.common.resultsservice;

import com.dalnonex.common.exceptions.DalnonexException;

import org.codehaus.xfire.aegis.type.java5.XmlType;

/**
 * With extensibleAttributes and extensibleElements both false, the schema Aegis produces for this
 * type admits no attributes or elements beyond the bound properties.
 */
@XmlType(namespace = "http://www.dalnonex.com/services/resultsservice", extensibleAttributes=false, extensibleElements=false)
public class ResultsServiceFault extends DalnonexException
{
	/**
	 * Java compares this value when a serialized fault is read back, so changing it stops faults
	 * serialized under the old value from loading.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * This is the ID the Throwable-only constructor uses; every other constant here is meant to be
	 * passed as strID to the remaining constructors.
	 */
	public static final String c_strUnspecifiedError = "ResultsService.UnspecifiedError"; //$NON-NLS-1$
	public static final String c_strGenericError = "ResultsService.GenericError"; //$NON-NLS-1$
	public static final String c_strSchemaOutOfDate = "ResultsService.SchemaOutOfDate"; //$NON-NLS-1$
	public static final String c_strJMSInitializationError = "ResultsService.JMSInitializationError"; //$NON-NLS-1$
	public static final String c_strInfoTableNoRow1Error = "ResultsService.InfoTableNoRow1"; //$NON-NLS-1$
	public static final String c_strInvalidQueryOutputFormat = "ResultsService.InvalidQueryOutputFormat"; //$NON-NLS-1$
	public static final String c_strInvalidQueryFactType = "ResultsService.InvalidQueryFactType"; //$NON-NLS-1$
	/**
	 * The field name and its string value are spelled differently, Nonexistand against
	 * Nonexistant, as with c_strNonexistandTarget, so a text search for one spelling will not find
	 * the other.
	 */
	public static final String c_strNonexistandResult = "ResultsService.NonexistantResult"; //$NON-NLS-1$
	public static final String c_strNonexistantMonitor = "ResultsService.NonexistantMonitor"; //$NON-NLS-1$
	public static final String c_strNonexistandTarget = "ResultsService.NonexistantTarget"; //$NON-NLS-1$
	public static final String c_strNonexistantAlert = "ResultsService.NonexistantAlert"; //$NON-NLS-1$
	public static final String c_strNonexistantRUMDomain = "ResultsService.NonexistantRUMDomain"; //$NON-NLS-1$
	public static final String c_strSchemaMismatch = "ResultsService.SchemaMismatch"; //$NON-NLS-1$
	public static final String c_strRumSchemaMismatch = "ResultsService.RumSchemaMismatch"; //$NON-NLS-1$
	public static final String c_strObjectBeingCompacted = "ResultsService.ObjectBeingCompacted"; //$NON-NLS-1$
	public static final String c_strIllformedDesignator = "ResultsService.IllformedDesignator"; //$NON-NLS-1$
	/**
	 * This ID, like NoMatchingMonitorSpec and NoMatchingAlert, uses the ResultsServiceClient
	 * prefix rather than ResultsService, so any code that groups or matches IDs by prefix must
	 * allow for both.
	 */
	public static final String c_strNoMatchingResult = "ResultsServiceClient.NoMatchingResult"; //$NON-NLS-1$
	public static final String c_strNoMatchingMonitorSpec = "ResultsServiceClient.NoMatchingMonitorSpec"; //$NON-NLS-1$
	public static final String c_strNoMatchingMonitorServerGroup = "ResultsService.NoMatchingMonitorServerGroup"; //$NON-NLS-1$
	public static final String c_strNoMatchingMonitorServerGroupInRS = "ResultsService.NoMatchingMonitorServerGroupInRS"; //$NON-NLS-1$
	public static final String c_strNoMatchingAlert = "ResultsServiceClient.NoMatchingAlert"; //$NON-NLS-1$
	public static final String c_strResultObjectExpected = "ResultsService.ResultObjectExpected"; //$NON-NLS-1$
	public static final String c_strUnexpectedObject = "ResultsService.UnexpectedObject"; //$NON-NLS-1$
	public static final String c_strInvalidDimensionID = "ResultsService.InvalidDimensionID"; //$NON-NLS-1$
	public static final String c_strInvalidMonitorSpecID = "ResultsService.InvalidMonitorSpecID"; //$NON-NLS-1$
	public static final String c_strInvalidMonitorGroupID = "ResultsService.InvalidMonitorGroupID"; //$NON-NLS-1$
	public static final String c_strInvalidAlertID = "ResultsService.InvalidAlertID"; //$NON-NLS-1$
	public static final String c_strQueryError = "ResultsService.QueryError"; //$NON-NLS-1$
	public static final String c_strQueryErrorWithSQL = "ResultsService.QueryErrorWithSQL"; //$NON-NLS-1$
	public static final String c_strQueryErrorTmpSpace = "ResultsService.QueryErrorTmpSpace"; //$NON-NLS-1$
	public static final String c_strQueryErrorTmpSpaceWithSQL = "ResultsService.QueryErrorTmpSpaceWithSQL"; //$NON-NLS-1$
	public static final String c_strWrongResultCount = "ResultsService.WrongResultCount"; //$NON-NLS-1$
	public static final String c_strThreadPoolError = "ResultsService.ThreadPoolError"; //$NON-NLS-1$
	public static final String c_strMonitorWritingAborted = "ResultsService.MonitorWritingAborted"; //$NON-NLS-1$
	public static final String c_strResultWritingAborted = "ResultsService.ResultWritingAborted"; //$NON-NLS-1$
	public static final String c_strResultAggregateWritingAborted = "ResultsService.ResultAggregateWritingAborted"; //$NON-NLS-1$
	public static final String c_strPropertyValueException = "ResultsService.PropertyValueException"; //$NON-NLS-1$
	public static final String c_strInvalidToken = "ResultsService.InvalidToken"; //$NON-NLS-1$
	public static final String c_strInvalidResultsDatabase = "ResultsService.InvalidResultsDatabase"; //$NON-NLS-1$
	public static final String c_strNoDefaultResultsDatabase = "ResultsService.NoDefaultResultsDatabase"; //$NON-NLS-1$
	public static final String c_strNoSystemResultsDatabase = "ResultsService.NoSystemResultsDatabase"; //$NON-NLS-1$
	public static final String c_strNoResultsDatabaseForResult = "ResultsService.NoResultsDatabaseForResult"; //$NON-NLS-1$
	public static final String c_strNoResultsDatabaseForMonitor = "ResultsService.NoResultsDatabaseForMonitor"; //$NON-NLS-1$
	public static final String c_strNoResultsDatabaseForAlert = "ResultsService.NoResultsDatabaseForAlert"; //$NON-NLS-1$
	public static final String c_strNoResultsDatabaseForRUMDomain = "ResultsService.NoResultsDatabaseForRUMDomain"; //$NON-NLS-1$
	public static final String c_strNoTablesForConfiguration = "ResultsService.NoTablesForConfiguration"; //$NON-NLS-1$
	public static final String c_strResultsDatabaseNotRunning = "ResultsService.ResultsDatabaseNotRunning"; //$NON-NLS-1$
	public static final String c_strNoResultsServiceForResultDatabase = "ResultsService.NoResultsServiceForResultDatabase"; //$NON-NLS-1$
	public static final String c_strSeriousErrorDuringResultOpen = "ResultsService.SeriousErrorDuringResultOpen"; //$NON-NLS-1$
	public static final String c_strNoBatchQueue = "ResultsService.NoBatchQueue"; //$NON-NLS-1$
	public static final String c_strNoAggregateWriter = "ResultsService.NoAggregateWriter"; //$NON-NLS-1$
	public static final String c_strNoKeyTranslator = "ResultsService.NoKeyTranslator"; //$NON-NLS-1$
	public static final String c_strNoRSWriterBatchForwardManager = "ResultsService.NoRSWriterBatchForwardManager"; //$NON-NLS-1$
	
	/**
	 * From here on the constants carry no NON-NLS marker. The marker only affects Eclipse's string
	 * externalization check and has no effect on the value.
	 */
	public static final String c_strMaxRowsExceeded = "ResultsService.MaxRowsExceeded";
	public static final String c_strMaxSeriesExceeded = "ResultsService.MaxSeriesExceeded";
	public static final String c_strInsufficientDiskspace = "ResultsService.InsufficientDiskspace";
	public static final String c_strInvalidTimeRange = "ResultsService.InvalidTimeRange";
	/**
	 * This holds exactly the same string as c_exidInvalidPlaceType, so a fault built from either
	 * constant carries the same ID and cannot be told apart from the other by it.
	 */
	public static final String c_strInvalidPlaceType = "ResultsService.Intercom.InvalidPlaceType";
	public static final String c_strInvalidRumDataModelChange = "ResultsService.InvalidRumDataModelChange";
	public static final String c_strInsufficientPrivileges = "ResultsService.InsufficientPrivileges";

	/**
	 * Numbered variants such as 1, 2 and 3 are separate strings. An equality check against one
	 * never matches another, so a caller must compare against the exact variant it expects.
	 */
	public static final String c_exidRelayToCurrentLocation1 = "ResultsService.Intercom.RelayToCurrentLocation1";
	public static final String c_exidRelayToCurrentLocation2 = "ResultsService.Intercom.RelayToCurrentLocation2";
	public static final String c_exidRelayToCurrentLocation3 = "ResultsService.Intercom.RelayToCurrentLocation3";

	public static final String c_exidInvalidLocationID = "ResultsService.Intercom.InvalidLocationID"; // $NON-NLS-1$

	public static final String c_exidRelayToCurrentServer1 = "ResultsService.Intercom.RelayToCurrentServer1"; // $NON-NLS-1$
	public static final String c_exidRelayToCurrentServer2 = "ResultsService.Intercom.RelayToCurrentServer2"; // $NON-NLS-1$

   public static final String c_exidInvalidServerID = "ResultsService.Intercom.InvalidServerID"; // $NON-NLS-1$

	public static final String c_exidNoResultsServiceToRelayTo1 = "ResultsService.Intercom.NoResultsServiceToRelayTo1";
	public static final String c_exidNoResultsServiceToRelayTo2 = "ResultsService.Intercom.NoResultsServiceToRelayTo2";
	public static final String c_exidNoResultsServiceToRelayTo4 = "ResultsService.Intercom.NoResultsServiceToRelayTo4";
	public static final String c_exidNoResultsServiceToRelayTo5 = "ResultsService.Intercom.NoResultsServiceToRelayTo5";
	public static final String c_exidNoResultsServiceToRelayTo6 = "ResultsService.Intercom.NoResultsServiceToRelayTo6";
	public static final String c_exidNoResultsServiceToRelayTo7 = "ResultsService.Intercom.NoResultsServiceToRelayTo7";

	public static final String c_exidRelayToLocationFailure = "ResultsService.Intercom.RelayToLocationFailure";
	public static final String c_exidRelayToServerFailure = "ResultsService.Intercom.RelayToServerFailure";
	public static final String c_exidRelayToLocationDisabled = "ResultsService.Intercom.RelayToLocationDisabled";
	public static final String c_exidRelayToServerDisabled = "ResultsService.Intercom.RelayToServerDisabled";
	public static final String c_exidInvalidPlaceType = "ResultsService.Intercom.InvalidPlaceType";

	/**
	 * These IDs put a dot before the number, as in InvalidInstanceID.1, whereas the relay IDs
	 * above append the digit directly. Keep the exact form when comparing.
	 */
	public static final String c_exidInvalidInstanceID1 = "ResultsService.Intercom.InvalidInstanceID.1";
	public static final String c_exidInvalidInstanceID2 = "ResultsService.Intercom.InvalidInstanceID.2";
	public static final String c_exidInvalidInstanceID3 = "ResultsService.Intercom.InvalidInstanceID.3";
	public static final String c_exidPlaceInfoMissing = "ResultsService.Intercom.PlaceInfoMissing";

	public static final String c_exidRoutingInfoMissing = "ResultsService.Intercom.RoutingInfoMissing";

	public static final String c_exidInvalidServiceCall = "ResultsService.Intercom.InvalidServiceCall";
	public static final String c_exidServerListVersionMissing = "ResultsService.Intercom.ServerListVersionMissing";
	public static final String c_exidServerListVersionMismatch1 = "ResultsService.Intercom.ServerListVersionMismatch.1";
	public static final String c_exidServerListVersionMismatch2 = "ResultsService.Intercom.ServerListVersionMismatch.2";

	public static final String c_exidServerListNotLoaded1 = "ResultsService.Intercom.ServerListNotLoaded.1";
	public static final String c_exidServerListNotLoaded2 = "ResultsService.Intercom.ServerListNotLoaded.2";
	public static final String c_exidServerListNotLoaded3 = "ResultsService.Intercom.ServerListNotLoaded.3";
	public static final String c_exidServerListHasNoVersion = "ResultsService.Intercom.ServerListHasNoVersion";

	public static final String c_exidRemoteSubmitFailureServer = "ResultsService.Intercom.RemoteSubmitFailure.Server";
	public static final String c_exidRemoteSubmitFailureLocation = "ResultsService.Intercom.RemoteSubmitFailure.Location";

	public static final String c_exidDirectCallToUnknownServer = "ResultsService.Intercom.DirectCallToUnknownServer";
	public static final String c_exidUnresolvableRouting = "ResultsService.Intercom.UnresolvableRouting";
	public static final String c_exidInvalidRoutingDestType = "ResultsService.Intercom.InvalidRoutingDestType";
	public static final String c_exidLocationNoResultsServices = "ResultsService.Intercom.LocationNoResultsServices";
	public static final String c_exidLocationNoResultsServicesEnabled = "ResultsService.Intercom.LocationNoResultsServicesEnabled";

	/**
	 * From the RUM entries onward the IDs drop the Intercom segment and sit directly under
	 * ResultsService, apart from the Shard group, which adds its own segment.
	 */
	public static final String c_exidInternalError1 = "ResultsService.Intercom.InternalError.1";
	public static final String c_exidRUMDomainBlocked = "ResultsService.RUMDomainBlocked";
	public static final String c_exidRUMRollupDomainRepositoryNotInitialized = "ResultsService.RUMRollupDomainRepositoryNotInitialized";
	public static final String c_exidRUMRollupBatchCloneFailed = "ResultsService.RUMRollupBatchCloneFailed";
	public static final String c_exidRUMRollupBatchFetchFailed = "ResultsService.RUMRollupBatchFetchFailed";
	public static final String c_exidRUMRollupAggregationFailed = "ResultsService.RUMRollupAggregationFailed";
	public static final String c_exidImportExportDisabled = "ResultsService.ImportExportDisabled";
	public static final String c_exidRumQueryPlanInvalid = "ResultsService.RumQueryPlanInvalid";
	public static final String c_exidRumQueryPlanFailed = "ResultsService.RumQueryPlanFailed";
	/**
	 * The field names end in Continued and Terminated for NotSplitting, but their values end in
	 * Continue and Terminate, so the name and value must be looked up separately.
	 */
	public static final String c_exidShardCompactionProhibited = "ResultsService.Shard.CompactionProhibited";
	public static final String c_exidShardSplittingProhibited = "ResultsService.Shard.SplittingProhibited";
	public static final String c_exidDataStoreNotFound = "ResultsService.Shard.DataStoreNotFound";
	public static final String c_exidNoDataServiceForDataStore = "ResultsService.Shard.NoDataServiceForDataStore";
	public static final String c_exidShardNotSplittingContinued = "ResultsService.Shard.NotSplittingContinue";
	public static final String c_exidShardNotSplittingTerminated = "ResultsService.Shard.NotSplittingTerminate";
	public static final String c_exidShardSplittingFailed = "ResultsService.Shard.SplittingFailed";
	public static final String c_exidShardTerminateFailed = "ResultsService.Shard.TerminateFailed";
	public static final String c_exidShardNotCompactingTerminated = "ResultsService.Shard.NotCompactingTerminate";
	
	public static final String c_strFilterDateMismatch = "ResultsService.FilterDateMismatch";
	
	//RUM Rollup Exceptions
	public static final String c_strUnspecified = "RumException.unspecified";
	/**
	 * Although these IDs begin with RumException rather than ResultsService, they are still
	 * constants of this class and are passed to its constructors like any other.
	 */
	public static final String c_strNull = "RumException.Aggregation.Null";
	public static final String c_strEmptyQuery = "RumException.Aggregation.EmptyQuery";
	public static final String c_strMixedBatchAggregationPeriod = "RumException.Aggregation.MixedBatchPeriod";
	public static final String c_strIndexedFieldQuery = "RumException.Aggregation.IndexedFieldQuery";
	public static final String c_strSelectionFieldQuery = "RumException.Aggregation.SelectionFieldQuery";
	public static final String c_strUnexpected = "RumException.Aggregation.Unexpected";
	/**
	 * Several fields in this group spell Faulure in the name while their values spell Failure, for
	 * example BatchRetryFailure. Search by whichever spelling the code at hand uses.
	 */
	public static final String c_maxBatchRetryFaulure = "RumException.Aggregation.BatchRetryFailure";
	public static final String c_deferredDimensionPersist = "RumException.Aggregation.DeferredDimensionPersist";
	public static final String c_deferredDeviceMetadataPersist = "RumException.DeferredDeviceMetadataPersist";
	public static final String c_bindQueryFaulure = "RumException.Aggregation.BindQueryFailure";
	public static final String c_malformedQueryFaulure = "RumException.Aggregation.MalformedQueryFailure";
	public static final String c_bindQueryReflectionFailure = "RumException.Aggregation.BindQueryReflectionFailure";
	public static final String c_bindQueryFilterBlob = "RumException.Aggregation.BindQueryFilterBlob";
	public static final String c_strNoRumDomainIdInFilter = "RumException.NoRumDomainIdInFilter";
	public static final String c_strEmptyResultsServiceID = "RumException.EmptyResultsServiceId";
	public static final String c_strNoMatchingRumDomainSuffixId = "RumException.NoMatchingRumSuffixId";
	public static final String c_strNoRangeTimestampOrderby = "RumException.NoRangeTimestampOrderby";
	public static final String c_strNoMatchingSeriesColumnOrder = "RumException.NoMatchingSeriesColumnOrder";
	public static final String c_strNoDateTimestamp = "RumException.NoDateTimestamp";
	public static final String c_strNotStarSchemaMember = "RumException.NotStarSchemaMember";
	/**
	 * This ID and the next share neither the ResultsService nor the RumException prefix, so any
	 * grouping of IDs by prefix leaves them out.
	 */
	public static final String c_strUnreachableRegression = "unreachable.regression";
	public static final String c_strAllServicesUnavailable = "HA.all.services.unavialable";
	public static final String c_strTimewindowRangeExceeded = "RumException.timewindow.range.exceeded";
	public static final String c_strTimewindowSwapped = "RumException.timewindow.swapped";

	//Shard Map Query Exceptions
	public static final String c_strNonExistentShardMapType = "RumException.ShardMapQuery.NonExistentShardMapType";
	public static final String c_strNonExistentShardMapFieldName = "RumException.ShardMapQuery.NonExistentShardMapFieldName";

	public static final String c_strMissingRumTable = "RumException.Query.MissingTable";
	
	/**
	 * Leaves every inherited field as DalnonexException's no-argument constructor sets it.
	 * setMessageID can supply the ID afterwards.
	 */
	public ResultsServiceFault() {
	}
	
	/**
	 * Wraps any Throwable under c_strUnspecifiedError with exactly one argument: the cause's
	 * message, or its class name when the message is null. For example, new NullPointerException()
	 * yields the argument "java.lang.NullPointerException". A null t throws NullPointerException
	 * at t.getMessage() before super runs, because the arguments are evaluated first.
	 */
	public ResultsServiceFault(Throwable t) {
		super(c_strUnspecifiedError, t, new Object[] { (t.getMessage() == null) ? t.getClass().getName() : t.getMessage() });
	}

	/**
	 * A call such as (id, someThrowable) resolves to the (String, Throwable, Object...)
	 * constructor, because that one is more specific, so the Throwable becomes the cause. Cast it
	 * to Object to pass it as a message argument instead. A call with the ID alone gets an empty
	 * argument array.
	 */
	public ResultsServiceFault(String strID, Object ... oaArguments) {
		super(strID, oaArguments);
	}
	
	/**
	 * Because the cause parameter comes before the varargs, a Throwable in second position always
	 * lands here as the cause and never inside oaArguments.
	 */
	public ResultsServiceFault(String strID, Throwable t, Object ... oaArguments) {
		super(strID, t, oaArguments);
	}
	
	/**
	 * Writes the inherited m_strMessageID directly, replacing whatever ID a constructor set. The
	 * arguments and cause given at construction are left untouched, so they may no longer fit the
	 * new ID.
	 */
	public void setMessageID(String strID) {
		m_strMessageID = strID;
	}
}
