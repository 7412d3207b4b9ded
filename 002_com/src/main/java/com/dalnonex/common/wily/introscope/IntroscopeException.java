/*
 * Unchecked exception for the Introscope SOAP clients. It carries a message key and its parameters
 * to the base exception. The response reader and handleResponse throw it from methods that declare
 * only other exceptions, or none at all.
 */
package com.dalnonex.common.wily.introscope;

import com.dalnonex.common.exceptions.DalnonexException;

/**
 * Introscope exception class.
 */
public class IntroscopeException extends DalnonexException {

    private static final long serialVersionUID = 1L;

    /**
     * Each constant is a message key passed as the message argument; the throw sites supply the
     * parameters, e.g. expected name, actual name and parser location for the missing-element key.
     */
    public static final String invalidCredentials = "IntroscopeException.InvalidCredentials";
    public static final String serviceNotFound = "IntroscopeException.ServiceNotFound";
    public static final String serverFault = "IntroscopeException.ServerFault";
    public static final String httpRequestFailed = "IntroscopeException.HttpRequestFailed";
    public static final String invalidSoapResponse = "IntroscopeException.InvalidSOAPResponse";
    public static final String invalidSoapResponseMissingElement = "IntroscopeException.InvalidSOAPResponseMissingElement";
    public static final String httpConnectionFailed = "IntroscopeException.HttpConnectionFailed";
    
    public IntroscopeException(String message, Object... messageParams) {
        super(message, messageParams);
    }

    /**
     * Keeps the underlying cause, as sendSoap does when it wraps an IOException together with its
     * message.
     */
    public IntroscopeException(String message, Throwable inner, Object... messageParams) {
        super(message, inner, messageParams);
    }
}
