/*
 * Carries one aggregated sample record: a group key, a resource key, a timestamp and a type, plus
 * the total, maximum and minimum sample values and the sample count. The properties are plain
 * fields mapped to XML through the Aegis annotations. equals and hashCode both use all eight
 * fields, so instances compare as values and stay consistent when used as hash keys.
 */
package com.dalnonex.common.resultsservice;

import java.io.Serializable;
import java.util.Calendar;

import org.codehaus.xfire.aegis.type.java5.XmlElement;
import org.codehaus.xfire.aegis.type.java5.XmlType;

/**
 * This represents one batch of monitor data at one time slice.
 */
@XmlType(
    namespace = "http://www.results.example/services/resultsservice",
    extensibleAttributes = false,
    extensibleElements = false)
@SuppressWarnings("unused") // serialVersionUID
public class MonitorAggregateData implements Serializable
{
    private static final long serialVersionUID = 1L;
    
    // --------------------------------------------------------------------------------------------------
    //   Setters/Getters
    // --------------------------------------------------------------------------------------------------
    
    
    @XmlElement(
            minOccurs = "1",
            nillable = false)
    public long getGroupKey()
    {
        return m_groupKey;
    }

    public void setGroupKey(long val)
    {
        m_groupKey = val;
    }    
    private long m_groupKey;

    
    @XmlElement(
            minOccurs = "1",
            nillable = false)
    public long getResourceKey()
    {
        return m_resourceKey;
    }

    public void setResourceKey(long val)
    {
        m_resourceKey = val;
    }
    private long m_resourceKey;

    
    /**
     * Unlike the numeric properties, the timestamp is an object and may be null. Its annotation
     * sets no minOccurs or nillable values.
     */
    @XmlElement
    public Calendar getTimestamp()
    {
        return m_timestamp;
    }

    public void setTimestamp(Calendar val)
    {
        m_timestamp = val;
    }
    private Calendar m_timestamp;
    
    
    @XmlElement(
            minOccurs = "1",
            nillable = false)
    public short getType()
    {
        return m_type;
    }

    public void setType(short val)
    {
        m_type = val;
    }
    private short m_type;
    
    
    @XmlElement(
            minOccurs = "1",
            nillable = false)
    public long getTotalSampleValue()
    {
        return m_totalSampleValue;
    }

    public void setTotalSampleValue(long val)
    {
        m_totalSampleValue = val;
    }
    /**
     * The stored numbers are whatever the sender supplied. Nothing here derives total, max, min or
     * count from samples, and nothing checks that min is not above max.
     */
    private long m_totalSampleValue;
    

    @XmlElement(
            minOccurs = "1",
            nillable = false)
    public long getMaxSampleValue()
    {
        return m_maxSampleValue;
    }

    public void setMaxSampleValue(long val)
    {
        m_maxSampleValue = val;
    }
    private long m_maxSampleValue;
    
    @XmlElement(
            minOccurs = "1",
            nillable = false)
    public long getMinSampleValue()
    {
        return m_minSampleValue;
    }

    public void setMinSampleValue(long val)
    {
        m_minSampleValue = val;
    }
    private long m_minSampleValue;
    
    
    @XmlElement(
            minOccurs = "1",
            nillable = false)
    public long getSampleCount()
    {
        return m_sampleCount;
    }

    public void setSampleCount(long val)
    {
        m_sampleCount = val;
    }
    private long m_sampleCount;
    
    /**
     * A null obj, or one that is not a MonitorAggregateData, gives false, because instanceof is
     * false for null.
     */
    @Override
    /**
     * Assumes the derived instances of this method are 
     * invoked with class of MonitorAggregateData. 
     */
    public boolean equals(Object obj)
    {
        if(obj instanceof MonitorAggregateData)
        {
            MonitorAggregateData mad = (MonitorAggregateData) obj;
            
            // Primitive fields compare with ==. The timestamp is compared so that two nulls match
            // but null against a set value does not. Calendar.equals also compares calendar
            // settings such as time zone, so the same instant held in two zones counts as
            // different.
            return m_groupKey 			== mad.m_groupKey &&
                   m_resourceKey 		== mad.m_resourceKey &&
                   (m_timestamp == null ? mad.m_timestamp == null : m_timestamp.equals(mad.m_timestamp)) &&
                   m_type 				== mad.m_type &&
                   m_totalSampleValue 	== mad.m_totalSampleValue &&
                   m_maxSampleValue		== mad.m_maxSampleValue &&
                   m_minSampleValue		== mad.m_minSampleValue &&
                   m_sampleCount		== mad.m_sampleCount;    
        }
        else
        {
            return false;
        }
    }

    @Override
    public int hashCode()
    {
        // Boxes the same eight fields that equals checks and hashes them with Arrays.hashCode, so
        // equal objects get equal hashes. A null timestamp contributes 0 rather than throwing.
        return java.util.Arrays.hashCode(
                new Object[]
                                   {
                                  m_groupKey,   
                                  m_resourceKey,
                                  m_timestamp,
                                  m_type,
                                  m_totalSampleValue,
                                  m_maxSampleValue,
                                  m_minSampleValue,
                                  m_sampleCount
                                  });    }

}
