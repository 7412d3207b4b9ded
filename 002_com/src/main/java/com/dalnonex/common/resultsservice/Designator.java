package com.dalnonex.common.resultsservice;

import com.dalnonex.common.resultsservice.utilities.ResultsEventUtils;

/**
 * Array of numeric IDs and indices which specify the position of the object in the timeline
 * hierarchy.
 * <p>
 * Format is a sequence of numeric IDs and indices separated by colons: the delimited fields are
 * band ID, band index, track ID, track index, container ID, container index, clip element ID, clip
 * element index; and target ID. The leading field is an element type identifier.
 * :#BID:BIDX:#TID:TIDX:#DID:DIDX:#CID:CIDX:#GSID/RESOURCE_DESIGNATOR
 * 
 */

public class Designator {

    private short type;

    private Long bandID;

    private Long bandIndex;

    private Long trackID;

    private Long trackIndex;

    private Long containerID;

    private Long containerIndex;

    private Long clipElementID;

    private Long clipElementIndex;

    private Long targetID;

    /**
     * Parses
     * "type:bandID:bandIndex:trackID:trackIndex:containerID:containerIndex:clipElementID:clipElementIndex:targetID/containerDesignator".
     * A null string gives type 0 with every other field null. A non-numeric field throws
     * NumberFormatException, and so does an empty string, because its type field is blank.
     */
    public Designator(String strDesignator) {

        if (strDesignator == null) {
            // this will create a designator of unspecified type with all other Designator values
            // "unspecified"
            strDesignator = Short.toString(TYPE_UNSPECIFIED);
        }

        // split the full designator into the colon-delimited ID part (left of the '/')
        // and the container part (right of the '/')
        String[] designatorParts = strDesignator.split("/", -1);
        // The split with limit -1 keeps trailing empty parts, so "2:5/" gives an empty container
        // designator. Text after a second '/' is dropped.
        final String typedDesignator = designatorParts[0];
        // With no '/', containerDesignator keeps its field initializer value "", which runs before
        // this constructor body.
        if (designatorParts.length > 1) {
            containerDesignator = designatorParts[1];
        }

        // The fourteen padding colons make indices 1 to 9 always exist. For example, "1" pads to
        // fifteen fields and every ID after the type parses to null. Missing fields become null
        // here, not -1 as in the boxed constructor.
        String[] designatorFields = (typedDesignator + "::::::::::::::").split(":", -1);
        // The leading type field is required. A blank type throws instead of becoming null.
        type = Short.parseShort(designatorFields[0]);
        bandID = parseOptionalLong(designatorFields[1]);
        bandIndex = parseOptionalLong(designatorFields[2]);
        trackID = parseOptionalLong(designatorFields[3]);
        trackIndex = parseOptionalLong(designatorFields[4]);
        containerID = parseOptionalLong(designatorFields[5]);
        containerIndex = parseOptionalLong(designatorFields[6]);
        clipElementID = parseOptionalLong(designatorFields[7]);
        clipElementIndex = parseOptionalLong(designatorFields[8]);
        targetID = parseOptionalLong(designatorFields[9]);
    }

    /**
     * Null IDs become the -1 sentinel, while null indices stay null. A null container designator
     * becomes "".
     */
    public Designator(short sType, Long sBandID, Long iBandIndex, Long sTrackID, Long iTrackIndex,
            Long sContainerID, Long iContainerIndex, String strContainerDesignator,
            Long iClipElementID, Long iClipElementIndex, Long sTargetID) {
        this.type = sType;
        this.bandID = sBandID == null ? new Long(-1) : sBandID;
        this.bandIndex = iBandIndex;
        this.trackID = sTrackID == null ? new Long(-1) : sTrackID;
        this.trackIndex = iTrackIndex;
        this.containerID = sContainerID == null ? new Long(-1) : sContainerID;
        this.containerIndex = iContainerIndex;
        this.containerDesignator = strContainerDesignator == null ? "" : strContainerDesignator;
        this.clipElementID = iClipElementID == null ? new Long(-1) : iClipElementID;
        this.clipElementIndex = iClipElementIndex;
        this.targetID = sTargetID == null ? new Long(-1) : sTargetID;
    }

