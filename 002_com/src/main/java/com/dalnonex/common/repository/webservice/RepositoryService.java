/*
 * Declares the SOAP contract of the repository web service: each abstract method becomes an
 * operation in the given target namespace, and each @WebParam name is the element name sent on the
 * wire, which is why several Java parameter names differ from their wire names. Many operations
 * take a String token first; others take tenant name, user name and password directly, a license
 * key, or no arguments at all. Operations that declare RepositoryFault report failures through
 * that type, while the license-body, build-number, statistics and info-sending operations declare
 * no checked exception. Overloaded names differ by parameter count, so callers pick a variant by
 * the number of arguments.
 */
package com.dalnonex.common.repository.webservice;

import javax.jws.WebParam;
import javax.jws.WebService;

/**
 * serviceName and targetNamespace fix the published service name and XML namespace, so changing
 * either changes what existing clients must address.
 */
@WebService(serviceName = "RepositoryService", targetNamespace = "http://www.dalnonex.com/services/repository")
public abstract interface RepositoryService
{
  /**
   * Takes no arguments and declares no RepositoryFault, so it can be called without a token or
   * credentials.
   */
  public abstract LocalState checkLocalState();
  
  /**
   * Returns nothing; the proxy host, port, user and password travel with the key, and the wire
   * names initializeUsername and initializePassword are bound to the str-prefixed Java parameters.
   */
  public abstract void checkState(
    @WebParam(name = "key") final String key,
    @WebParam(name = "proxyHostname") final String proxyHostname,
    @WebParam(name = "proxyPort") final int proxyPort,
    @WebParam(name = "proxyUsername") final String proxyUsername,
    @WebParam(name = "proxyPassword") final String proxyPassword,
    @WebParam(name = "initializeUsername") final String strInitializeUsername,
    @WebParam(name = "initializePassword") final String strInitializePassword);

  /**
   * Checks the health of the Repository, to make sure that it is in a valid state for reporting
   * to external monitoring services.
   * @return true if the server is healthy; false otherwise
   */
  public abstract boolean healthCheck(
    @WebParam(name = "licenseKey") final String licenseKey,
    @WebParam(name = "repositoryGUID") final String repositoryGUID);
  
  /**
   * Takes tenant, user and password instead of a token; the wire element tenantName is bound to
   * the Java parameter called name.
   */
  public abstract String connect(
    @WebParam(name = "tenantName") final String name,
    @WebParam(name = "userName") final String userName,
    @WebParam(name = "password") final String password) throws RepositoryFault;

  /**
   * Returns an untyped Object looked up by apiKey and versionNumber with no token, so the caller
   * casts the result to the type it expects.
   */
  public abstract Object getBoomerangByApiKey(
    @WebParam(name="apiKey") final String apiKey,
    @WebParam(name="versionNumber") final String versionNumber) throws RepositoryFault;

  /**
   * Same credential shape as connect, except that the second value is a conductorName rather than
   * a userName.
   */
  public abstract String connectConductor(
    @WebParam(name = "tenantName") final String name,
    @WebParam(name = "conductorName") final String conductorName,
    @WebParam(name = "password") final String password) throws RepositoryFault;
  
  /**
   * Same shape as connectConductor with deviceAgentName; the fully qualified fault type is the
   * same RepositoryFault used elsewhere in this package.
   */
  public abstract String connectDeviceAgent(
    @WebParam(name = "tenantName") String tenantName, 
    @WebParam(name = "deviceAgentName") String deviceAgentName, 
    @WebParam(name = "password") String password) throws com.dalnonex.common.repository.webservice.RepositoryFault;

  /**
   * Takes an apiKey and a domain and returns a structured DomainInfo rather than a String.
   */
  public abstract DomainInfo connectDomain(
    @WebParam(name = "apiKey") final String apiKey,
    @WebParam(name = "domain") final String domain) throws RepositoryFault;
  
  /**
   * All five inputs, including timeStamp and timeToExpiration, are Strings, so callers format any
   * numeric values as text.
   */
  public abstract LiteUser getLiteUser
    (@WebParam(name = "encryptedData") final String encryptedData, 
     @WebParam(name = "signature") final String signature, 
     @WebParam(name = "salt") final String salt,
     @WebParam(name = "timeStamp") final String timeStamp,
     @WebParam(name = "timeToExpiration") final String timeToExpiration) throws RepositoryFault;

  
  /**
   * Shares encryptedData, signature and salt with getLiteUser, but adds liteType and password,
   * drops the two time fields and returns a String rather than a LiteUser.
   */
  public abstract String createLiteUser
    (@WebParam(name = "liteType") String liteType,
     @WebParam(name = "encryptedData") String encryptedData, 
     @WebParam(name = "signature") String signature, 
     @WebParam(name = "salt") String salt,
     @WebParam(name = "password") String password) throws RepositoryFault;

