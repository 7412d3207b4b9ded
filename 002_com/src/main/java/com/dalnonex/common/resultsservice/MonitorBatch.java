/*
 * Groups monitor records for one monitor spec ID into a single transfer object. It holds an
 * optional array of MonitorData detail records, an optional array of MonitorAggregateData records
 * and a required token string. isEmptyBatch reports whether neither array was set. equals and
 * hashCode cover the spec ID and both arrays, element by element, through the element classes' own
 * methods, and leave the token out.
 */
package com.dalnonex.common.resultsservice;

import java.io.Serializable;

import org.codehaus.xfire.aegis.type.java5.XmlElement;
import org.codehaus.xfire.aegis.type.java5.XmlType;

@XmlType(
    namespace = "http://www.results.example/services/resultsservice",
    extensibleAttributes = false,
    extensibleElements = false)
public class MonitorBatch implements Serializable
{
    private static final long serialVersionUID = 1L;

    /**
     * MonitorSpecID is the record identifier that is passed back
     * as a reference.
     */
    @XmlElement(
            minOccurs = "1",
            nillable = false)
    public long getMonitorSpecID()
    {
        return monitorSpecID;
    }
    private long monitorSpecID;
    
    public void setMonitorSpecID(long val)
    {
        this.monitorSpecID = val;
    }
    
    /**
     * Both arrays are optional and nillable in the XML form, so either may be null. A null array
     * and a zero-length array are distinct states for isEmptyBatch and for equals.
     */
    @XmlElement(
            minOccurs = "0",
            nillable = true)
    public MonitorData[] getMonitorDetailData()
    {
        return monitorDetailData;
    }
    private MonitorData[] monitorDetailData;
    
    /**
     * The array reference is stored as passed, so changes the caller later makes through the same
     * reference show up in this batch.
     */
    public void setMonitorDetailData(MonitorData[] val)
    {
        this.monitorDetailData = val;
    }
    
    @XmlElement(
            minOccurs = "0",
            nillable = true)
    public MonitorAggregateData[] getMonitorAggregateData()
    {
        return monitorAggregateData;
    }
    private MonitorAggregateData[] monitorAggregateData;
    
    public void setMonitorAggregateData(MonitorAggregateData[] val)
    {
        this.monitorAggregateData = val;
    }
    
    /**
     * Required and non-null in the XML form, but not part of equals or hashCode.
     */
    @XmlElement(
            minOccurs = "1",
            nillable = false)
    public String getToken()
    {
        return token;
    }
    private String token;
    
    public void setToken(String m_token)
    {
        this.token = m_token;
    }
    
    /**
     * Checks whether this MonitorBatch object has no actual data.
     * 
     * @return true if this MonitorBatch object contains no actual data; otherwise, false.
     */
    public boolean isEmptyBatch()
    {
        // Only null arrays count as empty. A batch with a zero-length detail array and a null
        // aggregate array returns false.
        if(getMonitorDetailData() == null && getMonitorAggregateData() == null)
        {
            return true;
        }
        else
        {
            return false;
        }
    }
    
    @Override
    /**
     * Assumes the derived instances of this method are 
     * invoked with class of MonitorBatch. 
     */
    public boolean equals(Object obj)
    {
        if(obj instanceof MonitorBatch)
        {
            MonitorBatch b = (MonitorBatch) obj;
            
            // The cheapest check comes first, so differing spec IDs end the comparison before any
            // array is examined.
            if(monitorSpecID != b.monitorSpecID)
            {
                return false;
            }
            
            // Rejects a mismatch in null-ness or in length. After this check each pair of arrays
            // is either both null or the same length, which keeps the loop index below within b's
            // arrays. For example, detail lengths 2 and 3 return false here.
            if((monitorDetailData == null && b.monitorDetailData != null) ||
                (monitorDetailData != null && b.monitorDetailData == null) ||
                (monitorDetailData != null && monitorDetailData.length != b.monitorDetailData.length))
            {
                return false;
            }
            
            if((monitorAggregateData == null && b.monitorAggregateData != null) ||
                (monitorAggregateData != null && b.monitorAggregateData == null) ||
                (monitorAggregateData != null && monitorAggregateData.length != b.monitorAggregateData.length))
            {
                return false;
            }
            
            // Element i is compared only with element i of the other batch, so the same records in
            // a different order do not match.
            if(monitorDetailData != null)
            {
                for(int i=0;i<monitorDetailData.length;i++)
                {
                   if(!monitorDetailData[i].equals(b.monitorDetailData[i]))
                   {
                       return false;
                   }
                }
            }
            
            if(monitorAggregateData != null)
            {
                for(int i=0;i<monitorAggregateData.length;i++)
                {
                   if(!monitorAggregateData[i].equals(b.monitorAggregateData[i]))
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
        // deepHashCode hashes the arrays by content through each element's hashCode, which lines
        // up with the element-by-element equals. The token is excluded here as well, matching
        // equals.
        return java.util.Arrays.deepHashCode(
                new Object[]
                {
                    monitorSpecID,
                    monitorDetailData,
                    monitorAggregateData

                });
    }
}
