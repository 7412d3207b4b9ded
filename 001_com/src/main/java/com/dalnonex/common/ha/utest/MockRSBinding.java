/*
 * Implements ResultsServiceBinding with bodies that ignore every argument and do no work, so code
 * that needs a binding can be run without a results service behind it. Each method that returns a
 * value gives back a fixed constant: null for object, array and list types, 0 for long IDs and
 * counts, false for the idle, disk-space, local and master health checks, and true only for
 * healthCheck. The class declares no fields, so no call leaves state behind for a later one; for
 * example, createResult followed by getResultInfo still yields null. The methods that declare
 * ResultsServiceFault never raise it, so fault-handling paths in callers are not exercised through
 * this class.
 */
package com.dalnonex.common.ha.utest;

import com.dalnonex.common.resultsservice.ClipElementAggregateStatistics;
import com.dalnonex.common.resultsservice.CompElementTimeAggregateStatistics;
import com.dalnonex.common.resultsservice.Component;
import com.dalnonex.common.resultsservice.ComponentList;
import com.dalnonex.common.resultsservice.ComponentStatistics;
import com.dalnonex.common.resultsservice.CompositionElementAggregateStatistics;
import com.dalnonex.common.resultsservice.Counts;
import com.dalnonex.common.resultsservice.DataModelChange;
import com.dalnonex.common.resultsservice.DimensionQueryValue;
import com.dalnonex.common.resultsservice.DimensionValue;
import com.dalnonex.common.resultsservice.DynamicRampNotification;
import com.dalnonex.common.resultsservice.Event;
import com.dalnonex.common.resultsservice.LogLevel;
import com.dalnonex.common.resultsservice.MonitorAggregateData;
import com.dalnonex.common.resultsservice.MonitorBatch;
import com.dalnonex.common.resultsservice.MonitorData;
import com.dalnonex.common.resultsservice.PropertyValueClipElementAggregateStatistics;
import com.dalnonex.common.resultsservice.PropertyValueCompositionElementAggregateStatistics;
import com.dalnonex.common.resultsservice.PropertyValueTimeAggregateStatistics;
import com.dalnonex.common.resultsservice.QueriedDebugModeNotifications;
import com.dalnonex.common.resultsservice.QueryDataRequestCustomSettings;
import com.dalnonex.common.resultsservice.QueryFilter;
import com.dalnonex.common.resultsservice.QueryOutput;
import com.dalnonex.common.resultsservice.RSObject;
import com.dalnonex.common.resultsservice.RSRepositoryInformation;
import com.dalnonex.common.resultsservice.ResultInfo;
import com.dalnonex.common.resultsservice.ResultsServiceBinding;
import com.dalnonex.common.resultsservice.ResultsServiceFault;
import com.dalnonex.common.resultsservice.ResultsServiceQueryParameter;
import com.dalnonex.common.resultsservice.ResultsServiceStatus;
import com.dalnonex.common.resultsservice.ServerDimensionValue;
import com.dalnonex.common.resultsservice.Statistics;
import com.dalnonex.common.resultsservice.TimeAggregateStatistics;
import com.dalnonex.common.resultsservice.debug.DebugModeNotifications;
import com.dalnonex.common.resultsservice.rum.RumRecord2;
import com.dalnonex.common.resultsservice.rum.RumDomainQuery;
import com.dalnonex.common.resultsservice.webservice.PlaceInformation;
import com.dalnonex.common.resultsservice.webservice.result.OperationResult;
import com.dalnonex.common.resultsservice.webservice.result.BatchInsertResult;
import com.dalnonex.common.resultsservice.webservice.result.ResultStatusInfo;
import com.dalnonex.common.ws.RoutingInformation;

import java.util.Calendar;
import java.util.List;

import javax.jws.WebParam;

/**
 * This class is an empty implementation of the ResultsServiceBinding.
 */
public class MockRSBinding implements ResultsServiceBinding {
    
    /**
     * Always reports healthy by returning true, whatever callback URL, caller id or readOnly flag
     * is given. This differs from localHealthCheck and masterHealthCheck, which both return false.
     * A caller that needs all three checks to pass would therefore see a failure. Unlike most
     * methods here, it declares no ResultsServiceFault.
     */
    @Override
    public boolean healthCheck(String callbackURL, String callerId,
            boolean readOnly)  {
        return true;
    }

    /**
     * Returns null whatever the include flags are, so no composition, location graph or count data
     * is produced even when all three flags are true. A caller that reads a field of the result
     * directly, such as getResultInfo(...).someGetter(), gets a NullPointerException rather than
     * an empty info object.
     */
    @Override
    public ResultInfo getResultInfo(@WebParam(name = "oRepoInfo") RSRepositoryInformation oRepoInfo,
            @WebParam(name = "routingInfo") RoutingInformation routingInfo,
            @WebParam(name = "lResultID") long lResultID,
            @WebParam(name = "bIncludeCompositionDef") boolean bIncludeCompositionDef,
            @WebParam(name = "bIncludeLocationGraphDefinition") boolean bIncludeLocationGraphDefinition,
            @WebParam(name = "bIncludeCounts") boolean bIncludeCounts) throws ResultsServiceFault {
        return null;
    }

    /**
     * This overload, which has no custom settings, returns null and never builds the select,
     * where, group-by, having or other clauses into a query. The parameter array is not read, so
     * passing null for it is accepted.
     */
    @Override
    public String queryFact(
            @WebParam(name = "oRepoInfo") RSRepositoryInformation oRepoInfo,
            @WebParam(name = "lResultID") long lResultID,
            @WebParam(name = "iOutputFormat") int iOutputFormat,
            @WebParam(name = "iFactType") int iFactType,
            @WebParam(name = "strFactAlias") String strFactAlias,
            @WebParam(name = "strSelect") String strSelect,
            @WebParam(name = "strWhere") String strWhere,
            @WebParam(name = "strGroupBy") String strGroupBy,
            @WebParam(name = "strHaving") String strHaving,
            @WebParam(name = "strOther") String strOther,
            @WebParam(name = "astrParameterValues") ResultsServiceQueryParameter[] astrParameterValues)
            throws ResultsServiceFault {
        return null;
    }

