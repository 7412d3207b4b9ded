/*
 * Fault type for the collector web service. Each constructor picks a message ID and hands it, with
 * an optional cause and parameters, to the base exception. The XmlType annotation fixes the
 * fault's XML namespace.
 */
package com.dalnonex.common.collector;

import com.dalnonex.common.exceptions.DalnonexException;

import org.codehaus.xfire.aegis.type.java5.XmlType;

@XmlType(namespace = "http://www.dalnonex.com/services/collector",extensibleAttributes= false, extensibleElements=false)
public class CollectorException extends DalnonexException {

    private static final long serialVersionUID = 1L;


    //////////////////////
    // CONSTANTS

    public static final String UNSPECIFIED_ERROR = "Collector.Service.UnspecifiedError";
    public static final String GENERIC_ERROR = "Collector.Service.GenericError";


    //////////////////////
    // CONSTRUCTORS

    public CollectorException() {
    }

    public CollectorException(DalnonexException ex) {
        super(GENERIC_ERROR, ex, ex.getMessage());
        // Overwrites GENERIC_ERROR with the wrapped exception's own ID, so the original error code
        // survives.
        this.m_strMessageID = ex.getMessageID();
    }

    /**
     * A cause with no message, such as a bare NullPointerException, yields its class name as the
     * parameter.
     */
    public CollectorException(Throwable ex) {
        super(UNSPECIFIED_ERROR, ex,
                ex.getMessage() == null
                ? ex.getClass().getName()
                : ex.getMessage());
    }

    public CollectorException(String id, Object ... parms) {
        super(id, parms);
    }


    public CollectorException(String id, Throwable ex, Object ... parms) {
        super(id, ex, parms);
    }


}
