package com.dalnonex.common.repository.webservice;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

import javax.jws.WebParam;
import javax.jws.WebService;

@WebService(serviceName = "RepositoryService", targetNamespace = "http://www.dalnonex.com/services/repository")
public interface RepositoryService
{
    /**
     * Gets the local state of the Repository service.  The local state indicates the
     * state of the local Repository.  Important elements of the local state are the state of
     * syncing with the central Repository (to know the changes to be applied).  This is used to predict
     * when major transitions are occurring, such as when a central feature is enabled or disabled.
     * The local state also returns the number of records that have been modified on the local Repository,
     * but not yet synced with the central Repository.
     * @return  the local state of the Repository
     */
    public LocalState checkLocalState();
    
    /**
     * Checks the state of the Repository, to make sure that it is in a valid state.  If a fault
     * occurs (such as the license has expired), and the current security context is authorized
     * (based on the given username and password), the state to change will be recomputed and stored.
     * If the current security context is not authorized to perform this function, a fault will be
     * thrown to indicate the error.  If the error can be corrected by entering valid information
     * that updates the Repository 'body', such as a valid signing key (when the license has
     * expired) or a valid license key (when a required module is not available), then the
     * information needed to perform this correction will be supplied in the configuration file
     * of the invoking endpoint, and in a secure format.
     * 
     * A secure format is either:
     * <ul>
     * <li>MD5 Hash (one-way)
     * <li>Encrypted (two-way)
     * </ul>
     * 
     * The format will be self-indicated in the content.  For instance, encrypted data must be
     * prefixed by "**encrypted**" to trigger the decryption routines, which will prevent false
     * starts when decrypting clear-text password information.
     * @param strLicenseKey         the license key of the Repository to be updated
     * @param strProxyHostname      the hostname of the Repository used to provide distributed state change information (leave null if not used)
     * @param nProxyPort            the port number to use to connect to the distributed availability service (leave 0 if not used)
     * @param strProxyUsername      the username to use to log into the distributed availability service (leave null if not used)
     * @param strProxyPassword      the password to use to log into the distributed availability service (leave null if not used)
     * @param strUsername           the username of the User to use in the security context of the Repository to check the state of the Repository
     * @param strPassword           the password of the User to use in the security context of the Repository to check the state of the Repository
     */
    public void checkState
    (
        @WebParam(name="key")                   String strLicenseKey,
        @WebParam(name="proxyHostname")         String strProxyHostname,
        @WebParam(name="proxyPort")             int nProxyPort,
        @WebParam(name="proxyUsername")         String strProxyUsername,
        @WebParam(name="proxyPassword")         String strProxyPassword,
        @WebParam(name="initializeUsername")    String strInitializeUsername,
        @WebParam(name="initializePassword")    String strInitializePassword
    );
    
    /**
     * Checks the health of the Repository, to make sure that it is in a valid state for reporting
     * to external monitoring services.
     * @param strLicenseKey         the license key of the Repository to be updated
     * @param strRepositoryGUID     the globally unique identifier of the Repository expected to be hosted on the endpoint
     * @return  true if the server is healthy; false otherwise
     */
    public boolean healthCheck(String strLicenseKey, String strRepositoryGUID);
    
    /**
     * Connect to the data repository
     * @param strConnectionURL
     * @param strUserName
     * @param strPassword
     * @return a valid token, or null if an error occurred
     */
    public String connect(
        @WebParam(name="tenantName") String strConnectionURL,
        @WebParam(name="userName")   String strUserName,
        @WebParam(name="password")   String strPassword
    ) throws RepositoryFault;
    
    /**
     * Tells the Repository service that the current tenant should be changed to point to
     * the given tenant.
     * @param strToken
     * @param lGlobalCode
     * @return  a token to use to talk to the new tenant
     */
    public String changeTenantByID(
        @WebParam(name="token")     String strToken,
        @WebParam(name="tenantID")  long lGlobalCode
    ) throws RepositoryFault;
    
    
    /**
     * Tells the Repository service that the current tenant should be changed to point to
     * the given tenant.
     * @param strToken
     * @param strGlobalName
     * @return  a token to use to talk to the new tenant
     */
    public String changeTenantByName(
        @WebParam(name="token")         String strToken,
        @WebParam(name="tenantName")    String strGlobalName
    ) throws RepositoryFault;
    
    /**
     * Get information on how to connect the Boomerang service by API Key.
     * @param strAPIKey
     * @param strLicenseKey
     * @return
     */
    public Object getBoomerangByApiKey(
        @WebParam(name="apiKey")        String strAPIKey,
        @WebParam(name="versionNumber") String strLicenseKey
    ) throws RepositoryFault;
   
    /**
     * Method to connect to the Conductor with the specified name, ID and password.
     * @param strTenantName
     * @param strConductorName
     * @param strPassword
     * @return a valid token, or null if an error occurred
     */
    public String connectConductor(
        @WebParam(name="tenantName")    String strTenantName,
        @WebParam(name="conductorName") String strConductorName,
        @WebParam(name="password")      String strPassword
    ) throws RepositoryFault;

    /**
     * This has the same shape and parameter order as connectConductor and connect. The Java name
     * strDeviceName travels as deviceAgentName, and failures surface as RepositoryFault.
     */
    public String connectDeviceAgent(
        @WebParam(name="tenantName")        String strTenantName,
        @WebParam(name="deviceAgentName")   String strDeviceName,
        @WebParam(name="password")          String strPassword
    ) throws RepositoryFault;
    
    /**
     * Connect to a given domain (connect)
     * @param strToken 
     * @param strDomain
     * @return the object describing the endpoint(s) in that domain
     * @throws com.dalnonex.common.repository.webservice.RepositoryFault
     */
    public DomainContainer connectDomain
    (
        @WebParam(name="apiKey")    String strToken,
        @WebParam(name="domain")    String strDomain
    ) throws RepositoryFault;
    