    /**
     * This overload takes QueryDataRequestCustomSettings and also returns null. Callers therefore
     * see the same result with or without settings, and the settings object is never inspected.
     */
    @Override
    public String queryFact(
            @WebParam(name = "oRepoInfo") RSRepositoryInformation oRepoInfo,
            @WebParam(name = "lResultID") long lResultID,
            @WebParam(name = "iOutputFormat") int iOutputFormat,
            @WebParam(name = "iFactType") int iFactType,
            @WebParam(name = "strFactAlias") String strFactAlias,
            @WebParam(name = "strSelect") String strSelect,
            @WebParam(name = "strWhere") String strWhere,
            @WebParam(name = "strGroupBy") String strGroupBy,
            @WebParam(name = "strHaving") String strHaving,
            @WebParam(name = "strOther") String strOther,
            @WebParam(name = "astrParameterValues") ResultsServiceQueryParameter[] astrParameterValues,
            @WebParam(name = "oCustomSettings") QueryDataRequestCustomSettings oCustomSettings)
            throws ResultsServiceFault {
        return null;
    }

    /**
     * Returns null instead of a QueryOutput. A caller paging with the cursor gets no next cursor
     * to pass back, so a loop that continues until the output reports completion would dereference
     * null on its first pass.
     */
    @Override
    public QueryOutput queryFactDelta(
            @WebParam(name = "oRepoInfo") RSRepositoryInformation oRepoInfo,
            @WebParam(name = "lResultID") long lResultID,
            @WebParam(name = "iOutputFormat") int iOutputFormat,
            @WebParam(name = "strCursor") String strCursor,
            @WebParam(name = "iFactType") int iFactType,
            @WebParam(name = "strFactAlias") String strFactAlias,
            @WebParam(name = "strSelect") String strSelect,
            @WebParam(name = "strWhere") String strWhere,
            @WebParam(name = "strGroupBy") String strGroupBy,
            @WebParam(name = "strHaving") String strHaving,
            @WebParam(name = "strOther") String strOther,
            @WebParam(name = "astrParameterValues") ResultsServiceQueryParameter[] astrParameterValues,
            @WebParam(name = "oCustomSettings") QueryDataRequestCustomSettings oCustomSettings)
            throws ResultsServiceFault {
        return null;
    }

    /**
     * Does nothing. A result "deleted" here can still be passed to every other method, which
     * return the same constants as before, because no record of it is kept.
     */
    @Override
    public void deleteResult(
            @WebParam(name = "oRepoInfo") RSRepositoryInformation oRepoInfo,
            @WebParam(name = "lResultID") long lResultID,
            @WebParam(name = "routingInfo") RoutingInformation routingInfo)
            throws ResultsServiceFault {
    }

    /**
     * Empty body: no result status changes, and getResultStatus still returns null afterward.
     */
    @Override
    public void forceAbnormalResultToCompleted(
            @WebParam(name = "oRepoInfo") RSRepositoryInformation oRepoInfo,
            @WebParam(name = "lResultID") long lResultID) throws ResultsServiceFault  {
    }

    /**
     * Returns null rather than a String array, so a caller that indexes the returned array to read
     * a new result ID hits a NullPointerException. None of the eighteen parameters, including the
     * preview, debug and test mode flags, changes that outcome.
     */
    @Override
    public String[] createResult(@WebParam(name = "confirmationID") String confirmationID, @WebParam(name = "oRepoInfo") RSRepositoryInformation oRepoInfo,
            @WebParam(name = "serverListVersion") long serverListVersion, @WebParam(name = "lDatabaseServerID") long lDatabaseServerID,
            @WebParam(name = "strBaseResultName") String strBaseResultName,
            @WebParam(name = "strBaseResultDescription") String strBaseResultDescription,
            @WebParam(name = "strResultInstanceID") String strResultInstanceID,
            @WebParam(name = "lCompositionID") long lCompositionID,
            @WebParam(name = "strCompositionPath") String strCompositionPath,
            @WebParam(name = "strCompositionName") String strCompositionName,
            @WebParam(name = "strCompositionDef") String strCompositionDef,
            @WebParam(name = "iCountOfMaestros") int iCountOfMaestros,
            @WebParam(name = "sCallerType") short sCallerType,
            @WebParam(name = "bSavedDetails") boolean bSavedDetails,
            @WebParam(name = "oLogLevel") LogLevel oLogLevel,
            @WebParam(name = "strGeoLocationGraphDefinition") String strGeoLocationGraphDefinition,
            @WebParam(name = "bPreviewMode") boolean bPreviewMode,
            @WebParam(name = "bDebugMode") boolean bDebugMode, @WebParam(name = "bTestMode") boolean bTestMode)
            throws ResultsServiceFault  {
        return null;
    }

    /**
     * Like createResult, returns null for every lResultID and client number, so no reader state is
     * set up for later calls to rely on.
     */
    @Override
    public String[] openResult(
            @WebParam(name = "confirmationID") String confirmationID,
            @WebParam(name = "oRepoInfo") RSRepositoryInformation oRepoInfo,
            @WebParam(name = "serverListVersion") long serverListVersion,
            @WebParam(name = "lResultID") long lResultID,
            @WebParam(name = "bSaveAnalysisDetails") boolean bSaveAnalysisDetails,
            @WebParam(name = "oLogLevel") LogLevel oLogLevel,
            @WebParam(name = "iRSClientNumber") int iRSClientNumber,
            @WebParam(name = "sCallerType") short sCallerType)
            throws ResultsServiceFault  {
        return null;
    }

    /**
     * Returns null for the OperationResult. The Java parameter is named lResultI while its web
     * name is lResultID. The body never reads either that parameter or bAlphaCaller.
     */
    @Override
    public OperationResult closeWriter(
            @WebParam(name = "confirmationID") String confirmationID,
            @WebParam(name = "oRepoInfo") RSRepositoryInformation oRepoInfo,
            @WebParam(name = "lResultID") long lResultI,
            @WebParam(name = "lThisServerID") long lThisServerID,
            @WebParam(name = "bAlphaCaller") boolean bAlphaCaller)
            throws ResultsServiceFault  {
        return null;
    }

    /**
     * Empty body: bImmediate has no effect, and no writer is closed or marked aborted, since no
     * writer is ever tracked.
     */
    @Override
    public void abortResultWriting(
            @WebParam(name = "confirmationID") String confirmationID,
            @WebParam(name = "oRepoInfo") RSRepositoryInformation oRepoInfo,
            @WebParam(name = "lResultID") long lResultID,
            @WebParam(name = "bImmediate") boolean bImmediate) throws ResultsServiceFault  {
    }

