package com.dalnonex.common.collector.webservice;

import com.dalnonex.common.exceptions.DalnonexException;

import org.codehaus.xfire.aegis.type.java5.XmlType;

/**
 * Reports an exception in the collector service.
 */
@XmlType(namespace = "http://www.vendor.example/services/collector", extensibleAttributes = false, extensibleElements = false)
public class CollectorFault extends DalnonexException {

    private static final long serialVersionUID = 1L;

    /**
     * Message IDs used by the two cause-wrapping constructors below.
     */
    public static final String c_strUnspecifiedError = "Collector.Service.UnspecifiedError";
    public static final String c_strGenericError = "Collector.Service.GenericError";

    /**
     * Constructor
     */
    public CollectorFault() {

    }

    /**
     * Construct a collector service exception with specified message ID.
     * 
     * @param strMessageID The message ID
     * @param oArguments   The arguments to format the message
     */
    public CollectorFault(final String strMessageID, final Object... oArguments) {
        super(strMessageID, oArguments);
    }

    /**
     * Construct a collector service exception with specified cause and message ID.
     * 
     * @param strMessageID The message ID
     * @param oCause       The cause of this exception
     * @param oArguments   The arguments to format the message
     */
    public CollectorFault(final String strMessageID, final Throwable oCause, final Object... oArguments) {
        super(strMessageID, oCause, oArguments);
    }

    /**
     * Construct a collector service exception with specified generic cause. The message ID of the
     * cause is kept.
     * 
     * @param oDalnonexException The generic exception
     */
    public CollectorFault(final DalnonexException oDalnonexException) {
        // A null argument throws NullPointerException here.
        super(c_strGenericError, oDalnonexException, oDalnonexException.getMessage());

        // Replaces c_strGenericError, set by super, with the cause's own message ID, so the fault
        // reports the original ID.
        m_strMessageID = oDalnonexException.getMessageID();
    }

    /**
     * Construct a collector service exception with specified cause, reported as an unspecified error.
     * 
     * @param oCause The cause exception
     */
    public CollectorFault(final Throwable oCause) {
        // Falls back to the class name when the cause has no message, so the message always has an
        // argument; a bare NullPointerException yields "java.lang.NullPointerException". A null
        // cause throws NullPointerException.
        super(c_strUnspecifiedError, oCause, (oCause.getMessage() == null ? oCause.getClass().getName() : oCause.getMessage()));
    }

}
