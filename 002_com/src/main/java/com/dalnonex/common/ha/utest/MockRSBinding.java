/*
 * Answers each call of the ResultsServiceBinding interface with a fixed value and does no work.
 * Void operations return at once, object and array results are null, numeric results are 0,
 * healthCheck gives true and the other boolean checks give false. No method reads its arguments
 * and the class has no fields, so calls share no state and may come in any order. A caller that
 * writes through it sees each write accepted, yet anything it reads back later is null, zero or
 * false rather than what it wrote. No method throws ResultsServiceFault, though most declare it.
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
import com.dalnonex.common.resultsservice.period.PeriodSpec;
import com.dalnonex.common.resultsservice.rum.RumSummary2;
import com.dalnonex.common.resultsservice.rum.RumDomainQuery;
import com.dalnonex.common.resultsservice.webservice.PlaceInformation;
import com.dalnonex.common.resultsservice.webservice.results.EntryList;
import com.dalnonex.common.resultsservice.webservice.results.FlaggedEntryList;
import com.dalnonex.common.resultsservice.webservice.results.StatusEntryList;
import com.dalnonex.common.ws.RoutingInformation;

import java.util.Calendar;
import java.util.List;

import javax.jws.WebParam;

/**
 * Has no fields and relies on the default constructor, so one instance gives exactly the same
 * answers as any other and an instance can be shared between callers without any setup.
 */
public class MockRSBinding implements ResultsServiceBinding
{

	/**
	 * Reports health whatever callback URL, caller ID or read-only flag is passed. The callback
	 * URL is never contacted, so the answer does not depend on any network or remote service being
	 * reachable.
	 */
	@Override
	public boolean healthCheck(String callbackURL, String callerId, boolean readOnly)
	{
		// This is the only boolean check in the class that answers true; isIdle, isIdleResults,
		// isDiskspaceSufficient and localHealthCheck all answer false.
		return true;
	}

	/**
	 * Gives null for any result ID and any mix of the three include flags, so a caller that reads
	 * a field of the returned ResultInfo gets a NullPointerException.
	 */
	@Override
	public ResultInfo getResultInfo(@WebParam(name = "oRepoInfo")
	RSRepositoryInformation oRepoInfo, @WebParam(name = "lResultID")
	long lResultID, @WebParam(name = "bIncludeCompositionDef")
	boolean bIncludeCompositionDef, @WebParam(name = "bIncludeLocationGraphDefinition")
	boolean bIncludeLocationGraphDefinition, @WebParam(name = "bIncludeCounts")
	boolean bIncludeCounts) throws ResultsServiceFault
	{
		return null;
	}

	/**
	 * The select, where, group-by, having and other clauses are never parsed, so malformed or null
	 * query text raises no fault and still yields a null string.
	 */
	@Override
	public String queryFact(@WebParam(name = "oRepoInfo")
	RSRepositoryInformation oRepoInfo, @WebParam(name = "lResultID")
	long lResultID, @WebParam(name = "iOutputFormat")
	int iOutputFormat, @WebParam(name = "iFactType")
	int iFactType, @WebParam(name = "strFactAlias")
	String strFactAlias, @WebParam(name = "strSelect")
	String strSelect, @WebParam(name = "strWhere")
	String strWhere, @WebParam(name = "strGroupBy")
	String strGroupBy, @WebParam(name = "strHaving")
	String strHaving, @WebParam(name = "strOther")
	String strOther, @WebParam(name = "astrParameterValues")
	ResultsServiceQueryParameter[] astrParameterValues) throws ResultsServiceFault
	{
		return null;
	}

	/**
	 * Behaves like the shorter overload; the added custom settings are ignored as well, so passing
	 * null or a filled-in settings object changes nothing.
	 */
	@Override
	public String queryFact(@WebParam(name = "oRepoInfo")
	RSRepositoryInformation oRepoInfo, @WebParam(name = "lResultID")
	long lResultID, @WebParam(name = "iOutputFormat")
	int iOutputFormat, @WebParam(name = "iFactType")
	int iFactType, @WebParam(name = "strFactAlias")
	String strFactAlias, @WebParam(name = "strSelect")
	String strSelect, @WebParam(name = "strWhere")
	String strWhere, @WebParam(name = "strGroupBy")
	String strGroupBy, @WebParam(name = "strHaving")
	String strHaving, @WebParam(name = "strOther")
	String strOther, @WebParam(name = "astrParameterValues")
	ResultsServiceQueryParameter[] astrParameterValues,
			@WebParam(name = "oCustomSettings")
			QueryDataRequestCustomSettings oCustomSettings) throws ResultsServiceFault
	{
		return null;
	}

	/**
	 * Returns no QueryOutput and so no next cursor; a paging loop that stops when the output is
	 * null ends after its first call, whatever cursor it started with.
	 */
	@Override
	public QueryOutput queryFactDelta(@WebParam(name = "oRepoInfo")
	RSRepositoryInformation oRepoInfo, @WebParam(name = "lResultID")
	long lResultID, @WebParam(name = "iOutputFormat")
	int iOutputFormat, @WebParam(name = "strCursor")
	String strCursor, @WebParam(name = "iFactType")
	int iFactType, @WebParam(name = "strFactAlias")
	String strFactAlias, @WebParam(name = "strSelect")
	String strSelect, @WebParam(name = "strWhere")
	String strWhere, @WebParam(name = "strGroupBy")
	String strGroupBy, @WebParam(name = "strHaving")
	String strHaving, @WebParam(name = "strOther")
	String strOther, @WebParam(name = "astrParameterValues")
	ResultsServiceQueryParameter[] astrParameterValues,
			@WebParam(name = "oCustomSettings")
			QueryDataRequestCustomSettings oCustomSettings) throws ResultsServiceFault
	{
		return null;
	}

