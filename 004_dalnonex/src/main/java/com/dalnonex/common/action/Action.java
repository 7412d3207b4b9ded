/*
 * Builds an in-memory description of one action from an XML element and exposes it through getters
 * and setters. load reads the element's name, its failure-action attribute, a name-to-text
 * parameter map, pre- and post-action wait lists and three output lists, each found by an XPath
 * relative to the element, and keeps the whole inner XML as the command text. Each list entry is
 * an ActionWait or ActionOutput that loads itself from its matched node, and parameters come from
 * XmlParams.readParams. Until load or a setter runs, the list fields are null while params is an
 * empty map.
 */
package com.dalnonex.common.action;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.codehaus.jackson.annotate.JsonIgnore;
import org.w3c.dom.NodeList;

import com.dalnonex.common.xml.XmlNode;

/**
 * Action model that keeps track of the loaded action.
 */
public class Action {
    
    private String name;

    /**
     * Holds the action element's full inner XML as captured by load, not an attribute value.
     */
    private String cmd;
    
    private String failureAction;
    
    /**
     * Starts as an empty map so getParams is non-null before load; load replaces it with a new
     * map.
     */
    private Map<String, String> params = new HashMap<String, String>();
    
    /**
     * Null until load or the setter runs; load always stores a list, empty when no Wait node
     * matches.
     */
    private List<ActionWait> preActionWaits;
    
    private List<ActionWait> postActionWaits;
    
    private List<ActionOutput> outputs;
    
    private List<ActionOutput> validations;
    
    private List<ActionOutput> propSets;
    
    private Log log = LogFactory.getLog(this.getClass());

    public void load(XmlNode node) throws Exception {
        this.name = node.getNodeName();
        this.failureAction = node.getAttribute("failure-action");
        // Paths are relative to this action element, so Param nodes outside Operation/Params are
        // not read.
        this.params = XmlParams.readParams(node, "Operation/Params/Param");
        this.preActionWaits = loadWaits(node, "Operation/PreActionWaits/Wait");
        this.postActionWaits = loadWaits(node, "Operation/PostActionWaits/Wait");
        this.outputs = loadOutputs(node, "Operation/Outputs/Output");
        // Output, Validation and PropSet children of the same Outputs element land in three
        // separate lists, each entry an ActionOutput.
        this.validations = loadOutputs(node, "Operation/Outputs/Validation");
        this.propSets = loadOutputs(node, "Operation/Outputs/PropSet");
        // Read after the structured parts, so it captures those same children again as raw XML
        // text.
        this.cmd = node.getInnerXml();
        
        if (log.isDebugEnabled()) {
        	log.debug("Loaded " + this.name + " action from XML.");
        }
    }
    
    /**
     * Returns a fresh list with one loaded ActionWait per matched node, in the order selectNodes
     * gives them; an exception from any wait's load aborts the whole action load.
     */
    private List<ActionWait> loadWaits(XmlNode actionNode, String selectNodesXPath) throws Exception {
        List<ActionWait> list = new ArrayList<ActionWait>();

        NodeList waitNodes = actionNode.selectNodes(selectNodesXPath);
        if (waitNodes.getLength() > 0) {
            for (int i = 0; i < waitNodes.getLength(); i++) {
                XmlNode waitNode = new XmlNode(waitNodes.item(i));
                ActionWait wait = new ActionWait();
                wait.load(waitNode);
                
                if (log.isDebugEnabled()) {
                	log.debug("Found wait " + wait);
                }
                
                list.add(wait);
            }
        }
        
        return list;
    }
    
    private List<ActionOutput> loadOutputs(XmlNode actionNode, String selectNodesXPath) throws Exception {
        List<ActionOutput> list = new ArrayList<ActionOutput>();

        NodeList outputNodes = actionNode.selectNodes(selectNodesXPath);
        if (outputNodes.getLength() > 0) {
            for (int i = 0; i < outputNodes.getLength(); i++) {
                XmlNode outputNode = new XmlNode(outputNodes.item(i));
                ActionOutput output = new ActionOutput();
                output.load(outputNode);
                
                if (log.isDebugEnabled()) {
                	log.debug("Found output " + output);
                }
                
                list.add(output);
            }
        }
        
        return list;
    }
    
    public String getName() {
        return this.name;
    }
    
    public void setName(String name) {
        this.name = name;
    }

    /**
     * Excluded from Jackson JSON mapping, so the raw command XML is not serialized with the
     * action.
     */
    @JsonIgnore
    public String getCmd() {
        return this.cmd;
    }

    @JsonIgnore
    public void setCmd(String cmd) {
        this.cmd = cmd;
    }

    public String getFailureAction() {
        return this.failureAction;
    }
    
    public void setFailureAction(String failureAction) {
        this.failureAction = failureAction;
    }

    /**
     * Returns the stored map itself, so a caller's changes are seen by this action.
     */
    public Map<String, String> getParams() {
        return this.params;
    }
    
    public void setParams(Map<String, String> params) {
        this.params = params;
    }

    public List<ActionWait> getPreActionWaits() {
        return this.preActionWaits;
    }
    
    public void setPreActionWaits(List<ActionWait> preActionWaits) {
        this.preActionWaits = preActionWaits;
    }

    public List<ActionWait> getPostActionWaits() {
        return this.postActionWaits;
    }
    
    public void setPostActionWaits(List<ActionWait> postActionWaits) {
        this.postActionWaits = postActionWaits;
    }

    public List<ActionOutput> getOutputs() {
        return this.outputs;
    }
    
    public void setOutputs(List<ActionOutput> outputs) {
        this.outputs = outputs;
    }

    public List<ActionOutput> getValidations() {
        return this.validations;
    }
    
    public void setValidations(List<ActionOutput> validations) {
        this.validations = validations;
    }

    public List<ActionOutput> getPropSets() {
        return this.propSets;
    }
    
    public void setPropSets(List<ActionOutput> propSets) {
        this.propSets = propSets;
    }
}
