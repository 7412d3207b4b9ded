package com.dalnonex.common.beacon;

import com.dalnonex.common.exceptions.DalnonexException;

public class BeaconException 
extends DalnonexException 
{

	private static final long serialVersionUID = 1L;
	
	public static final String CONFIG_ACCESS_FAILED = "BeaconSender.FailedConfigAccess";
	public static final String CONFIG_PARSE_FAILED = "BeaconSender.FailedParsingConfigResponse";
	public static final String PARAMETER_MISSING = "BeaconSender.RequiredParameterMissing";
	
	/**
	 * messageName is a message key passed to DalnonexException, and args fill that message.
	 * CONFIG_ACCESS_FAILED takes the response code and reason.
	 */
	public BeaconException(String messageName, Object... args) {
		super(messageName, args);
	}
	
	/**
	 * Java picks this overload whenever the second argument is a Throwable.
	 */
	public BeaconException(String messageName, Throwable throwable, Object... args) {
		super(messageName, throwable, args);
	}
}
