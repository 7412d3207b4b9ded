package com.dalnonex.common.reporting;

import com.dalnonex.common.exceptions.DalnonexException;

import org.codehaus.xfire.aegis.type.java5.XmlType;

/**
 * This is mapped under the results service namespace, not the reporting one; changing it changes
 * the fault's wire name.
 */
@XmlType(namespace = "http://www.dalnonex.com/services/resultsservice", extensibleAttributes = false, extensibleElements = false)
/**
 * 
 * Exception for reporting service.
 * 
 */
public class ReportingException extends DalnonexException {
	private static final long serialVersionUID = 1L;

	public static final String UNSPECIFIED_ERROR = "ReportingService.UnspecifiedError";
	/**
	 * All four token constants hold the same identifier, so they cannot be told apart by value.
	 */
	public static final String INVALID_TOKEN = "ReportingService.InvalidToken";
	public static final String INVALID_TOKEN_2 = "ReportingService.InvalidToken";
	public static final String INVALID_TOKEN_3 = "ReportingService.InvalidToken";
	public static final String INVALID_TOKEN_4 = "ReportingService.InvalidToken";

	public static final String SERVER_LIST_VERSION_MISSING = "ReportingService.Intercom.ServerListVersionMissing";
	public static final String SERVER_LIST_VERSION_MISMATCH_1 = "ReportingService.Intercom.ServerListVersionMismatch.1";
	public static final String SERVER_LIST_VERSION_MISMATCH_2 = "ReportingService.Intercom.ServerListVersionMismatch.2";

	public static final String UNSPECIFIED = "ReportingService.unspecified";

	/**
	 * Default Constructor.
	 */
	public ReportingException() {
		super();
	}

	/**
	 * Construct the ReportingException given a cause.
	 * 
	 * @param cause
	 *            the exception that caused this exception
	 */
	public ReportingException(Throwable cause) {
		// The cause must not be null, because calling getMessage on it would throw
		// NullPointerException. The cause's message, or its class name when the message is null,
		// becomes the single parameter.
		super(UNSPECIFIED_ERROR,
				cause,
				new Object[] { cause.getMessage() == null ? cause.getClass()
						.getName() : cause.getMessage() });
	}

	/**
	 * Construct a ReportingException given a resource file message translation
	 * identifier and replacable message parameters
	 * 
	 * @param msgXlationId
	 *            the resource file translation identitier
	 * @param astrParms
	 *            replacable message parameters
	 */
	public ReportingException(String msgXlationId, Object... astrParms) {
		super(msgXlationId, astrParms);
	}

	/**
	 * Construct a ReportingException given another exception, a resource file
	 * message translation identifier and replacable message parameters
	 * 
	 * @param msgXlationId
	 *            the resource file translation identitier
	 * @param cause
	 *            the exception that caused this exception
	 * @param astrParms
	 *            replacable message parameters
	 */
	public ReportingException(String msgXlationId, Throwable cause,
			Object... astrParms) {
		super(msgXlationId, cause, astrParms);
	}

	/**
	 * Set the message identifier.
	 * 
	 * @param s
	 *            the message identifier
	 */
	public void setMessageId(String s) {
		// This overwrites the inherited identifier that was given at construction.
		m_strMessageID = s;
	}
}
