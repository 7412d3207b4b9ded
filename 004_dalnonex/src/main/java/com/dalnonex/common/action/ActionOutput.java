/*
 * Holds one output, validation or property-set entry of an action, filled by load from a single
 * XML node's name, cmd and failure-action attributes, an onlyOnError flag and a nested
 * Params/Param map.
 */
package com.dalnonex.common.action;

import java.util.HashMap;
import java.util.Map;

import com.dalnonex.common.xml.XmlNode;

public class ActionOutput {
    
    private String name;

    private String cmd;
    
    private String failureAction;
    
    private boolean onlyOnError;
    
    private Map<String, String> params = new HashMap<String, String>();
    
    public void load(XmlNode outputNode) throws Exception {
        this.name = outputNode.getAttribute("name");
        
        this.cmd = outputNode.getAttribute("cmd");
        this.failureAction = outputNode.getAttribute("failure-action");
        // Boolean.valueOf yields true only for the text true in any letter case; a missing or
        // other value gives false.
        this.onlyOnError = Boolean.valueOf(outputNode.getAttribute("onlyOnError"));
        
        // Path is relative to this output node, so only its own Params children are read.
        this.params = XmlParams.readParams(outputNode, "Params/Param");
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

    public boolean isOnlyOnError() {
        return this.onlyOnError;
    }

    public void setOnlyOnError(boolean onlyOnError) {
        this.onlyOnError = onlyOnError;
    }

    public Map<String, String> getParams() {
        return this.params;
    }

    public void setParams(Map<String, String> params) {
        this.params = params;
    }

    @Override
    public String toString() {
        // Renders as [name=..., cmd=..., params={...}] for debug logging; failureAction and
        // onlyOnError are left out.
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