    /**
     * Accepts and discards the notifications. getDebugModeNotifications does not return them
     * later; it returns null.
     */
    @Override
    public void addDebugModeNotification(
            @WebParam(name = "confirmationID") String confirmationID,
            @WebParam(name = "oRepoInfo") RSRepositoryInformation oRepoInfo,
            @WebParam(name = "lResultID") long lResultID,
            @WebParam(name = "oDebugModeNotifications") DebugModeNotifications oDebugModeNotifications)
            throws ResultsServiceFault  {
    }

    /**
     * Returns null whatever notification is passed. The web parameter name
     * oDynamicRampNotifications is plural, while the Java name oDynamicRampNotification is
     * singular.
     */
    @Override
    public OperationResult addDynamicRampNotification(
            @WebParam(name = "confirmationID") String confirmationID,
            @WebParam(name = "oRepoInfo") RSRepositoryInformation oRepoInfo,
            @WebParam(name = "lResultID") long lResultID,
            @WebParam(name = "oDynamicRampNotifications") DynamicRampNotification oDynamicRampNotification)
            throws ResultsServiceFault  {
        return null;
    }

    /**
     * Returns null whatever the cursor is, including after addDebugModeNotification calls, because
     * nothing is stored between calls.
     */
    @Override
    public QueriedDebugModeNotifications getDebugModeNotifications(
            @WebParam(name = "oRepoInfo") RSRepositoryInformation oRepoInfo,
            @WebParam(name = "lResultID") long lResultID,
            @WebParam(name = "strCursor") String strCursor)
            throws ResultsServiceFault  {
        return null;
    }

    /**
     * Empty body: the statistics ID is dropped and no later query reflects it.
     */
    @Override
    public void setCompositionStatisticsID(
            @WebParam(name = "confirmationID") String confirmationID,
            @WebParam(name = "oRepoInfo") RSRepositoryInformation oRepoInfo,
            @WebParam(name = "lResultID") long lResultID,
            @WebParam(name = "lCompositionStatisticsID") long lCompositionStatisticsID)
            throws ResultsServiceFault  {
        
    }

    /**
     * Returns null, so a caller reading status fields must check for null first.
     */
    @Override
    public ResultsServiceStatus getResultsServiceStatus(
            @WebParam(name = "oRepoInfo") RSRepositoryInformation oRepoInfo)
            throws ResultsServiceFault  {
        return null;
    }

    /**
     * The relayable form, taking routing and place information, also returns null. Local and
     * relayed lookups therefore behave identically here.
     */
    @Override
    public ResultsServiceStatus getResultsServiceStatusRelayable(
            @WebParam(name = "routingInfo") RoutingInformation routingInfo,
            @WebParam(name = "repoInfo") RSRepositoryInformation repoInfo,
            @WebParam(name = "placeInfo") PlaceInformation placeInfo)
            throws ResultsServiceFault {
        return null;
    }

    /**
     * Returns null rather than text. String concatenation such as "status: " + result yields
     * "status: null" instead of throwing.
     */
    @Override
    public String getCurrentStatusAsText(
            @WebParam(name = "oRepoInfo") RSRepositoryInformation oRepoInfo)
            throws ResultsServiceFault {
        return null;
    }

    /**
     * Relayable text status. It returns null for any routing, repository or place arguments.
     */
    @Override
    public String getCurrentStatusAsTextRelayable(
            @WebParam(name = "routingInfo") RoutingInformation routingInfo,
            @WebParam(name = "repoInfo") RSRepositoryInformation repoInfo,
            @WebParam(name = "placeInfo") PlaceInformation placeInfo)
            throws ResultsServiceFault {
        return null;
    }
    
    /**
     * Returns null for every lResultID, including IDs that were just used with createResult or
     * openResult.
     */
    @Override
    public ResultStatusInfo getResultStatus(
            @WebParam(name = "oRepoInfo") RSRepositoryInformation oRepoInfo,
            @WebParam(name = "lResultID") long lResultID)
            throws ResultsServiceFault {
        return null;
    }
    
    /**
     * Relayed form of getResultStatus. It also returns null whatever the place information is.
     */
    @Override
    public ResultStatusInfo getResultStatusRelayable(@WebParam(name = "routingInfo") RoutingInformation routingInfo,
            @WebParam(name = "repoInfo") RSRepositoryInformation repoInfo, @WebParam(name = "placeInfo") PlaceInformation placeInfo, @WebParam(name = "lResultID") long lResultID) throws ResultsServiceFault  {
        return null;
    }

    /**
     * Returns null for any service type and version pair. A caller that compares the returned
     * string with equals must guard against null, or it gets a NullPointerException.
     */
    @Override
    public String verifyServiceVersion(@WebParam(name = "serviceType") String serviceType, 
            @WebParam(name = "serviceVersion") String serviceVersion) throws ResultsServiceFault {
        return null;
    }

    /**
     * Returns null and, unlike verifyServiceVersion, declares no ResultsServiceFault. The host,
     * address, URL and HTTP credential parameters are never read or stored.
     */
    @Override
    public String verifyServiceVersionRelayable(@WebParam(name = "serviceType") String serviceType, @WebParam(name = "serviceVersion") String serviceVersion,
            @WebParam(name = "desiredHostName") String desiredHostName, @WebParam(name = "desiredIPAddress") String desiredIPAddress,
            @WebParam(name = "serviceURL") String serviceURL, @WebParam(name = "serviceHttpUserName") String serviceHttpUserName,
            @WebParam(name = "serviceHttpPassword") String serviceHttpPassword) {
        return null;
    }

    /**
     * Empty body: the condition check always completes normally, so a caller treating a normal
     * return as success will always see success.
     */
    @Override
    public void verifyServiceCondition(@WebParam(name = "routingInfo") RoutingInformation routingInfo,
            @WebParam(name = "repoInfo") RSRepositoryInformation repoInfo,
            @WebParam(name = "placeInfo") PlaceInformation placeInfo) throws ResultsServiceFault {        
    }
    
    /**
     * Always false, so a caller that waits until the service reports idle would never see that
     * state.
     */
    @Override
    public boolean isIdle(
            @WebParam(name = "oRepoInfo") RSRepositoryInformation oRepoInfo)
            throws ResultsServiceFault {
        return false;
    }

    /**
     * Always false, just like isIdle, regardless of the repository information passed.
     */
    @Override
    public boolean isIdleResults(
            @WebParam(name = "oRepoInfo") RSRepositoryInformation oRepoInfo)
            throws ResultsServiceFault {
        return false;
    }

