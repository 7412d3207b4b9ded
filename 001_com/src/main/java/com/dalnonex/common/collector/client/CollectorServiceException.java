/*
 * Fault type of the collector service, mapped to an XML type in the service namespace with no
 * extra attributes or elements. Constructors choose the message id: a wrapped DalnonexException
 * keeps its own id, and any other Throwable gets UNSPECIFIED_ERROR_ID.
 */
package com.dalnonex.common.collector.client;

import com.dalnonex.common.exceptions.DalnonexException;

import org.codehaus.xfire.aegis.type.java5.XmlType;

@XmlType(namespace = "http://www.dalnonex.com/services/collector", extensibleAttributes = false, extensibleElements = false)
public class CollectorServiceException extends DalnonexException {

	private static final long serialVersionUID = 1L;

	public static final String UNSPECIFIED_ERROR_ID = "Collector.Service.UnspecifiedError";
	public static final String GENERIC_ERROR_ID = "Collector.Service.GenericError";

	public CollectorServiceException() {
	}

	public CollectorServiceException(DalnonexException originalException) {
		super(GENERIC_ERROR_ID, originalException, new Object[] {
			originalException.getMessage()
		});
		// super records GENERIC_ERROR_ID; this line then swaps in the wrapped exception's id,
		// keeping its message as the argument.
		m_strMessageID = originalException.getMessageID();
	}

	public CollectorServiceException(Throwable originalException) {
		super(UNSPECIFIED_ERROR_ID, originalException, new Object[] {
			originalException.getMessage() != null ? originalException.getMessage() : originalException.getClass().getName()
		});
	}

	public CollectorServiceException(String errorId, Object... args) {
		super(errorId, args);
	}

	public CollectorServiceException(String errorId, Throwable t, Object... args) {
		super(errorId, t, args);
	}
}
