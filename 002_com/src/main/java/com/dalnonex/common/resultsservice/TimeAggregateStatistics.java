/*
 * Carries per-interval counters and timings for one time-aggregate slot as a serializable bean
 * whose getters are mapped to XML elements through the XFire Aegis annotations. Callers fill it
 * through the setters in any order, with no validation or derived values, and read it back through
 * the getters. equals and hashCode both look at every field except clipElementType, so they agree
 * with each other and two instances that differ only in that type count as the same aggregate.
 */
package com.dalnonex.common.resultsservice;

import java.io.Serializable;
import java.util.Arrays;

import org.codehaus.xfire.aegis.type.java5.XmlElement;
import org.codehaus.xfire.aegis.type.java5.XmlType;

/**
 * This structure defines Time Aggregate Statistics, 
 * a metric value data structure aggregated over time.
 */
@XmlType(namespace="http://www.vendor.example/services/resultsservice", extensibleAttributes=false, extensibleElements=false)
public class TimeAggregateStatistics implements Serializable {
	/**
	 * Java serialization compares this value between writer and reader, so changing it makes
	 * streams written with the old value unreadable.
	 */
	private static final long serialVersionUID = 1L;

	/** Offset in seconds of the time aggregate. */
	private long secondOffset;
	
	/**
	 * Left out of both equals and hashCode, so setting a different type on an otherwise identical
	 * instance changes neither equality nor the hash.
	 */
	private short clipElementType;
	
	private long targetGeoLocationID;
		
	private long maestroLocationID;
	
	private short errorTypeID;
	
	private short domainID;
	
	/**
	 * This and the following counters and timings are plain longs defaulting to zero; no setter
	 * checks sign or ordering, so nothing keeps a min below its max or a total above a max.
	 */
	private long sendCount;
	
	private long receiveCount;
	
	private long totalResponseTime;

	private long maxResponseTime;
	
	private long minResponseTime;
	
	private long totalTime;

	private long maxTotalTime;
	
	private long minTotalTime;

	private long totalBytesSent;
	
	private long totalBytesReceived;
	
	private long totalMessageAndActionRequests;

	private long totalMessageAndActionErrors;
	
	/**
	 * Included in equals and hashCode like the other counters, and Java serialization carries it
	 * with the remaining fields.
	 */
	private long reservedCountS;

	private long reservedCountT;

	private long totalScripts;
	
	private long totalErrorScripts;
	
	private long totalTTFB;
	
	private long totalTTLB;
	
	/**
	 * minOccurs 1 and nillable false mark the element as required and never nil; a primitive long
	 * always has a value to write, zero if never set.
	 */
	@XmlElement(minOccurs="1",nillable=false)
	public long getSecondOffset() {
		return secondOffset;
	}

	public void setSecondOffset(long secondOffset) {
		this.secondOffset = secondOffset;
	}

	public void setClipElementType(short clipElementType) {
		this.clipElementType = clipElementType;
	}
	
	@XmlElement(minOccurs="1",nillable=false)
	public short getClipElementType() {
		return clipElementType;
	}
	
	@XmlElement(minOccurs="1",nillable=false)
	public long getTargetGeoLocationID() {
		return targetGeoLocationID;
	}
	
	public void setTargetGeoLocationID(long targetGeoLocationID) {
		this.targetGeoLocationID = targetGeoLocationID;
	}

	@XmlElement(minOccurs="1",nillable=false)
	public long getMaestroLocationID() {
		return maestroLocationID;
	}

	public void setMaestroLocationID(long maestroLocationID) {
		this.maestroLocationID = maestroLocationID;
	}

	@XmlElement(minOccurs="1",nillable=false)
	public short getErrorTypeID() {
		return errorTypeID;
	}
	
	public void setErrorTypeID(short errorTypeID) {
		this.errorTypeID = errorTypeID;
	}
	
	/**
	 * The annotation sits on the setter here, unlike the other properties, which carry it on their
	 * getter.
	 */
	@XmlElement(minOccurs="1", nillable = false)
	public void setDomainID(short domainID) {
		this.domainID = domainID;
	}
	
