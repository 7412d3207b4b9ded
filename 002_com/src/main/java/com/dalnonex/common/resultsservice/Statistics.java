package com.dalnonex.common.resultsservice;

import java.io.Serializable;
import java.util.Arrays;

import org.codehaus.xfire.aegis.type.java5.XmlElement;
import org.codehaus.xfire.aegis.type.java5.XmlType;

/**
 * The Statistics structure contains several identifier fields as well as
 * metric value data for the entity represented by the statistics.
 */
@XmlType(namespace="http://www.vendor.example/services/resultsservice", extensibleAttributes=false, extensibleElements=false)
public class Statistics implements Serializable {
	/**
	 * Kept fixed so instances written with ObjectOutputStream keep deserializing. Changing it
	 * makes older serialized forms fail with InvalidClassException.
	 */
	private static final long serialVersionUID = 1L;
	
	/** Marker value for clipElementMarker that marks a null data item. */
	public static final byte MARKER_NULL = -2;
	
	/** Marker value for clipElementMarker that marks a placeholder data item. */
	public static final byte MARKER_PLACEHOLDER = -1;
	
	/** Marker value for clipElementMarker that marks an entity as successful. */
	public static final byte MARKER_SUCCESS = 0;
	
	/** Marker value for clipElementMarker that marks an entity as a failure. */
	public static final byte MARKER_ERROR = 1;
	
	 /**
	  * The id of the entity represented by this aggregation.
	  */
	private long id;
	
	/**
	 * The component type.
	 */
	private short componentType;
	
	/**
	 *  Indicator as to whether or not to update the stats.
	 */
	private boolean updateStats;

	/**
	 * The completion status.
	 */
	private short completionStatus;

	/**
	 * The parent bandID
	 */
	private short bandID; 

	/**
	 * The parent trackID
	 */
	private short trackID; 
	
	/**
	 * The distribution ID.
	 */
	private short distributionID;
	
	/**
	 * The parent containerID 
	 */
	private int containerID;

	/**
	 * The clip element id
	 */
	private int clipElementID;

	/**
	 *  ID of the target.
	 */
	private short targetID;

	/**
	 *  ID of the server.
	 */
	private short serverID;
	
	/**
	 * The id of the error type
	 */
	private short errorTypeID; 
	
	/**
	 *  The maestro location id.
	 */
	private long maestroLocationID;
	
	/**
	 * The target geo location id.
	 */
	private long targetGeoLocationID; 

	/**
	 *  ID of the message URI.
	 */
	private int messageURIID;

	/**
	 * The domainID
	 */
	private short domainID;
	
	/**
	 * The bandIndex applied
	 */
	private int bandIndex;

	/**
	 * The trackIndex applied
	 */
	private int trackIndex;

	/**
	 * The containerIndex applied
	 */
	private int containerIndex;

	/**
	 * The clipElementIndex applied
	 */
	private int clipElementIndex; 
	
	/** 
	 * This value is an array of all of the actual statistics.
	 */
	private long[] values;

	/**
	 *  The clip element marker, e.g. MARKER_SUCCESS or MARKER_ERROR.
	 */
	private byte clipElementMarker;

	/**
	 * The clip element status.
	 */
	private byte clipElementStatus;

	/**
	 *  Indicator of whether the response was truncated.
	 */
	private boolean responseTruncated;

	
	// Cached parent container designator
	private String parentContainerDesignator;
	
	/**
	 * @return The id of the entity represented by this aggregation.
	 */
	@XmlElement(minOccurs="1",nillable=false)
	public long getID() {
		// The minOccurs="1", nillable=false annotations on these getters declare each primitive
		// field as a required, non-nil element of the service type.
		return this.id;
	}

	public void setID(long id) {
		this.id = id;
	}

	/**
	 * @return The component type.
	 */

	@XmlElement(minOccurs="1",nillable=false)
	public short getComponentType() {
		return componentType;
	}

	public void setComponentType(short componentType) {
		this.componentType = componentType;
	}
	
	/**
	 * @return Indicator as to whether or not to update the stats
	 */
	@XmlElement(minOccurs="1",nillable=false)
	public boolean isUpdateStats() {
		return updateStats;
	}
	
	public void setUpdateStats(boolean isUpdateStats) {
		this.updateStats = isUpdateStats;
	}
	

	/**
	 * @return The completion status
	 */
	@XmlElement(minOccurs="1",nillable=false)
	public short getCompletionStatus() {
		return completionStatus;
	}

	public void setCompletionStatus(short completionStatus) {
		this.completionStatus = completionStatus;
	}

	/**
	 * @return The parent bandID
	 */
	@XmlElement(minOccurs="1",nillable=false)
	public short getBandID() {
		return bandID;
	}
	
	public void setBandID(short bandID) {
		this.bandID = bandID;
	}

	/**
	 * @return The parent trackID
	 */
	@XmlElement(minOccurs="1",nillable=false)
	public short getTrackID() {
		return trackID;
	}
	
	public void setTrackID(short trackID) {
		this.trackID = trackID;
	}
	
