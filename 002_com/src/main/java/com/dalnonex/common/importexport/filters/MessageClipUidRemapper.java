/*
 * Preserves references from message clips to clip elements when the clip elements get new UIDs on
 * import. accept numbers each non-folder object in arrival order. It collects the UIDs listed in
 * message clips, and records the position of each clip element whose UID one of those clips
 * references. It then strips the element's UID before import. afterImport drops folder results so
 * that positions match, builds an old-to-new UID map from the results, and fetches each
 * successfully imported clip. It rewrites matching UID text in that clip and writes it back
 * through the service. reset clears only the per-batch positions.
 */
package com.dalnonex.common.importexport.filters;

import com.dalnonex.common.misc.AppliedMessages;
import com.dalnonex.common.repository.webservice.ImportResult;
import com.dalnonex.common.repository.webservice.Object;
import com.dalnonex.common.repository.webservice.ObjectSet;
import com.dalnonex.common.repository.webservice.RepositoryService;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;

import org.w3c.dom.NodeList;

/**
 * Filter that records the UIDs of clip elements referenced by imported message clips, and after
 * import replaces those references in the message clips with the UIDs the clip elements received.
 */
public final class MessageClipUidRemapper extends BaseImportFilter
{
    private RepositoryService service;
    private String token;
    /**
     * Position of the current non-folder object within the batch. It starts at -1, so the first
     * counted object is at position 0.
     */
    private int objectIndex;
    private Hashtable<Integer, String> uidsByIndex;
    private List<Integer> clipIndexes;
    /**
     * IDs of clips imported so far. This list is never cleared, so each afterImport that does work
     * re-checks clips from earlier batches as well.
     */
    private List<Long> importedIds = new ArrayList<Long>();
    private List<String> clipUids = new ArrayList<String>();
    /**
     * Old UID to new UID pairs, which accumulate across batches.
     */
    private Hashtable<String, String> uidRemap = new Hashtable<String, String>();

    /**
     * Initializes an instance of MessageClipUidRemapper.
     */
    public MessageClipUidRemapper(RepositoryService service, String token)
    {
        this.service = service;
        this.token = token;
        this.reset();
    }

    private void reset()
    {
        objectIndex = -1;
        uidsByIndex = new Hashtable<Integer, String>();
        clipIndexes = new ArrayList<Integer>();
    }

    @Override
    public boolean accept(Object importedObject)
    {
        String importedObjectType = importedObject.getType();

        if (importedObjectType != null)
        {

            // Folders are not counted because afterImport removes folder results before indexing.
            // For example, objects folder, messageclip, clipelement give positions 0 and 1 to the
            // clip and the element, and the filtered results list has them at indexes 0 and 1.
            if (!importedObjectType.equals("folder"))
            {
                objectIndex++;
            }
            if (importedObjectType.equals("messageclip"))
            {
                NodeList messages = AppliedMessages.getExtractMessageNodes(importedObject);

                for (int i = 0; i < messages.getLength(); i++)
                {
                    this.clipUids.add(messages.item(i).getTextContent());
                }

                if (messages.getLength() > 0)
                {
                    // The clip's position is noted only if it lists at least one UID.
                    this.clipIndexes.add(Integer.valueOf(objectIndex));
                }
            }
            else if (importedObjectType.equals("clipelement"))
            {
                String objectUid = importedObject.getUid();

                if (objectUid != null)
                {
                    // Only UIDs listed by a message clip accepted earlier are recorded, so a clip
                    // must precede the elements it references.
                    if (clipUids.contains(objectUid))
                    {
                        this.uidsByIndex.put(objectIndex, importedObject.getUid());
                    }
                }

                // The UID is cleared for every clip element, whether or not it was recorded. The
                // UID in the element's import result then becomes its replacement.
                importedObject.setUid(null);
            }
        }

        return true;
    }

    @Override
    public void afterImport(ObjectSet importObjects, ImportResult[] importResults)
    {
        // If no clip elements were imported with old Uids just return.
        if ((uidsByIndex.size() == 0) && (clipIndexes.size() == 0))
        {
            // Per-batch state is reset on this path too, so positions restart at -1 for the next
            // batch.
            reset();
            return;
        }

        List<ImportResult> noFoldersResults = new ArrayList<ImportResult>();
        for (int i = 0; i < importResults.length; i++)
        {
            if (!importResults[i].getType().equals("folder"))
            {
                noFoldersResults.add(importResults[i]);
            }
        }

        ImportResult[] importObjectResults = noFoldersResults.toArray(new ImportResult[noFoldersResults.size()]);

        // Get pairs OldUid -> New Uid from import results
        Enumeration<Integer> objectIndexEnum = this.uidsByIndex.keys();

        while (objectIndexEnum.hasMoreElements())
        {
            int objectIndex = objectIndexEnum.nextElement();
            // Relies on the folder-free results lining up one for one with the positions counted
            // in accept.
            this.uidRemap.put(this.uidsByIndex.get(objectIndex), importObjectResults[objectIndex].getUid());
        }

        // Get list of clip ids.
        for (int i = 0; i < this.clipIndexes.size(); i++)
        {
            ImportResult clipResult = importObjectResults[this.clipIndexes.get(i).intValue()];
            // Clips that did not import successfully are not rewritten.
            boolean added = clipResult.getSuccess();

            if (added)
            {
                Long messageId = clipResult.getId();

                // A clip imported in more than one batch is still updated only once per call.
                if (!importedIds.contains(messageId))
                {
                    importedIds.add(messageId);
                }
            }
        }

        // Get clip objects for all ids found.
        for (int i = 0; i < this.importedIds.size(); i++)
        {
            this.updateMessageClip(importedIds.get(i));
        }

        this.reset();
    }

    private void updateMessageClip(long clipId)
    {
        Object clipObj = this.service.getObjectByID(token, "messageclip", clipId);
        boolean clipChanged = this.remapClipUids(clipObj);

        // The clip is written back only when at least one UID was replaced.
        if (clipChanged)
        {
            this.service.updateObject(token, "messageclip", clipId, clipObj);
        }
    }

    private boolean remapClipUids(Object messageClip)
    {
        NodeList messages = AppliedMessages.getExtractMessageNodes(messageClip);
        boolean changed = false;

        for (int i = 0; i < messages.getLength(); i++)
        {
            String uid = messages.item(i).getTextContent();

            // UIDs with no recorded replacement are left as they are.
            if (this.uidRemap.containsKey(uid))
            {
                changed = true;
                messages.item(i).setTextContent(this.uidRemap.get(uid));
            }
        }
        return changed;
    }

}
