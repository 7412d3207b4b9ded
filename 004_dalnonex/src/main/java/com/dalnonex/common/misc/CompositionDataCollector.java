package com.dalnonex.common.misc;

import org.json.JSONObject;
import org.json.JSONArray;
import com.dalnonex.common.repository.AttributeUtilities;
import com.dalnonex.common.repository.ReferenceUtil;
import com.dalnonex.common.repository.webservice.AttrList;
import com.dalnonex.common.repository.webservice.ListFilter;
import com.dalnonex.common.repository.webservice.ObjectSet;
import com.dalnonex.common.repository.webservice.RepositoryService;
import com.dalnonex.common.repository.webservice.Selector;
import com.dalnonex.common.xml.XmlNode;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Utilities for composition data collection.
 */
public class CompositionDataCollector
{
    /**
     * Collects the id and name of every encrypted seed data object reached from the composition,
     * its message clips and the compositions it launches.
     */
    public static JSONArray collectComposition(final RepositoryService repositoryService,
        final String repositoryAuthToken, final long compositionID) throws Exception
    {
        return collectCompositionInto(repositoryService, repositoryAuthToken, compositionID, null, null);
    }

    /**
     * Collect composition data, optionally merging into existing result set.
     *
     * @param included map of repository object types to a list of the
     * object IDs that are already in result set.
     *
     * @param result Return JSONArray into which the data should be
     * merged. If null, the data will be returned in a new JSONArray.
     *
     * @return The full data collection result.
     */
    private static JSONArray collectCompositionInto(final RepositoryService repositoryService,
        final String repositoryAuthToken, final long compositionID,
        final HashMap<String, ArrayList<Long>> included, final JSONArray result) throws Exception
    {
        // Depth 1 returns only objects this composition references directly; deeper ones are
        // reached through the recursion below.
        final Selector selector = new Selector();
        selector.setObjectType("composition");
        selector.setIncludeReferencedObjects(true);
        selector.setReferencedObjectMaxDepth(1);
        selector.setObjectID(compositionID);

        final AttrList attrList = new AttrList();
        attrList.setIncludeAttributes(true);

        final HashMap<String, ArrayList<Long>> includedMap =
            (included != null) ? included : new HashMap<String, ArrayList<Long>>();

        // Only a fresh map gets the two keys. Later code calls get("composition") and
        // get("messageclip") without a null check, so a map passed in must already hold both
        // lists.
        if (included == null)
        {
            includedMap.put("composition", new ArrayList<Long>());
            includedMap.put("messageclip", new ArrayList<Long>());
        }
        // Marking the composition before collecting stops a launch-composition element that leads
        // back to it, directly or through a cycle, from recursing forever.
        includedMap.get("composition").add(compositionID);

        // A supplied result is appended to and returned itself.
        final JSONArray data = (result != null) ? result : new JSONArray();

        // Add the content data block return by the service
        collectFromObjects(repositoryService, repositoryAuthToken,
            repositoryService.getList(repositoryAuthToken, selector, attrList),
            data, true, includedMap);

        return data;
    }

