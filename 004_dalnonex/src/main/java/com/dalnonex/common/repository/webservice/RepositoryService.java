package com.dalnonex.common.repository.webservice;

import com.dalnonex.common.PartNode.LicenseKeyKind;

import java.io.Serializable;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import javax.jws.WebParam;
import javax.jws.WebService;

/**
 *    Web service interface of the repository.
 */
@WebService (serviceName = "RepositoryService", targetNamespace = RepositoryService.REPOSITORY_NS_URI)
public interface RepositoryService {
    // The @WebService annotation reads this constant as its targetNamespace, so it sets the
    // namespace of every operation and element in the published contract. Changing the value
    // breaks clients built against the current namespace.
    public static final String REPOSITORY_NS_URI = "http://www.repository-vendor.example/services/repository";

    // This takes no token and declares no RepositoryFault. Callers get either a result or an
    // unchecked exception.
    LocalState checkLocalState();

    // All proxy settings and initialize credentials are separate wire parameters. proxyPort is an
    // int, so "no port" must be sent as some int value, never as null. Nothing is returned and no
    // RepositoryFault is declared.
    void checkState(@WebParam(name = "key") String key, @WebParam(name = "proxyHostname") String proxyHostname,
                    @WebParam(name = "proxyPort") int proxyPort, @WebParam(name = "proxyUsername") String proxyUsername,
                    @WebParam(name = "proxyPassword") String proxyPassword, @WebParam(name = "initializeUsername") String initializeUsername,
                    @WebParam(name = "initializePassword") String initializePassword);

    // Neither parameter has @WebParam, so under JAX-WS defaults they go on the wire as positional
    // names (arg0, arg1). Swapping or inserting parameters silently changes which value a client
    // fills. The port is a String here, not an int as in checkState. No RepositoryFault is
    // declared, so a failure can only show up as false or as an unchecked exception.
    boolean healthCheck(String host, String port);

    // This takes no token and declares no checked fault, so the boolean is the whole answer.
    boolean isResultsServiceAlive();

    /**
     * Opens a connection to the repository for the specified credentials.
     * @param tenantName the name of the tenant to be used for the connection, if null the token will have a global scope
     * @param userName the name of the user to be used for the connection
     * @param password the password of the user
     * @return the token created for this connection
     * @throws RepositoryFault
     */
    String connect(@WebParam(name = "tenantName") String tenantName, @WebParam(name = "userName") String userName,
            @WebParam(name = "password") String password) throws RepositoryFault;

    // This has the same parameters and wire names as connect, and also returns a token string.
    String connectAPI(@WebParam(name = "tenantName") String tenantName, @WebParam(name = "userName") String userName,
            @WebParam(name = "password") String password) throws RepositoryFault;

    // This takes no credentials at all, unlike every other connect operation.
    String connectAnonymous() throws RepositoryFault;

    /**
     * Opens a connection to the repository for the specified persistent token.
     * @param uid The persistent token
     * @return The token for the connection
     * @throws RepositoryFault
     */
    String connectPersistentToken(@WebParam(name = "uid") String uid) throws RepositoryFault;

    /**
     * Changes the tenant for the given token and returns the new token
     * @param token The current token
     * @param tenantID The tenant ID to switch to
     * @return The new token having the right tenant
     * @throws RepositoryFault
     */
    String changeTenantByID(@WebParam(name = "token") String token, @WebParam(name = "tenantID") long tenantID) throws RepositoryFault;

    /**
     * Changes the tenant for the given token and returns the new token
     * @param token The current token
     * @param tenantName The name of the tenant to switch to
     * @return The new token having the right tenant
     * @throws RepositoryFault
     */
    String changeTenantByName(@WebParam(name = "token") String token, @WebParam(name = "tenantName") String tenantName) throws RepositoryFault;

    // The return type is Object, so the caller must know which concrete class to cast to.
    // versionNumber is a String, not a numeric type.
    Object getBoomerangByApiKey(@WebParam(name = "apiKey") String apiKey, @WebParam(name = "versionNumber") String versionNumber)
                    throws RepositoryFault;

    /**
     * Checks authentication credentials of a conductor and returns a connection to the
     * repository.
     * @param tenantName the name of the tenant to be used for the connection, if null the token will have a global scope
     * @param conductorName the name identifying the connecting conductor
     * @param password the password of the conductor
     * @return the token created for this connection
     * @throws RepositoryFault
     */
    String connectConductor(@WebParam(name = "tenantName") String tenantName, @WebParam(name = "conductorName") String conductorName,
            @WebParam(name = "password") String password) throws RepositoryFault;

    // This mirrors connectConductor, with a device agent name in place of the conductor name.
    String connectDeviceAgent(@WebParam(name = "tenantName") String tenantName,
            @WebParam(name = "deviceAgentName") String deviceAgentName, @WebParam(name = "password") String password) throws RepositoryFault;

    // The server is identified by a numeric ID plus authKey rather than by tenant, user and
    // password.
    String connectServer(@WebParam(name = "serverId") long serverId, @WebParam(name = "authKey") String authKey) throws RepositoryFault;

    // This returns a DomainContainer, the same type connectDomainBatch returns for a list of keys.
    DomainContainer connectDomain(@WebParam(name = "apiKey") String apiKey, @WebParam(name = "domain") String domain)
                    throws RepositoryFault;

