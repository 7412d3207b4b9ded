/*
 * Holds the service-error list shared by the results-service return types, which hand it up
 * through their constructors; the list reference is kept as given, so later changes by the caller
 * show through.
 */
package com.dalnonex.common.resultsservice.webservice.returntypes;

import java.io.Serializable;
import java.util.List;

import org.codehaus.xfire.aegis.type.java5.XmlElement;
import org.codehaus.xfire.aegis.type.java5.XmlType;

/**
 * Base class for results service return values that carry a list of service errors.
 */

@XmlType(namespace = "http://www.dalnonex.com/services/resultsservice", 
         extensibleAttributes = false,
         extensibleElements = false)
public class RSReturnWithErrorBase implements Serializable {
    private static final long serialVersionUID = 1L;

    private List<ServiceError> m_serviceErrors; 

    /**
     * Goes through the setter, so an override of setServiceErrors in a subclass also runs during
     * construction.
     */
    public RSReturnWithErrorBase(List<ServiceError> oListErrors) {
        this.setServiceErrors(oListErrors);
    }

    @XmlElement
    public void setServiceErrors(List<ServiceError> m_serviceErrors) {
        this.m_serviceErrors = m_serviceErrors;
    }

    public List<ServiceError> getServiceErrors() {
        return m_serviceErrors;
    }

}
