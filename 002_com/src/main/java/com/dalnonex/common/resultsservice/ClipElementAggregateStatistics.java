/*
 * Holds one row of aggregate figures as primitives: ID and type codes, then counts, byte totals,
 * and time sums, minimums and maximums. XFire Aegis annotations map it to a closed XML type in the
 * results-service namespace. Each property has a plain getter and setter, and every getter is
 * marked as a required, non-nillable element. equals and hashCode both cover all 28 fields, so two
 * instances match in hash-based collections only when every figure is the same.
 */
package com.dalnonex.common.resultsservice;

import java.io.Serializable;
import java.util.Arrays;

import org.codehaus.xfire.aegis.type.java5.XmlElement;
import org.codehaus.xfire.aegis.type.java5.XmlType;

/**
 * Setting extensibleAttributes and extensibleElements to false keeps the XML type closed to
 * attributes or elements beyond the annotated properties.
 */
@XmlType(namespace="http://www.loadtest.example/services/resultsservice", extensibleAttributes=false, extensibleElements=false)
public class ClipElementAggregateStatistics implements Serializable
{
	/**
	 * Fixed at 1L, so Java serialization accepts streams written by any version of the class with
	 * the same value. An incompatible field change would need a new value.
	 */
	private static final long serialVersionUID = 1L;
    /**
     * The ID and type fields mix int, short and long widths. Values outside a short's
     * -32768..32767 range must be narrowed by the caller before calling setTargetID,
     * setErrorTypeID or setClipElementType.
     */
    private int 			m_containerID;
    private int  			m_clipElementID;
    private short 			m_targetID;
    private short 			m_errorTypeID;
    private int 		 	m_messageURIID;
    private long 			m_maestroLocationID;
    private long  			m_targetGeoLocationID;
    private short 			m_clipElementType;

    /**
     * The class only stores these figures; no method here adds to a total or compares against a
     * minimum or maximum. Every field starts at 0, so a minimum that was never set reads as 0.
     */
    private long 			m_clipElementCount;
    private long  			m_sendCount;
    private long  			m_receiveCount;
	private long 			m_totalResponseTime;
	private long 			m_maxResponseTime;
	private long 			m_minResponseTime;
	private long 			m_totalTime;
	private long 			m_maxTotalTime;
	private long 			m_minTotalTime;

	/**
	 * Totals for bytes, timing phases and errors, each a long set as a whole by the caller.
	 */
	private long 					m_totalBytesSent;
	private long					m_totalBytesReceived;
	private long m_totalTTFB;
	private long m_totalTTLB;
	private long m_totalDNSLookupDuration;
	private long m_totalOffsetInContainer;
	private long m_totalConnectionEstablishTime;
	private long m_totalWaitForConnectionPoolTime;
	private long m_totalSendTime;
	private long m_totalErrors;
	private long m_totalValidationErrors;

	public void setContainerID (int nVal)
		{ m_containerID = nVal; }
	/**
	 * minOccurs 1 and nillable false mark each property as required in the schema. Since the
	 * fields are primitives they can never be null, and an unset field is written as 0.
	 */
	@XmlElement(minOccurs="1",nillable = false)
	public int getContainerID()
		{ return m_containerID; }

	@XmlElement(minOccurs="1",nillable = false)
	public int getClipElementID()
		{ return m_clipElementID; }
	public void setClipElementID (int nVal)
		{m_clipElementID=nVal;}

	@XmlElement(minOccurs="1",nillable = false)
	public short getTargetID()
		{ return  m_targetID; }
	public void setTargetID (short nVal)
		{m_targetID=nVal;}

	@XmlElement(minOccurs="1",nillable = false)
	public short getErrorTypeID()
		{ return m_errorTypeID; }
	public void setErrorTypeID(short nVal)
		{ m_errorTypeID = nVal; }

	@XmlElement(minOccurs="1",nillable = false)
	public int getMessageURIID()
		{ return m_messageURIID; }
	public void setMessageURIID (int nVal)
		{m_messageURIID = nVal;}

	@XmlElement(minOccurs="1",nillable = false)
	public long getMaestroLocationID()
		{ return m_maestroLocationID; }
	public void setMaestroLocationID (long nVal)
		{ m_maestroLocationID = nVal; }

	@XmlElement(minOccurs="1",nillable = false)
	public long getTargetGeoLocationID()
		{ return m_targetGeoLocationID; }
	public void setTargetGeoLocationID (long nVal)
		{ m_targetGeoLocationID = nVal; }

	@XmlElement(minOccurs="1",nillable = false)
	public short getClipElementType()
		{ return m_clipElementType; }
	public void setClipElementType (short nVal)
		{ m_clipElementType = nVal; }

	@XmlElement(minOccurs="1",nillable = false)
	public long getClipElementCount()
		{ return m_clipElementCount; }
	public void setClipElementCount (long nVal)
		{ m_clipElementCount = nVal; }