    /*
     * Does the work of connectDomain for each requested apiKey and
     * returns metadata used for caching.
     */
    DomainContainer connectDomainBatch(@WebParam(name = "apiKeys") List<String> apiKeys,
            @WebParam(name = "metadataLastModified") Calendar metadataLastModified) throws RepositoryFault;

    /**
     * @param apiKey The domain apiKeys.
     * @param domainIDs The IDs for the domains.
     * @param inactiveAllowed True if it is allowed to return an inactive domain; otherwise, false.
     * @return The DomainMetadata array.
     * @throws RepositoryFault The exception to throw.
     */
    DomainMetadata[] connectDomainMetadata(String apiKey, Long[] domainIDs, boolean inactiveAllowed) throws RepositoryFault;

    /*
     * Connects a third party integration service of the given type
     * using the given authentication key.
     */
    String connectThirdPartyIntegration(@WebParam(name = "type") String type,
            @WebParam(name = "authenticationKey") String authenticationKey) throws RepositoryFault;

    // All five values are Strings, including timeStamp and timeToExpiration, so this signature
    // fixes no format for them.
    LiteUser getLiteUser(@WebParam(name = "encryptedData") String encryptedData, @WebParam(name = "signature") String signature,
            @WebParam(name = "salt") String salt, @WebParam(name = "timeStamp") String timeStamp,
            @WebParam(name = "timeToExpiration") String timeToExpiration) throws RepositoryFault;

    // The suppression is kept rather than folding parameters into an object. Each parameter is a
    // separate named part of the operation's message, so regrouping them would change the wire
    // contract.
    @SuppressWarnings("PMD.ExcessiveParameterList")
    String createLiteUser(@WebParam(name = "liteType") String liteType, @WebParam(name = "encryptedData") String encryptedData,
                    @WebParam(name = "signature") String signature, @WebParam(name = "salt") String salt,
                    @WebParam(name = "password") String password) throws RepositoryFault;

    // This carries the same suppression as createLiteUser, for the same reason.
    @SuppressWarnings("PMD.ExcessiveParameterList")
    long copyObjectByID(@WebParam(name = "token") String token, @WebParam(name = "type") String type,
            @WebParam(name = "id") long id, @WebParam(name = "folderID") long folderID, @WebParam(name = "newName") String newName)
                            throws RepositoryFault;

    // This carries the same suppression again. The object is addressed by path and name, and the
    // copy's location by newPath and newName.
    @SuppressWarnings("PMD.ExcessiveParameterList")
    long copyObjectByName(@WebParam(name = "token") String token, @WebParam(name = "type") String type,
            @WebParam(name = "path") String path, @WebParam(name = "name") String name, @WebParam(name = "newPath") String newPath,
            @WebParam(name = "newName") String newName) throws RepositoryFault;

    // This overload has no conductorType; the next one inserts it before overwriteExisting. Both
    // take the creating user's tenant, name and password plus the new conductor's own password.
    String createConductor(@WebParam(name = "tenantName") String tenantName, @WebParam(name = "userName") String userName,
            @WebParam(name = "password") String password, @WebParam(name = "conductorName") String conductorName,
            @WebParam(name = "conductorPassword") String conductorPassword, @WebParam(name = "overwriteExisting") boolean overwriteExisting)
                            throws RepositoryFault;

    // This is the same as the previous createConductor, with conductorType added. Clients tell the
    // two apart only by their parameter lists.
    String createConductor(@WebParam(name = "tenantName") String tenantName, @WebParam(name = "userName") String userName,
            @WebParam(name = "password") String password, @WebParam(name = "conductorName") String conductorName,
            @WebParam(name = "conductorPassword") String conductorPassword, @WebParam(name = "conductorType") String conductorType,
            @WebParam(name = "overwriteExisting") boolean overwriteExisting) throws RepositoryFault;

    // This takes a license key instead of a token. defaultUserExists, which also takes no token,
    // reports whether such a user is already present.
    String createDefaultUser(@WebParam(name = "licenseKey") String licenseKey, @WebParam(name = "userName") String userName,
            @WebParam(name = "password") String password) throws RepositoryFault;

    // This returns the draft's ID, which is what promoteDraftObjectByID expects as its id.
    long createDraftObjectByID(@WebParam(name = "token") String token, @WebParam(name = "type") String type,
            @WebParam(name = "parentID") long parentID, @WebParam(name = "name") String name) throws RepositoryFault;

    /**
     * Creates a new object in the database based on the contents of the Object parameter.
     * @param token
     * @param object
     * @return the id of the object created
     * @throws RepositoryFault
     */
    long createObject(@WebParam(name = "token") String token, @WebParam(name = "object") Object object) throws RepositoryFault;

    // This returns a String, whereas createObject returns the new object's ID as a long.
    String createObjectWithAuthentication(@WebParam(name = "tenantName") String tenantName,
            @WebParam(name = "userName") String userName, @WebParam(name = "password") String password,
            @WebParam(name = "object") Object object, @WebParam(name = "overwriteExisting") boolean overwriteExisting)
                            throws RepositoryFault;