	/**
	 * Removes nothing, since nothing is stored; a getResultInfo for the same ID gives null both
	 * before and after the delete.
	 */
	@Override
	public void deleteResult(@WebParam(name = "oRepoInfo")
	RSRepositoryInformation oRepoInfo, @WebParam(name = "lResultID")
	long lResultID) throws ResultsServiceFault
	{
	}

	/**
	 * Changes no status, so getResultStatus for the same ID still gives null afterwards.
	 */
	@Override
	public void forceAbnormalResultToCompleted(@WebParam(name = "oRepoInfo")
	RSRepositoryInformation oRepoInfo, @WebParam(name = "lResultID")
	long lResultID) throws ResultsServiceFault
	{
	}

	/**
	 * None of the creation details are kept. The null array, rather than an empty one, means
	 * reading its length or any element throws NullPointerException.
	 */
	@Override
	public String[] createResult(@WebParam(name = "confirmationID")
	String confirmationID, @WebParam(name = "oRepoInfo")
	RSRepositoryInformation oRepoInfo, @WebParam(name = "serverListVersion")
	String serverListVersion, @WebParam(name = "lDatabaseServerID")
	long lDatabaseServerID, @WebParam(name = "strBaseResultName")
	String strBaseResultName, @WebParam(name = "strBaseResultDescription")
	String strBaseResultDescription, @WebParam(name = "strResultInstanceID")
	String strResultInstanceID, @WebParam(name = "lCompositionID")
	long lCompositionID, @WebParam(name = "strCompositionPath")
	String strCompositionPath, @WebParam(name = "strCompositionName")
	String strCompositionName, @WebParam(name = "strCompositionDef")
	String strCompositionDef, @WebParam(name = "iCountOfMaestros")
	int iCountOfMaestros, @WebParam(name = "sCallerType")
	short sCallerType, @WebParam(name = "bSavedDetails")
	boolean bSavedDetails, @WebParam(name = "oLogLevel")
	LogLevel oLogLevel, @WebParam(name = "strGeoLocationGraphDefinition")
	String strGeoLocationGraphDefinition, @WebParam(name = "bPreviewMode")
	boolean bPreviewMode, @WebParam(name = "bDebugMode")
	boolean bDebugMode, @WebParam(name = "bTestMode")
	boolean bTestMode) throws ResultsServiceFault
	{
		return null;
	}

	/**
	 * The result ID is not looked up, so opening an ID that was never created is not rejected; the
	 * reply is the same null array that createResult gives.
	 */
	@Override
	public String[] openResult(@WebParam(name = "confirmationID")
	String confirmationID, @WebParam(name = "oRepoInfo")
	RSRepositoryInformation oRepoInfo, @WebParam(name = "serverListVersion")
	String serverListVersion, @WebParam(name = "lResultID")
	long lResultID, @WebParam(name = "bSaveAnalysisDetails")
	boolean bSaveAnalysisDetails, @WebParam(name = "oLogLevel")
	LogLevel oLogLevel, @WebParam(name = "iRSClientNumber")
	int iRSClientNumber, @WebParam(name = "sCallerType")
	short sCallerType) throws ResultsServiceFault
	{
		return null;
	}

	/**
	 * Closing the writer needs no earlier openResult here, and the server ID and caller flag do
	 * not alter the null EntryList.
	 */
	@Override
	public EntryList closeWriter(@WebParam(name = "confirmationID")
	String confirmationID, @WebParam(name = "oRepoInfo")
	RSRepositoryInformation oRepoInfo, @WebParam(name = "lResultID")
	long lResultI, @WebParam(name = "lThisServerID")
	long lThisServerID, @WebParam(name = "bAlphaCaller")
	boolean bAlphaCaller) throws ResultsServiceFault
	{
		return null;
	}

	/**
	 * The immediate flag is ignored, so an immediate abort and a deferred one behave the same:
	 * both return at once.
	 */
	@Override
	public void abortResultWriting(@WebParam(name = "confirmationID")
	String confirmationID, @WebParam(name = "oRepoInfo")
	RSRepositoryInformation oRepoInfo, @WebParam(name = "lResultID")
	long lResultID, @WebParam(name = "bImmediate")
	boolean bImmediate) throws ResultsServiceFault
	{
	}

	/**
	 * The PeriodSpec is dropped, so a later getDebugModeNotifications does not return it.
	 */
	@Override
	public void addDebugModeNotification(@WebParam(name = "confirmationID")
	String confirmationID, @WebParam(name = "oRepoInfo")
	RSRepositoryInformation oRepoInfo, @WebParam(name = "lResultID")
	long lResultID, @WebParam(name = "oDebugModeNotifications")
	PeriodSpec oDebugModeNotifications) throws ResultsServiceFault
	{
	}

	/**
	 * The ramp notification is dropped and no entries are reported back.
	 */
	@Override
	public EntryList addDynamicRampNotification(@WebParam(name = "confirmationID")
	String confirmationID, @WebParam(name = "oRepoInfo")
	RSRepositoryInformation oRepoInfo, @WebParam(name = "lResultID")
	long lResultID, @WebParam(name = "oDynamicRampNotifications")
	DynamicRampNotification oDynamicRampNotification) throws ResultsServiceFault
	{
		return null;
	}

	/**
	 * Any cursor, including null, gives the same null reply.
	 */
	@Override
	public QueriedDebugModeNotifications getDebugModeNotifications(@WebParam(name = "oRepoInfo")
	RSRepositoryInformation oRepoInfo, @WebParam(name = "lResultID")
	long lResultID, @WebParam(name = "strCursor")
	String strCursor) throws ResultsServiceFault
	{
		return null;
	}

	/**
	 * The statistics ID is not recorded, so no later call reflects it.
	 */
	@Override
	public void setCompositionStatisticsID(@WebParam(name = "confirmationID")
	String confirmationID, @WebParam(name = "oRepoInfo")
	RSRepositoryInformation oRepoInfo, @WebParam(name = "lResultID")
	long lResultID, @WebParam(name = "lCompositionStatisticsID")
	long lCompositionStatisticsID) throws ResultsServiceFault
	{
	}