	@XmlElement(minOccurs="1",nillable = false)
	public long getSendCount()
		{ return m_sendCount; }
	public void setSendCount (long nVal)
		{ m_sendCount = nVal; }

	@XmlElement(minOccurs="1",nillable = false)
	public long getReceiveCount()
		{ return m_receiveCount; }
	public void setReceiveCount (long nVal)
		{ m_receiveCount = nVal; }

	@XmlElement(minOccurs="1",nillable = false)
	public long getTotalResponseTime()
		{ return m_totalResponseTime; }
	public void setTotalResponseTime (long nVal)
		{ m_totalResponseTime = nVal; }

	@XmlElement(minOccurs="1",nillable = false)
	public long getMaxResponseTime()
		{ return m_maxResponseTime; }
	public void setMaxResponseTime (long nVal)
		{ m_maxResponseTime = nVal; }

	@XmlElement(minOccurs="1",nillable = false)
	public long getMinResponseTime()
		{ return m_minResponseTime; }
	public void setMinResponseTime (long nVal)
		{ m_minResponseTime = nVal; }

	@XmlElement(minOccurs="1",nillable = false)
	public long getTotalTime()
		{ return m_totalTime; }
	public void setTotalTime (long nVal)
		{ m_totalTime = nVal; }

	@XmlElement(minOccurs="1",nillable = false)
	public long getMaxTotalTime()
		{ return m_maxTotalTime; }
	public void setMaxTotalTime (long nVal)
		{ m_maxTotalTime = nVal; }

	@XmlElement(minOccurs="1",nillable = false)
	public long getMinTotalTime()
		{ return m_minTotalTime; }
	public void setMinTotalTime (long nVal)
		{ m_minTotalTime = nVal; }

	@XmlElement(minOccurs="1",nillable = false)
	public long getTotalBytesSent()
		{ return m_totalBytesSent; }
	public void setTotalBytesSent(long nVal)
		{ m_totalBytesSent = nVal; }

	@XmlElement(minOccurs="1",nillable = false)
	public long getTotalBytesReceived()
		{ return m_totalBytesReceived; }
	public void setTotalBytesReceived(long nVal)
		{ m_totalBytesReceived = nVal; }

	/**
	 * The parameter has the field's name, so this. is what makes the assignment reach the field
	 * instead of the parameter.
	 */
	public void setTotalTTFB(long m_totalTTFB)
		{ this.m_totalTTFB = m_totalTTFB; }
	@XmlElement(minOccurs="1",nillable = false)
	public long getTotalTTFB()
		{ return m_totalTTFB; }
	
	/**
	 * Uses the same shadowing as setTotalTTFB, so this. is required here too.
	 */
	public void setTotalTTLB(long m_totalTTLB)
		{ this.m_totalTTLB = m_totalTTLB; }
	@XmlElement(minOccurs="1",nillable = false)
	public long getTotalTTLB()
		{ return m_totalTTLB; }

	@XmlElement(minOccurs="1",nillable = false)
	public long getTotalErrors()
		{ return m_totalErrors; }
	public void setTotalErrors(long nVal)
		{ m_totalErrors=nVal; }

	@XmlElement(minOccurs="1",nillable = false)
	public long getTotalValidationErrors()
		{ return m_totalValidationErrors; }
	public void setTotalValidationErrors(long nVal)
		{ m_totalValidationErrors = nVal; }

	public void setTotalDNSLookupDuration (long nVal)
		{ m_totalDNSLookupDuration = nVal;}
	@XmlElement(minOccurs="1",nillable = false)
	public long getTotalDNSLookupDuration()
		{ return m_totalDNSLookupDuration;}

	public void setTotalOffsetInContainer(long nVal)
		{m_totalOffsetInContainer = nVal;}
	@XmlElement(minOccurs="1",nillable = false)
	public long getTotalOffsetInContainer()
		{return m_totalOffsetInContainer;}

	public void setTotalConnectionEstablishTime (long nVal)
		{ m_totalConnectionEstablishTime = nVal; }
	@XmlElement(minOccurs="1",nillable = false)
	public long getTotalConnectionEstablishTime()
		{ return m_totalConnectionEstablishTime; }

	public void setTotalSendTime (long nVal)
		{ m_totalSendTime = nVal; }
	@XmlElement(minOccurs="1",nillable = false)
	public long getTotalSendTime ()
		{ return m_totalSendTime; }

	/**
	 * Uses the same shadowing, so removing this. would leave the field unchanged.
	 */
	public void setTotalWaitForConnectionPoolTime(long m_totalWaitForConnectionPoolTime)
		{ this.m_totalWaitForConnectionPoolTime = m_totalWaitForConnectionPoolTime; }
	@XmlElement(minOccurs="1",nillable = false)
	public long getTotalWaitForConnectionPoolTime()
		{ return m_totalWaitForConnectionPoolTime; }

