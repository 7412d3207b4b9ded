/*
 * Implements ResultsServiceBinding with no fields and no real work: every method ignores all of
 * its arguments and returns a fixed value. healthCheck is the only method that returns true; the
 * other boolean methods return false, the numeric ones return 0, the ones that return objects,
 * arrays or lists return null, and the void ones return at once. Because nothing is stored, calls
 * cannot affect one another and may come in any order. None of the bodies throws, so the declared
 * ResultsServiceFault never reaches a caller, and null or out-of-range arguments are accepted like
 * any others.
 */
package com.dalnonex.common.ha.utest;

import com.dalnonex.common.resultsservice.BatchMetadata;
import com.dalnonex.common.resultsservice.ClipElementAggregateStatistics;
import com.dalnonex.common.resultsservice.CompElementTimeAggregateStatistics;
import com.dalnonex.common.resultsservice.Component;
import com.dalnonex.common.resultsservice.ComponentList;
import com.dalnonex.common.resultsservice.ComponentResultHistory;
import com.dalnonex.common.resultsservice.ComponentStatistics;
import com.dalnonex.common.resultsservice.ComponentStatsList;
import com.dalnonex.common.resultsservice.CompositionElementAggregateStatistics;
import com.dalnonex.common.resultsservice.Counts;
import com.dalnonex.common.resultsservice.DataModelChange;
import com.dalnonex.common.resultsservice.DestinationAggregateStatistics;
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
import com.dalnonex.common.resultsservice.QueryCacheType;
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
import com.dalnonex.common.resultsservice.ShardMapEntry;
import com.dalnonex.common.resultsservice.ShardMapSelector;
import com.dalnonex.common.resultsservice.Statistics;
import com.dalnonex.common.resultsservice.TimeAggregateStatistics;
import com.dalnonex.common.resultsservice.VUThresholdTimes;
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

/**
 * Each interface method is answered by a constant, so a caller gets the same answer for every
 * repository, result id, cursor or flag it passes.
 */
public class MockRSBinding implements ResultsServiceBinding
{

  /**
   * Only method in the class that returns true; callbackURL, callerId and readOnly are not read,
   * so both read-only and read-write checks report healthy.
   */
  @Override
  public boolean healthCheck(String callbackURL, String callerId, boolean readOnly)
  {
    return true;
  }

  /**
   * Returns null for any result id and any combination of the three include flags; a caller
   * reading a field of the returned ResultInfo gets a NullPointerException on its own side.
   */
  @Override
  public ResultInfo getResultInfo(
      @WebParam(name = "confirmationID") String confirmationID,
      @WebParam(name = "oRepoInfo") RSRepositoryInformation oRepoInfo,
      @WebParam(name = "routingInfo") RoutingInformation routingInfo,
      @WebParam(name = "lResultID") long lResultID,
      @WebParam(name = "bIncludeCompositionDef") boolean bIncludeCompositionDef,
      @WebParam(name = "bIncludeLocationGraphDefinition") boolean bIncludeLocationGraphDefinition,
      @WebParam(name = "bIncludeCounts") boolean bIncludeCounts)
      throws ResultsServiceFault
  {
    return null;
  }

