/*
 * Builds JSON descriptions of the message clips that a composition places on its tracks, and
 * flattens them into slash-separated target paths. getTargetPaths reads each Clip element under
 * Tracks, loads the referenced messageclip, describes it with describeClip, and then collectPaths
 * walks that description depth first. describeClip and describeNestedClip recurse through
 * getNestedClips, which carries the chain of ancestor clip ids so that a clip is never expanded
 * inside itself. Mobile and database target lists come from one repository query per clip, built
 * by getTargetSet, and the names each clip gives those targets come from mapTargetNames. Nested
 * descriptions are kept in infoCache for the life of the instance, so repeated calls reuse them.
 */
package com.dalnonex.common.misc;

import com.google.common.base.Joiner;
import org.json.JSONObject;
import org.json.JSONArray;
import org.json.JSONException;
import com.dalnonex.common.repository.AttributeUtilities;
import com.dalnonex.common.repository.ReferenceUtil;
import com.dalnonex.common.repository.webservice.AttrList;
import com.dalnonex.common.repository.webservice.Filter;
import com.dalnonex.common.repository.webservice.ListFilter;
import com.dalnonex.common.repository.webservice.ObjectSet;
import com.dalnonex.common.repository.webservice.Reference;
import com.dalnonex.common.repository.webservice.RepositoryService;
import com.dalnonex.common.repository.webservice.Selector;
import com.dalnonex.common.repository.webservice.SimpleFilter;
import com.dalnonex.common.repository.webservice.Sort;
import com.dalnonex.common.xml.XmlNode;
import com.dalnonex.common.xml.XmlUtil;

import java.util.ArrayList;
import java.util.Hashtable;

import javax.xml.transform.TransformerException;

