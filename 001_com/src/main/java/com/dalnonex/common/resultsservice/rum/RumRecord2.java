/*
 * Holds one timestamped record: a duration, a label and three optional arrays of timers,
 * dimensions and measurements, exposed as bean properties that XFire Aegis maps to XML in the
 * results-service namespace. Equality compares the timestamp and the contents of the three arrays
 * element by element. Duration and label take no part in equals or hashCode, so two records that
 * differ only there compare equal and hash alike. Cloning is Object's shallow copy, so a clone
 * shares its arrays with the original.
 */
package com.dalnonex.common.resultsservice.rum;

import java.io.Serializable;
import java.util.Arrays;

import org.codehaus.xfire.aegis.type.java5.XmlElement;
import org.codehaus.xfire.aegis.type.java5.XmlType;

/**
 * Timestamped RUM record holding timers, dimensions and measurements.
 */
@XmlType(extensibleElements=false,extensibleAttributes=false,
		namespace="http://www.dalnonex.com/services/resultsservice")
public class RumRecord2  implements Serializable, Cloneable
{
	private static final long		serialVersionUID	= 1L;
	private long					timestamp;
	private long					duration;
	private String					label;
	private RumRecord[]				timers;
	private RumDimensionKey[]		dimensions;
	private RumMetrics[]			measurements;

	/**
	 * minOccurs 1 and nillable false make the schema require this element; the array getters below
	 * use minOccurs 0 and nillable true, so those elements may be left out or sent as nil.
	 */
	@XmlElement(minOccurs="1",nillable=false)
	public long getTimestamp()
	{
		return timestamp;
	}

	public void setTimestamp(long timestamp)
	{
		this.timestamp = timestamp;
	}

	public void setDuration(long duration)
	{
		this.duration = duration;
	}

	@XmlElement(minOccurs="1",nillable=false)
	public long getDuration()
	{
		return duration;
	}

	@XmlElement(minOccurs="0",nillable=true)
	public RumRecord[] getTimers()
	{
		return timers;
	}

	public void setTimers(RumRecord[] timers)
	{
		this.timers = timers;
	}

	@XmlElement(minOccurs="0",nillable=true)
	public RumDimensionKey[] getDimensions()
	{
		return dimensions;
	}

	public void setDimensions(RumDimensionKey[] dimensions)
	{
		this.dimensions = dimensions;
	}

	@XmlElement(minOccurs="0",nillable=true)
	public RumMetrics[] getMeasurements()
	{
		return measurements;
	}

	public void setMeasurements(RumMetrics[] measurements)
	{
		this.measurements = measurements;
	}

	@XmlElement(minOccurs="1",nillable=false)
	public String getLabel()
	{
		return label;
	}

	public void setLabel(String label)
	{
		this.label = label;
	}

	/**
	 * Only all three arrays being null counts as empty; a zero-length array makes the record
	 * non-empty, and timestamp, duration and label are ignored.
	 */
	public boolean isEmpty()
	{
		if((getTimers() == null) && (getDimensions() == null) && (getMeasurements() == null))
		{
			return true;
		}
		return false;
	}

	@Override
	public boolean equals(Object other)
	{
		if(other instanceof RumRecord2)
		{
			RumRecord2 rec = (RumRecord2) other;
			if(this.timestamp != rec.timestamp)
			{
				return false;
			}

			// A null on one side only, or a length mismatch, returns false before the element
			// loops, so the loops never read past the end of rec's arrays.
			if(((this.timers == null) && rec.timers != null) || ((this.timers != null) && (rec.timers == null)) ||
					((this.timers != null) && (this.timers.length != rec.timers.length)))
			{
				return false;
			}
			if(((this.dimensions == null) && rec.dimensions != null) || ((this.dimensions != null) && (rec.dimensions == null)) ||
					((this.dimensions != null) && (this.dimensions.length != rec.dimensions.length)))
			{
				return false;
			}

			if(((this.measurements == null) && rec.measurements != null) || ((this.measurements != null) && (rec.measurements == null)) ||
					((this.measurements != null) && (this.measurements.length != rec.measurements.length)))
			{
				return false;
			}

			if(this.timers != null)
			{
				for(int i = 0; i < this.timers.length; i++)
				{
					// Each element's own equals decides; a null element in this record's array
					// throws NullPointerException here.
					if(!this.timers[i].equals(rec.timers[i]))
					{
						return false;
					}
				}
			}
			if(this.dimensions != null)
			{
				for(int i = 0; i < this.dimensions.length; i++)
				{
					if(!this.dimensions[i].equals(rec.dimensions[i]))
					{
						return false;
					}
				}
			}
			if(this.measurements != null)
			{
				for(int i = 0; i < this.measurements.length; i++)
				{
					if(!this.measurements[i].equals(rec.measurements[i]))
					{
						return false;
					}
				}
			}
			return true;
		}
		else
		{
			return false;
		}
	}

	@Override
	public int hashCode()
	{
		// deepHashCode hashes array contents rather than array identity, matching the element-wise
		// equals; the timestamp is boxed to a Long first.
		return Arrays.deepHashCode(new Object[] { timestamp, timers, dimensions, measurements });
	}

	/**
	 * super.clone copies fields only, so the timers, dimensions and measurements arrays are shared
	 * with the original.
	 */
	@Override
	public RumRecord2 clone() throws CloneNotSupportedException
	{
		return (RumRecord2) super.clone();
	}
}
