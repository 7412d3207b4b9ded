/*
 * Declares the JAX-WS contract of a results service, in which each method is a remote operation
 * and each annotated parameter travels under the element name given by its @WebParam. Most
 * operations take an RSRepositoryInformation, and many also take a confirmationID string. Routed
 * variants add RoutingInformation, and some also add PlaceInformation. The methods fall into
 * families that share parameter layouts: result writing keyed by a result ID, fact queries passed
 * as separate clause strings, monitor and RUM domain writes and queries, component and event
 * browsing, chunked export and import, and data store compaction and splitting. Every operation
 * except five declares the checked ResultsServiceFault.
 */
package com.dalnonex.common.resultsservice;

import com.dalnonex.common.resultsservice.model.DescriptorList;
import com.dalnonex.common.resultsservice.debugmode.DebugModeNotification;
import com.dalnonex.common.resultsservice.rum.RumDomainBatch;
import com.dalnonex.common.resultsservice.rum.RumDomainQuery;
import com.dalnonex.common.resultsservice.rum.RumField;
import com.dalnonex.common.resultsservice.webservice.PlaceInformation;
import com.dalnonex.common.resultsservice.webservice.returntypes.RSBatchInsertReturn;
import com.dalnonex.common.resultsservice.webservice.returntypes.RSHeterogeneousBatchReturn;
import com.dalnonex.common.resultsservice.webservice.returntypes.RSResultStatusReturn;
import com.dalnonex.common.resultsservice.webservice.returntypes.RSReturnWithErrorBase;
import com.dalnonex.common.util.interval.TimeInterval;
import com.dalnonex.common.ws.RoutingInformation;

import java.util.Calendar;
import java.util.List;
import java.util.Map;

import javax.jws.WebParam;
import javax.jws.WebService;

/**
 * The serviceName and targetNamespace values set the WSDL service name and the XML namespace of
 * every element below, so changing either one changes the wire contract that existing clients were
 * built against.
 */
@WebService(serviceName = "ResultsService", targetNamespace = "http://www.vendor.example/services/resultsservice")
public interface ResultsServiceBinding {

	public boolean healthCheck(String confirmationID, String routingPath, boolean checkLocal);

	/**
	 * Takes no input and declares no checked exception, so the returned boolean is the whole
	 * answer a caller gets.
	 */
	public boolean localHealthCheck();

	/**
	 * Has the same shape as localHealthCheck: no parameters, a bare boolean and no checked fault.
	 */
	public boolean masterHealthCheck();

	/**
	 * The three trailing booleans are named for the composition definition, the location graph
	 * definition and the counts. getChildResultInfos repeats the same three flags with the same
	 * wire names and adds a fourth, so a change to any of them should be made to both operations
	 * together.
	 */
	ResultInfo getResultInfo(@WebParam(name = "confirmationID") String confirmationID,
			@WebParam(name = "oRepoInfo") RSRepositoryInformation oRepoInfo,
			@WebParam(name = "routingInfo") RoutingInformation routingInfo,
			@WebParam(name = "lResultID") long lResultID,
			@WebParam(name = "bIncludeCompositionDef") boolean bIncludeCompositionDef,
			@WebParam(name = "bIncludeLocationGraphDefinition") boolean bIncludeLocationGraphDefinition,
			@WebParam(name = "bIncludeCounts") boolean bIncludeCounts)
			throws ResultsServiceFault;

