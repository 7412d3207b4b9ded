package com.dalnonex.common.maestro.webservice;

import org.codehaus.xfire.aegis.type.java5.XmlType;

/**
 * Class: StopType
 * 
 *        Purpose: This class is used to indicate a stop request type (whether a "play" or "load" is being
 *        stopped).
 */
@XmlType( namespace = "http://webservice.maestro.dalnonex.com", extensibleAttributes = false, extensibleElements = false )
public enum StopType {
    /** Stop only whatever the user perceives as "load", which depending on what the user was doing may be a play */
    STOP_LOAD,

    /** Stop only whatever the user perceives as "play" */
    STOP_PLAY;

    /**
     * Return the text to be used when displaying this stop type.
     * 
     * @return The displayable text describing this stop type.
     */
    public String displayText() {
        // Every value other than STOP_LOAD shows "Stop (play)", so a new constant would display as
        // play. The text is fixed, not localized like CallerType.
        return this == STOP_LOAD ? "Stop (load)" : "Stop (play)";
    }
}