  /**
   * Addresses the source by type and numeric id and the destination by folderID plus newName, and
   * returns a long.
   */
  public abstract long copyObjectByID
    (@WebParam(name = "token") final String token, 
     @WebParam(name = "type") final String type, 
     @WebParam(name = "id") final long id, 
     @WebParam(name = "folderID") final long folderID,
     @WebParam(name = "newName") final String newName) throws RepositoryFault;

  /**
   * Path-based counterpart of copyObjectByID: the source is type, path and name, the destination
   * newPath plus newName.
   */
  public abstract long copyObjectByName
    (@WebParam(name = "token") final String token, 
     @WebParam(name = "type") final String type, 
     @WebParam(name = "path") final String path, 
     @WebParam(name = "name") final String name,
     @WebParam(name = "newPath") final String newPath, 
     @WebParam(name = "newName") final String newName) throws RepositoryFault;

  /**
   * Takes the caller's tenant, userName and password followed by the new conductor's name and
   * password; overwriteExisting is the last parameter in both overloads.
   */
  public abstract String createConductor
    (@WebParam(name = "tenantName") final String name,
     @WebParam(name = "userName") final String userName,
     @WebParam(name = "password") final String password,
     @WebParam(name = "conductorName") final String conductorName, 
     @WebParam(name = "conductorPassword") final String conductorPassword,
     @WebParam(name = "overwriteExisting") final boolean overwriteExisting) throws RepositoryFault;

  /**
   * Seven-argument overload that inserts conductorType before overwriteExisting; the six-argument
   * form sends no type.
   */
  public abstract String createConductor
    (@WebParam(name = "tenantName") final String name,
     @WebParam(name = "userName") final String userName,
     @WebParam(name = "password") final String password,
     @WebParam(name = "conductorName") final String conductorName, 
     @WebParam(name = "conductorPassword") final String conductorPassword,
     @WebParam(name = "conductorType") final String conductorType,
     @WebParam(name = "overwriteExisting") final boolean overwriteExisting) throws RepositoryFault;

  /**
   * Uses a licenseKey in place of a tenant name or token.
   */
  public abstract String createDefaultUser
    (@WebParam(name = "licenseKey") final String licenseKey,
     @WebParam(name = "userName") final String userName,
     @WebParam(name = "password") final String password) throws RepositoryFault;
  
  /**
   * Identifies the parent by numeric parentID and the new draft by type and name, and returns a
   * long; the promoteDraftObject operations later take a draft by id or by path.
   */
  public abstract long createDraftObjectByID
    (@WebParam(name = "token") final String token, 
     @WebParam(name = "type") final String type, 
     @WebParam(name = "parentID") final long parentID, 
     @WebParam(name = "name") final String name) throws RepositoryFault;
  
  /**
   * The object travels as an untyped Object, so its runtime class must be one the web service
   * binding can map.
   */
  public abstract long createObject(@WebParam(name = "token") final String token, @WebParam(name = "object") final Object object) throws RepositoryFault;
  
  /**
   * Credential-based variant of createObject: tenant, user and password replace the token,
   * overwriteExisting is added, and it returns a String where createObject returns a long.
   */
  public abstract String createObjectWithAuthentication(
    @WebParam(name = "tenantName") final String name,
    @WebParam(name = "userName") final String userName,
    @WebParam(name = "password") final String password,
    @WebParam(name = "object") final Object object,
    @WebParam(name = "overwriteExisting") final boolean overwriteExisting) throws RepositoryFault;
  
  /**
   * Takes no arguments but, unlike checkLocalState, declares RepositoryFault.
   */
  public abstract boolean defaultUserExists() throws RepositoryFault;

  /**
   * Selects the objects to delete with a Selector rather than by id, and returns an int.
   */
  public abstract int deleteList(
    @WebParam(name = "token") final String token, 
    @WebParam(name = "selector") final Selector selector) throws RepositoryFault;
  