    /**
     * Unlike connectDomain, this takes only a list of keys, sent as apiKeys, and no domain
     * argument. It still returns a single DomainContainer rather than one per key.
     */
    public DomainContainer connectDomainBatch
    (
        @WebParam(name="apiKeys")   List<String> rgstrKeys
    ) throws RepositoryFault;
    
    /**
     * Get a given LiteUser
     * @param strEncryptedData
     * @param strSignature
     * @param strSalt
     * @param strTimeStamp
     * @param strTimeToExpiration
     * @return the LiteUser found, or null if none
     */
    public LiteUser getLiteUser
    (
        @WebParam(name="encryptedData")         String strEncryptedData,
        @WebParam(name="signature")             String strSignature,
        @WebParam(name="salt")                  String strSalt,
        @WebParam(name="timeStamp")             String strTimeStamp,
        @WebParam(name="timeToExpiration")      String strTimeToExpiration
    ) throws RepositoryFault;
    
    /**
     * Create a new lite user on the server
     * @param strLiteType
     * @param strEncryptedData
     * @param strSignature
     * @param strSalt
     * @param strPassword
     * @return
     * @throws com.dalnonex.common.repository.webservice.RepositoryFault
     */
    public String createLiteUser
    (
        @WebParam(name="liteType")          String strLiteType,
        @WebParam(name="encryptedData")     String strEncryptedData,
        @WebParam(name="signature")         String strSignature,
        @WebParam(name="salt")              String strSalt,
        @WebParam(name="password")          String strPassword
       
    ) throws RepositoryFault;
    
    /**
     * Copy an object to a parent by object ID
     * @param strToken
     * @param strType
     * @param lID
     * @param lParentID
     * @param strNewObjectName
     * @return
     */
    public long copyObjectByID
    (
        @WebParam(name="token") String strToken,
        @WebParam(name="type") String strType,
        @WebParam(name="id") long lID,
        @WebParam(name="folderID") long lParentID,
        @WebParam(name="newName") String strNewObjectName
    ) throws RepositoryFault;
    
    /**
     * Copy an object to a parent by object path
     * @param strToken
     * @param strType
     * @param strFolderPath
     * @param strObjectName
     * @param strNewParentPath
     * @param strNewObjectName
     * @return
     */
    public long copyObjectByName
    (
        @WebParam(name="token") String strToken,
        @WebParam(name="type") String strType,
        @WebParam(name="path") String strFolderPath,
        @WebParam(name="name") String strObjectName,
        @WebParam(name="newPath") String strNewParentPath,
        @WebParam(name="newName") String strNewObjectName
    ) throws RepositoryFault;

    /**
     * Creates a new conductor with the given name, password, and returns the
     * ID of the new user, if local authentication is being used.  LDAP authentication
     * will throw an error.
     * @param strTenantName         the tenant of the user
     * @param strUserName           the name of the user establishing the security context
     * @param strPassword           the password of the user establishing the security context
     * @param strConductorName      the name of the conductor to be created
     * @param strConductorPassword  the password of the conductor to be created
     * @param bOverwriteExisting    whether an existing conductor is overwritten
     * @return the ID of the user if local authentication is being used; null otherwise
     */
    public String createConductor(
        @WebParam(name="tenantName")            String strTenantName,
        @WebParam(name="userName")              String strUserName,
        @WebParam(name="password")              String strPassword,
        @WebParam(name="conductorName")         String strConductorName,
        @WebParam(name="conductorPassword")     String strConductorPassword,
        @WebParam(name="overwriteExisting")     boolean bOverwriteExisting
    ) throws RepositoryFault;

    /**
     * Creates a new conductor with the given name, password, and returns the
     * ID of the new user, if local authentication is being used.  LDAP authentication
     * will throw an error.
     * @param strTenantName         the tenant of the user
     * @param strUserName           the name of the user establishing the security context
     * @param strPassword           the password of the user establishing the security context
     * @param strConductorName      the name of the conductor to be created
     * @param strConductorPassword  the password of the conductor to be created
     * @param strConductorType      the type of the conductor to be created
     * @param bOverwriteExisting    whether an existing conductor is overwritten
     * @return the ID of the user if local authentication is being used; null otherwise
     */
    public String createConductor(
        @WebParam(name="tenantName")            String strTenantName,
        @WebParam(name="userName")              String strUserName,
        @WebParam(name="password")              String strPassword,
        @WebParam(name="conductorName")         String strConductorName,
        @WebParam(name="conductorPassword")     String strConductorPassword,
        @WebParam(name="conductorType")         String strConductorType,
        @WebParam(name="overwriteExisting")     boolean bOverwriteExisting
    ) throws RepositoryFault;
    
    /**
     * Creates a new default user
     * @param strEncryptedLicense   the encrypted license key
     * @param strFullName           the name of the user
     * @param strPassword           the password of the user to be created
     * @return the ID of the user if local authentication is being used; null otherwise
     */
    public String createDefaultUser(
        @WebParam(name="licenseKey")            String strEncryptedLicense,
        @WebParam(name="userName")              String strFullName,
        @WebParam(name="password")              String strPassword
    ) throws RepositoryFault;
    
    /**
     * Create a new object as a draft
     * @param strToken
     * @param strType
     * @param lParentID
     * @param strObjectName
     * @return
     */
    public long createDraftObjectByID(
        @WebParam(name="token")             String strToken,
        @WebParam(name="type")              String strType,
        @WebParam(name="parentID")          long lParentID,
        @WebParam(name="name")              String strObjectName
    ) throws RepositoryFault;
    
