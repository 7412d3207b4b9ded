/*
 * Enumerates element kinds, each with a public name and an optional alternate name, and maps a
 * name string back to its constant through fromString.
 */
package com.dalnonex.common.maestro.constants;

public enum ElementType {

	COMPOSITION("Composition", null),
	BAND("Band", null),
	TRACK("Track", null),
	CLIP("Clip", "MessageClip"),
	MESSAGE("Message", null),
	BROWSERACTION("Browser Action", null),
	APPACTION("App Action", null),
	DATABASEACTION("Database Action", null),
	UIAUTOMATIONSCRIPT("UI Automation Script", null),
	SENDMESSAGEWEBSOCKET("WebSocket Send", null),
	EVENTGROUP("Event Group", null),
	TARGETEVENTHANDLERWEBSOCKET("WebSocket Event Handler", null),
	TARGETEVENTOPENWEBSOCKET("WebSocket Open Event", null),
	TARGETEVENTCLOSEWEBSOCKET("WebSocket Close Event", null),
	TARGETEVENTERRORWEBSOCKET("WebSocket Error Event", null),
	TARGETEVENTIDLEWEBSOCKET("WebSocket Idle Event", null),
	TARGETEVENTMESSAGEWEBSOCKET("WebSocket Message Event", null),
	TARGETEVENTMESSAGEDEFAULTWEBSOCKET("WebSocket Default Event", null),
	EVENTMESSAGEWEBSOCKET("WebSocket Message", null),
	OPENWEBSOCKET("WebSocket Open", null),
	CLOSEWEBSOCKET("WebSocket Close", null),
	WAIT("Wait", null),
	SCRIPT("Script", "Transition"),
	NOP("Nop", null),
	CONTROL("Control", null),
	CHECKPOINT("Checkpoint", null),
	DELAY("Delay", null),
	CHAIN("Chain", null),
	GROUP("Group", null),
	TRANSACTION("Transaction", null),
	IF("If", null),
	SWITCH("Switch", null),
	BURST("Burst", null),
	PAGE("Page", null),
	TARGET("Target", null),
	TRANSPORT("Transport", null),
	VALIDATION("Validation", null),
	LAUNCHCOMPOSITION("Launch Composition", null);
	
	private String publicName;
	/**
	 * Null for every constant except CLIP and SCRIPT, so only those two can also be found by a
	 * second string.
	 */
	private String alternatePublicName;
	
	private ElementType(String publicName, String alternatePublicName) {
		this.publicName = publicName;
		this.alternatePublicName = alternatePublicName;
	}
	
	public String getPublicName() {
		return this.publicName;
	}
	
	public String getAlternatePublicName() {
		return this.alternatePublicName;
	}
	
	/**
	 * Scans the constants in declaration order and returns the first whose public or alternate
	 * name equals the argument exactly, case included; for example "Transition" yields SCRIPT,
	 * while "transition" or a null name yields null.
	 */
	public static ElementType fromString(String name) {
		for(ElementType elementType: ElementType.values()) {
			if (elementType.publicName.equals(name))
				return elementType;
			// Guards the equals call, which would throw NullPointerException on the null alternate
			// names.
			if (elementType.alternatePublicName != null) {
				if (elementType.alternatePublicName.equals(name))
					return elementType;
			}
		}
		// Unknown names give null rather than an exception, so callers must check the result.
		return null;
	}
}
