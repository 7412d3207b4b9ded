package com.dalnonex.common.diagnostics;

import com.dalnonex.common.exceptions.DalnonexException;

import java.net.ConnectException;
import java.net.UnknownHostException;

/**
 * An exception thrown by the diagnostics classes, identified by a message key.
 */
public class DiagnosticsException extends DalnonexException {
    
    /**
     * Fixed so serialized instances keep the same version ID.
     */
    private static final long serialVersionUID = 0L;
    
  //--- Operating system exceptions
    
    public static final String OS_NOT_RECOGNIZED =
            "DiagnosticsException.OperatingSystemNotRecognized";
    
  //--- Connection exceptions
    
    public static final String CONNECT_FAILURE =
            "DiagnosticsException.ConnectFailure";

    /**
     * Each string is what the superclass receives as the message key. Editing a value changes the
     * key itself, not just the constant's name.
     */
    public static final String CONNECT_FAILURE_UNKNOWN_HOST =
            "DiagnosticsException.ConnectFailureUnknownHost";
    
    public static final String CONNECT_FAILURE_REFUSED =
            "DiagnosticsException.ConnectFailureRefused";
    
    public static final String CONNECT_FAILURE_TIMED_OUT =
            "DiagnosticsException.ConnectFailureTimedOut";
    
    public static final String INVALID_CREDENTIALS =
            "DiagnosticsException.InvalidCredentials";
    
    public static final String PASSWORD_AUTHENTICATION_NOT_SUPPORTED =
            "DiagnosticsException.PasswordAuthenticationNotSupported";
    
    public static final String PUBLIC_KEY_AUTHENTICATION_NOT_SUPPORTED =
            "DiagnosticsException.PublicKeyAuthenticationNotSupported";
    
    public static final String KEYBOARD_INTERACTIVE_MULTIPLE_PROMPTS =
            "DiagnosticsException.KeyboardInteractiveAuthenticationMultiplePrompts";
    
  //--- Response exceptions
    
    public static final String UNEXPECTED_RESPONSE =
            "DiagnosticsException.UnexpectedResponse";
    
    public static final String UNEXPECTED_TYPE =
            "DiagnosticsException.UnexpectedType";
    
    public static final String DCOM_ERROR =
            "DiagnosticsException.DCOMError";
    
    public static final String UNEXPECTED_RESPONSE_NON_NUMERIC =
            "DiagnosticsException.UnexpectedResponseNonNumeric";
    
    public static final String NOT_CONNECTED =
            "DiagnosticsException.NotConnected";
    
    public static final String PARSE_XML_ERROR =
            "DiagnosticsException.ParseXMLError";
    
  //--- Mapping exceptions
    
    public static final String APPLICATION_SERVER_NOT_RECOGNIZED =
            "DiagnosticsException.ApplicationServerNotRecognized";
    
    public static final String DATABASE_VENDOR_NOT_RECOGNIZED =
            "DiagnosticsException.DatabaseVendorNotRecognized";
    
    public static final String DATABASE_DRIVER_NOT_FOUND =
            "DiagnosticsException.DatabaseDriverNotFound";
    
  //--- Native library exceptions
    
    public static final String NATIVE_LIBRARIES_NOT_FOUND =
        "DiagnosticsException.NativeLibrariesNotFound";
    
    /**
     * Creates a connection-failure exception from an underlying exception,
     * using the underlying exception's cause chain to determine the appropriate
     * failure mode.
     *
     * @param   cause            the cause of the connection failure.
     *
     * @param   host             the host to which the connection was attempted.
     *
     * @return   the connection failure exception.
     */
    public static DiagnosticsException connectFailure(Exception cause, String host) {
        // The chain is walked starting with the exception itself. The first UnknownHostException
        // or ConnectException found decides the key, so a nearer match wins over a deeper one.
        Throwable current = cause;
        while (current != null) {
            if (current instanceof UnknownHostException)
            {
                // The outer exception is kept as the cause, not the nested match, and host becomes
                // the message argument.
                return new DiagnosticsException(CONNECT_FAILURE_UNKNOWN_HOST, cause, host);
            }
            else if (current instanceof ConnectException) {
                // A timeout is recognized only by the text "timed out" in the message. A
                // ConnectException with a null or different message is reported as refused.
                if (current.getMessage() != null && current.getMessage().contains("timed out")) {
                    return new DiagnosticsException(CONNECT_FAILURE_TIMED_OUT, cause, host);
                }
                else {
                    return new DiagnosticsException(CONNECT_FAILURE_REFUSED, cause, host);
                }
            }
            current = current.getCause();
        }
        // Reached when nothing in the chain matches, and also when cause is null.
        return new DiagnosticsException(CONNECT_FAILURE, cause, host);
    }
    
    /**
     * Creates a new exception with the specified message key and message
     * arguments.
     *
     * @param   messageKey       the message key describing the exception.
     *
     * @param   appArguments     arguments for the message.
     */
    public DiagnosticsException(String messageKey, Object ... appArguments) {
        // When a Throwable is in second position, Java picks the cause overload instead, so that
        // argument never becomes a message argument here.
        super(messageKey, appArguments);
    }
    
    /**
     * Creates a new exception with the specified message key, cause and
     * message arguments.
     *
     * @param   messageKey       the message key describing the exception.
     *
     * @param   cause            the cause of this exception.
     *
     * @param   appArguments     arguments for the message.
     */
    public DiagnosticsException(String messageKey, Throwable cause, Object... appArguments) {
        super(messageKey, cause, appArguments);
    }

}