    /**
     * Create a new object
     * @param strToken
     * @param object
     * @return the new object id
     */
    public long createObject(
        @WebParam(name="token")             String strToken,
        @WebParam(name="object")            Object object
    ) throws RepositoryFault;

    /**
     * Create a new object
     * @param strTenantName
     * @param strUserName
     * @param strPassword
     * @param object
     * @return the new object id
     */
    public String createObjectWithAuthentication(
        @WebParam(name="tenantName")        String strTenantName,
        @WebParam(name="userName")          String strUserName,
        @WebParam(name="password")          String strPassword,
        @WebParam(name="object")            Object object,
        @WebParam(name="overwriteExisting") boolean bOverwriteExisting
    ) throws RepositoryFault;

    /**
     * Does the Default User exist
     * @return true if default user exists
     */
    public boolean defaultUserExists() throws RepositoryFault;

    /**
     * Delete a List of readable objects
     * @param strToken - The token variable
     * @param selector - The selection parameters
     * @return The number of objects deleted
     */
    public int deleteList(
            @WebParam(name="token")       String strToken, 
            @WebParam(name="selector")    Selector selector) throws RepositoryFault;

    /**
     * Delete an Object by ID
     * @param strToken
     * @param strType
     * @param lID
     */
    public void deleteObjectByID(
        @WebParam(name="token") String strToken,
        @WebParam(name="type") String strType,
        @WebParam(name="id") long lID
    ) throws RepositoryFault;

    /**
     * Delete an Object by path
     * @param strToken
     * @param strType
     * @param strFolderPath
     * @param strObjectName
     */
    public void deleteObjectByName(
        @WebParam(name="token") String strToken,
        @WebParam(name="type") String strType,
        @WebParam(name="path") String strFolderPath,
        @WebParam(name="name") String strObjectName
    ) throws RepositoryFault;

    /**
     * Disconnect from the data repository
     * @param strToken
     */
    public void disconnect( @WebParam(name="token") String strToken ) throws RepositoryFault;
    
    /**
     * Give this token a lesser set of permissions.
     * @param strToken
     * @param strServiceName
     * @param lID
     * @return the downgraded token string
     */
    public String downgradeToken(
        @WebParam(name="token")         String strToken,
        @WebParam(name="serviceName")   String strServiceName,
        @WebParam(name="objectID")      long lID
    ) throws RepositoryFault;
    
    /**
     * Give this token a lesser set of permissions.
     * @param strToken
     * @param permissionSet
     * @return the constrained token string
     */
    public String constrainToken(
        @WebParam(name="token")         String strToken,
        @WebParam(name="permissionSet") PermissionSet permissionSet
    ) throws RepositoryFault;
    
    /**
     * Deactivate this Repository server so that the ServerController can tell.
     * @param strToken
     * @param bDrain
     * @throws com.dalnonex.common.repository.webservice.RepositoryFault
     */
    public void drain( @WebParam(name="token") String strToken, @WebParam(name="state") boolean bDrain) throws RepositoryFault;

    /**
     * Return a count of messages within the message clip that match a selection criteria.
     * 
     * @param strToken. The token variable.
     * @param lClipID. The ID of the message clip.
     * @param strHexEncodedID. The ID of the timeable element to retrieve.
     * @param selector. The selection criteria.
     * 
     * @return The count of matching messages.
     */
    public long getClipElementCount(
        @WebParam(name="token")         String strToken,
        @WebParam(name="messageClipID") long lClipID, 
        @WebParam(name="containerID")   String strHexEncodedID,
        @WebParam(name="selector")      Selector selector
    ) throws RepositoryFault;
    
    /**
     * Return a list of objects within the message clip that match a selection criteria.  The
     * list may be filtered (via AttrList), and can be ordered and truncated.
     * 
     * @param strToken. The token variable.
     * @param lClipID. The ID of the message clip.
     * @param strHexEncodedID. The ID of the timeable element to retrieve.
     * @param selector. The selection criteria.
     * 
     * @return The list of matching messages.
     */
    public ObjectSet getClipElementList(
        @WebParam(name="token")         String strToken,
        @WebParam(name="messageClipID") long lClipID, 
        @WebParam(name="containerID")   String strHexEncodedID,
        @WebParam(name="selector")      Selector selector,
        @WebParam(name="attrList")     AttrList list
    ) throws RepositoryFault;
    
    /**
     * Return a count of objects that match a selection criteria.
     * @param strToken
     * @param selector
     * @return the number of objects
     */
    public long getCount(
        @WebParam(name="token")     String strToken,
        @WebParam(name="selector")  Selector selector
    ) throws RepositoryFault;   
    
    /**
     * Get a global identifier for use in a Repository installation
     * @return a globally unique identifier
     */
    public String getGlobalIdentifier() throws RepositoryFault;
    
    /**
     * Get the license body for a device agent with a secondary key.
     * @param strMasterKey          the master (primary) key used to provision the device agent
     * @param strSecondaryKey       the secondary key (proposed repository global ID) to use for
     *                              the resulting credentials on the repository if the repository
     *                              does not already exist
     * @return the XML of the license body describing the license
     */
    public String getLicenseBodyXml
    (
        @WebParam(name="key")               String strMasterKey,
        @WebParam(name="repositoryGUID")    String strSecondaryKey
    );
    
    /**
     * Get the license body for a device agent with a secondary key.
     * @param strMasterKey          the master (primary) key used to provision the device agent
     * @param strSecondaryKey       the secondary key (proposed repository global ID) to use for
     *                              the resulting credentials on the repository if the repository
     *                              does not already exist
     * @return the XML of the registered device agent
     */
    public String registerDeviceAgent
    (
        @WebParam(name="key")               String strMasterKey,
        @WebParam(name="repositoryGUID")    String strSecondaryKey
    );
    
