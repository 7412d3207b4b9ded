/*
 * Defines the fault raised by results-service operations on top of DalnonexException, together
 * with the string message IDs that callers pass to it. A caller chooses one of the constants as
 * the message ID and supplies formatting arguments, with or without a causing Throwable. The
 * Throwable-only constructor instead fixes the ID to c_strUnspecifiedError and derives its single
 * argument from the cause. setMessageID lets a fault that is already built carry a different ID.
 * The XmlType annotation maps the class for XFire Aegis into the results-service namespace and
 * forbids extra attributes or elements.
 */
package com.dalnonex.common.resultsservice;

import com.dalnonex.common.exceptions.DalnonexException;

import org.codehaus.xfire.aegis.type.java5.XmlType;

/**
 * Reports the failure of a ResultsService operation.
 */
@XmlType(namespace = "http://www.vendor.example/services/resultsservice",
         extensibleAttributes = false,
         extensibleElements = false)
public class ResultsServiceFault
    extends DalnonexException
{
    /**
     * Fixed explicitly so that a serialized fault keeps the same stream class ID when the class is
     * recompiled; change it only if old serialized instances must be rejected.
     */
    private static final long  serialVersionUID = 1L;

    /**
     * Each constant's string value, not its field name, is the message ID handed to
     * DalnonexException. Renaming a field is harmless, but editing a value changes the ID that
     * callers receive.
     */
    public static final String c_strUnspecifiedError = "ResultsService.UnspecifiedError";
    public static final String c_strGenericError = "ResultsService.GenericError";
    public static final String c_strSchemaOutOfDate = "ResultsService.SchemaOutOfDate";
    public static final String c_strJMSInitializationError = "ResultsService.JMSInitializationError";
    public static final String c_strInfoTableNoRow1Error = "ResultsService.InfoTableNoRow1";
    public static final String c_strInvalidQueryOutputFormat = "ResultsService.InvalidQueryOutputFormat";
    public static final String c_strInvalidQueryFactType = "ResultsService.InvalidQueryFactType";
    public static final String c_strNonexistandResult = "ResultsService.NonexistantResult";
    public static final String c_strNonexistantMonitor = "ResultsService.NonexistantMonitor";
    public static final String c_strNonexistandTarget = "ResultsService.NonexistantTarget";
    public static final String c_strNonexistantRUMDomain = "ResultsService.NonexistantRUMDomain";
    public static final String c_strSchemaMismatch = "ResultsService.SchemaMismatch";
    public static final String c_strRumSchemaMismatch = "ResultsService.RumSchemaMismatch";
    public static final String c_strIllformedDesignator = "ResultsService.IllformedDesignator";
    /**
     * Unlike its neighbours this ID starts with ResultsServiceClient., as does
     * c_strNoMatchingMonitorSpec below it, so a test for the prefix ResultsService. with its dot
     * does not match these two.
     */
    public static final String c_strNoMatchingResult = "ResultsServiceClient.NoMatchingResult";
    public static final String c_strNoMatchingMonitorSpec = "ResultsServiceClient.NoMatchingMonitorSpec";
    public static final String c_strNoMatchingMonitorServerGroup = "ResultsService.NoMatchingMonitorServerGroup";
    public static final String c_strNoMatchingMonitorServerGroupInRS = "ResultsService.NoMatchingMonitorServerGroupInRS";
    public static final String c_strResultObjectExpected = "ResultsService.ResultObjectExpected";
    public static final String c_strUnexpectedObject = "ResultsService.UnexpectedObject";
    public static final String c_strInvalidDimensionID = "ResultsService.InvalidDimensionID";
    public static final String c_strInvalidMonitorSpecID = "ResultsService.InvalidMonitorSpecID";
    public static final String c_strInvalidMonitorGroupID = "ResultsService.InvalidMonitorGroupID";
    public static final String c_strQueryError = "ResultsService.QueryError";
    /**
     * Each query error exists in a plain and a WithSQL form, and the TmpSpace pair below repeats
     * that split; the two forms are separate IDs, so a receiver matching one does not see the
     * other.
     */
    public static final String c_strQueryErrorWithSQL = "ResultsService.QueryErrorWithSQL";
    public static final String c_strQueryErrorTmpSpace = "ResultsService.QueryErrorTmpSpace";
    public static final String c_strQueryErrorTmpSpaceWithSQL = "ResultsService.QueryErrorTmpSpaceWithSQL";
    public static final String c_strWrongResultCount = "ResultsService.WrongResultCount";
    public static final String c_strThreadPoolError = "ResultsService.ThreadPoolError";
    public static final String c_strResultWritingAborted = "ResultsService.ResultWritingAborted";
    public static final String c_strResultAggregateWritingAborted = "ResultsService.ResultAggregateWritingAborted";
    public static final String c_strPropertyValueException = "ResultsService.PropertyValueException";
    public static final String c_strInvalidToken = "ResultsService.InvalidToken";
    public static final String c_strInvalidResultsDatabase = "ResultsService.InvalidResultsDatabase";
    public static final String c_strNoDefaultResultsDatabase = "ResultsService.NoDefaultResultsDatabase";
    public static final String c_strNoResultsDatabaseForResult = "ResultsService.NoResultsDatabaseForResult";
    public static final String c_strNoResultsDatabaseForMonitor = "ResultsService.NoResultsDatabaseForMonitor";
    public static final String c_strNoResultsDatabaseForRUMDomain = "ResultsService.NoResultsDatabaseForRUMDomain";
    public static final String c_strResultsDatabaseNotRunning = "ResultsService.ResultsDatabaseNotRunning";
    public static final String c_strNoResultsServiceForResultDatabase = "ResultsService.NoResultsServiceForResultDatabase";
    public static final String c_strSeriousErrorDuringResultOpen = "ResultsService.SeriousErrorDuringResultOpen";
    public static final String c_strNoBatchQueue = "ResultsService.NoBatchQueue";
    public static final String c_strNoAggregateWriter = "ResultsService.NoAggregateWriter";
    public static final String c_strNoKeyTranslator = "ResultsService.NoKeyTranslator";
    public static final String c_strNoRSWriterBatchForwardManager = "ResultsService.NoRSWriterBatchForwardManager";
    public static final String c_strMaxRowsExceeded = "ResultsService.MaxRowsExceeded";
    public static final String c_strMaxSeriesExceeded = "ResultsService.MaxSeriesExceeded";
    public static final String c_strInsufficientDiskspace = "ResultsService.InsufficientDiskspace";
    public static final String c_strInvalidTimeRange = "ResultsService.InvalidTimeRange";
    /**
     * Holds exactly the same string as c_exidInvalidPlaceType in the Intercom group, so a receiver
     * of the ID cannot tell which of the two constants was used.
     */
    public static final String c_strInvalidPlaceType = "ResultsService.Intercom.InvalidPlaceType";
    public static final String c_strInvalidRumDataModelChange = "ResultsService.InvalidRumDataModelChange";

    /**
     * Intercom IDs, all prefixed ResultsService.Intercom.; the numbered variants such as
     * RelayToCurrentLocation1 to 3 are distinct strings, so each numbered constant reports its own
     * ID even where the base name is shared.
     */
    public static final String c_exidRelayToCurrentLocation1 = "ResultsService.Intercom.RelayToCurrentLocation1";
    public static final String c_exidRelayToCurrentLocation2 = "ResultsService.Intercom.RelayToCurrentLocation2";
    public static final String c_exidRelayToCurrentLocation3 = "ResultsService.Intercom.RelayToCurrentLocation3";
    public static final String c_exidInvalidLocationID = "ResultsService.Intercom.InvalidLocationID";
    public static final String c_exidRelayToCurrentServer1 = "ResultsService.Intercom.RelayToCurrentServer1";
    public static final String c_exidRelayToCurrentServer2 = "ResultsService.Intercom.RelayToCurrentServer2";
    public static final String c_exidInvalidServerID = "ResultsService.Intercom.InvalidServerID";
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
     * From here some numbered IDs put the number after a dot (InvalidInstanceID.1), while those
     * above append it directly (RelayToCurrentLocation1). Copy the exact form when adding a
     * neighbour, because a differently spelt string is a different ID.
     */
    public static final String c_exidInvalidInstanceID1 = "ResultsService.Intercom.InvalidInstanceID.1";
    public static final String c_exidInvalidInstanceID2 = "ResultsService.Intercom.InvalidInstanceID.2";
    public static final String c_exidInvalidInstanceID3 = "ResultsService.Intercom.InvalidInstanceID.3";
    public static final String c_exidPlaceInfoMissing = "ResultsService.Intercom.PlaceInfoMissing";
    public static final String c_exidRoutingInfoMissing = "ResultsService.Intercom.RoutingInfoMissing";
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
    public static final String c_exidInternalError1 = "ResultsService.Intercom.InternalError.1";
    
    /**
     * Although it uses the exid naming of the Intercom constants, this ID lies outside the
     * Intercom namespace and carries only the ResultsService. prefix.
     */
    public static final String c_exidRUMDomainBlocked = "ResultsService.RUMDomainBlocked";
 
    /**
     * The IDs from here to c_strNotStarSchemaMember use a RumException. prefix even though they
     * are raised through ResultsServiceFault, so a prefix test for ResultsService. does not match
     * them.
     */
    public static final String c_strUnspecified = "RumException.unspecified";
    public static final String c_strNull = "RumException.Aggregation.Null";
    public static final String c_strEmptyQuery = "RumException.Aggregation.EmptyQuery";
    public static final String c_strMixedBatchAggregationPeriod = "RumException.Aggregation.MixedBatchPeriod";
    public static final String c_strIndexedFieldQuery = "RumException.Aggregation.IndexedFieldQuery";
    public static final String c_strSelectionFieldQuery = "RumException.Aggregation.SelectionFieldQuery";
    public static final String c_strUnexpected = "RumException.Aggregation.Unexpected";

    /**
     * These four constants, and c_bindQueryFilterBlob after them, are named without the c_str
     * prefix but are ordinary message IDs under RumException.Aggregation.
     */
    public static final String c_maxBatchRetryFaulure = "RumException.Aggregation.BatchRetryFailure";
    public static final String c_bindQueryFaulure = "RumException.Aggregation.BindQueryFailure";
    public static final String c_malformedQueryFaulure = "RumException.Aggregation.MalformedQueryFailure";
    public static final String c_bindQueryReflectionFailure = "RumException.Aggregation.BindQueryReflectionFailure";
    public static final String c_bindQueryFilterBlob = "RumException.Aggregation.BindQueryFilterBlob";
    public static final String c_strNonexistantRumDomainId = "RumException.NonexistantRumDomainId";
    public static final String c_strNoMatchingRumDomainSuffixId = "RumException.NoMatchingRumSuffixId";
    public static final String c_strNoRangeTimestampOrderby = "RumException.NoRangeTimestampOrderby";
    public static final String c_strNoMatchingSeriesColumnOrder = "RumException.NoMatchingSeriesColumnOrder";
    public static final String c_strNoDateTimestamp = "RumException.NoDateTimestamp";
    public static final String c_strNotStarSchemaMember = "RumException.NotStarSchemaMember";
    
    /**
     * Carries neither the ResultsService. nor the RumException. prefix, as does
     * c_strAllServicesUnavailable below, so prefix-based grouping puts both in neither family.
     */
    public static final String c_strUnreachableRegression = "unreachable.regression";
    
    public static final String c_strAllServicesUnavailable = "HA.all.services.unavialable";
    
    /**
     * Default constructor.
     */
    public ResultsServiceFault()
    {
    }
    /**
     * Constructor for an unspecified error type.
     * 
     * @param oCause Contains additional informaion about the reason for the failure
     */
    public ResultsServiceFault(Throwable oCause)
    {
        // The cause must be non-null, since its getMessage is called while the argument array is
        // built. The ID is always c_strUnspecifiedError and the single argument is the cause's
        // message, or its class name when the message is null: new IOException() yields the
        // argument java.io.IOException, while new IOException("disk full") yields disk full.
        super(c_strUnspecifiedError,
              oCause,
              new Object[] { 
                  oCause.getMessage() == null
                      ? oCause.getClass().getName()
                      : oCause.getMessage() 
              });
    }
    
    /**
     * Constructor for a given message ID and its arguments.
     */
    public ResultsServiceFault( String strMessageID, Object ... oArguments )
    {
        // Passes no cause to DalnonexException, and the arguments go over as received, so a call
        // with no arguments, such as new ResultsServiceFault(c_strQueryError), hands over a
        // zero-length array.
        super(strMessageID,oArguments);
    }
    
        /**
         * Overload resolution prefers this constructor over the (String, Object...) one whenever
         * the second argument is statically a Throwable, so new ResultsServiceFault(id, ex)
         * records ex as the cause rather than as a formatting argument; to pass a Throwable only
         * as an argument, cast it to Object.
         */
        public ResultsServiceFault( String strMessageID, Throwable oCause, Object ... oArguments )
    {
        super(strMessageID,oCause,oArguments);
    }    
    
    /**
     * Overwrites the message ID field inherited from DalnonexException after construction; the
     * cause and arguments supplied earlier stay as they were, so the new ID is paired with the
     * arguments that were given for the old one.
     */
    public void setMessageID(String strMessageID)
    {
        m_strMessageID = strMessageID;
    }

}
