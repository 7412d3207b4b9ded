package com.dalnonex.common.maestro.webservice;

import org.codehaus.xfire.aegis.type.java5.XmlType;

/**
 * StepType - an enumerated type indicating the type of step request made of Maestro.
 */
@XmlType( namespace = "http://webservice.maestro.dalnonex.com", extensibleAttributes = false, extensibleElements = false )
public enum StepType {
    /**
     * These constants carry no display text, unlike StopType.
     */
    STEP,
    STEP_IN,
    STEP_OUT,
    STEP_BACK,
    RESUME
}