    // No token is needed.
    boolean defaultUserExists() throws RepositoryFault;

    /**
     * Selects a list of objects meeting the selection criteria from the
     * repository and deletes them.
     * @param token the token for the connection
     * @param selector the selection criteria of the objects to be deleted
     */
    int deleteList(@WebParam(name = "token") String token, @WebParam(name = "selector") Selector selector) throws RepositoryFault;

    void deleteObjectByID(@WebParam(name = "token") String token, @WebParam(name = "type") String type,
            @WebParam(name = "id") long id) throws RepositoryFault;

    // The object is addressed by path and name instead of by ID, the same pattern the other
    // ...ByName operations follow.
    void deleteObjectByName(@WebParam(name = "token") String token, @WebParam(name = "type") String type,
            @WebParam(name = "path") String path, @WebParam(name = "name") String name) throws RepositoryFault;

    // This ends only the given token; disconnectAll covers every token of the user.
    void disconnect(@WebParam(name = "token") String token) throws RepositoryFault;

    /**
     * Disconnect all tokens on the repository belonging to the specified user
     * @param token
     * @param includeDowngradedTokens
     * @throws RepositoryFault
     */
    void disconnectAll(@WebParam(name = "token") String token,
            @WebParam(name = "includeDowngradedTokens") boolean includeDowngradedTokens) throws RepositoryFault;

    String downgradeToken(@WebParam(name = "token") String token, @WebParam(name = "serviceName") String serviceName,
            @WebParam(name = "objectID") long objectID) throws RepositoryFault;

    /**
     * Sets the permission set for the token with additional restrictions (the AND of both sets of permissions is applied)
     * An empty Permission Set (all boolean values False) indicates that the connection is to be terminated
     * A Null Permission Set indicates that the previous restrictions are removed
     * @param token
     * @param permissionSet
     * @throws RepositoryFault
     */
    String constrainToken(@WebParam(name = "token") String token, @WebParam(name = "permissionSet") PermissionSet permissionSet)
                    throws RepositoryFault;

    /**
     * Drain or un-drain the current token.
     * When an token is drained, no new repository client can connect with it.
     * All service checking will return "Server is draining" errors.
     * Existing repository client sessions will continue to be effective.
     * @param token            The current token
     * @param draining        If true, the drain is set on. If false, the drain is set off
     * @throws RepositoryFault
     */
    void drain(@WebParam(name = "token") String token, @WebParam(name = "state") boolean draining) throws RepositoryFault;

    // This counts the elements of one container inside a message clip. getClipElementList takes
    // the same selector plus an AttrList.
    long getClipElementCount(@WebParam(name = "token") String token, @WebParam(name = "messageClipID") long messageClipID,
            @WebParam(name = "containerID") String containerID, @WebParam(name = "selector") Selector selector) throws RepositoryFault;

    ObjectSet getClipElementList(@WebParam(name = "token") String token, @WebParam(name = "messageClipID") long messageClipID,
            @WebParam(name = "containerID") String containerID, @WebParam(name = "selector") Selector selector,
            @WebParam(name = "attrList") AttrList attrList) throws RepositoryFault;

    /**
     * Get Cloud server statistics
     *
     * @param token
     *            authentication token
     * @param selector
     *            used to select range of cloud server data
     * @return the cloud server statistics
     */
    List<CloudServerInfo> getCloudServerStatistics(@WebParam(name = "strToken") String token,
            @WebParam(name = "selector") UsageStatisticsSelector selector);

    /**
     * Returns the number of objects that match the selection criteria.
     * @param token the token for the connection
     * @param selector the selection criteria for analyzing the existence of the objects
     * @return long the count of objects that match the selection criteria
     */
    long getCount(@WebParam(name = "token") String token, @WebParam(name = "selector") Selector selector) throws RepositoryFault;

    /**
     * Asks the server to generate a unique identifier and returns it.
     * @return The generated unique identifier.
     * @throws RepositoryFault
     */
    String getGlobalIdentifier() throws RepositoryFault;

    /**
     * Returns a list of objects meeting the selection criteria from the
     * repository.
     * @param token the token for the connection
     * @param selector the selection criteria of the objects to select
     * @param attrList the additional attributes to return
     * @return ObjectSet containing list of Objects of the selected type with addition attributes from the AttrList in the ObjectSet.
     */
    ObjectSet getList(@WebParam(name = "token") String token, @WebParam(name = "selector") Selector selector,
            @WebParam(name = "attrList") AttrList attrList) throws RepositoryFault;

    // This authenticates on each call with tenant, user and password instead of a token, as
    // createObjectWithAuthentication does. The selector and attrList are the same as in getList.
    ObjectSet getListWithAuthentication(@WebParam(name = "tenantName") String tenantName,
            @WebParam(name = "userName") String userName, @WebParam(name = "password") String password,
            @WebParam(name = "selector") Selector selector, @WebParam(name = "attrList") AttrList attrList) throws RepositoryFault;

    // The return type is Object, so the caller casts to the class it expects for the given type.
    Object getObjectByID(@WebParam(name = "token") String token, @WebParam(name = "type") String type,
            @WebParam(name = "id") long id) throws RepositoryFault;

