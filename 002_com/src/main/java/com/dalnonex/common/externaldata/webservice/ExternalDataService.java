package com.dalnonex.common.externaldata.webservice;

import com.dalnonex.common.ws.RepositoryInformation;

import java.util.Calendar;

import javax.jws.WebParam;
import javax.jws.WebService;

/**
 * These operations are published under the ExternalData name and namespace, so renaming a WebParam
 * or changing a signature changes the wire contract for existing clients.
 */
@WebService(name = "ExternalData", targetNamespace = "http://www.dalnonex.com/services/externaldata")
public interface ExternalDataService
{

    /**
     * Verify that the service is compatable with clients using the passed in version.
     * 
     * @param   strServiceType        The service type
     * @param   strServiceVersion     The clients service version
     *                            
     * @return                    the verification result
     */
    String verifyServiceVersion(@WebParam(name = "serviceType") String strServiceType, 
        @WebParam(name = "serviceVersion") String strServiceVersion);
    
    /**
     * Verify that the service is compatable with clients using the passed in version
     * 
     * @param strServiceType                 The service type
     * @param serviceVersion                The client's service version
     * @param strDesiredHostName            the hostname the server is trying to connect to
     * @param strDesiredIPAddress            the ip address the server is trying to connect to
     * @param strServiceURL                the soap URL of the service
     * @param strServiceHttpUserName        the http user name for the service
     * @param strServiceHttpPassword        the http password for the service
     * 
     * @return                                the verification result
     */
    String verifyServiceVersionRelayable(
        @WebParam(name = "serviceType") String strServiceType, 
        @WebParam(name = "serviceVersion") String serviceVersion, 
        @WebParam(name = "desiredHostName") String strDesiredHostName, 
        @WebParam(name = "desiredIPAddress") String strDesiredIPAddress, 
        @WebParam(name = "serviceURL") String strServiceURL, 
        @WebParam(name = "serviceHttpUserName") String strServiceHttpUserName, 
        @WebParam(name = "serviceHttpPassword") String strServiceHttpPassword);

    /**
     * Faults come back as ExternalDataServiceFault, the only fault class the client factory
     * registers.
     */
    boolean verifyAccess(
        @WebParam(name = "repoInfo") RepositoryInformation repoInfo,
        @WebParam(name = "externalDataRepositoryObjectXml") String externalDataRepositoryObjectXml) throws ExternalDataServiceFault;
    
    /**
     * Returns the session ID that terminateSession, queryMetadata, getDataType and queryData take.
     * The wire name is externalDataSourceID, not the Java name repoObjectId.
     */
    String initiateSession(
        @WebParam(name = "repoInfo") RepositoryInformation repoInfo,
        @WebParam(name = "externalDataSourceID") long repoObjectId) throws ExternalDataServiceFault;
        
    void terminateSession(
       @WebParam(name = "sessionID") String sessionID) throws ExternalDataServiceFault;
       
    void verifyServiceCondition(
        @WebParam(name = "repoInfo") RepositoryInformation repoInfo,
        @WebParam(name = "serverListVersion") String serverListVersion) throws ExternalDataServiceFault;
        
    boolean isIdle(@WebParam(name = "repoInfo") RepositoryInformation repoInfo) throws ExternalDataServiceFault;
    
    /**
     * Session-scoped calls expect an ID returned by initiateSession. The path is sent as an array
     * of segments.
     */
    String queryMetadata(
        @WebParam(name = "sessionID") String sessionID, 
        @WebParam(name = "path") String[] path, 
        @WebParam(name = "deep") boolean deep) throws ExternalDataServiceFault;
        
    ExternalDataType getDataType(
        @WebParam(name = "sessionID") String sessionID, 
        @WebParam(name = "path") String[] path) throws ExternalDataServiceFault;
    
    /**
     * startTime and endTime cross the wire as Calendars, and groupBy as a plain int.
     */
    ExternalResultSet queryData(
        @WebParam(name = "sessionID") String sessionID, 
        @WebParam(name = "path") String[] path, 
        @WebParam(name = "startTime") Calendar startTime, 
        @WebParam(name = "endTime") Calendar endTime, 
        @WebParam(name = "groupBy") int groupBy) throws ExternalDataServiceFault;

}