  /**
   * The select, where, group-by, having and other clause strings are neither parsed nor checked,
   * so malformed or null clauses give the same null as valid ones.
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
      throws ResultsServiceFault
  {
    return null;
  }

  /**
   * Same as the eleven-argument overload plus confirmationID and oCustomSettings; both overloads
   * return null, so the result does not show which one was called.
   */
  @Override
  public String queryFact(
      @WebParam(name = "confirmationID") String confirmationID,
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
      throws ResultsServiceFault
  {
    return null;
  }

  /**
   * strCursor is neither advanced nor echoed back; with a null QueryOutput, a caller paging by
   * cursor gets no next cursor from this binding.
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
      throws ResultsServiceFault
  {
    return null;
  }

  /**
   * iVUCount is not read, so 0, a negative count and 10000 all yield null.
   */
  @Override
  public VUThresholdTimes getVUThresholdTimes(
      @WebParam(name = "oRepoInfo") RSRepositoryInformation oRepoInfo,
      @WebParam(name = "lResultID") long lResultID,
      @WebParam(name = "iVUCount") int iVUCount)
      throws ResultsServiceFault
  {
    return null;
  }

  /**
   * Empty body: nothing is deleted, routingInfo is not consulted and no fault is raised, so
   * getResultInfo for the same lResultID still returns null as it did before.
   */
  @Override
  public void deleteResult(
      @WebParam(name = "oRepoInfo") RSRepositoryInformation oRepoInfo,
      @WebParam(name = "lResultID") long lResultID,
      @WebParam(name = "routingInfo") RoutingInformation routingInfo)
      throws ResultsServiceFault
  {
  }

  /**
   * Does nothing, and getResultStatus still returns null afterwards, so this call leaves no change
   * a test could observe.
   */
  @Override
  public void forceAbnormalResultToCompleted(
      @WebParam(name = "oRepoInfo") RSRepositoryInformation oRepoInfo,
      @WebParam(name = "lResultID") long lResultID)
      throws ResultsServiceFault
  {
  }

  /**
   * Accepts all 23 creation parameters without checking them; lParentResultID is a boxed Long that
   * is never unboxed here, so a null parent id is accepted. The null array return means indexing
   * the result, such as result[0], throws NullPointerException.
   */
  @Override
  public String[] createResult(
      @WebParam(name = "confirmationID") String confirmationID,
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
      throws ResultsServiceFault
  {
    return null;
  }

  /**
   * serverListVersion, iRSClientNumber and sCallerType are not checked, so opening the same
   * lResultID twice behaves exactly like opening it once, and no open/close pairing is enforced.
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
      throws ResultsServiceFault
  {
    return null;
  }

  /**
   * Returns null rather than an RSReturnWithErrorBase, so a caller reading error fields from it
   * must check for null first; closing is accepted even if openResult was never called.
   */
  @Override
  public RSReturnWithErrorBase closeWriter(
      @WebParam(name = "confirmationID") String confirmationID,
      @WebParam(name = "oRepoInfo") RSRepositoryInformation oRepoInfo,
      @WebParam(name = "lResultID") long lResultI,
      @WebParam(name = "lThisServerID") long lThisServerID,
      @WebParam(name = "bAlphaCaller") boolean bAlphaCaller)
      throws ResultsServiceFault
  {
    return null;
  }

  /**
   * bImmediate true and false behave the same: the method returns without doing anything.
   */
  @Override
  public void abortResultWriting(
      @WebParam(name = "confirmationID") String confirmationID,
      @WebParam(name = "oRepoInfo") RSRepositoryInformation oRepoInfo,
      @WebParam(name = "lResultID") long lResultID,
      @WebParam(name = "bImmediate") boolean bImmediate)
      throws ResultsServiceFault
  {
  }

  /**
   * The notification is dropped rather than stored, which is why getDebugModeNotifications has
   * nothing to hand back.
   */
  @Override
  public void addDebugModeNotification(
      @WebParam(name = "confirmationID") String confirmationID,
      @WebParam(name = "oRepoInfo") RSRepositoryInformation oRepoInfo,
      @WebParam(name = "lResultID") long lResultID,
      @WebParam(name = "oDebugModeNotifications") DebugModeNotification oDebugModeNotifications)
      throws ResultsServiceFault
  {
  }

  /**
   * No error object is produced; a caller gets null for every notification, whether or not it is
   * well formed.
   */
  @Override
  public RSReturnWithErrorBase addDynamicRampNotification(
      @WebParam(name = "confirmationID") String confirmationID,
      @WebParam(name = "oRepoInfo") RSRepositoryInformation oRepoInfo,
      @WebParam(name = "lResultID") long lResultID,
      @WebParam(name = "oDynamicRampNotifications") DynamicRampNotification oDynamicRampNotification)
      throws ResultsServiceFault
  {
    return null;
  }

  /**
   * Returns null for any cursor, including a null strCursor on the first call.
   */
  @Override
  public QueriedDebugModeNotifications getDebugModeNotifications(
      @WebParam(name = "oRepoInfo") RSRepositoryInformation oRepoInfo,
      @WebParam(name = "lResultID") long lResultID,
      @WebParam(name = "strCursor") String strCursor)
      throws ResultsServiceFault
  {
    return null;
  }

  /**
   * The lCompositionStatisticsID value is not recorded anywhere, so nothing can read it back.
   */
  @Override
  public void setCompositionStatisticsID(
      @WebParam(name = "confirmationID") String confirmationID,
      @WebParam(name = "oRepoInfo") RSRepositoryInformation oRepoInfo,
      @WebParam(name = "lResultID") long lResultID,
      @WebParam(name = "lCompositionStatisticsID") long lCompositionStatisticsID)
      throws ResultsServiceFault
  {
  }

  /**
   * Returns null rather than a ResultsServiceStatus; a caller inspecting status fields must check
   * for null.
   */
  @Override
  public ResultsServiceStatus getResultsServiceStatus(
      @WebParam(name = "oRepoInfo") RSRepositoryInformation oRepoInfo)
      throws ResultsServiceFault
  {
    return null;
  }

  /**
   * routingInfo and placeInfo are ignored, so this gives the same null as getResultsServiceStatus.
   */
  @Override
  public ResultsServiceStatus getResultsServiceStatusRelayable(
      @WebParam(name = "routingInfo") RoutingInformation routingInfo,
      @WebParam(name = "repoInfo") RSRepositoryInformation repoInfo,
      @WebParam(name = "placeInfo") PlaceInformation placeInfo)
      throws ResultsServiceFault
  {
    return null;
  }

  /**
   * Returns null, not an empty string; a caller that concatenates it, as in "status: " + text,
   * gets "status: null" under Java string conversion.
   */
  @Override
  public String getCurrentStatusAsText(
      @WebParam(name = "oRepoInfo") RSRepositoryInformation oRepoInfo)
      throws ResultsServiceFault
  {
    return null;
  }

  /**
   * Same null as getCurrentStatusAsText; the routing and place arguments change nothing.
   */
  @Override
  public String getCurrentStatusAsTextRelayable(
      @WebParam(name = "routingInfo") RoutingInformation routingInfo,
      @WebParam(name = "repoInfo") RSRepositoryInformation repoInfo,
      @WebParam(name = "placeInfo") PlaceInformation placeInfo)
      throws ResultsServiceFault
  {
    return null;
  }

  /**
   * Returns null for every lResultID, including ids passed earlier to createResult or
   * deleteResult.
   */
  @Override
  public RSResultStatusReturn getResultStatus(
      @WebParam(name = "oRepoInfo") RSRepositoryInformation oRepoInfo,
      @WebParam(name = "lResultID") long lResultID)
      throws ResultsServiceFault
  {
    return null;
  }

  /**
   * Behaves like getResultStatus; routingInfo, repoInfo and placeInfo are not read.
   */
  @Override
  public RSResultStatusReturn getResultStatusRelayable(
      @WebParam(name = "routingInfo") RoutingInformation routingInfo,
      @WebParam(name = "repoInfo") RSRepositoryInformation repoInfo,
      @WebParam(name = "placeInfo") PlaceInformation placeInfo,
      @WebParam(name = "lResultID") long lResultID)
      throws ResultsServiceFault
  {
    return null;
  }

  /**
   * Returns null for every serviceType and serviceVersion pair; a caller calling equals on the
   * result gets a NullPointerException.
   */
  @Override
  public String verifyServiceVersion(
      @WebParam(name = "serviceType") String serviceType,
      @WebParam(name = "serviceVersion") String serviceVersion)
      throws ResultsServiceFault
  {
    return null;
  }

  /**
   * Unlike most methods here it declares no ResultsServiceFault; the host, address, URL and HTTP
   * credential arguments are neither stored nor passed on.
   */
  @Override
  public String verifyServiceVersionRelayable(
      @WebParam(name = "serviceType") String serviceType,
      @WebParam(name = "serviceVersion") String serviceVersion,
      @WebParam(name = "desiredHostName") String desiredHostName,
      @WebParam(name = "desiredIPAddress") String desiredIPAddress,
      @WebParam(name = "serviceURL") String serviceURL,
      @WebParam(name = "serviceHttpUserName") String serviceHttpUserName,
      @WebParam(name = "serviceHttpPassword") String serviceHttpPassword)
  {
    return null;
  }

  /**
   * No fault is raised, so any condition check made through this binding completes without
   * complaint.
   */
  @Override
  public void verifyServiceCondition(
      @WebParam(name = "routingInfo") RoutingInformation routingInfo,
      @WebParam(name = "repoInfo") RSRepositoryInformation repoInfo,
      @WebParam(name = "placeInfo") PlaceInformation placeInfo)
      throws ResultsServiceFault
  {
  }

  /**
   * Always false, so a caller that polls until this reports idle never sees it become true through
   * this binding.
   */
  @Override
  public boolean isIdle(
      @WebParam(name = "oRepoInfo") RSRepositoryInformation oRepoInfo)
      throws ResultsServiceFault
  {
    return false;
  }

  /**
   * Returns false like isIdle, whatever repository is passed.
   */
  @Override
  public boolean isIdleResults(
      @WebParam(name = "oRepoInfo") RSRepositoryInformation oRepoInfo)
      throws ResultsServiceFault
  {
    return false;
  }

  /**
   * Returns false for every repository, so any caller that branches on this sees insufficient disk
   * space.
   */
  @Override
  public boolean isDiskspaceSufficient(
      @WebParam(name = "oRepoInfo") RSRepositoryInformation oRepoInfo)
      throws ResultsServiceFault
  {
    return false;
  }

  /**
   * strCommand is not parsed, so unknown, empty or null command strings are accepted and change
   * nothing.
   */
  @Override
  public void setBackgroundProcessState(
      @WebParam(name = "oRepoInfo") RSRepositoryInformation oRepoInfo,
      @WebParam(name = "strCommand") String strCommand)
      throws ResultsServiceFault
  {
  }

  /**
   * sUpdateType and strValue are ignored; no update type is rejected, and later reads still return
   * null.
   */
  @Override
  public void updateResult(
      @WebParam(name = "confirmationID") String confirmationID,
      @WebParam(name = "oRepoInfo") RSRepositoryInformation oRepoInfo,
      @WebParam(name = "lResultID") long lResultID,
      @WebParam(name = "sUpdateType") short sUpdateType,
      @WebParam(name = "strValue") String strValue)
      throws ResultsServiceFault
  {
  }

  /**
   * None of the fifteen data arrays is iterated or checked for length or null entries, and oCounts
   * is not read; the call returns null instead of an RSBatchInsertReturn.
   */
  @Override
  public RSBatchInsertReturn batchInsert(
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
      @WebParam(name = "oDestinationAggregates") DestinationAggregateStatistics[] oDestinationAggregates,
      @WebParam(name = "oEvents") Event[] oEvents,
      @WebParam(name = "oCounts") Counts oCounts)
      throws ResultsServiceFault
  {
    return null;
  }

  /**
   * Same behaviour as queryFact, keyed by lMonitorSpecID instead of a result id: clauses and
   * parameters are ignored and null is returned.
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
      throws ResultsServiceFault
  {
    return null;
  }

  /**
   * Here the cursor is the fourth parameter; as with queryFactDelta, it is not used and the
   * returned QueryOutput is null.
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
      throws ResultsServiceFault
  {
    return null;
  }

  /**
   * The host, provider type, diagnostics and name arrays are not compared for length, so three
   * hosts with two names are accepted; the returned Long[][] is null.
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
      throws ResultsServiceFault
  {
    return null;
  }

  /**
   * Returns 0 for every host, so two different hosts get the same id, 0.
   */
  @Override
  public long defineHost(
      @WebParam(name = "oRepoInfo") RSRepositoryInformation oRepoInfo,
      @WebParam(name = "lMonitorSpecID") long lMonitorSpecID,
      @WebParam(name = "strHost") String strHost,
      @WebParam(name = "sProviderType") short sProviderType,
      @WebParam(name = "strMachineDiagnostics") String strMachineDiagnostics)
      throws ResultsServiceFault
  {
    return 0;
  }

  /**
   * Returns 0 for every name, like defineHost, so ids from this method never tell resources apart.
   */
  @Override
  public long defineResourceName(
      @WebParam(name = "oRepoInfo") RSRepositoryInformation oRepoInfo,
      @WebParam(name = "lMonitorSpecID") long lMonitorSpecID,
      @WebParam(name = "strName") String strName)
      throws ResultsServiceFault
  {
    return 0;
  }

  /**
   * iMonitorWriterClientID is not checked against iTotalMonitorWriterClients, so client 5 of 2 is
   * accepted without a fault.
   */
  @Override
  public void openMonitorWriter(
      @WebParam(name = "confirmationID") String confirmationID,
      @WebParam(name = "routingInfo") RoutingInformation routingInfo,
      @WebParam(name = "oRepoInfo") RSRepositoryInformation oRepoInfo,
      @WebParam(name = "lMonitorSpecID") long lMonitorSpecID,
      @WebParam(name = "iTotalMonitorWriterClients") int iTotalMonitorWriterClients,
      @WebParam(name = "iMonitorWriterClientID") int iMonitorWriterClientID)
      throws ResultsServiceFault
  {
  }

  /**
   * Returns without work, and needs no earlier openMonitorWriter call for the same lMonitorSpecID.
   */
  @Override
  public void closeMonitorWriter(
      @WebParam(name = "confirmationID") String confirmationID,
      @WebParam(name = "routingInfo") RoutingInformation routingInfo,
      @WebParam(name = "oRepoInfo") RSRepositoryInformation oRepoInfo,
      @WebParam(name = "lMonitorSpecID") long lMonitorSpecID)
      throws ResultsServiceFault
  {
  }

  /**
   * Does nothing, so aborting behaves the same as closing through closeMonitorWriter.
   */
  @Override
  public void abortMonitorWriter(
      @WebParam(name = "confirmationID") String confirmationID,
      @WebParam(name = "routingInfo") RoutingInformation routingInfo,
      @WebParam(name = "oRepoInfo") RSRepositoryInformation oRepoInfo,
      @WebParam(name = "lMonitorSpecID") long lMonitorSpecID)
      throws ResultsServiceFault
  {
  }

  /**
   * Both data arrays are discarded unread, and empty or null arrays are accepted alike.
   */
  @Override
  public void monitorBatchInsert(
      @WebParam(name = "confirmationID") String confirmationID,
      @WebParam(name = "oRepoInfo") RSRepositoryInformation oRepoInfo,
      @WebParam(name = "lMonitorSpecID") long lMonitorSpecID,
      @WebParam(name = "oMonitorData") MonitorData[] oMonitorData,
      @WebParam(name = "oMonitorAggregateData") MonitorAggregateData[] oMonitorAggregateData)
      throws ResultsServiceFault
  {
  }

  /**
   * The Java parameter oMonitorBatch is bound to the web name oMonitorData; all three inputs are
   * ignored and null is returned.
   */
  @Override
  public RSHeterogeneousBatchReturn heterogeniousBatchPersistence(
      @WebParam(name = "confirmationID") String confirmationID,
      @WebParam(name = "oRepoInfo") RSRepositoryInformation oRepoInfo,
      @WebParam(name = "oBatchMetadata") BatchMetadata oBatchMetadata,
      @WebParam(name = "oMonitorData") MonitorBatch[] oMonitorBatch,
      @WebParam(name = "oRumDomainBatch") RumDomainBatch[] oRumDomainBatch)
      throws ResultsServiceFault
  {
    return null;
  }

  /**
   * No monitor specification is deleted; the id and routing arguments are not read.
   */
  @Override
  public void deleteMonitorSpec(
      @WebParam(name = "oRepoInfo") RSRepositoryInformation oRepoInfo,
      @WebParam(name = "lMonitorSpecID") long lMonitorSpecI,
      @WebParam(name = "routingInfo") RoutingInformation routingInfoD)
      throws ResultsServiceFault
  {
  }

  /**
   * lRepoMonitorGroupID is ignored and nothing is removed.
   */
  @Override
  public void deleteMonitorServerGroup(
      @WebParam(name = "oRepoInfo") RSRepositoryInformation oRepoInfo,
      @WebParam(name = "lRepoMonitorGroupID") long lRepoMonitorGroupID,
      @WebParam(name = "routingInfo") RoutingInformation routingInfo)
      throws ResultsServiceFault
  {
  }

  /**
   * The calBefore cutoff is not compared with anything, so a null Calendar is accepted and no data
   * is removed.
   */
  @Override
  public void deleteMonitorData(
      @WebParam(name = "oRepoInfo") RSRepositoryInformation oRepoInfo,
      @WebParam(name = "lMonitorSpecID") long lMonitorSpecID,
      @WebParam(name = "calBefore") Calendar calBefore,
      @WebParam(name = "routingInfo") RoutingInformation routingInfo)
      throws ResultsServiceFault
  {
  }

  /**
   * Behaves like deleteMonitorData, for alert data: the cutoff and lAlertID are ignored.
   */
  @Override
  public void deleteAlertData(
      @WebParam(name = "oRepoInfo") RSRepositoryInformation oRepoInfo,
      @WebParam(name = "lAlertID") long lAlertID,
      @WebParam(name = "calBefore") Calendar calBefore,
      @WebParam(name = "routingInfo") RoutingInformation routingInfo)
      throws ResultsServiceFault
  {
  }

  /**
   * Empty body; the domain and routing arguments have no effect.
   */
  @Override
  public void deleteRumDomain(
      @WebParam(name = "oRepoInfo") RSRepositoryInformation oRepoInfo,
      @WebParam(name = "lDomainID") long lDomainID,
      @WebParam(name = "routingInfo") RoutingInformation routingInfo)
      throws ResultsServiceFault
  {
  }

  /**
   * Returns a null List rather than an empty one, so a for-each loop over the result throws
   * NullPointerException.
   */
  @Override
  public List<Component> getComponentTree(
      @WebParam(name = "oRepoInfo") RSRepositoryInformation oRepoInfo,
      @WebParam(name = "lRepoResultID") long lRepoResultID,
      @WebParam(name = "sCutoffType") short sCutoffType,
      @WebParam(name = "bIncludeTargets") boolean bIncludeTargets)
      throws ResultsServiceFault
  {
    return null;
  }

  /**
   * Filters such as astrOperations, asElementTypes and bErrorsOnlyFilter are not applied; the
   * count array is null rather than a set of zeros.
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
      throws ResultsServiceFault
  {
    return null;
  }

  /**
   * The iStart and iCount window is not applied; for example, iStart 0 with iCount 50 returns
   * null, just as iStart 1000 would.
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
      throws ResultsServiceFault
  {
    return null;
  }

  /**
   * Neither clipElementCursor nor compositionElementCursor is read, so each call acts like a first
   * page and returns null.
   */
  @Override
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
      throws ResultsServiceFault
  {
    return null;
  }

  /**
   * sSortOrder and both errors-only flags are ignored, and the returned list is null.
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
      throws ResultsServiceFault
  {
    return null;
  }

  /**
   * Both cursors are ignored; the returned ComponentList is null.
   */
  @Override
  public ComponentList getResultComponentsDelta(
      @WebParam(name = "oRepoInfo") RSRepositoryInformation oRepoInfo,
      @WebParam(name = "lRepoResultID") long lRepoResultID,
      @WebParam(name = "clipElementCursor") String clipElementCursor,
      @WebParam(name = "compositionElementCursor") String compositionElementCursor)
      throws ResultsServiceFault
  {
    return null;
  }

  /**
   * strFollowCurrentTrackDesignator is not used; the designator array is null rather than empty.
   */
  @Override
  public String[] getParentDesignatorsForLastPlayedClipElement(
      @WebParam(name = "oRepoInfo") RSRepositoryInformation oRepoInfo,
      @WebParam(name = "lRepoResultID") long lRepoResultID,
      @WebParam(name = "bErrorsOnlyClipElementFilter") boolean bErrorsOnlyClipElementFilter,
      @WebParam(name = "strFollowCurrentTrackDesignator") String strFollowCurrentTrackDesignator)
      throws ResultsServiceFault
  {
    return null;
  }

  /**
   * The selector is not read, and the shard map is a null List rather than an empty one.
   */
  @Override
  public List<ShardMapEntry> getShardMap(
      @WebParam(name = "oRepoInfo") RSRepositoryInformation oRepoInfo,
      @WebParam(name = "selector") ShardMapSelector selector)
      throws ResultsServiceFault
  {
    return null;
  }

  /**
   * These parameters carry no WebParam annotations, unlike most methods here; the body does not
   * use any of them and returns null.
   */
  @Override
  public ComponentList getComponentChildren(
      RSRepositoryInformation oRepoInfo,
      long lRepoResultID,
      String[] designators,
      short returnComponentType,
      short[] asElementTypes,
      String clipElementCursor,
      String compositionElementCursor)
      throws ResultsServiceFault
  {
    return null;
  }

  /**
   * eCacheType and oCustomSettings are ignored, as are both cursors; null is returned in place of
   * a ComponentStatsList.
   */
  @Override
  public ComponentStatsList getComponentChildrenWithStats(
      RSRepositoryInformation oRepoInfo,
      long lRepoResultID,
      QueryCacheType eCacheType,
      String[] designators,
      short returnComponentType,
      @WebParam(name = "oCustomSettings") QueryDataRequestCustomSettings oCustomSettings,
      String clipElementCursor,
      String compositionElementCursor)
      throws ResultsServiceFault
  {
    return null;
  }

  /**
   * Returns a null byte array, not a zero-length one, so reading result.length throws
   * NullPointerException.
   */
  @Override
  public byte[] getTargetImage(
      @WebParam(name = "oRepoInfo") RSRepositoryInformation oRepoInfo,
      @WebParam(name = "lRepoResultID") long lRepoResultID,
      @WebParam(name = "strImageDesignator") String strImageDesignator)
      throws ResultsServiceFault
  {
    return null;
  }

  /**
   * No cache is built, so nothing created here can later be read back by any query method.
   */
  @Override
  public void createComponentResultCache(
      RSRepositoryInformation oRepoInfo,
      long lResultID,
      QueryCacheType eCacheType)
      throws ResultsServiceFault
  {
  }

  /**
   * Returns a null array for every top-level id, result id, designator and validation name.
   */
  @Override
  public ComponentResultHistory[] getComponentResultHistory(
      RSRepositoryInformation oRepoInfo,
      long lTopLevelResultID,
      long lRepoResultID,
      String sDesignator,
      String sValidationName)
      throws ResultsServiceFault
  {
    return null;
  }

  /**
   * bIncludeAllDescendents and the other include flags change nothing; the list of child results
   * is null.
   */
  @Override
  public List<ResultInfo> getChildResultInfos(
      @WebParam(name = "confirmationID") String confirmationID,
      @WebParam(name = "oRepoInfo") RSRepositoryInformation oRepoInfo,
      @WebParam(name = "routingInfo") RoutingInformation routingInfo,
      @WebParam(name = "lRepoResultID") long lRepoResultID,
      @WebParam(name = "bIncludeCompositionDef") boolean bIncludeCompositionDef,
      @WebParam(name = "bIncludeLocationGraphDefinition") boolean bIncludeLocationGraphDefinition,
      @WebParam(name = "bIncludeCounts") boolean bIncludeCounts,
      @WebParam(name = "bIncludeAllDescendents") boolean bIncludeAllDescendents)
      throws ResultsServiceFault
  {
    return null;
  }

  /**
   * The conditions map and timeInterval are not read, so a null map and an empty map give the same
   * null list.
   */
  @Override
  public List<DimensionQueryValue> getDimensionValues(
      @WebParam(name = "confirmationID") String confirmationID,
      @WebParam(name = "oRepoInfo") RSRepositoryInformation oRepoInfo,
      @WebParam(name = "lRepoResultID") long lRepoResultID,
      @WebParam(name = "lDomainID") long lDomainID,
      @WebParam(name = "sType") short sType,
      @WebParam(name = "sSortOrder") short sSortOrder,
      @WebParam(name = "conditions") Map<RumField, RumDomainQuery.Arg> conditions,
      @WebParam(name = "timeInterval") TimeInterval timeInterval)
      throws ResultsServiceFault
  {
    return null;
  }

  /**
   * Returns 0 for any designator, level and child flag, so a caller sees no events at all through
   * this binding.
   */
  @Override
  public long countEvents(
      @WebParam(name = "oRepoInfo") RSRepositoryInformation oRepoInfo,
      @WebParam(name = "lRepoResultID") long lRepoResultID,
      @WebParam(name = "strDesignator") String strDesignator,
      @WebParam(name = "sLevel") short sLevel,
      @WebParam(name = "bIncludeAllChildComponentEvents") boolean bIncludeAllChildComponentEvents)
      throws ResultsServiceFault
  {
    return 0;
  }

  /**
   * iStart, iCount and the sort keys are not applied; with iStart 10 and iCount 5 the result is
   * still null.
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
      throws ResultsServiceFault
  {
    return null;
  }

  /**
   * Adds confirmationID and strCodes to the other overload; code filtering is not applied, and
   * null is returned as there.
   */
  @Override
  public RSObject[] getEvents(
      @WebParam(name = "confirmationID") String confirmationID,
      @WebParam(name = "oRepoInfo") RSRepositoryInformation oRepoInfo,
      @WebParam(name = "lRepoResultID") long lRepoResultID,
      @WebParam(name = "strDesignator") String strDesignator,
      @WebParam(name = "iStart") int iStart,
      @WebParam(name = "iCount") int iCount,
      @WebParam(name = "strSortKey") String[] strSortKey,
      @WebParam(name = "sLevel") short sLevel,
      @WebParam(name = "strCodes") String[] strCodes,
      @WebParam(name = "bIncludeAllChildComponentEvents") boolean bIncludeAllChildComponentEvents)
      throws ResultsServiceFault
  {
    return null;
  }

  /**
   * Returns null for every lEventID, so no lookup by id ever finds an event.
   */
  @Override
  public RSObject getEventByID(
      @WebParam(name = "oRepoInfo") RSRepositoryInformation oRepoInfo,
      @WebParam(name = "lRepoResultID") long lRepoResultID,
      @WebParam(name = "lEventID") long lEventID)
      throws ResultsServiceFault
  {
    return null;
  }

  /**
   * The designator is ignored and no ComponentStatistics is produced.
   */
  @Override
  public ComponentStatistics getStatistics(
      @WebParam(name = "oRepoInfo") RSRepositoryInformation oRepoInfo,
      @WebParam(name = "lRepoResultID") long lRepoResultID,
      @WebParam(name = "strDesignator") String strDesignator)
      throws ResultsServiceFault
  {
    return null;
  }

  /**
   * Returns null, not an empty body string, for every designator.
   */
  @Override
  public String getBody(
      @WebParam(name = "oRepoInfo") RSRepositoryInformation oRepoInfo,
      @WebParam(name = "lRepoResultID") long lRepoResultID,
      @WebParam(name = "strDesignator") String strDesignator)
      throws ResultsServiceFault
  {
    return null;
  }

  /**
   * Returns a boxed null; a caller writing if (binding.hasEventLimitBeenReached(...)) unboxes it
   * and gets a NullPointerException.
   */
  @Override
  public Boolean hasEventLimitBeenReached(
      @WebParam(name = "confirmationID") String confirmationID,
      @WebParam(name = "oRepoInfo") RSRepositoryInformation oRepoInfo,
      @WebParam(name = "lRepoResultID") long lRepoResultID)
      throws ResultsServiceFault
  {
    return null;
  }

  /**
   * Returns null rather than any exported text for every lRepoResultID.
   */
  @Override
  public String exportResult(
      @WebParam(name = "oRepoInfo") RSRepositoryInformation oRepoInfo,
      @WebParam(name = "lRepoResultID") long lRepoResultID)
      throws ResultsServiceFault
  {
    return null;
  }

  /**
   * sExportType and iChunk are ignored, so even chunk 0 yields null.
   */
  @Override
  public String exportChunk(
      @WebParam(name = "oRepoInfo") RSRepositoryInformation oRepoInfo,
      @WebParam(name = "lRepoResultID") long lRepoResultID,
      @WebParam(name = "sExportType") short sExportType,
      @WebParam(name = "iChunk") int iChunk)
      throws ResultsServiceFault
  {
    return null;
  }

  /**
   * The XML is not parsed, and the returned id is 0 for every import.
   */
  @Override
  public long importResult(
      @WebParam(name = "oRepoInfo") RSRepositoryInformation oRepoInfo,
      @WebParam(name = "lRepoResultID") long lRepoResultID,
      @WebParam(name = "resultsDatabaseID") long resultsDatabaseID,
      @WebParam(name = "strXML") String strXML)
      throws ResultsServiceFault
  {
    return 0;
  }

  /**
   * lImportDelayStartRow and lImportDelayMS are not applied, so the call returns at once without
   * any pause.
   */
  @Override
  public void importChunk(
      @WebParam(name = "oRepoInfo") RSRepositoryInformation oRepoInfo,
      @WebParam(name = "lRepoResultID") long lRepoResultID,
      @WebParam(name = "strXMLChunk") String strXMLChunk,
      @WebParam(name = "lImportDelayStartRow") long lImportDelayStartRow,
      @WebParam(name = "lImportDelayMS") long lImportDelayMS)
      throws ResultsServiceFault
  {
  }

  /**
   * The web name strCode is bound to the Java parameter strXMLChunk; the value is not read.
   */
  @Override
  public void importSpecialHandling(
      @WebParam(name = "oRepoInfo") RSRepositoryInformation oRepoInfo,
      @WebParam(name = "lRepoResultID") long lRepoResultID,
      @WebParam(name = "strCode") String strXMLChunk)
      throws ResultsServiceFault
  {
  }

  /**
   * Returns a null String[][] for any chunk index and sExportRSSource.
   */
  @Override
  public String[][] exportResultForExcel(
      @WebParam(name = "oRepoInfo") RSRepositoryInformation oRepoInfo,
      @WebParam(name = "lRepoResultID") long lRepoResultID,
      @WebParam(name = "iChunk") int iChunk,
      @WebParam(name = "sExportRSSource") short sExportRSSource)
      throws ResultsServiceFault
  {
    return null;
  }

  /**
   * calStart and calEnd are not compared, so a start after the end is accepted; the exported chunk
   * is null.
   */
  @Override
  public String exportMonitorData(
      @WebParam(name = "oRepoInfo") RSRepositoryInformation oRepoInfo,
      @WebParam(name = "lRepoSpecID") long lRepoSpecID,
      @WebParam(name = "calStart") Calendar calStart,
      @WebParam(name = "calEnd") Calendar calEnd,
      @WebParam(name = "sExportType") short sExportType,
      @WebParam(name = "iChunk") int iChunk)
      throws ResultsServiceFault
  {
    return null;
  }

  /**
   * Neither strXMLChunk nor strIDMap is parsed; the returned string is null.
   */
  @Override
  public String importMonitorData(
      @WebParam(name = "oRepoInfo") RSRepositoryInformation oRepoInfo,
      @WebParam(name = "lRepoSpecID") long lRepoSpecID,
      @WebParam(name = "strXMLChunk") String strXMLChunk,
      @WebParam(name = "strIDMap") String strIDMap)
      throws ResultsServiceFault
  {
    return null;
  }

  /**
   * Behaves like exportMonitorData, keyed by an alert spec id: dates, type and chunk are ignored
   * and null is returned.
   */
  @Override
  public String exportAlertData(
      @WebParam(name = "oRepoInfo") RSRepositoryInformation oRepoInfo,
      @WebParam(name = "lRepoSpecID") long lRepoSpecID,
      @WebParam(name = "calStart") Calendar calStart,
      @WebParam(name = "calEnd") Calendar calEnd,
      @WebParam(name = "sExportType") short sExportType,
      @WebParam(name = "iChunk") int iChunk)
      throws ResultsServiceFault
  {
    return null;
  }

  /**
   * The XML chunk is discarded without being parsed.
   */
  @Override
  public void importAlertData(
      @WebParam(name = "oRepoInfo") RSRepositoryInformation oRepoInfo,
      @WebParam(name = "lRepoSpecID") long lRepoSpecID,
      @WebParam(name = "strXMLChunk") String strXMLChunk)
      throws ResultsServiceFault
  {
  }

  /**
   * calDate, sExportType and iChunk are ignored; null is returned.
   */
  @Override
  public String exportRumDomainData(
      @WebParam(name = "oRepoInfo") RSRepositoryInformation oRepoInfo,
      @WebParam(name = "lRepoSpecID") long lRepoSpecID,
      @WebParam(name = "calDate") Calendar calDate,
      @WebParam(name = "sExportType") short sExportType,
      @WebParam(name = "iChunk") int iChunk)
      throws ResultsServiceFault
  {
    return null;
  }

  /**
   * Returns without reading strXMLChunk, so malformed input raises no fault.
   */
  @Override
  public void importRumDomainData(
      @WebParam(name = "oRepoInfo") RSRepositoryInformation oRepoInfo,
      @WebParam(name = "lRepoSpecID") long lRepoSpecID,
      @WebParam(name = "strXMLChunk") String strXMLChunk)
      throws ResultsServiceFault
  {
  }

  /**
   * As with the other delta queries, the cursor and clauses are ignored and the QueryOutput is
   * null.
   */
  @Override
  public QueryOutput queryAlertFactDelta(
      @WebParam(name = "oRepoInfo") RSRepositoryInformation oRepoInfo,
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
      throws ResultsServiceFault
  {
    return null;
  }

  /**
   * Returns a boxed null; assigning it to a primitive long unboxes it and throws
   * NullPointerException.
   */
  @Override
  public Long getRumDataModelChangeTimestamp(
      @WebParam(name = "oRepoInfo") RSRepositoryInformation oRepoInfo,
      @WebParam(name = "lDomainID") long lDomainID,
      @WebParam(name = "oChangeType") DataModelChange oChangeType)
      throws ResultsServiceFault
  {
    return null;
  }

  /**
   * The setting is not stored, so neither refreshConfiguration nor any later call sees strValue.
   */
  @Override
  public void setConfigurationValue(
      @WebParam(name = "oRepoInfo") RSRepositoryInformation oRepoInfo,
      @WebParam(name = "strSetting") String strSetting,
      @WebParam(name = "strValue") String strValue)
      throws ResultsServiceFault
  {
  }

  /**
   * There is no stored configuration to reload; the call returns at once.
   */
  @Override
  public void refreshConfiguration(
      @WebParam(name = "oRepoInfo") RSRepositoryInformation oRepoInfo)
      throws ResultsServiceFault
  {
  }

  /**
   * Closing is accepted for any lDomainID, with no earlier open needed.
   */
  @Override
  public void closeRumWriter(
      @WebParam(name = "confirmationID") String confirmationID,
      @WebParam(name = "oRepoInfo") RSRepositoryInformation oRepoInfo,
      @WebParam(name = "lDomainID") long lDomainID)
      throws ResultsServiceFault
  {
  }

  /**
   * The four coordinates are boxed Floats that are never unboxed here, so null corners are
   * accepted; zoomLevel, selectNames and queryFilter are ignored and null is returned.
   */
  @Override
  public QueryOutput queryRumDomainRegion(
      @WebParam(name = "confirmationID") String confirmationID,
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
      throws ResultsServiceFault
  {
    return null;
  }

  /**
   * The query array is not iterated, so the result is null rather than one QueryOutput per query.
   */
  @Override
  public QueryOutput[] queryRumDomain(
      @WebParam(name = "oRepoInfo") RSRepositoryInformation oRepoInfo,
      @WebParam(name = "lDomainID") long lDomainID,
      @WebParam(name = "rumQuery") RumDomainQuery[] rumQuery)
      throws ResultsServiceFault
  {
    return null;
  }

  /**
   * domainIds is neither read nor kept, so changing the list after the call has no effect here.
   */
  @Override
  public void setGlobeDataDomains(
      @WebParam(name = "oRepoInfo") RSRepositoryInformation oRepoInfo,
      @WebParam(name = "domainIds") List<Long> domainIds)
      throws ResultsServiceFault
  {
  }

  /**
   * Returns false, unlike healthCheck, which returns true; a test that calls both sees the remote
   * check pass and the local one fail.
   */
  @Override
  public boolean localHealthCheck()
  {
    return false;
  }

  /**
   * lDomainID and routingInfo are ignored and nothing is deleted.
   */
  @Override
  public void deleteRumDomainData(
      @WebParam(name = "oRepoInfo") RSRepositoryInformation oRepoInfo,
      @WebParam(name = "lDomainID") long lDomainID,
      @WebParam(name = "routingInfo") RoutingInformation routingInfo)
      throws ResultsServiceFault
  {
  }

  /**
   * Carries no WebParam annotations; the body does nothing for any domain.
   */
  @Override
  public void reloadCustomVariables(RSRepositoryInformation oRepoInfo, long lDomainID)
      throws ResultsServiceFault
  {
  }

  /**
   * Returns false every time, the same as localHealthCheck.
   */
  @Override
  public boolean masterHealthCheck()
  {
    return false;
  }

  /**
   * Declares no fault; the event, objectType and id values are dropped unread.
   */
  @Override
  public void onRepositoryObjectEvent(RSRepositoryInformation oRepoInfo, RoutingInformation routingInfo, String event, String objectType, long id)
  {
  }

  /**
   * There are no caches in this class, so the call returns at once.
   */
  @Override
  public void purgeDataObjectCaches()
      throws ResultsServiceFault
  {
  }

  /**
   * Does nothing for any repository; no maps exist here to fill.
   */
  @Override
  public void populateMaps(RSRepositoryInformation oRepoInfo)
      throws ResultsServiceFault
  {
  }

  /**
   * Returns 0 for every dataStoreID, so the values from separate calls cannot be told apart.
   */
  @Override
  public long startDataStoreCompact(RSRepositoryInformation oRepoInfo, long dataStoreID)
      throws ResultsServiceFault
  {
    return 0;
  }

  /**
   * No compaction is running in this class, so stopping has nothing to act on.
   */
  @Override
  public void stopDataStoreCompact(RSRepositoryInformation oRepoInfo, long dataStoreID)
      throws ResultsServiceFault
  {
  }

  /**
   * Returns without work, like stopDataStoreCompact.
   */
  @Override
  public void terminateCompactDataStore(RSRepositoryInformation oRepoInfo, long dataStoreID)
      throws ResultsServiceFault
  {
  }

  /**
   * lReservedIPIDs and strNames are not compared for length, and the boxed iNumPIOPS is never
   * unboxed, so null is accepted; the result is 0.
   */
  @Override
  public long splitDataStore(RSRepositoryInformation oRSRepoInfo, long lOldDataStoreID, long[] lReservedIPIDs, String[] strNames, Integer iNumPIOPS, String strZone, String strInstanceType) throws ResultsServiceFault
  {
    return 0;
  }

  /**
   * lJobID is not checked against any value returned by splitDataStore; the body is empty.
   */
  @Override
  public void continueSplitDataStore(RSRepositoryInformation oRSRepoInfo, long lDataStoreID, long lJobID) throws ResultsServiceFault
  {

  }

  /**
   * Empty body; any lDataStoreID and lJobID pair is accepted.
   */
  @Override
  public void terminateSplitDataStore(RSRepositoryInformation oRSRepoInfo, long lDataStoreID, long lJobID) throws ResultsServiceFault
  {

  }

  /**
   * Behaves like terminateSplitDataStore: the ids are ignored and nothing happens.
   */
  @Override
  public void stopSplitDataStore(RSRepositoryInformation oRSRepoInfo, long lDataStoreID, long lJobID) throws ResultsServiceFault
  {

  }

  /**
   * Returns 0 for every repository.
   */
  @Override
  public long backfillDataStore(RSRepositoryInformation oRSRepoInfo) throws ResultsServiceFault
  {
    return 0;
  }

  /**
   * jobID is not matched against startDataStoreCompact's return value, which here is always 0
   * anyway.
   */
  @Override
  public void continueDataStoreCompact(RSRepositoryInformation oRepoInfo, long dataStoreID, long jobID) throws ResultsServiceFault
  {

  }

  /**
   * Returns a null Map rather than an empty one, so calling get or entrySet on the result throws
   * NullPointerException.
   */
  @Override
  public Map<Long, Boolean> queryRumDomainEnabledStatus() throws ResultsServiceFault
  {
    return null;
  }

  /**
   * Returns false for every domain id, so no domain ever appears to have received beacons.
   */
  @Override
  public boolean domainHasReceivedBeacons(RSRepositoryInformation oRepoInfo, long lDomainRepositoryID) throws ResultsServiceFault
  {
    return false;
  }

  /**
   * strAppType is not read; the answer is false for every type, the same as
   * domainHasReceivedBeacons.
   */
  @Override
  public boolean domainHasReceivedBeaconsByType(RSRepositoryInformation oRepoInfo, long lDomainRepositoryID, String strAppType) throws ResultsServiceFault
  {
    return false;
  }

}