    // This is the same as getObjectByID, but addressed by path and name.
    Object getObjectByName(@WebParam(name = "token") String token, @WebParam(name = "type") String type,
            @WebParam(name = "path") String path, @WebParam(name = "name") String name) throws RepositoryFault;

    // The selected seed data comes back as a single byte array, which the caller holds in memory
    // in full.
    byte[] getSeedData(@WebParam(name = "token") String token, @WebParam(name = "seedDataID") long seedDataID,
            @WebParam(name = "selector") SeedDataSelector selector) throws RepositoryFault;

    SeedDataImportStatus getSeedDataImportStatus(@WebParam(name = "token") String token,
            @WebParam(name = "seedDataID") long seedDataID) throws RepositoryFault;

    // The row count is a long, matching the other counts in this interface.
    long getSeedDataRowCount(@WebParam(name = "token") String token, @WebParam(name = "seedDataID") long seedDataID)
                    throws RepositoryFault;

    // This declares no RepositoryFault, so a failure surfaces only as an unchecked exception.
    ServerLimits getServerLimits(@WebParam(name = "token") String token);

    /**
     * Returns the current version number of the "Recent Server List".
     * @param token       The current token
     * @throws RepositoryFault
     * @see RepositoryService#getState
     */
    long getServerListVersion(@WebParam(name = "token") String token) throws RepositoryFault;

    // This takes no token and returns Object.
    Object getSiteAdministration() throws RepositoryFault;

    // clearCache travels as a boolean on every call, and the result is a LicenseStatus.
    LicenseStatus getState(@WebParam(name = "token") String token, @WebParam(name = "clearCache") boolean clearCache)
                    throws RepositoryFault;

    // includeDowngradedTokens has the same wire name as in disconnectAll.
    ServiceStatus getStatus(@WebParam(name = "token") String token, @WebParam(name = "includeDowngradedTokens") boolean includeDowngradedTokens)
                    throws RepositoryFault;

    // The Java parameter is strtoken, but the wire name is token, as in every other token-taking
    // operation here. Rename the Java side only.
    Token getToken(@WebParam(name = "token") String strtoken) throws RepositoryFault;

    /**
     * Update an existing token's session state
     *
     * @param token The current token
     * @param sessionState The new session state of the token
     * @throws RepositoryFault
     */
    @SuppressWarnings("PMD.ExcessiveParameterList")
    void updateTokenSessionState(@WebParam(name = "token") String token,
            @SuppressWarnings("PMD.SignatureDeclareThrowsException")
            Map<String, Serializable> sessionState
                                ) throws RepositoryFault;

    /**
     * Imports an object set into the repository using the import options.
     *
     * @param token - A token obtained from a previous connect or
     *                verifyServiceCondition call.
     * @param objectSet - The set of objects to import.
     * @param options - The import options to use.
     * @return ImportResultSet
     * @throws RepositoryFault
     *
     */
    ImportResultSet importObjectSet(@WebParam(name = "token") String token, @WebParam(name = "objectSet") ObjectSet objectSet,
            @WebParam(name = "options") ImportOptions options) throws RepositoryFault;

    /**
     * Imports seed data into repository
     *
     * @param token - A token obtained from a previous connect or
     *                verifyServiceCondition call.
     * @param owningObjectID - The ID of the seed data.
     * @param data - A byte array of the file data to upload.
     * @param options - The seed data import options to use.
     * @throws RepositoryFault
     *
     */
    void importSeedData(@WebParam(name = "token") String token, @WebParam(name = "seedDataID") long owningObjectID,
            @WebParam(name = "data") byte[] data, @WebParam(name = "options") SeedDataImportOptions options)
                            throws RepositoryFault;

    /**
     * Returns a list of attribute values of the given object. The result String[] is assumed to have the same order as the attributeNames String[]
     */
    String[] incrementObjectAttributes(@WebParam(name = "token") String token, @WebParam(name = "type") String type,
                    @WebParam(name = "id") long id, @WebParam(name = "attributeNames") String[] attributeNames)
                    throws RepositoryFault;

    // asynchronous is required on every call; there is no overload that supplies a default.
    void indexObjectByID(@WebParam(name = "token") String token, @WebParam(name = "type") String type,
            @WebParam(name = "id") long id, @WebParam(name = "asynchronous") boolean asynchronous) throws RepositoryFault;

    boolean isIdle(@WebParam(name = "token") String token) throws RepositoryFault;

    boolean isReadOnly(@WebParam(name = "token") String token) throws RepositoryFault;

    // This returns a long, as createObject does. updateObject, by contrast, returns nothing.
    long mergeObject(@WebParam(name = "token") String token, @WebParam(name = "object") Object object) throws RepositoryFault;

    // The objects to move are given as an ObjectSet. moveListByID takes type and ID arrays
    // instead.
    void moveList(@WebParam(name = "token") String token, @WebParam(name = "objectSet") ObjectSet objectSet,
            @WebParam(name = "newParentID") long newParentID) throws RepositoryFault;

    // Types and IDs arrive as two separate arrays. The parent's type is passed explicitly as
    // parentType, which moveList and moveObjectById do not take.
    void moveListByID(@WebParam(name = "token") String token, @WebParam(name = "types") String[] types,
            @WebParam(name = "ids") long[] ids, @WebParam(name = "newParentID") long newParentID,
            @WebParam(name = "parentType") String parentType) throws RepositoryFault;

