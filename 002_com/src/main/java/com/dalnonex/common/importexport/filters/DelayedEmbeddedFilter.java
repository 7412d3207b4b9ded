/*
 * Holds back embedded objects until their parent object has been seen, and then hands them back to
 * the importer. accept rejects each embedded object except dashboard widgets. It files the object
 * in a map under a key built from the parent type and the two parts of the object's path. consume
 * builds the same kind of key from a non-embedded object's own type, path and name. When that key
 * matches, it passes the held objects to the ObjectImporter and drops the entry. A child therefore
 * has to reach accept before its parent reaches consume, or it stays held.
 */
package com.dalnonex.common.importexport.filters;

import com.dalnonex.common.importexport.ObjectImporter;
import com.dalnonex.common.repository.PathUtilities;
import com.dalnonex.common.repository.StringTriple;
import com.dalnonex.common.repository.webservice.Object;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Import filter that delays the import of embedded objects until their parents are imported.
 */
public final class DelayedEmbeddedFilter extends BaseImportFilter
{
    private Log log = LogFactory.getLog(getClass());
    /**
     * Maps each parent key to the embedded objects waiting for that parent. Objects are appended
     * in arrival order.
     */
    private Map<StringTriple, List<Object>> delayedObjects = new HashMap<StringTriple, List<Object>>();
    private ObjectImporter importer;

    /**
     * Initializes an instance of DelayedEmbeddedFilter.
     * 
     * @param importer
     *            An ObjectImporter used to re-import embedded objects once their parent is imported.
     */
    public DelayedEmbeddedFilter(ObjectImporter importer)
    {
        this.importer = importer;
    }

    @Override
    public boolean accept(Object importedObject)
    {
        if (importedObject.isEmbedded())                       
        {
            if (importedObject.getType().equals("dashboardwidget"))               
            {
                // Embedded dashboard widgets are not delayed
                return true;
            }
            
            // The child's path is split into a parent portion and a last segment. For consume to
            // find the list, these must equal the parent object's own path and name.
            String parentPath = PathUtilities.getParent(importedObject.getPath());
            String parentName = PathUtilities.getLastSegment(importedObject.getPath());
            if (log.isDebugEnabled())
            {
                log.debug("Delaying import of embedded "+importedObject.getType()+" object belonging to "+PathUtilities.joinPath(parentPath, parentName));
            }
            
            // The key uses the child's parent type, so a parent is matched only by an object of
            // that type.
            StringTriple key = new StringTriple(importedObject.getParentType(), parentPath, parentName);
            List<Object> objects = delayedObjects.get(key);
            if (null == objects)
            {
                objects = new ArrayList<Object>();
                delayedObjects.put(key, objects);
            }
            
            objects.add(importedObject);
            
            // Returning false makes FilterChain2.accept stop at once, so later filters do not see
            // the object until it is re-added.
            return false;
        }

        return true;
    }

    @Override
    public boolean consume(Object importedObject)
    {
        // Embedded objects never release held objects.
        if (importedObject.isEmbedded() == false)
        {
            // Re-import any embedded objects that had this object as a direct parent and
            // were previously rejected.
            StringTriple key = new StringTriple(importedObject.getType(),  
                importedObject.getPath(),
                importedObject.getName());
                
            List<Object> objects = delayedObjects.get(key);

            if (null != objects)
            {
                if (log.isDebugEnabled())
                {
                    log.debug("Importing "+objects.size()+" delayed embedded object(s) for " + 
                            importedObject.getType() + " " + 
                            PathUtilities.joinPath(importedObject.getPath(), importedObject.getName()));
                }
                
                // The held list goes back to the importer, which will pass those objects through
                // the chain again.
                importer.addObjects(objects);

                // Removing the entry means a second consume for the same parent does not hand the
                // same objects over twice.
                delayedObjects.remove(key);
            }
        }

        // Always returns false, so this filter never asks for an afterImport call.
        return false;
    }
}