  /**
   * Returns nothing, so the caller learns of failure through RepositoryFault.
   */
  public abstract void deleteObjectByID
    (@WebParam(name = "token") final String token, 
     @WebParam(name = "type") final String type, 
     @WebParam(name = "id") final long id) throws RepositoryFault;

  /**
   * Path-based counterpart of deleteObjectByID, addressing the object by type, path and name.
   */
  public abstract void deleteObjectByName
    (@WebParam(name = "token") final String token, 
     @WebParam(name = "type") final String type, 
     @WebParam(name = "path") final String path, 
     @WebParam(name = "name") final String name) throws RepositoryFault;

  /**
   * Takes only the token and returns nothing.
   */
  public abstract void disconnect(@WebParam(name = "token") final String token) throws RepositoryFault;

  /**
   * The wire name "serviceName" belongs to the second parameter, newServiceName, not to the token.
   */
  public abstract String downgradeToken
    (@WebParam(name = "token") final String token, 
     @WebParam(name = "serviceName") final String newServiceName, 
     @WebParam(name = "objectID") final long id) throws RepositoryFault;

  /**
   * Like downgradeToken it takes a token and returns a String, but takes a PermissionSet where
   * downgradeToken takes a service name and object id.
   */
  public abstract String constrainToken
    (@WebParam(name = "token") final String token, 
     @WebParam(name = "permissionSet") final PermissionSet permissionSet) throws RepositoryFault;

  /**
   * The boolean is sent under the wire name state.
   */
  public abstract void drain(
    @WebParam(name = "token") final String token,
    @WebParam(name = "state") final boolean state) throws RepositoryFault;

  /**
   * Scoped by a numeric messageClipID and a String containerID and filtered by a Selector; returns
   * a long.
   */
  public abstract long getClipElementCount
    (@WebParam(name = "token") final String token, 
     @WebParam(name = "messageClipID") final long messageClipID, 
     @WebParam(name = "containerID") final String containerID,
     @WebParam(name = "selector") final Selector selector) throws RepositoryFault;

  /**
   * Same scope and selector as getClipElementCount plus an AttrList, returning an ObjectSet, so
   * the two should change their filter parameters together.
   */
  public abstract ObjectSet getClipElementList
    (@WebParam(name = "token") final String token, 
     @WebParam(name = "messageClipID") final long messageClipID, 
     @WebParam(name = "containerID") final String containerID,
     @WebParam(name = "selector") final Selector selector, 
     @WebParam(name = "attrList") final AttrList attrList) throws RepositoryFault;

  /**
   * Takes only a Selector besides the token, while getList also takes an AttrList; returns a long.
   */
  public abstract long getCount(@WebParam(name = "token") final String token, @WebParam(name = "selector") final Selector selector) throws RepositoryFault;
  
  /**
   * No arguments; returns a String and declares RepositoryFault.
   */
  public abstract String getGlobalIdentifier() throws RepositoryFault;
  
  /**
   * Two-argument overload; the three-argument form adds build, and the one-argument form takes
   * licenseXml in place of key and repositoryGUID.
   */
  public abstract String getLicenseBodyXml(
    @WebParam(name = "key") final String key,
    @WebParam(name = "repositoryGUID") final String repositoryGUID);
  
  /**
   * Two-argument overload; the three-argument form puts a confirmationID before key and
   * repositoryGUID.
   */
  public abstract String registerDeviceAgent(
    @WebParam(name = "key") String key, 
    @WebParam(name = "repositoryGUID") String repositoryGUID);
  
  public abstract String registerDeviceAgent(
    @WebParam(name = "confirmationID") String confirmationID, 
    @WebParam(name = "key") String key, 
    @WebParam(name = "repositoryGUID") String repositoryGUID);
  
  /**
   * Mirrors registerDeviceAgent: the same two parameters here, and a three-argument form with
   * confirmationID first.
   */
  public abstract String deregisterDeviceAgent(
    @WebParam(name = "key") String key, 
    @WebParam(name = "repositoryGUID") String repositoryGUID);
  
  public abstract String deregisterDeviceAgent(
    @WebParam(name = "confirmationID") String confirmationID, 
    @WebParam(name = "key") String key, 
    @WebParam(name = "repositoryGUID") String repositoryGUID);