    /**
     * Get the latest set of updates from the server.
     * @param strMasterKey          the master (primary) key used to provision the device agent
     * @param strSecondaryKey       the secondary key (proposed repository global ID) to use for
     *                              the resulting credentials on the repository if the repository
     *                              does not already exist
     * @return the XML of the updates from this server
     */
    public String registerDeviceAgent
    (
        @WebParam(name="confirmationID")    String strConfirmationID,
        @WebParam(name="key")               String strMasterKey,
        @WebParam(name="repositoryGUID")    String strSecondaryKey
    );
    
    /**
     * Get the license body for a device agent with a secondary key.
     * @param strMasterKey          the master (primary) key used to provision the device agent
     * @param strSecondaryKey       the secondary key (proposed repository global ID) to use for
     *                              the resulting credentials on the repository if the repository
     *                              does not already exist
     * @return the XML of the registered device agent
     */
    public String deregisterDeviceAgent
    (
        @WebParam(name="key")               String strMasterKey,
        @WebParam(name="repositoryGUID")    String strSecondaryKey
    );
    
    /**
     * Get the latest set of updates from the server.
     * @param strMasterKey          the master (primary) key used to provision the device agent
     * @param strSecondaryKey       the secondary key (proposed repository global ID) to use for
     *                              the resulting credentials on the repository if the repository
     *                              does not already exist
     * @return the XML of the updates from this server
     */
    public String deregisterDeviceAgent
    (
        @WebParam(name="confirmationID")    String strConfirmationID,
        @WebParam(name="key")               String strMasterKey,
        @WebParam(name="repositoryGUID")    String strSecondaryKey
    );
    
    
    /**
     * Returns a list of objects for a given selection criteria
     * @param strToken
     * @param selector
     * @return the resulting object set
     */
    public ObjectSet getList
    (
        @WebParam(name="token")     String strToken,
        @WebParam(name="selector")  Selector selector,
        @WebParam(name="attrList") AttrList attrList
   ) throws RepositoryFault;

    /**
     * Returns a list of objects for a given selection criteria
     * @param strTenantName
     * @param strUserName
     * @param strPassword
     * @param selector
     * @return the resulting object set
     */
    public ObjectSet getListWithAuthentication
    (
        @WebParam(name="tenantName")    String strTenantName,
        @WebParam(name="userName")      String strUserName,
        @WebParam(name="password")      String strPassword,
        @WebParam(name="selector")      Selector selector,
        @WebParam(name="attrList")      AttrList attrList
   ) throws RepositoryFault;

    /**
     * Get an ObjectSet containing any and all data related to this object
     * @param strToken
     * @param strType
     * @param lID
     * @return the resulting object
     */
    public Object getObjectByID
    (
        @WebParam(name="token")     String strToken,
        @WebParam(name="type")      String strType,
        @WebParam(name="id")        long lID
    ) throws RepositoryFault;
    
    /**
     * Get an ObjectSet which can be used to administer a site, or group of sites.
     * 
     * @return   A site object with collections containing all sites.
     */
    public Object getSiteAdministration() throws RepositoryFault;
    
    /**
     * Get an ObjectSet containing any and all data related to this object
     * @param strToken
     * @param strType
     * @param strFolderPath
     * @param strObjectName
     * @return the resulting object
     */
    public Object getObjectByName
    (
        @WebParam(name="token")     String strToken,
        @WebParam(name="type")      String strType,
        @WebParam(name="path")      String strFolderPath,
        @WebParam(name="name")      String strObjectName
    ) throws RepositoryFault;
    
    /**
     * Seed data comes back as raw bytes. The row selector is sent under the wire name "selector",
     * not rowSelector.
     */
    public byte[] getSeedData(
            @WebParam(name = "token")                    String strToken,
            @WebParam(name = "seedDataID")               long seedDataID,
            @WebParam(name = "selector")                 SeedDataSelector rowSelector
    ) throws RepositoryFault;

    /** 
     * Returns extended information about the status of an import in progress for a site
     * @param strToken The access token.
     * @param seedDataID The ID of the object to operate on.
     * 
     * @return The result of the import.
     */
    public SeedDataImportStatus getSeedDataImportStatus (
            @WebParam(name = "token")               String strToken, 
            @WebParam(name = "seedDataID")          long   seedDataID
    ) throws RepositoryFault;

    /**
     * Gets the rowCount for a seedData.
     *
     * @param token The access token.
     * @param lSeedDataID The ID of the object to operate on.
     *
     * @return the number of rows of the seed data
     * @throws RepositoryFault
     */
    public long getSeedDataRowCount(
            @WebParam(name = "token")       String token,
            @WebParam(name = "seedDataID")  long   lSeedDataID
    ) throws RepositoryFault;
    
    /**
     * Gets the state and computed hypervisor capability load of the repository
     * @param strToken 
     * @return 
     * @throws com.dalnonex.common.repository.webservice.RepositoryFault 
     */
    public LicenseStatus getState( @WebParam(name="token") String strToken) throws RepositoryFault;
    
    /**
     * Get the status of the Repository service
     * 
     * @param strToken  the token used to access the repository
     * @return the status of the Repository service
     */
    public ServiceStatus getStatus(
            @WebParam(name="token") String strToken,
            @WebParam(name="includeDowngradedTokens") boolean includeDowngradedTokens
    ) throws RepositoryFault;
    
    /**
     * Get a previously validated token
     * @param strToken
     * @return the user information of a validated token, or null if invalid
     */
    public Token getToken( @WebParam(name="token") String strToken) throws RepositoryFault;
     