	/**
	 * No status object is built; a caller reading its fields gets a NullPointerException.
	 */
	@Override
	public ResultsServiceStatus getResultsServiceStatus(@WebParam(name = "oRepoInfo")
	RSRepositoryInformation oRepoInfo) throws ResultsServiceFault
	{
		return null;
	}

	/**
	 * The routing and place information are not used to forward the request anywhere; the reply
	 * matches getResultsServiceStatus.
	 */
	@Override
	public ResultsServiceStatus getResultsServiceStatusRelayable(@WebParam(name = "routingInfo")
	RoutingInformation routingInfo, @WebParam(name = "repoInfo")
	RSRepositoryInformation repoInfo, @WebParam(name = "placeInfo")
	PlaceInformation placeInfo) throws ResultsServiceFault
	{
		return null;
	}

	/**
	 * Gives null rather than an empty string, so appending it to a message with string
	 * concatenation prints the text null.
	 */
	@Override
	public String getCurrentStatusAsText(@WebParam(name = "oRepoInfo")
	RSRepositoryInformation oRepoInfo) throws ResultsServiceFault
	{
		return null;
	}

	/**
	 * Routing and place information are ignored, so the reply matches getCurrentStatusAsText.
	 */
	@Override
	public String getCurrentStatusAsTextRelayable(@WebParam(name = "routingInfo")
	RoutingInformation routingInfo, @WebParam(name = "repoInfo")
	RSRepositoryInformation repoInfo, @WebParam(name = "placeInfo")
	PlaceInformation placeInfo) throws ResultsServiceFault
	{
		return null;
	}

	/**
	 * Any result ID, known or not, gives null rather than an empty status list.
	 */
	@Override
	public StatusEntryList getResultStatus(@WebParam(name = "oRepoInfo")
	RSRepositoryInformation oRepoInfo, @WebParam(name = "lResultID")
	long lResultID) throws ResultsServiceFault
	{
		return null;
	}

	/**
	 * Ignores routing as the other relayable calls here do, and matches getResultStatus.
	 */
	@Override
	public StatusEntryList getResultStatusRelayable(@WebParam(name = "routingInfo")
	RoutingInformation routingInfo, @WebParam(name = "repoInfo")
	RSRepositoryInformation repoInfo, @WebParam(name = "placeInfo")
	PlaceInformation placeInfo, @WebParam(name = "lResultID")
	long lResultID) throws ResultsServiceFault
	{
		return null;
	}

	/**
	 * Every service type and version pair gets the same null answer, so a caller cannot tell a
	 * matching version from a mismatched one by this reply.
	 */
	@Override
	public String verifyServiceVersion(@WebParam(name = "serviceType")
	String serviceType, @WebParam(name = "serviceVersion")
	String serviceVersion) throws ResultsServiceFault
	{
		return null;
	}

	/**
	 * Declares no ResultsServiceFault, so callers need not catch it. The host, address, URL and
	 * credentials passed in are neither used nor kept.
	 */
	@Override
	public String verifyServiceVersionRelayable(@WebParam(name = "serviceType")
	String serviceType, @WebParam(name = "serviceVersion")
	String serviceVersion, @WebParam(name = "desiredHostName")
	String desiredHostName, @WebParam(name = "desiredIPAddress")
	String desiredIPAddress, @WebParam(name = "serviceURL")
	String serviceURL, @WebParam(name = "serviceHttpUserName")
	String serviceHttpUserName, @WebParam(name = "serviceHttpPassword")
	String serviceHttpPassword)
	{
		return null;
	}

	/**
	 * Returns normally for every input, so a caller relying on a fault to signal a failed
	 * condition never gets one.
	 */
	@Override
	public void verifyServiceCondition(@WebParam(name = "routingInfo")
	RoutingInformation routingInfo, @WebParam(name = "repoInfo")
	RSRepositoryInformation repoInfo, @WebParam(name = "placeInfo")
	PlaceInformation placeInfo) throws ResultsServiceFault
	{
	}

	/**
	 * A caller that polls until the service reports idle would never leave its loop with this
	 * binding.
	 */
	@Override
	public boolean isIdle(@WebParam(name = "oRepoInfo")
	RSRepositoryInformation oRepoInfo) throws ResultsServiceFault
	{
		return false;
	}

	/**
	 * Answers false for every repository, like isIdle.
	 */
	@Override
	public boolean isIdleResults(@WebParam(name = "oRepoInfo")
	RSRepositoryInformation oRepoInfo) throws ResultsServiceFault
	{
		return false;
	}

	/**
	 * Does nothing with the command.
	 */
	@Override
	public void setBackgroundProcessState(@WebParam(name = "oRepoInfo")
	RSRepositoryInformation oRepoInfo, @WebParam(name = "strCommand")
	String strCommand) throws ResultsServiceFault
	{
	}

	/**
	 * There are no caches to purge, so the call has no effect.
	 */
	@Override
	public void purgeDataObjectCaches() throws ResultsServiceFault
	{
	}

	/**
	 * Reports insufficient disk space for every repository, regardless of its details.
	 */
	@Override
	public boolean isDiskspaceSufficient(@WebParam(name = "oRepoInfo")
	RSRepositoryInformation oRepoInfo) throws ResultsServiceFault
	{
		return false;
	}

	/**
	 * The update type is not range-checked and the value is not stored, so any short and any
	 * string are accepted.
	 */
	@Override
	public void updateResult(@WebParam(name = "confirmationID")
	String confirmationID, @WebParam(name = "oRepoInfo")
	RSRepositoryInformation oRepoInfo, @WebParam(name = "lResultID")
	long lResultID, @WebParam(name = "sUpdateType")
	short sUpdateType, @WebParam(name = "strValue")
	String strValue) throws ResultsServiceFault
	{
	}