	public void setDistributionID(short distributionID) {
		this.distributionID = distributionID;
	}
	
	/**
	 * @return The distributionID.
	 */
	@XmlElement(minOccurs="1",nillable=false)
	public short getDistributionID() {
		return this.distributionID;
	}
	
	/**
	 * @return The parent containerID 
	 */
	@XmlElement(minOccurs="1",nillable=false)
	public int getContainerID() {
		return containerID;
	}

	public void setContainerID(int containerID) {
		this.containerID = containerID;
	}

	/**
	 * @return The clip element id
	 */	
	@XmlElement(minOccurs="1",nillable=false)
	public int getClipElementID() {
		return clipElementID;
	}

	public void setClipElementID(int clipElementID) {
		this.clipElementID = clipElementID;
	}

	/**
	 * @return  ID of the target.
	 */	
	@XmlElement(minOccurs="1",nillable=false)
	public short getTargetID() {
		return targetID;
	}
	
	public void setTargetID(short targetID) {
		this.targetID = targetID;
	}

	/**
	 * @return  ID of the server.
	 */
	@XmlElement(minOccurs="1",nillable=false)
	public short getServerID() {
		return serverID;
	}
	
	public void setServerID(short serverID) {
		this.serverID = serverID;
	}

	/**
	 * @return The id of the error type
	 */
	@XmlElement(minOccurs="1",nillable=false)
	public short getErrorTypeID() {
		return errorTypeID;
	}
	
	public void setErrorTypeID(short errorTypeID) {
		this.errorTypeID = errorTypeID;
	}
	
	/** 
	 * @return The maestro location id
	 */
	@XmlElement(minOccurs="1",nillable=false)
	public long getMaestroLocationID() {
		return maestroLocationID;
	}
	
	public void setMaestroLocationID(long maestroLocationID) {
		this.maestroLocationID = maestroLocationID;
	}

	/**
	 * @return The target geo location id.
	 */
	@XmlElement(minOccurs="1",nillable=false)
	public long getTargetGeoLocationID() {
		return targetGeoLocationID;
	}
	
	public void setTargetGeoLocationID(long targetGeoLocationID) {
		this.targetGeoLocationID = targetGeoLocationID;
	}

	/**
	 * @return  ID of the message URI.
	 */
	@XmlElement(minOccurs="1",nillable=false)
	public int getMessageURIID() {
		return messageURIID;
	}
	
	public void setMessageURIID(int messageURIID) {
		this.messageURIID = messageURIID;
	}

	/**
	 * @return The domainID
	 */
	@XmlElement(minOccurs="1",nillable=false)
	public short getDomainID() {
		return domainID;
	}
	
	public void setDomainID(short domainID) {
		this.domainID = domainID;
	}

	/**
	 * @return The bandIndex applied
	 */
	@XmlElement(minOccurs="1",nillable=false)
	public int getBandIndex() {
		return this.bandIndex;
	}
	
	public void setBandIndex(int bandIndex) {
		this.bandIndex = bandIndex;
	}
	
	/**
	 * @return The trackIndex applied
	 */
	@XmlElement(minOccurs="1",nillable=false)
	public int getTrackIndex() {
		return this.trackIndex;
	}
	
	public void setTrackIndex(int trackIndex) {
		this.trackIndex = trackIndex;
	}
	
	/**
	 * @return The containerIndex applied
	 */
	@XmlElement(minOccurs="1",nillable=false)
	public int getContainerIndex() {
		return this.containerIndex;
	}
	
	public void setContainerIndex(int containerIndex) {
		this.containerIndex = containerIndex;
	}
	
	/**
	 * @return The clipElementIndex applied
	 */
	@XmlElement(minOccurs="1",nillable=false)
	public int getClipElementIndex() {
		return this.clipElementIndex;
	}	

	public void setClipElementIndex(int clipElementIndex) {
		this.clipElementIndex = clipElementIndex;
	}
	
	/** This value is an array of all of the actual statistics.
	 */
	@XmlElement
	public long[] getValues() {
		// Returns the stored array itself, so writing into it changes this object's equals and
		// hashCode results.
		return values;
	}

	public void setValues(long[] values) {
		// Keeps the caller's array reference rather than a copy, so later writes to that array
		// show up here. Null is allowed: equals treats two nulls as equal and hashCode hashes null
		// as 0.
		this.values = values;
	}
	
	/**
	 * @return The clip element marker.
	 */
	@XmlElement(minOccurs="1",nillable=false)
	public byte getClipElementMarker() {
		return clipElementMarker;
	}

	/**
	 * Any byte is stored. Nothing here restricts it to the MARKER_ constants.
	 */
	public void setClipElementMarker(byte clipElementMarker) {
		this.clipElementMarker = clipElementMarker;
	}

	/**
	 * @return The clip element status.
	 */
	@XmlElement(minOccurs="1",nillable=false)
	public byte getClipElementStatus() {
		return clipElementStatus;
	}

	public void setClipElementStatus(byte clipElementStatus) {
		this.clipElementStatus = clipElementStatus;
	}

