/*
 * Holds one row of results statistics as a serializable bean that the Aegis binding maps to XML
 * through its getter and setter pairs, with the byte marker constants giving reserved values for
 * clip element markers and statuses. Most getters carry minOccurs 1 and nillable false, so each
 * primitive is always written; only the values array and the parent container designator use a
 * plain element annotation. Equality and hashing both cover the same 26 fields, so two instances
 * built from the same data compare equal and share a hash code.
 */
package com.dalnonex.common.resultsservice;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Objects;

import org.codehaus.xfire.aegis.type.java5.XmlElement;
import org.codehaus.xfire.aegis.type.java5.XmlType;

@XmlType(namespace = "http://www.vendor.example/services/resultsservice", extensibleAttributes = false, extensibleElements = false)
public class Statistics implements Serializable
{
    /**
     * A fixed serial version lets Java serialization read streams written before a compatible
     * change, such as an added field, which then reads as its default.
     */
    private static final long serialVersionUID = 1L;

    /* Special clip element marker that indicates NULL values.  Value is set to -2 because -1 is taken by PLACEHOLDER */
    public static final byte MARKER_NULL = -2;

    /* Special clip element marker that indicates a PLACEHOLDER entry (-1, 0xFF). */
    public static final byte MARKER_PLACEHOLDER = -1;

    /* Special clip element status that indicates success */
    public static final byte MARKER_SUCCESS = 0;
    
    /* Special clip element status that indicates error */
    public static final byte MARKER_ERROR = 1;

    /**
     * These identifiers are plain primitives, so one that was never set reads as 0 and looks the
     * same as a real ID of 0.
     */
    private long     id;
    private short    componentType;

    /**
     * The field keeps the is prefix while the setter drops it, giving the boolean property pair
     * isUpdateStats and setUpdateStats.
     */
    private boolean isUpdateStats;

    private short    completionStatus;
    private short    bandID;
    private short    trackID;
    private short    distributionID;
    private int      containerID;
    private int      clipElementID;
    private short    targetID;

    private short    serverID;
    private short    errorTypeID;
    /**
     * The three location IDs are longs while the other IDs are shorts or ints, so code that fills
     * them must not narrow them.
     */
    private long     maestroLocationID;
    private long     targetGeoLocationID;
    private long     destinationLocationID;
    private int      messageURIID;
    private short   domainID;
    
    /**
     * The index fields are kept apart from the matching ID fields, and equality compares both, so
     * two rows with the same IDs but different positions are not equal.
     */
    private int      bandIndex;
    private int      trackIndex;
    private int      containerIndex;
    private int      clipElementIndex;

    /**
     * The array passed to setValues is stored as is and returned by getValues, so a caller that
     * edits it afterwards changes this object's equality and hash code.
     */
    private long[]   values;

    /**
     * Starts at 0, so a marker that is never set is neither MARKER_NULL (-2) nor
     * MARKER_PLACEHOLDER (-1).
     */
    private byte clipElementMarker;

    /**
     * Starts at 0, which equals MARKER_SUCCESS, so a status that is never set reads as success.
     */
    private byte clipElementStatus;

    private boolean responseTruncated;

    /**
     * This and values are the only reference fields; null is allowed here, and two nulls compare
     * equal through Objects.equals.
     */
    private String parentContainerDesignator;

    /**
     * Under JavaBeans naming the getID and setID pair forms a property named ID, because a name
     * that starts with two capitals keeps its case.
     */
    @XmlElement(minOccurs = "1", nillable = false)
    public long getID()
    {
        return id;
    }

    public void setID(long id)
    {
        this.id = id;
    }

    @XmlElement(minOccurs = "1", nillable = false)
    public short getComponentType()
    {
        return componentType;
    }

    public void setComponentType(short componentType)
    {
        this.componentType = componentType;
    }

    @XmlElement(minOccurs = "1", nillable = false)
    public boolean isUpdateStats()
    {
        return isUpdateStats;
    }

    public void setUpdateStats(boolean isUpdateStats)
    {
        this.isUpdateStats = isUpdateStats;
    }

    @XmlElement(minOccurs = "1", nillable = false)
    public short getCompletionStatus()
    {
        return completionStatus;
    }