	/**
	 * None of the arrays or counts are read, so null or empty arrays are accepted the same as full
	 * ones; no flagged entries come back.
	 */
	@Override
	public FlaggedEntryList batchInsert(@WebParam(name = "confirmationID")
	String confirmationID, @WebParam(name = "oRepoInfo")
	RSRepositoryInformation oRepoInfo, @WebParam(name = "lResultID")
	long lResultID, @WebParam(name = "oServerDims")
	ServerDimensionValue[] oServerDims, @WebParam(name = "oDims")
	DimensionValue[] oDims, @WebParam(name = "oStatsClipElements")
	Statistics[] oStatsClipElements, @WebParam(name = "oStatsOthers")
	Statistics[] oStatsOthers, @WebParam(name = "oStatsTimeAggregates")
	TimeAggregateStatistics[] oStatsTimeAggregates, @WebParam(name = "oStatsCompElementTimeAggregates")
	CompElementTimeAggregateStatistics[] oStatsCompElementTimeAggregates, @WebParam(name = "oStatsClipElementAggregates")
	ClipElementAggregateStatistics[] oStatsClipElementAggregates, @WebParam(name = "oStatsCompositionElementAggregates")
	CompositionElementAggregateStatistics[] oStatsCompositionElementAggregates, @WebParam(name = "oPropertyValueTimeAggregates")
	PropertyValueTimeAggregateStatistics[] oPropertyValueTimeAggregates, @WebParam(name = "oPropertyValueClipElementAggregates")
	PropertyValueClipElementAggregateStatistics[] oPropertyValueClipElementAggregates, @WebParam(name = "oPropertyValueCompositionElementAggregates")
	PropertyValueCompositionElementAggregateStatistics[] oPropertyValueCompositionElementAggregates, @WebParam(name = "oEvents")
	Event[] oEvents, @WebParam(name = "oCounts")
	Counts oCounts) throws ResultsServiceFault
	{
		return null;
	}

	/**
	 * Parallels queryFact but keyed by monitor spec ID; the ID is not checked, and the clauses are
	 * not parsed.
	 */
	@Override
	public String queryMonitorFact(@WebParam(name = "oRepoInfo")
	RSRepositoryInformation oRepoInfo, @WebParam(name = "lMonitorSpecID")
	long lMonitorSpecID, @WebParam(name = "iOutputFormat")
	int iOutputFormat, @WebParam(name = "iFactType")
	int iFactType, @WebParam(name = "strFactAlias")
	String strFactAlias, @WebParam(name = "strSelect")
	String strSelect, @WebParam(name = "strWhere")
	String strWhere, @WebParam(name = "strGroupBy")
	String strGroupBy, @WebParam(name = "strHaving")
	String strHaving, @WebParam(name = "strOther")
	String strOther, @WebParam(name = "astrParameterValues")
	ResultsServiceQueryParameter[] astrParameterValues) throws ResultsServiceFault
	{
		return null;
	}

	/**
	 * Gives no output and no cursor, so delta paging over monitor facts ends after one call.
	 */
	@Override
	public QueryOutput queryMonitorFactDelta(@WebParam(name = "oRepoInfo")
	RSRepositoryInformation oRepoInfo, @WebParam(name = "lMonitorSpecID")
	long lMonitorSpecID, @WebParam(name = "iOutputFormat")
	int iOutputFormat, @WebParam(name = "strCursor")
	String strCursor, @WebParam(name = "iFactType")
	int iFactType, @WebParam(name = "strFactAlias")
	String strFactAlias, @WebParam(name = "strSelect")
	String strSelect, @WebParam(name = "strWhere")
	String strWhere, @WebParam(name = "strGroupBy")
	String strGroupBy, @WebParam(name = "strHaving")
	String strHaving, @WebParam(name = "strOther")
	String strOther, @WebParam(name = "astrParameterValues")
	ResultsServiceQueryParameter[] astrParameterValues) throws ResultsServiceFault
	{
		return null;
	}

	/**
	 * The host, provider type, diagnostics and name arrays are not compared for length, so
	 * mismatched arrays raise no fault.
	 */
	@Override
	public Long[][] monitorDimensionDefinitionBatch(@WebParam(name = "confirmationID")
	String confirmationID, @WebParam(name = "oRepoInfo")
	RSRepositoryInformation oRepoInfo, @WebParam(name = "lMonitorSpecID")
	long lMonitorSpecID, @WebParam(name = "astrHost")
	String astrHost[], @WebParam(name = "asProviderType")
	short[] asProviderType, @WebParam(name = "astrMachineDiagnostics")
	String[] astrMachineDiagnostics, @WebParam(name = "astrName")
	String[] astrName) throws ResultsServiceFault
	{
		return null;
	}

	/**
	 * Every host gets ID 0, so two different hosts receive the same ID.
	 */
	@Override
	public long defineHost(@WebParam(name = "oRepoInfo")
	RSRepositoryInformation oRepoInfo, @WebParam(name = "lMonitorSpecID")
	long lMonitorSpecID, @WebParam(name = "strHost")
	String strHost, @WebParam(name = "sProviderType")
	short sProviderType, @WebParam(name = "strMachineDiagnostics")
	String strMachineDiagnostics) throws ResultsServiceFault
	{
		return 0;
	}

	/**
	 * Every resource name gets ID 0, as defineHost does for hosts.
	 */
	@Override
	public long defineResourceName(@WebParam(name = "oRepoInfo")
	RSRepositoryInformation oRepoInfo, @WebParam(name = "lMonitorSpecID")
	long lMonitorSpecID, @WebParam(name = "strName")
	String strName) throws ResultsServiceFault
	{
		return 0;
	}

	/**
	 * The client ID is not checked against the total client count, so an ID of 5 with a total of 2
	 * is accepted.
	 */
	@Override
	public void openMonitorWriter(@WebParam(name = "confirmationID")
	String confirmationID, @WebParam(name = "routingInfo")
	RoutingInformation routingInfo, @WebParam(name = "oRepoInfo")
	RSRepositoryInformation oRepoInfo, @WebParam(name = "lMonitorSpecID")
	long lMonitorSpecID, @WebParam(name = "iTotalMonitorWriterClients")
	int iTotalMonitorWriterClients, @WebParam(name = "iMonitorWriterClientID")
	int iMonitorWriterClientID) throws ResultsServiceFault
	{
	}