  /**
   * Takes a Selector and an AttrList and returns an ObjectSet; searchObjects has the same
   * signature.
   */
  public abstract ObjectSet getList
    (@WebParam(name = "token") final String token, 
     @WebParam(name = "selector") final Selector selector, 
     @WebParam(name = "attrList") final AttrList attrList) throws RepositoryFault;
  
  /**
   * Credential-based variant of getList: tenant, user and password replace the token.
   */
  public abstract ObjectSet getListWithAuthentication
    (@WebParam(name = "tenantName") final String name,
     @WebParam(name = "userName") final String userName,
     @WebParam(name = "password") final String password,
     @WebParam(name = "selector") final Selector selector, 
     @WebParam(name = "attrList") final AttrList attrList) throws RepositoryFault;

  /**
   * Returns an untyped Object for the given type and numeric id.
   */
  public abstract Object getObjectByID
    (@WebParam(name = "token") final String token, 
     @WebParam(name = "type") final String type, 
     @WebParam(name = "id") final long id) throws RepositoryFault;
  
  /**
   * No arguments, returns an untyped Object and declares RepositoryFault.
   */
  public abstract Object getSiteAdministration()
    throws RepositoryFault;

  /**
   * Path-based counterpart of getObjectByID, addressing the object by type, path and name.
   */
  public abstract Object getObjectByName
    (@WebParam(name = "token") final String token, 
     @WebParam(name = "type") final String type, 
     @WebParam(name = "path") final String path, 
     @WebParam(name = "name") final String name) throws RepositoryFault;

  /**
   * Returns raw bytes for the seedDataID, shaped by a SeedDataSelector; the wire name seedDataID
   * is bound to the Java parameter id.
   */
  public abstract byte[] getSeedData
    (@WebParam(name = "token") String token, 
     @WebParam(name = "seedDataID") long id, 
     @WebParam(name = "selector") SeedDataSelector selector) throws com.dalnonex.common.repository.webservice.RepositoryFault;

  /**
   * Returns a SeedDataImportStatus holding rows-imported and bytes-imported counters, which
   * importSeedData itself does not return.
   */
  public abstract SeedDataImportStatus getSeedDataImportStatus
    (@WebParam(name = "token") String token, 
     @WebParam(name = "seedDataID") long id) throws com.dalnonex.common.repository.webservice.RepositoryFault;
  
  public abstract long getSeedDataRowCount
    (@WebParam(name = "token") String token, 
     @WebParam(name = "seedDataID") long id) throws com.dalnonex.common.repository.webservice.RepositoryFault;

  /**
   * The Java parameter serviceName is sent under the wire name token.
   */
  public abstract LicenseStatus getState(@WebParam(name = "token") final String serviceName) throws RepositoryFault;
  
  /**
   * Returns a ServiceStatus; the boolean is sent as includeDowngradedTokens.
   */
  public abstract ServiceStatus getStatus
    (@WebParam(name = "token") final String token, 
     @WebParam(name = "includeDowngradedTokens") boolean includeDowngradedTokens) throws RepositoryFault;

  /**
   * Takes the token String and returns it as a structured Token.
   */
  public abstract Token getToken(@WebParam(name = "token") final String token) throws RepositoryFault;
  
  /**
   * Declares no fault; takes key and currentBuild and returns XML as a String.
   */
  public abstract String getUpdatesXml(
    @WebParam(name = "key") final String key,
    @WebParam(name = "currentBuild") final String currentBuild);
  
  /**
   * Takes an ObjectSet, the type getList returns, together with ImportOptions, and returns an
   * ImportResultSet.
   */
  public abstract ImportResultSet importObjectSet(
    @WebParam(name = "token") final String token, 
    @WebParam(name = "objectSet") final ObjectSet objectSet, 
    @WebParam(name = "options") final ImportOptions options) throws RepositoryFault;

  /**
   * Sends the whole payload as one byte array under the wire name data, bound to yData; the
   * counters come back separately through getSeedDataImportStatus.
   */
  public abstract void importSeedData
    (@WebParam(name = "token") String token, 
     @WebParam(name = "seedDataID") long id, 
     @WebParam(name = "data") byte[] yData, 
     @WebParam(name = "options") SeedDataImportOptions options) throws com.dalnonex.common.repository.webservice.RepositoryFault;

  /**
   * Takes attribute names as a String array and returns a String array.
   */
  public abstract String[] incrementObjectAttributes
    (@WebParam(name = "token") final String token, 
     @WebParam(name = "type") final String type, 
     @WebParam(name = "id") final long id, 
     @WebParam(name = "attributeNames") final String[] attributeNames) throws RepositoryFault;
  