    /**
     * Copies field by field, sharing the same Long and String instances.
     */
    public Designator(Designator oDesignator) {
        this.type = oDesignator.getType();
        this.bandID = oDesignator.getBandID();
        this.bandIndex = oDesignator.getBandIndex();
        this.trackID = oDesignator.getTrackID();
        this.trackIndex = oDesignator.getTrackIndex();
        this.containerID = oDesignator.getContainerID();
        this.containerIndex = oDesignator.getContainerIndex();
        this.containerDesignator = oDesignator.getContainerDesignator();
        this.clipElementID = oDesignator.getClipElementID();
        this.clipElementIndex = oDesignator.getClipElementIndex();
        this.targetID = oDesignator.getTargetID();
    }

    /**
     * Widens the short and int values used by Event to Long. Null indices stay null, and IDs are
     * never null here.
     */
    public Designator(short sourceToComponentType, short bandID, Integer bandIndex,
            short trackID, Integer trackIndex, int containerID, Integer containerIndex,
            String strContainerDesignator, int clipElementID, Integer clipElementIndex,
            short targetID) {

        this(sourceToComponentType, new Long(bandID),
             bandIndex == null ? null : new Long(bandIndex.intValue()), new Long(trackID),
             trackIndex == null ? null : new Long(trackIndex.intValue()), new Long(containerID),
             containerIndex == null ? null : new Long(containerIndex.intValue()),
             strContainerDesignator, new Long(clipElementID), clipElementIndex == null ? null
                     : new Long(clipElementIndex.intValue()), new Long(targetID));
    }

    /**
     * Null and -1 both print as an empty field, so parsing this string back turns -1 IDs into
     * null. For example, type 2, band 5, track 7 and nothing else gives "2:5::7::::::/". The
     * result always ends with '/'.
     */
    public String asString() {
        return type + ":" + toDesignatorField(bandID) + ":" + toDesignatorField(bandIndex) + ":"
                + toDesignatorField(trackID) + ":" + toDesignatorField(trackIndex) + ":"
                + toDesignatorField(containerID) + ":" + toDesignatorField(containerIndex) + ":"
                + toDesignatorField(clipElementID) + ":" + toDesignatorField(clipElementIndex) + ":"
                + toDesignatorField(targetID) + "/" + containerDesignator;
    }

    private String toDesignatorField(Long value) {

        // -1 marks an unset ID, and null marks an unset index.
        return (value == null || value.longValue() == -1) ? ""
                                                         : value.toString();
    }

    /**
     * Depth is 0 for unspecified, 1 for band and 2 for track. Targets and unrecognized types give
     * -1. Containers and clip elements add their nested container depth. isContainer is tested
     * before isClipElement, so a type matching both counts as a container.
     */
    public int getHierarchyDepth() {
        switch (this.type) {
            case Designator.TYPE_UNSPECIFIED:
                return 0;
            case Designator.TYPE_BAND:
                return 1;
            case Designator.TYPE_TRACK:
                return 2;
            case Designator.TYPE_TARGET:
                return -1; // Not within scope of hierarchy
            default:
                final ContainerDesignator containerDesignator =
                        new ContainerDesignator(this.containerDesignator);
                if (isContainer()) {
                    // the depth is the depth of the parent container plus a band and track
                    // (the +2 at the end)
                    return containerDesignator.getContainerDepth() + 2;
                } else if (isClipElement()) {
                    // A clip element sits one level below its container, so it is one deeper than
                    // the +2 used for containers.
                    return containerDesignator.getContainerDepth() + 3;
                } else {
                    return -1;
                }
        }
    }

    public short getType() {
        return type;
    }

    public void setType(short val) {
        type = val;
    }

    public Long getBandID() {
        return bandID;
    }

    public void setBandID(Long val) {
        bandID = val;
    }

