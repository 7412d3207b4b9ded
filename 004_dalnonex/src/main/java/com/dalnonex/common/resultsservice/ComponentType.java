/*
 * Enumerates component kinds, pairing each constant with a short numeric code and a display name.
 * Three independent switch predicates classify them as clip element, collection or container, so a
 * new constant returns false from all three until it is added to each switch that applies. No
 * lookup from a code or name back to a constant exists here.
 */
package com.dalnonex.common.resultsservice;

public enum ComponentType
{
    /**
     * Codes are explicit and do not follow declaration order: DISTRIBUTION (17) sits between TRACK
     * (2) and CLIP (3), and OPEN_WEBSOCKET (74) precedes CLOSE_WEBSOCKET (71), so ordinal()
     * differs from getValue(). No two constants share a code, and nothing checks that a new one
     * stays unique.
     */
    COMPONENT_TYPE_COMPOSITION((short)0,"Composition"),
    COMPONENT_TYPE_BAND((short)1,"Band"),
    COMPONENT_TYPE_TRACK((short)2,"Track"),
    COMPONENT_TYPE_DISTRIBUTION((short)17,"Distribution"),
    COMPONENT_TYPE_CLIP((short)3,"Clip"),
    COMPONENT_TYPE_TARGET((short)4,"Target"),
    // Container Component
    COMPONENT_TYPE_CHAIN((short)5,"Chain"),
    COMPONENT_TYPE_PAGE((short)20,"Page"),
    COMPONENT_TYPE_GROUP((short)21,"Group"),
    COMPONENT_TYPE_TRANSACTION((short)22,"Transaction"),
    COMPONENT_TYPE_IF((short)23,"IfThenElse"),
    COMPONENT_TYPE_SWITCH((short)24,"TypeSwitch"),
    COMPONENT_TYPE_BURST((short)25,"Burst"),
    // Clip Component
    COMPONENT_TYPE_MESSAGE((short)6,"Message"),
    COMPONENT_TYPE_SCRIPT((short)7,"Script"),
    COMPONENT_TYPE_CHECKPOINT((short)8,"Checkpoint"),
    COMPONENT_TYPE_DELAY((short)9,"Delay"),
    COMPONENT_TYPE_BROWSERACTION((short)10,"BrowserAction"),
    COMPONENT_TYPE_NOP((short)26,"Nop"),
    COMPONENT_TYPE_CONTROL((short)27,"Control"),
    COMPONENT_TYPE_APP_ACTION((short)28,"AppAction"),
    COMPONENT_TYPE_DATABASE_ACTION((short)39,"DatabaseAction"),
    COMPONENT_TYPE_UI_AUTOMATION_SCRIPT((short)45, "UIAutomationScript"),
    COMPONENT_TYPE_SEND_MESSAGE_WEBSOCKET((short)61, "SendMessageWebSocket"),
    COMPONENT_TYPE_EVENT_GROUP((short)62, "EventGroup"),
    COMPONENT_TYPE_TARGET_EVENT_HANDLER_WEBSOCKET((short)63, "TargetEventHandlerWebSocket"),
    COMPONENT_TYPE_TARGET_EVENT_OPEN_WEBSOCKET((short)64, "TargetEventOpenWebSocket"),
    COMPONENT_TYPE_TARGET_EVENT_CLOSE_WEBSOCKET((short)65, "TargetEventCloseWebSocket"),
    COMPONENT_TYPE_TARGET_EVENT_ERROR_WEBSOCKET((short)66, "TargetEventErrorWebSocket"),
    COMPONENT_TYPE_TARGET_EVENT_IDLE_WEBSOCKET((short)67, "TargetEventIdleWebSocket"),
    COMPONENT_TYPE_TARGET_EVENT_MESSAGE_WEBSOCKET((short)68, "TargetEventMessageWebSocket"),
    COMPONENT_TYPE_TARGET_EVENT_MESSAGE_DEFAULT_WEBSOCKET((short)69, "TargetEventMessageDefaultWebSocket"),
    COMPONENT_TYPE_EVENT_MESSAGE_WEBSOCKET((short)70, "EventMessageWebSocket"),
    
    COMPONENT_TYPE_OPEN_WEBSOCKET((short)74, "OpenWebSocket"),
    
    COMPONENT_TYPE_CLOSE_WEBSOCKET((short)71, "CloseWebSocket"),
    COMPONENT_TYPE_WAIT((short)72, "Wait"),
    COMPONENT_TYPE_LAUNCH_COMPOSITION((short)73, "LaunchComposition");
    
    /**
     * Assigned only by the constructor and read only through getters, so each constant's code and
     * name stay fixed at run time.
     */
    private short m_val;
    private String m_strName;
    
