package com.dalnonex.common.importexport.clip;

import com.dalnonex.common.repository.webservice.ImportResult;
import com.dalnonex.common.repository.webservice.ObjectSet;
import com.dalnonex.common.repository.webservice.RepositoryService;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;

import org.w3c.dom.NodeList;

/**
 * Remaps message clip clipelement UIDs.
 */
public final class MessageClipUidRemapper extends ImportFilter
{

    private RepositoryService service;

    private String repositoryName;

    /*
     * Variables for a single invocation of the import method. Should reset them
     * with each call to afterImport.
     */
    private int objectIndex;

    private Hashtable<Integer, String> uidByIndex;

    private List<Integer> messageClipIndices;

    /*
     * Variables to keep track of the messageclips that have been imported so we
     * can update UIDs of embedded messageclip elements when necessary. Duplicates
     * are not added to the list.
     */
    private List<Long> messageClipIds = new ArrayList<Long>();

    /*
     * List of message clip UIDs to look for. This is needed because messgae
     * clip elements exist independent of message clips, so need to be able to
     * match UID to one referenced in a message clip.
     */
    private List<String> messageClipUids = new ArrayList<String>();

    private Hashtable<String, String> uidRemap =
        new Hashtable<String, String>();

    public MessageClipUidRemapper(RepositoryService service, String repositoryName)
    {
        this.service = service;
        this.repositoryName = repositoryName;
        reset();
    }

    private void reset()
    {
        // The index starts at -1 so the first counted object gets index 0.
        objectIndex = -1;
        uidByIndex = new Hashtable<Integer, String>();
        messageClipIndices = new ArrayList<Integer>();
    }

    @Override
    public boolean accept(com.dalnonex.common.repository.webservice.Object object)
    {
        String type = object.getType();

        if (type != null)
        {
            if (!type.equals("folder"))
            {
                // Folders are not counted. afterImport drops folder results in the same way, so
                // objectIndex i matches finalResults[i].
                objectIndex++;
            }

            if (type.equals("messageclip"))
            {
                NodeList messageClipUidNodes =
                    com.dalnonex.common.misc.AppliedMessages.getAppliedMessageNodes(object);
                for (int i = 0; i < messageClipUidNodes.getLength(); i++)
                {
                    // This list is never reset, so a clip element in a later batch can still match
                    // a UID listed by a clip from an earlier batch.
                    messageClipUids.add(messageClipUidNodes.item(i).getTextContent());
                }
                if (messageClipUidNodes.getLength() > 0)
                {
                    // Only clips that list at least one applied-message UID are recorded for
                    // rewriting.
                    messageClipIndices.add(objectIndex);
                }
            }
            // TODO: Should filter out empty UIDs too.
            else if (type.equals("clipelement"))
            {
                // Always clear introduced UIDs
                String uid = object.getUid();
                // A clip element's UID is always cleared before import. The old UID is remembered
                // by position only when some message clip has listed it.
                if (uid != null && messageClipUids.contains(uid))
                {
                    uidByIndex.put(objectIndex, object.getUid());
                }
                object.setUid(null);
            }
        }

        return true;
    }

    /**
     * Uses the positions recorded during accept to pair old clip element UIDs with the UIDs the
     * import assigned. It then rewrites the affected message clips. Per-batch state is reset on
     * every path.
     */
    @Override
    public void afterImport(ObjectSet set, ImportResult[] results)
    {
        /*
         * If there's nothing to do, skip immediately
         */
        if (uidByIndex.size() == 0 && messageClipIndices.size() == 0)
        {
            reset();
            return;
        }

        /*
         * First create the final array of set results, with folders removed.
         */
        List<ImportResult> finalResultsList = new ArrayList<ImportResult>();
        // The result array must hold exactly one entry per counted object. Otherwise the stored
        // indices point at the wrong results.
        for (int i = 0; i < results.length; i++)
        {
            if (!results[i].getType().equals("folder"))
            {
                finalResultsList.add(results[i]);
            }
        }
        ImportResult[] finalResults =
            finalResultsList.toArray(new ImportResult[finalResultsList.size()]);

        /*
         * Next, process the uidByIndex hashtable, and for each uid, find the
         * corresponding finalResults entry, and put them together in the
         * uidRemap hashtable.
         */
        Enumeration<Integer> indices = uidByIndex.keys();
        while (indices.hasMoreElements())
        {
            int i = indices.nextElement();
            // Example: a clip element that was the third non-folder object (index 2) maps its old
            // UID to finalResults[2].getUid().
            uidRemap.put(uidByIndex.get(i), finalResults[i].getUid());
        }

        /*
         * Finally, find the database ID of any clips we need to modify.
         */
        for (int i = 0; i < messageClipIndices.size(); i++)
        {
            ImportResult result = finalResults[messageClipIndices.get(i)];
            // A message clip whose import failed is not revisited.
            if (result.getSuccess())
            {
                Long id = result.getId();
                // IDs persist across batches, without duplicates. Every clip recorded so far is
                // re-fetched and remapped after each batch that has work.
                if (!messageClipIds.contains(id))
                {
                    messageClipIds.add(id);
                }
            }
        }

        /*
         * For each message clip we need to update, get it from the DB, map the
         * applied message UIDs as necessary, and write it back to the DB if
         * anything was updated. If there's nothing we need to map, leave it as-is!
         */
        for (int i = 0; i < messageClipIds.size(); i++)
        {
            updateMessageClip(messageClipIds.get(i));
        }

        // Only the per-batch index state is cleared. uidRemap, messageClipUids and messageClipIds
        // last for the life of the filter.
        reset();
    }

    /**
     * The clip is written back only when at least one UID was replaced.
     */
    private void updateMessageClip(long messageClipId)
    {
        com.dalnonex.common.repository.webservice.Object messageClip = service.getObjectByID(repositoryName,
            "messageclip", messageClipId);
        if (remapUids(messageClip))
        {
            service.updateObject(repositoryName, "messageclip", messageClipId, messageClip);
        }
    }

    private boolean remapUids(com.dalnonex.common.repository.webservice.Object messageClip)
    {
        NodeList uids = com.dalnonex.common.misc.AppliedMessages.getAppliedMessageNodes(messageClip);
        boolean messageClipDirty = false;
        for (int i = 0; i < uids.getLength(); i++)
        {
            String oldUid = uids.item(i).getTextContent();
            if (uidRemap.containsKey(oldUid))
            {
                messageClipDirty = true;
                uids.item(i).setTextContent(uidRemap.get(oldUid));
            }
        }
        return messageClipDirty;
    }

}
