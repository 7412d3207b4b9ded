/*
 * Carries a batch insert's event-limit flag with the service-error list held by the base class, as
 * a bean the Aegis binding maps to XML through its annotated getter and setters.
 */
package com.dalnonex.common.resultsservice.webservice.returntypes;

import java.util.List;

import org.codehaus.xfire.aegis.type.java5.XmlElement;
import org.codehaus.xfire.aegis.type.java5.XmlType;

/**
 * Return value of a batch insert: whether the event limit was reached, plus any service errors.
 */

@XmlType(namespace = "http://www.dalnonex.com/services/resultsservice", 
         extensibleAttributes = false,
         extensibleElements = false)
public class RSBatchInsertReturn extends RSReturnWithErrorBase {
    private static final long serialVersionUID = 1L;

    boolean m_bEventLimitReached;

    /**
     * The error list goes to the base class, which stores the reference as given, and the flag is
     * stored unchanged.
     */
    public RSBatchInsertReturn(boolean bEventLimitReached, List<ServiceError> oListErrors) {
        super(oListErrors);
        m_bEventLimitReached = bEventLimitReached;
    }

    @XmlElement(minOccurs = "1", nillable = false)
    public boolean hasEventLimitReached() {
        return m_bEventLimitReached;
    }

    public void setEventLimitReached(boolean bEventLimitReached) {
        m_bEventLimitReached = bEventLimitReached;
    }

}
