package com.dalnonex.common.importexport.exportlisteners;

import com.dalnonex.common.importexport.ExportOptions;
import com.dalnonex.common.repository.AttributeUtilities;
import com.dalnonex.common.repository.webservice.ObjectSet;
import com.dalnonex.common.repository.webservice.Reference;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Skips conductors when several objects are exported with overwrite set.
 * finds references to conductors in targets and compositions and removes them
 *
 */
public final class ConductorStripListener implements ExportListener {

    // The ExportOptions for the session executing this listener.
    private ExportOptions options;

    /**
     * Instantiated with export options so this listener knows what kind of export it is dealing with.
     * 
     * @param options for the session executing this listener
     */
    public ConductorStripListener(ExportOptions options) {
        this.options = options;
    }

    /**
     * Stripping runs for every target and composition, not just multi-object overwrite exports.
     * Only conductors themselves are rejected, and only in that case. Every other object is
     * returned true, possibly with its references and body changed.
     */
    @Override
    public boolean accept(com.dalnonex.common.repository.webservice.Object object, ObjectSet objectSet) {
        // Rejects a conductor only when the set holds more than one object and overwrite is on. A
        // single-object export, or one without overwrite, still carries the conductor.
        if (object.getType().equals("conductor") && objectSet.getObjects().length > 1 && options.isOverwrite())
            return false;
        // Mobile app targets: remove the Conductors element and the reference to the conductor it names.
        if (object.getType().equals("target") && AttributeUtilities.getAttributeValue(object, "type").equals("mobileapp")) {
            final String name = "Conductors";
            // This branch runs for every mobile app target, whatever the export options.
            NodeList nodeList = object.getBodyDOM().getElementsByTagName(name);
            assert nodeList.getLength() <= 1 : "There should never be more than one <" + name + "/> element."; // If it changes we'll need to adjust the
                                                                                                               // logic below
            if (nodeList != null && nodeList.item(0) != null) {
                Node item = nodeList.item(0);
                // Expects the first element child of the Conductors element to carry an internalID
                // attribute. The ID is read before the element is detached and is used below to
                // find the matching reference.
                Node conductorNode = firstElementChild(item);
                final String conductorInternalID = conductorNode == null ? null : conductorNode.getAttributes().getNamedItem("internalID").getTextContent();
                item.getParentNode().removeChild(item);
                // Now remove the reference and rewrite
                List<Reference> refs = new ArrayList<Reference>();
                for (int i = 0; i < object.getReferences().length; ++i) {
                    Reference ref = object.getReferences()[i];
                    if (!ref.getInternalID().equals(conductorInternalID))
                        refs.add(ref);
                }
                // The references array is replaced only when a matching reference was actually
                // dropped.
                if (refs.size() < object.getReferences().length)
                    object.setReferences(refs.toArray(new Reference[refs.size()]));
            }
        }
        // Otherwise handle the easy cases of target and composition
        else if ((object.getType().equals("target") || object.getType().equals("composition")) && object.getReferences() != null && object.getReferences().length > 0) {
            // Keeps every reference whose type is not conductor, preserving their order.
            List<Reference> refs = new ArrayList<Reference>();
            for (int i = 0; i < object.getReferences().length; ++i) {
                Reference ref = object.getReferences()[i];
                if (!ref.getType().equals("conductor"))
                    refs.add(ref);
            }
            // The body is edited only when a conductor reference was present. A target with
            // Conductors elements but no conductor reference is left unchanged.
            if (refs.size() < object.getReferences().length) {
                object.setReferences(refs.toArray(new Reference[refs.size()]));
                // Find all conductor elements and remove them
                if (object.getType().equals("target")) {
                    NodeList nodeList = object.getBodyDOM().getElementsByTagName("Conductors");
                    assert nodeList.getLength() <= 1 : "There should never be more than one <Conductors/> element."; // If it changes we'll need to adjust the logic below
                    for (int i = 0; i < nodeList.getLength(); ++i) {
                        Node item= nodeList.item(i);
                        item.getParentNode().removeChild(item);
                    }
                    // Disable useConductor
                    NodeList useConductorNodeList = object.getBodyDOM().getElementsByTagName("UseConductor");
                    // Only the text changes here, so the live list keeps its length and a forward
                    // loop visits every element.
                    for (int i = 0; i < useConductorNodeList.getLength(); ++i) {
                        useConductorNodeList.item(i).setTextContent("false");
                    }
                    // The node list is live, so remove from the end to visit every element
                    NodeList conductorIdNodeList = object.getBodyDOM().getElementsByTagName("ConductorInternalID");
                    for (int i = conductorIdNodeList.getLength() - 1; i >= 0; --i) {
                        Node item= conductorIdNodeList.item(i);
                        item.getParentNode().removeChild(item);
                    }
                }
                // Find all props that are pointing to conductor objects and remove them
                else if (object.getType().equals("composition")) {
                    NodeList nodeList = object.getBodyDOM().getElementsByTagName("PropSet");
                    // PropSet nodes are collected first and removed after the loop. The list from
                    // getElementsByTagName is live, and removing nodes while walking it would
                    // shift the indices.
                    List<Node> conductorReferences = new ArrayList<Node>();
                    for (int i = 0; i < nodeList.getLength(); ++i) {
                        Node referenceNode = nodeList.item(i);
                        // Uses the first element child of each PropSet, skipping text nodes. A
                        // PropSet without an element child is left alone.
                        Element refElement = firstElementChild(referenceNode);
                        if (refElement == null)
                            continue;
                        String type = refElement.getAttribute("type");
                        String ownerType = refElement.getAttribute("ownerType");
                        String propName = refElement.getAttribute("propName");
                        // getAttribute returns an empty string for a missing attribute, so a
                        // missing value fails the match rather than the null checks.
                        if (type != null && type.equals("system") && ownerType != null && ownerType.equals("target") && propName != null && propName.endsWith("/Conductor"))
                            conductorReferences.add(referenceNode);
                    }
                    for (Node conductorReference : conductorReferences) {
                        conductorReference.getParentNode().removeChild(conductorReference);
                    }
                }
            }

        }

        return true;
    }

    private static Element firstElementChild(Node node) {
        for (Node child = node.getFirstChild(); child != null; child = child.getNextSibling()) {
            if (child.getNodeType() == Node.ELEMENT_NODE)
                return (Element) child;
        }
        return null;
    }

    @Override
    public void postProcess(com.dalnonex.common.repository.webservice.Object object) {
    }
}