    /**
     * Update the Session State of a token.
     * @param strToken
     */
    public void updateTokenSessionState( @WebParam(name="token") String strToken, Map<String, Serializable> sessionState) throws RepositoryFault;
    
    
    /**
     * Get the latest set of updates from the server.
     * @param strLicenseKey the license key of the endpoint requesting updates
     * @param strBody the body to which the server is set
     * @return the XML of the updates from this server
     */
    public String getUpdatesXml
    (
        @WebParam(name="key")           String strLicenseKey,
        @WebParam(name="currentBuild")  String strBody
    );
    
    /**
     * Import an object set into this tenant
     * @param strToken
     * @param objectSet
     * @param options
     * @return a result, indicating the status of a set of objects imported into Repository
     */
    public ImportResultSet importObjectSet(
        @WebParam(name="token")         String strToken,
        @WebParam(name="objectSet")     ObjectSet objectSet,
        @WebParam(name="options")       ImportOptions options
    ) throws RepositoryFault;
    
    /**
     * This returns nothing. getSeedDataImportStatus, called with the same seedDataID, is the
     * declared way to read the status of an import in progress.
     */
    public void importSeedData(
            @WebParam(name = "token")       String strToken,
            @WebParam(name = "seedDataID")  long seedDataID,
            @WebParam(name = "data")        byte[] data,
            @WebParam(name = "options")     SeedDataImportOptions options
    ) throws RepositoryFault;

    /**
     * Increment one or more integer attributes
     * @param strToken
     * @param strType
     * @param lID
     * @param rgstrAttributeNames
     * @return the value of the attribute names after the increment
     * @throws com.dalnonex.common.repository.webservice.RepositoryFault
     */
    public String[] incrementObjectAttributes
    (
        @WebParam(name="token")             String strToken,
        @WebParam(name="type")              String strType,
        @WebParam(name="id")                long lID,
        @WebParam(name="attributeNames")    String[] rgstrAttributeNames
    ) throws RepositoryFault;
    
    /**
     * Index a object by ID
     * @param strToken
     * @param strType - the type (Notice!!! If this is null, then all possible objects will be indexed. For this reason it should be used with caution.)
     * @param lID - the ID of the object to index (Notice!!! If this is zero, then all possible objects will be indexed. For this reason it should be used with caution.)
     * @param bAsynchronous - whether the method call should wait for a response to be returned (Notice!!! If the method call is asynchronous, this state cannot be tracked because the return does not contain this information.)
     * @throws com.dalnonex.common.repository.webservice.RepositoryFault
     */
    public void indexObjectByID
    (
        @WebParam(name="token")     String strToken,
        @WebParam(name="type")      String strType,
        @WebParam(name="id")        long lID,
        @WebParam(name="asynchronous") boolean bAsynchronous
    ) throws RepositoryFault;
    
    /**
     * Check if the Repository service is idle
     * @param strToken
     * @return true if the Repository service is idle on this node, false if it is busy
     */
    public boolean isIdle( @WebParam(name="token") String strToken) throws RepositoryFault;
    
    /**
     * Call into the queryFact ability to query the repository
     * @param strToken Caller's authentication token
     * @param tableType Type of analytic table to query
     * @param strSelect SQL data set of a table for reading. Mokup of SQL SELECT statement.
     * @param strWhere A new filter for the repository call, in the form of a WHERE clause. Mockup of SQL WHERE statement.
     * @param strGroupBy One or more entity names, separated by comma or space characters.
     * @param strHaving A Boolean expression, which must be TRUE for each returned group.
     * @param strOther Additional fact table properties
     * @param astrParameters Query parameters (only string type parameters are currently supported).
     * @param strCursor Specify the output presentation format. Options are either CSV_TABLE or XJSON
     * @return Query results in the format specified by strCursor 
     * @throws com.dalnonex.common.repository.webservice.RepositoryFault 
     */
    public AnalyticQueryOutput queryFact(
        @WebParam(name="token")     String strToken,
        @WebParam(name="tableType") AnalyticTable[] tableType,
        @WebParam(name="strSelect") String strSelect,
        @WebParam(name="strWhere")  String strWhere,
        @WebParam(name="strGroupBy") String strGroupBy,
        @WebParam(name="strHaving") String strHaving,
        @WebParam(name="strOther")  String strOther,
        @WebParam(name="astrParameters") RepositoryAnalyticQueryParameter[] astrParameters,
        @WebParam(name="cursor")    String  strCursor
    ) throws RepositoryFault;
    
    /**
     * Create or merge an object
     * @param strToken
     * @param object
     * @return the new or updated object id
     */
    public long mergeObject(
        @WebParam(name="token")         String strToken,
        @WebParam(name="object")        Object object
    ) throws RepositoryFault;
    
    /**
     * Move an ObjectSet from one parent to another using the parent's identifier; an ID of 0 is the root object
     * @param strToken
     * @param objectSet
     * @param lNewParentID - the ID of the parent object
     */
    void moveList(
            @WebParam(name="token")         String strToken,
            @WebParam(name="objectSet")     ObjectSet objectSet,
            @WebParam(name="newParentID")   long lNewParentID
    ) throws RepositoryFault;
    
    /**
     * Move a list of objects specified by ID (An error is returned if an object could not be found.)
     * @param strToken
     * @param rgstrTypes - a list of type names for each ID; for instance, "Folder", "Hypervisor", etc.
     * @param rgIDs - the IDs of the objects to move (An error is returned if an object could not be found.)
     * @param lNewParentID - the ID of the parent object
     * @param strNewParentType - the type name of the parent to determine the root of another tenant
     */
    void moveListByID(
        @WebParam(name="token")         String  strToken,
        @WebParam(name="types")         String[] rgstrTypes,
        @WebParam(name="ids")           long[] rgIDs,
        @WebParam(name="newParentID")   long    lNewParentID,
        @WebParam(name = "parentType")  String  strNewParentType
    ) throws RepositoryFault;
    