import org.apache.xpath.XPathAPI;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class CompositionTargets {

    /**
     * Null; passed as the third argument of every getClipElementCount and getClipElementList call
     * in this class.
     */
    public static final String NO_VALUE = null;
    private RepositoryService repository;
    private String projectKey;
    /**
     * Keyed by nested clip id plus the chain of parent clips it was reached through. An entry is
     * built the first time that clip is seen under that chain and is reused for every later
     * reference to it through the same chain.
     */
    private Hashtable<String, JSONObject> infoCache = new Hashtable<String, JSONObject>();

    /**
     * Every repository lookup made by the instance uses this service and project key.
     */
    public CompositionTargets(RepositoryService repository, String projectKey) {
        this.repository = repository;
        this.projectKey = projectKey;
    }
    
    /**
     * Returns true as soon as one referenced clip contains a launchcomposition element, and false
     * for a null object or a missing body. Each distinct clip id is queried at most once per call.
     */
    public boolean referencesLaunchComposition(com.dalnonex.common.repository.webservice.Object compositionObj) throws Exception {
        if (compositionObj == null || compositionObj.getBodyDOM() == null) {
            return false;
        }
        Hashtable<Long, Object> clipObjects = new Hashtable<Long, Object>();

        // Get list of references
        NodeList tracks =
                XPathAPI.selectNodeList(compositionObj.getBodyDOM(), "*[local-name()='Tracks']//*[local-name()='Clip']");
        for (int i = 0; i < tracks.getLength(); i++) {
            // The ref attribute holds an internal id, which is resolved to a repository id through
            // the composition's own references.
            String internalId = tracks.item(i).getAttributes().getNamedItem("ref").getTextContent();
            long clipID = ReferenceUtil.findIdByInternalId(compositionObj, internalId);
            // Get clip
            if (!clipObjects.containsKey(clipID)) {
                // The map only records which ids have already been checked; the Boolean value is
                // never read.
                clipObjects.put(new Long(clipID), new Boolean(true));
                // check for reference to Launch Composition
                if (hasLaunchComposition(clipID)) {
                    return true;
                }
            }
        }
        return false;
    }
    
    /**
     * Returns an empty array when the composition does not exist or has no body. Each Clip element
     * adds one path per mobile target, with the Band/Track/clip-name prefix built by targetPath.
     * For example, Band "B1", Track "T1" and clip "Main" with a target named "Phone" give
     * "B1/T1/Main/Phone".
     */
    public String[] getTargetPaths(long compositionID) throws Exception {
        ArrayList<String> pathList = new ArrayList<String>();

        com.dalnonex.common.repository.webservice.Object compositionObj =
            repository.getObjectByID(projectKey, "composition", compositionID);
        // verify the composition exists
        if (compositionObj != null) {
            if (compositionObj.getBodyDOM() != null) {
                Hashtable<Long, Object> clipObjects = new Hashtable<Long, Object>();

                // Get list of references
                NodeList tracks =
                    XPathAPI.selectNodeList(compositionObj.getBodyDOM(), "*[local-name()='Tracks']//*[local-name()='Clip']");
                for (int i = 0; i < tracks.getLength(); i++) {
                    String internalId = tracks.item(i).getAttributes().getNamedItem("ref").getTextContent();
                    long clipID =
                        ReferenceUtil.findIdByInternalId(compositionObj, internalId);
                    // Get clip
                    if (!clipObjects.containsKey(clipID)) {
                        // Clip objects are fetched once per id for the call, so a clip placed on
                        // several tracks is loaded once. describeClip below still runs for every
                        // occurrence.
                        clipObjects.put(new Long(clipID), repository.getObjectByID(projectKey, "messageclip", clipID));
                    }
                    JSONObject clipInfo = describeClip( (com.dalnonex.common.repository.webservice.Object)clipObjects.get(new Long(clipID)));
                    String targetPath = targetPath(tracks.item(i));
                    collectPaths(pathList, clipInfo, targetPath);
                }
            }
        }

        return pathList.toArray(new String[pathList.size()]);
    }

    /**
     * Produces clipElementCount, timingType, nestedClips, mobileTargets, databaseTargets and
     * numTargets, plus maxOffset for manual timing and userProperties when present. The clip's
     * targets are queried once and shared by both target lists.
     */
    public JSONObject describeClip(com.dalnonex.common.repository.webservice.Object clip) throws Exception {
        long clipId = clip.getId();
        String timingType = AttributeUtilities.getAttributeValue(clip, "type");
        JSONObject result = new JSONObject();
        result.put("clipElementCount", repository.getClipElementCount(projectKey, clipId, NO_VALUE, clipSelector(clipId)));
        result.put("timingType", timingType);
        // maxOffset is computed only for clips whose type attribute is "manual".
        if (timingType.equals("manual")) {
            result.put("maxOffset", getMaxOffset(clipId));
        }

        // A null chain makes getNestedClips start a new ancestor chain that holds only this clip.
        result.put("nestedClips", getNestedClips(clipId, null));
        ObjectSet targetData = getTargetSet(clip);
        result.put("mobileTargets", getMobileTargets(clip, targetData));
        result.put("databaseTargets", getDatabaseTargets(clip, targetData));
        result.put("numTargets", countTargets(clip));
        Node userProperties =
                XPathAPI.selectSingleNode(clip.getBodyDOM(), ".//*[local-name()='UserProperties']");
        if (userProperties != null) {
            // The UserProperties element is stored as serialized XML text, not as nested JSON.
            result.put("userProperties", XmlUtil.nodeToString(userProperties, true));
        }
        return result;
    }

    /**
     * Appends clipId to clipsSoFar, which changes the caller's list, then lists the clip's
     * elements of type "clip" with their references. A nested clip whose id is already in the
     * chain is skipped, which stops cycles. For example, if A contains B and B contains A,
     * describing B under chain [A, B] omits A.
     */
    public JSONArray getNestedClips(long clipId, ArrayList<Long> clipsSoFar) throws Exception {
        JSONArray nested = new JSONArray();
        if (clipsSoFar == null) {
            clipsSoFar = new ArrayList<Long>();
        }
        clipsSoFar.add(clipId);
        Selector clipFilter = clipSelector(clipId, new SimpleFilter("type", "clip"));
        AttrList refsOnly = new AttrList();
        refsOnly.setIncludeReferences(true);
        com.dalnonex.common.repository.webservice.Object[] clipRefObjs =
            repository.getClipElementList(projectKey, clipId, null, clipFilter, refsOnly).getObjects();
        for (int i = 0; i < clipRefObjs.length; i++) {
            long nestClipId = ReferenceUtil.findIdByType(clipRefObjs[i], "messageclip");
            if (!clipsSoFar.contains(nestClipId)) {
                com.dalnonex.common.repository.webservice.Object clipRefObj = clipRefObjs[i];
                JSONObject clipRefInfo = new JSONObject();
                clipRefInfo.put("name", clipRefObj.getName());
                // Keeps only the text after the last "//" of the element's path, and an empty
                // string when there is none. For example, "x//lib/common" gives "lib/common".
                int pathIndex = clipRefObj.getPath().lastIndexOf("//");
                String clipRefPath = pathIndex >= 0 ? clipRefObj.getPath().substring(pathIndex + 2) : "";
                clipRefInfo.put("path", clipRefPath);
                // The key joins the nested id with the list's toString. For example, id 42 under
                // chain [7, 9] gives "42/[7, 9]". The same clip reached through a different chain
                // gets its own entry, because which descendants are skipped depends on the chain.
                String clipRefKey = String.valueOf(nestClipId) + "/" + clipsSoFar;
                if (!infoCache.containsKey(clipRefKey)) {
                    // A copy of the chain is passed, so the recursion adds this clip only to its
                    // own branch and sibling clips at this level do not see each other's
                    // descendants.
                    infoCache.put(clipRefKey, describeNestedClip(nestClipId, new ArrayList<Long>(clipsSoFar)));
                }
                clipRefInfo.put("info", infoCache.get(clipRefKey));
                nested.put(clipRefInfo);
            }
        }
        return nested;
    }

    /**
     * Emits one entry per name the clip gives each mobileapp target, and for each webuiajax target
     * whose BrowserType text is "touchtestweb"; other webuiajax targets are skipped. A null target
     * set gives an empty array.
     */
    public JSONArray getMobileTargets(com.dalnonex.common.repository.webservice.Object clipObj, ObjectSet targetData) throws Exception {
        JSONArray mobileTargets = new JSONArray();
        if (targetData != null) {
            for (com.dalnonex.common.repository.webservice.Object target : targetData.getObjects()) {
                String type = AttributeUtilities.getAttributeValue(target, "type");
                if (type.equals("mobileapp") || type.equals("webuiajax")) {
                    boolean mobileWebTarget = false;
                    if (type.equals("webuiajax")) {
                        Node docRoot = target.getBodyDOM();
                        XmlNode browserNode =
                            new XmlNode(docRoot).findElement("BrowserType");
                        if (browserNode != null && browserNode.serialize().trim().equals("touchtestweb")) {
                            mobileWebTarget = true;
                        } else {
                            continue;
                        }
                    }
                    // Maps each target id to every name the clip uses for it, so a target
                    // referenced twice under different names yields two entries.
                    Hashtable<Long, ArrayList<String>> names = mapTargetNames(clipObj);
                    // This cache is recreated for each target, so it only avoids refetching the
                    // agent across that target's several names.
                    Hashtable<Long, Object> agents = new Hashtable<Long, Object>();
                    for (String name : names.get(target.getId())) {
                        JSONObject mobileTarget = new JSONObject();
                        JSONObject deviceAgent = new JSONObject();
                        mobileTarget.put("name", name);
                        mobileTarget.put("id", target.getId());
                        mobileTarget.put("mobileWebTarget", mobileWebTarget);
                        Reference agentRef = ReferenceUtil.getFirstReference(target, "deviceagent");
                        if (agentRef != null) {
                            deviceAgent.put("name", agentRef.getName());
                            deviceAgent.put("id", agentRef.getId());
                            com.dalnonex.common.repository.webservice.Object agentObject =
                                (com.dalnonex.common.repository.webservice.Object) agents.get(agentRef.getId());

                            if (agentObject == null) {
                                agentObject = repository.getObjectByID(projectKey, "deviceagent", agentRef.getId());
                                agents.put(agentRef.getId(), agentObject);
                            }

                            // putOpt leaves out a null value, so "os" is absent when the agent has
                            // no oS attribute.
                            deviceAgent.putOpt("os", AttributeUtilities.getAttributeValue(agentObject, "oS"));
                            deviceAgent.putOpt("type", "deviceAgent");
                        }
                        // The deviceAgent object is added even when empty, when the target
                        // references no device agent.
                        mobileTarget.put("deviceAgent", deviceAgent);
                        Reference mobileAppRef = ReferenceUtil.getFirstReference(target, "mobileapp");
                        if (mobileAppRef != null) {
                            JSONObject mobileApp = new JSONObject();
                            mobileApp.put("name", mobileAppRef.getName());
                            mobileApp.put("id", mobileAppRef.getId());
                            mobileTarget.put("mobileapp", mobileApp);
                        }
                        mobileTargets.put(mobileTarget);
                    }
                }
            }
        }
        return mobileTargets;
    }

    /**
     * Resolves each Target element's ref to a repository id and fetches all of them, with every
     * attribute, in one IN query. Returns null when the clip has no Target elements; the
     * target-list methods treat null as an empty list.
     */
    public ObjectSet getTargetSet(com.dalnonex.common.repository.webservice.Object clip) throws Exception {
        NodeList targets = selectTargetNodes(clip);        
        if (targets.getLength() > 0) {
            String[] targetIds = new String[targets.getLength()];
            for (int i = 0;i < targets.getLength();i++) {
                String targetInternalId = targets.item(i).getAttributes().getNamedItem("ref").getNodeValue();
                targetIds[i] = Long.toString(ReferenceUtil.findIdByInternalId(clip, targetInternalId));
            }
            Selector targetFilter = new Selector();
            targetFilter.setObjectType("target");
            targetFilter.setFilters(
                    new ListFilter("id", "IN", targetIds));
            return repository.getList(projectKey, targetFilter, AttrList.all());
        }
        return null;
    }

    /**
     * Returns the largest integer "offset" among the clip's elements, with a missing or empty
     * offset counted as 0. For example, offsets "", "150" and "30" give 150. A clip with no
     * elements gives 0, and non-numeric text throws NumberFormatException.
     */
    private int getMaxOffset(long clipId) throws Exception {
        AttrList alist = new AttrList();
        alist.setIncludeAttributes(true);
        com.dalnonex.common.repository.webservice.Object[] refObjs =
                repository.getClipElementList(projectKey, clipId, NO_VALUE, clipSelector(clipId), alist).getObjects();
        int maxOffset = 0;
        for (int i = 0; i < refObjs.length; i++) {
            String offset = AttributeUtilities.getAttributeValue(refObjs[i], "offset");
            if (offset == null || offset.equals("")) {
                offset = "0";
            }
            maxOffset = Math.max(maxOffset, Integer.parseInt(offset));
        }
        return maxOffset;
    }

    /**
     * When the clip cannot be fetched, the result is the errorResult marker, which collectPaths
     * skips. Unlike describeClip, it holds only targets, nested clips and the target count.
     */
    private JSONObject describeNestedClip(long clipId, ArrayList<Long> clipsSoFar) throws Exception {
        com.dalnonex.common.repository.webservice.Object nestedClip;
        JSONObject result = new JSONObject();
        try {
            nestedClip = repository.getObjectByID(projectKey, "messageclip", clipId);
        } catch (Exception e) {
            return errorResult(clipId);
        }
        ObjectSet nestedClipData = getTargetSet(nestedClip);
        result.put("mobileTargets", getMobileTargets(nestedClip, nestedClipData));
        result.put("databaseTargets", getDatabaseTargets(nestedClip, nestedClipData));
        // clipsSoFar is the copy made by the caller; getNestedClips adds this clip's id to it
        // before listing children.
        result.put("nestedClips", getNestedClips(clipId, clipsSoFar));
        result.put("numTargets", countTargets((nestedClip)));
        return result;
    }

    // Checks whether the given clip contains a Launch Composition element.
    private boolean hasLaunchComposition(long clipId) {
        // Only whether at least one matching element exists matters, so the selector is capped at
        // one result.
        Selector launchCompositionFilter = clipSelector(clipId, new SimpleFilter("type", "launchcomposition"));
        launchCompositionFilter.setMaxResults(1);
        return (repository.getClipElementCount(projectKey, clipId, NO_VALUE, launchCompositionFilter) > 0);
    }

    /**
     * Matches Target elements that are direct children of a Targets element at any depth in the
     * clip body.
     */
    public static NodeList selectTargetNodes(com.dalnonex.common.repository.webservice.Object clip)
            throws TransformerException {
        return XPathAPI.selectNodeList(clip.getBodyDOM(), ".//*[local-name()='Targets']/*[local-name()='Target']");
    }

    /**
     * Counts Target elements, not distinct targets, so a target used under two names counts twice.
     */
    public static int countTargets(com.dalnonex.common.repository.webservice.Object clipObj) throws TransformerException {
        return selectTargetNodes(clipObj).getLength();
    }

    /**
     * Selects all clipelement objects under the given parent, with no filter and no sort.
     */
    public static Selector clipSelector(Long parentID) {
        return clipSelector(parentID, null);
    }

    public static Selector clipSelector(Long parentID, Filter filter) {
        return clipSelector(parentID, filter, (Sort[]) null);
    }

    /**
     * collectPaths recognizes this marker through optBoolean("error") and produces no paths for
     * it.
     */
    public static JSONObject errorResult(long id) throws JSONException {
        JSONObject errorInfo = new JSONObject();
        errorInfo.put("error", true);
        errorInfo.put("id", id);
        return errorInfo;
    }

    /**
     * Parent type is cleared and only the parent id is set. Filter and sort are applied only when
     * non-null; the two-argument overload passes a null Sort array, so no sort is set.
     */
    public static Selector clipSelector(Long parentID, Filter filter, Sort... sort) {
        Selector clipElementFilter = new Selector();
        clipElementFilter.setObjectType("clipelement");
        clipElementFilter.setParentType(null);
        clipElementFilter.setParentID(parentID);
        if (filter != null) {
            clipElementFilter.setFilters(filter);
        }
        if (sort != null) {
            clipElementFilter.setSortBy(sort);
        }
        return clipElementFilter;
    }

    /**
     * Emits one entry per name under which the clip references each target of type "database"; a
     * null target set gives an empty array.
     */
    public static JSONArray getDatabaseTargets(com.dalnonex.common.repository.webservice.Object clipObj, ObjectSet clipTargets) throws Exception {
        JSONArray databaseTargets = new JSONArray();
        Hashtable<Long, ArrayList<String>> names = mapTargetNames(clipObj);
        if (clipTargets != null) {
            for (com.dalnonex.common.repository.webservice.Object target : clipTargets.getObjects()) {
                if (AttributeUtilities.getAttributeValue(target, "type").equals("database")) {
                    for (String name : names.get(target.getId())) {
                        JSONObject databaseTarget = new JSONObject();
                        databaseTarget.put("name", name);
                        databaseTarget.put("id", target.getId());
                        databaseTargets.put(databaseTarget);
                    }
                }
            }
        }
        return databaseTargets;
    }

    /**
     * Lists, for each target repository id, the names of the Target elements that reference it, in
     * document order with duplicates kept. Returns null when the clip has no Target elements.
     */
    private static Hashtable<Long, ArrayList<String>> mapTargetNames(com.dalnonex.common.repository.webservice.Object clip) throws Exception {
        NodeList targetList = selectTargetNodes(clip);
        
        if (targetList.getLength() > 0) {
            Hashtable<Long, ArrayList<String>> namesMap = new Hashtable<Long, ArrayList<String>>();
            for (int i = 0;i < targetList.getLength();i++) {
                Node targetNode = targetList.item(i);
                long targetRef = ReferenceUtil.findIdByInternalId(clip, targetNode.getAttributes().getNamedItem("ref").getNodeValue());
                String name = targetNode.getAttributes().getNamedItem("name").getNodeValue();
                if (!namesMap.containsKey(targetRef)) {
                    namesMap.put(targetRef, new ArrayList<String>());
                }
                namesMap.get(targetRef).add(name);
            }
            return namesMap;
        }
        return null;
    }

    /**
     * Joins the nearest Band ancestor's name, the nearest Track ancestor's name and the node's own
     * name with "/". The node must lie inside both a Band and a Track, because Guava's Joiner
     * rejects a null part.
     */
    private static String targetPath(Node targetNode) {
        return Joiner.on("/").join(new String[]{
                findAncestorNamed(targetNode, "Band"),
                findAncestorNamed(targetNode, "Track"),
                targetNode.getAttributes().getNamedItem("name").getTextContent()});
    }

    /**
     * Tests the node itself before walking up through its parents, and returns null once it passes
     * the document root. For example, a Clip inside Track "T1" inside Band "B1" gives "T1" for
     * "Track".
     */
    private static String findAncestorNamed(Node childNode, String targetName) {
        if (childNode == null) {
            return null;
        }
        String elementName = XmlUtil.getLocalName(childNode);
        if (elementName.equals(targetName)) {
            return childNode.getAttributes().getNamedItem("name").getTextContent();
        } else {
            return findAncestorNamed(childNode.getParentNode(), targetName);
        }
    }

    /**
     * Walks the description depth first, adding ancestry plus "/" plus the name of each mobile
     * target; database targets produce no paths. Each nested clip extends the ancestry with its
     * path, when non-empty, and its name. For example, "B1/T1/Main" with nested path "lib", name
     * "Login" and target "Phone" gives "B1/T1/Main/lib/Login/Phone".
     */
    private static void collectPaths(ArrayList<String> paths, JSONObject clipInfo, String ancestry) throws JSONException {
        if (clipInfo.optBoolean("error")) {
            return;
        }
        JSONArray mobileTargets = clipInfo.getJSONArray("mobileTargets");
        for (int i = 0; i < mobileTargets.length(); i++) {
            paths.add(ancestry + "/" + mobileTargets.getJSONObject(i).get("name"));
        }
        JSONArray nestedClips = clipInfo.getJSONArray("nestedClips");
        for (int i = 0; i < nestedClips.length(); i++) {
            JSONObject nestedClip = nestedClips.getJSONObject(i);
            String newAncestry = ancestry;
            if (!nestedClip.get("path").equals("")) {
                newAncestry += "/" + nestedClip.get("path");
            }
            newAncestry += "/" + nestedClip.get("name");
            JSONObject nestedClipInfo = nestedClip.getJSONObject("info");
            collectPaths(paths, nestedClipInfo, newAncestry);
        }
    }
}
