/*
 * Describes one wait step read from XML: name, command, failure action, negate and disabled flags,
 * and named parameters. Action creates one for each Wait node under PreActionWaits or
 * PostActionWaits, calls load, and logs it through toString.
 */
package com.dalnonex.common.report.action;

import com.dalnonex.common.xml2.XmlNode;

import java.util.HashMap;
import java.util.Map;

public class WaitSpec {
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
        // parseBoolean returns true only for the text true in any letter case, and false for null
        // or any other text, so both flags default to false.
        this.negate = Boolean.parseBoolean(waitNode.getAttribute("negate"));
        this.disabled = Boolean.parseBoolean(waitNode.getAttribute("disabled"));
        
        // Parameter names come from each Param's name attribute relative to this node; a repeated
        // name keeps the last text.
        this.params = XmlHelper.readParams(waitNode, "Params/Param");
    }
    
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCmd() {
        return cmd;
    }

    public void setCmd(String cmd) {
        this.cmd = cmd;
    }

    public String getFailureAction() {
        return failureAction;
    }

    public void setFailureAction(String onFailure) {
        this.failureAction = onFailure;
    }

    public boolean getNegate() {
        return negate;
    }

    public void setNegate(boolean negate) {
        this.negate = negate;
    }

    public boolean getDisabled() {
        return disabled;
    }

    public void setDisabled(boolean disabled) {
        this.disabled = disabled;
    }
    
    public Map<String, String> getParams() {
        return params;
    }

    public void setParams(Map<String, String> params) {
        this.params = params;
    }
    
    /**
     * Debug text only; it leaves out the failure action, negate and disabled.
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("[")
          .append("name=")
          .append(this.name)
          .append(", ")
          .append("cmd=")
          .append(this.cmd)
          .append(", ")
          .append("params=")
          .append(this.params)
          .append("]");
        return sb.toString();
    }
}