    /**
     * Always false, so any caller that refuses to write when disk space is insufficient will
     * refuse with this binding.
     */
    @Override
    public boolean isDiskspaceSufficient(
            @WebParam(name = "oRepoInfo") RSRepositoryInformation oRepoInfo)
            throws ResultsServiceFault {
        return false;
    }

    /**
     * Empty body: the strCommand text is ignored, and no background state exists to change.
     */
    @Override
    public void setBackgroundProcessState(
            @WebParam(name = "oRepoInfo") RSRepositoryInformation oRepoInfo,
            @WebParam(name = "strCommand") String strCommand) throws ResultsServiceFault  {
    }

    /**
     * Empty body: neither sUpdateType nor strValue is applied, and later reads return the same
     * constants.
     */
    @Override
    public void updateResult(@WebParam(name = "confirmationID") String confirmationID, @WebParam(name = "oRepoInfo") RSRepositoryInformation oRepoInfo,
            @WebParam(name = "lResultID") long lResultID, @WebParam(name = "sUpdateType") short sUpdateType,
            @WebParam(name = "strValue") String strValue) throws ResultsServiceFault   {
    }

    /**
     * Returns null as the BatchInsertResult, whatever fills the fourteen statistics, event and
     * count arrays. None of those arrays is read, so null or empty ones are accepted equally.
     */
    @Override
    public BatchInsertResult batchInsert(
            @WebParam(name = "confirmationID") String confirmationID,
            @WebParam(name = "oRepoInfo") RSRepositoryInformation oRepoInfo,
            @WebParam(name = "lResultID") long lResultID,
            @WebParam(name = "oServerDims") ServerDimensionValue[] oServerDims,
            @WebParam(name = "oDims") DimensionValue[] oDims,
            @WebParam(name = "oStatsClipElements") Statistics[] oStatsClipElements,
            @WebParam(name = "oStatsOthers") Statistics[] oStatsOthers,
            @WebParam(name = "oStatsTimeAggregates") TimeAggregateStatistics[] oStatsTimeAggregates,
            @WebParam(name = "oStatsCompElementTimeAggregates") CompElementTimeAggregateStatistics[] oStatsCompElementTimeAggregates,
            @WebParam(name = "oStatsClipElementAggregates") ClipElementAggregateStatistics[] oStatsClipElementAggregates,
            @WebParam(name = "oStatsCompositionElementAggregates") CompositionElementAggregateStatistics[] oStatsCompositionElementAggregates,
            @WebParam(name = "oPropertyValueTimeAggregates") PropertyValueTimeAggregateStatistics[] oPropertyValueTimeAggregates,
            @WebParam(name = "oPropertyValueClipElementAggregates") PropertyValueClipElementAggregateStatistics[] oPropertyValueClipElementAggregates,
            @WebParam(name = "oPropertyValueCompositionElementAggregates") PropertyValueCompositionElementAggregateStatistics[] oPropertyValueCompositionElementAggregates,
            @WebParam(name = "oEvents") Event[] oEvents,
            @WebParam(name = "oCounts") Counts oCounts)
            throws ResultsServiceFault  {
        return null;
    }

    /**
     * Monitor counterpart of the first queryFact overload, keyed by lMonitorSpecID. It returns
     * null without reading the query clauses.
     */
    @Override
    public String queryMonitorFact(
            @WebParam(name = "oRepoInfo") RSRepositoryInformation oRepoInfo,
            @WebParam(name = "lMonitorSpecID") long lMonitorSpecID,
            @WebParam(name = "iOutputFormat") int iOutputFormat,
            @WebParam(name = "iFactType") int iFactType,
            @WebParam(name = "strFactAlias") String strFactAlias,
            @WebParam(name = "strSelect") String strSelect,
            @WebParam(name = "strWhere") String strWhere,
            @WebParam(name = "strGroupBy") String strGroupBy,
            @WebParam(name = "strHaving") String strHaving,
            @WebParam(name = "strOther") String strOther,
            @WebParam(name = "astrParameterValues") ResultsServiceQueryParameter[] astrParameterValues)
            throws ResultsServiceFault  {
        return null;
    }

    /**
     * Returns null instead of a QueryOutput, so as with queryFactDelta there is no cursor for a
     * caller to continue from.
     */
    @Override
    public QueryOutput queryMonitorFactDelta(
            @WebParam(name = "oRepoInfo") RSRepositoryInformation oRepoInfo,
            @WebParam(name = "lMonitorSpecID") long lMonitorSpecID,
            @WebParam(name = "iOutputFormat") int iOutputFormat,
            @WebParam(name = "strCursor") String strCursor,
            @WebParam(name = "iFactType") int iFactType,
            @WebParam(name = "strFactAlias") String strFactAlias,
            @WebParam(name = "strSelect") String strSelect,
            @WebParam(name = "strWhere") String strWhere,
            @WebParam(name = "strGroupBy") String strGroupBy,
            @WebParam(name = "strHaving") String strHaving,
            @WebParam(name = "strOther") String strOther,
            @WebParam(name = "astrParameterValues") ResultsServiceQueryParameter[] astrParameterValues)
            throws ResultsServiceFault  {
        return null;
    }

    /**
     * Returns null rather than a Long[][] of IDs. The host, provider type, diagnostics and name
     * arrays are never compared, so arrays of different lengths raise no error.
     */
    @Override
    public Long[][] monitorDimensionDefinitionBatch(
            @WebParam(name = "confirmationID") String confirmationID,
            @WebParam(name = "oRepoInfo") RSRepositoryInformation oRepoInfo,
            @WebParam(name = "lMonitorSpecID") long lMonitorSpecID,
            @WebParam(name = "astrHost") String[] astrHost,
            @WebParam(name = "asProviderType") short[] asProviderType,
            @WebParam(name = "astrMachineDiagnostics") String[] astrMachineDiagnostics,
            @WebParam(name = "astrName") String[] astrName)
            throws ResultsServiceFault  {
        return null;
    }

    /**
     * Returns 0 for every host, so two different hosts, such as "a" and "b", both get ID 0. Code
     * that keys a map by the returned ID would merge them into one entry.
     */
    @Override
    public long defineHost(@WebParam(name = "oRepoInfo") RSRepositoryInformation oRepoInfo, @WebParam(name = "lMonitorSpecID") long lMonitorSpecID,
            @WebParam(name = "strHost") String strHost, @WebParam(name = "sProviderType") short sProviderType,
            @WebParam(name = "strMachineDiagnostics") String strMachineDiagnostics) throws ResultsServiceFault  {
        return 0;
    }

