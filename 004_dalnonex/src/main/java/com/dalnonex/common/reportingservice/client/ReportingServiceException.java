/*
 * Carries a key and format parameters for reporting service failures, passing both up to
 * DalnonexException.
 */
package com.dalnonex.common.reportingservice.client;

import com.dalnonex.common.exceptions.DalnonexException;

/**
 * An exception thrown by ReportingService components.
 */
public class ReportingServiceException extends DalnonexException
{
	private static final long serialVersionUID = 1L;
	
	public static final String UNSPECIFIED_ERROR_KEY 					= "ReportingServiceClient.UnspecifiedError";
	public static final String NO_LOCATION_URL_KEY							= "ReportingServiceClient.NoLocationURL";
	public static final String NO_REPORTING_SERVICE_AT_LOCATION_KEY	= "ReportingServiceClient.NoReportingServiceAtLocation";

	
	public ReportingServiceException( String key )
	{
		super( key );
	}
	
	public ReportingServiceException( Throwable cause )
	{
		// Wraps any cause under UNSPECIFIED_ERROR_KEY with one parameter: the cause's message, or
		// its class name when the message is null.
		super( UNSPECIFIED_ERROR_KEY, cause, new Object[]{ cause.getMessage() == null ? cause.getClass().getName() : cause.getMessage() } );
	}

	public ReportingServiceException( String key, Object[] parms )
	{
		super( key, parms );
	}
	
	public ReportingServiceException( String key, Throwable cause )
	{
		// Supplies an empty parameter array rather than none.
		super( key, cause, new Object[0] );
	}

	public ReportingServiceException( String key, Throwable cause, Object[] parms )
	{
		super( key, cause, parms );
	}
}