	/**
	 * Closing needs no earlier openMonitorWriter, since no writer state exists.
	 */
	@Override
	public void closeMonitorWriter(@WebParam(name = "confirmationID")
	String confirmationID, @WebParam(name = "oRepoInfo")
	RSRepositoryInformation oRepoInfo, @WebParam(name = "lMonitorSpecID")
	long lMonitorSpecID) throws ResultsServiceFault
	{
	}

	/**
	 * Aborting has the same effect as closing: none.
	 */
	@Override
	public void abortMonitorWriter(@WebParam(name = "confirmationID")
	String confirmationID, @WebParam(name = "oRepoInfo")
	RSRepositoryInformation oRepoInfo, @WebParam(name = "lMonitorSpecID")
	long lMonitorSpecID) throws ResultsServiceFault
	{
	}

	/**
	 * The monitor and aggregate arrays are not read; null arrays are accepted.
	 */
	@Override
	public void monitorBatchInsert(@WebParam(name = "confirmationID")
	String confirmationID, @WebParam(name = "oRepoInfo")
	RSRepositoryInformation oRepoInfo, @WebParam(name = "lMonitorSpecID")
	long lMonitorSpecID, @WebParam(name = "oMonitorData")
	MonitorData[] oMonitorData, @WebParam(name = "oMonitorAggregateData")
	MonitorAggregateData[] oMonitorAggregateData) throws ResultsServiceFault
	{
	}

	/**
	 * The batch count is not compared with the array lengths, and the Object reply is null, so a
	 * caller that casts it gets null rather than a ClassCastException.
	 */
	@Override
	public Object heterogeniousBatchPersistence(@WebParam(name = "confirmationID")
	String confirmationID, @WebParam(name = "oRepoInfo")
	RSRepositoryInformation oRepoInfo, @WebParam(name = "lServerID")
	long lServerID, @WebParam(name = "lBatchCount")
	long lBatchCount, @WebParam(name = "oMonitorData")
	MonitorBatch[] oMonitorBatch, @WebParam(name = "oRumDomainBatch")
	RumSummary2[] oRumDomainBatch) throws ResultsServiceFault
	{
		return null;
	}

	/**
	 * The monitor spec ID is not checked, so deleting an unknown spec raises no fault.
	 */
	@Override
	public void deleteMonitorSpec(@WebParam(name = "oRepoInfo")
	RSRepositoryInformation oRepoInfo, @WebParam(name = "lMonitorSpecID")
	long lMonitorSpecID) throws ResultsServiceFault
	{
	}

	/**
	 * Accepts any group ID without effect.
	 */
	@Override
	public void deleteMonitorServerGroup(@WebParam(name = "oRepoInfo")
	RSRepositoryInformation oRepoInfo, @WebParam(name = "lRepoMonitorGroupID")
	long lRepoMonitorGroupID) throws ResultsServiceFault
	{
	}

	/**
	 * The cut-off calendar is not read, so a null calendar is accepted.
	 */
	@Override
	public void deleteMonitorData(@WebParam(name = "oRepoInfo")
	RSRepositoryInformation oRepoInfo, @WebParam(name = "lMonitorSpecID")
	long lMonitorSpecID, @WebParam(name = "calBefore")
	Calendar calBefore) throws ResultsServiceFault
	{
	}

	/**
	 * Accepts any domain ID without effect.
	 */
	@Override
	public void deleteRumDomain(@WebParam(name = "oRepoInfo")
	RSRepositoryInformation oRepoInfo, @WebParam(name = "lDomainID")
	long lDomainID) throws ResultsServiceFault
	{
	}

	/**
	 * Gives a null list rather than an empty one, so iterating over it throws
	 * NullPointerException.
	 */
	@Override
	public List<Component> getComponentTree(@WebParam(name = "oRepoInfo")
	RSRepositoryInformation oRepoInfo, @WebParam(name = "lRepoResultID")
	long lRepoResultID, @WebParam(name = "sCutoffType")
	short sCutoffType, @WebParam(name = "bIncludeTargets")
	boolean bIncludeTargets) throws ResultsServiceFault
	{
		return null;
	}

	/**
	 * The filters are not applied and no count array is built; reading an element throws
	 * NullPointerException.
	 */
	@Override
	public long[] countComponents(@WebParam(name = "oRepoInfo")
	RSRepositoryInformation oRepoInfo, @WebParam(name = "lRepoResultID")
	long lRepoResultID, @WebParam(name = "sType")
	short sType, @WebParam(name = "strDesignator")
	String strDesignator, @WebParam(name = "astrOperations")
	String[] astrOperations, @WebParam(name = "asElementTypes")
	short[] asElementTypes, @WebParam(name = "bErrorsOnlyFilter")
	boolean bErrorsOnlyFilter) throws ResultsServiceFault
	{
		return null;
	}

	/**
	 * The start and count values are not bounds-checked, so negative or oversized paging values
	 * raise no fault.
	 */
	@Override
	public List<Component> getMixedComponents(@WebParam(name = "oRepoInfo")
	RSRepositoryInformation oRepoInfo, @WebParam(name = "lRepoResultID")
	long lRepoResultID, @WebParam(name = "iTotalContainers")
	int iTotalContainers, @WebParam(name = "iStart")
	int iStart, @WebParam(name = "iCount")
	int iCount, @WebParam(name = "sType")
	short sType, @WebParam(name = "strDesignator")
	String strDesignator, @WebParam(name = "astrOperations")
	String[] astrOperations, @WebParam(name = "asElementTypes")
	short[] asElementTypes, @WebParam(name = "bErrorsOnlyFilter")
	boolean bErrorsOnlyFilter) throws ResultsServiceFault
	{
		return null;
	}

