/*
 * Carries one ResultStatus with the service-error list held by the base class, as a bean the Aegis
 * binding maps through its annotated getter and setters.
 */
package com.dalnonex.common.resultsservice.webservice.returntypes;

import com.dalnonex.common.resultsservice.ResultStatus;

import java.util.List;

import org.codehaus.xfire.aegis.type.java5.XmlElement;
import org.codehaus.xfire.aegis.type.java5.XmlType;

/**
 * Return value carrying a result status, plus any service errors.
 */

@XmlType(namespace = "http://www.dalnonex.com/services/resultsservice", 
         extensibleAttributes = false,
         extensibleElements = false)
public class RSResultStatusReturn extends RSReturnWithErrorBase {
    private static final long serialVersionUID = 1L;

    ResultStatus m_oResultStatus;
    
    /**
     * The status is stored as given and the error list goes to the base class; neither argument is
     * checked for null or copied.
     */
    public RSResultStatusReturn(ResultStatus oResultStatus, List<ServiceError> oListErrors) {
        super(oListErrors);
        m_oResultStatus = oResultStatus;
    }

    @XmlElement(minOccurs="1", nillable=false)
    public ResultStatus getResultStatus() {
        return m_oResultStatus;
    }
    
    public void setResultStatus(ResultStatus oResultStatus) {
        m_oResultStatus = oResultStatus;
    }
}
