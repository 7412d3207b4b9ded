package com.dalnonex.common.importexport.exportlisteners;

import com.dalnonex.common.importexport.ExportOptions;
import com.dalnonex.common.repository.webservice.Object;
import com.dalnonex.common.repository.webservice.ObjectSet;
import com.dalnonex.common.repository.webservice.Reference;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * 
 * This class is responsible for stripping device agents out of compositions and targets.
 * 
 * Device agents are skipped when several objects are exported with overwrite set.
 *
 */
public class DeviceAgentStripListener implements ExportListener {
    
    // The ExportOptions for the session executing this listener.
    private ExportOptions options;

    /**
     * Instantiated with export options so this listener knows what kind of export it is dealing with.
     * 
     * @param options for the session executing this listener
     */
    public DeviceAgentStripListener(ExportOptions options) {
        this.options = options;
    }
    
    /**
     * Non-deviceagent objects are always accepted, with their references and body possibly
     * stripped.
     */
    @Override
    public boolean accept(Object object, ObjectSet objectSet) {
        // Rejects device agents only in a multi-object export with overwrite on.
        if (object.getType().equals("deviceagent") && objectSet.getObjects().length > 1 && options.isOverwrite())
            return false;
        
        // Only targets and compositions that have at least one reference are examined.
        if ((object.getType().equals("target") || object.getType().equals("composition")) && object.getReferences() != null && object.getReferences().length > 0) {
            List<Reference> refs = new ArrayList<Reference>();
            for (int i = 0; i < object.getReferences().length; ++i) {
                Reference ref = object.getReferences()[i];
                if (!ref.getType().equals("deviceagent"))
                    refs.add(ref);
            }
            // The body is edited only when at least one deviceagent reference was dropped.
            if (refs.size() < object.getReferences().length) {
                object.setReferences(refs.toArray(new Reference[refs.size()]));
                // Find all device agent elements and remove them
                if (object.getType().equals("target")) {
                    NodeList nodeList = object.getBodyDOM().getElementsByTagName("DeviceAgent");
                    assert nodeList.getLength() <= 1 : "There should never be more than one <DeviceAgent/> element."; // If it changes we'll need to adjust the logic below
                    // A forward loop over the live list covers every element only while there is
                    // at most one.
                    for (int i = 0; i < nodeList.getLength(); ++i) {
                        Node item= nodeList.item(i);
                        item.getParentNode().removeChild(item);
                    }
                }
                // Find all props that are pointing to device agents and remove them
                else if (object.getType().equals("composition")) {
                    NodeList nodeList = object.getBodyDOM().getElementsByTagName("PropSet");
                    // Removal is deferred because the PropSet list is live, and removing during
                    // the scan would skip nodes.
                    List<Node> deviceAgentReferences = new ArrayList<Node>();
                    for (int i = 0; i < nodeList.getLength(); ++i) {
                        Node referenceNode = nodeList.item(i);
                        Element refElement = null;
                        NodeList refElementList = referenceNode.getChildNodes();
                        // Every child is scanned, so whitespace text nodes are ignored. If there
                        // are several Ref children, the last one decides.
                        for (int j = 0; j < refElementList.getLength(); ++j) {
                            Node refNode = refElementList.item(j);
                            if (refNode.getNodeName().equals("Ref")) {
                                refElement = (Element) refNode;
                            }
                        }
                        if (refElement != null) {
                            String type = refElement.getAttribute("type");
                            String pathType = refElement.getAttribute("pathType");
                            String refPath = refElement.getAttribute("path");
                            // A missing attribute comes back as an empty string and fails the
                            // match.
                            if (type != null && type.equals("system") && pathType != null && pathType.equals("clip") && refPath != null) {
                                if (refPath.endsWith("/DeviceAgent")) {
                                    deviceAgentReferences.add(referenceNode);
                                }
                            }
                        }
                    }
                    for (Node deviceAgentReference : deviceAgentReferences) {
                        deviceAgentReference.getParentNode().removeChild(deviceAgentReference);
                    }
                }
            }
        }

        return true;
    }

    @Override
    public void postProcess(Object object) {
    }
}