	public short getDomainID() {
		return domainID;
	}

	@XmlElement(minOccurs="1",nillable=false)
	public long getSendCount() {
		return sendCount;
	}

	public void setSendCount(long sendCount) {
		this.sendCount = sendCount;
	}
	
	@XmlElement(minOccurs="1",nillable=false)
	public long getReceiveCount() {
		return receiveCount;
	}

	public void setReceiveCount(long receiveCount) {
		this.receiveCount = receiveCount;
	}
	
	@XmlElement(minOccurs="1",nillable=false)
	public long getTotalResponseTime() {
		return totalResponseTime;
	}

	public void setTotalResponseTime(long totalResponseTime) {
		this.totalResponseTime = totalResponseTime;
	}

	@XmlElement(minOccurs="1",nillable=false)
	public long getMaxResponseTime() {
		return maxResponseTime;
	}

	public void setMaxResponseTime(long maxResponseTime) {
		this.maxResponseTime = maxResponseTime;
	}

	@XmlElement(minOccurs="1",nillable=false)
	public long getMinResponseTime() {
		return minResponseTime;
	}

	public void setMinResponseTime(long minResponseTime) {
		this.minResponseTime = minResponseTime;
	}

	@XmlElement(minOccurs="1",nillable=false)
	public long getTotalTime() {
		return totalTime;
	}

	public void setTotalTime(long totalTime) {
		this.totalTime = totalTime;
	}

	@XmlElement(minOccurs="1",nillable=false)
	public long getMaxTotalTime() {
		return maxTotalTime;
	}

	public void setMaxTotalTime(long maxTotalTime) {
		this.maxTotalTime = maxTotalTime;
	}

	@XmlElement(minOccurs="1",nillable=false)
	public long getMinTotalTime() {
		return minTotalTime;
	}

	public void setMinTotalTime(long minTotalTime) {
		this.minTotalTime = minTotalTime;
	}
	
	@XmlElement(minOccurs="1",nillable=false)
	public long getTotalBytesSent() {
		return totalBytesSent;
	}

	public void setTotalBytesSent(long totalBytesSent) {
		this.totalBytesSent = totalBytesSent;
	}
	
	@XmlElement(minOccurs="1",nillable=false)
	public long getTotalBytesReceived() {
		return totalBytesReceived;
	}
	
	public void setTotalBytesReceived(long totalBytesReceived) {
		this.totalBytesReceived = totalBytesReceived;
	}

	public void setTotalMessageAndActionRequests(
			long totalMessageAndActionRequests) {
		this.totalMessageAndActionRequests = totalMessageAndActionRequests;
	}

	@XmlElement(minOccurs="1",nillable=false)
	public long getTotalMessageAndActionRequests() {
		return totalMessageAndActionRequests;
	}
	
	public void setTotalMessageAndActionErrors(long totalMessageAndActionErrors) {
		this.totalMessageAndActionErrors = totalMessageAndActionErrors;
	}

	@XmlElement(minOccurs="1",nillable=false)
	public long getTotalMessageAndActionErrors() {
		return totalMessageAndActionErrors;
	}

	@XmlElement(minOccurs="1",nillable=false)
	public long getTotalScripts() {
		return totalScripts;
	}

	public void setTotalScripts(long totalScripts) {
		this.totalScripts = totalScripts;
	}

	@XmlElement(minOccurs="1",nillable=false)
	public long getTotalErrorScripts() {
		return totalErrorScripts;
	}

	public void setTotalErrorScripts(long totalErrorScripts) {
		this.totalErrorScripts = totalErrorScripts;
	}

	@XmlElement(minOccurs="1",nillable=false)
	public long getTotalTTFB() {
		return totalTTFB;
	}

	public void setTotalTTFB(long totalTTFB) {
		this.totalTTFB = totalTTFB;
	}

	@XmlElement(minOccurs="1",nillable=false)
	public long getTotalTTLB() {
		return totalTTLB;
	}