    public void setCompletionStatus(short completionStatus)
    {
        this.completionStatus = completionStatus;
    }

    @XmlElement(minOccurs = "1", nillable = false)
    public short getBandID()
    {
        return bandID;
    }

    public void setBandID(short bandID)
    {
        this.bandID = bandID;
    }

    @XmlElement(minOccurs = "1", nillable = false)
    public short getTrackID()
    {
        return trackID;
    }

    public void setTrackID(short trackID)
    {
        this.trackID = trackID;
    }

    public void setDistributionID(short distributionID)
    {
        this.distributionID = distributionID;
    }

    @XmlElement(minOccurs = "1", nillable = false)
    public short getDistributionID()
    {
        return distributionID;
    }

    @XmlElement(minOccurs = "1", nillable = false)
    public int getContainerID()
    {
        return containerID;
    }

    public void setContainerID(int containerID)
    {
        this.containerID = containerID;
    }

    @XmlElement(minOccurs = "1", nillable = false)
    public int getClipElementID()
    {
        return clipElementID;
    }

    public void setClipElementID(int clipElementID)
    {
        this.clipElementID = clipElementID;
    }

    @XmlElement(minOccurs = "1", nillable = false)
    public short getTargetID()
    {
        return targetID;
    }

    public void setTargetID(short targetID)
    {
        this.targetID = targetID;
    }

    @XmlElement(minOccurs = "1", nillable = false)
    public short getServerID()
    {
        return serverID;
    }

    public void setServerID(short serverID)
    {
        this.serverID = serverID;
    }

    @XmlElement(minOccurs = "1", nillable = false)
    public short getErrorTypeID()
    {
        return errorTypeID;
    }

    public void setErrorTypeID(short errorTypeID)
    {
        this.errorTypeID = errorTypeID;
    }

    @XmlElement(minOccurs = "1", nillable = false)
    public long getMaestroLocationID()
    {
        return maestroLocationID;
    }

    public void setMaestroLocationID(long maestroLocationID)
    {
        this.maestroLocationID = maestroLocationID;
    }

    @XmlElement(minOccurs = "1", nillable = false)
    public long getTargetGeoLocationID()
    {
        return targetGeoLocationID;
    }

    public void setTargetGeoLocationID(long targetGeoLocationID)
    {
        this.targetGeoLocationID = targetGeoLocationID;
    }

    @XmlElement(minOccurs = "1", nillable = false)
    public long getDestinationLocationID()
    {
        return destinationLocationID;
    }

    public void setDestinationLocationID(long destinationLocationID)
    {
        this.destinationLocationID = destinationLocationID;
    }

    @XmlElement(minOccurs = "1", nillable = false)
    public int getMessageURIID()
    {
        return messageURIID;
    }

    public void setMessageURIID(int messageURIID)
    {
        this.messageURIID = messageURIID;
    }

    @XmlElement(minOccurs = "1", nillable = false)
    public short getDomainID()
    {
        return domainID;
    }

    public void setDomainID(short domainID)
    {
        this.domainID = domainID;
    }

    @XmlElement(minOccurs = "1", nillable = false)
    public int getBandIndex()
    {
        return bandIndex;
    }

    public void setBandIndex(int bandIndex)
    {
        this.bandIndex = bandIndex;
    }

    @XmlElement(minOccurs = "1", nillable = false)
    public int getTrackIndex()
    {
        return trackIndex;
    }

    public void setTrackIndex(int trackIndex)
    {
        this.trackIndex = trackIndex;
    }

    @XmlElement(minOccurs = "1", nillable = false)
    public int getContainerIndex()
    {
        return containerIndex;
    }

    public void setContainerIndex(int containerIndex)
    {
        this.containerIndex = containerIndex;
    }

    @XmlElement(minOccurs = "1", nillable = false)
    public int getClipElementIndex()
    {
        return clipElementIndex;
    }

    public void setClipElementIndex(int clipElementIndex)
    {
        this.clipElementIndex = clipElementIndex;
    }

    /**
     * Unlike the other getters, this one sets no minOccurs or nillable, so the annotation's
     * defaults decide whether a null array may be written.
     */
    @XmlElement
    public long[] getValues()
    {
        return values;
    }