    /**
     * Returns 0 for any resource name, which gives the same collision as defineHost when IDs are
     * used as keys.
     */
    @Override
    public long defineResourceName(
            @WebParam(name = "oRepoInfo") RSRepositoryInformation oRepoInfo,
            @WebParam(name = "lMonitorSpecID") long lMonitorSpecID,
            @WebParam(name = "strName") String strName)
            throws ResultsServiceFault  {
        return 0;
    }

    /**
     * Empty body: no writer is registered for the client ID. As a result, closeMonitorWriter and
     * abortMonitorWriter can be called in any order, or without this call first.
     */
    @Override
    public void openMonitorWriter(
            @WebParam(name = "confirmationID") String confirmationID,
            @WebParam(name = "routingInfo") RoutingInformation routingInfo,
            @WebParam(name = "oRepoInfo") RSRepositoryInformation oRepoInfo,
            @WebParam(name = "lMonitorSpecID") long lMonitorSpecID,
            @WebParam(name = "iTotalMonitorWriterClients") int iTotalMonitorWriterClients,
            @WebParam(name = "iMonitorWriterClientID") int iMonitorWriterClientID)
            throws ResultsServiceFault  {
    }

    /**
     * Empty body; closing a writer that was never opened is accepted.
     */
    @Override
    public void closeMonitorWriter(
            @WebParam(name = "confirmationID") String confirmationID,
            @WebParam(name = "routingInfo") RoutingInformation routingInfo,
            @WebParam(name = "oRepoInfo") RSRepositoryInformation oRepoInfo,
            @WebParam(name = "lMonitorSpecID") long lMonitorSpecID)
            throws ResultsServiceFault  {
    }

    /**
     * Empty body; aborting behaves the same as closing, since neither has any effect.
     */
    @Override
    public void abortMonitorWriter(
            @WebParam(name = "confirmationID") String confirmationID,
            @WebParam(name = "routingInfo") RoutingInformation routingInfo,
            @WebParam(name = "oRepoInfo") RSRepositoryInformation oRepoInfo,
            @WebParam(name = "lMonitorSpecID") long lMonitorSpecID)
            throws ResultsServiceFault  {
    }

    /**
     * Discards both data arrays. Nothing is added to what queryMonitorFact or exportMonitorData
     * return afterward.
     */
    @Override
    public void monitorBatchInsert(
            @WebParam(name = "confirmationID") String confirmationID,
            @WebParam(name = "oRepoInfo") RSRepositoryInformation oRepoInfo,
            @WebParam(name = "lMonitorSpecID") long lMonitorSpecID,
            @WebParam(name = "oMonitorData") MonitorData[] oMonitorData,
            @WebParam(name = "oMonitorAggregateData") MonitorAggregateData[] oMonitorAggregateData)
            throws ResultsServiceFault  {
    }

    /**
     * Returns null as an Object whatever the batch count is. lBatchCount is not compared with the
     * lengths of the two arrays.
     */
    @Override
    public Object heterogeniousBatchPersistence(
            @WebParam(name = "confirmationID") String confirmationID,
            @WebParam(name = "oRepoInfo") RSRepositoryInformation oRepoInfo,
            @WebParam(name = "lServerID") long lServerID,
            @WebParam(name = "lBatchCount") long lBatchCount,
            @WebParam(name = "oMonitorData") MonitorBatch[] oMonitorBatch,
            @WebParam(name = "oRumDomainBatch") RumRecord2[] oRumDomainBatch)
            throws ResultsServiceFault  {
        return null;
    }

    /**
     * Empty body. The Java parameters are named lMonitorSpecI and routingInfoD, while their web
     * names are lMonitorSpecID and routingInfo.
     */
    @Override
    public void deleteMonitorSpec(
            @WebParam(name = "oRepoInfo") RSRepositoryInformation oRepoInfo,
            @WebParam(name = "lMonitorSpecID") long lMonitorSpecI,
            @WebParam(name = "routingInfo") RoutingInformation routingInfoD)
            throws ResultsServiceFault {
    }

    /**
     * Empty body; the group ID and routing information are ignored.
     */
    @Override
    public void deleteMonitorServerGroup(
            @WebParam(name = "oRepoInfo") RSRepositoryInformation oRepoInfo,
            @WebParam(name = "lRepoMonitorGroupID") long lRepoMonitorGroupID,
            @WebParam(name = "routingInfo") RoutingInformation routingInfo)
            throws ResultsServiceFault  {
    }

    /**
     * Empty body: no data before calBefore is removed, and a null calBefore is accepted because
     * the parameter is never read.
     */
    @Override
    public void deleteMonitorData(
            @WebParam(name = "oRepoInfo") RSRepositoryInformation oRepoInfo,
            @WebParam(name = "lMonitorSpecID") long lMonitorSpecID,
            @WebParam(name = "calBefore") Calendar calBefore,
            @WebParam(name = "routingInfo") RoutingInformation routingInfo)
            throws ResultsServiceFault  {
    }

    /**
     * Empty body. deleteRumDomainData, further down, is empty in the same way, so neither call
     * removes anything the other would.
     */
    @Override
    public void deleteRumDomain(
            @WebParam(name = "oRepoInfo") RSRepositoryInformation oRepoInfo,
            @WebParam(name = "lDomainID") long lDomainID,
            @WebParam(name = "routingInfo") RoutingInformation routingInfo)
            throws ResultsServiceFault  {
    }

    /**
     * Returns null rather than an empty list. A for-each loop over the result throws a
     * NullPointerException, whatever the cutoff type or the bIncludeTargets flag.
     */
    @Override
    public List<Component> getComponentTree(
            @WebParam(name = "oRepoInfo") RSRepositoryInformation oRepoInfo,
            @WebParam(name = "lRepoResultID") long lRepoResultID,
            @WebParam(name = "sCutoffType") short sCutoffType,
            @WebParam(name = "bIncludeTargets") boolean bIncludeTargets)
            throws ResultsServiceFault  {
        return null;
    }

    /**
     * Returns null instead of a long array of counts. An expression such as
     * countComponents(...)[0] throws a NullPointerException rather than yielding 0.
     */
    @Override
    public long[] countComponents(
            @WebParam(name = "oRepoInfo") RSRepositoryInformation oRepoInfo,
            @WebParam(name = "lRepoResultID") long lRepoResultID,
            @WebParam(name = "sType") short sType,
            @WebParam(name = "strDesignator") String strDesignator,
            @WebParam(name = "astrOperations") String[] astrOperations,
            @WebParam(name = "asElementTypes") short[] asElementTypes,
            @WebParam(name = "bErrorsOnlyFilter") boolean bErrorsOnlyFilter)
            throws ResultsServiceFault  {
        return null;
    }