    public Long getBandIndex() {
        return bandIndex;
    }

    public void setBandIndex(Long val) {
        bandIndex = val;
    }

    public Long getTrackID() {
        return trackID;
    }

    public void setTrackID(Long val) {
        trackID = val;
    }

    public Long getTrackIndex() {
        return trackIndex;
    }

    public void setTrackIndex(Long val) {
        trackIndex = val;
    }

    public Long getContainerID() {
        return containerID;
    }

    public void setContainerID(Long val) {
        containerID = val;
    }

    public Long getContainerIndex() {
        return containerIndex;
    }

    public void setContainerIndex(Long val) {
        containerIndex = val;
    }

    public String getContainerDesignator() {
        return containerDesignator;
    }

    public void setContainerDesignator(String val) {
        containerDesignator = val;
    }

    public Long getClipElementID() {
        return clipElementID;
    }

    public void setClipElementID(Long val) {
        clipElementID = val;
    }

    public Long getClipElementIndex() {
        return clipElementIndex;
    }

    public void setClipElementIndex(Long val) {
        clipElementIndex = val;
    }

    public Long getTargetID() {
        return targetID;
    }

    public void setTargetID(Long val) {
        targetID = val;
    }

    //
    // Several convenience test functions for determining the type of an object
    //
    public boolean isClipElement() {
        // Besides the named types 6 to 9, the raw codes 10, 26, 27, 28 and 39 also count as clip
        // elements.
        return (this.type == TYPE_CLIP_ELEMENT_6) || (this.type == TYPE_CLIP_ELEMENT_7)
                || (this.type == TYPE_CLIP_ELEMENT_8) || (this.type == TYPE_CLIP_ELEMENT_9)
                || (this.type == 10) || (this.type == 26) || (this.type == 27)
                || (this.type == 28) || (this.type == 39);
    }

    /**
     * Return whether or not the type of this designator is a collection type
     * 
     * @return Returns true if the type of this designator is a collection type
     */
    public boolean isCollection() {
        return ResultsEventUtils.isContainerType(this.type);
    }

    /**
     * Return whether or not the type of this designator is a container type
     * 
     * @return Returns true if the type of this designator is a container type
     */
    public boolean isContainer() {
        return ResultsEventUtils.isNestingType(this.type);
    }

    /**
     * Get a Designator for the parent of this Designator, after "unsetting" the type field to
     * unspecified (-1)
     * 
     * @return Designator The parent Designator, set to a type of unspecified
     */
    public Designator getUnTypedParentDesignator() {
        // Built through the boxed constructor, so any null ID in this instance becomes -1 in the
        // copy.
        Designator oUnTypedParentDesignator = new Designator(this.type, this.bandID, this.bandIndex,
                this.trackID, this.trackIndex, this.containerID, this.containerIndex,
                this.containerDesignator, this.clipElementID, this.clipElementIndex, this.targetID);

        // This is tested before the type switch, so clip element types never reach the
        // container-stripping default branch.
        if (oUnTypedParentDesignator.isClipElement()) {
            // Generate a parent container of unspecified type that contains only the Clip
            // Element
            oUnTypedParentDesignator.setClipElementID(-1L);
            oUnTypedParentDesignator.setClipElementIndex(null);
        } else {
            switch (this.type) {
                case Designator.TYPE_UNSPECIFIED:
                    // An unspecified designator has no parent.
                    throw new ResultsServiceFault("ResultsService.UnspecifiedError");
                case Designator.TYPE_BAND:
                    oUnTypedParentDesignator.setBandID(-1L);
                    oUnTypedParentDesignator.setBandIndex(null);
                    break;
                case Designator.TYPE_TRACK:
                    oUnTypedParentDesignator.setTrackID(-1L);
                    oUnTypedParentDesignator.setTrackIndex(null);
                    break;
                case Designator.TYPE_TARGET:
                    // Only targetID is cleared. A target has no index to reset.
                    oUnTypedParentDesignator.setTargetID(-1L);
                    break;
                // For container types and any other unlisted type, the container designator is
                // parsed. Key 0 must be numeric, key 1 may be null, and key 2 becomes the new
                // container designator.
                default:
                    // Remove the last container in the hierarchy from the input container
                    final String[] containerKeysOfParent = ContainerDesignator
                            .getContainerKeysOfParent(this.containerDesignator);
                    oUnTypedParentDesignator.setContainerID(Long
                            .parseLong(containerKeysOfParent[0]));
                    oUnTypedParentDesignator.setContainerIndex(containerKeysOfParent[1] == null ? null
                                                                                                : Long.valueOf(Long.parseLong(containerKeysOfParent[1])));
                    oUnTypedParentDesignator.setContainerDesignator(containerKeysOfParent[2]);
                    break;
            }
        }

        // Set the type to -1 (unspecified)
        oUnTypedParentDesignator.setType((short) -1);

        return oUnTypedParentDesignator;
    }

