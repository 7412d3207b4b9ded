/*
 * Exception for results-service client failures. It carries a message ID from the constant list
 * below, plus an optional cause and format arguments, and hands all of them to DalnonexException.
 */
package com.dalnonex.common.resultsservice.binding;

import com.dalnonex.common.exceptions.DalnonexException;
import com.dalnonex.common.localization.Exceptions;

public class ResultsServiceException extends DalnonexException
{	
	private static Exceptions messages;
	private static final long serialVersionUID = 1L;

    public ResultsServiceException(String messageId)
	{
		super(messageId);
	}
    
    /**
     * Passes an explicit empty argument array along with the cause.
     */
    public ResultsServiceException(String messageId, Throwable cause)
	{
		super(messageId, cause, new Object[] { });
	}
    
    public ResultsServiceException( String messageId, Throwable cause, Object[] args)
    {
    	super( messageId, cause, args );
    }

    /**
     * Uses UNSPECIFIED_ERROR with one argument, the cause's message, or its class name when the
     * message is null, so that argument is never null; a null cause throws NullPointerException.
     */
    public ResultsServiceException(Throwable cause)
	{
		super(UNSPECIFIED_ERROR, cause, new Object[] { cause.getMessage() == null ? cause.getClass().getName() : cause.getMessage() } );
	}

    public ResultsServiceException(String messageId, Object[] formatArgs)
	{
		super(messageId, formatArgs);
	}
    	
    /**
     * Every ID shares the ResultsServiceClient. prefix. In BindingFactory,
     * NO_RESULTS_SERVICE_OF_TYPE_CONSOLIDATOR, NO_LOCATION_URL and NO_RESULTS_SERVICE_AT_LOCATION
     * take the location name as their one argument, and RESULTS_SERVICE_NOT_FOUND takes the server
     * name. NO_RESULTS_SERVICE_IN_LIST and UNSPECIFIED_ERROR are thrown there without arguments.
     */
    public static final String
		UNSPECIFIED_ERROR						= "ResultsServiceClient.UnspecifiedError",
		NO_RESULTS_SERVICE_IN_LIST				= "ResultsServiceClient.NoResultsServiceInList",	
		NO_REPOSITORY_IN_LIST					= "ResultsServiceClient.NoRepositoryInList",	
		MULTIPLE_ADD_STATISTICS_CALLS			= "ResultsServiceClient.MultipleAddStatisticsCalls",	
		CODE_MAY_NOT_BE_NULL					= "ResultsServiceClient.CodeMayNotBeNull",	
		SET_COMPLETE_NOT_CALLED					= "ResultsServiceClient.SetCompleteNotCalled",	
		PREVIOUS_SEND_FAILURE 					= "ResultsServiceClient.PreviousSendFailure",	
		WRONG_PARENT_TYPE 						= "ResultsServiceClient.WrongParentType",	
		WRONG_TARGET_TYPE 						= "ResultsServiceClient.WrongTargetType",	
		RESULTS_SERVICE_NOT_FOUND 				= "ResultsServiceClient.ResultsServiceNotFound",	
		NO_RESULTS_SERVICE_OF_TYPE_READER 		= "ResultsServiceClient.NoResultsServiceOfTypeReader",	
		NO_RESULTS_SERVICE_OF_TYPE_WRITER 		= "ResultsServiceClient.NoResultsServiceOfTypeWriter",
		NO_RESULTS_SERVICE_OF_TYPE_CONSOLIDATOR 		= "ResultsServiceClient.NoResultsServiceOfTypeConsolidator",
		NO_LOCATION_URL 						= "ResultsServiceClient.NoLocationURL",	
		NO_RESULTS_SERVICE_AT_LOCATION 			= "ResultsServiceClient.NoResultsServiceAtLocation",	
		NO_RESULTS_SERVICE_FOR_RESULT 			= "ResultsServiceClient.NoResultsServiceForResult",	
		NO_RESULTS_SERVICE_FOR_MONITOR 			= "ResultsServiceClient.NoResultsServiceForMonitor",	
		NO_RESULTS_SERVICE_FOR_RUM_DOMAIN 		= "ResultsServiceClient.NoResultsServiceForRUMDomain",
	    
		NO_RESULTS_SERVICE_FOR_RESULT_DATABASE 		= "ResultsServiceClient.NoResultsServiceForResultDatabase",
		NO_SERVICE_INFO_CONNECTION_POOLING_REQUIRED = "ResultsServiceClient.NoServiceInfoConnectionPoolingRequired",	
		NO_RESULTS_DATABASE_SPECIFIED 				= "ResultsServiceClient.NoResultsDatabaseSpecified";

}