    /**
     * Move an object by ID to another folder
     * @param strToken
     * @param strType
     * @param lID
     * @param strParentID
     */
    public void moveObjectById(
        @WebParam(name="token")         String  strToken,
        @WebParam(name="type")          String  strType,
        @WebParam(name="id")            long    lID,
        @WebParam(name="newParentID")   long    strParentID
    ) throws RepositoryFault;
    
    /**
     * Move an object by name from one folder to another folder
     * @param strToken
     * @param strType
     * @param strFolderPath
     * @param strObjectName
     * @param strParentPath
     */
    public void moveObjectByName(
        @WebParam(name="token")         String  strToken,
        @WebParam(name="type")          String  strType,
        @WebParam(name="path")          String  strFolderPath,
        @WebParam(name="name")          String  strObjectName,
        @WebParam(name="newPath")       String  strParentPath
    ) throws RepositoryFault;
    
    /**
     * Promote a draft to a live object
     * @param strToken
     * @param strType
     * @param lID
     * @param lNewFolderID
     * @param strNewObjectName (if null, use the current name)
     * @param bReplaceParent for objects that have parents, replace or enforce the current parent
     * @return the promoted object
     */
    public long promoteDraftObjectByID(
        @WebParam(name="token")             String strToken,
        @WebParam(name="type")              String strType,
        @WebParam(name="id")                long lID,
        @WebParam(name="newParentID")       long lNewFolderID,
        @WebParam(name="newName")           String strNewObjectName,
        @WebParam(name="replaceParent")     boolean bReplaceParent
    ) throws RepositoryFault;
    
    /**
     * Promote a draft to a live object
     * @param strToken
     * @param strType
     * @param strOldFolderPath
     * @param strOldObjectName
     * @param strNewFolderPath
     * @param strNewObjectName (if null, use the current name)
     * @param bReplaceParent for objects that have parents, replace or enforce the current parent
     * @return the promoted object
     */
    public long promoteDraftObjectByName(
        @WebParam(name="token")             String strToken,
        @WebParam(name="type")              String strType,
        @WebParam(name="path")              String strOldFolderPath,
        @WebParam(name="name")              String strOldObjectName,
        @WebParam(name="newPath")           String strNewFolderPath,
        @WebParam(name="newName")           String strNewObjectName,
        @WebParam(name="replaceParent")     boolean bReplaceParent
    ) throws RepositoryFault;
    
    /**
     * Rename an object by ID
     * @param strToken
     * @param strType
     * @param lID
     * @param strNewObjectName
     */
    public void renameObjectByID(
        @WebParam(name="token")             String strToken,
        @WebParam(name="type")              String strType,
        @WebParam(name="id")                long lID,
        @WebParam(name="newName")           String strNewObjectName
    ) throws RepositoryFault;
    
    /**
     * Rename an object by path
     * @param strToken
     * @param strType
     * @param strOldFolderPath
     * @param strOldObjectName
     * @param strNewObjectName
     */
    public void renameObjectByName(
        @WebParam(name="token")             String strToken,
        @WebParam(name="type")              String strType,
        @WebParam(name="path")              String strOldFolderPath,
        @WebParam(name="name")              String strOldObjectName,
        @WebParam(name="newName")           String strNewObjectName
    ) throws RepositoryFault;
    
    /**
     * Create and send a password reset code to the given user.
     * @param strUserName - the username of an internal (local) user
     * @throws com.dalnonex.common.repository.webservice.RepositoryFault if the user is not local, or some other error occurs
     */
    public void sendResetPasswordCode(@WebParam(name="userName") String strUserName) throws RepositoryFault;

    /**
     * Reset the password for an internal (local) user using a previously sent password reset code.
     * @param strUserName - the username of an internal (local) user
     * @param strResetCode - the previously sent code used to reset
     * @throws com.dalnonex.common.repository.webservice.RepositoryFault if the user is not local, or the code does not match, or some other error occurs
     */
    public void resetPassword(@WebParam(name="userName") String strUserName, @WebParam(name="resetCode") String strResetCode) throws RepositoryFault;
    
    /**
     * Get an ObjectSet that contains any and all objects that match a given selector
     * @param strToken
     * @param selector the selector used to match
     * @param attrList
     * @return the resulting object set
     */
    public ObjectSet searchObjects(
        @WebParam(name="token")     String strToken,
        @WebParam(name="selector")  Selector selector,
        @WebParam(name="attrList") AttrList attrList
    ) throws RepositoryFault;
    
    /**
     * Truncate the seed data of this Repository instance.
     *
     * @param strToken The access token.
     * @param seedDataID The ID of the seed data object to operate on.
     */
    public void truncateSeedData (
        @WebParam(name = "token")               String  strToken,
        @WebParam(name = "seedDataID")          long    seedDataID
    ) throws RepositoryFault;

    /**
     * Update the build number of this Repository
     *@param strLicenseKey the new license key to use for this endpoint
     * @param strNewBuild the new build to which the server is set
     * @param strInstanceVendorID the instance Credential Vendor ID issued for these licensed endpoints
     */
    public void updateBuildNumber(@WebParam(name="key") String strLicenseKey, @WebParam(name="newBuild") String strNewBuild, @WebParam(name="instanceVendorID") String strInstanceVendorID);
    
    /**
     * Update the build number of this Repository
     * @param strLicenseKey the new license key to use for this endpoint
     * @param strOldBuild the old build number, matching what is in the build store
     * @param strNewBuild the new build number, to which the build store is updated
     * @param strInstanceVendorID the instance Credential Vendor ID issued for these licensed endpoints
     */
    public void updateBuildNumber(@WebParam(name="key") String strLicenseKey, @WebParam(name="oldBuild") String strOldBuild, @WebParam(name="newBuild") String strNewBuild, @WebParam(name="instanceVendorID") String strInstanceVendorID);
    