  /**
   * The asynchronous flag is passed with type and id; the call returns nothing.
   */
  public abstract void indexObjectByID
    (@WebParam(name = "token") final String token, 
     @WebParam(name = "type") final String type, 
     @WebParam(name = "id") final long id, 
     @WebParam(name = "asynchronous") final boolean asynchronous) throws RepositoryFault;
  
  public abstract boolean isIdle(@WebParam(name = "token") final String token) throws RepositoryFault;
  
  /**
   * The wire names differ from the Java names: tableType carries tableTypes, strSelect, strWhere,
   * strGroupBy and strHaving carry the clause strings, strOther carries right and astrParameters
   * carries parameters; cursor is a String.
   */
  public abstract AnalyticQueryOutput queryFact
    (@WebParam(name = "token") final String token, 
     @WebParam(name = "tableType") final AnalyticTable[] tableTypes, 
     @WebParam(name = "strSelect") final String selectClause, 
     @WebParam(name = "strWhere") final String whereClause, 
     @WebParam(name = "strGroupBy") final String groupByClause, 
     @WebParam(name = "strHaving") final String havingClause, 
     @WebParam(name = "strOther") final String right, 
     @WebParam(name = "astrParameters") final RepositoryAnalyticQueryParameter[] parameters, 
     @WebParam(name = "cursor") final String cursor) throws RepositoryFault;

  /**
   * Same signature as createObject, returning a long.
   */
  public abstract long mergeObject(@WebParam(name = "token") final String token, @WebParam(name = "object") final Object object) throws RepositoryFault;
  
  /**
   * Moves an ObjectSet; the wire name newParentID is bound to the Java parameter id.
   */
  public abstract void moveList
    (@WebParam(name = "token") final String token, 
     @WebParam(name = "objectSet") final ObjectSet objectSet,
     @WebParam(name = "newParentID") final long id) throws RepositoryFault;
  
  /**
   * Takes the objects as separate String types and long ids arrays, plus the destination's
   * newParentID and parentType.
   */
  public abstract void moveListByID
    (@WebParam(name = "token") final String token, 
     @WebParam(name = "types") final String[] types, 
     @WebParam(name = "ids") final long[] ids,
     @WebParam(name = "newParentID") final long newParentID,
     @WebParam(name = "parentType") final String parentType) throws RepositoryFault;

  /**
   * Spelled with a lowercase d in Id, unlike the other ByID operations, and that spelling is the
   * operation name clients call.
   */
  public abstract void moveObjectById
    (@WebParam(name = "token") final String token, 
     @WebParam(name = "type") final String type, 
     @WebParam(name = "id") final long id, 
     @WebParam(name = "newParentID") final long newParentID) throws RepositoryFault;
  
  /**
   * Path-based counterpart of moveObjectById: the object is type, path and name and the
   * destination is newPath.
   */
  public abstract void moveObjectByName
    (@WebParam(name = "token") final String token, 
     @WebParam(name = "type") final String type, 
     @WebParam(name = "path") final String path, 
     @WebParam(name = "name") final String name,
     @WebParam(name = "newPath") final String newPath) throws RepositoryFault;
  
  /**
   * Returns a long; replaceParent is passed with the new parent id and name.
   */
  public abstract long promoteDraftObjectByID
    (@WebParam(name = "token") final String token, 
     @WebParam(name = "type") final String type, 
     @WebParam(name = "id") final long id, 
     @WebParam(name = "newParentID") final long newParentID, 
     @WebParam(name = "newName") final String newName,
     @WebParam(name = "replaceParent") final boolean replaceParent) throws RepositoryFault;
  
  /**
   * Path-based counterpart of promoteDraftObjectByID with newPath in place of newParentID.
   */
  public abstract long promoteDraftObjectByName
    (@WebParam(name = "token") final String token, 
     @WebParam(name = "type") final String type, 
     @WebParam(name = "path") final String path, 
     @WebParam(name = "name") final String name,
     @WebParam(name = "newPath") final String newPath, 
     @WebParam(name = "newName") final String newName,
     @WebParam(name = "replaceParent") final boolean replaceParent) throws RepositoryFault;

  /**
   * Identifies the object by type and numeric id and returns nothing.
   */
  public abstract void renameObjectByID
    (@WebParam(name = "token") final String token, 
     @WebParam(name = "type") final String type, 
     @WebParam(name = "id") final long id, 
     @WebParam(name = "newName") final String newName) throws RepositoryFault;
  
