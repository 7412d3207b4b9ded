package com.dalnonex.common.externaldata.introscopeplugin;

import com.dalnonex.common.exceptions.DalnonexException;

/**
 * Thrown when a data query path has fewer than the four segments needed to name a metric.
 */
public final class IncompletePathException extends DalnonexException {

	private static final long serialVersionUID = 1L;

	/**
	 * <p>Indicates a request path that is too short and includes a message identifier.</p>
	 */
	public static final String INCOMPLETE_PATH = "IntroscopePlugInException.IncompletePath"; 

	/**
	 * <p>Creates a new exception.</p>
	 */

	public IncompletePathException(String messageID, Object... objects) {
		// messageID and the format arguments go straight to DalnonexException.
		super(messageID, objects);
	}

	/**
	 * <p>Creates a new exception.</p>
	 */

	public IncompletePathException(String messageID, Throwable e, Object... objects) {
		super(messageID, e, objects);
	}

}
