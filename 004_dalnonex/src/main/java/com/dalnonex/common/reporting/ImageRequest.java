/*
 * Holds the parameters of one image request as a serializable bean whose properties the XFire
 * Aegis binding maps into the reporting web-service namespace, with the XML rules placed on the
 * getters. The type annotation turns off extensible attributes and elements.
 */
package com.dalnonex.common.reporting;

import java.io.Serializable;

import org.codehaus.xfire.aegis.type.java5.XmlElement;
import org.codehaus.xfire.aegis.type.java5.XmlType;

@XmlType(namespace = "http://www.dalnonex.com/services/webservice/reporting", extensibleAttributes = false, extensibleElements = false)
public class ImageRequest implements Serializable {

    private static final long serialVersionUID = 1L;
    private long requestId;
    private long startTime;
    private long endTime;
    private long sampleCount;
    private long duration;
    /**
     * Stores the array reference the caller passes in, so later changes to that array show through
     * getTags.
     */
    private String[] tags;
    private long quality;

    /**
     * Static, so one value is shared by every instance and is not written by Java serialization.
     */
    public static String DESCRIPTION = "dashboard screenshot";

    public void setRequestId(long requestId) {
        this.requestId = requestId;
    }

    /**
     * Marks requestId as a required, non-nillable element; as a primitive long it reads 0 if never
     * set.
     */
    @XmlElement(minOccurs = "1", nillable = false)
    public long getRequestId() {
        return requestId;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    @XmlElement
    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    @XmlElement
    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setSampleCount(long sampleCount) {
        this.sampleCount = sampleCount;
    }

    @XmlElement
    public long getSampleCount() {
        return sampleCount;
    }

    public void setTags(String[] tags) {
        this.tags = tags;
    }

    @XmlElement
    public String[] getTags() {
        return tags;
    }

    public long getQuality() {
        return quality;
    }

    public void setQuality(long quality) {
        this.quality = quality;
    }
}
