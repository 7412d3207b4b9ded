package com.dalnonex.common.maestro.constants;

/**
 *
 * This is the enumeration of the protocol types supported by Maestro, each marked as
 * WSDL based or not.
 * 
 *
 */
public enum ProtocolType {
    HTTP(true),
    BROWSER(false),
    APP(false),
    JMS(true),
    DATABASE(false);

    /**
     * Fixed for each constant at declaration and read through isWSDLBased.
     */
    private boolean wsdlBased;

    ProtocolType(boolean wsdlBased) {
        this.wsdlBased = wsdlBased;
    }

    public boolean isWSDLBased() {
        return wsdlBased;
    }
}
