/*
 * Exception for confirmable-request errors that carries a message ID, such as the constants
 * declared here, plus optional parameters and an optional cause. Every constructor only forwards
 * to a DalnonexException constructor and adds no state of its own. Overloads cover zero to five
 * string parameters or an Object[] of any length, each with or without a cause.
 */
package com.dalnonex.common.confirmablerequests.exceptions;

import com.dalnonex.common.exceptions.DalnonexException;

/**
 * Exception raised by confirmable requests.
 */
public class ConfirmableRequestException extends DalnonexException {
	/**
	 * Passes null as the message ID. Being protected, it can be called only from subclasses and
	 * from this package.
	 */
	protected ConfirmableRequestException() {
		super(null);
	}

	public ConfirmableRequestException(String messageID) {
		super(messageID);
	}

	/**
	 * Use this form when there are more than five parameters or they are not all strings.
	 */
	public ConfirmableRequestException(String messageID, Object[] parms) {
		super(messageID, parms);
	}

	/**
	 * The one- to five-string overloads without a cause call DalnonexException constructors with
	 * the same string arguments, not an Object[].
	 */
	public ConfirmableRequestException(String messageID, String p1) {
		super(messageID, p1);
	}

	public ConfirmableRequestException(String messageID, String p1, String p2) {
		super(messageID, p1, p2);
	}

	public ConfirmableRequestException(String messageID, String p1, String p2, String p3) {
		super(messageID, p1, p2, p3);
	}

	public ConfirmableRequestException(String messageID, String p1, String p2, String p3, String p4) {
		super(messageID, p1, p2, p3, p4);
	}

	public ConfirmableRequestException(String messageID, String p1, String p2, String p3, String p4,
			String p5) {
		super(messageID, p1, p2, p3, p4, p5);
	}

	/**
	 * Passes an empty parameter array so that the cause-taking superclass constructor is used with
	 * no parameters.
	 */
	public ConfirmableRequestException(String messageID, Throwable causedBy) {
		super(messageID, causedBy, new Object[] {});
	}

	public ConfirmableRequestException(String messageID, Throwable causedBy, Object[] parms) {
		super(messageID, causedBy, parms);
	}

	/**
	 * Unlike the overloads without a cause, these pack the strings into an Object[] before calling
	 * DalnonexException.
	 */
	public ConfirmableRequestException(String messageID, Throwable causedBy, String p1) {
		super(messageID, causedBy, new Object[] {p1});
	}

	public ConfirmableRequestException(String messageID, Throwable causedBy, String p1, String p2) {
		super(messageID, causedBy, new Object[] {p1, p2});
	}

	public ConfirmableRequestException(String messageID, Throwable causedBy, String p1, String p2,
			String p3) {
		super(messageID, causedBy, new Object[] {p1, p2, p3});
	}

	public ConfirmableRequestException(String messageID, Throwable causedBy, String p1, String p2,
			String p3, String p4) {
		super(messageID, causedBy, new Object[] {p1, p2, p3, p4});
	}

	public ConfirmableRequestException(String messageID, Throwable causedBy, String p1, String p2,
			String p3, String p4, String p5) {
		super(messageID, causedBy, new Object[] {p1, p2, p3, p4, p5});
	}

	/**
	 * Message IDs meant for the messageID argument. Each one starts with "ConfirmableRequest.",
	 * unlike the class name.
	 */
	public static final String RESPONSE_NOT_AVAILABLE = "ConfirmableRequest.ResponseNotAvailable";

	public static final String ALREADY_COMPLETED = "ConfirmableRequest.AlreadyCompleted";

	public static final String INVALID_CONFIRMATION_ID = "ConfirmableRequest.InvalidConfirmationID";

	public static final String INVALID_EXPIRATION_TIME = "ConfirmableRequest.InvalidExpirationTime";

	public static final String INVALID_CHECK_INTERVAL = "ConfirmableRequest.InvalidCheckInterval";

	public static final String TERMINATED = "ConfirmableRequest.Terminated";

	public static final String SECURITY_TOKEN_MISMATCH = "ConfirmableRequest.SecurityTokenMismatch";

	public static final String NULL_FAILURE = "ConfirmableRequest.NullFailure";

	// Since this class extends Throwable and therefore Serializable.
	private static final long serialVersionUID = 1L;
}
