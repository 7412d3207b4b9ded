/*
 * For each object of type composition, this filter clears the baselineResultID attribute and
 * re-points every resultsdatabase reference at the import database chosen in the import options.
 * It uses the repository service to look up that database's name. Objects of any other type, or
 * with no type, pass through unchanged. accept always returns true, so the filter edits objects
 * but never drops one from the import.
 */
package com.dalnonex.common.importexport.clip;

import com.dalnonex.common.repository.webservice.ImportOptions;
import com.dalnonex.common.repository.webservice.Reference;
import com.dalnonex.common.repository.webservice.RepositoryService;

import java.util.ArrayList;

import javax.xml.transform.TransformerException;

import org.apache.xpath.XPathAPI;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.NodeList;

/*
 * Class should not be modifying any composition attributes rather than the baseline result ID.
 * If it finds a composition with a baseline result ID, it sets it to null.
 */
public final class CompositionImportFilter extends ImportFilter
{
    /**
     * Supplies the import database ID that every resultsdatabase reference is switched to.
     */
    private ImportOptions options;

    /**
     * Used only to fetch the import database object so its name can be copied into the reference.
     */
    private RepositoryService service;

    private String repositoryName;

    public CompositionImportFilter(RepositoryService service, String repositoryName, ImportOptions options)
    {
        this.options = options;
        this.service = service;
        this.repositoryName = repositoryName;
    }

    @Override
    public boolean accept(com.dalnonex.common.repository.webservice.Object object)
    {
        // An object with no type cannot be matched to composition, so it is let through untouched
        // rather than risking a null comparison below.
        if (object.getType() == null)
        {
            return true;
        }

        if (object.getType().equals("composition"))
        {
            // set baselineResultID to null, if it exists
            if (object.getAttributes() != null &&
                com.dalnonex.common.repository.ObjectAttributes.getAttribute(object, "baselineResultID") != null)
            {
                // Only an attribute that is present and non-null is overwritten; a composition
                // without the attribute keeps its attribute list as it was.
                com.dalnonex.common.repository.ObjectAttributes.setAttribute(object, "baselineResultID", null);
            }

            // update reference to resultdatabase, if applicable
            Reference[] refs = object.getReferences();
            if (refs != null)
            {
                ArrayList<Reference> finalRefs = new ArrayList<>();
                boolean skipComp = false;
                for (int i = 0; i < refs.length; i++)
                {
                    Reference ref = refs[i];
                    // Every reference is assumed to have a non-null type; a reference with a null
                    // type would throw here.
                    if (ref.getType().equals("resultsdatabase"))
                    {
                        // The lookup runs once per matching reference, so a composition with two
                        // resultsdatabase references makes two service calls for the same ID.
                        String importDBname = service.getObjectByID(repositoryName,
                            "resultsdatabase", options.getImportDatabaseID()).getName();
                        // ID and name are both replaced so the reference describes the target
                        // database consistently, e.g. ID 7 and that object's stored name.
                        ref.setId(options.getImportDatabaseID());
                        ref.setName(importDBname);
                    }
                }
                // convert SESPlace server to AnyServer for composition tracks
                if (skipComp)
                {
                    object.setReferences(finalRefs.toArray(new Reference[finalRefs.size()]));
                    try
                    {
                        NodeList tracks = XPathAPI.selectNodeList(
                            object.getBodyDOM(),
                            ".//*[local-name()='Tracks']/*[local-name()='Track']");
                        for (int j = 0; j < tracks.getLength(); j++)
                        {
                            NodeList distributions = XPathAPI.selectNodeList(
                                tracks.item(j),
                                ".//*[local-name()='Distributions']/*[local-name()='Distribution']");
                            removeExtraNodes(distributions);
                            NodeList places = XPathAPI.selectNodeList(
                                tracks.item(j), ".//*[local-name()='Place']");
                            NamedNodeMap placeAttrs = places.item(0).getAttributes();
                            if (placeAttrs.getNamedItem("ref") != null)
                            {
                                placeAttrs.removeNamedItem("ref");
                            }
                            if (placeAttrs.getNamedItem("copyCount") != null)
                            {
                                placeAttrs.removeNamedItem("copyCount");
                            }
                            placeAttrs.getNamedItem("type").setNodeValue("AnyServer");
                            removeExtraNodes(places);
                        }
                    }
                    catch (TransformerException e)
                    {
                    }
                }
            }
        }

        // Reached for every input, including compositions whose references were rewritten.
        return true;
    }

    /**
     * Keeps the first node of the list and detaches every later node from its own parent. A list
     * of zero or one nodes is left unchanged.
     */
    public void removeExtraNodes(NodeList nl)
    {
        for (int i = 1; i < nl.getLength(); i++)
        {
            nl.item(i).getParentNode().removeChild(nl.item(i));
        }
    }
}
