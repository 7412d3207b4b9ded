/*
 * Describes one output step read from XML: a name, a command, a failure action, an onlyOnError
 * flag and named parameters. Action builds one per Output, Validation or PropSet node by calling
 * load, and logs it through toString.
 */
package com.dalnonex.common.report.action;

import com.dalnonex.common.xml2.XmlNode;

import java.util.HashMap;
import java.util.Map;

public class Output {
    private String name;
    private String cmd;
    private String failureAction;
    private boolean onlyOnError;
    private Map<String, String> params = new HashMap<String, String>();

    public void load(XmlNode outputNode) throws Exception {
        this.name = outputNode.getAttribute("name");
        this.cmd = outputNode.getAttribute("cmd");
        this.failureAction = outputNode.getAttribute("failure-action");
        // Boolean.valueOf yields true only for the text true in any letter case; any other text
        // gives false.
        this.onlyOnError = Boolean.valueOf(outputNode.getAttribute("onlyOnError"));
        // Replaces the default empty map with one built from the Param children under this node's
        // Params element.
        this.params = XmlHelper.readParams(outputNode, "Params/Param");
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

    public boolean getOnlyOnError() {
        return onlyOnError;
    }

    public void setOnlyOnError(boolean onlyOnError) {
        this.onlyOnError = onlyOnError;
    }

    public Map<String, String> getParams() {
        return params;
    }

    public void setParams(Map<String, String> params) {
        this.params = params;
    }
    
    /**
     * Used in debug logs; it leaves out the failure action and the onlyOnError flag.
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
