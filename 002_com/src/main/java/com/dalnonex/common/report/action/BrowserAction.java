/*
 * Action report that ActionReport writes under a browserAction root element.
 */
package com.dalnonex.common.report.action;

public class BrowserAction extends ActionReport {
    private String elementName = "browserAction";
    
    @Override
    public String getElementName() {
        return this.elementName;
    }
}
