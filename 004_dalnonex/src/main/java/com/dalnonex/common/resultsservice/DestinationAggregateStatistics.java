package com.dalnonex.common.resultsservice;

import java.io.Serializable;
import java.util.Arrays;

import org.codehaus.xfire.aegis.type.java5.XmlElement;
import org.codehaus.xfire.aegis.type.java5.XmlType;

/**
 * Per-second traffic totals for one destination, carried by the results web service. Every getter
 * is required and non-nillable, so all eleven values go out in each element, and a field never set
 * goes out as 0.
 */
@XmlType(namespace = "http://www.dalnonex.com/services/resultsservice", extensibleAttributes = false, extensibleElements = false)
public class DestinationAggregateStatistics implements Serializable 
{
	/**
	 * Changing this number stops previously serialized instances from deserializing into this
	 * class.
	 */
	private static final long serialVersionUID = 1L;
	
	private long	secondOffset;				////< Offset in seconds from the beginning of the test
	private short	targetID;					////< The target (channel) of the message
	private long	maestroLocationID;			////< The ID of the maestro which did the recording
	private short	errorTypeID;				////< The type of error we got
	
	private long	destinationID;				////< The destination for which counts are reported
	
	// Count stats which are used to summarize the # and type of messages which have been traffic to the destination
	private long	sendCount;					////< The number of sends
	private long	requestCount;				////< The number of requests for a destination
	private long	errorCount;					////< The number of errors for a destination
	
	// The total (sum) of the stats for all messages seen/who's callback was dispatched during the given second
	private long	totalResponseTime;			////< The total (sum) of the request response times - measured in milliseconds
	private long	totalBytesSent;				////< The total (sum) of the message payload sizes in bytes - measured in bytes
	private long	totalBytesReceived;			////< The total (sum) of the reply payload sizes in bytes - measured in bytes

	public DestinationAggregateStatistics()
	{
	}
	
	// Key fields
	@XmlElement(minOccurs = "1", nillable = false)
	public long getSecondOffset()
	{
		return secondOffset;
	}
	
	public void setSecondOffset( long secondOffset )
	{
		this.secondOffset = secondOffset;
	}
	
	@XmlElement(minOccurs = "1", nillable = false)
	public short getTargetID()
	{
		return targetID;
	}
	
	public void setTargetID( short targetID )
	{
		this.targetID = targetID;
	}
	
	@XmlElement(minOccurs = "1", nillable = false)
	public long getMaestroLocationID()
	{
		return maestroLocationID;
	}
	
	public void setMaestroLocationID( long maestroLocationID )
	{
		this.maestroLocationID = maestroLocationID;
	}
	
	@XmlElement(minOccurs = "1", nillable = false)
	public short getErrorTypeID()
	{
		return errorTypeID;
	}
	
	public void setErrorTypeID( short errorTypeID )
	{
		this.errorTypeID = errorTypeID;
	}
	
	// The DestinationID is part of the key, together with the channel, maestro ID and second offset.
	@XmlElement(minOccurs = "1", nillable = false)
	public void setDestinationID( long destinationID )
	{
		this.destinationID = destinationID;
	}
	
	public long getDestinationID()
	{
		return destinationID;
	}
	
	// Value fields...
	@XmlElement(minOccurs = "1", nillable = false)
	public long getSendCount()
	{
		return sendCount;
	}
	
	public void setSendCount( long sendCount )
	{
		this.sendCount = sendCount;
	}
	
	@XmlElement(minOccurs = "1", nillable = false)
	public long getRequestCount()
	{
		return requestCount;
	}
	
	public void setRequestCount( long requestCount )
	{
		this.requestCount = requestCount;
	}
	
	@XmlElement(minOccurs = "1", nillable = false)
	public long getErrorCount()
	{
		return errorCount;
	}
	
	public void setErrorCount( long errorCount )
	{
		this.errorCount = errorCount;
	}
	
	@XmlElement(minOccurs = "1", nillable = false)
	public long getTotalResponseTime()
	{
		return totalResponseTime;
	}
	
	public void setTotalResponseTime( long totalResponseTime )
	{
		this.totalResponseTime = totalResponseTime;
	}
	
	@XmlElement(minOccurs = "1", nillable = false)
	public long getTotalBytesSent()
	{
		return totalBytesSent;
	}
	
	public void setTotalBytesSent( long totalBytesSent )
	{
		this.totalBytesSent = totalBytesSent;
	}
	
	@XmlElement(minOccurs = "1", nillable = false)
	public long getTotalBytesReceived()
	{
		return totalBytesReceived;
	}
	
	public void setTotalBytesReceived( long totalBytesReceived )
	{
		this.totalBytesReceived = totalBytesReceived;
	}

	/**
	 * Compares the value fields as well as the key fields, so two records for the same second and
	 * destination with different counts are not equal. A null argument fails the instanceof test
	 * and gives false.
	 */
	@Override
	public boolean equals( Object object ) 
	{
		if ( object instanceof DestinationAggregateStatistics ) 
		{
			final DestinationAggregateStatistics another = ( DestinationAggregateStatistics ) object;
			return secondOffset == another.secondOffset //
					&& targetID == another.targetID //
					&& maestroLocationID == another.maestroLocationID //
					&& errorTypeID == another.errorTypeID //
					&& destinationID == another.destinationID //
					&& sendCount == another.sendCount //
					&& requestCount == another.requestCount //
					&& errorCount == another.errorCount //
					&& totalResponseTime == another.totalResponseTime //
					&& totalBytesSent == another.totalBytesSent //
					&& totalBytesReceived == another.totalBytesReceived;
		}

		return false;
	}

	@Override
	public int hashCode() 
	{
		// Hashes the same eleven fields that equals compares, so equal records hash alike. The
		// short IDs widen to long inside the array.
		return Arrays.hashCode( new long[] { secondOffset, targetID, maestroLocationID, errorTypeID, destinationID, sendCount, requestCount, errorCount, totalResponseTime, totalBytesSent, totalBytesReceived } );
	}
}
