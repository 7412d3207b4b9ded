/*
 * Declares the SOAP contract of the Results Service as a JAX-WS endpoint interface, with the
 * service name and target namespace fixed by the @WebService annotation. The operations cover
 * writing results and monitor data, reading them back through fact queries and component and event
 * lookups, exporting and importing in chunks, querying and deleting RUM domain data, status and
 * health probes, and a few migration operations. Nearly every operation takes an
 * RSRepositoryInformation naming the repository it works on, and the write-side operations also
 * carry a confirmation ID. All operations except healthCheck, localHealthCheck and
 * verifyServiceVersionRelayable declare ResultsServiceFault. The @WebParam names and their order,
 * not the Java parameter names, form the wire contract, so renaming a Java parameter is harmless
 * but changing a @WebParam name or moving a parameter changes what clients must send.
 */
package com.dalnonex.common.resultsservice;

import com.dalnonex.common.resultsservice.period.PeriodSpec;
import com.dalnonex.common.resultsservice.rum.RumDomainQuery;
import com.dalnonex.common.resultsservice.rum.RumSummary2;
import com.dalnonex.common.resultsservice.webservice.PlaceInformation;
import com.dalnonex.common.resultsservice.webservice.results.EntryList;
import com.dalnonex.common.resultsservice.webservice.results.FlaggedEntryList;
import com.dalnonex.common.resultsservice.webservice.results.StatusEntryList;
import com.dalnonex.common.ws.RoutingInformation;

import java.util.Calendar;
import java.util.List;

import javax.jws.WebParam;
import javax.jws.WebService;

/**
 * Service methods of the Results Service, exposed as the SOAP web service "ResultsService".
 */
