/*
 * Tracks message clips during an import so that their clip elements can be checked and linked.
 * accept records the full path of each messageclip it sees. It rejects a clipelement whose parent
 * key was never recorded, by throwing, or whose clip was skipped, by returning false. For other
 * clip elements it sets the parent ID once the clip's database ID is known. handleImported flags a
 * just-imported messageclip, and afterImport then reads the last result and last object of the set
 * to record either a skipped key or the new ID. A clip must be accepted, and its batch finished,
 * before its elements arrive.
 */
package com.dalnonex.common.importexport.clip;

import com.dalnonex.common.exceptions.ImportExportException;
import com.dalnonex.common.repository.webservice.ImportResult;
import com.dalnonex.common.repository.webservice.ObjectSet;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * A filter that keeps track of imported message clips, and updates the parent
 * message clip IDs on clip elements.
 */
public final class MessageClipTracker implements ImportHook
{

    /**
     * Full paths of every messageclip accepted so far, whether or not its import later succeeded.
     */
    private Set<String> messageClipKeys;
    /**
     * Set by handleImported and cleared by afterImport, so only the batch right after a
     * messageclip import is examined.
     */
    private boolean pendingMessageClip;

    private Set<String> skippedClipKeys;

    /**
     * Database ID per message clip full path, filled from import results in afterImport.
     */
    private Map<String, Long> messageClipIds;

    public MessageClipTracker()
    {
        messageClipKeys = new HashSet<String>();
        skippedClipKeys = new HashSet<String>();
        messageClipIds = new HashMap<String, Long>();
    }

    @Override
    public boolean accept(com.dalnonex.common.repository.webservice.Object o)
    {
        if (o.getType() != null)
        {
            String path = o.getPath();
            String name = o.getName();

            if (o.getType().equals("clipelement"))
            {
                // This parent key must match the ObjectPaths.toFullPath form stored for the clip,
                // or every element of that clip is rejected.
                String messageClipKey = com.dalnonex.common.repository.ChildPaths.getParentKey(path);
                if (!messageClipKeys.contains(messageClipKey))
                {
                    // We haven't encountered this message clip, or it's not a
                    // message clip.
                    throw new ImportExportException("ImportExport.RepositoryImporter.ParentClipNotFound",
                        name, messageClipKey);
                }
                else if (skippedClipKeys.contains(messageClipKey))
                {
                    // Message clip was skipped - don't import elements
                    return false;
                }
                else if (o.getParentType() != null && o.getParentType().equals("messageclip"))
                {
                    // If the clip's batch has not yet finished, no ID is stored and the element
                    // keeps whatever parent ID it already had.
                    if (messageClipIds.containsKey(messageClipKey))
                    {
                        o.setParentID(messageClipIds.get(messageClipKey));
                    }
                }
            }
            else if (o.getType().equals("messageclip"))
            {
                messageClipKeys.add(com.dalnonex.common.repository.ObjectPaths.toFullPath(path, name));
            }
        }

        // Objects with no type and all other types are accepted unchanged.
        return true;
    }

    @Override
    public boolean handleImported(com.dalnonex.common.repository.webservice.Object o)
    {
        if (o.getType() != null && o.getType().equals("messageclip"))
        {
            pendingMessageClip = true;
            return true;
        }

        return false;
    }

    @Override
    public void afterImport(ObjectSet set, ImportResult[] results)
    {
        if (pendingMessageClip)
        {
            // Assumes the messageclip is the last entry in both the results and the object set;
            // the asserts check this only when assertions are enabled.
            ImportResult result = results[results.length - 1];
            assert result.getType().equals("messageclip");

            com.dalnonex.common.repository.webservice.Object o = set.getObjects()[set.getObjects().length - 1];
            assert o.getType().equals("messageclip");

            String key = com.dalnonex.common.repository.ObjectPaths.toFullPath(o.getPath(), o.getName());

            // Only the code Skipped marks the clip as skipped; any other code stores the result's
            // ID.
            if (result.getCode().equals("Skipped"))
            {
                skippedClipKeys.add(key);
            }
            else
            {
                messageClipIds.put(key, result.getId());
            }

            pendingMessageClip = false;
        }
    }

}
