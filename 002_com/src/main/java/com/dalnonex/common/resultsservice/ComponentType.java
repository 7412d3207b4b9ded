/*
 * Lists every component type with the short code that Component.type holds and a display name, and
 * groups the types through three predicates. Declaration order differs from code order (17 sits
 * after 2), so ordinal() and the order of values() do not give the code; use getValue instead.
 * Component's constructor and acceptsChildType switch on the same codes.
 */
package com.dalnonex.common.resultsservice;

/**
 * Constants for each type of a composition component.
 */
public enum ComponentType {
    COMPONENT_TYPE_COMPOSITION  	((short) 0, "Composition"),        
    COMPONENT_TYPE_BAND         	((short) 1, "Band"),
    COMPONENT_TYPE_TRACK       		((short) 2, "Track"),
    /**
     * Code 17 is listed here, but Component's constructor rejects it and acceptsChildType accepts
     * nothing under it.
     */
    COMPONENT_TYPE_DISTRIBUTION		((short)17, "Distribution"),
    COMPONENT_TYPE_CLIP         	((short) 3, "Clip"),
    COMPONENT_TYPE_TARGET       	((short) 4, "Target"),

    COMPONENT_TYPE_CHAIN       		((short) 5, "Chain"), 
    COMPONENT_TYPE_PAGE         	((short)20, "Page"),  
    COMPONENT_TYPE_GROUP   			((short)21, "Group"), 
    COMPONENT_TYPE_TRANSACTION  	((short)22, "Transaction"),  
    COMPONENT_TYPE_IF  				((short)23, "IfThenElse"),
    COMPONENT_TYPE_SWITCH  			((short)24, "TypeSwitch"),
    COMPONENT_TYPE_BURST  			((short)25, "Burst"),  
    
    COMPONENT_TYPE_MESSAGE      	((short) 6, "Message"),
    COMPONENT_TYPE_SCRIPT       	((short) 7, "Script"),
    COMPONENT_TYPE_CHECKPOINT   	((short) 8, "Checkpoint"),
    COMPONENT_TYPE_DELAY      		((short) 9, "Delay"),
    COMPONENT_TYPE_BROWSERACTION 	((short)10, "BrowserAction"),
    COMPONENT_TYPE_NOP     			((short)26, "Nop"),
    COMPONENT_TYPE_CONTROL      	((short)27, "Control"),
    COMPONENT_TYPE_APP_ACTION 		((short)28, "AppAction"),
    COMPONENT_TYPE_DATABASE_ACTION 	((short)39, "DatabaseAction");

    
	private short value;
	private String displayName;
	
    private ComponentType(short value, String displayName) {
        this.value = value;
        this.displayName = displayName;
    }

    public short getValue() {
        return value;
    }
    
    public String getName() {
        return displayName;
    }

    /**
     * True for the nine leaf kinds, which are the same codes Component treats as clip elements
     * that take no children.
     */
    public boolean isClipElement() {
    	switch(this) {
     		case COMPONENT_TYPE_MESSAGE:
    		case COMPONENT_TYPE_SCRIPT:
    		case COMPONENT_TYPE_CHECKPOINT:
    		case COMPONENT_TYPE_DELAY:
    		case COMPONENT_TYPE_BROWSERACTION:
     		case COMPONENT_TYPE_NOP:
    		case COMPONENT_TYPE_CONTROL:
    		case COMPONENT_TYPE_APP_ACTION:
    		case COMPONENT_TYPE_DATABASE_ACTION:
    			return(true);
    	}
    	return(false);
    }
    
    /**
     * The seven grouping kinds; isContainer adds the clip to them. Neither predicate includes
     * band, track, distribution or target.
     */
    public boolean isCollection() {
    	switch(this) {
    		case COMPONENT_TYPE_CHAIN:
    		case COMPONENT_TYPE_PAGE:
    		case COMPONENT_TYPE_GROUP:
    		case COMPONENT_TYPE_TRANSACTION:
    		case COMPONENT_TYPE_IF:
    		case COMPONENT_TYPE_SWITCH:
    		case COMPONENT_TYPE_BURST:
    			return(true);
    	}
    	return(false);
    }
    
    public boolean isContainer() {
    	switch(this) {
    		case COMPONENT_TYPE_CHAIN:
    		case COMPONENT_TYPE_PAGE:
    		case COMPONENT_TYPE_GROUP:
    		case COMPONENT_TYPE_TRANSACTION:
    		case COMPONENT_TYPE_IF:
    		case COMPONENT_TYPE_SWITCH:
    		case COMPONENT_TYPE_BURST:
    		case COMPONENT_TYPE_CLIP:
    			return(true);
    	}
    	return(false);
    }

}