	/**
	 * Neither cursor is read, so repeated calls never advance and each gives null.
	 */
	@Override
	public ComponentList getMixedComponentsDelta(@WebParam(name = "oRepoInfo")
	RSRepositoryInformation oRepoInfo, @WebParam(name = "lRepoResultID")
	long lRepoResultID, @WebParam(name = "clipElementCursor")
	String clipElementCursor, @WebParam(name = "compositionElementCursor")
	String compositionElementCursor, @WebParam(name = "sType")
	short sType, @WebParam(name = "strDesignator")
	String strDesignator, @WebParam(name = "astrOperations")
	String[] astrOperations, @WebParam(name = "asElementTypes")
	short[] asElementTypes, @WebParam(name = "bErrorsOnlyFilter")
	boolean bErrorsOnlyFilter) throws ResultsServiceFault
	{
		return null;
	}

	/**
	 * Sort order and both error filters are ignored; the reply is the same for every combination.
	 */
	@Override
	public List<Component> getComponents(@WebParam(name = "oRepoInfo")
	RSRepositoryInformation oRepoInfo, @WebParam(name = "lRepoResultID")
	long lRepoResultID, @WebParam(name = "iStart")
	int iStart, @WebParam(name = "iCount")
	int iCount, @WebParam(name = "sType")
	short sType, @WebParam(name = "strDesignator")
	String strDesignator, @WebParam(name = "sSortOrder")
	short sSortOrder, @WebParam(name = "bErrorsOnlyCompositionElementFilter")
	boolean bErrorsOnlyCompositionElementFilter, @WebParam(name = "bErrorsOnlyClipElementFilter")
	boolean bErrorsOnlyClipElementFilter) throws ResultsServiceFault
	{
		return null;
	}

	/**
	 * Takes the same two cursors as getMixedComponentsDelta, without the filters, and likewise
	 * never advances.
	 */
	@Override
	public ComponentList getResultComponentsDelta(@WebParam(name = "oRepoInfo")
	RSRepositoryInformation oRepoInfo, @WebParam(name = "lRepoResultID")
	long lRepoResultID, @WebParam(name = "clipElementCursor")
	String clipElementCursor, @WebParam(name = "compositionElementCursor")
	String compositionElementCursor) throws ResultsServiceFault
	{
		return null;
	}

	/**
	 * The follow designator is not matched against anything, so no parent designators are found.
	 */
	@Override
	public String[] getParentDesignatorsForLastPlayedClipElement(@WebParam(name = "oRepoInfo")
	RSRepositoryInformation oRepoInfo, @WebParam(name = "lRepoResultID")
	long lRepoResultID, @WebParam(name = "bErrorsOnlyClipElementFilter")
	boolean bErrorsOnlyClipElementFilter, @WebParam(name = "strFollowCurrentTrackDesignator")
	String strFollowCurrentTrackDesignator) throws ResultsServiceFault
	{
		return null;
	}

	/**
	 * Gives no image bytes for any designator.
	 */
	@Override
	public byte[] getTargetImage(@WebParam(name = "oRepoInfo")
	RSRepositoryInformation oRepoInfo, @WebParam(name = "lRepoResultID")
	long lRepoResultID, @WebParam(name = "strImageDesignator")
	String strImageDesignator) throws ResultsServiceFault
	{
		return null;
	}

	/**
	 * The earliest and latest dates are boxed and may be null; neither is read, so a reversed
	 * range is not rejected.
	 */
	@Override
	public List<DimensionQueryValue> getDimensionValues(@WebParam(name = "oRepoInfo")
	RSRepositoryInformation oRepoInfo, @WebParam(name = "lRepoResultID")
	long lRepoResultID, @WebParam(name = "lDomainID")
	long lDomainID, @WebParam(name = "sType")
	short sType, @WebParam(name = "sSortOrder")
	short sSortOrder, @WebParam(name = "earliestDate")
	Long earliestDate, @WebParam(name = "latestDate")
	Long latestDate) throws ResultsServiceFault
	{
		return null;
	}

	/**
	 * Reports zero events even though getEvents gives null rather than an empty array, so the
	 * count and the list do not agree in shape.
	 */
	@Override
	public long countEvents(@WebParam(name = "oRepoInfo")
	RSRepositoryInformation oRepoInfo, @WebParam(name = "lRepoResultID")
	long lRepoResultID, @WebParam(name = "strDesignator")
	String strDesignator, @WebParam(name = "sLevel")
	short sLevel, @WebParam(name = "bIncludeAllChildComponentEvents")
	boolean bIncludeAllChildComponentEvents) throws ResultsServiceFault
	{
		return 0;
	}

	/**
	 * Start, count, sort keys, level and the child flag are all ignored.
	 */
	@Override
	public RSObject[] getEvents(@WebParam(name = "oRepoInfo")
	RSRepositoryInformation oRepoInfo, @WebParam(name = "lRepoResultID")
	long lRepoResultID, @WebParam(name = "strDesignator")
	String strDesignator, @WebParam(name = "iStart")
	int iStart, @WebParam(name = "iCount")
	int iCount, @WebParam(name = "strSortKey")
	String[] strSortKey, @WebParam(name = "sLevel")
	short sLevel, @WebParam(name = "bIncludeAllChildComponentEvents")
	boolean bIncludeAllChildComponentEvents) throws ResultsServiceFault
	{
		return null;
	}

	/**
	 * Adds an event code filter to the other overload, and that filter is ignored as well.
	 */
	@Override
	public RSObject[] getEvents(@WebParam(name = "oRepoInfo")
	RSRepositoryInformation oRepoInfo, @WebParam(name = "lRepoResultID")
	long lRepoResultID, @WebParam(name = "strDesignator")
	String strDesignator, @WebParam(name = "iStart")
	int iStart, @WebParam(name = "iCount")
	int iCount, @WebParam(name = "strSortKey")
	String[] strSortKey, @WebParam(name = "sLevel")
	short sLevel, @WebParam(name = "strCodes")
	String[] strCodes, @WebParam(name = "bIncludeAllChildComponentEvents")
	boolean bIncludeAllChildComponentEvents) throws ResultsServiceFault
	{
		return null;
	}