	/**
	 * Compares all 28 fields with ==, which is exact for these primitive types. instanceof returns
	 * false for null without a separate check, and it accepts subclass instances.
	 */
	@Override
	public boolean equals(Object obj)
	{
		boolean bEqual = false;
		if ( obj instanceof  ClipElementAggregateStatistics)
		{
			ClipElementAggregateStatistics clipElementStatsObj = (ClipElementAggregateStatistics) obj;
			// A field added to the class must be added both here and in hashCode, or equal objects
			// could hash differently.
			bEqual = (this.m_containerID == clipElementStatsObj.m_containerID && this.m_clipElementID == clipElementStatsObj.m_clipElementID &&
				this.m_targetID == clipElementStatsObj.m_targetID && this.m_errorTypeID == clipElementStatsObj.m_errorTypeID &&
				this.m_messageURIID == clipElementStatsObj.m_messageURIID && this.m_maestroLocationID == clipElementStatsObj.m_maestroLocationID &&
					this.m_targetGeoLocationID == clipElementStatsObj.m_targetGeoLocationID && this.m_clipElementType == clipElementStatsObj.m_clipElementType &&
					this.m_clipElementCount == clipElementStatsObj.m_clipElementCount && this.m_sendCount == clipElementStatsObj.m_sendCount &&
					this.m_receiveCount == clipElementStatsObj.m_receiveCount && this.m_totalResponseTime == clipElementStatsObj.m_totalResponseTime &&
					this.m_maxResponseTime == clipElementStatsObj.m_maxResponseTime && this.m_minResponseTime == clipElementStatsObj.m_minResponseTime &&
					this.m_totalTime == clipElementStatsObj.m_totalTime && this.m_maxTotalTime == clipElementStatsObj.m_maxTotalTime &&
					this.m_minTotalTime == clipElementStatsObj.m_minTotalTime && this.m_totalBytesSent == clipElementStatsObj.m_totalBytesSent &&
					this.m_totalBytesReceived == clipElementStatsObj.m_totalBytesReceived && this.m_totalTTFB == clipElementStatsObj.m_totalTTFB &&
					this.m_totalTTLB == clipElementStatsObj.m_totalTTLB && this.m_totalDNSLookupDuration == clipElementStatsObj.m_totalDNSLookupDuration &&
					this.m_totalOffsetInContainer== clipElementStatsObj.m_totalOffsetInContainer &&
					this.m_totalConnectionEstablishTime == clipElementStatsObj.m_totalConnectionEstablishTime && this.m_totalWaitForConnectionPoolTime == clipElementStatsObj.m_totalWaitForConnectionPoolTime &&
					this.m_totalSendTime == clipElementStatsObj.m_totalSendTime &&this.m_totalErrors == clipElementStatsObj.m_totalErrors &&
					this.m_totalValidationErrors == clipElementStatsObj.m_totalValidationErrors);
		}
		// Stays false for null or for any object that is not this type.
		return bEqual;
	}

	/**
	 * Boxes each field so that Arrays.hashCode(Object[]) can fold them in order as 31 * running +
	 * element hash, starting from 1. Integer and Short hash to their value, and Long hashes to
	 * (int)(v ^ (v >>> 32)), so 4294967297 hashes to 0. With containerID 1 and clipElementID 2,
	 * the first steps give 31*1+1 = 32, then 31*32+2 = 994.
	 */
	@Override
	public int hashCode()
	{
		// Covers the same 28 fields as equals, so equal objects always produce equal hash codes.
		// Reordering the array changes the hash values but not that guarantee.
		return Arrays.hashCode(new Object[]{Integer.valueOf(m_containerID),Integer.valueOf(m_clipElementID),Short.valueOf(m_targetID),
			Short.valueOf(m_errorTypeID),Integer.valueOf(m_messageURIID),Long.valueOf(m_maestroLocationID),
			Long.valueOf(m_targetGeoLocationID),Short.valueOf(m_clipElementType),Long.valueOf(m_clipElementCount),Long.valueOf(m_sendCount),
			Long.valueOf(m_receiveCount),Long.valueOf(m_totalResponseTime),Long.valueOf(m_maxResponseTime),
			Long.valueOf(m_minResponseTime),Long.valueOf(m_totalTime),Long.valueOf(m_maxTotalTime),Long.valueOf(m_minTotalTime),
			Long.valueOf(m_totalBytesSent),Long.valueOf(m_totalBytesReceived),Long.valueOf(m_totalTTFB),Long.valueOf(m_totalTTLB),
			Long.valueOf(m_totalDNSLookupDuration),Long.valueOf(m_totalOffsetInContainer),Long.valueOf(m_totalConnectionEstablishTime),
			  Long.valueOf(m_totalWaitForConnectionPoolTime),Long.valueOf(m_totalSendTime),Long.valueOf(m_totalErrors),Long.valueOf(m_totalValidationErrors) });
	}
}