    /**
     * Returns null for any paging window. iStart, iCount and iTotalContainers are not
     * range-checked, so negative values raise no error.
     */
    @Override
    public List<Component> getMixedComponents(
            @WebParam(name = "oRepoInfo") RSRepositoryInformation oRepoInfo,
            @WebParam(name = "lRepoResultID") long lRepoResultID, 
            @WebParam(name = "iTotalContainers") int iTotalContainers,
            @WebParam(name = "iStart") int iStart,
            @WebParam(name = "iCount") int iCount,
            @WebParam(name = "sType") short sType,
            @WebParam(name = "strDesignator") String strDesignator,
            @WebParam(name = "astrOperations") String[] astrOperations,
            @WebParam(name = "asElementTypes") short[] asElementTypes,
            @WebParam(name = "bErrorsOnlyFilter") boolean bErrorsOnlyFilter)
            throws ResultsServiceFault  {
        return null;
    }

    /**
     * Returns null, so neither the clip element cursor nor the composition element cursor can be
     * advanced by a caller.
     */
    @Override
    public ComponentList getMixedComponentsDelta(@WebParam(name = "oRepoInfo") RSRepositoryInformation oRepoInfo,
            @WebParam(name = "lRepoResultID") long lRepoResultID,
            @WebParam(name = "clipElementCursor") String clipElementCursor,
            @WebParam(name = "compositionElementCursor") String compositionElementCursor,
            @WebParam(name = "sType") short sType,
            @WebParam(name = "strDesignator") String strDesignator,
            @WebParam(name = "astrOperations") String[] astrOperations,
            @WebParam(name = "asElementTypes") short[] asElementTypes,
            @WebParam(name = "bErrorsOnlyFilter") boolean bErrorsOnlyFilter) throws ResultsServiceFault {
        return null;        
    }
    
    /**
     * Returns null whatever the sort order and errors-only filters are.
     */
    @Override
    public List<Component> getComponents(
            @WebParam(name = "oRepoInfo") RSRepositoryInformation oRepoInfo,
            @WebParam(name = "lRepoResultID") long lRepoResultID,
            @WebParam(name = "iStart") int iStart,
            @WebParam(name = "iCount") int iCount,
            @WebParam(name = "sType") short sType,
            @WebParam(name = "strDesignator") String strDesignator,
            @WebParam(name = "sSortOrder") short sSortOrder,
            @WebParam(name = "bErrorsOnlyCompositionElementFilter") boolean bErrorsOnlyCompositionElementFilter,
            @WebParam(name = "bErrorsOnlyClipElementFilter") boolean bErrorsOnlyClipElementFilter)
            throws ResultsServiceFault  {
        return null;
    }

    /**
     * Cursor-based counterpart of getComponents. It returns null regardless of both cursors.
     */
    @Override
    public ComponentList getResultComponentsDelta(@WebParam(name = "oRepoInfo") RSRepositoryInformation oRepoInfo,
            @WebParam(name = "lRepoResultID") long lRepoResultID, 
            @WebParam(name = "clipElementCursor") String clipElementCursor, 
            @WebParam(name = "compositionElementCursor") String compositionElementCursor) throws ResultsServiceFault {
        return null;
    }

    /**
     * Returns null rather than an empty designator array, so reading length on the result throws a
     * NullPointerException.
     */
    @Override
    public String[] getParentDesignatorsForLastPlayedClipElement(
            @WebParam(name = "oRepoInfo") RSRepositoryInformation oRepoInfo,
            @WebParam(name = "lRepoResultID") long lRepoResultID,
            @WebParam(name = "bErrorsOnlyClipElementFilter") boolean bErrorsOnlyClipElementFilter,
            @WebParam(name = "strFollowCurrentTrackDesignator") String strFollowCurrentTrackDesignator)
            throws ResultsServiceFault  {
        return null;
    }

    /**
     * Returns null rather than a zero-length byte array. Code that writes the bytes to a stream
     * would pass null to the write call.
     */
    @Override
    public byte[] getTargetImage(
            @WebParam(name = "oRepoInfo") RSRepositoryInformation oRepoInfo,
            @WebParam(name = "lRepoResultID") long lRepoResultID,
            @WebParam(name = "strImageDesignator") String strImageDesignator)
            throws ResultsServiceFault  {
        return null;
    }

    /**
     * Returns null. The boxed earliestDate and latestDate may be null without effect, since they
     * are never unboxed.
     */
    @Override
    public List<DimensionQueryValue> getDimensionValues(
            @WebParam(name = "oRepoInfo") RSRepositoryInformation oRepoInfo,
            @WebParam(name = "lRepoResultID") long lRepoResultID,
            @WebParam(name = "lDomainID") long lDomainID,
            @WebParam(name = "sType") short sType,
            @WebParam(name = "sSortOrder") short sSortOrder,
            @WebParam(name = "earliestDate") Long earliestDate,
            @WebParam(name = "latestDate") Long latestDate)
            throws ResultsServiceFault  {
        return null;
    }

    /**
     * Returns 0 for every designator and level, so a caller gets a count of zero even where
     * getEvents is later consulted.
     */
    @Override
    public long countEvents(
            @WebParam(name = "oRepoInfo") RSRepositoryInformation oRepoInfo,
            @WebParam(name = "lRepoResultID") long lRepoResultID,
            @WebParam(name = "strDesignator") String strDesignator,
            @WebParam(name = "sLevel") short sLevel,
            @WebParam(name = "bIncludeAllChildComponentEvents") boolean bIncludeAllChildComponentEvents)
            throws ResultsServiceFault  {
        return 0;
    }

    /**
     * This overload, which has no code filter, returns null. iStart and iCount are never used to
     * size an array.
     */
    @Override
    public RSObject[] getEvents(
            @WebParam(name = "oRepoInfo") RSRepositoryInformation oRepoInfo,
            @WebParam(name = "lRepoResultID") long lRepoResultID,
            @WebParam(name = "strDesignator") String strDesignator,
            @WebParam(name = "iStart") int iStart,
            @WebParam(name = "iCount") int iCount,
            @WebParam(name = "strSortKey") String[] strSortKey,
            @WebParam(name = "sLevel") short sLevel,
            @WebParam(name = "bIncludeAllChildComponentEvents") boolean bIncludeAllChildComponentEvents)
            throws ResultsServiceFault  {
        return null;
    }