    public void setValues(long[] values)
    {
        this.values = values;
    }

    @XmlElement(minOccurs = "1", nillable = false)
    public byte getClipElementMarker()
    {
        return clipElementMarker;
    }

    public void setClipElementMarker(byte clipElementMarker)
    {
        this.clipElementMarker = clipElementMarker;
    }

    @XmlElement(minOccurs = "1", nillable = false)
    public byte getClipElementStatus()
    {
        return clipElementStatus;
    }

    public void setClipElementStatus(byte clipElementStatus)
    {
        this.clipElementStatus = clipElementStatus;
    }

    @XmlElement(minOccurs = "1", nillable = false)
    public boolean isResponseTruncated()
    {
        return responseTruncated;
    }

    public void setResponseTruncated(boolean responseTruncated)
    {
        this.responseTruncated = responseTruncated;
    }
    
    public void setParentContainerDesignator(String parentContainerDesignator)
    {
        this.parentContainerDesignator = parentContainerDesignator;       
    }
    @XmlElement
    public String getParentContainerDesignator()
    {
        return this.parentContainerDesignator;
    }

    /**
     * Compares every field: primitives with ==, the values array element by element through
     * Arrays.equals, and the designator through Objects.equals, so two null arrays or two null
     * designators match. A null argument fails the instanceof test and gives false, and a subclass
     * instance can compare equal on these fields alone.
     */
    @Override
    public boolean equals(Object obj)
    {
        if(obj instanceof Statistics)
        {
            Statistics stats = (Statistics) obj;
            // A field added to the class has to be added here and to hashCode at the same time; a
            // field in one list but not the other breaks the rule that equal objects share a hash
            // code.
            return (    id == stats.id &&
                        componentType == stats.componentType &&
                        isUpdateStats == stats.isUpdateStats &&
                        completionStatus == stats.completionStatus &&
                        bandID == stats.bandID &&
                        trackID == stats.trackID &&
                        distributionID == stats.distributionID &&
                        containerID == stats.containerID &&
                        clipElementID == stats.clipElementID &&
                        targetID == stats.targetID &&
                        serverID == stats.serverID &&
                        errorTypeID == stats.errorTypeID &&
                        maestroLocationID == stats.maestroLocationID &&
                        targetGeoLocationID == stats.targetGeoLocationID &&
                        destinationLocationID == stats.destinationLocationID &&
                        messageURIID == stats.messageURIID &&
                        domainID == stats.domainID &&
                        bandIndex == stats.bandIndex &&
                        trackIndex == stats.trackIndex &&
                        containerIndex == stats.containerIndex &&
                        clipElementIndex == stats.clipElementIndex &&
                        Arrays.equals(values, stats.values) &&
                        clipElementMarker == stats.clipElementMarker &&
                        clipElementStatus == stats.clipElementStatus &&
                        responseTruncated == stats.responseTruncated &&
                        Objects.equals(parentContainerDesignator, stats.parentContainerDesignator));
        }
        return false;
    }

    /**
     * Boxes every field into an Object array and passes it to Arrays.deepHashCode, which starts at
     * 1 and folds in each element as 31 times the running result plus that element's hash. The
     * long[] entry is hashed by content through Arrays.hashCode, which matches the content
     * comparison in equals: for values {1, 2} that part is 31 * (31 * 1 + 1) + 2 = 994. A null
     * array or designator adds 0.
     */
    @Override
    public int hashCode()
    {
        return Arrays.deepHashCode(new Object[]{id,
                                                componentType,
                                                isUpdateStats,
                                                completionStatus,
                                                bandID,
                                                trackID,
                                                distributionID,
                                                containerID,
                                                clipElementID,
                                                targetID,
                                                serverID,
                                                errorTypeID,
                                                maestroLocationID,
                                                targetGeoLocationID,
                                                destinationLocationID,
                                                messageURIID,
                                                domainID,
                                                bandIndex,
                                                trackIndex,
                                                containerIndex,
                                                clipElementIndex,
                                                values,
                                                clipElementMarker,
                                                clipElementStatus,
                                                responseTruncated,
                                                parentContainerDesignator});
    }
}