    // The name uses a lowercase "d" (moveObjectById), unlike the other ...ByID operations. The
    // method name is the operation name clients call, so it has to stay as it is.
    void moveObjectById(@WebParam(name = "token") String token, @WebParam(name = "type") String type,
            @WebParam(name = "id") long id, @WebParam(name = "newParentID") long newParentID) throws RepositoryFault;

    void moveObjectByName(@WebParam(name = "token") String token, @WebParam(name = "type") String type,
            @WebParam(name = "path") String path, @WebParam(name = "name") String name, @WebParam(name = "newPath") String newPath)
                            throws RepositoryFault;

    // This returns a long. replaceParent is required on every call, as in
    // promoteDraftObjectByName.
    long promoteDraftObjectByID(@WebParam(name = "token") String token, @WebParam(name = "type") String type,
            @WebParam(name = "id") long id, @WebParam(name = "newParentID") long newParentID,
            @WebParam(name = "newName") String newName, @WebParam(name = "replaceParent") boolean replaceParent)
                            throws RepositoryFault;

    long promoteDraftObjectByName(@WebParam(name = "token") String token, @WebParam(name = "type") String type,
            @WebParam(name = "path") String path, @WebParam(name = "name") String name, @WebParam(name = "newPath") String newPath,
            @WebParam(name = "newName") String newName, @WebParam(name = "replaceParent") boolean replaceParent)
                            throws RepositoryFault;

    // Every wire name differs from its Java name: tableType, strSelect, strWhere, strGroupBy,
    // strHaving, strOther and astrParameters. Clients see only the @WebParam values, so the Java
    // names can be renamed freely but the annotation values cannot. The select, where, group by,
    // having and remaining clauses travel as separate strings.
    AnalyticQueryOutput queryFact(@WebParam(name = "token") String token, @WebParam(name = "tableType") AnalyticTable[] analyticTables,
            @WebParam(name = "strSelect") String selectExpression, @WebParam(name = "strWhere") String whereExpression,
            @WebParam(name = "strGroupBy") String groupByExpression, @WebParam(name = "strHaving") String havingExpression,
            @WebParam(name = "strOther") String otherExpression,
            @WebParam(name = "astrParameters") RepositoryAnalyticQueryParameter[] analyticQueryParameters,
            @WebParam(name = "cursor") String cursor) throws RepositoryFault;

    void renameObjectByID(@WebParam(name = "token") String token, @WebParam(name = "type") String type,
            @WebParam(name = "id") long id, @WebParam(name = "newName") String newName) throws RepositoryFault;

    void renameObjectByName(@WebParam(name = "token") String token, @WebParam(name = "type") String type,
            @WebParam(name = "path") String path, @WebParam(name = "name") String name, @WebParam(name = "newName") String newName)
                            throws RepositoryFault;

    // This takes no token; userName, resetCode and sessionID are all the caller supplies.
    // sendResetPasswordCode takes the same userName and sessionID.
    void resetPassword(@WebParam(name = "userName") String userName, @WebParam(name = "resetCode") String resetCode,
            @WebParam(name = "sessionID") String sessionID, @WebParam(name = "newPassword") String newPassword)
                            throws RepositoryFault;

    // This takes no token. The old password is passed alongside the new one in the same call.
    void updateUserPassword(@WebParam(name = "userName") String userName,
                    @WebParam(name = "oldPassword") String oldPassword,
                    @WebParam(name = "newPassword") String newPassword
                            ) throws RepositoryFault;

    // This has the same parameters and wire names as getList.
    ObjectSet searchObjects(@WebParam(name = "token") String token, @WebParam(name = "selector") Selector selector,
            @WebParam(name = "attrList") AttrList attrList) throws RepositoryFault;

    /**
     * Sends a CompositionInfo object, which represents a set of load information
     * entries of a test composition.
     *
     * @param compositionInfo is a CompositionInfo object
     * @return the ID of the stored CompositionInfo
     */
    long sendCompositionInfo(@WebParam(name = "compositionInfo") CompositionInfo compositionInfo);

    /**
     * Sends a GridInfo object, which represents a set of load information entries.
     *
     * @param gridInfo is a GridInfo object
     * @return the ID of the stored GridInfo
     */
    long sendGridInfo(@WebParam(name = "gridInfo") GridInfo gridInfo);

    /**
     * Sends cloud server usage statistics.
     *
     * @param cloudServerInfoArray the cloud server statistics to send
     * @return the IDs of the stored entries
     */
    long[] sendCloudServerInfo(@WebParam(name = "cloudServerInfoArray") CloudServerInfo[] cloudServerInfoArray);

    // This declares no RepositoryFault and returns a long, as sendGridInfo and sendCompositionInfo
    // do.
    long sendMonitorInfo(@WebParam(name = "monitorInfo") MonitorInfo monitorInfo);

    /**
     * Send a reset password code to the given user
     * @param userName
     * @param sessionID
     * @throws RepositoryFault
     */
    void sendResetPasswordCode(@WebParam(name = "userName") String userName, @WebParam(name = "sessionID") String sessionID)
                    throws RepositoryFault;