  /**
   * Path-based counterpart of renameObjectByID.
   */
  public abstract void renameObjectByName
    (@WebParam(name = "token") final String token, 
     @WebParam(name = "type") final String type, 
     @WebParam(name = "path") final String path, 
     @WebParam(name = "name") final String name, 
     @WebParam(name = "newName") final String newName) throws RepositoryFault;

  /**
   * Takes no token, only userName and resetCode; sendResetPasswordCode takes userName alone.
   */
  public abstract void resetPassword(
    @WebParam(name = "userName") final String userName,
    @WebParam(name = "resetCode") final String resetCode) throws RepositoryFault;
  
  public abstract ObjectSet searchObjects
    (@WebParam(name = "token") final String token, 
     @WebParam(name = "selector") final Selector selector, 
     @WebParam(name = "attrList") final AttrList attrList) throws RepositoryFault;
  
  public abstract void sendResetPasswordCode(
    @WebParam(name = "userName") final String userName) throws RepositoryFault;
  
  public abstract void truncateSeedData
    (@WebParam(name = "token") String token, 
     @WebParam(name = "seedDataID") long id) throws com.dalnonex.common.repository.webservice.RepositoryFault;
  
  /**
   * Three-argument overload; the four-argument form inserts oldBuild before newBuild.
   */
  public abstract void updateBuildNumber(
    @WebParam(name = "key") final String key,
    @WebParam(name = "newBuild") final String newBuild,
    @WebParam(name = "instanceVendorID") final String instanceVendorID);
  
  public abstract void updateBuildNumber(
    @WebParam(name = "key") final String key,
    @WebParam(name = "oldBuild") final String oldBuild,
    @WebParam(name = "newBuild") final String newBuild,
    @WebParam(name = "instanceVendorID") final String instanceVendorID);

  /**
   * The two updateList overloads differ in type: this one takes an ObjectSet and returns nothing,
   * the other a Selector and one Object and returns an int.
   */
  public abstract void updateList(@WebParam(name = "token") final String token, @WebParam(name = "objectSet") final ObjectSet objectSet) throws RepositoryFault;

  public abstract int updateList
    (@WebParam(name = "token") final String token, 
     @WebParam(name = "selector") final Selector selector, 
     @WebParam(name = "object") final Object object) throws RepositoryFault;

  /**
   * Applies an array of MessageClipCommand to the clip with the given id and returns a long array.
   */
  public abstract long[] updateMessageClip
    (@WebParam(name = "token") final String token, 
     @WebParam(name = "id") final long id, 
     @WebParam(name = "commands") final MessageClipCommand[] commands) throws RepositoryFault;
  
  public abstract void updateMessageClipTiming
    (@WebParam(name = "token") final String token, 
     @WebParam(name = "id") final long id, 
     @WebParam(name = "timeableElementCount") final long timeableElementCount,
     @WebParam(name = "newType") final String newType) throws RepositoryFault;

  /**
   * Returns nothing, where createObject and mergeObject return a long.
   */
  public abstract void updateObject(@WebParam(name = "token") final String token, 
                                    @WebParam(name = "type") final String type,
                                    @WebParam(name = "id") final long id, 
                                    @WebParam(name = "object") final Object object)
    throws RepositoryFault;
  
  /**
   * Credential-based variant of updateObject that returns a String.
   */
  public abstract String updateObjectWithAuthentication
    (@WebParam(name = "tenantName") final String name,
     @WebParam(name = "userName") final String userName,
     @WebParam(name = "password") final String password,
     @WebParam(name = "type") final String type, 
     @WebParam(name = "id") final long id, 
     @WebParam(name = "object") final Object object) throws RepositoryFault;
  
  /**
   * The commands array holds SeedDataCommand subclasses such as the add-column,
   * copy-column-contents and delete commands, sent together with an encryptionKey.
   */
  public abstract void updateSeedData
    (@WebParam(name = "token") String token, 
     @WebParam(name = "seedDataID") long id, 
     @WebParam(name = "encryptionKey") String encryptionKey,
     @WebParam(name = "commands") SeedDataCommand[] commands) throws com.dalnonex.common.repository.webservice.RepositoryFault;