	public void setTotalTTLB(long totalTTLB) {
		this.totalTTLB = totalTTLB;
	}

	/**
	 * Compare this time aggregate statistics object for equality with that of
	 * another object. This will return "true" if the other object is a time
	 * aggregate statistics object and has the same values for all of the fields
	 * except the clip element type.
	 * @return true - if this object has the same property values as the other TimeAggregateStatistics object
	 *         false - otherwise
	 */
	@Override
	public boolean equals(Object otherObject) {
		// Starts false and flips only when every compared field matches, so a null argument or any
		// other type falls through and returns false, because instanceof is false for null.
		boolean returnVal = false;
		if (otherObject instanceof TimeAggregateStatistics) {
			TimeAggregateStatistics otherTimeStats = (TimeAggregateStatistics)otherObject;
			// The conditions run left to right and stop at the first mismatch; clipElementType is
			// the one field missing from this chain, and any field added to the class must go here
			// and into hashCode together to keep the two consistent.
			if ((this.secondOffset == otherTimeStats.secondOffset)
				&& (this.targetGeoLocationID == otherTimeStats.targetGeoLocationID)
				&& (this.maestroLocationID == otherTimeStats.maestroLocationID)
				&& (this.errorTypeID == otherTimeStats.errorTypeID)
				&& (this.domainID == otherTimeStats.domainID)
				&& (this.sendCount == otherTimeStats.sendCount)
				&& (this.receiveCount == otherTimeStats.receiveCount)
				&& (this.totalResponseTime == otherTimeStats.totalResponseTime)
				&& (this.maxResponseTime == otherTimeStats.maxResponseTime)
				&& (this.minResponseTime == otherTimeStats.minResponseTime)
				&& (this.totalTime == otherTimeStats.totalTime)
				&& (this.maxTotalTime == otherTimeStats.maxTotalTime)
				&& (this.minTotalTime == otherTimeStats.minTotalTime)
				&& (this.totalBytesSent == otherTimeStats.totalBytesSent)
				&& (this.totalBytesReceived == otherTimeStats.totalBytesReceived)
				&& (this.totalMessageAndActionRequests == otherTimeStats.totalMessageAndActionRequests)
				&& (this.totalMessageAndActionErrors == otherTimeStats.totalMessageAndActionErrors)
				&& (this.reservedCountS == otherTimeStats.reservedCountS)
				&& (this.reservedCountT == otherTimeStats.reservedCountT)
				&& (this.totalScripts == otherTimeStats.totalScripts)
				&& (this.totalErrorScripts == otherTimeStats.totalErrorScripts)
				&& (this.totalTTFB == otherTimeStats.totalTTFB)
				&& (this.totalTTLB == otherTimeStats.totalTTLB)) {
				returnVal = true;
			}
		}
		return returnVal;
	}

	@Override
	public int hashCode() {		
		// Every field compared in equals is copied into one long array; the short fields
		// errorTypeID and domainID are widened with sign extension, so a short of -1 becomes the
		// long -1.
		long[] longArray = new long[] {
			    this.secondOffset,
			    this.targetGeoLocationID,
			    this.maestroLocationID,
			    this.errorTypeID,
			    this.domainID,
			    this.sendCount,
			    this.receiveCount,
			    this.totalResponseTime,
			    this.maxResponseTime,
			    this.minResponseTime,
			    this.totalTime,
			    this.maxTotalTime,
			    this.minTotalTime,
			    this.totalBytesSent,
			    this.totalBytesReceived,
			    this.totalMessageAndActionRequests,
			    this.totalMessageAndActionErrors,
			    this.reservedCountS,
			    this.reservedCountT,
			    this.totalScripts,
			    this.totalErrorScripts,
			    this.totalTTFB,
			    this.totalTTLB};
		// Arrays.hashCode starts at 1 and for each element computes 31 times the running result
		// plus (int)(v ^ (v >>> 32)); a secondOffset of 60 gives element hash 60, while a widened
		// -1 gives element hash 0, because the two 32-bit halves cancel.
		return Arrays.hashCode(longArray);
	}
}