    // The wire name is readMode, although the Java parameter is mode. Keep the annotation value
    // when renaming.
    void setReadOnly(@WebParam(name = "token") String token, @WebParam(name = "readMode") boolean mode) throws RepositoryFault;

    void truncateSeedData(@WebParam(name = "token") String token, @WebParam(name = "seedDataID") long seedDataID)
                    throws RepositoryFault;

    // This updateList takes an ObjectSet and returns nothing. The overload below takes a selector
    // and an object and returns an int.
    void updateList(@WebParam(name = "token") String token, @WebParam(name = "objectSet") ObjectSet objectSet) throws RepositoryFault;

    /**
     * Updates the repository entries of the objects matching the selector.
     * @param token a valid connection token
     * @param selector the selection criteria of the objects to be updated
     * @param object data containing the attributes to be updated.
     * @throws RepositoryFault
     * @return int
     */
    int updateList(@WebParam(name = "token") String token, @WebParam(name = "selector") Selector selector,
            @WebParam(name = "object") Object object) throws RepositoryFault;

    // The clip ID goes on the wire as id, not messageClipID. getClipElementCount and
    // getClipElementList send it as messageClipID instead. All commands are sent in one call, and
    // a long array comes back.
    long[] updateMessageClip(@WebParam(name = "token") String token, @WebParam(name = "id") long messageClipID,
            @WebParam(name = "commands") MessageClipCommand[] commands) throws RepositoryFault;

    // This uses the same wire naming as updateMessageClip: id for the clip, and newType for the
    // String parameter named string.
    void updateMessageClipTiming(@WebParam(name = "token") String token, @WebParam(name = "id") long messageClipID,
            @WebParam(name = "timeableElementCount") long timeableElementCount, @WebParam(name = "newType") String string)
                            throws RepositoryFault;

    /**
     * Updates the repository entry of an object.
     * @param token the token for the connection
     * @param type the type of the object
     * @param id the ID of the object
     * @param object the object data used to update the repository
     */
    void updateObject(@WebParam(name = "token") String token, @WebParam(name = "type") String type,
            @WebParam(name = "id") long id, @WebParam(name = "object") Object object) throws RepositoryFault;

    // The values are sent as type and id, although the Java names are objectType and objectID.
    // Unlike updateObject, this authenticates with tenant, user and password instead of a token,
    // and it returns a String rather than nothing.
    String updateObjectWithAuthentication(@WebParam(name = "tenantName") String tenantName,
            @WebParam(name = "userName") String userName, @WebParam(name = "password") String password,
            @WebParam(name = "type") String objectType, @WebParam(name = "id") long objectID,
            @WebParam(name = "object") Object object) throws RepositoryFault;

    // The encryption key is passed with every update, alongside the commands array.
    void updateSeedData(@WebParam(name = "token") String token, @WebParam(name = "seedDataID") long seedDataID,
                    @WebParam(name = "encryptionKey") String encryptionKey, @WebParam(name = "commands") SeedDataCommand[] commands)
                    throws RepositoryFault;

    /**
     * Updates the encryption key for the specified seed data share.
     * Both encryption keys need to be specified for this to be successful.
     * @param token
     * @param seedDataID - The seed data ID to be updated.
     * @param oldEncryptionKey - current encryption key
     * @param newEncryptionKey - new encryption key to be set
     * @throws RepositoryFault - thrown if the old encryption key does not match what's
     * persisted in the share
     */
    void updateSeedDataEncryptionKey(@WebParam(name = "token") String token,
            @WebParam(name = "seedDataID") long seedDataID, @WebParam(name = "oldEncryptionKey") String oldEncryptionKey,
            @WebParam(name = "newEncryptionKey") String newEncryptionKey) throws RepositoryFault;

    /**
     * Add the elements to the VCS repository
     * @param token The token
     * @param type Type of element
     * @param partNodeIDs IDs of the elements
     */
    void vcsAdd(@WebParam(name = "token") String token, @WebParam(name = "type") String type,
            @WebParam(name = "ids") long[] partNodeIDs);

    /**
     * Checks out from the VCS repository into the given folder.
     *
     * @param token
     * @param destFolderID The destination folder
     * @param vcsRepositoryID The VCS Repository ID to checkout from
     */
    void vcsCheckOut(@WebParam(name = "token") String token, @WebParam(name = "destFolderID") long destFolderID,
            @WebParam(name = "vcsRepositoryID") long vcsRepositoryID);

    /**
     * Commit the elements to the VCS repository
     * @param token The token
     * @param repositoryType The type of the elements
     * @param ids The IDs of the elements
     * @param commitMessage The message to commit
     */
    void vcsCommit(@WebParam(name = "token") String token, @WebParam(name = "type") String repositoryType,
            @WebParam(name = "ids") long[] ids, @WebParam(name = "commitMessage") String commitMessage);

    /**
     * Revert the elements
     * @param token The token
     * @param repositoryType The type of all elements to revert
     * @param ids The IDs of the elements
     */
    void vcsRevert(@WebParam(name = "token") String token, @WebParam(name = "type") String repositoryType,
            @WebParam(name = "ids") long[] ids);