    /**
     * This overload adds strCodes and also returns null, so filtering by codes gives the same
     * result as not filtering.
     */
    @Override
    public RSObject[] getEvents(
            @WebParam(name = "oRepoInfo") RSRepositoryInformation oRepoInfo,
            @WebParam(name = "lRepoResultID") long lRepoResultID,
            @WebParam(name = "strDesignator") String strDesignator,
            @WebParam(name = "iStart") int iStart,
            @WebParam(name = "iCount") int iCount,
            @WebParam(name = "strSortKey") String[] strSortKey,
            @WebParam(name = "sLevel") short sLevel,
            @WebParam(name = "strCodes") String[] strCodes,
            @WebParam(name = "bIncludeAllChildComponentEvents") boolean bIncludeAllChildComponentEvents)
            throws ResultsServiceFault  {
        return null;
    }

    /**
     * Returns null for every lEventID; a caller cannot tell an unknown ID from a known one.
     */
    @Override
    public RSObject getEventByID(
            @WebParam(name = "oRepoInfo") RSRepositoryInformation oRepoInfo,
            @WebParam(name = "lRepoResultID") long lRepoResultID,
            @WebParam(name = "lEventID") long lEventID)
            throws ResultsServiceFault  {
        return null;
    }

    /**
     * Returns null; statistics for any designator are absent rather than zeroed.
     */
    @Override
    public ComponentStatistics getStatistics(
            @WebParam(name = "oRepoInfo") RSRepositoryInformation oRepoInfo,
            @WebParam(name = "lRepoResultID") long lRepoResultID,
            @WebParam(name = "strDesignator") String strDesignator)
            throws ResultsServiceFault  {
        return null;
    }

    /**
     * Returns null as the body text for any designator.
     */
    @Override
    public String getBody(
            @WebParam(name = "oRepoInfo") RSRepositoryInformation oRepoInfo,
            @WebParam(name = "lRepoResultID") long lRepoResultID,
            @WebParam(name = "strDesignator") String strDesignator)
            throws ResultsServiceFault  {
        return null;
    }

    /**
     * Returns a boxed Boolean that is null. Writing if (binding.hasEventLimitBeenReached(...))
     * auto-unboxes it and throws a NullPointerException rather than evaluating to false.
     */
    @Override
    public Boolean hasEventLimitBeenReached(
            @WebParam(name = "confirmationID") String confirmationID,
            @WebParam(name = "oRepoInfo") RSRepositoryInformation oRepoInfo,
            @WebParam(name = "lRepoResultID") long lRepoResultID)
            throws ResultsServiceFault  {
        return null;
    }

    /**
     * Returns null rather than exported text; no export is produced.
     */
    @Override
    public String exportResult(
            @WebParam(name = "oRepoInfo") RSRepositoryInformation oRepoInfo,
            @WebParam(name = "lRepoResultID") long lRepoResultID)
            throws ResultsServiceFault  {
        return null;
    }

    /**
     * Returns null for every chunk index. A loop that reads chunks until it gets null stops at
     * once with chunk 0.
     */
    @Override
    public String exportChunk(
            @WebParam(name = "oRepoInfo") RSRepositoryInformation oRepoInfo,
            @WebParam(name = "lRepoResultID") long lRepoResultID,
            @WebParam(name = "sExportType") short sExportType,
            @WebParam(name = "iChunk") int iChunk)
            throws ResultsServiceFault  {
        return null;
    }

    /**
     * Returns 0 as the imported result ID. strXML is neither parsed nor checked.
     */
    @Override
    public long importResult(@WebParam(name = "oRepoInfo") RSRepositoryInformation oRepoInfo,
            @WebParam(name = "lRepoResultID") long lRepoResultID,
            @WebParam(name = "resultsDatabaseID") long resultsDatabaseID,
            @WebParam(name = "strXML") String strXML)
            throws ResultsServiceFault {
        return 0;
    }

    /**
     * Empty body: the chunk is discarded, and the delay settings lImportDelayStartRow and
     * lImportDelayMS cause no waiting.
     */
    @Override
    public void importChunk(
            @WebParam(name = "oRepoInfo") RSRepositoryInformation oRepoInfo,
            @WebParam(name = "lRepoResultID") long lRepoResultID,
            @WebParam(name = "strXMLChunk") String strXMLChunk,
            @WebParam(name = "lImportDelayStartRow") long lImportDelayStartRow,
            @WebParam(name = "lImportDelayMS") long lImportDelayMS)
            throws ResultsServiceFault  {
    }

    /**
     * Empty body. The Java parameter is named strXMLChunk, while its web name is strCode.
     */
    @Override
    public void importSpecialHandling(
            @WebParam(name = "oRepoInfo") RSRepositoryInformation oRepoInfo,
            @WebParam(name = "lRepoResultID") long lRepoResultID,
            @WebParam(name = "strCode") String strXMLChunk)
            throws ResultsServiceFault  {
    }

    /**
     * Returns null rather than a String[][] grid, so indexing rows of the result throws a
     * NullPointerException.
     */
    @Override
    public String[][] exportResultForExcel(
            @WebParam(name = "oRepoInfo") RSRepositoryInformation oRepoInfo,
            @WebParam(name = "lRepoResultID") long lRepoResultID,
            @WebParam(name = "iChunk") int iChunk,
            @WebParam(name = "sExportRSSource") short sExportRSSource)
            throws ResultsServiceFault  {
        return null;
    }

    /**
     * Returns null for any time window and chunk. calStart and calEnd are never compared, so an
     * end before the start raises no error.
     */
    @Override
    public String exportMonitorData(
            @WebParam(name = "oRepoInfo") RSRepositoryInformation oRepoInfo,
            @WebParam(name = "lRepoSpecID") long lRepoSpecID,
            @WebParam(name = "calStart") Calendar calStart,
            @WebParam(name = "calEnd") Calendar calEnd,
            @WebParam(name = "sExportType") short sExportType,
            @WebParam(name = "iChunk") int iChunk)
            throws ResultsServiceFault  {
        return null;
    }

    /**
     * Returns null; neither the XML chunk nor the ID map string is read.
     */
    @Override
    public String importMonitorData(
            @WebParam(name = "oRepoInfo") RSRepositoryInformation oRepoInfo,
            @WebParam(name = "lRepoSpecID") long lRepoSpecID,
            @WebParam(name = "strXMLChunk") String strXMLChunk,
            @WebParam(name = "strIDMap") String strIDMap)
            throws ResultsServiceFault  {
        return null;
    }

