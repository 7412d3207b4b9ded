/*
 * Exception for failures in building HTTP clients, carrying a message key and format arguments up
 * to DalnonexException, with or without a cause.
 */
package com.dalnonex.common.http;

import com.dalnonex.common.exceptions.DalnonexException;

public class HttpClientFactoryException extends DalnonexException
{
	private static final long serialVersionUID = 1L;

	/**
	 * Keys for the two failure cases, passed as the messageKey argument of either constructor.
	 */
	public static final String INVALID_KEY_STORE = "HttpClientFactoryException.InvalidKeyStore";
	public static final String SSL_INITIALIZATION_FAILURE = "HttpClientFactoryException.SSLInitializationFailure";

	public HttpClientFactoryException(String messageKey, Object... messageArgs)
	{
		super(messageKey, messageArgs);
	}
	
	public HttpClientFactoryException(String messageKey, Throwable cause, Object... messageArgs)
	{
		super(messageKey, cause, messageArgs);
	}
}
