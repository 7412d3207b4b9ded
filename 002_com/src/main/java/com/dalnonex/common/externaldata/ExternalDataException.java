package com.dalnonex.common.externaldata;

import com.dalnonex.common.exceptions.DalnonexException;

/**
 * An exception thrown by the external data plug-ins, identified by an "ExternalData.*" message key.
 */
public class ExternalDataException extends DalnonexException {
	private static final long serialVersionUID = 1L;

	public ExternalDataException(String messageKey, Object... args) {
		super(messageKey, args);
	}

	/**
	 * Same as above, but keeps the underlying exception as the cause.
	 */
	public ExternalDataException(String messageKey, Throwable cause, Object... args) {
		super(messageKey, cause, args);
	}
}