  /**
   * Takes both the old and the new encryption key for the seedDataID.
   */
  public abstract void updateSeedDataEncryptionKey
    (@WebParam(name = "token") String token, 
     @WebParam(name = "seedDataID") long id, 
     @WebParam(name = "oldEncryptionKey") String oldEncryptionKey,
     @WebParam(name = "newEncryptionKey") String newEncryptionKey) throws com.dalnonex.common.repository.webservice.RepositoryFault;
  
  public abstract String verifyServiceVersion(
    @WebParam(name = "token") final String token,
    @WebParam(name = "serviceVersion") final String serviceVersion) throws RepositoryFault;
  
  /**
   * Takes no token; the wire name serviceType is bound to serviceTypeName, and HTTP credentials
   * travel with the service URL.
   */
  public abstract String verifyServiceVersionRelayable
    (@WebParam(name = "serviceType") final String serviceTypeName, 
     @WebParam(name = "serviceVersion") final String serviceVersion,
     @WebParam(name = "desiredHostName") final String desiredHostName,
     @WebParam(name = "desiredIPAddress") final String desiredIPAddress,
     @WebParam(name = "serviceURL") final String serviceURL,
     @WebParam(name = "serviceHttpUserName") final String serviceHttpUserName, 
     @WebParam(name = "serviceHttpPassword") final String serviceHttpPassword) throws RepositoryFault;
  
  public abstract void verifyServiceCondition
    (@WebParam(name = "token") final String token,
     @WebParam(name = "serverListVersion") final String serverListVersion) throws RepositoryFault;
  
  /**
   * The four write*Statistics operations share confirmationID, licenseKey and secondaryKey and
   * differ only in the wire name of the XML string: gridInfo, cloudServerInfo, compositionInfo or
   * monitorInfo.
   */
  public abstract String writeGridStatistics
    (@WebParam(name = "confirmationID") final String confirmationID, 
     @WebParam(name = "licenseKey") final String licenseKey, 
     @WebParam(name = "secondaryKey") final String secondaryKey, 
     @WebParam(name = "gridInfo") final String xmlEncodedStatistics);
  
  public abstract String writeCloudServerStatistics
    (@WebParam(name = "confirmationID") final String confirmationID, 
     @WebParam(name = "licenseKey") final String licenseKey, 
     @WebParam(name = "secondaryKey") final String secondaryKey, 
     @WebParam(name = "cloudServerInfo") final String xmlEncodedStatistics);
  
  public abstract String writeCompositionStatistics
    (@WebParam(name = "confirmationID") final String confirmationID, 
     @WebParam(name = "licenseKey") final String licenseKey, 
     @WebParam(name = "secondaryKey") final String secondaryKey, 
     @WebParam(name = "compositionInfo") final String xmlEncodedStatistics);
  
  public abstract String writeMonitorStatistics
    (@WebParam(name = "confirmationID") final String confirmationID, 
     @WebParam(name = "licenseKey") final String licenseKey, 
     @WebParam(name = "secondaryKey") final String secondaryKey, 
     @WebParam(name = "monitorInfo") final String xmlEncodedStatistics);

  /**
   * Takes the token that connect returns, like the other "token" operations. No RepositoryFault
   * is declared.
   */
  public abstract ServerLimits getServerLimits(@WebParam(name = "token") final String token);
  
  /**
   * The send*Info operations take typed objects instead of XML text and declare no fault; only
   * sendCloudServerInfo takes an array, and it returns a long array.
   */
  public abstract long sendCompositionInfo(
    @WebParam(name = "compositionInfo") final CompositionInfo compositionInfo);
  
  public abstract long sendGridInfo(
    @WebParam(name = "gridInfo") final GridInfo gridInfo);
  
  public abstract long[] sendCloudServerInfo(
    @WebParam(name = "cloudServerInfoArray") final CloudServerInfo[] cloudServerInfoArray);
  
  public abstract long sendMonitorInfo(
    @WebParam(name = "monitorInfo") final MonitorInfo monitorInfo);
  
  /**
   * Three-argument overload that adds build to key and repositoryGUID.
   */
  public abstract String getLicenseBodyXml(
    @WebParam(name = "key") final String key,
    @WebParam(name = "repositoryGUID") final String repositoryGUID,
    @WebParam(name = "build") final String build);
  
  /**
   * One-argument overload taking licenseXml instead of key and GUID.
   */
  public abstract String getLicenseBodyXml(@WebParam(name = "licenseXml") final String xml);
}