    ComponentType(short val,String strName)
    {
        m_val = val;
        m_strName = strName;
    }
    
    public short getValue()
    {
        return m_val;
    }

    /**
     * Returns the display string, which differs from Enum.name(): for COMPONENT_TYPE_IF, name()
     * gives the constant identifier while getName() gives "IfThenElse".
     */
    public String getName()
    {
        return m_strName;
    }

    /**
     * True for sixteen constants, including LAUNCH_COMPOSITION though it is declared last; CLIP
     * itself returns false here, and every constant not listed falls to default.
     */
    public boolean isClipElement() 
    {
	    switch (this)
	    {
        case COMPONENT_TYPE_MESSAGE:
        case COMPONENT_TYPE_SCRIPT:
        case COMPONENT_TYPE_CHECKPOINT:
        case COMPONENT_TYPE_DELAY:
        case COMPONENT_TYPE_BROWSERACTION:
		case COMPONENT_TYPE_NOP:
		case COMPONENT_TYPE_CONTROL:
        case COMPONENT_TYPE_APP_ACTION:
        case COMPONENT_TYPE_DATABASE_ACTION:
        case COMPONENT_TYPE_UI_AUTOMATION_SCRIPT:
        case COMPONENT_TYPE_LAUNCH_COMPOSITION:
        case COMPONENT_TYPE_SEND_MESSAGE_WEBSOCKET:
        case COMPONENT_TYPE_EVENT_MESSAGE_WEBSOCKET:
        case COMPONENT_TYPE_OPEN_WEBSOCKET:
        case COMPONENT_TYPE_CLOSE_WEBSOCKET:
        case COMPONENT_TYPE_WAIT:
            return true;
        default:
            return false;
        }
    }

    /**
     * True for fifteen constants, none of which is a clip element, so this and isClipElement never
     * both hold.
     */
    public boolean isCollection() 
    {
	    switch (this)
	    {
        case COMPONENT_TYPE_CHAIN:	
        case COMPONENT_TYPE_PAGE:	
        case COMPONENT_TYPE_GROUP:	
        case COMPONENT_TYPE_TRANSACTION:
        case COMPONENT_TYPE_IF:	
        case COMPONENT_TYPE_SWITCH:
		case COMPONENT_TYPE_BURST:
        case COMPONENT_TYPE_EVENT_GROUP:
        case COMPONENT_TYPE_TARGET_EVENT_HANDLER_WEBSOCKET:
        case COMPONENT_TYPE_TARGET_EVENT_OPEN_WEBSOCKET:
        case COMPONENT_TYPE_TARGET_EVENT_CLOSE_WEBSOCKET:
        case COMPONENT_TYPE_TARGET_EVENT_ERROR_WEBSOCKET:
        case COMPONENT_TYPE_TARGET_EVENT_IDLE_WEBSOCKET:
        case COMPONENT_TYPE_TARGET_EVENT_MESSAGE_WEBSOCKET:
        case COMPONENT_TYPE_TARGET_EVENT_MESSAGE_DEFAULT_WEBSOCKET:
            return true;
        default:
            return false;
        }
    }

    /**
     * The same fifteen cases as isCollection plus CLIP, so isContainer holds whenever isCollection
     * does; COMPOSITION, BAND, TRACK, DISTRIBUTION and TARGET return false from all three
     * predicates.
     */
    public boolean isContainer() 
    {
	    switch (this)
	    {
        case COMPONENT_TYPE_CHAIN:	
        case COMPONENT_TYPE_PAGE:	
        case COMPONENT_TYPE_GROUP:	
        case COMPONENT_TYPE_TRANSACTION:
        case COMPONENT_TYPE_IF:
        case COMPONENT_TYPE_SWITCH:
		case COMPONENT_TYPE_BURST:
        case COMPONENT_TYPE_EVENT_GROUP:
        case COMPONENT_TYPE_TARGET_EVENT_HANDLER_WEBSOCKET:
        case COMPONENT_TYPE_TARGET_EVENT_OPEN_WEBSOCKET:
        case COMPONENT_TYPE_TARGET_EVENT_CLOSE_WEBSOCKET:
        case COMPONENT_TYPE_TARGET_EVENT_ERROR_WEBSOCKET:
        case COMPONENT_TYPE_TARGET_EVENT_IDLE_WEBSOCKET:
        case COMPONENT_TYPE_TARGET_EVENT_MESSAGE_WEBSOCKET:
        case COMPONENT_TYPE_TARGET_EVENT_MESSAGE_DEFAULT_WEBSOCKET:
        case COMPONENT_TYPE_CLIP:
            return true;
        default:
            return false;
        }
    }
}
