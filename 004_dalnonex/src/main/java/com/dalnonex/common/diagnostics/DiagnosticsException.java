package com.dalnonex.common.diagnostics;

import com.dalnonex.common.exceptions.DalnonexException;

import java.net.ConnectException;
import java.net.UnknownHostException;

/**
 * Each constant below is a message key, passed to DalnonexException together with the constructor's
 * args.
 */
public class DiagnosticsException extends DalnonexException {
	private static final long serialVersionUID = 0L;
	
	public static final String operatingSystemNotRecognized = "DiagnosticsException.OperatingSystemNotRecognized";
	public static final String connectFailure = "DiagnosticsException.ConnectFailure";
	public static final String connectFailureUnknownHost = "DiagnosticsException.ConnectFailureUnknownHost";
	public static final String connectFailureRefused = "DiagnosticsException.ConnectFailureRefused";
	public static final String connectFailureTimedOut = "DiagnosticsException.ConnectFailureTimedOut";
	public static final String invalidCredentials = "DiagnosticsException.InvalidCredentials";
	public static final String passwordAuthenticationNotSupported = "DiagnosticsException.PasswordAuthenticationNotSupported";
	public static final String publicKeyAuthenticationNotSupported = "DiagnosticsException.PublicKeyAuthenticationNotSupported";
	public static final String keyboardInteractiveAuthenticationMultiplePrompts = "DiagnosticsException.KeyboardInteractiveAuthenticationMultiplePrompts";
	public static final String unexpectedResponse = "DiagnosticsException.UnexpectedResponse";
	public static final String unexpectedType = "DiagnosticsException.UnexpectedType";
	public static final String dcomError = "DiagnosticsException.DCOMError";
	public static final String unexpectedResponseNonNumeric = "DiagnosticsException.UnexpectedResponseNonNumeric";
	public static final String notConnected = "DiagnosticsException.NotConnected";
	public static final String parseXmlError = "DiagnosticsException.ParseXMLError";
	public static final String applicationServerNotRecognized = "DiagnosticsException.ApplicationServerNotRecognized";
	public static final String databaseVendorNotRecognized = "DiagnosticsException.DatabaseVendorNotRecognized";
	public static final String databaseDriverNotFound = "DiagnosticsException.DatabaseDriverNotFound";
	public static final String nativeLibrariesNotFound = "DiagnosticsException.NativeLibrariesNotFound";
	public static final String customCommandsNotEnabled = "DiagnosticsException.CustomCommandsNotEnabled";
	public static final String customCommandsOperationNotSupported = "DiagnosticsException.CustomCommandsOperationNotSupported";
	
	/**
	 * Creates a new DiagnosticsException by automatically detecting the reason behind the exception in <b>e</b>.
	 * If <b>e</b> (or one of its causes) is a {@link UnknownHostException}, {@link #connectFailureUnknownHost} is used, 
	 * while a <b>e</b> (or one of its causes) is a {@link ConnectException} will cause {@link #connectFailureRefused}
	 * or {@link #connectFailureTimedOut} to be returned (depending on the exception's error message). If neither applies,
	 * {@link #connectFailure} is used.
	 * 
	 * @param e The underlying exception that caused this method to be called.
	 * @param host The host we tried to connect to.
	 * @return A new DiagnosticsException.
	 */
	public static DiagnosticsException fromConnectException(Exception e, String host) {
		// Walks from e down through its causes. The first level that is an UnknownHostException or
		// a ConnectException decides the key, so an outer match wins over a deeper one.
		Throwable t = e;
		while(t != null) {
			// At any single level, UnknownHostException is checked before ConnectException.
			if(t instanceof UnknownHostException) {
				// The result always wraps the original e, not the cause that matched, and host is
				// its only message argument.
				return new DiagnosticsException(connectFailureUnknownHost, e, host);
			}
			if(t instanceof ConnectException) {
				// Only the text "timed out" in the message separates a timeout from a refusal. A
				// null message counts as refused.
				if(t.getMessage() != null && t.getMessage().contains("timed out")) {
					return new DiagnosticsException(connectFailureTimedOut, e, host);
				} else {
					return new DiagnosticsException(connectFailureRefused, e, host);
				}
			}
			t = t.getCause();
		}
		// If no level of the chain is recognised, including when e is null, the generic key is
		// used.
		return new DiagnosticsException(connectFailure, e, host);
	}
	
	public DiagnosticsException(String messageKey, Object... args) {
		super(messageKey, args);
	}
	public DiagnosticsException(String messageKey, Throwable cause, Object... args) {
		super(messageKey, cause, args);
	}
}
