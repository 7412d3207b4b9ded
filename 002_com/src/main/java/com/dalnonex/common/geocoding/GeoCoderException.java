package com.dalnonex.common.geocoding;

import com.dalnonex.common.exceptions.DalnonexException;

/**
 * Exception raised when a geocoding lookup fails.
 */
public class GeoCoderException extends DalnonexException 
{
    private static final long serialVersionUID = 1L;

    /**
     * Message IDs for DalnonexException. HTTP_REQUEST_FAILED gets the status code as its argument,
     * and HTTP_CONNECTION_FAILED the I/O message.
     */
    public static final String INVALID_CREDENTIALS = "GeoCoderException.InvalidCredentials";
    public static final String HTTP_REQUEST_FAILED = "GeoCoderException.HttpRequestFailed";
    public static final String HTTP_CONNECTION_FAILED = "GeoCoderException.HttpConnectionFailed";
    public static final String INVALID_RESPONSE_JSON = "GeoCoderException.InvalidResponseJSON";

    public GeoCoderException(String messageId, Object... arguments) 
    {
        super(messageId, arguments);
    }

    /**
     * The cause-carrying form is used for connection and JSON failures.
     */
    public GeoCoderException(String messageId, Throwable cause, Object... arguments) 
    {
        super(messageId, cause, arguments);
    }
}
