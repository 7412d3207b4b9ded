/*
 * Carries an optional start time and end time as boxed Long values, maps both to XML as required
 * elements that may be nil, and compares them by value.
 */
package com.dalnonex.common.resultsservice;

import java.io.Serializable;
import java.util.Arrays;

import org.codehaus.xfire.aegis.type.java5.XmlElement;
import org.codehaus.xfire.aegis.type.java5.XmlType;

@XmlType(namespace = "http://www.vendor.example/services/resultsservice", extensibleAttributes = false, extensibleElements = false)
public class VUThresholdTimes implements Serializable
{
    private static final long serialVersionUID = 1L;
    
    private java.lang.Long startTime;
    private java.lang.Long endTime;

    @XmlElement(minOccurs = "1", nillable = true)
    public java.lang.Long getStartTime()
    {
        return startTime;
    }
    public void setStartTime(java.lang.Long startTime)
    {
        this.startTime = startTime;
    }
    @XmlElement(minOccurs = "1", nillable = true)
    public java.lang.Long getEndTime()
    {
        return endTime;
    }
    public void setEndTime(java.lang.Long endTime)
    {
        this.endTime = endTime;
    }
    /**
     * Two null start times, or two null end times, count as a match; otherwise Long.equals
     * compares the values, so two separately boxed 5L values are equal.
     */
    @Override
    public boolean equals(Object obj)
    {
        if(obj instanceof VUThresholdTimes)
        {
            VUThresholdTimes vuTime = (VUThresholdTimes) obj;

            if (startTime == null)
            {
                if (vuTime.startTime != null)
                    return false;
            }
            else if (!startTime.equals(vuTime.startTime))
                return false;

            if (endTime == null)
            {
                if (vuTime.endTime != null)
                    return false;
            }
            else if (!endTime.equals(vuTime.endTime))
                return false;

            return true;
        }
        return false;
    }
    /**
     * Matches equals, because deepHashCode hashes each Long by value and a null as 0; with both
     * times null the result is 31 * (31 * 1 + 0) + 0 = 961.
     */
    @Override
    public int hashCode()
    {
        return Arrays.deepHashCode(new Object[]{startTime, endTime});
    }
}