@WebService(serviceName = "ResultsService", targetNamespace = "http://www.dalnonex.com/services/resultsservice")
public interface
ResultsServiceBinding {

    /**
     * Checks the health of the Results Service.
     *
     * @param keystoreVersion the current keystore configuration version
     * @param isntAnsiblePasswordVersion the current version of the installation values' ansible password
     * @param previewServer whether the caller is a preview server
     * @return true if the service is healthy
     */
    boolean
    healthCheck(final String keystoreVersion,
                final String isntAnsiblePasswordVersion,
                final boolean previewServer);

    /**
     * Determines the health of the server hosting this webservice.
     * 
     * @return true if the server is up
     */
    boolean
    localHealthCheck();

    /**
     * Returns the ResultInfo of one result. The three boolean flags are independent wire elements,
     * one each for including the composition definition, the location graph definition and the
     * counts, so a caller picks any of the eight combinations. The types are written fully
     * qualified here, but they are the same types other operations use by their short names.
     */
    com.dalnonex.common.resultsservice.ResultInfo
    getResultInfo(
            @WebParam(name = "oRepoInfo") final com.dalnonex.common.resultsservice.RSRepositoryInformation oRepoInfo,
            @WebParam(name = "lResultID") final long lResultID,
            @WebParam(name = "bIncludeCompositionDef") final boolean bIncludeCompositionDef,
            @WebParam(name = "bIncludeLocationGraphDefinition") final boolean bIncludeLocationGraphDefinition,
            @WebParam(name = "bIncludeCounts") final boolean bIncludeCounts )
        throws com.dalnonex.common.resultsservice.ResultsServiceFault;

    /**
     * First queryFact overload. The query arrives split into separate strings for select, where,
     * group-by, having and a catch-all "other" part, beside the fact type, fact alias and output
     * format. astrParameterValues supplies the parameter values as an array of
     * ResultsServiceQueryParameter. The whole answer comes back as a single String.
     */
    String queryFact(@WebParam(name = "oRepoInfo") final RSRepositoryInformation oRepoInfo,
                     @WebParam(name = "lResultID") final long lResultID,
                     @WebParam(name = "iOutputFormat") final int iOutputFormat,
                     @WebParam(name = "iFactType") final int iFactType,
                     @WebParam(name = "strFactAlias") final String strFactAlias,
                     @WebParam(name = "strSelect") final String strSelect,
                     @WebParam(name = "strWhere") final String strWhere,
                     @WebParam(name = "strGroupBy") final String strGroupBy,
                     @WebParam(name = "strHaving") final String strHaving,
                     @WebParam(name = "strOther") final String strOther,
                     @WebParam(name = "astrParameterValues") final ResultsServiceQueryParameter[] astrParameterValues )
        throws ResultsServiceFault;

    /**
     * Takes the same eleven parameters in the same order as the overload above and appends
     * oCustomSettings as the twelfth. Both are Java methods named queryFact, so on the Java side
     * this trailing QueryDataRequestCustomSettings argument is the only thing that tells the two
     * overloads apart.
     */
    String queryFact(
            @WebParam(name = "oRepoInfo") final RSRepositoryInformation oRepoInfo,
            @WebParam(name = "lResultID") final long lResultID,
            @WebParam(name = "iOutputFormat") final int iOutputFormat,
            @WebParam(name = "iFactType") final int iFactType,
            @WebParam(name = "strFactAlias") final String strFactAlias,
            @WebParam(name = "strSelect") final String strSelect,
            @WebParam(name = "strWhere") final String strWhere,
            @WebParam(name = "strGroupBy") final String strGroupBy,
            @WebParam(name = "strHaving") final String strHaving,
            @WebParam(name = "strOther") final String strOther,
            @WebParam(name = "astrParameterValues") final ResultsServiceQueryParameter[] astrParameterValues,
            @WebParam(name = "oCustomSettings") final QueryDataRequestCustomSettings oCustomSettings )
        throws ResultsServiceFault;

    /**
     * Cursor-based counterpart of queryFact. strCursor is the fourth parameter, between
     * iOutputFormat and iFactType rather than at the end, and the answer is a QueryOutput object
     * instead of a String. It carries oCustomSettings like the second queryFact overload.
     */
    QueryOutput
    queryFactDelta(@WebParam(name = "oRepoInfo") final RSRepositoryInformation oRepoInfo,
                   @WebParam(name = "lResultID") final long lResultID,
                   @WebParam(name = "iOutputFormat") final int iOutputFormat,
                   @WebParam(name = "strCursor") final String strCursor,
                   @WebParam(name = "iFactType") final int iFactType,
                   @WebParam(name = "strFactAlias") final String strFactAlias,
                   @WebParam(name = "strSelect") final String strSelect,
                   @WebParam(name = "strWhere") final String strWhere,
                   @WebParam(name = "strGroupBy") final String strGroupBy,
                   @WebParam(name = "strHaving") final String strHaving,
                   @WebParam(name = "strOther") final String strOther,
                   @WebParam(name = "astrParameterValues") final ResultsServiceQueryParameter[] astrParameterValues,
                   @WebParam(name = "oCustomSettings") final QueryDataRequestCustomSettings oCustomSettings )
        throws ResultsServiceFault;

    /**
     * Deletes the result named by lResultID in the given repository. It returns nothing, so a
     * failure can reach the caller only as an exception, ResultsServiceFault being the one
     * declared.
     */
    void
    deleteResult(
            @WebParam(name = "oRepoInfo") final com.dalnonex.common.resultsservice.RSRepositoryInformation oRepoInfo,
            @WebParam(name = "lResultID") final long lResultID )
        throws com.dalnonex.common.resultsservice.ResultsServiceFault;

    /**
     * Takes the same repository and result ID pair as deleteResult and returns nothing. Unlike the
     * writer operations such as closeWriter and abortResultWriting, its signature carries no
     * confirmation ID.
     */
    void forceAbnormalResultToCompleted(@WebParam(name = "oRepoInfo") final RSRepositoryInformation oRepoInfo,
                                        @WebParam(name = "lResultID") final long lResultID )
        throws ResultsServiceFault;

    /**
     * Creates a result from nineteen arguments and returns a String array. The wire names
     * confirmationID and serverListVersion drop the "o" prefix of the Java names. The result is
     * described by name, description, instance ID, composition ID, path, name and definition, a
     * maestro count, a caller type, a log level and a geo location graph definition. bPreviewMode,
     * bDebugMode and bTestMode are three separate booleans, so all eight combinations can be sent.
     */
    String[]
    createResult(@WebParam(name = "confirmationID") final String oConfirmationID,
                 @WebParam(name = "oRepoInfo") final RSRepositoryInformation oRepoInfo,
                 @WebParam(name = "serverListVersion") final String oServerListVersion,
                 @WebParam(name = "lDatabaseServerID") final long lDatabaseServerID,
                 @WebParam(name = "strBaseResultName") final String strBaseResultName,
                 @WebParam(name = "strBaseResultDescription") final String strBaseResultDescription,
                 @WebParam(name = "strResultInstanceID") final String strResultInstanceID,
                 @WebParam(name = "lCompositionID") final long lCompositionID,
                 @WebParam(name = "strCompositionPath") final String strCompositionPath,
                 @WebParam(name = "strCompositionName") final String strCompositionName,
                 @WebParam(name = "strCompositionDef") final String strCompositionDef,
                 @WebParam(name = "iCountOfMaestros") final int iCountOfMaestros,
                 @WebParam(name = "sCallerType") final short sCallerType,
                 @WebParam(name = "bSavedDetails") final boolean bSavedDetails,
                 @WebParam(name = "oLogLevel") final LogLevel oLogLevel,
                 @WebParam(name = "strGeoLocationGraphDefinition") final String strGeoLocationGraphDefinition,
                 @WebParam(name = "bPreviewMode") final boolean bPreviewMode,
                 @WebParam(name = "bDebugMode") final boolean bDebugMode,
                 @WebParam(name = "bTestMode") final boolean bTestMode )
        throws ResultsServiceFault;

    /**
     * Shares the leading confirmationID, oRepoInfo and serverListVersion parameters and the String
     * array return type with createResult, but addresses an existing result by lResultID. Its save
     * flag is wire-named bSaveAnalysisDetails while createResult uses bSavedDetails, so the two
     * element names are not interchangeable. iRSClientNumber and sCallerType follow the log level.
     */
    String[]
    openResult(@WebParam(name = "confirmationID") final String oConfirmationID,
               @WebParam(name = "oRepoInfo") final RSRepositoryInformation oRepoInfo,
               @WebParam(name = "serverListVersion") final String oServerListVersion,
               @WebParam(name = "lResultID") final long lResultID,
               @WebParam(name = "bSaveAnalysisDetails") final boolean bSaveAnalysisDetails,
               @WebParam(name = "oLogLevel") final LogLevel oLogLevel,
               @WebParam(name = "iRSClientNumber") final int iRSClientNumber,
               @WebParam(name = "sCallerType") final short sCallerType )
        throws ResultsServiceFault;

    /**
     * Closes the writer side of a result and returns an EntryList rather than void. Besides the
     * confirmation ID, repository and result ID it takes lThisServerID, a long server ID, and the
     * bAlphaCaller flag.
     */
    EntryList
    closeWriter(@WebParam(name = "confirmationID") final String oConfirmationID,
                @WebParam(name = "oRepoInfo") final RSRepositoryInformation oRepoInfo,
                @WebParam(name = "lResultID") final long lResultID,
                @WebParam(name = "lThisServerID") final long lThisServerID,
                @WebParam(name = "bAlphaCaller") final boolean bAlphaCaller )
        throws ResultsServiceFault;

    /**
     * Aborts writing of a result. bImmediate is the only argument beyond the confirmation ID,
     * repository and result ID, and nothing is returned, so only a ResultsServiceFault or another
     * exception tells the caller that the call failed.
     */
    void
    abortResultWriting(
            @WebParam(name = "confirmationID") final String oConfirmationID,
            @WebParam(name = "oRepoInfo") final RSRepositoryInformation oRepoInfo,
            @WebParam(name = "lResultID") final long lResultID,
            @WebParam(name = "bImmediate") final boolean bImmediate )
        throws ResultsServiceFault;

    /**
     * The wire element oDebugModeNotifications is plural but carries one PeriodSpec. This
     * operation returns nothing, whereas the neighbouring addDynamicRampNotification with the same
     * leading parameters returns an EntryList.
     */
    void
    addDebugModeNotification(
            @WebParam(name = "confirmationID") final String oConfirmationID,
            @WebParam(name = "oRepoInfo") final RSRepositoryInformation oRepoInfo,
            @WebParam(name = "lResultID") final long lResultID,
            @WebParam(name = "oDebugModeNotifications") final PeriodSpec oDebugModeNotifications )
        throws ResultsServiceFault;

    /**
     * Adds the specified DynamicRampNotification to the result.
     * 
     * @param oConfirmationID
     * @param oRepoInfo
     * @param lResultID
     * @param dynamicRampNotifications
     * @throws ResultsServiceFault
     */
    EntryList
    addDynamicRampNotification(
        @WebParam(name = "confirmationID") final String oConfirmationID,
        @WebParam(name = "oRepoInfo") final RSRepositoryInformation oRepoInfo,
        @WebParam(name = "lResultID") final long lResultID,
        @WebParam(name = "oDynamicRampNotifications") final DynamicRampNotification dynamicRampNotifications )
    throws ResultsServiceFault;

    /**
     * Read side of the debug mode notifications. It takes no confirmation ID, and strCursor lets
     * the caller resume from an earlier position. The answer is a QueriedDebugModeNotifications
     * object.
     */
    QueriedDebugModeNotifications
    getDebugModeNotifications(@WebParam(name = "oRepoInfo") final RSRepositoryInformation oRepoInfo,
                              @WebParam(name = "lResultID") final long lResultID,
                              @WebParam(name = "strCursor") final String strCursor )
        throws
        ResultsServiceFault;

    /**
     * Stores one long statistics ID on a result under a confirmation ID. It returns nothing, so a
     * caller that needs the stored value must read it back through another operation.
     */
    void
    setCompositionStatisticsID(
            @WebParam(name = "confirmationID") final String oConfirmationID,
            @WebParam(name = "oRepoInfo") final RSRepositoryInformation oRepoInfo,
            @WebParam(name = "lResultID") final long lResultID,
            @WebParam(name = "lCompositionStatisticsID") final long lCompositionStatisticsID )
        throws
        ResultsServiceFault;

    /**
     * Get all the relevant information about the current state and context of the handling Results Service instance
     * @param oRepoInfo the repository to which all the selected results and new results belong
     * @return The status of the Results Service
     * @throws com.dalnonex.common.resultsservice.ResultsServiceFault
     */
    com.dalnonex.common.resultsservice.ResultsServiceStatus
    getResultsServiceStatus(
            @WebParam(name = "oRepoInfo") final com.dalnonex.common.resultsservice.RSRepositoryInformation oRepoInfo )
        throws com.dalnonex.common.resultsservice.ResultsServiceFault;

    /**
     * Relayable form of getResultsServiceStatus. It adds a RoutingInformation and a
     * PlaceInformation in front of the repository. Its wire names are routingInfo, repoInfo and
     * placeInfo, not the oRepoInfo used by the plain operation, so the repository element is named
     * differently in the two messages.
     */
    com.dalnonex.common.resultsservice.ResultsServiceStatus
    getResultsServiceStatusRelayable(
            @WebParam(name = "routingInfo") final com.dalnonex.common.ws.RoutingInformation oRoutingInfo,
            @WebParam(name = "repoInfo") final com.dalnonex.common.resultsservice.RSRepositoryInformation oRepoInfo,
            @WebParam(name = "placeInfo") final com.dalnonex.common.resultsservice.webservice.PlaceInformation oPlaceInfo )
        throws com.dalnonex.common.resultsservice.ResultsServiceFault;

    /**
     * Same single repository argument as getResultsServiceStatus, but the answer is a plain String
     * rather than a ResultsServiceStatus object.
     */
    String
    getCurrentStatusAsText(
            @WebParam(name = "oRepoInfo") final RSRepositoryInformation oRepoInfo )
        throws
        ResultsServiceFault;

    /**
     * Relayable form of getCurrentStatusAsText. It uses the same routingInfo, repoInfo and
     * placeInfo wire names as getResultsServiceStatusRelayable and also returns a String.
     */
    String
    getCurrentStatusAsTextRelayable(
            @WebParam(name = "routingInfo") final RoutingInformation oRoutingInfo,
            @WebParam(name = "repoInfo") final RSRepositoryInformation oRepoInfo,
            @WebParam(name = "placeInfo") final PlaceInformation oPlaceInfo )
        throws
        ResultsServiceFault;

    /**
     * Returns a StatusEntryList for the one result named by lResultID in the given repository.
     */
    StatusEntryList
    getResultStatus(@WebParam(name = "oRepoInfo") final RSRepositoryInformation oRepoInfo,
                    @WebParam(name = "lResultID") final long lResultID )
        throws
        ResultsServiceFault;

    /**
     * Relayable form of getResultStatus. The routing, repository and place objects come first and
     * lResultID comes last, so the result ID moves from second to fourth position compared with
     * the plain operation.
     */
    StatusEntryList
    getResultStatusRelayable(
            @WebParam(name = "routingInfo") final RoutingInformation oRoutingInfo,
            @WebParam(name = "repoInfo") final RSRepositoryInformation oRepoInfo,
            @WebParam(name = "placeInfo") final PlaceInformation oPlaceInfo,
            @WebParam(name = "lResultID") final long lResultID )
        throws
        ResultsServiceFault;

    /**
     * Takes the service type and the expected version as two Strings with the wire names
     * serviceType and serviceVersion, and returns a String. No repository information is passed.
     */
    String
    verifyServiceVersion(@WebParam(name = "serviceType") final String strServiceType,
                         @WebParam(name = "serviceVersion") final String strExpectedVersion )
        throws ResultsServiceFault;

    /**
     * Keeps the serviceType and serviceVersion wire elements of verifyServiceVersion and adds the
     * desired host name, IP address, service URL, HTTP user name and HTTP password. All seven
     * arguments are Strings, and the target is given by these plain strings rather than by a
     * RoutingInformation. It declares no throws clause, so only unchecked exceptions can escape it
     * to a Java caller.
     */
    String
    verifyServiceVersionRelayable(@WebParam(name = "serviceType") final String iServiceType,
                                  @WebParam(name = "serviceVersion") final String oExpectedVersion,
                                  @WebParam(name = "desiredHostName") final String oDesiredServerHostname,
                                  @WebParam(name = "desiredIPAddress") final String oDesiredServerIP,
                                  @WebParam(name = "serviceURL") final String oServiceUrl,
                                  @WebParam(name = "serviceHttpUserName") final String oServiceHttpUserName,
                                  @WebParam(name = "serviceHttpPassword") final String oServiceHttpPassword );

    /**
     * Takes the same routing, repository and place triple, under the same wire names, as the
     * relayable status operations, bound to longer Java parameter names. It returns nothing, so a
     * call that completes without a fault is the only positive answer.
     */
    void
    verifyServiceCondition(
            @WebParam(name = "routingInfo") final RoutingInformation oResultsWebServiceRoutingInformation,
            @WebParam(name = "repoInfo") final RSRepositoryInformation oRepoInfo,
            @WebParam(name = "placeInfo") final PlaceInformation oApplicationPlaceInformation )
        throws
        ResultsServiceFault;

    /**
     * Answers a boolean for the given repository and declares ResultsServiceFault, so a failed
     * check reaches the caller as a fault rather than as false.
     */
    boolean
    isIdle(@WebParam(name = "oRepoInfo") final RSRepositoryInformation oRepoInfo )
        throws
        ResultsServiceFault;

    /**
     * Has exactly the parameter and return types of isIdle but is a separate operation with its
     * own name on the wire.
     */
    boolean
    isIdleResults(@WebParam(name = "oRepoInfo") final RSRepositoryInformation oRepoInfo )
        throws
        ResultsServiceFault;

    /**
     * strCommand is handed to the service unchecked; routing's SetBackgroundStateTask sends it.
     */
    void
    setBackgroundProcessState(@WebParam(name = "oRepoInfo") final RSRepositoryInformation oRepoInfo,
                              @WebParam(name = "strCommand") final String strCommand )
        throws
        ResultsServiceFault;

    /**
     * Takes no arguments at all, not even repository information.
     */
    void
    purgeDataObjectCaches()
        throws
        ResultsServiceFault;

    /**
     * Returns a primitive boolean for the given repository. Because the type is primitive, the
     * answer always arrives as true or false, never null.
     */
    boolean
    isDiskspaceSufficient(@WebParam(name = "oRepoInfo") final RSRepositoryInformation oRepoInfo )
        throws
        ResultsServiceFault;

    /**
     * Applies one update to a result. sUpdateType is a short, and the value is always sent as text
     * through the strValue element, bound here to szValue, whatever the update type.
     */
    void
    updateResult(
            @WebParam(name = "confirmationID") final String oConfirmationID,
            @WebParam(name = "oRepoInfo") final RSRepositoryInformation oRepoInfo,
            @WebParam(name = "lResultID") final long lResultID,
            @WebParam(name = "sUpdateType") final short sUpdateType,
            @WebParam(name = "strValue") final String szValue )
        throws
        ResultsServiceFault;

    /**
     * Inserts a batch of dimensions, statistics, events and counts for the given result.
     * 
     * @throws ResultsServiceFault
     */
    FlaggedEntryList
    batchInsert(
            @WebParam(name = "confirmationID") final String oConfirmationID,
            @WebParam(name = "oRepoInfo") final RSRepositoryInformation oRepoInfo,
            @WebParam(name = "lResultID") final long lResultID,
            @WebParam(name = "oServerDims") final ServerDimensionValue[] oServerDims,
            @WebParam(name = "oDims") final DimensionValue[] oDims,
            @WebParam(name = "oStatsClipElements") final Statistics[] oStatsClipElements,
            @WebParam(name = "oStatsOthers") final Statistics[] oStatsOthers,
            @WebParam(name = "oStatsTimeAggregates") final TimeAggregateStatistics[] oStatsTimeAggregates,
            @WebParam(name = "oStatsCompElementTimeAggregates") final CompElementTimeAggregateStatistics[] oStatsCompElementTimeAggregates,
            @WebParam(name = "oStatsClipElementAggregates") final ClipElementAggregateStatistics[] oStatsClipElementAggregates,
            @WebParam(name = "oStatsCompositionElementAggregates") final CompositionElementAggregateStatistics[] oStatsCompositionElementAggregates,
            @WebParam(name = "oPropertyValueTimeAggregates") final PropertyValueTimeAggregateStatistics[] oPropertyValueTimeAggregates,
            @WebParam(name = "oPropertyValueClipElementAggregates") final PropertyValueClipElementAggregateStatistics[] oPropertyValueClipElementAggregates,
            @WebParam(name = "oPropertyValueCompositionElementAggregates") final PropertyValueCompositionElementAggregateStatistics[] oPropertyValueCompositionElementAggregates,
            @WebParam(name = "oEvents") final Event[] oEvents,
            @WebParam(name = "oCounts") final com.dalnonex.common.resultsservice.Counts oCounts )
        throws ResultsServiceFault;

    /**
     * <p>
     * Queries an instance of a Monitor Spec which has been previously defined.
     * </p>
     * 
     * @param oRepoInfo
     * @param lMonitorSpecID
     * @param iOutputFormat
     * @param iFactType
     * @param strFactAlias
     * @param astrParameterValues
     * @exception ResultsServiceFault
     */
    String queryMonitorFact(@WebParam(name = "oRepoInfo") final RSRepositoryInformation oRepoInfo,
                            @WebParam(name = "lMonitorSpecID") final long lMonitorSpecID,
                            @WebParam(name = "iOutputFormat") final int iOutputFormat,
                            @WebParam(name = "iFactType") final int iFactType,
                            @WebParam(name = "strFactAlias") final String strFactAlias,
                            @WebParam(name = "strSelect") final String strSelect,
                            @WebParam(name = "strWhere") final String strWhere,
                            @WebParam(name = "strGroupBy") final String strGroupBy,
                            @WebParam(name = "strHaving") final String strHaving,
                            @WebParam(name = "strOther") final String strOther,
                            @WebParam(name = "astrParameterValues") final ResultsServiceQueryParameter[] astrParameterValues )
        throws
        ResultsServiceFault;

    /**
     * <p>
     * Queries an instance of a Monitor Spec which has been previously defined, starting at the given cursor.
     * Returns the data in a QueryOutput format.
     * </p>
     * 
     * @param oRepoInfo
     * @param lMonitorSpecID
     * @param iOutputFormat
     * @param strCursor
     * @param iFactType
     * @param strFactAlias
     * @param astrParameterValues
     * @exception ResultsServiceFault
     */
    QueryOutput queryMonitorFactDelta(@WebParam(name = "oRepoInfo") final RSRepositoryInformation oRepoInfo,
                                      @WebParam(name = "lMonitorSpecID") final long lMonitorSpecID,
                                      @WebParam(name = "iOutputFormat") final int iOutputFormat,
                                      @WebParam(name = "strCursor") final String strCursor,
                                      @WebParam(name = "iFactType") final int iFactType,
                                      @WebParam(name = "strFactAlias") final String strFactAlias,
                                      @WebParam(name = "strSelect") final String strSelect,
                                      @WebParam(name = "strWhere") final String strWhere,
                                      @WebParam(name = "strGroupBy") final String strGroupBy,
                                      @WebParam(name = "strHaving") final String strHaving,
                                      @WebParam(name = "strOther") final String strOther,
                                      @WebParam(name = "astrParameterValues") final ResultsServiceQueryParameter[] astrParameterValues )
        throws
        ResultsServiceFault;

    /**
     * Batch form of defineHost and defineResourceName. The host, provider type, machine
     * diagnostics and name values arrive as four separate arrays whose wire names differ from the
     * Java names (astrHost for astrHostID, astrMachineDiagnostics for astrMachineDiagnosticID).
     * The signature does not tie the array lengths together. The answer is a two-dimensional array
     * of boxed Long, so its entries may be null.
     */
    public Long[][]
    monitorDimensionDefinitionBatch(@WebParam(name = "confirmationID") final String oConfirmationID,
                                    @WebParam(name = "oRepoInfo") final com.dalnonex.common.resultsservice.RSRepositoryInformation oRepoInfo,
                                    @WebParam(name = "lMonitorSpecID") final long lMonitorSpecID,
                                    @WebParam(name = "astrHost") final String[] astrHostID,
                                    @WebParam(name = "asProviderType") final short[] asProviderType,
                                    @WebParam(name = "astrMachineDiagnostics") final String[] astrMachineDiagnosticID,
                                    @WebParam(name = "astrName") final String[] astrName )
        throws
        com.dalnonex.common.resultsservice.ResultsServiceFault;

    /**
     * Single-entry counterpart of monitorDimensionDefinitionBatch. The wire names strHost,
     * sProviderType and strMachineDiagnostics are the singular forms of that batch's array names.
     * It returns a primitive long and takes no confirmation ID.
     */
    public long
    defineHost(@WebParam(name = "oRepoInfo") final com.dalnonex.common.resultsservice.RSRepositoryInformation oRepoInfo,
               @WebParam(name = "lMonitorSpecID") final long lMonitorSpecID,
               @WebParam(name = "strHost") final String oHost,
               @WebParam(name = "sProviderType") final short sProviderType,
               @WebParam(name = "strMachineDiagnostics") final String oMachineDiagnostic )
        throws
        com.dalnonex.common.resultsservice.ResultsServiceFault;

    /**
     * Defines one name for a monitor spec, matching the astrName part of
     * monitorDimensionDefinitionBatch. It returns a primitive long and takes no confirmation ID.
     */
    public long
    defineResourceName(
            @WebParam(name = "oRepoInfo") final com.dalnonex.common.resultsservice.RSRepositoryInformation oRepoInfo,
            @WebParam(name = "lMonitorSpecID") final long lMonitorSpecID,
            @WebParam(name = "strName") final String oName )
        throws
        com.dalnonex.common.resultsservice.ResultsServiceFault;

    /**
     * The only monitor-writer operation that takes a RoutingInformation. It is bound to
     * oAlteredSchemaRoutingInfo and placed before oRepoInfo. iTotalMonitorWriterClients and
     * iMonitorWriterClientID are plain ints, and the signature sets no range on them.
     */
    public void
    openMonitorWriter(@WebParam(name = "confirmationID") final String oConfirmationID,
                      @WebParam(name = "routingInfo") final com.dalnonex.common.ws.RoutingInformation oAlteredSchemaRoutingInfo,
                      @WebParam(name = "oRepoInfo") final RSRepositoryInformation oRepoInfo,
                      @WebParam(name = "lMonitorSpecID") final long lMonitorSpecID,
                      @WebParam(name = "iTotalMonitorWriterClients") final int iTotalMonitorWriterClients,
                      @WebParam(name = "iMonitorWriterClientID") final int iMonitorWriterClientID )
        throws
        com.dalnonex.common.resultsservice.ResultsServiceFault;

    /**
     * Takes the same confirmation ID, repository and monitor spec ID as abortMonitorWriter and
     * returns nothing.
     */
    public void
    closeMonitorWriter(
            @WebParam(name = "confirmationID") final String oConfirmationID,
            @WebParam(name = "oRepoInfo") final com.dalnonex.common.resultsservice.RSRepositoryInformation oRepoInfo,
            @WebParam(name = "lMonitorSpecID") final long lMonitorSpecID )
        throws
        com.dalnonex.common.resultsservice.ResultsServiceFault;

    /**
     * Has the same three parameters as closeMonitorWriter. The two are separate operations,
     * selected by their names alone.
     */
    public void
    abortMonitorWriter(
            @WebParam(name = "confirmationID") final String oConfirmationID,
            @WebParam(name = "oRepoInfo") final com.dalnonex.common.resultsservice.RSRepositoryInformation oRepoInfo,
            @WebParam(name = "lMonitorSpecID") final long lMonitorSpecID )
        throws
        com.dalnonex.common.resultsservice.ResultsServiceFault;

    /**
     * Sends monitor data and monitor aggregate data as two separate arrays in one call under a
     * confirmation ID. It returns nothing.
     */
    public void
    monitorBatchInsert(
            @WebParam(name = "confirmationID") final String oConfirmationID,
            @WebParam(name = "oRepoInfo") final com.dalnonex.common.resultsservice.RSRepositoryInformation oRepoInfo,
            @WebParam(name = "lMonitorSpecID") final long lMonitorSpecID,
            @WebParam(name = "oMonitorData") final com.dalnonex.common.resultsservice.MonitorData[] oMonitorData,
            @WebParam(name = "oMonitorAggregateData") final com.dalnonex.common.resultsservice.MonitorAggregateData[] oMonitorAggregateData )
        throws
        com.dalnonex.common.resultsservice.ResultsServiceFault;

    /**
     * Batch persistence for a mixture of monitor data and RUM domain data.
     */
    public Object
    heterogeniousBatchPersistence(
            @WebParam(name = "confirmationID") final String oConfirmationID,
            @WebParam(name = "oRepoInfo") final com.dalnonex.common.resultsservice.RSRepositoryInformation oRepoInfo,
            @WebParam(name = "lServerID") final long lServerID,
            @WebParam(name = "lBatchCount") final long lBatchCount,
            @WebParam(name = "oMonitorData") final com.dalnonex.common.resultsservice.MonitorBatch[] oMonitorData,
            @WebParam(name = "oRumDomainBatch") final RumSummary2[] oRumDomainBatch )
        throws
        com.dalnonex.common.resultsservice.ResultsServiceFault;

    /**
     * Deletes the MonitorSpec
     */
    public void
    deleteMonitorSpec(@WebParam(name = "oRepoInfo") final com.dalnonex.common.resultsservice.RSRepositoryInformation oRepoInfo,
                      @WebParam(name = "lMonitorSpecID") final long monitorSpecId )
        throws
        com.dalnonex.common.resultsservice.ResultsServiceFault;

    /**
     * Deletes the monitor server group
     */
    public void
    deleteMonitorServerGroup(@WebParam(name = "oRepoInfo") final com.dalnonex.common.resultsservice.RSRepositoryInformation oRepoInfo,
                             @WebParam(name = "lRepoMonitorGroupID") final long lRepoMonitorGroupId )
        throws
        com.dalnonex.common.resultsservice.ResultsServiceFault;

    /**
     * Deletes monitor data for the spec from before 'calBefore'
     */
    public void
    deleteMonitorData(@WebParam(name = "oRepoInfo") final com.dalnonex.common.resultsservice.RSRepositoryInformation oRepoInfo,
                      @WebParam(name = "lMonitorSpecID") final long lMonitorSpecID,
                      @WebParam(name = "calBefore") final Calendar calBefore )
        throws
        com.dalnonex.common.resultsservice.ResultsServiceFault;

    /**
     * Deletes the specified RUM domain
     */
    public void
    deleteRumDomain(@WebParam(name = "oRepoInfo") final com.dalnonex.common.resultsservice.RSRepositoryInformation oRepoInfo,
                    @WebParam(name = "lDomainID") final long lDomainID )
        throws
        com.dalnonex.common.resultsservice.ResultsServiceFault;

    /**
     * deletes all RUM data of the specified domain
     */
    public void
    deleteRumDomainData(@WebParam(name = "oRepoInfo") final com.dalnonex.common.resultsservice.RSRepositoryInformation oRepoInfo,
                        @WebParam(name = "lDomainID") final long lDomainID )
        throws
        com.dalnonex.common.resultsservice.ResultsServiceFault;

    /**
     * Returns an int for a domain between lFrom and lTo, both primitive longs, plus an int index.
     * Its parameter list is identical to clearHistoricMetricData's.
     */
    public int
    clearHistoricTimerData(@WebParam(name = "oRepoInfo") final RSRepositoryInformation oRepoInfo,
                           @WebParam(name = "lDomainID") final long lDomainID,
                           @WebParam(name = "lFrom") final long lFrom,
                           @WebParam(name = "lTo") final long lTo,
                           @WebParam(name = "iIndex") final int iIndex )
        throws
        com.dalnonex.common.resultsservice.ResultsServiceFault;

    /**
     * Same parameters and int return as clearHistoricTimerData, but a distinct operation on the
     * wire.
     */
    public int
    clearHistoricMetricData(@WebParam(name = "oRepoInfo") final RSRepositoryInformation oRepoInfo,
                            @WebParam(name = "lDomainID") final long lDomainID,
                            @WebParam(name = "lFrom") final long lFrom,
                            @WebParam(name = "lTo") final long lTo,
                            @WebParam(name = "iIndex") final int iIndex )
        throws
        com.dalnonex.common.resultsservice.ResultsServiceFault;

    /**
     * From here on the result ID travels as the wire element lRepoResultID, while the
     * result-writing operations above use lResultID. Both carry a long, but clients must use the
     * element name each operation declares. This operation returns a List of Component.
     */
    List<Component>
    getComponentTree(@WebParam(name = "oRepoInfo") final RSRepositoryInformation oRepoInfo,
                     @WebParam(name = "lRepoResultID") final long lRepoResultID,
                     @WebParam(name = "sCutoffType") final short sCutoffType,
                     @WebParam(name = "bIncludeTargets") final boolean bIncludeTargets )
        throws
        ResultsServiceFault;

    /**
     * Returns a long array. It shares its filter set with getMixedComponents and
     * getMixedComponentsDelta: the type, designator, operations array, element types array and
     * errors-only flag.
     */
    long[]
    countComponents(@WebParam(name = "oRepoInfo") final RSRepositoryInformation oRepoInfo,
                    @WebParam(name = "lRepoResultID") final long lRepoResultID,
                    @WebParam(name = "sType") final short sType,
                    @WebParam(name = "strDesignator") final String strDesignator,
                    @WebParam(name = "astrOperations") final String[] astrOperations,
                    @WebParam(name = "asElementTypes") final short[] asElementTypes,
                    @WebParam(name = "bErrorsOnlyFilter") final boolean bErrorsOnlyFilter )
        throws
        ResultsServiceFault;

    /**
     * Applies the same filters as countComponents and adds positional paging through
     * iTotalContainers, iStart and iCount. oRepoInfo lacks the final modifier the other parameters
     * carry, which changes nothing because final on an interface parameter has no effect on
     * implementers or callers.
     */
    List<Component>
    getMixedComponents(@WebParam(name = "oRepoInfo") RSRepositoryInformation oRepoInfo,
                       @WebParam(name = "lRepoResultID") final long lRepoResultID,
                       @WebParam(name = "iTotalContainers") final int iTotalContainers,
                       @WebParam(name = "iStart") final int iStart,
                       @WebParam(name = "iCount") final int iCount,
                       @WebParam(name = "sType") final short sType,
                       @WebParam(name = "strDesignator") final String strDesignator,
                       @WebParam(name = "astrOperations") final String[] astrOperations,
                       @WebParam(name = "asElementTypes") final short[] asElementTypes,
                       @WebParam(name = "bErrorsOnlyFilter") final boolean bErrorsOnlyFilter )
        throws
        ResultsServiceFault;

    /**
     * Paged by two cursors, one for clip elements and one for composition elements, instead of by
     * start and count. It keeps the countComponents filters and returns a ComponentList rather
     * than a List.
     */
    ComponentList
    getMixedComponentsDelta(@WebParam(name = "oRepoInfo") final RSRepositoryInformation oRepoInfo,
                            @WebParam(name = "lRepoResultID") final long lRepoResultID,
                            @WebParam(name = "clipElementCursor") final String strClipElementCursor,
                            @WebParam(name = "compositionElementCursor") final String strCompositionElementCursor,
                            @WebParam(name = "sType") final short sType,
                            @WebParam(name = "strDesignator") final String strDesignator,
                            @WebParam(name = "astrOperations") final String[] astrOperations,
                            @WebParam(name = "asElementTypes") final short[] asElementTypes,
                            @WebParam(name = "bErrorsOnlyFilter") final boolean bErrorsOnlyFilter )
        throws
        ResultsServiceFault;

    /**
     * Returns the components of the result for the given type and designator.
     * 
     * @param lRepoResultID
     * @param iStart
     * @param iCount
     * @param sType
     * @param strDesignator
     * @param sSortOrder
     * @param bErrorsOnlyCompositionElementFilter
     * @param bErrorsOnlyClipElementFilter
     * @throws ResultsServiceFault
     */
    List<Component>
    getComponents(@WebParam(name = "oRepoInfo") final RSRepositoryInformation oRepoInfo,
                  @WebParam(name = "lRepoResultID") final long lRepoResultID,
                  @WebParam(name = "iStart") final int iStart,
                  @WebParam(name = "iCount") final int iCount,
                  @WebParam(name = "sType") final short sType,
                  @WebParam(name = "strDesignator") final String strDesignator,
                  @WebParam(name = "sSortOrder") final short sSortOrder,
                  @WebParam(name = "bErrorsOnlyCompositionElementFilter") final boolean bErrorsOnlyCompositionElementFilter,
                  @WebParam(name = "bErrorsOnlyClipElementFilter") final boolean bErrorsOnlyClipElementFilter )
        throws
        ResultsServiceFault;

    /**
     * Takes the same two cursors as getMixedComponentsDelta but no filters. It returns a
     * ComponentList for the whole result.
     */
    ComponentList
    getResultComponentsDelta(@WebParam(name = "oRepoInfo") final RSRepositoryInformation oRepoInfo,
                             @WebParam(name = "lRepoResultID") final long lRepoResultID,
                             @WebParam(name = "clipElementCursor") final String strClipElementCursor,
                             @WebParam(name = "compositionElementCursor") final String strCompositionElementCursor )
        throws
        ResultsServiceFault;

    /**
     * Returns a String array of designators. The caller supplies an errors-only clip element flag
     * and a designator to follow.
     */
    String[]
    getParentDesignatorsForLastPlayedClipElement(@WebParam(name = "oRepoInfo") final RSRepositoryInformation oRepoInfo,
                                                 @WebParam(name = "lRepoResultID") final long lRepoResultID,
                                                 @WebParam(name = "bErrorsOnlyClipElementFilter") final boolean bErrorsOnlyClipElementFilter,
                                                 @WebParam(name = "strFollowCurrentTrackDesignator") final String strFollowCurrentTrackDesignator )
        throws
        ResultsServiceFault;

    /**
     * Returns raw bytes. The standard JAXB mapping sends a byte array as base64 text in the SOAP
     * message.
     */
    byte[]
    getTargetImage(@WebParam(name = "oRepoInfo") final RSRepositoryInformation oRepoInfo,
                   @WebParam(name = "lRepoResultID") final long lRepoResultID,
                   @WebParam(name = "strImageDesignator") final String strImageDesignator )
        throws
        ResultsServiceFault;

    /**
     * Both the result ID and a domain ID are passed. earliestDate and latestDate are boxed Long,
     * so unlike the primitive IDs a caller can leave either bound null.
     */
    List<DimensionQueryValue>
    getDimensionValues(@WebParam(name = "oRepoInfo") final RSRepositoryInformation oRepoInfo,
                       @WebParam(name = "lRepoResultID") final long lRepoResultID,
                       @WebParam(name = "lDomainID") final long lDomainID,
                       @WebParam(name = "sType") final short sType,
                       @WebParam(name = "sSortOrder") final short sSortOrder,
                       @WebParam(name = "earliestDate") final Long earliestDate,
                       @WebParam(name = "latestDate") final Long latestDate )
        throws
        ResultsServiceFault;

    /**
     * Counts events for a designator at a given short level and returns a long. The
     * include-all-child-events flag is last, the same as in both getEvents overloads.
     */
    long
    countEvents(@WebParam(name = "oRepoInfo") final RSRepositoryInformation oRepoInfo,
                @WebParam(name = "lRepoResultID") final long lRepoResultID,
                @WebParam(name = "strDesignator") final String strDesignator,
                @WebParam(name = "sLevel") final short sLevel,
                @WebParam(name = "bIncludeAllChildComponentEvents") final boolean bIncludeAllChildComponentEvents )
        throws
        ResultsServiceFault;

    /**
     * First getEvents overload. The wire element strSortKey is singular but carries a String
     * array. Paging is by iStart and iCount.
     */
    RSObject[]
    getEvents(@WebParam(name = "oRepoInfo") final RSRepositoryInformation oRepoInfo,
              @WebParam(name = "lRepoResultID") final long lRepoResultID,
              @WebParam(name = "strDesignator") final String strDesignator,
              @WebParam(name = "iStart") final int iStart,
              @WebParam(name = "iCount") final int iCount,
              @WebParam(name = "strSortKey") final String[] strSortKeys,
              @WebParam(name = "sLevel") final short sLevel,
              @WebParam(name = "bIncludeAllChildComponentEvents") final boolean bIncludeAllChildComponentEvents )
        throws
        ResultsServiceFault;

    /**
     * Second getEvents overload. It inserts the codes array, wire-named strCodes, between sLevel
     * and the child-events flag. Otherwise the parameters match the first overload in the same
     * order.
     */
    RSObject[]
    getEvents(
            @WebParam(name = "oRepoInfo") final RSRepositoryInformation oRepoInfo,
            @WebParam(name = "lRepoResultID") final long lRepoResultID,
            @WebParam(name = "strDesignator") final String strDesignator,
            @WebParam(name = "iStart") final int iStart,
            @WebParam(name = "iCount") final int iCount,
            @WebParam(name = "strSortKey") final String[] strSortKeys,
            @WebParam(name = "sLevel") final short sLevel,
            @WebParam(name = "strCodes") final String[] astrCodes,
            @WebParam(name = "bIncludeAllChildComponentEvents") final boolean bIncludeAllChildComponentEvents )
        throws
        ResultsServiceFault;

    /**
     * Returns one RSObject instead of the array that getEvents returns, chosen by lEventID within
     * the result.
     */
    RSObject
    getEventByID(@WebParam(name = "oRepoInfo") final RSRepositoryInformation oRepoInfo,
                 @WebParam(name = "lRepoResultID") final long lRepoResultID,
                 @WebParam(name = "lEventID") final long lEventID )
        throws
        ResultsServiceFault;

    /**
     * Returns one ComponentStatistics for the component named by strDesignator within the result.
     */
    ComponentStatistics
    getStatistics(@WebParam(name = "oRepoInfo") final RSRepositoryInformation oRepoInfo,
                  @WebParam(name = "lRepoResultID") final long lRepoResultID,
                  @WebParam(name = "strDesignator") final String strDesignator )
        throws
        ResultsServiceFault;

    /**
     * Returns the body for a designator as a single String.
     */
    String
    getBody(@WebParam(name = "oRepoInfo") final RSRepositoryInformation oRepoInfo,
            @WebParam(name = "lRepoResultID") final long lRepoResultID,
            @WebParam(name = "strDesignator") final String strDesignator )
        throws
        ResultsServiceFault;

    /**
     * Read-style operation that still takes a confirmation ID, as the writer operations do. It
     * returns a boxed Boolean, so on the Java side the answer can be null as well as true or
     * false.
     */
    Boolean
    hasEventLimitBeenReached(@WebParam(name = "confirmationID") final String oConfirmationID,
                             @WebParam(name = "oRepoInfo") final RSRepositoryInformation oRepoInfo,
                             @WebParam(name = "lRepoResultID") final long lRepoResultID )
        throws
        ResultsServiceFault;

    /**
     * Exports the given result.
     */
    String
    exportResult(@WebParam(name = "oRepoInfo") final RSRepositoryInformation oRepoInfo,
                 @WebParam(name = "lRepoResultID") final long lRepoResultID )
        throws
        ResultsServiceFault;

    /**
     * Exports a portion/chunk of the given result.
     */
    String
    exportChunk(
            @WebParam(name = "oRepoInfo") final RSRepositoryInformation oRepoInfo,
            @WebParam(name = "lRepoResultID") final long lRepoResultID,
            @WebParam(name = "sExportType") final short sExportType,
            @WebParam(name = "iChunk") final int iChunk )
        throws
        ResultsServiceFault;

    /**
     * Returns a primitive long. Beside the repository result ID it takes a results database ID,
     * whose wire name has no type prefix, and the whole result as one XML string.
     */
    long
    importResult(@WebParam(name = "oRepoInfo") final RSRepositoryInformation oRepoInfo,
                 @WebParam(name = "lRepoResultID") final long lRepoResultID,
                 @WebParam(name = "resultsDatabaseID") final long resultsDatabaseID,
                 @WebParam(name = "strXML") final String strXML )
        throws
        ResultsServiceFault;

    /**
     * The wire element strXMLChunk is bound to the Java name strXML. lImportDelayStartRow and
     * lImportDelayMS are two long values sent with each chunk, and nothing is returned.
     */
    void
    importChunk(
            @WebParam(name = "oRepoInfo") final RSRepositoryInformation oRepoInfo,
            @WebParam(name = "lRepoResultID") final long lRepoResultID,
            @WebParam(name = "strXMLChunk") final String strXML,
            @WebParam(name = "lImportDelayStartRow") final long lImportDelayStartRow,
            @WebParam(name = "lImportDelayMS") final long lImportDelayMS )
        throws
        ResultsServiceFault;

    /**
     * Passes a single code string for a result and returns nothing.
     */
    void
    importSpecialHandling(@WebParam(name = "oRepoInfo") final RSRepositoryInformation oRepoInfo,
                          @WebParam(name = "lRepoResultID") final long lRepoResultID,
                          @WebParam(name = "strCode") final String strCode )
        throws
        ResultsServiceFault;

    /**
     * Returns a two-dimensional String array for one chunk. The short sExportRSSource is the only
     * parameter beyond the repository, result ID and chunk number.
     */
    String[][]
    exportResultForExcel(@WebParam(name = "oRepoInfo") final RSRepositoryInformation oRepoInfo,
                         @WebParam(name = "lRepoResultID") final long lRepoResultID,
                         @WebParam(name = "iChunk") final int iChunk,
                         @WebParam(name = "sExportRSSource") final short sExportRSSource )
        throws
        ResultsServiceFault;

    /**
     * Exports monitor data for the spec named by lRepoSpecID between two Calendar bounds, which
     * the standard JAXB mapping sends as dateTime values. sExportType and iChunk follow, the same
     * pair that exportChunk uses.
     */
    String
    exportMonitorData(@WebParam(name = "oRepoInfo") final RSRepositoryInformation oRepoInfo,
                      @WebParam(name = "lRepoSpecID") final long lRepoSpecID,
                      @WebParam(name = "calStart") final Calendar calStart,
                      @WebParam(name = "calEnd") final Calendar calEnd,
                      @WebParam(name = "sExportType") final short sExportType,
                      @WebParam(name = "iChunk") final int iChunk )
        throws
        ResultsServiceFault;

    /**
     * Imports monitor data as one XML chunk together with an ID map string. Unlike
     * importRumDomainData, it returns a String.
     */
    String
    importMonitorData(@WebParam(name = "oRepoInfo") final RSRepositoryInformation oRepoInfo,
                      @WebParam(name = "lRepoSpecID") final long lRepoSpecID,
                      @WebParam(name = "strXMLChunk") final String strXML,
                      @WebParam(name = "strIDMap") final String strIDMap )
        throws
        ResultsServiceFault;

    /**
     * Takes a single Calendar date rather than the start and end pair of exportMonitorData. The
     * domain is named through the element lRepoSpecID.
     */
    String
    exportRumDomainData(@WebParam(name = "oRepoInfo") final RSRepositoryInformation oRepoInfo,
                        @WebParam(name = "lRepoSpecID") final long lRepoSpecID,
                        @WebParam(name = "calDate") final Calendar calDate,
                        @WebParam(name = "sExportType") final short sExportType,
                        @WebParam(name = "iChunk") final int iChunk )
        throws
        ResultsServiceFault;

    /**
     * Imports one XML chunk of RUM domain data, bound to szXML, and returns nothing.
     */
    void
    importRumDomainData(@WebParam(name = "oRepoInfo") final RSRepositoryInformation oRepoInfo,
                        @WebParam(name = "lRepoSpecID") final long lRepoSpecID,
                        @WebParam(name = "strXMLChunk") final String szXML )
        throws
        ResultsServiceFault;

    /**
     * Returns a timestamp of the last data-model-change.
     * @param oRepoInfo
     * @param lTargetID domain-ID for which the change is looked up.
     * @param oEntityType the kind of change
     * @throws ResultsServiceFault
     */
    Long
    getRumDataModelChangeTimestamp(@WebParam(name = "oRepoInfo") final RSRepositoryInformation oRepoInfo,
                                   @WebParam(name = "lDomainID") final long lTargetID,
                                   @WebParam(name = "oChangeType") final DataModelChange oEntityType )
        throws
        ResultsServiceFault;

    /**
     * Sets a configuration-value
     * @param oRepoInfo
     * @param oSetting
     * @param oValue
     * @throws ResultsServiceFault
     */
    void
    setConfigurationValue(@WebParam(name = "oRepoInfo") final RSRepositoryInformation oRepoInfo,
                          @WebParam(name = "strSetting") final String oSetting,
                          @WebParam(name = "strValue") final String oValue )
        throws
        ResultsServiceFault;

    /**
     * Reload the configuration-data.
     * @param oRepoInfo
     * @throws ResultsServiceFault
     */
    void
    refreshConfiguration(@WebParam(name = "oRepoInfo") final RSRepositoryInformation oRepoInfo )
        throws
        ResultsServiceFault;

    /**
     * Closes a writer keyed by a domain ID rather than a result ID or monitor spec ID. It takes a
     * confirmation ID and returns nothing.
     */
    void
    closeRumWriter(@WebParam(name = "confirmationID") final String oConfirmationID,
                   @WebParam(name = "oRepoInfo") final RSRepositoryInformation oRepoInfo,
                   @WebParam(name = "lDomainID") final long lDomainID )
        throws
        ResultsServiceFault;

    /**
     * Queries the RUM data of the domain within the region between the two given coordinates.
     * 
     * @param oRepoInfo
     * @param lDomainId
     *            the id of the domain
     * @param selectNames
     * @param zoomLevel
     * @param strCursor
     * @param queryFilter
     * @param fLatitude1
     * @param fLongitude1
     * @param fLatitude2
     * @param fLongitude2
     * @throws ResultsServiceFault
     */
    QueryOutput
    queryRumDomainRegion(@WebParam(name = "oRepoInfo") final RSRepositoryInformation oRepoInfo,
                         @WebParam(name = "strDomainId") final long lDomainId,
                         @WebParam(name = "selectNames") final String[] selectNames,
                         @WebParam(name = "zoomLevel") final String zoomLevel,
                         @WebParam(name = "strCursor") final String strCursor,
                         @WebParam(name = "queryFilter") final QueryFilter queryFilter,
                         @WebParam(name = "fLatitude1") final Float fLatitude1,
                         @WebParam(name = "fLongitude1") final Float fLongitude1,
                         @WebParam(name = "fLatitude2") final Float fLatitude2,
                         @WebParam(name = "fLongitude2") final Float fLongitude2 )
        throws
        ResultsServiceFault;

    /**
     * Runs the given RUM queries against the domain.
     * 
     * @param oRepoInfo
     * @param lDomainID
     *            the id of the domain
     * @param rumQueries
     *            the queries to run
     * @throws ResultsServiceFault
     */
    QueryOutput[]
    queryRumDomain(@WebParam(name = "oRepoInfo") final RSRepositoryInformation oRepoInfo,
                   @WebParam(name = "strDomainId") final long lDomainID,
                   @WebParam(name = "rumQuery") final RumDomainQuery[] rumQueries )
        throws
        ResultsServiceFault;

    /**
     * Migration method that returns the suffix-id of the specified rum-domain.
     */
    String __migration__lookupRumDomainSuffixID(@WebParam(name="oRepoInfo") RSRepositoryInformation oRepoInfo, @WebParam(name="lDomainID") long lDomainID) throws ResultsServiceFault;

    /**
     * Migration method that creates the fact-tables.
     */
    void __migration__createFactTables(
            @WebParam(name="oRepoInfo") RSRepositoryInformation oRepoInfo,
            @WebParam(name="lDomainID") long lDomainId,
            @WebParam(name="from") long oFrom,
            @WebParam(name="to") long oTo)
            throws ResultsServiceFault;

    /**
     * Migration method that drops the fact-tables.
     */
    void __migration__dropFactTables(
            @WebParam(name="oRepoInfo") RSRepositoryInformation oRepoInfo,
            @WebParam(name="suffixID") String oSuffixId,
            @WebParam(name="from") long oFrom,
            @WebParam(name="to") long oTo)
            throws ResultsServiceFault;

}