    /**
     * Updates a list from an ObjectSet
     * @param strToken
     * @param objectSet
     * @throws com.dalnonex.common.repository.webservice.RepositoryFault
     */
    public void updateList
    (
        @WebParam(name="token")     String strToken,
        @WebParam(name="objectSet") ObjectSet objectSet
    ) throws RepositoryFault;
    
    /**
     * Update an attribute set by Selector
     * @param strToken The access token.
     * @param selector, The selection criteria.
     * @param object - the object to set
     * @return the number of objects that were updated
     * @exception RepositoryFault 
     */
    public int updateList
    (
         @WebParam(name="token")        String strToken,
         @WebParam(name="selector")     Selector selector,
         @WebParam(name="object")       Object object
    ) throws RepositoryFault;
    
    /**
     * Send an array of commands, to add and/or modify message clip elements.
     * 
     * @param strToken The access token.
     * @param lMessageClipID The ID of the message clip to operate on.
     * @param rgCommands An array of commands to obey
     * 
     * @return A corresponding array of return IDs for each command.
     */
    public long[] updateMessageClip(
            @WebParam(name="token")        String strToken,
            @WebParam(name="id")                 long   lMessageClipID,
            @WebParam(name="commands")           MessageClipCommand[] rgCommands
    ) throws RepositoryFault;

    /**
     * Update the timing data for a message clip element. Should only be used
     * when the clip is not open, otherwise the data will be overwritten. The
     * timeableElementCount is updated in the process. Used by the conversion
     * process to store the seconds, minutes and hours beforehand.
     *
     * @param strToken
     * @param lMessageClipID
     * @param lTimeableElementCount
     * @param strNewType
     */
    public void updateMessageClipTiming(
        @WebParam(name="token")         String strToken,
        @WebParam(name="id")            long lMessageClipID,
        @WebParam(name="timeableElementCount") long lTimeableElementCount,
        @WebParam(name="newType")       String strNewType
    ) throws RepositoryFault;

    /**
     * Update an object by ID
     * @param strToken
     * @param strType
     * @param lID
     * @param object
     * @throws com.dalnonex.common.repository.webservice.RepositoryFault
     */
    public void updateObject
    (
         @WebParam(name="token")    String strToken,
         @WebParam(name="type")     String strType,
         @WebParam(name="id")       long lID,
         @WebParam(name="object")   Object object
    ) throws RepositoryFault;
    
    /**
     * Update an object with authentication.
     * @param strUserName - the user name to establish the security context
     * @param strPassword - the password to establish the security context
     * @param strType - the type to update
     * @param lID - the ID of the object (0 is root)
     * @param object - object to be updated with
     * @return the ID of the updated object
     * @throws com.dalnonex.common.repository.webservice.RepositoryFault
     */
    public String updateObjectWithAuthentication
    (
        @WebParam(name="tenantName")            String strTenantName,
        @WebParam(name="userName")              String strUserName,
        @WebParam(name="password")              String strPassword,
        @WebParam(name="type")                  String strType,
        @WebParam(name="id")                    long lID,
        @WebParam(name="object")                Object object
    ) throws RepositoryFault;

    /**
     * Update the seed data currently under construction.
     *
     * @param strToken The access token.
     * @param seedDataID The ID of the seed data object to operate on.
     * @param strEncryptionKey The encryption key of the seed data
     * @param rgCommands An array of commands to obey.
     */
    public void updateSeedData(
            @WebParam(name="token")             String strToken,
            @WebParam(name="seedDataID")        long   seedDataID,
            @WebParam(name="encryptionKey")     String strEncryptionKey,
            @WebParam(name="commands")          SeedDataCommand[] rgCommands
    ) throws RepositoryFault;

    /**
     * Change the encryption key of the seed data.
     *
     * @param strToken The access token.
     * @param seedDataID The ID of the seed data object to operate on.
     * @param oldEncryptionKey The original encryption key
     * @param newEncryptionKey The new encryption key to change to
     */
    public void updateSeedDataEncryptionKey(
            @WebParam(name="token")             String strToken,
            @WebParam(name="seedDataID")        long seedDataID,
            @WebParam(name="oldEncryptionKey")  String oldEncryptionKey,
            @WebParam(name="newEncryptionKey")  String newEncryptionKey
    ) throws RepositoryFault;
    
    /**
     * Checks that the version of the repository matches the version of another
     * service
     * @param strToken
     * @param strServiceVersion
     * @throws com.dalnonex.common.repository.webservice.RepositoryFault
     */
    public String verifyServiceVersion
    (
        @WebParam(name="token")                 String strToken,
        @WebParam(name="serviceVersion")        String strServiceVersion
    ) throws RepositoryFault;
    
    /**
     * Checks that the version of the repository matches the version of another
     * service
     * @param strServiceType
     * @param strServiceVersion
     * @param strDesiredHostName host name to connect to
     * @param strDesiredIPAddress IP address to connect to
     * @param strServiceURL
     * @param strServiceHttpUserName
     * @param strServiceHttpPassword
     * @throws com.dalnonex.common.repository.webservice.RepositoryFault
     */
    public String verifyServiceVersionRelayable
    (
        @WebParam(name="serviceType")           String strServiceType,
        @WebParam(name="serviceVersion")        String strServiceVersion,
        @WebParam(name="desiredHostName")       String strDesiredHostName,
        @WebParam(name="desiredIPAddress")      String strDesiredIPAddress,
        @WebParam(name="serviceURL")            String strServiceURL,
        @WebParam(name="serviceHttpUserName")   String strServiceHttpUserName,
        @WebParam(name="serviceHttpPassword")   String strServiceHttpPassword
    ) throws RepositoryFault;
    