    /**
     * Blank or whitespace-only text gives null. Otherwise the untrimmed text is parsed, so
     * surrounding spaces throw NumberFormatException.
     */
    private Long parseOptionalLong(String text) {

        return (text.trim().length() == 0) ? null
                                          : Long.valueOf(text);
    }

    /***
     * Create a designator string composed of various components If any of the single valued items
     * are -1, they are left out of the string If the container designator is null, it is left out
     * of the string
     * 
     * @return The designator string
     */
    static public String createDesignator(short sType, long lBandID, long lBandIndex, long lTrackID,
            long lTrackIndex, long lContainerID, long lContainerIndex,
            String strContainerDesignator, long lClipElementID, long lClipElementIndex,
            long lTargetID) {
        // Takes primitives, so only -1 omits a field; the value 0 is printed. A null container
        // designator becomes "", and the result always ends with '/'.
        return Short.toString(sType) + ":" + (lBandID == -1 ? "" : "" + lBandID) + ":"
                + (lBandIndex == -1 ? "" : "" + lBandIndex) + ":"
                + (lTrackID == -1 ? "" : "" + lTrackID) + ":"
                + (lTrackIndex == -1 ? "" : "" + lTrackIndex) + ":"
                + (lContainerID == -1 ? "" : "" + lContainerID) + ":"
                + (lContainerIndex == -1 ? "" : "" + lContainerIndex) + ":"
                + (lClipElementID == -1 ? "" : "" + lClipElementID) + ":"
                + (lClipElementIndex == -1 ? "" : "" + lClipElementIndex) + ":"
                + (lTargetID == -1 ? "" : "" + lTargetID) + "/"
                + (strContainerDesignator == null ? "" : "" + strContainerDesignator);

    }

    /***
     * Strip the ':' and '/' delimiter characters from a designator
     * 
     * @param strDesignator Designator suitable for use as input to the Results Service functions
     * @return The designator with delimiters stripped
     */
    public static String stripDelimitersFromDesignator(String strDesignator) {
        // Neither ':' nor '/' is special in a regex, so both are removed literally. Different
        // designators can collide: "1:23::::::::/" and "12:3::::::::/" both become "123".
        return strDesignator.replaceAll(":", "").replaceAll("/", "");
    }

    private String containerDesignator = "";

    /**
     * Type codes used by the switches in getHierarchyDepth and getUnTypedParentDesignator and by
     * isClipElement.
     */
    private static final short TYPE_UNSPECIFIED = 0;

    private static final short TYPE_BAND = 1;

    private static final short TYPE_TRACK = 2;

    private static final short TYPE_CONTAINER = 3;

    private static final short TYPE_TARGET = 4;

    private static final short TYPE_COLLECTION = 5;

    private static final short TYPE_CLIP_ELEMENT_6 = 6;

    private static final short TYPE_CLIP_ELEMENT_7 = 7;

    private static final short TYPE_CLIP_ELEMENT_8 = 8;

    private static final short TYPE_CLIP_ELEMENT_9 = 9;
}