    /**
     * Returns null for any calDate, export type or chunk index.
     */
    @Override
    public String exportRumDomainData(
            @WebParam(name = "oRepoInfo") RSRepositoryInformation oRepoInfo,
            @WebParam(name = "lRepoSpecID") long lRepoSpecID,
            @WebParam(name = "calDate") Calendar calDate,
            @WebParam(name = "sExportType") short sExportType,
            @WebParam(name = "iChunk") int iChunk)
            throws ResultsServiceFault {
        return null;
    }

    /**
     * Empty body; the imported chunk is dropped.
     */
    @Override
    public void importRumDomainData(
            @WebParam(name = "oRepoInfo") RSRepositoryInformation oRepoInfo,
            @WebParam(name = "lRepoSpecID") long lRepoSpecID,
            @WebParam(name = "strXMLChunk") String strXMLChunk)
            throws ResultsServiceFault  {
    }
    
    /**
     * Returns a boxed Long that is null. Assigning it to a primitive long auto-unboxes it and
     * throws a NullPointerException.
     */
    @Override
    public Long getRumDataModelChangeTimestamp(
            @WebParam(name = "oRepoInfo") RSRepositoryInformation oRepoInfo,
            @WebParam(name = "lDomainID") long lDomainID, @WebParam(name = "oChangeType") DataModelChange oChangeType)
            throws ResultsServiceFault {
        return null;
    }

    /**
     * Empty body; refreshConfiguration does not see the setting afterward, since nothing is
     * stored.
     */
    @Override
    public void setConfigurationValue(
            @WebParam(name = "oRepoInfo") RSRepositoryInformation oRepoInfo,
            @WebParam(name = "strSetting") String strSetting,
            @WebParam(name = "strValue") String strValue)
            throws ResultsServiceFault  {
    }

    /**
     * Empty body; no configuration is reloaded.
     */
    @Override
    public void refreshConfiguration(
            @WebParam(name = "oRepoInfo") RSRepositoryInformation oRepoInfo)
            throws ResultsServiceFault  {
    }

    /**
     * Empty body; closing is accepted for any lDomainID, and no writer needs to have been opened.
     */
    @Override
    public void closeRumWriter(
            @WebParam(name = "confirmationID") String confirmationID,
            @WebParam(name = "oRepoInfo") RSRepositoryInformation oRepoInfo,
            @WebParam(name = "lDomainID") long lDomainID)
            throws ResultsServiceFault  {
    }

    /**
     * Returns null. strDomainId is declared as a long despite its prefix, and the four boxed
     * coordinates may be null because they are never unboxed.
     */
    @Override
    public QueryOutput queryRumDomainRegion(
            @WebParam(name = "oRepoInfo") RSRepositoryInformation oRepoInfo,
            @WebParam(name = "strDomainId") long strDomainId,
            @WebParam(name = "selectNames") String[] selectNames,
            @WebParam(name = "zoomLevel") String zoomLevel,
            @WebParam(name = "strCursor") String strCursor,
            @WebParam(name = "queryFilter") QueryFilter queryFilter,
            @WebParam(name = "fLatitude1") Float fLatitude1,
            @WebParam(name = "fLongitude1") Float fLongitude1,
            @WebParam(name = "fLatitude2") Float fLatitude2,
            @WebParam(name = "fLongitude2") Float fLongitude2)
            throws ResultsServiceFault  {
        return null;
    }

    /**
     * Returns null rather than a QueryOutput array, even when rumQuery holds several queries.
     */
    @Override
    public QueryOutput[] queryRumDomain(
            @WebParam(name = "oRepoInfo") RSRepositoryInformation oRepoInfo,
            @WebParam(name = "strDomainId") long strDomainId,
            @WebParam(name = "rumQuery") RumDomainQuery[] rumQuery)
            throws ResultsServiceFault  {
        return null;
    }

    /**
     * Returns null as the suffix ID for every lDomainID.
     */
    @Override
    public String __migration__lookupRumDomainSuffixID(
            @WebParam(name = "oRepoInfo") RSRepositoryInformation oRepoInfo,
            @WebParam(name = "lDomainID") long lDomainID)
            throws ResultsServiceFault  {
        return null;
    }

    /**
     * Empty body: no tables are created, and the from and to bounds are not checked against each
     * other.
     */
    @Override
    public void __migration__createFactTables(
            @WebParam(name = "oRepoInfo") RSRepositoryInformation oRepoInfo,
            @WebParam(name = "lDomainID") long lDomainID,
            @WebParam(name = "from") long from,
            @WebParam(name = "to") long to)
            throws ResultsServiceFault  {
    }

    /**
     * Empty body: nothing is dropped for the given suffixID or range.
     */
    @Override
    public void __migration__dropFactTables(
            @WebParam(name = "oRepoInfo") RSRepositoryInformation oRepoInfo,
            @WebParam(name = "suffixID") String suffixID,
            @WebParam(name = "from") long from,
            @WebParam(name = "to") long to) throws ResultsServiceFault  {
    }

	/**
	 * Always false and declares no ResultsServiceFault. It differs from healthCheck, which returns
	 * true.
	 */
	@Override
	public boolean localHealthCheck() {
		return false;
	}

	/**
	 * Empty body, with the same arguments as deleteRumDomain; it also removes nothing.
	 */
	@Override
	public void deleteRumDomainData(
			@WebParam(name = "oRepoInfo") RSRepositoryInformation oRepoInfo,
			@WebParam(name = "lDomainID") long lDomainID,
			@WebParam(name = "routingInfo") RoutingInformation routingInfo)
			throws ResultsServiceFault {
	}

    /**
     * Empty body; there are no caches in this class to purge.
     */
    @Override
    public void purgeDataObjectCaches() throws ResultsServiceFault{
    }

    /**
     * Empty body. Unlike most methods here, the parameters carry no WebParam annotations, which
     * does not change behavior in this class.
     */
    @Override
    public void reloadCustomVariables(RSRepositoryInformation oRepoInfo, long lDomainID) throws ResultsServiceFault{
    }

    /**
     * Always false and declares no ResultsServiceFault, matching localHealthCheck but not
     * healthCheck.
     */
    @Override
    public boolean masterHealthCheck() {
        return false;
    }
   
}
