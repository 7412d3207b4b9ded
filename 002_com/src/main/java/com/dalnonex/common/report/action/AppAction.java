/*
 * Action report that ActionReport writes under an appAction root element.
 */
package com.dalnonex.common.report.action;

public class AppAction extends ActionReport {
    private String elementName = "appAction";
    
    @Override
    public String getElementName() {
        return this.elementName;
    }
}
