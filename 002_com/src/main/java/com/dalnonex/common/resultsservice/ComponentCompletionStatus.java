/*
 * Enumerates the completion states of a component, each with a short numeric code and a display
 * name, and maps codes back to constants. Component compares its int status against the FAILED and
 * ERROR codes to set its error flag.
 */
package com.dalnonex.common.resultsservice;

/**
 * Completion status of a composition component.
 */
public enum ComponentCompletionStatus {
    COMPONENT_STATUS_NONE       	((short) -1, "None"),        
    COMPONENT_STATUS_SUCCESSFUL 	((short) 0, "Completed"),
    COMPONENT_STATUS_STOPPED   		((short) 1, "Stopped"),
    COMPONENT_STATUS_FAILED   		((short) 2, "Failed"), 
    COMPONENT_STATUS_ERROR      	((short) 3, "Error");

	private short value;
	private String displayName;
	
    private ComponentCompletionStatus(short value, String displayName) {
        this.value = value;
        this.displayName = displayName;
    }

    public short getValue() {
        return value;
    }
    
    public String getName() {
        return displayName;
    }

    public static ComponentCompletionStatus getComponentCompletionStatusFromValue(short value) {
    	// Unknown codes, for example 7, fall through the switch and return COMPONENT_STATUS_NONE,
    	// the same result as -1.
    	ComponentCompletionStatus componentCompletionStatus = COMPONENT_STATUS_NONE;
    	switch(value) {
    	    case -1: 
    	    	componentCompletionStatus = COMPONENT_STATUS_NONE;
    	    	break;
    	    case 0:
    	    	componentCompletionStatus = COMPONENT_STATUS_SUCCESSFUL;
    	    	break;
    	    case 1:
    	    	componentCompletionStatus = COMPONENT_STATUS_STOPPED;
    	    	break;
    	    case 2:
    	    	componentCompletionStatus = COMPONENT_STATUS_FAILED;
    	    	break;
    	    case 3:
    	    	componentCompletionStatus = COMPONENT_STATUS_ERROR;
    	    	break;
      	}
    	return componentCompletionStatus;
    }

}