    /**
     * Checks that datacomposer state has been sync'd with the caller's
     * @param strToken
     * @param lServerListVersion
     * @throws com.dalnonex.common.repository.webservice.RepositoryFault
     */
    public void verifyServiceCondition
    (
        @WebParam(name="token")                 String strToken,
        @WebParam(name="serverListVersion")     long lServerListVersion
    ) throws RepositoryFault;

    /**
     * Write statistics to the Repository.
     */
    public String writeGridStatistics
    (
        @WebParam(name="confirmationID")        String strConfirmationID,
        @WebParam(name="licenseKey")            String strLicenseKey,
        @WebParam(name="secondaryKey")          String strSecondaryKey,
        @WebParam(name="gridInfo")              String strGridInfo
    );

    /**
     * Write statistics to the Repository.
     */
    public String writeCloudServerStatistics
    (
        @WebParam(name="confirmationID")        String strConfirmationID,
        @WebParam(name="licenseKey")            String strLicenseKey,
        @WebParam(name="secondaryKey")          String strSecondaryKey,
        @WebParam(name="cloudServerInfo")       String strCloudServerInfo
    );

    /**
     * Write statistics to the Repository.
     */
    public String writeCompositionStatistics
    (
        @WebParam(name="confirmationID")        String strConfirmationID,
        @WebParam(name="licenseKey")            String strLicenseKey,
        @WebParam(name="secondaryKey")          String strSecondaryKey,
        @WebParam(name="compositionInfo")       String strCompositionInfo
    );

    /**
     * Write statistics to the Repository.
     */
    public String writeMonitorStatistics
    (
        @WebParam(name="confirmationID")        String strConfirmationID,
        @WebParam(name="licenseKey")            String strLicenseKey,
        @WebParam(name="secondaryKey")          String strSecondaryKey,
        @WebParam(name="monitorInfo")           String strMonitorInfo
    );
    
    /**
     * This takes a token like most tenant calls, but it declares no RepositoryFault.
     */
    public ServerLimits getServerLimits(
        @WebParam(name="token") String strToken
    );

    /**
     * Unlike writeCompositionStatistics, this carries no confirmation ID, license key or secondary
     * key; the CompositionInfo object is the whole request.
     */
    public long sendCompositionInfo(@WebParam(name="compositionInfo") CompositionInfo info);
    /**
     * As with sendCompositionInfo, there is no token or key parameter, and no RepositoryFault is
     * declared.
     */
    public long sendGridInfo(@WebParam(name="gridInfo") GridInfo gridInfo);
    /**
     * This is the only send call that takes an array, and it returns a long array rather than a
     * single long.
     */
    public long[] sendCloudServerInfo(@WebParam(name="cloudServerInfoArray") CloudServerInfo[] rgCloudServerInfo);
    /**
     * It follows the same pattern as the other send calls: a single info object in, a long back,
     * and no RepositoryFault declared.
     */
    public long sendMonitorInfo(@WebParam(name="monitorInfo") MonitorInfo info);

    /**
     * Get the license body for an endpoint with the given parameters.
     * @param strMasterKey          the master (primary) key used to provision the endpoint
     * @param strSecondaryKey       the secondary key (proposed global ID) to use for
     *                              the resulting credentials on the target endpoint
     *                              (e.g., repository, conductor) if the endpoint does
     *                              not already exist
     * @param strBuildNumber        used by the device agent (or other host) to instruct
     *                              which version of the license is needed (DataFactory,
     *                              DataComposer, or DataFlow)
     * @return the XML of the license body describing the license
     */
    public String getLicenseBodyXml
    (
        @WebParam(name="key")               String strMasterKey,
        @WebParam(name="repositoryGUID")    String strSecondaryKey,
        @WebParam(name="build")             String strBuildNumber
    );

    /**
     * Get the license body for an endpoint with the given parameters, based on a previously provisioned hypervisor.
     * @param strProvisionedLicenseXml XML description of a previously generated license for an endpoint; used to determine the repository ID, hypervisor ID, and secondary license key
     * @return the XML of the license body describing the license
     */
    public String getLicenseBodyXml
    (
        @WebParam(name="licenseXml")        String strProvisionedLicenseXml
    );
    
    /**
     * Gets the serverListVersion computed for this token's Tenant.
     * @param strToken 
     * @return 
     * @throws com.dalnonex.common.repository.webservice.RepositoryFault 
     */
    public long getServerListVersion( @WebParam(name="token") String strToken) throws RepositoryFault;
    
    /**
     * Method to see if the Repository service is in read only mode.
     * @param strToken the access token
     * @return true if the Repository is in read only mode; false otherwise
     */
    public boolean isReadOnly( @WebParam(name="token") String strToken) throws RepositoryFault;
    
    /**
     * Method to set the read only state of a Tenant.
     * @param strToken the access token
     * @param bReadMode the state
     */
    public void setReadOnly
    (
        @WebParam(name="token")         String strToken,
        @WebParam(name="readMode")      boolean bReadMode
    ) throws RepositoryFault;
    
    /**
     * Gets the usage summary for a given secondary key
     * @param licenseKey
     * @param secondaryKey
     * @param queryInfo
     * @return
     */
    public String queryUsageStatistics(@WebParam(name="licenseKey") String licenseKey, 
                                       @WebParam(name="secondaryKey") String secondaryKey,
                                       @WebParam(name="queryInfo") String queryInfo);
    /**
     * Gets cloud server statistics according to a given selector.
     * @param strToken
     * @param selector
     * @return
     */
    public List<CloudServerInfo> getCloudServerStatistics(@WebParam(name="strToken") String strToken,
                                                          @WebParam(name="selector") UsageStatisticsSelector selector);
}