    /**
     * Return the revision list of a VCS repository element
     *
     * @param token The caller token
     * @param repositoryType The type of the element
     * @param ID The ID of the element
     * @return the revision list.
     */
    List<VCSRevision> vcsGetRevisionList(@WebParam(name = "token") String token,
            @WebParam(name = "type") String repositoryType, @WebParam(name = "id") long ID);

    /**
     * Pull the elements from the VCS repository
     *
     * @param token The token
     * @param repositoryType The type of all elements to pull
     * @param ids The IDs of the elements
     */
    void vcsPull(@WebParam(name = "token") String token, @WebParam(name = "type") String repositoryType,
            @WebParam(name = "ids") long[] ids);

    /**
     * Verifies the condition of service based on its version and the current
     * configuration.
     *
     * @param token A token returned from previous connect() or verifyServiceCondition() call
     * @param serviceVersion The service version
     * @throws RepositoryFault
     */
    String verifyServiceVersion(@WebParam(name = "token") String token, @WebParam(name = "serviceVersion") String serviceVersion)
                    throws RepositoryFault;

    // This takes no token. The caller supplies its own service type, version, host name, IP
    // address, URL and HTTP credentials.
    String verifyServiceVersionRelayable(@WebParam(name = "serviceType") String serviceType,
                    @WebParam(name = "serviceVersion") String serviceVersion, @WebParam(name = "desiredHostName") String desiredHostName,
                    @WebParam(name = "desiredIPAddress") String desiredIPAddress,
                    @WebParam(name = "serviceURL") String serviceURL, @WebParam(name = "serviceHttpUserName") String serviceHttpUserName,
                    @WebParam(name = "serviceHttpPassword") String serviceHttpPassword) throws RepositoryFault;

    /**
     * Verifies the condition of service based on the server list version and the current
     * configuration.
     * @param token       A token returned from previous connect() or verifyServiceCondition() call
     * @param serverListVersion The previously returned version of the "Recent Server List"
     * @throws RepositoryFault
     * @see RepositoryService#getState
     */
    void verifyServiceCondition(@WebParam(name = "token") String token, @WebParam(name = "serverListVersion") long serverListVersion)
                    throws RepositoryFault;

    /**
     * Set locale on an existing token
     *
     * @param token The current token
     * @param localeKey The locale key
     * @throws RepositoryFault
     */
    void updateTokenLocale(@WebParam(name = "token") String token, @WebParam(name = "localeKey") String localeKey)
                    throws RepositoryFault;

    /**
     * Deregisters a pseudo-Device Agent from a vUser License.
     *
     * See also: registerDeviceAgent()
     *
     * @param key The Device Agent Key.
     * @param repositoryGUID The unique name (GUID) of the repository.
     * @return An XML string indicating result of the deregistration
     */
    String deregisterDeviceAgent(@WebParam(name = "key") String key, @WebParam(name = "repositoryGUID") String repositoryGUID);

    /**
     * Deregisters a pseudo-Device Agent from a vUser License.
     *
     * See also: registerDeviceAgent()
     *
     * @param confirmationID The Confirmation ID returned by a registerDeviceAgent() call
     * @param key The Device Agent Key.
     * @param repositoryGUID The unique name (GUID) of the repository.
     * @return An XML string indicating result of the deregistration
     */
    String deregisterDeviceAgent(@WebParam(name = "confirmationID") String confirmationID,
            @WebParam(name = "key") String key, @WebParam(name = "repositoryGUID") String repositoryGUID);

    /**
     * Fetches the current XML representation of the license object.
     *
     * @param key the license key
     * @param repositoryGUID the string containing the repository GUID
     * @return licenseBody XML containing all license details
     */
    String getLicenseBodyXml(@WebParam(name = "key") String key, @WebParam(name = "repositoryGUID") String repositoryGUID);

    /**
     * Fetches the current XML representation of the license object.
     *
     * @param key the license key
     * @param repositoryGUID the string containing the repository GUID
     * @param buildNumber the build number of the caller
     * @return licenseBody XML containing all license details
     * @see RepositoryService#getUpdatesXml
     */
    String getLicenseBodyXml(@WebParam(name = "key") String key, @WebParam(name = "repositoryGUID") String repositoryGUID,
            @WebParam(name = "build") String buildNumber);

    // This is the single-XML overload: there are no separate key, GUID or build parameters. No
    // fault is declared, so the outcome arrives in the returned String.
    String getLicenseBodyXml(@WebParam(name = "licenseXml") String licenseXml);

    /**
     * Fetches a UI Bundle metadata object provided the proper authentication.
     *
     * @param uiBundleRequestXml  The authentication data for requesting a UI Bundle metadata object
     * @return the UI Bundle metadata object as XML
     * @see RepositoryService#getUpdatesXml
     */
    String getUIBundleObjectXml(@WebParam(name = "uiBundleRequestXml") String uiBundleRequestXml);

    /**
     * Returns the updates available for the given build number.
     *
     * @param key A client public key
     * @param currentBuild This is the build number being used by the caller.
     * @return the found updates as XML
     */
    String getUpdatesXml(@WebParam(name = "key") String key, @WebParam(name = "currentBuild") String currentBuild);

    // This is the single-XML overload of getUpdatesXml. The key and current build are not separate
    // parameters here.
    String getUpdatesXml(@WebParam(name = "clientInfoXml") String clientInfoXml);

