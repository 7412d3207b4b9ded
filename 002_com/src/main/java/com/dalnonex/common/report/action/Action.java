/*
 * Holds one action definition parsed from an XML node: its name, failure action, parameters, waits
 * to run before and after it, and three lists of outputs. load fills every field from the node,
 * using XmlHelper for parameters and WaitSpec and Output for the nested items, and keeps the
 * node's inner XML. The getters and setters expose the result, and the JsonIgnore marks keep the
 * raw XML out of Jackson JSON.
 */
package com.dalnonex.common.report.action;

import com.dalnonex.common.xml2.XmlNode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.codehaus.jackson.annotate.JsonIgnore;
import org.w3c.dom.NodeList;

public class Action {
    private String name;
    private String xml;
    private String failureAction;
    /**
     * Starts as an empty map, while the wait and output lists stay null until load runs.
     */
    private Map<String, String> params = new HashMap<String, String>();
    private List<WaitSpec> preActionWaits;
    private List<WaitSpec> postActionWaits;
    private List<Output> outputs;
    private List<Output> validations;
    private List<Output> propSets;

    private Log log = LogFactory.getLog(this.getClass());
    
    /**
     * Overwrites fields in order, so an exception from a nested load leaves the earlier fields
     * already replaced. The element's own name, not an attribute, becomes the action name, and
     * every path is relative to the action node.
     */
    public void load(XmlNode actionNode) throws Exception {
        this.name = actionNode.getNodeName();
        this.failureAction = actionNode.getAttribute("failure-action");
        // Parameters come from Param children under Operation/Params; when a name repeats, only
        // the last one's text is kept.
        this.params = XmlHelper.readParams(actionNode, "Operation/Params/Param");
        this.preActionWaits = loadWaits(actionNode, "Operation/PreActionWaits/Wait");
        this.postActionWaits = loadWaits(actionNode, "Operation/PostActionWaits/Wait");
        
        this.outputs = loadOutputs(actionNode, "Operation/Outputs/Output");
        // The same Output type is reused for Validation and PropSet nodes, so the three lists
        // differ only by the element name they were read from.
        this.validations = loadOutputs(actionNode, "Operation/Outputs/Validation");
        this.propSets = loadOutputs(actionNode, "Operation/Outputs/PropSet");
        
        // Inner XML is taken last, so it is stored only when all the parsing above has succeeded.
        this.xml = actionNode.getInnerXml();
        
        if (log.isDebugEnabled()) log.debug("Loaded " + this.name + " action from XML.");
    }
    
    /**
     * Returns a new list with one WaitSpec per matched node in document order, empty when nothing
     * matches; a failing load propagates and no list is returned.
     */
    private List<WaitSpec> loadWaits(XmlNode actionNode, String xpath) throws Exception {
        List<WaitSpec> list = new ArrayList<WaitSpec>();
        
        NodeList nl = actionNode.selectNodeList(xpath);
        if (nl.getLength() > 0) {
            for (int i=0; i<nl.getLength(); i++) {
                XmlNode n = new XmlNode(nl.item(i));
                
                WaitSpec spec = new WaitSpec();
                spec.load(n);
                if (log.isDebugEnabled()) log.debug("Found wait " + spec);
                list.add(spec);
            }
        }

        return list;
    }
    
    /**
     * Same pattern as loadWaits but builds Output objects; load uses it for outputs, validations
     * and prop sets alike.
     */
    private List<Output> loadOutputs(XmlNode actionNode, String xpath) throws Exception {
        List<Output> list = new ArrayList<Output>();
        
        NodeList nl = actionNode.selectNodeList(xpath);
        if (nl.getLength() > 0) {
            for (int i=0; i<nl.getLength(); i++) {
                XmlNode n = new XmlNode(nl.item(i));
                
                Output output = new Output();
                output.load(n);
                if (log.isDebugEnabled()) log.debug("Found output " + output);
                list.add(output);
            }
        }

        return list;
    }
    
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Excluded from Jackson JSON, so the raw inner XML is neither serialized nor read back.
     */
    @JsonIgnore
    public String getXml() {
        return xml;
    }

    @JsonIgnore
    public void setXml(String xml) {
        this.xml = xml;
    }

    public String getFailureAction() {
        return failureAction;
    }

    public void setFailureAction(String onFailure) {
        this.failureAction = onFailure;
    }

    public Map<String, String> getParams() {
        return params;
    }

    public void setParams(Map<String, String> params) {
        this.params = params;
    }

    public List<WaitSpec> getPreActionWaits() {
        return preActionWaits;
    }

    public void setPreActionWaits(List<WaitSpec> preActionWaits) {
        this.preActionWaits = preActionWaits;
    }

    public List<WaitSpec> getPostActionWaits() {
        return postActionWaits;
    }

    public void setPostActionWaits(List<WaitSpec> postActionWaits) {
        this.postActionWaits = postActionWaits;
    }

    public List<Output> getOutputs() {
        return outputs;
    }

    public void setOutputs(List<Output> outputs) {
        this.outputs = outputs;
    }

    public List<Output> getValidations() {
        return validations;
    }

    public void setValidations(List<Output> validations) {
        this.validations = validations;
    }

    public List<Output> getPropSets() {
        return propSets;
    }

    public void setPropSets(List<Output> propSets) {
        this.propSets = propSets;
    }
}
