/*
 * Lists protocol kinds, each fixed with a flag that isWSDLBased reports; only HTTP, JMS and
 * WEBSOCKET report true.
 */
package com.dalnonex.common.maestro.constants;

public enum ProtocolType {
	HTTP(true), BROWSER(false), APP(false), JMS(true), DATABASE(false), UIAUTOMATION(false), WEBSOCKET(true);

	ProtocolType(boolean wsdlBased) {
		this.wsdlBased = wsdlBased;
	}
	
	public boolean isWSDLBased() { return wsdlBased; } 
	
	private boolean wsdlBased;
}
