/*
 * Holds one wait step of an action, loaded from a single XML node: name, cmd and failure-action
 * attributes, negate and disabled flags, and a nested Params/Param map; toString feeds the debug
 * log written while an Action loads its waits.
 */
package com.dalnonex.common.action;

import java.util.HashMap;
import java.util.Map;

import com.dalnonex.common.xml.XmlNode;

public class ActionWait {
    
    private String name;

    private String cmd;
    
    private String failureAction;
    
    private boolean negate;
    
    private boolean disabled;
    
    private Map<String, String> params = new HashMap<String, String>();
    
    public void load(XmlNode waitNode) throws Exception {
        this.name = waitNode.getAttribute("name");
        
        this.cmd = waitNode.getAttribute("cmd");
        this.failureAction = waitNode.getAttribute("failure-action");
        // parseBoolean gives true only for true in any letter case, so a missing or misspelled
        // attribute leaves the flag false.
        this.negate = Boolean.parseBoolean(waitNode.getAttribute("negate"));
        this.disabled = Boolean.parseBoolean(waitNode.getAttribute("disabled"));
        
        // Relative to this wait node; the resulting new map replaces the empty default.
        this.params = XmlParams.readParams(waitNode, "Params/Param");
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCmd() {
        return this.cmd;
    }

    public void setCmd(String cmd) {
        this.cmd = cmd;
    }

    public String getFailureAction() {
        return this.failureAction;
    }

    public void setFailureAction(String failureAction) {
        this.failureAction = failureAction;
    }

    public boolean isNegate() {
        return this.negate;
    }
    
    public void setNegate(boolean negate) {
        this.negate = negate;
    }

    public boolean isDisabled() {
        return this.disabled;
    }

    public void setDisabled(boolean disabled) {
        this.disabled = disabled;
    }

    public Map<String, String> getParams() {
        return this.params;
    }

    public void setParams(Map<String, String> params) {
        this.params = params;
    }

    @Override
    public String toString() {
        // Only name, cmd and params appear; negate, disabled and failureAction are left out of the
        // text.
        StringBuilder buf = new StringBuilder("[");
        
        buf.append("name=");
        buf.append(this.name);
        buf.append(", cmd=");
        buf.append(this.cmd);
        buf.append(", params=");
        buf.append(this.params);
        buf.append("]");
        
        return buf.toString();
    }
    
}