	/**
	 * No event is found for any ID.
	 */
	@Override
	public RSObject getEventByID(@WebParam(name = "oRepoInfo")
	RSRepositoryInformation oRepoInfo, @WebParam(name = "lRepoResultID")
	long lRepoResultID, @WebParam(name = "lEventID")
	long lEventID) throws ResultsServiceFault
	{
		return null;
	}

	/**
	 * No statistics are built for any designator.
	 */
	@Override
	public ComponentStatistics getStatistics(@WebParam(name = "oRepoInfo")
	RSRepositoryInformation oRepoInfo, @WebParam(name = "lRepoResultID")
	long lRepoResultID, @WebParam(name = "strDesignator")
	String strDesignator) throws ResultsServiceFault
	{
		return null;
	}

	/**
	 * Gives null rather than an empty body.
	 */
	@Override
	public String getBody(@WebParam(name = "oRepoInfo")
	RSRepositoryInformation oRepoInfo, @WebParam(name = "lRepoResultID")
	long lRepoResultID, @WebParam(name = "strDesignator")
	String strDesignator) throws ResultsServiceFault
	{
		return null;
	}

	/**
	 * Returns a null Boolean, so an if statement that unboxes it throws NullPointerException; a
	 * caller needs a null check first.
	 */
	@Override
	public Boolean hasEventLimitBeenReached(@WebParam(name = "confirmationID")
	String confirmationID, @WebParam(name = "oRepoInfo")
	RSRepositoryInformation oRepoInfo, @WebParam(name = "lRepoResultID")
	long lRepoResultID) throws ResultsServiceFault
	{
		return null;
	}

	/**
	 * No export text is produced for any result.
	 */
	@Override
	public String exportResult(@WebParam(name = "oRepoInfo")
	RSRepositoryInformation oRepoInfo, @WebParam(name = "lRepoResultID")
	long lRepoResultID) throws ResultsServiceFault
	{
		return null;
	}

	/**
	 * Every chunk index, including 0 or negative ones, gives null, so a loop that reads chunks
	 * until it gets null ends after its first call.
	 */
	@Override
	public String exportChunk(@WebParam(name = "oRepoInfo")
	RSRepositoryInformation oRepoInfo, @WebParam(name = "lRepoResultID")
	long lRepoResultID, @WebParam(name = "sExportType")
	short sExportType, @WebParam(name = "iChunk")
	int iChunk) throws ResultsServiceFault
	{
		return null;
	}

	/**
	 * Reports ID 0 for every import, and the XML is not parsed, so malformed XML raises no fault.
	 */
	@Override
	public long importResult(@WebParam(name = "oRepoInfo")
	RSRepositoryInformation oRepoInfo, @WebParam(name = "lRepoResultID")
	long lRepoResultID, @WebParam(name = "resultsDatabaseID")
	long resultsDatabaseID, @WebParam(name = "strXML")
	String strXML) throws ResultsServiceFault
	{
		return 0;
	}

	/**
	 * The delay start row and delay milliseconds are not used, so the call never sleeps, however
	 * large the delay.
	 */
	@Override
	public void importChunk(@WebParam(name = "oRepoInfo")
	RSRepositoryInformation oRepoInfo, @WebParam(name = "lRepoResultID")
	long lRepoResultID, @WebParam(name = "strXMLChunk")
	String strXMLChunk, @WebParam(name = "lImportDelayStartRow")
	long lImportDelayStartRow, @WebParam(name = "lImportDelayMS")
	long lImportDelayMS) throws ResultsServiceFault
	{
	}

	/**
	 * The code passed in is ignored and nothing is applied.
	 */
	@Override
	public void importSpecialHandling(@WebParam(name = "oRepoInfo")
	RSRepositoryInformation oRepoInfo, @WebParam(name = "lRepoResultID")
	long lRepoResultID, @WebParam(name = "strCode")
	String strXMLChunk) throws ResultsServiceFault
	{
	}

	/**
	 * No rows or columns are produced for any chunk or source.
	 */
	@Override
	public String[][] exportResultForExcel(@WebParam(name = "oRepoInfo")
	RSRepositoryInformation oRepoInfo, @WebParam(name = "lRepoResultID")
	long lRepoResultID, @WebParam(name = "iChunk")
	int iChunk, @WebParam(name = "sExportRSSource")
	short sExportRSSource) throws ResultsServiceFault
	{
		return null;
	}

	/**
	 * The start and end calendars are not compared, so a start after the end is accepted.
	 */
	@Override
	public String exportMonitorData(@WebParam(name = "oRepoInfo")
	RSRepositoryInformation oRepoInfo, @WebParam(name = "lRepoSpecID")
	long lRepoSpecID, @WebParam(name = "calStart")
	Calendar calStart, @WebParam(name = "calEnd")
	Calendar calEnd, @WebParam(name = "sExportType")
	short sExportType, @WebParam(name = "iChunk")
	int iChunk) throws ResultsServiceFault
	{
		return null;
	}

	/**
	 * Neither the XML chunk nor the ID map is parsed, and no updated map comes back.
	 */
	@Override
	public String importMonitorData(@WebParam(name = "oRepoInfo")
	RSRepositoryInformation oRepoInfo, @WebParam(name = "lRepoSpecID")
	long lRepoSpecID, @WebParam(name = "strXMLChunk")
	String strXMLChunk, @WebParam(name = "strIDMap")
	String strIDMap) throws ResultsServiceFault
	{
		return null;
	}

	/**
	 * The date, export type and chunk index are all ignored.
	 */
	@Override
	public String exportRumDomainData(@WebParam(name = "oRepoInfo")
	RSRepositoryInformation oRepoInfo, @WebParam(name = "lRepoSpecID")
	long lRepoSpecID, @WebParam(name = "calDate")
	Calendar calDate, @WebParam(name = "sExportType")
	short sExportType, @WebParam(name = "iChunk")
	int iChunk) throws ResultsServiceFault
	{
		return null;
	}

