/*
 * Holds one monitor record, made up of group and resource keys, a timestamp, a type code, and a
 * total, maximum, minimum and count of sample values, as a serializable bean mapped to XML by
 * XFire Aegis annotations. Accessors only store and return values, and equals and hashCode both
 * cover all eight fields, so instances can act as hash keys while left unchanged.
 */
package com.dalnonex.common.resultsservice;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Calendar;

import org.codehaus.xfire.aegis.type.java5.XmlElement;
import org.codehaus.xfire.aegis.type.java5.XmlType;

/**
 * This is the value object that wraps a server side monitor resource item.
 */
@XmlType(namespace="http://www.dalnonex.com/services/resultsservice", 
         extensibleAttributes=false, extensibleElements=false)
public class MonitorAggregateData 
  implements Serializable
{
  private static final long serialVersionUID = 1;

  @XmlElement(minOccurs="1", nillable=false)
  public long getGroupKey()
  {
    return m_lGroupKey;
  }
  
  public void setGroupKey(long val)
  {
    m_lGroupKey = val;
  }
  
  private long m_lGroupKey;
  
  @XmlElement(minOccurs="1", nillable=false)
  public long getResourceKey()
  {
    return m_lResourceKey;
  }
  
  public void setResourceKey(long val)
  {
    m_lResourceKey = val;
  }
  
  private long m_lResourceKey;
  
  /**
   * Unlike the other getters this one is not marked required or non-nillable, fitting a reference
   * that may be null; the setter keeps the given Calendar itself, so later changes to that object
   * show up here and in equals and hashCode.
   */
  @XmlElement
  public Calendar getTimestamp()
  {
    return m_dtTimestamp;
  }
  
  public void setTimestamp(Calendar val)
  {
    m_dtTimestamp = val;
  }
  
  private Calendar m_dtTimestamp;
  
  @XmlElement(minOccurs="1", nillable=false)
  public short getType()
  {
    return m_sType;
  }
  
  public void setType(short val)
  {
    m_sType = val;
  }
  
  private short m_sType;
  
  /**
   * The total, maximum, minimum and count are set independently; nothing keeps minimum at or below
   * maximum or the total in line with the count.
   */
  @XmlElement(minOccurs="1", nillable=false)
  public long getTotalSampleValue()
  {
    return m_lTotalSampleValue;
  }
  
  public void setTotalSampleValue(long val)
  {
    m_lTotalSampleValue = val;
  }
  
  private long m_lTotalSampleValue;
  
  @XmlElement(minOccurs="1", nillable=false)
  public long getMaxSampleValue()
  {
    return m_lMaxSampleValue;
  }
  
  public void setMaxSampleValue(long val)
  {
    m_lMaxSampleValue = val;
  }
  
  private long m_lMaxSampleValue;
  
  @XmlElement(minOccurs="1", nillable=false)
  public long getMinSampleValue()
  {
    return m_lMinSampleValue;
  }
  
  public void setMinSampleValue(long val)
  {
    m_lMinSampleValue = val;
  }
  
  private long m_lMinSampleValue;
  
  @XmlElement(minOccurs="1", nillable=false)
  public long getSampleCount()
  {
    return m_lSampleCount;
  }
  
  public void setSampleCount(long val)
  {
    m_lSampleCount = val;
  }
  
  private long m_lSampleCount;
  
  @Override
  public boolean equals(Object obj)
  {
    // instanceof is false for null and for other types, so both return false; timestamps match
    // when both are null or when Calendar.equals holds, which also compares calendar settings such
    // as time zone.
    if (obj instanceof MonitorAggregateData)
    {
      MonitorAggregateData rd = (MonitorAggregateData)obj;
      
      return (   m_lGroupKey            == rd.m_lGroupKey
              && m_lResourceKey         == rd.m_lResourceKey
              && (m_dtTimestamp == null ? rd.m_dtTimestamp == null : m_dtTimestamp.equals(rd.m_dtTimestamp))
              && m_sType                == rd.m_sType
              && m_lTotalSampleValue    == rd.m_lTotalSampleValue
              && m_lMaxSampleValue      == rd.m_lMaxSampleValue
              && m_lMinSampleValue      == rd.m_lMinSampleValue
              && m_lSampleCount         == rd.m_lSampleCount
             );
    }
    else
      return false;
  }
  
  @Override
  public int hashCode()
  {
    // Boxes exactly the fields equals compares, in the same order, and Arrays.hashCode accepts a
    // null timestamp, so equal objects hash alike; a field added to one method must be added to
    // the other.
    return Arrays.hashCode(new Object[]{
                                        m_lGroupKey
                                       ,m_lResourceKey
                                       ,m_dtTimestamp
                                       ,m_sType
                                       ,m_lTotalSampleValue
                                       ,m_lMaxSampleValue
                                       ,m_lMinSampleValue
                                       ,m_lSampleCount
                                       });
  }
}