	/**
	 * @return Indicator of whether the response was truncated.
	 */
	@XmlElement(minOccurs="1",nillable=false)
	public boolean isResponseTruncated() {
		return responseTruncated;
	}

	public void setResponseTruncated(boolean responseTruncated) {
		this.responseTruncated = responseTruncated;
	}

	/** 
	 * Caches the parent container designator.
	 */
	public void setParentContainerDesignator(String parentContainerDesignator) {
		// This value takes part in equals and hashCode, so setting it changes equality even though
		// it is only a cached value.
		this.parentContainerDesignator = parentContainerDesignator;
	}
	
	/**
	 * @return The cached parent container designator, or null if none was set
	 */
	@XmlElement
	public String getParentContainerDesignator() {
		return this.parentContainerDesignator;
	}
	
	/**
	 * Compare this statistics object for equality with that of another object. This
	 * will return "true" if the other object is a statistics object and has the
	 * same values for all of the fields. The values arrays are compared with
	 * Arrays.equals(X,Y), which returns true if the arrays are the same object
	 * or if they have identical elements.
	 * @return true - if this object has all the same property values as the other Statistics object
	 *         false - otherwise
	 */
	@Override
	public boolean equals(Object otherObject) {
		// Every field takes part, including values and the cached designator. A field added to the
		// class must be added here and to hashCode in the same way, or equal objects may hash
		// differently.
		boolean returnVal = false;
		// instanceof is false for null, so equals(null) returns false. Subclasses of Statistics
		// also pass this check.
		if (otherObject instanceof Statistics) {
			Statistics otherStats = (Statistics)otherObject;
			// The id is checked on its own first, so objects for different entities are rejected
			// before the remaining fields are compared.
			if (this.id == otherStats.id) {
				// The values arrays are compared by content, not reference. The designator
				// comparison is null-safe and matches null only to null.
				if ((this.componentType == otherStats.componentType)
				    && (this.updateStats == otherStats.updateStats)
				    && (this.completionStatus == otherStats.completionStatus)
				    && (this.bandID == otherStats.bandID)
				    && (this.trackID == otherStats.trackID)
				    && (this.distributionID == otherStats.distributionID)
				    && (this.containerID == otherStats.containerID)
				    && (this.clipElementID == otherStats.clipElementID)
				    && (this.targetID == otherStats.targetID)
				    && (this.serverID == otherStats.serverID)
				    && (this.errorTypeID == otherStats.errorTypeID)
				    && (this.maestroLocationID == otherStats.maestroLocationID)
				    && (this.targetGeoLocationID == otherStats.targetGeoLocationID)
				    && (this.messageURIID == otherStats.messageURIID)
				    && (this.domainID == otherStats.domainID)
				    && (this.bandIndex == otherStats.bandIndex)
				    && (this.trackIndex == otherStats.trackIndex)
				    && (this.containerIndex == otherStats.containerIndex)
				    && (this.clipElementIndex == otherStats.clipElementIndex)
				    && Arrays.equals(this.values,otherStats.values)
				    && (this.clipElementMarker == otherStats.clipElementMarker)
				    && (this.clipElementStatus == otherStats.clipElementStatus)
				    && (this.responseTruncated == otherStats.responseTruncated)
				    && (this.parentContainerDesignator == null
				        ? otherStats.parentContainerDesignator == null
				        : this.parentContainerDesignator.equals(otherStats.parentContainerDesignator))) {				    
					returnVal = true;
				}
			}			
		}
		return returnVal;
	}

	/**
	 * The hash code is generated by putting all of the fields into a new
	 * array of Objects and using Arrays.deepHashCode on it.
	 * @return hash code calculated from object properties.
	 */
	@Override
    public int hashCode() {
		// The boxed fields are the same set that equals compares, so equal objects build equal
		// arrays. The values array goes in as a nested long[] element, and the booleans are
		// autoboxed.
		Object[] objArray = new Object[] {
				Long.valueOf(id),
				Short.valueOf(componentType),
				updateStats,
			    Short.valueOf(completionStatus),
			    Short.valueOf(bandID),
			    Short.valueOf(trackID),
			    Short.valueOf(distributionID),
			    Integer.valueOf(containerID),
			    Integer.valueOf(clipElementID),
			    Short.valueOf(targetID),
			    Short.valueOf(serverID),
			    Short.valueOf(errorTypeID),
			    Long.valueOf(maestroLocationID),
			    Long.valueOf(targetGeoLocationID),
			    Integer.valueOf(messageURIID),
			    Short.valueOf(domainID),
			    Integer.valueOf(bandIndex),
			    Integer.valueOf(trackIndex),
			    Integer.valueOf(containerIndex),
			    Integer.valueOf(clipElementIndex),
			    values,
			    Byte.valueOf(clipElementMarker),
			    Byte.valueOf(clipElementStatus),
			    responseTruncated,
			    parentContainerDesignator};
	   // deepHashCode hashes the nested long[] by content rather than identity, which keeps
	   // hashCode consistent with the Arrays.equals check in equals. A null values array or
	   // designator contributes 0.
	   return Arrays.deepHashCode(objArray);
    }

}