    /**
     * Probe for encrypted seed data objects, recurse into message clip
     * and composition references.
     */
    private static void collectFromObjects(final RepositoryService repositoryService,
        final String repositoryAuthToken, final ObjectSet objects,
        final JSONArray data, boolean recurseClips,
        final HashMap<String, ArrayList<Long>> included) throws Exception
    {
        // A missing set or object list contributes nothing.
        if ((objects == null) || (objects.getObjects() == null))
            return;

        for (final com.dalnonex.common.repository.webservice.Object obj : objects.getObjects())
        {
            // Only seed data whose encrypted attribute is "true", in any case, is recorded. Seed
            // data IDs are not kept in included, so one reached along several paths is appended
            // once per path.
            if (obj.getType().equals("seeddata"))
            {
                final String encrypted = AttributeUtilities.getAttributeValue(obj, "encrypted");
                if ((encrypted != null) && encrypted.equalsIgnoreCase("true"))
                {
                    final JSONObject seeddata = new JSONObject();
                    seeddata.put("id", obj.getId());
                    seeddata.put("name", obj.getName());
                    data.put(seeddata);
                }
            }
            else if (recurseClips && obj.getType().equals("messageclip"))
            {
                if (!included.get("messageclip").contains(obj.getId()))
                    collectMessageClip(repositoryService, repositoryAuthToken, obj.getId(), data, included);
            }
            else if (obj.getType().equals("clipelement"))
            {
                if (AttributeUtilities.getAttributeValue(obj, "type").equals("clip"))
                {
                    final long id = ReferenceUtil.getFirstReference(obj, "messageclip").getId();
                    if (!included.get("messageclip").contains(id))
                        collectMessageClip(repositoryService, repositoryAuthToken, id, data, included);
                }
                else if (AttributeUtilities.getAttributeValue(obj, "type").equals("launchcomposition"))
                {
                    // The target composition is named in the element body. local-name() matches
                    // the elements whatever their namespace prefix, and an element without an
                    // ItemToPlayRef is skipped.
                    final XmlNode launchComp = new XmlNode(obj.getBodyDOM());
                    final XmlNode ref = launchComp.selectNode("//*[local-name()='LaunchComposition']")
                        .selectNode("./*[local-name()='ItemToPlayRef']");
                    if (ref != null)
                    {
                        final long id = ReferenceUtil.findIdByInternalId(obj, ref.getAttribute("internalID"));
                        // The recursion shares included and data, so the nested composition's
                        // entries land in the same array.
                        if (!included.get("composition").contains(id))
                            collectCompositionInto(repositoryService, repositoryAuthToken, id, included, data);
                    }
                }
            }
        }
    }

    /**
     * Collect the encrypted seed data objects that are (transitively)
     * referenced from the specified MessageClip.
     *
     * @param repositoryService The RepositoryService interface.
     *
     * @param repositoryAuthToken The repository authentication token.
     *
     * @param messageClipID The ID of the MessageClip to process.
     *
     * @param data The seed data entries (id and name) are
     * returned in this JSONArray. This parameter is required, because this method
     * is called recursively and the caller must provide the data
     * structure into which the entries shall be collected.
     *
     * @throws Exception thrown by repository service, or DOM processor.
     */
    public static void collectMessageClip(final RepositoryService repositoryService,
        final String repositoryAuthToken, final long messageClipID,
        final JSONArray data, final HashMap<String, ArrayList<Long>> included) throws Exception
    {
        // The clip is recorded before any fetch, so a clip element that refers back to it,
        // directly or through a cycle, is skipped.
        included.get("messageclip").add(messageClipID);

        final Selector msgClipSelector = new Selector();
        msgClipSelector.setObjectType("messageclip");
        msgClipSelector.setIncludeReferencedObjects(true);
        msgClipSelector.setReferencedObjectMaxDepth(1);
        msgClipSelector.setObjectID(messageClipID);

        final AttrList msgClipAttrList = new AttrList();
        msgClipAttrList.setIncludeAttributes(true);

        // This first pass covers the clip and its directly referenced objects, which picks up seed
        // data. recurseClips is false, so nested clips are entered only through clip elements.
        collectFromObjects(repositoryService, repositoryAuthToken,
            repositoryService.getList(repositoryAuthToken, msgClipSelector, msgClipAttrList),
            data, false, included);

        // This second pass covers the clip's own elements, limited to the listed types.
        // includeBody is needed to parse launch-composition bodies, and includeReferences to read
        // the messageclip reference of clip elements.
        final Selector clipElemSelector = new Selector();
        clipElemSelector.setObjectType("clipelement");
        clipElemSelector.setParentType(null);
        clipElemSelector.setParentID(messageClipID);
        clipElemSelector.setIncludeReferencedObjects(true);
        clipElemSelector.setReferencedObjectMaxDepth(1);
        clipElemSelector.setFilters(new ListFilter("type", "IN",
            new String[] { "clip", "chain", "group", "transaction", "page", "if", "switch", "launchcomposition" }));

        final AttrList clipElemAttrList = new AttrList();
        clipElemAttrList.setIncludeAttributes(true);
        clipElemAttrList.setIncludeReferences(true);
        clipElemAttrList.setIncludeBody(true);

        collectFromObjects(repositoryService, repositoryAuthToken,
            repositoryService.getClipElementList(repositoryAuthToken, messageClipID, null, clipElemSelector, clipElemAttrList),
            data, false, included);
    }
}
