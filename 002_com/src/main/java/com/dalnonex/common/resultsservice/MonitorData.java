/*
 * Carries one monitor detail record: group, host and resource keys, a timestamp, a type, a
 * nullable Long value and two decimal values held as strings. In the XML mapping the keys and type
 * are required, while the three value elements may be absent or nil. equals and hashCode both take
 * all eight fields, so two records match only when every key and value agrees.
 */
package com.dalnonex.common.resultsservice;

import java.io.Serializable;
import java.util.Calendar;
import java.util.Objects;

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
public class MonitorData implements Serializable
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
            public long getHostKey()
            {
        return m_hostKey;
            }

    public void setHostKey(long val)
    {
        m_hostKey = val;
    }
    private long m_hostKey;


    @XmlElement(
            minOccurs = "1",
            nillable = false)
            public long getResourceKey()
            {
        return m_resourceKey;
            }

    public void setResourceKey(long m_resourceKey)
    {
        this.m_resourceKey = m_resourceKey;
    }
    private long m_resourceKey;


    /**
     * The timestamp may be null; its annotation sets no minOccurs or nillable values.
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


    /**
     * A boxed Long can be null, which the nillable mapping allows; a primitive field would always
     * hold a number, with 0 as its default.
     */
    @XmlElement(
            minOccurs = "0",
            nillable = true)
            public Long getValue()
            {
        return value;
            }
    private Long value;
    
    public void setValue(Long val)
    {
        value = val;
    }

    /**
     * Decimal values are kept as text and are never parsed here. Equality is by exact string, so
     * "1.0" and "1.00" count as different.
     */
    @XmlElement(
            minOccurs = "0",
            nillable = true)
            public String getDecimalValue1()
            {
        return decimalValue1;
            }
    private String decimalValue1;

    public void setDecimalValue1(String val)
    {
        decimalValue1 = val;
    }
    
    
    @XmlElement(
            minOccurs = "0",
            nillable = true)
            public String getDecimalValue2()
            {
        return decimalValue2;
            }
    private String decimalValue2;

    public void setDecimalValue2(String val)
    {
        decimalValue2 = val;
    }

    /**
     * Assumes the derived instances of this method are 
     * invoked with class of MonitorData. 
     */
    @Override
    public boolean equals(Object obj)
    {
        // A null obj fails instanceof and falls through to false.
        if(obj instanceof MonitorData)
        {
            MonitorData mad = (MonitorData) obj;

            // Keys and type compare with ==. Objects.equals handles null on either side for the
            // timestamp and the three values, so null matches only null.
            return 	m_groupKey 			== mad.m_groupKey &&
                    m_hostKey			== mad.m_hostKey &&
                    m_resourceKey 		== mad.m_resourceKey &&
                    Objects.equals(m_timestamp, mad.m_timestamp) &&
                    m_type 				== mad.m_type &&
                    Objects.equals(value, mad.value) &&
                    Objects.equals(decimalValue1, mad.decimalValue1) &&
                    Objects.equals(decimalValue2, mad.decimalValue2);
        }
        else
        {
            return false;
        }
    }

    @Override
    public int hashCode()
    {
        // Hashes the same eight boxed fields that equals uses, with null elements counting as 0,
        // so equal records always get equal hashes.
        return java.util.Arrays.hashCode(
                new Object[]
                           {
                            m_groupKey,
                            m_hostKey,
                            m_resourceKey,
                            m_timestamp,
                            m_type,
                            value,
                            decimalValue1,
                            decimalValue2
                           });
    }
}
