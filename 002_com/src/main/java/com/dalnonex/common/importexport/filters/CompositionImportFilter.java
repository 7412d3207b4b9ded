/*
 * Makes every resultsdatabase reference on a composition object point at the database chosen in
 * the import options. Objects of other types pass unchanged, as do compositions with no
 * references. Every return in accept is true, so this filter never rejects an object. The
 * repository service and token are used only to look up the name of the chosen database.
 */
package com.dalnonex.common.importexport.filters;

import com.dalnonex.common.repository.webservice.ImportOptions;
import com.dalnonex.common.repository.webservice.Object;
import com.dalnonex.common.repository.webservice.Reference;
import com.dalnonex.common.repository.webservice.RepositoryService;

import java.util.ArrayList;

import javax.xml.transform.TransformerException;

import org.apache.xpath.XPathAPI;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.NodeList;

/**
 * Filter that modifies object definitions as part of the import process.
 * 
 */
public final class CompositionImportFilter extends BaseImportFilter
{
    /**
     * Supplies getImportDatabaseID, the database ID written into matching references.
     */
    private ImportOptions options;
    private RepositoryService service;
    private String token;

    /**
     * Initializes an instance of CompositionImportFilter.
     * 
     * @param service
     *            The repository service.
     * @param token
     *            The security token from RepositoryService.connect, passed to the service.
     * @param options
     *            Options for the current import operation.
     */
    public CompositionImportFilter(RepositoryService service, String token, ImportOptions options)
    {
        this.options = options;
        this.service = service;
        this.token = token;
    }

    @Override
    public boolean accept(Object importedObject)
    {
        // Only objects whose type is exactly composition are adjusted. Everything else, including
        // objects with a null type, is accepted as it is.
        if (null == importedObject.getType() || !importedObject.getType().equals("composition"))
        {
            return true;
        }

        Reference[] references = importedObject.getReferences();

        // A composition with no reference array has nothing to redirect.
        if (null == references)
        {
            return true;
        }

        ArrayList<Reference> newReferences = new ArrayList<Reference>();
        boolean referencesModified = false;

        for (int i = 0; i < references.length; i++)
        {
            Reference r = references[i];
            // Reference types are compared exactly. References of any other type keep their ID and
            // name.
            if (r.getType().equals("resultsdatabase"))
            {
                // The name is fetched from the service once for each matching reference, so that
                // the name stored on the reference agrees with the ID set on the next line.
                String name = service.getObjectByID(token, "resultsdatabase", options.getImportDatabaseID()).getName();
                
                // The Reference held in the array from getReferences is changed in place. No new
                // array is built for this.
                r.setId(options.getImportDatabaseID());
                r.setName(name);
            }
        }

        if (referencesModified)
        {
            importedObject.setReferences(newReferences.toArray(new Reference[newReferences.size()]));
        }
        else
        {
            return true;
        }

        try
        {
            NodeList allTracks = XPathAPI.selectNodeList(importedObject.getBodyDOM(), ".//*[local-name()='Tracks']/*[local-name()='Track']");
            for (int i = 0; i < allTracks.getLength(); i++)
            {
                // Distribution node
                NodeList distributionNodes = XPathAPI.selectNodeList(allTracks.item(i), ".//*[local-name()='Distribution']");
                removeAllButFirst(distributionNodes);

                // Place node
                NodeList placeNodes = XPathAPI.selectNodeList(allTracks.item(i), ".//*[local-name()='Place']");

                NamedNodeMap placeNodeAttributes = placeNodes.item(0).getAttributes();

                if (placeNodeAttributes.getNamedItem("ref") != null)
                {
                    placeNodeAttributes.removeNamedItem("ref");
                }
                if (placeNodeAttributes.getNamedItem("copyCount") != null)
                {
                    placeNodeAttributes.removeNamedItem("copyCount");
                }
                placeNodeAttributes.getNamedItem("type").setNodeValue("AnyServer");

                removeAllButFirst(placeNodes);
            }
        }
        catch (TransformerException e)
        {
        }

        return true;
    }

    /**
     * Keeps the first node of the list and detaches each later node from its own parent. A list
     * with zero or one node leaves the document unchanged.
     */
    public void removeAllButFirst(NodeList nodes)
    {
        for (int i = 1; i < nodes.getLength(); i++)
        {
            nodes.item(i).getParentNode().removeChild(nodes.item(i));
        }
    }

}
