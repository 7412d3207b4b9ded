/*
 * Serializable record of one logged results-service event: its ID, its place in the band, track,
 * container, clip element and target hierarchy with indices, a server ID, an event number, log
 * level, time, text fields and optional raw data. XFire Aegis annotations expose every property as
 * an XML element, with each numeric one required and non-nillable. equals and hashCode cover the
 * same fields, and toString prints a six-field summary on separate lines.
 */
package com.dalnonex.common.resultsservice;

import java.io.Serializable;
import java.util.Arrays;

import org.codehaus.xfire.aegis.type.java5.XmlElement;
import org.codehaus.xfire.aegis.type.java5.XmlType;

@XmlType(
        namespace = "http://www.dalnonex.com/services/resultsservice",
        extensibleAttributes = false,
        extensibleElements = false)
public class Event implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * Read once when the class loads, so toString uses the platform separator, such as "\n" on
     * Unix-like systems or "\r\n" on Windows.
     */
    private static final String lineSeparator = System.getProperty("line.separator");

    private long id;
    /**
     * Position fields are primitives, so unlike a Designator they cannot be null; an unset one
     * reads 0.
     */
    private short bandID;
    private short trackID;
    private int containerID;
    private int clipElementID;
    private short targetID;
    /**
     * Included in equals and hashCode but not printed by toString.
     */
    private short serverID;
    private int bandIndex;
    private int trackIndex;
    private int containerIndex;
    private int clipElementIndex;
    private long eventNumber;
    private short logLevel;
    private long eventTime;
    private String code;
    private String source;
    private String text;
    private String details1;
    private String details2;
    private String details3;
    /**
     * Raw bytes kept by reference; setData and getData neither copy nor check them.
     */
    private byte[] data;
    /**
     * Set and read like the others but left out of equals, hashCode and toString.
     */
    private String parentContainerDesignator;

    @XmlElement(minOccurs="1", nillable=false)
    public long getID() {
        return id;
    }

    public void setID(long id) {
        this.id = id;
    }

    @XmlElement(minOccurs="1", nillable=false)
    public short getBandID() {
        return bandID;
    }

    public void setBandID(short bandID) {
        this.bandID = bandID;
    }

    @XmlElement(minOccurs="1", nillable=false)
    public short getTrackID() {
        return trackID;
    }

    public void setTrackID(short trackID) {
        this.trackID = trackID;
    }

    @XmlElement(minOccurs="1", nillable=false)
    public int getContainerID() {
        return containerID;
    }

    public void setContainerID(int containerID) {
        this.containerID = containerID;
    }

    @XmlElement(minOccurs="1", nillable=false)
    public int getClipElementID() {
        return clipElementID;
    }

    public void setClipElementID(int clipElementID) {
        this.clipElementID = clipElementID;
    }

    @XmlElement(minOccurs="1", nillable=false)
    public short getTargetID() {
        return targetID;
    }

    public void setTargetID(short targetID) {
        this.targetID = targetID;
    }

    @XmlElement(minOccurs="1", nillable=false)
    public short getServerID() {
        return serverID;
    }

    public void setServerID(short serverID) {
        this.serverID = serverID;
    }

    @XmlElement(minOccurs="1", nillable=false)
    public int getBandIndex() {
        return bandIndex;
    }

    public void setBandIndex(int bandIndex) {
        this.bandIndex = bandIndex;
    }

    @XmlElement(minOccurs="1", nillable=false)
    public int getTrackIndex() {
        return trackIndex;
    }

    public void setTrackIndex(int trackIndex) {
        this.trackIndex = trackIndex;
    }

    @XmlElement(minOccurs="1", nillable=false)
    public int getContainerIndex() {
        return containerIndex;
    }

    public void setContainerIndex(int containerIndex) {
        this.containerIndex = containerIndex;
    }

    @XmlElement(minOccurs="1", nillable=false)
    public int getClipElementIndex() {
        return clipElementIndex;
    }

    public void setClipElementIndex(int clipElementIndex) {
        this.clipElementIndex = clipElementIndex;
    }

    @XmlElement(minOccurs="1", nillable=false)
    public long getEventNumber() {
        return eventNumber;
    }

    public void setEventNumber(long eventNumber) {
        this.eventNumber = eventNumber;
    }

    @XmlElement(minOccurs="1", nillable=false)
    public short getLogLevel() {
        return logLevel;
    }

    public void setLogLevel(short logLevel) {
        this.logLevel = logLevel;
    }

    @XmlElement(minOccurs="1", nillable=false)
    public long getEventTime() {
        return eventTime;
    }

    public void setEventTime(long eventTime) {
        this.eventTime = eventTime;
    }

    @XmlElement
    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    @XmlElement
    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    @XmlElement
    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    @XmlElement
    public String getDetails1() {
        return details1;
    }

    public void setDetails1(String details1) {
        this.details1 = details1;
    }

    @XmlElement
    public String getDetails2() {
        return details2;
    }

    public void setDetails2(String details2) {
        this.details2 = details2;
    }

    @XmlElement
    public String getDetails3() {
        return details3;
    }

    public void setDetails3(String details3) {
        this.details3 = details3;
    }

    /**
     * Returns the stored array itself, so a caller's changes to its bytes alter what equals and
     * hashCode report.
     */
    @XmlElement
    public byte[] getData() {
        return data;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    /**
     * Has no effect on equality or hashing, so changing it on an event held in a hash set keeps
     * the event findable.
     */
    public void setParentContainerDesignator(String parentContainerDesignator) {
        this.parentContainerDesignator = parentContainerDesignator;
    }

    @XmlElement
    public String getParentContainerDesignator() {
        return this.parentContainerDesignator;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof Event) {
            Event rhs = (Event) obj;
            // A string matches when both sides are the same reference, which covers two nulls, or
            // when the left one is non-null and equal; data is compared byte by byte, so events
            // differing only in parentContainerDesignator are equal.
            return id == rhs.id
                    && bandID == rhs.bandID
                    && trackID == rhs.trackID
                    && containerID == rhs.containerID
                    && clipElementID == rhs.clipElementID
                    && targetID == rhs.targetID
                    && serverID == rhs.serverID
                    && bandIndex == rhs.bandIndex
                    && trackIndex == rhs.trackIndex
                    && containerIndex == rhs.containerIndex
                    && clipElementIndex == rhs.clipElementIndex
                    && eventNumber == rhs.eventNumber
                    && logLevel == rhs.logLevel
                    && eventTime == rhs.eventTime
                    && (code == rhs.code || code != null && code.equals(rhs.code))
                    && (source == rhs.source || source != null && source.equals(rhs.source))
                    && (text == rhs.text || text != null && text.equals(rhs.text))
                    && (details1 == rhs.details1 || details1 != null && details1.equals(rhs.details1))
                    && (details2 == rhs.details2 || details2 != null && details2.equals(rhs.details2))
                    && (details3 == rhs.details3 || details3 != null && details3.equals(rhs.details3))
                    && Arrays.equals(data, rhs.data);
        }
        // Null or any object that is not an Event yields false.
        return false;
    }

    @Override
    public int hashCode() {
        // Hashes the same fields equals compares, with primitives boxed and data hashed by
        // content, so equal events always share a hash.
        return Arrays.deepHashCode(
            new Object[] { id, bandID, trackID, containerID, clipElementID, targetID, serverID,
            bandIndex, trackIndex, containerIndex, clipElementIndex, eventNumber, logLevel,
            eventTime, code, source, text, details1, details2, details3, data
        });
    }

    @Override
    public String toString() {
        // Prints only ID, clip element ID, the three details and text, one per line with no
        // trailing separator; an event with ID 5 and nothing else set gives "ID: 5", then "Clip
        // Element ID: 0", then "Details 1: null" and so on.
        StringBuilder s = new StringBuilder();
        appendLabeled(s, "ID", id);
        s.append(lineSeparator);
        appendLabeled(s, "Clip Element ID", clipElementID);
        s.append(lineSeparator);
        appendLabeled(s, "Details 1", details1);
        s.append(lineSeparator);
        appendLabeled(s, "Details 2", details2);
        s.append(lineSeparator);
        appendLabeled(s, "Details 3", details3);
        s.append(lineSeparator);
        appendLabeled(s, "Text", text);
        return s.toString();
    }

    /**
     * Takes Object so primitives are boxed, and a null string is appended as the word "null".
     */
    private void appendLabeled(StringBuilder s, String label, Object value) {
        s.append(label).append(": ").append(value);
    }
}