	/**
	 * The chunk is not parsed or stored.
	 */
	@Override
	public void importRumDomainData(@WebParam(name = "oRepoInfo")
	RSRepositoryInformation oRepoInfo, @WebParam(name = "lRepoSpecID")
	long lRepoSpecID, @WebParam(name = "strXMLChunk")
	String strXMLChunk) throws ResultsServiceFault
	{
	}

	/**
	 * Returns a null Long, so unboxing it to a long throws NullPointerException.
	 */
	@Override
	public Long getRumDataModelChangeTimestamp(@WebParam(name = "oRepoInfo")
	RSRepositoryInformation oRepoInfo, @WebParam(name = "lDomainID")
	long lDomainID, @WebParam(name = "oChangeType")
	DataModelChange oChangeType) throws ResultsServiceFault
	{
		return null;
	}

	/**
	 * The setting is not stored, so a later call cannot observe the new value.
	 */
	@Override
	public void setConfigurationValue(@WebParam(name = "oRepoInfo")
	RSRepositoryInformation oRepoInfo, @WebParam(name = "strSetting")
	String strSetting, @WebParam(name = "strValue")
	String strValue) throws ResultsServiceFault
	{
	}

	/**
	 * There is no configuration to reload, so nothing changes.
	 */
	@Override
	public void refreshConfiguration(@WebParam(name = "oRepoInfo")
	RSRepositoryInformation oRepoInfo) throws ResultsServiceFault
	{
	}

	/**
	 * Needs no earlier writer and has no effect.
	 */
	@Override
	public void closeRumWriter(@WebParam(name = "confirmationID")
	String confirmationID, @WebParam(name = "oRepoInfo")
	RSRepositoryInformation oRepoInfo, @WebParam(name = "lDomainID")
	long lDomainID) throws ResultsServiceFault
	{
	}

	/**
	 * The four bounding coordinates are boxed floats and may be null; none is read, so a box of
	 * any shape or size is accepted.
	 */
	@Override
	public QueryOutput queryRumDomainRegion(@WebParam(name = "oRepoInfo")
	RSRepositoryInformation oRepoInfo, @WebParam(name = "strDomainId")
	long strDomainId, @WebParam(name = "selectNames")
	String[] selectNames, @WebParam(name = "zoomLevel")
	String zoomLevel, @WebParam(name = "strCursor")
	String strCursor, @WebParam(name = "queryFilter")
	QueryFilter queryFilter, @WebParam(name = "fLatitude1")
	Float fLatitude1, @WebParam(name = "fLongitude1")
	Float fLongitude1, @WebParam(name = "fLatitude2")
	Float fLatitude2, @WebParam(name = "fLongitude2")
	Float fLongitude2) throws ResultsServiceFault
	{
		return null;
	}

	/**
	 * The query array is not read, so null or empty queries give the same null reply.
	 */
	@Override
	public QueryOutput[] queryRumDomain(@WebParam(name = "oRepoInfo")
	RSRepositoryInformation oRepoInfo, @WebParam(name = "strDomainId")
	long strDomainId, @WebParam(name = "rumQuery")
	RumDomainQuery[] rumQuery) throws ResultsServiceFault
	{
		return null;
	}

	/**
	 * Gives no suffix for any domain ID.
	 */
	@Override
	public String __migration__lookupRumDomainSuffixID(@WebParam(name = "oRepoInfo")
	RSRepositoryInformation oRepoInfo, @WebParam(name = "lDomainID")
	long lDomainID) throws ResultsServiceFault
	{
		return null;
	}

	/**
	 * The from and to values are not compared, so a reversed range is accepted, and no tables are
	 * created.
	 */
	@Override
	public void __migration__createFactTables(@WebParam(name = "oRepoInfo")
	RSRepositoryInformation oRepoInfo, @WebParam(name = "lDomainID")
	long lDomainID, @WebParam(name = "from")
	long from, @WebParam(name = "to")
	long to) throws ResultsServiceFault
	{
	}

	/**
	 * The suffix and range are ignored and no tables are dropped.
	 */
	@Override
	public void __migration__dropFactTables(@WebParam(name = "oRepoInfo")
	RSRepositoryInformation oRepoInfo, @WebParam(name = "suffixID")
	String suffixID, @WebParam(name = "from")
	long from, @WebParam(name = "to")
	long to) throws ResultsServiceFault
	{
	}

	/**
	 * Reports zero rows cleared for any domain, range or index.
	 */
	@Override
	public int clearHistoricTimerData(@WebParam(name = "oRepoInfo")
	RSRepositoryInformation oRepoInfo, @WebParam(name = "lDomainID")
	long lDomainID, @WebParam(name = "lFrom")
	long from, @WebParam(name = "lTo")
	long to, @WebParam(name = "iIndex")
	int index) throws ResultsServiceFault
	{
		return 0;
	}

	/**
	 * Reports zero rows cleared, like clearHistoricTimerData.
	 */
	@Override
	public int clearHistoricMetricData(@WebParam(name = "oRepoInfo")
	RSRepositoryInformation oRepoInfo, @WebParam(name = "lDomainID")
	long lDomainID, @WebParam(name = "lFrom")
	long from, @WebParam(name = "lTo")
	long to, @WebParam(name = "iIndex")
	int index) throws ResultsServiceFault
	{
		return 0;
	}

	/**
	 * Answers false, unlike healthCheck, which answers true, so the two checks disagree for this
	 * binding.
	 */
	@Override
	public boolean localHealthCheck()
	{
		return false;
	}

	/**
	 * Has the same lack of effect as deleteRumDomain; only the name differs.
	 */
	@Override
	public void deleteRumDomainData(@WebParam(name = "oRepoInfo")
	RSRepositoryInformation oRepoInfo, @WebParam(name = "lDomainID")
	long lDomainID) throws ResultsServiceFault
	{

	}

}
