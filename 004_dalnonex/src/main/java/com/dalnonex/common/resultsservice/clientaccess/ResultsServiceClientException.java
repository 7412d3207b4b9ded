package com.dalnonex.common.resultsservice.clientaccess;

import com.dalnonex.common.exceptions.DalnonexException;

/**
 * <P>Exception thrown by methods accessing the results
 * service.</P>
 * 
 */
public class ResultsServiceClientException extends DalnonexException {

    /**
     * For Java Serializable use.
     */
    private static final long serialVersionUID = 1L;

    /**
     * <P>Default error for this exception class.  If the exception is
     * constructed from a cause only, this is the error used.</P>
     */
    public static final String unspecifiedError = "ResultsServiceClient.UnspecifiedError";

    /**
     * <P>Error used when no results service exists in the list.</P>
     */
    public static final String noResultsServiceInList = "ResultsServiceClient.NoResultsServiceInList";

    /**
     * <P>Error used to indicate that no repository is in the list of resources.</P>
     */
    public static final String noRepositoryInList = "ResultsServiceClient.NoRepositoryInList";
    
    /**
     * <P>Error used to indicate that statistics have been added multiple times.</P>
     */
    public static final String multipleAddStatisticsCalls = "ResultsServiceClient.MultipleAddStatisticsCalls";

    /**
     * <P>Error used to throw exception for code may not be null</P>
     */
    public static final String codeMayNotBeNull = "ResultsServiceClient.CodeMayNotBeNull";
    
    /**
     * <P>Error used to indicate that the results writer has not called setComplete before being closed.</P>
     */
    public static final String setCompleteNotCalled = "ResultsServiceClient.SetCompleteNotCalled";
    
    /**
     * <P>Error used to indicate that the results service writer has had previous write error.</P>
     */
    public static final String previousSendFailure = "ResultsServiceClient.PreviousSendFailure";
    
    /**
     * <P>Error used to indicate that the parent statistics object was of an invalid type.</P>
     */
    public static final String wrongParentType = "ResultsServiceClient.WrongParentType";
    
    /**
     * <P>Error used to indicate that the target statistics object was of an invalid type.</P>
     */
    public static final String wrongTargetType = "ResultsServiceClient.WrongTargetType";
    
    /**
     * <P>Error used to indicate that no results service could be found.</P>
     */
    public static final String resultsServiceNotFound = "ResultsServiceClient.ResultsServiceNotFound";
    
    /**
     * <P>Error used to indicate that no results service could be found for reading.</P>
     */
    public static final String noResultsServiceOfTypeReader = "ResultsServiceClient.NoResultsServiceOfTypeReader";
    
    /**
     * <P>Error used to indicate that no results service could be found for writing.</P>
     */
    public static final String noResultsServiceOfTypeWriter = "ResultsServiceClient.NoResultsServiceOfTypeWriter";
    
    /**
     * <P>Error used to indicate that no results service could be found for consolidation.</P>
     */
    public static final String noResultsServiceOfTypeConsolidator = "ResultsServiceClient.NoResultsServiceOfTypeConsolidator";
    
    /**
     * <P>Error used to indicate that no location url was provided.</P>
     */
    public static final String noLocationUrl = "ResultsServiceClient.NoLocationURL";
    
    /**
     * <P>Error used to indicate that no results service could be found at the given location.</P>
     */
    public static final String noResultsServiceAtLocation = "ResultsServiceClient.NoResultsServiceAtLocation";
    
    /**
     * <P>Error used to indicate that no results service could be found which writes a given result.</P>
     */
    public static final String noResultsServiceForResult = "ResultsServiceClient.NoResultsServiceForResult";
    
    /**
     * <P>Error used to indicate that no results service could be found which handles statistics for a monitor.</P>
     */
    public static final String noResultsServiceForMonitor = "ResultsServiceClient.NoResultsServiceForMonitor";
    
    /**
     * <P>Error used to indicate that no results service could be found which handles alerts for a monitor.</P>
     */
    public static final String noResultsServiceForAlert = "ResultsServiceClient.NoResultsServiceForAlert";
    
    /**
     * <P>Error used to indicate that no results service to service a specific RUM domain.</P>
     */
    public static final String noResultsServiceForRumDomain = "ResultsServiceClient.NoResultsServiceForRUMDomain";
    
    /**
     * <P>Error used to indicate that no results service could be found that handles a specific results database.</P>
     */
    public static final String noResultsServiceForResultDatabase = "ResultsServiceClient.NoResultsServiceForResultDatabase";
    
    /**
     * <P>Error used to indicate that no Service Info was provided when Connection Pooling is required.</P>
     */
    public static final String noServiceInfoConnectionPoolingRequired = "ResultsServiceClient.NoServiceInfoConnectionPoolingRequired";
    
    /**
     * <P>Error used to indicate that no results database was specified.</P>
     */
    public static final String noResultsDatabaseSpecified = "ResultsServiceClient.NoResultsDatabaseSpecified";
    
    
	/**
	 * <P>Constructor for exception - uses all defaults.</P>
	 * 
	 * @param errorID key to find the appropriate exception message
	 */
	public ResultsServiceClientException( String errorID ) {
		// Takes no message parameters; use a form that accepts params when the message needs
		// values.
		super(errorID);
	}

	/**
	 * Same as the single-argument form, but the message for the key is filled in with params, in
	 * order.
	 */
	public ResultsServiceClientException(String errorID, Object[] params) {
		super(errorID, params);
	}

	/**
	 * Wraps a cause under unspecifiedError. The cause must not be null, because its message is
	 * read straight away.
	 */
	public ResultsServiceClientException(Throwable cause) {
		// Supplies exactly one message parameter: the cause's message, or its class name when that
		// message is null, so the parameter is never null.
		super(unspecifiedError, cause, new Object[] { cause.getMessage() == null ? cause.getClass().getName() : cause.getMessage() });
	}

	/**
	 * Uses the given key with no message parameters.
	 */
	public ResultsServiceClientException(String errorID, Throwable cause) {
		// An empty array is passed rather than null, so the superclass always receives a params
		// array from this constructor.
		super(errorID, cause, new Object[0]);
	}

	public ResultsServiceClientException(String errorID, Throwable cause,
			Object[] params) {
		// Key, cause and params go to the superclass unchanged.
		super(errorID, cause, params);
	}
    
}