	/**
	 * Takes a fact query in pieces. lResultID, iFactType and strFactAlias pick the target, and the
	 * select, where, group-by, having and other clauses each arrive as a separate string. A
	 * ResultsServiceQueryParameter array follows them. iOutputFormat is a bare int, so the format
	 * of the returned String is fixed by a number whose meaning the signature does not spell out.
	 */
	String queryFact(@WebParam(name = "oRepoInfo") RSRepositoryInformation oRepoInfo,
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
			throws ResultsServiceFault;

	/**
	 * Overloads the previous queryFact by adding a leading confirmationID and a trailing
	 * QueryDataRequestCustomSettings. The other eleven parameters keep the same names and the same
	 * order.
	 */
	String queryFact(@WebParam(name = "confirmationID") String confirmationID,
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
			throws ResultsServiceFault;

	/**
	 * Takes the same pieces as the second queryFact, minus confirmationID, and adds strCursor
	 * right after iOutputFormat. It returns a structured QueryOutput instead of a plain String.
	 */
	QueryOutput queryFactDelta(@WebParam(name = "oRepoInfo") RSRepositoryInformation oRepoInfo,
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
			throws ResultsServiceFault;

	/**
	 * Needs only the repository, the result ID and the int iVUCount. It takes no confirmationID
	 * and no routing data.
	 */
	VUThresholdTimes getVUThresholdTimes(@WebParam(name = "oRepoInfo") RSRepositoryInformation oRepoInfo,
			@WebParam(name = "lResultID") long lResultID,
			@WebParam(name = "iVUCount") int iVUCount)
			throws ResultsServiceFault;

	/**
	 * routingInfo comes last, after the repository and the ID. deleteMonitorSpec,
	 * deleteMonitorServerGroup, deleteRumDomain and deleteRumDomainData use the same
	 * trailing-routing layout, so callers build these deletes the same way.
	 */
	public void deleteResult(@WebParam(name = "oRepoInfo") RSRepositoryInformation oRepoInfo,
			@WebParam(name = "lResultID") long lResultID,
			@WebParam(name = "routingInfo") RoutingInformation routingInfo)
			throws ResultsServiceFault;
	
	/**
	 * Identifies the result by repository and ID alone. Unlike deleteResult, it has no routing
	 * parameter.
	 */
	public void forceAbnormalResultToCompleted(
			@WebParam(name = "oRepoInfo") RSRepositoryInformation oRepoInfo,
			@WebParam(name = "lResultID") long lResultID)
			throws ResultsServiceFault;

	/**
	 * Takes twenty-three parameters, the widest call in the interface. lParentResultID is a boxed
	 * Long, so unlike the other IDs it can be sent as null. The three mode flags at the end are
	 * separate booleans, and the signature does not forbid setting more than one of them. The
	 * result is a String array, not a typed object, so the meaning of each position is a
	 * convention between caller and implementation.
	 */
	String[] createResult(@WebParam(name = "confirmationID") String confirmationID,
			@WebParam(name = "oRepoInfo") RSRepositoryInformation oRepoInfo,
			@WebParam(name = "serverListVersion") long serverListVersion,
			@WebParam(name = "lDatabaseServerID") long lDatabaseServerID,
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
			@WebParam(name = "bGlobeActivity") boolean bGlobeActivity,
			@WebParam(name = "oLogLevel") LogLevel oLogLevel,
			@WebParam(name = "strGeoLocationGraphDefinition") String strGeoLocationGraphDefinition,
			@WebParam(name = "oSlaDimensions") DescriptorList oSlaDimensions,
			@WebParam(name = "lParentResultID") Long lParentResultID,
			@WebParam(name = "parentCompositionDesignator") String parentCompositionDesignator,
			@WebParam(name = "bPreviewMode") boolean bPreviewMode,
			@WebParam(name = "bDebugMode") boolean bDebugMode,
			@WebParam(name = "bTestMode") boolean bTestMode)
			throws ResultsServiceFault;

	/**
	 * Shares confirmationID, repository, serverListVersion, oLogLevel and sCallerType with
	 * createResult, but points at an existing result through lResultID. iRSClientNumber has no
	 * counterpart in createResult. It also returns a String array.
	 */
	String[] openResult(@WebParam(name = "confirmationID") String confirmationID,
			@WebParam(name = "oRepoInfo") RSRepositoryInformation oRepoInfo,
			@WebParam(name = "serverListVersion") long serverListVersion,
			@WebParam(name = "lResultID") long lResultID,
			@WebParam(name = "bSaveAnalysisDetails") boolean bSaveAnalysisDetails,
			@WebParam(name = "oLogLevel") LogLevel oLogLevel,
			@WebParam(name = "iRSClientNumber") int iRSClientNumber,
			@WebParam(name = "sCallerType") short sCallerType)
			throws ResultsServiceFault;

	/**
	 * Besides the result ID, it takes lThisServerID and the bAlphaCaller flag. Its
	 * RSReturnWithErrorBase return type is the same one addDynamicRampNotification returns.
	 */
	RSReturnWithErrorBase closeWriter(@WebParam(name = "confirmationID") String confirmationID,
			@WebParam(name = "oRepoInfo") RSRepositoryInformation oRepoInfo,
			@WebParam(name = "lResultID") long lResultID,
			@WebParam(name = "lThisServerID") long lThisServerID,
			@WebParam(name = "bAlphaCaller") boolean bAlphaCaller)
			throws ResultsServiceFault;

	/**
	 * bImmediate is the only option. The method returns void, so a caller learns of a failure only
	 * through ResultsServiceFault or an unchecked exception.
	 */
	void abortResultWriting(@WebParam(name = "confirmationID") String confirmationID,
			@WebParam(name = "oRepoInfo") RSRepositoryInformation oRepoInfo,
			@WebParam(name = "lResultID") long lResultID,
			@WebParam(name = "bImmediate") boolean bImmediate)
			throws ResultsServiceFault;

	/**
	 * Takes a single DebugModeNotification object per call. The wire element name comes from the
	 * annotation, so the Java parameter can be renamed without affecting clients.
	 */
	void addDebugModeNotification(@WebParam(name = "confirmationID") String confirmationID,
			@WebParam(name = "oRepoInfo") RSRepositoryInformation oRepoInfo,
			@WebParam(name = "lResultID") long lResultID,
			@WebParam(name = "oDebugModeNotifications") DebugModeNotification oDebugModeNotifications)
			throws ResultsServiceFault;

	/**
	 * Has the same layout as addDebugModeNotification but returns an RSReturnWithErrorBase where
	 * that method returns void.
	 */
	RSReturnWithErrorBase addDynamicRampNotification(@WebParam(name = "confirmationID") String confirmationID,
			@WebParam(name = "oRepoInfo") RSRepositoryInformation oRepoInfo,
			@WebParam(name = "lResultID") long lResultID,
			@WebParam(name = "oDynamicRampNotifications") DynamicRampNotification oDynamicRampNotifications)
			throws ResultsServiceFault;

	/**
	 * Takes a strCursor string next to the result ID, the same cursor parameter the Delta queries
	 * use. It needs no confirmationID.
	 */
	QueriedDebugModeNotifications getDebugModeNotifications(
			@WebParam(name = "oRepoInfo") RSRepositoryInformation oRepoInfo,
			@WebParam(name = "lResultID") long lResultID,
			@WebParam(name = "strCursor") String strCursor)
			throws ResultsServiceFault;

	/**
	 * Both IDs are primitive longs, so neither one can be sent as null.
	 */
	void setCompositionStatisticsID(@WebParam(name = "confirmationID") String confirmationID,
			@WebParam(name = "oRepoInfo") RSRepositoryInformation oRepoInfo,
			@WebParam(name = "lResultID") long lResultID,
			@WebParam(name = "lCompositionStatisticsID") long lCompositionStatisticsID)
			throws ResultsServiceFault;

	/**
	 * Takes only the repository. The Relayable form below reaches the same return type through
	 * routing and place data.
	 */
	ResultsServiceStatus getResultsServiceStatus(
			@WebParam(name = "oRepoInfo") RSRepositoryInformation oRepoInfo)
			throws ResultsServiceFault;

	/**
	 * The Relayable variants of getResultsServiceStatus, getCurrentStatusAsText and
	 * getResultStatus put RoutingInformation and PlaceInformation ahead of the repository. They
	 * publish that repository under the element name repoInfo instead of oRepoInfo, so the plain
	 * and relayable forms expect differently named elements.
	 */
	ResultsServiceStatus getResultsServiceStatusRelayable(
			@WebParam(name = "routingInfo") RoutingInformation routingInfo,
			@WebParam(name = "repoInfo") RSRepositoryInformation repoInfo,
			@WebParam(name = "placeInfo") PlaceInformation placeInfo)
			throws ResultsServiceFault;

	/**
	 * Returns status as a String, where getResultsServiceStatus returns a ResultsServiceStatus
	 * object, and takes the same single repository argument.
	 */
	String getCurrentStatusAsText(@WebParam(name = "oRepoInfo") RSRepositoryInformation oRepoInfo)
			throws ResultsServiceFault;

	String getCurrentStatusAsTextRelayable(
			@WebParam(name = "routingInfo") RoutingInformation routingInfo,
			@WebParam(name = "repoInfo") RSRepositoryInformation repoInfo,
			@WebParam(name = "placeInfo") PlaceInformation placeInfo)
			throws ResultsServiceFault;

	/**
	 * Per-result status, keyed by repository and result ID. The Relayable form adds routing and
	 * place data ahead of them.
	 */
	RSResultStatusReturn getResultStatus(
			@WebParam(name = "oRepoInfo") RSRepositoryInformation oRepoInfo,
			@WebParam(name = "lResultID") long lResultID)
			throws ResultsServiceFault;

	RSResultStatusReturn getResultStatusRelayable(
			@WebParam(name = "routingInfo") RoutingInformation routingInfo,
			@WebParam(name = "repoInfo") RSRepositoryInformation repoInfo,
			@WebParam(name = "placeInfo") PlaceInformation placeInfo,
			@WebParam(name = "lResultID") long lResultID)
			throws ResultsServiceFault;

	/**
	 * Takes only two strings and no repository information, so it can be called before any
	 * repository is known.
	 */
	public String verifyServiceVersion(@WebParam(name = "serviceType") String serviceType, @WebParam(name = "serviceVersion") String serviceVersion)
			throws ResultsServiceFault;

	/**
	 * Unlike verifyServiceVersion, it declares no ResultsServiceFault. Instead of
	 * RoutingInformation, it describes the target as separate strings: host name, IP address,
	 * service URL, and HTTP user name and password.
	 */
	public String verifyServiceVersionRelayable(@WebParam(name = "serviceType") String serviceType, @WebParam(name = "serviceVersion") String serviceVersion, @WebParam(name = "desiredHostName") String desiredHostName, @WebParam(name = "desiredIPAddress") String desiredIPAddress, @WebParam(name = "serviceURL") String serviceURL, @WebParam(name = "serviceHttpUserName") String serviceHttpUserName, @WebParam(name = "serviceHttpPassword") String serviceHttpPassword);

	/**
	 * Uses the same routing, repository and place trio as the Relayable calls but returns void, so
	 * the outcome reaches the caller only as a fault or its absence.
	 */
	void verifyServiceCondition(@WebParam(name = "routingInfo") RoutingInformation routingInfo,
			@WebParam(name = "repoInfo") RSRepositoryInformation repoInfo,
			@WebParam(name = "placeInfo") PlaceInformation placeInfo)
			throws ResultsServiceFault;

	/**
	 * Has the same signature as isIdleResults. The two differ only in operation name, so a caller
	 * must pick the right one by name.
	 */
	boolean isIdle(@WebParam(name = "oRepoInfo") RSRepositoryInformation oRepoInfo)
			throws ResultsServiceFault;

	boolean isIdleResults(@WebParam(name = "oRepoInfo") RSRepositoryInformation oRepoInfo)
			throws ResultsServiceFault;

	/**
	 * Returns a plain boolean for the repository as a whole. No amount or threshold is passed or
	 * returned.
	 */
	boolean isDiskspaceSufficient(
			@WebParam(name = "oRepoInfo") RSRepositoryInformation oRepoInfo)
			throws ResultsServiceFault;

	/**
	 * strCommand is a free-form string, and the signature places no limit on which values are
	 * accepted.
	 */
	void setBackgroundProcessState(
			@WebParam(name = "oRepoInfo") RSRepositoryInformation oRepoInfo,
			@WebParam(name = "strCommand") String strCommand)
			throws ResultsServiceFault;

	/**
	 * strValue is a String for every sUpdateType, so any value that is not text has to be sent in
	 * text form.
	 */
	void updateResult(@WebParam(name = "confirmationID") String confirmationID,
			@WebParam(name = "oRepoInfo") RSRepositoryInformation oRepoInfo,
			@WebParam(name = "lResultID") long lResultID,
			@WebParam(name = "sUpdateType") short sUpdateType,
			@WebParam(name = "strValue") String strValue)
			throws ResultsServiceFault;

	/**
	 * After the result ID, it takes thirteen typed arrays and one Counts object, so one call can
	 * carry dimensions, several kinds of statistics and aggregates, and events together. Each kind
	 * of record has its own parameter, so adding a kind means adding a parameter, and that changes
	 * the operation's wire signature for every client.
	 */
	RSBatchInsertReturn batchInsert(@WebParam(name = "confirmationID") String confirmationID,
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
			@WebParam(name = "oDestinationAggregates") DestinationAggregateStatistics[] oDestinationAggregates,
			@WebParam(name = "oEvents") Event[] oEvents,
			@WebParam(name = "oCounts") Counts oCounts)
			throws ResultsServiceFault;

	/**
	 * Monitor counterpart of the first queryFact. It has the same eleven-piece layout with
	 * lMonitorSpecID in place of lResultID.
	 */
	String queryMonitorFact(@WebParam(name = "oRepoInfo") RSRepositoryInformation oRepoInfo,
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
			throws ResultsServiceFault;

	/**
	 * Inserts strCursor after iOutputFormat, as queryFactDelta does. Unlike queryFactDelta, it has
	 * no QueryDataRequestCustomSettings parameter.
	 */
	QueryOutput queryMonitorFactDelta(@WebParam(name = "oRepoInfo") RSRepositoryInformation oRepoInfo,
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
			throws ResultsServiceFault;

	/**
	 * The four arrays line up with the single-value parameters of defineHost (host, provider type,
	 * diagnostics) and defineResourceName (name). The signature itself places no constraint on
	 * their lengths. The result is a two-dimensional array of boxed Long, so individual entries
	 * can be null.
	 */
	Long[][] monitorDimensionDefinitionBatch(@WebParam(name = "confirmationID") String confirmationID,
			@WebParam(name = "oRepoInfo") RSRepositoryInformation oRepoInfo,
			@WebParam(name = "lMonitorSpecID") long lMonitorSpecID,
			@WebParam(name = "astrHost") String[] astrHost,
			@WebParam(name = "asProviderType") short[] asProviderType,
			@WebParam(name = "astrMachineDiagnostics") String[] astrMachineDiagnostics,
			@WebParam(name = "astrName") String[] astrName)
			throws ResultsServiceFault;

	/**
	 * Returns a primitive long, so the signature leaves no null result to signal an absent host.
	 * Failures come back as ResultsServiceFault.
	 */
	long defineHost(@WebParam(name = "oRepoInfo") RSRepositoryInformation oRepoInfo,
			@WebParam(name = "lMonitorSpecID") long lMonitorSpecID,
			@WebParam(name = "strHost") String strHost,
			@WebParam(name = "sProviderType") short sProviderType,
			@WebParam(name = "strMachineDiagnostics") String strMachineDiagnostics)
			throws ResultsServiceFault;

	/**
	 * The single-name counterpart of the name array in monitorDimensionDefinitionBatch. It returns
	 * a long.
	 */
	long defineResourceName(
			@WebParam(name = "oRepoInfo") RSRepositoryInformation oRepoInfo,
			@WebParam(name = "lMonitorSpecID") long lMonitorSpecID,
			@WebParam(name = "strName") String strName)
			throws ResultsServiceFault;

	/**
	 * Takes both routingInfo and the repository. iTotalMonitorWriterClients and
	 * iMonitorWriterClientID are plain ints, and nothing in the signature relates the client ID to
	 * the total.
	 */
	void openMonitorWriter(@WebParam(name = "confirmationID") String confirmationID,
			@WebParam(name = "routingInfo") RoutingInformation routingInfo,
			@WebParam(name = "oRepoInfo") RSRepositoryInformation oRepoInfo,
			@WebParam(name = "lMonitorSpecID") long lMonitorSpecID,
			@WebParam(name = "iTotalMonitorWriterClients") int iTotalMonitorWriterClients,
			@WebParam(name = "iMonitorWriterClientID") int iMonitorWriterClientID)
			throws ResultsServiceFault;

	/**
	 * Has the same four parameters as abortMonitorWriter. Only the operation name tells a normal
	 * close from an abort.
	 */
	void closeMonitorWriter(@WebParam(name = "confirmationID") String confirmationID,
			@WebParam(name = "routingInfo") RoutingInformation routingInfo,
			@WebParam(name = "oRepoInfo") RSRepositoryInformation oRepoInfo,
			@WebParam(name = "lMonitorSpecID") long lMonitorSpecID)
			throws ResultsServiceFault;

	void abortMonitorWriter(@WebParam(name = "confirmationID") String confirmationID,
			@WebParam(name = "routingInfo") RoutingInformation routingInfo,
			@WebParam(name = "oRepoInfo") RSRepositoryInformation oRepoInfo,
			@WebParam(name = "lMonitorSpecID") long lMonitorSpecID)
			throws ResultsServiceFault;

	/**
	 * Takes two independent arrays, raw MonitorData and MonitorAggregateData. It returns void,
	 * whereas batchInsert returns an RSBatchInsertReturn.
	 */
	void monitorBatchInsert(@WebParam(name = "confirmationID") String confirmationID,
			@WebParam(name = "oRepoInfo") RSRepositoryInformation oRepoInfo,
			@WebParam(name = "lMonitorSpecID") long lMonitorSpecID,
			@WebParam(name = "oMonitorData") MonitorData[] oMonitorData,
			@WebParam(name = "oMonitorAggregateData") MonitorAggregateData[] oMonitorAggregateData)
			throws ResultsServiceFault;

	/**
	 * Carries monitor and RUM batches together under one BatchMetadata, with no separate result or
	 * spec ID. The MonitorBatch array is published under the element name oMonitorData, the same
	 * name monitorBatchInsert uses for its MonitorData array.
	 */
	RSHeterogeneousBatchReturn heterogeniousBatchPersistence(@WebParam(name = "confirmationID") String confirmationID,
			@WebParam(name = "oRepoInfo") RSRepositoryInformation oRepoInfo,
			@WebParam(name = "oBatchMetadata") BatchMetadata oBatchMetadata,
			@WebParam(name = "oMonitorData") MonitorBatch[] oMonitorData,
			@WebParam(name = "oRumDomainBatch") RumDomainBatch[] oRumDomainBatch)
			throws ResultsServiceFault;

	/**
	 * Same layout as deleteResult, with lMonitorSpecID in place of the result ID.
	 */
	void deleteMonitorSpec(@WebParam(name = "oRepoInfo") RSRepositoryInformation oRepoInfo,
			@WebParam(name = "lMonitorSpecID") long lMonitorSpecID,
			@WebParam(name = "routingInfo") RoutingInformation routingInfo)
			throws ResultsServiceFault;

	/**
	 * Keyed by lRepoMonitorGroupID, with routing data last like the other deletes.
	 */
	void deleteMonitorServerGroup(@WebParam(name = "oRepoInfo") RSRepositoryInformation oRepoInfo,
			@WebParam(name = "lRepoMonitorGroupID") long lRepoMonitorGroupID,
			@WebParam(name = "routingInfo") RoutingInformation routingInfo)
			throws ResultsServiceFault;

	/**
	 * calBefore is a Calendar, so the cut-off carries its own time zone. deleteAlertData uses the
	 * same layout with lAlertID.
	 */
	void deleteMonitorData(@WebParam(name = "oRepoInfo") RSRepositoryInformation oRepoInfo,
			@WebParam(name = "lMonitorSpecID") long lMonitorSpecID,
			@WebParam(name = "calBefore") Calendar calBefore,
			@WebParam(name = "routingInfo") RoutingInformation routingInfo)
			throws ResultsServiceFault;

	/**
	 * event and objectType are free-form strings, and id is a primitive long. The method returns
	 * void and declares no ResultsServiceFault, so a failure can only surface as an unchecked
	 * exception.
	 */
	void onRepositoryObjectEvent(
			@WebParam(name = "oRepoInfo") RSRepositoryInformation oRepoInfo,
			@WebParam(name = "routingInfo") RoutingInformation routingInfo,
			@WebParam(name = "event") String event,
			@WebParam(name = "objectType") String objectType,
			@WebParam(name = "id") long id);

	/**
	 * Mirrors deleteMonitorData, with an alert ID and the same Calendar cut-off and trailing
	 * routing data.
	 */
	void deleteAlertData(@WebParam(name = "oRepoInfo") RSRepositoryInformation oRepoInfo,
			@WebParam(name = "lAlertID") long lAlertID,
			@WebParam(name = "calBefore") Calendar calBefore,
			@WebParam(name = "routingInfo") RoutingInformation routingInfo)
			throws ResultsServiceFault;

	/**
	 * Has the same signature as deleteRumDomainData. Only the operation name separates removing
	 * the domain from removing its data.
	 */
	void deleteRumDomain(@WebParam(name = "oRepoInfo") RSRepositoryInformation oRepoInfo,
			@WebParam(name = "lDomainID") long lDomainID,
			@WebParam(name = "routingInfo") RoutingInformation routingInfo)
			throws ResultsServiceFault;

	void deleteRumDomainData(@WebParam(name = "oRepoInfo") RSRepositoryInformation oRepoInfo,
			@WebParam(name = "lDomainID") long lDomainID,
			@WebParam(name = "routingInfo") RoutingInformation routingInfo)
			throws ResultsServiceFault;

	/**
	 * Keyed by domain ID only, with no routing or confirmation data.
	 */
	void reloadCustomVariables(@WebParam(name = "oRepoInfo") RSRepositoryInformation oRepoInfo,
			@WebParam(name = "lDomainID") long lDomainID)
			throws ResultsServiceFault;

	/**
	 * sCutoffType is a short code and bIncludeTargets a flag. The result is a List of Component.
	 */
	List<Component> getComponentTree(@WebParam(name = "oRepoInfo") RSRepositoryInformation oRepoInfo,
			@WebParam(name = "lRepoResultID") long lRepoResultID,
			@WebParam(name = "sCutoffType") short sCutoffType,
			@WebParam(name = "bIncludeTargets") boolean bIncludeTargets)
			throws ResultsServiceFault;

	/**
	 * Returns a long array rather than one count. Its filter parameters (sType, strDesignator,
	 * astrOperations, asElementTypes, bErrorsOnlyFilter) are the same ones getMixedComponents and
	 * getMixedComponentsDelta take, so the filters stay consistent across counting and fetching.
	 */
	long[] countComponents(@WebParam(name = "oRepoInfo") RSRepositoryInformation oRepoInfo,
			@WebParam(name = "lRepoResultID") long lRepoResultID,
			@WebParam(name = "sType") short sType,
			@WebParam(name = "strDesignator") String strDesignator,
			@WebParam(name = "astrOperations") String[] astrOperations,
			@WebParam(name = "asElementTypes") short[] asElementTypes,
			@WebParam(name = "bErrorsOnlyFilter") boolean bErrorsOnlyFilter)
			throws ResultsServiceFault;

	/**
	 * Paged by iStart and iCount, with iTotalContainers as an extra int. All three are plain ints
	 * with no range stated in the signature.
	 */
	public List<Component> getMixedComponents(
			@WebParam(name = "oRepoInfo") RSRepositoryInformation oRepoInfo,
			@WebParam(name = "lRepoResultID") long lRepoResultID,
			@WebParam(name = "iTotalContainers") int iTotalContainers,
			@WebParam(name = "iStart") int iStart, @WebParam(name = "iCount") int iCount,
			@WebParam(name = "sType") short sType,
			@WebParam(name = "strDesignator") String strDesignator,
			@WebParam(name = "astrOperations") String[] astrOperations,
			@WebParam(name = "asElementTypes") short[] asElementTypes,
			@WebParam(name = "bErrorsOnlyFilter") boolean bErrorsOnlyFilter)
			throws ResultsServiceFault;

	/**
	 * Replaces the iStart/iCount paging of getMixedComponents with two cursor strings, one for
	 * clip elements and one for composition elements. It returns a ComponentList instead of a
	 * List.
	 */
	public ComponentList getMixedComponentsDelta(
			@WebParam(name = "oRepoInfo") RSRepositoryInformation oRepoInfo,
			@WebParam(name = "lRepoResultID") long lRepoResultID,
			@WebParam(name = "clipElementCursor") String clipElementCursor,
			@WebParam(name = "compositionElementCursor") String compositionElementCursor,
			@WebParam(name = "sType") short sType,
			@WebParam(name = "strDesignator") String strDesignator,
			@WebParam(name = "astrOperations") String[] astrOperations,
			@WebParam(name = "asElementTypes") short[] asElementTypes,
			@WebParam(name = "bErrorsOnlyFilter") boolean bErrorsOnlyFilter)
			throws ResultsServiceFault;

	/**
	 * Paged by iStart and iCount like getMixedComponents, but it has no operation or element-type
	 * filters. It adds a sort order, and has separate errors-only flags for composition elements
	 * and for clip elements instead of one shared flag.
	 */
	public List<Component> getComponents(
			@WebParam(name = "oRepoInfo") RSRepositoryInformation oRepoInfo,
			@WebParam(name = "lRepoResultID") long lRepoResultID,
			@WebParam(name = "iStart") int iStart, @WebParam(name = "iCount") int iCount,
			@WebParam(name = "sType") short sType,
			@WebParam(name = "strDesignator") String strDesignator,
			@WebParam(name = "sSortOrder") short sSortOrder,
			@WebParam(name = "bErrorsOnlyCompositionElementFilter") boolean bErrorsOnlyCompositionElementFilter,
			@WebParam(name = "bErrorsOnlyClipElementFilter") boolean bErrorsOnlyClipElementFilter)
			throws ResultsServiceFault;

	/**
	 * Takes only the two cursor strings used by getMixedComponentsDelta, with no filter
	 * parameters.
	 */
	public ComponentList getResultComponentsDelta(
			@WebParam(name = "oRepoInfo") RSRepositoryInformation oRepoInfo,
			@WebParam(name = "lRepoResultID") long lRepoResultID,
			@WebParam(name = "clipElementCursor") String clipElementCursor,
			@WebParam(name = "compositionElementCursor") String compositionElementCursor)
			throws ResultsServiceFault;

	/**
	 * Returns designators as a String array. strFollowCurrentTrackDesignator is a plain string
	 * next to the clip-element errors-only flag.
	 */
	public String[] getParentDesignatorsForLastPlayedClipElement(
			@WebParam(name = "oRepoInfo") RSRepositoryInformation oRepoInfo,
			@WebParam(name = "lRepoResultID") long lRepoResultID,
			@WebParam(name = "bErrorsOnlyClipElementFilter") boolean bErrorsOnlyClipElementFilter,
			@WebParam(name = "strFollowCurrentTrackDesignator") String strFollowCurrentTrackDesignator)
			throws ResultsServiceFault;

	/**
	 * Takes several parent designators in one call, plus the same clip-element and
	 * composition-element cursor pair as the Delta calls.
	 */
	public ComponentList getComponentChildren(
			@WebParam(name = "oRepoInfo") RSRepositoryInformation oRepoInfo,
			@WebParam(name = "lRepoResultID") long lRepoResultID,
			@WebParam(name = "designators") String[] designators,
			@WebParam(name = "returnComponentType") short returnComponentType,
			@WebParam(name = "asElementTypes") short[] asElementTypes,
			@WebParam(name = "clipElementCursor") String clipElementCursor,
			@WebParam(name = "compositionElementCursor") String compositionElementCursor)
			throws ResultsServiceFault;

	/**
	 * Uses the same designator and cursor layout as getComponentChildren, minus asElementTypes. It
	 * adds a QueryCacheType and QueryDataRequestCustomSettings. createComponentResultCache takes
	 * the same QueryCacheType.
	 */
	public ComponentStatsList getComponentChildrenWithStats(
			@WebParam(name = "oRepoInfo") RSRepositoryInformation oRepoInfo,
			@WebParam(name = "lRepoResultID") long lRepoResultID,
			@WebParam(name = "eCacheType") QueryCacheType eCacheType,
			@WebParam(name = "designators") String[] designators,
			@WebParam(name = "returnComponentType") short returnComponentType,
			@WebParam(name = "oCustomSettings") QueryDataRequestCustomSettings oCustomSettings,
			@WebParam(name = "clipElementCursor") String clipElementCursor,
			@WebParam(name = "compositionElementCursor") String compositionElementCursor)
			throws ResultsServiceFault;

	/**
	 * JAXB maps byte[] to xs:base64Binary, so unless an attachment mechanism such as MTOM is
	 * enabled, the image travels base64-encoded in the message.
	 */
	byte[] getTargetImage(@WebParam(name = "oRepoInfo") RSRepositoryInformation oRepoInfo,
			@WebParam(name = "lRepoResultID") long lRepoResultID,
			@WebParam(name = "strImageDesignator") String strImageDesignator)
			throws ResultsServiceFault;

	/**
	 * The result parameter is published as lResultID, while the neighbouring component calls use
	 * lRepoResultID, so the element names differ between them.
	 */
	public void createComponentResultCache(
			@WebParam(name = "oRepoInfo") RSRepositoryInformation oRepoInfo,
			@WebParam(name = "lResultID") long lResultID,
			@WebParam(name = "eCacheType") QueryCacheType eCacheType)
			throws ResultsServiceFault;

	/**
	 * Takes two result IDs. sDesignator and sValidationName are Strings, although elsewhere in
	 * this interface the s prefix marks short parameters such as sType.
	 */
	public ComponentResultHistory[] getComponentResultHistory(
			@WebParam(name = "oRepoInfo") RSRepositoryInformation oRepoInfo,
			@WebParam(name = "lTestSuiteResultID") long lTestSuiteResultID,
			@WebParam(name = "lRepoResultID") long lRepoResultID,
			@WebParam(name = "sDesignator") String sDesignator,
			@WebParam(name = "sValidationName") String sValidationName)
			throws ResultsServiceFault;

	/**
	 * Repeats getResultInfo's parameters and adds bIncludeAllDescendents. It returns a List of
	 * ResultInfo instead of a single one.
	 */
	List<ResultInfo> getChildResultInfos(
			@WebParam(name = "confirmationID") String confirmationID,
			@WebParam(name = "oRepoInfo") RSRepositoryInformation oRepoInfo,
			@WebParam(name = "routingInfo") RoutingInformation routingInfo,
			@WebParam(name = "lResultID") long lResultID,
			@WebParam(name = "bIncludeCompositionDef") boolean bIncludeCompositionDef,
			@WebParam(name = "bIncludeLocationGraphDefinition") boolean bIncludeLocationGraphDefinition,
			@WebParam(name = "bIncludeCounts") boolean bIncludeCounts,
			@WebParam(name = "bIncludeAllDescendents") boolean bIncludeAllDescendents)
			throws ResultsServiceFault;

	/**
	 * conditions maps each RumField to a RumDomainQuery.Arg, and timeInterval is a TimeInterval
	 * object. Both a domain ID and a result ID are passed.
	 */
	List<DimensionQueryValue> getDimensionValues(
			@WebParam(name = "confirmationID") String confirmationID,
			@WebParam(name = "oRepoInfo") RSRepositoryInformation oRepoInfo,
			@WebParam(name = "lRepoResultID") long lRepoResultID,
			@WebParam(name = "lDomainID") long lDomainID,
			@WebParam(name = "sType") short sType,
			@WebParam(name = "sSortOrder") short sSortOrder,
			@WebParam(name = "conditions") Map<RumField, RumDomainQuery.Arg> conditions,
			@WebParam(name = "timeInterval") TimeInterval timeInterval)
			throws ResultsServiceFault;
	
	/**
	 * Returns a long count for the same designator, level and child-events flag that getEvents
	 * pages through.
	 */
	long countEvents(@WebParam(name = "oRepoInfo") RSRepositoryInformation oRepoInfo,
			@WebParam(name = "lRepoResultID") long lRepoResultID,
			@WebParam(name = "strDesignator") String strDesignator,
			@WebParam(name = "sLevel") short sLevel,
			@WebParam(name = "bIncludeAllChildComponentEvents") boolean bIncludeAllChildComponentEvents)
			throws ResultsServiceFault;

	/**
	 * Paged by iStart and iCount. strSortKey is an array, so several sort keys can be passed in
	 * one call.
	 */
	RSObject[] getEvents(@WebParam(name = "oRepoInfo") RSRepositoryInformation oRepoInfo,
			@WebParam(name = "lRepoResultID") long lRepoResultID,
			@WebParam(name = "strDesignator") String strDesignator,
			@WebParam(name = "iStart") int iStart, @WebParam(name = "iCount") int iCount,
			@WebParam(name = "strSortKey") String[] strSortKey,
			@WebParam(name = "sLevel") short sLevel,
			@WebParam(name = "bIncludeAllChildComponentEvents") boolean bIncludeAllChildComponentEvents)
			throws ResultsServiceFault;

	/**
	 * Overloads getEvents by adding a leading confirmationID and a strCodes array between sLevel
	 * and bIncludeAllChildComponentEvents. The other parameters keep their names and order.
	 */
	RSObject[] getEvents(@WebParam(name = "confirmationID") String confirmationID,
			@WebParam(name = "oRepoInfo") RSRepositoryInformation oRepoInfo,
			@WebParam(name = "lRepoResultID") long lRepoResultID,
			@WebParam(name = "strDesignator") String strDesignator,
			@WebParam(name = "iStart") int iStart, @WebParam(name = "iCount") int iCount,
			@WebParam(name = "strSortKey") String[] strSortKey,
			@WebParam(name = "sLevel") short sLevel,
			@WebParam(name = "strCodes") String[] strCodes,
			@WebParam(name = "bIncludeAllChildComponentEvents") boolean bIncludeAllChildComponentEvents)
			throws ResultsServiceFault;

	/**
	 * Fetches one event by its long ID within a result, returning a single RSObject where
	 * getEvents returns an array.
	 */
	RSObject getEventByID(@WebParam(name = "oRepoInfo") RSRepositoryInformation oRepoInfo,
			@WebParam(name = "lRepoResultID") long lRepoResultID,
			@WebParam(name = "lEventID") long lEventID) throws ResultsServiceFault;

	ComponentStatistics getStatistics(@WebParam(name = "oRepoInfo") RSRepositoryInformation oRepoInfo,
			@WebParam(name = "lRepoResultID") long lRepoResultID,
			@WebParam(name = "strDesignator") String strDesignator)
			throws ResultsServiceFault;

	String getBody(@WebParam(name = "oRepoInfo") RSRepositoryInformation oRepoInfo,
			@WebParam(name = "lRepoResultID") long lRepoResultID,
			@WebParam(name = "strDesignator") String strDesignator)
			throws ResultsServiceFault;

	/**
	 * Returns a boxed Boolean, so null is possible at the type level. Unboxing it straight into a
	 * boolean would throw NullPointerException on a null.
	 */
	Boolean hasEventLimitBeenReached(
			@WebParam(name = "confirmationID") String confirmationID,
			@WebParam(name = "oRepoInfo") RSRepositoryInformation oRepoInfo,
			@WebParam(name = "lRepoResultID") long lRepoResultID)
			throws ResultsServiceFault;

	String exportResult(@WebParam(name = "oRepoInfo") RSRepositoryInformation oRepoInfo,
			@WebParam(name = "lRepoResultID") long lRepoResultID)
			throws ResultsServiceFault;

	/**
	 * Both sExportType and iChunk are plain numbers. Each call returns one String for the chunk
	 * index given.
	 */
	String exportChunk(@WebParam(name = "oRepoInfo") RSRepositoryInformation oRepoInfo,
			@WebParam(name = "lRepoResultID") long lRepoResultID,
			@WebParam(name = "sExportType") short sExportType,
			@WebParam(name = "iChunk") int iChunk)
			throws ResultsServiceFault;
	
	/**
	 * Takes the whole XML as one String and returns a long. importChunk instead takes the XML in
	 * pieces.
	 */
	long importResult(
			@WebParam(name = "oRepoInfo") RSRepositoryInformation oRepoInfo,
			@WebParam(name = "lRepoResultID") long lRepoResultID,
			@WebParam(name = "resultsDatabaseID") long resultsDatabaseID,
			@WebParam(name = "strXML") String strXML)
			throws ResultsServiceFault;
	
	/**
	 * Along with each XML chunk, it takes two longs named for a delay start row and a delay in
	 * milliseconds.
	 */
	void importChunk(
			@WebParam(name = "oRepoInfo") RSRepositoryInformation oRepoInfo,
			@WebParam(name = "lRepoResultID") long lRepoResultID,
			@WebParam(name = "strXMLChunk") String strXMLChunk,
			@WebParam(name = "lImportDelayStartRow") long lImportDelayStartRow, 
			@WebParam(name = "lImportDelayMS") long lImportDelayMS)
			throws ResultsServiceFault;

	void importSpecialHandling(
			@WebParam(name = "oRepoInfo") RSRepositoryInformation oRepoInfo,
			@WebParam(name = "lRepoResultID") long lRepoResultID,
			@WebParam(name = "strCode") String strCode)
			throws ResultsServiceFault;

	/**
	 * Returns a two-dimensional String array per chunk. sExportRSSource is a short code.
	 */
	String[][] exportResultForExcel(@WebParam(name = "oRepoInfo") RSRepositoryInformation oRepoInfo,
			@WebParam(name = "lRepoResultID") long lRepoResultID,
			@WebParam(name = "iChunk") int iChunk,
			@WebParam(name = "sExportRSSource") short sExportRSSource)
			throws ResultsServiceFault;

	/**
	 * Bounded by two Calendar values, calStart and calEnd, each carrying its own time zone.
	 * exportAlertData uses the same layout.
	 */
	String exportMonitorData(@WebParam(name = "oRepoInfo") RSRepositoryInformation oRepoInfo,
			@WebParam(name = "lRepoSpecID") long lRepoSpecID,
			@WebParam(name = "calStart") Calendar calStart,
			@WebParam(name = "calEnd") Calendar calEnd,
			@WebParam(name = "sExportType") short sExportType,
			@WebParam(name = "iChunk") int iChunk)
			throws ResultsServiceFault;

	/**
	 * Unlike importAlertData, it takes an extra strIDMap string and returns a String instead of
	 * void.
	 */
	String importMonitorData(@WebParam(name = "oRepoInfo") RSRepositoryInformation oRepoInfo,
			@WebParam(name = "lRepoSpecID") long lRepoSpecID,
			@WebParam(name = "strXMLChunk") String strXMLChunk,
			@WebParam(name = "strIDMap") String strIDMap)
			throws ResultsServiceFault;

	String exportAlertData(@WebParam(name = "oRepoInfo") RSRepositoryInformation oRepoInfo,
			@WebParam(name = "lRepoSpecID") long lRepoSpecID,
			@WebParam(name = "calStart") Calendar calStart,
			@WebParam(name = "calEnd") Calendar calEnd,
			@WebParam(name = "sExportType") short sExportType,
			@WebParam(name = "iChunk") int iChunk)
			throws ResultsServiceFault;

	void importAlertData(@WebParam(name = "oRepoInfo") RSRepositoryInformation oRepoInfo,
			@WebParam(name = "lRepoSpecID") long lRepoSpecID,
			@WebParam(name = "strXMLChunk") String strXMLChunk)
			throws ResultsServiceFault;

	/**
	 * Takes a single calDate instead of the start and end pair used by the monitor and alert
	 * exports.
	 */
	String exportRumDomainData(@WebParam(name = "oRepoInfo") RSRepositoryInformation oRepoInfo,
			@WebParam(name = "lRepoSpecID") long lRepoSpecID,
			@WebParam(name = "calDate") Calendar calDate,
			@WebParam(name = "sExportType") short sExportType,
			@WebParam(name = "iChunk") int iChunk)
			throws ResultsServiceFault;

	void importRumDomainData(@WebParam(name = "oRepoInfo") RSRepositoryInformation oRepoInfo,
			@WebParam(name = "lRepoSpecID") long lRepoSpecID,
			@WebParam(name = "strXMLChunk") String strXMLChunk)
			throws ResultsServiceFault;

	/**
	 * Uses the same layout as queryMonitorFactDelta, with lAlertID in place of lMonitorSpecID.
	 */
	QueryOutput queryAlertFactDelta(@WebParam(name = "oRepoInfo") RSRepositoryInformation oRepoInfo,
			@WebParam(name = "lAlertID") long lAlertID,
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
			throws ResultsServiceFault;

	/**
	 * Returns a boxed Long, so a null result is possible and must be checked before unboxing.
	 */
	Long getRumDataModelChangeTimestamp(@WebParam(name = "oRepoInfo") RSRepositoryInformation oRepoInfo,
			@WebParam(name = "lDomainID") long lDomainID,
			@WebParam(name = "oChangeType") DataModelChange oChangeType)
			throws ResultsServiceFault;

	/**
	 * Both the setting name and the value are strings, so the signature does not restrict which
	 * settings or values are accepted.
	 */
	void setConfigurationValue(@WebParam(name = "oRepoInfo") RSRepositoryInformation oRepoInfo,
			@WebParam(name = "strSetting") String strSetting,
			@WebParam(name = "strValue") String strValue)
			throws ResultsServiceFault;

	void refreshConfiguration(@WebParam(name = "oRepoInfo") RSRepositoryInformation oRepoInfo)
			throws ResultsServiceFault;

	/**
	 * Keyed by domain ID. Unlike closeWriter, it returns void.
	 */
	void closeRumWriter(@WebParam(name = "confirmationID") String confirmationID,
			@WebParam(name = "oRepoInfo") RSRepositoryInformation oRepoInfo,
			@WebParam(name = "lDomainID") long lDomainID)
			throws ResultsServiceFault;

	/**
	 * The four corner coordinates are boxed Float, so any of them can be sent as null. zoomLevel
	 * is a String rather than a number.
	 */
	QueryOutput queryRumDomainRegion(@WebParam(name = "confirmationID") String confirmationID,
			@WebParam(name = "oRepoInfo") RSRepositoryInformation oRepoInfo,
			@WebParam(name = "lDomainID") long lDomainID,
			@WebParam(name = "selectNames") String[] selectNames,
			@WebParam(name = "zoomLevel") String zoomLevel, 
			@WebParam(name = "strCursor") String strCursor,
			@WebParam(name = "queryFilter") QueryFilter queryFilter,
			@WebParam(name = "fLatitude1") Float fLatitude1, 
			@WebParam(name = "fLongitude1") Float fLongitude1, 
			@WebParam(name = "fLatitude2") Float fLatitude2, 
			@WebParam(name = "fLongitude2") Float fLongitude2)
			throws ResultsServiceFault;

	/**
	 * Takes several RumDomainQuery objects in one call and returns an array of QueryOutput.
	 */
	QueryOutput []queryRumDomain(@WebParam(name = "oRepoInfo") RSRepositoryInformation oRepoInfo,
			@WebParam(name = "lDomainID") long lDomainID,
			@WebParam(name = "rumQuery") RumDomainQuery []rumQuery)
			throws ResultsServiceFault;

	
	/**
	 * Besides the health checks and purgeDataObjectCaches, this is the only operation with no
	 * parameters. It returns a Map from a Long ID to a Boolean flag.
	 */
	Map<Long, Boolean> queryRumDomainEnabledStatus() throws ResultsServiceFault;

	void setGlobeDataDomains(@WebParam(name = "oRepoInfo") RSRepositoryInformation oRepoInfo,
			@WebParam(name = "domainIds") List<Long> domainIds)
			throws ResultsServiceFault;

	/**
	 * Takes no repository argument, unlike populateMaps and refreshConfiguration.
	 */
	void purgeDataObjectCaches()
			throws ResultsServiceFault;
	
	void populateMaps(@WebParam(name = "oRepoInfo") RSRepositoryInformation oRepoInfo)
			throws ResultsServiceFault;

	/**
	 * Returns a long. continueDataStoreCompact later takes both a dataStoreID and a jobID, and
	 * terminateCompactDataStore takes only a data store ID.
	 */
	long startDataStoreCompact(@WebParam(name = "oRepoInfo") RSRepositoryInformation oRepoInfo,
			@WebParam(name = "dataStoreID") long dataStoreID)
			throws ResultsServiceFault;
	
	void stopDataStoreCompact(@WebParam(name = "oRepoInfo") RSRepositoryInformation oRepoInfo,
			@WebParam(name = "dataStoreID") long dataStoreID)
			throws ResultsServiceFault;
	
	long backfillDataStore(
			@WebParam(name = "oRSRepoInfo") RSRepositoryInformation oRSRepoInfo)
			throws ResultsServiceFault;
	
	/**
	 * lElasticIPIDs and strNames are separate arrays with no length rule in the signature.
	 * iNumPIOPS is a boxed Integer, so it can be sent as null. Zone and instance type are plain
	 * strings.
	 */
	long splitDataStore(@WebParam(name = "oRSRepoInfo") RSRepositoryInformation oRSRepoInfo,
			@WebParam(name = "lOldDataStoreID") long lOldDataStoreID, 
			@WebParam(name = "lElasticIPIDs") long []lElasticIPIDs, 
			@WebParam(name = "strNames") String []strNames,
			@WebParam(name = "iNumPIOPS") Integer iNumPIOPS,
			@WebParam(name = "strZone") String strZone,
			@WebParam(name = "strInstanceType") String strInstanceType
			
			)
			throws ResultsServiceFault;
	
	/**
	 * continueSplitDataStore, terminateSplitDataStore and stopSplitDataStore all take the same
	 * three arguments: repository, lDataStoreID and lJobID.
	 */
	void continueSplitDataStore(@WebParam(name = "oRSRepoInfo") RSRepositoryInformation oRSRepoInfo,
			@WebParam(name = "lDataStoreID") long lDataStoreID, @WebParam(name = "lJobID") long lJobID)
			throws ResultsServiceFault;

	void terminateSplitDataStore(@WebParam(name = "oRSRepoInfo") RSRepositoryInformation oRSRepoInfo,
			@WebParam(name = "lDataStoreID") long lDataStoreID, @WebParam(name = "lJobID") long lJobID)
			throws ResultsServiceFault;

	void stopSplitDataStore(@WebParam(name = "oRSRepoInfo") RSRepositoryInformation oRSRepoInfo,
			@WebParam(name = "lDataStoreID") long lDataStoreID, @WebParam(name = "lJobID") long lJobID)
			throws ResultsServiceFault;

	/**
	 * Publishes its IDs as dataStoreID and jobID, while the split calls use lDataStoreID and
	 * lJobID, so the wire element names differ between the two families.
	 */
	void continueDataStoreCompact(@WebParam(name = "oRepoInfo") RSRepositoryInformation oRepoInfo,
			@WebParam(name = "dataStoreID") long dataStoreID, @WebParam(name = "jobID") long jobID)
			throws ResultsServiceFault;

	void terminateCompactDataStore(@WebParam(name = "oRSRepoInfo") RSRepositoryInformation oRSRepoInfo,
			@WebParam(name = "lDataStoreID") long lDataStoreID)
			throws ResultsServiceFault;

	/**
	 * The selector object decides which entries come back. The result is a List of ShardMapEntry.
	 */
	List<ShardMapEntry> getShardMap(@WebParam(name = "oRepoInfo") RSRepositoryInformation oRepoInfo,
			@WebParam(name = "selector") ShardMapSelector selector)
			throws ResultsServiceFault;

	boolean domainHasReceivedBeacons(@WebParam(name = "oRepoInfo") RSRepositoryInformation oRepoInfo,
			@WebParam(name = "lDomainResultsServiceID") long lDomainResultsServiceID)
			throws ResultsServiceFault;

	/**
	 * Has the same parameters as domainHasReceivedBeacons plus an application-type string.
	 */
	boolean domainHasReceivedBeaconsByType(@WebParam(name = "oRepoInfo") RSRepositoryInformation oRepoInfo,
			@WebParam(name = "lDomainResultsServiceID") long lDomainResultsServiceID,
			@WebParam(name = "strAppType") String strAppType)
			throws ResultsServiceFault;

}