    /**
     * fetch the list of volumes associated with a secondary key
     *
     * @param key  the public key
     * @param secondaryKey the secondary key previously cached on client
     * @param instanceVendorID A string containing the unique ID of the instance
     * @return the volumes as XML
     */
    String getVolumeXml(@WebParam(name = "key") String key, @WebParam(name = "secondaryKey") String secondaryKey,
            @WebParam(name = "instanceVendorID") String instanceVendorID);

    // The call is keyed by license key and secondary key rather than a token. queryInfo is a
    // String, and no fault is declared.
    String queryUsageStatistics(@WebParam(name = "licenseKey") String licenseKey,
            @WebParam(name = "secondaryKey") String secondaryKey, @WebParam(name = "queryInfo") String queryInfo);

    // The result is keyed by tenant ID, so a duplicate ID in the array can produce at most one
    // entry. The wire name is tenantIds, although the Java parameter is ids. No RepositoryFault is
    // declared.
    Map<Long, LicenseKeyKind> queryTenantSubscriptionTier(@WebParam(name = "tenantIds") long[] ids);

    /**
     * Registers a pseudo-Device Agent into a vUser License.
     *
     * See also: deregisterDeviceAgent()
     *
     * @param key The Device Agent Key.
     * @param repositoryGUID The unique name (GUID) of the repository.
     * @return An XML string indicating result of the registration
     */
    String registerDeviceAgent(@WebParam(name = "key") String key, @WebParam(name = "repositoryGUID") String repositoryGUID);

    /**
     * Registers a pseudo-Device Agent into a vUser License.
     *
     * See also: deregisterDeviceAgent()
     *
     * @param confirmationID The Confirmation ID returned by a registerDeviceAgent() call
     * @param key The Device Agent Key.
     * @param repositoryGUID The unique name (GUID) of the repository.
     * @return An XML string indicating result of the registration
     */
    String registerDeviceAgent(@WebParam(name = "confirmationID") String confirmationID,
            @WebParam(name = "key") String key, @WebParam(name = "repositoryGUID") String repositoryGUID);

    /**
     * Sets the install build number.
     *
     * @param key The account key
     * @param newBuild The new build number
     * @param instanceVendorID The unique ID of the instance
     */
    void updateBuildNumber(@WebParam(name = "key") String key, @WebParam(name = "newBuild") String newBuild,
            @WebParam(name = "instanceVendorID") String instanceVendorID);

    /**
     * Sets the install build number.
     *
     * @param key The account key
     * @param oldBuild Installation to update
     * @param newBuild The new build number
     * @param instanceVendorID The unique ID of the instance
     */
    void updateBuildNumber(@WebParam(name = "key") String key, @WebParam(name = "oldBuild") String oldBuild,
            @WebParam(name = "newBuild") String newBuild, @WebParam(name = "instanceVendorID") String instanceVendorID);

    /**
     * Writes grid usage statistics.
     *
     * @param confirmationID An internal ID not to be echoed by the public API
     * @param licenseKey The license key
     * @param secondaryKey The account secondary key
     * @param infoArray A serialized XML string of the grid information
     * @return A confirmation or a description of the failure
     */
    String writeGridStatistics(@WebParam(name = "confirmationID") String confirmationID,
            @WebParam(name = "licenseKey") String licenseKey, @WebParam(name = "secondaryKey") String secondaryKey,
            @WebParam(name = "gridInfo") String infoArray);

    /**
     * Writes cloud server usage statistics.
     *
     * @param confirmationID An internal ID not to be echoed by the public API
     * @param licenseKey The license key
     * @param secondaryKey The account secondary key
     * @param cloudServerInfo A serialized XML string of the cloud server information
     * @return A confirmation or a description of the failure
     */
    String writeCloudServerStatistics(@WebParam(name = "confirmationID") String confirmationID,
            @WebParam(name = "licenseKey") String licenseKey,
            @WebParam(name = "secondaryKey") String secondaryKey, @WebParam(name = "cloudServerInfo") String cloudServerInfo);

    /**
     * Writes composition usage statistics.
     *
     * @param confirmationID An internal ID not to be echoed by the public API
     * @param licenseKey The license key
     * @param secondaryKey The account secondary key
     * @param compositionInfo A serialized XML string of the composition information
     * @return A confirmation or a description of the failure
     */
    String writeCompositionStatistics(@WebParam(name = "confirmationID") String confirmationID,
            @WebParam(name = "licenseKey") String licenseKey, @WebParam(name = "secondaryKey") String secondaryKey,
            @WebParam(name = "compositionInfo") String compositionInfo);

    /**
     * Writes monitor statistics.
     *
     * @param confirmationID An internal ID not to be echoed by the public API
     * @param licenseKey The license key
     * @param secondaryKey The account secondary key
     * @param monitorInfo A serialized XML string of the monitor information
     * @return A confirmation or a description of the failure
     */
    String writeMonitorStatistics(@WebParam(name = "confirmationID") String confirmationID,
            @WebParam(name = "licenseKey") String licenseKey, @WebParam(name = "secondaryKey") String secondaryKey,
            @WebParam(name = "monitorInfo") String monitorInfo);

}
