/*
 * Holds back embedded objects until their parent has been imported, then queues them on the
 * batcher. accept files each embedded object under a key built from its parent type and the parent
 * path and name derived from its own path. handleImported builds the same kind of key from a
 * non-embedded object's own type, path and name, and releases any matching list. A child must
 * therefore be accepted before its parent's handleImported runs; children whose parent never
 * matches stay in the map and are not queued by this class. Dashboard widgets are exempt and go
 * straight through.
 */
package com.dalnonex.common.importexport.clip;

import com.dalnonex.common.importexport.RepositoryImportBatcher;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * This import filter defers the import of embedded objects until after their
 * parents have been imported.
 */
public final class EmbeddedObjectDeferrer extends ImportFilter
{

    private Log log = LogFactory.getLog(getClass());

    /**
     * Children waiting for a parent, keyed by parent identity; a key is removed as soon as its
     * list is handed to the batcher.
     */
    private Map<com.dalnonex.common.repository.ObjectKey, List<com.dalnonex.common.repository.webservice.Object>> delayedObjects;

    private RepositoryImportBatcher batcher;

    public EmbeddedObjectDeferrer(RepositoryImportBatcher importer)
    {
        delayedObjects = new HashMap<com.dalnonex.common.repository.ObjectKey,
            List<com.dalnonex.common.repository.webservice.Object>>();
        batcher = importer;
    }

    @Override
    public boolean accept(com.dalnonex.common.repository.webservice.Object o)
    {
        if (o.isEmbedded())
        {
            if (o.getType().equals("dashboardwidget"))
            {
                // Dashboard widgets are embedded but are not delayed
                return true;
            }

            String parentPath = com.dalnonex.common.repository.ObjectPaths.getParentPath(o.getPath());
            String parentName = com.dalnonex.common.repository.ObjectPaths.getParentName(o.getPath());

            if (log.isDebugEnabled())
            {
                log.debug("Delaying import of embedded " + o.getType() +
                    " object belonging to " +
                    com.dalnonex.common.repository.ObjectPaths.toFullPath(parentPath, parentName));
            }

            // This key must compare equal to the one built in handleImported from the parent's own
            // type, path and name, or the children are never released.
            com.dalnonex.common.repository.ObjectKey key = new com.dalnonex.common.repository.ObjectKey(o.getParentType(),
                parentPath, parentName);
            List<com.dalnonex.common.repository.webservice.Object> objects = delayedObjects.get(key);
            if (objects == null)
            {
                objects = new ArrayList<com.dalnonex.common.repository.webservice.Object>();
                // The first child of a parent creates the list; later siblings are appended in
                // arrival order.
                delayedObjects.put(key, objects);
            }
            objects.add(o);

            // Returning false keeps the child out of the current import so it cannot arrive before
            // its parent exists.
            return false;
        }
        else
        {
            return true;
        }
    }

    @Override
    public boolean handleImported(com.dalnonex.common.repository.webservice.Object o)
    {
        // Embedded objects are never treated as parents here, so children of an embedded parent
        // are not released by this method.
        if (!o.isEmbedded())
        {
            com.dalnonex.common.repository.ObjectKey key = new com.dalnonex.common.repository.ObjectKey(o.getType(),
                o.getPath(), o.getName());
            List<com.dalnonex.common.repository.webservice.Object> embedded = delayedObjects.get(key);
            if (embedded != null)
            {
                if (log.isDebugEnabled())
                {
                    log.debug("Importing " + embedded.size() + " delayed embedded object(s) for "
                        + o.getType() + " "
                        + com.dalnonex.common.repository.ObjectPaths.toFullPath(o.getPath(), o.getName()));
                }

                // Import all the delayed objects
                batcher.addAll(embedded);
                // Removing the key means a second import of the same parent finds nothing and does
                // not queue the children twice.
                delayedObjects.remove(key);
            }
        }

        return false;
    }
}
