package com.dalnonex.common.resultsservice.rum;

import java.io.Serializable;
import java.util.Arrays;

import org.codehaus.xfire.aegis.type.java5.XmlElement;
import org.codehaus.xfire.aegis.type.java5.XmlType;

/**
 * RumDomainBatch represents a batch of RUM data for one domain.
 *
 * The RumDomainBatch data is organized as follows:
 * <ul>
 * <li> domainID - the domain that the data relates to. </li>
 * <li> date - the date for the data. </li>
 * <li> token - the token identifying the caller. </li>
 * <li> beaconRegionAggregate (optional) - the aggregation of beacon data keyed off of the region of measurement. </li>
 * <li> RumSessionValues (optional) - the RumSessionValue rows of the batch. </li>
 * <li> RumSummaryValue (optional) - the RumSummaryValue rows of the batch. </li>
 * </ul>
 *
 */
@XmlType(namespace = "http://www.vendor.example/services/resultsservice", extensibleAttributes = false, extensibleElements = false)
public class RumDomainBatch implements Serializable, Cloneable
{
    private static final long serialVersionUID = 1L;

    private long m_lDomainID;
    private long m_lDate;
    private String m_token;
    private RumBeaconRegionAggregate[] m_oBeaconRegionAggregate;
    private RumSessionValue[] m_oRumSessionValues;
    private RumSummaryValue[] m_oRumSummaryValue;

    /**
     * minOccurs 1 and nillable false make the domain ID required in the schema. Date and token are
     * also required.
     */
    @XmlElement(minOccurs = "1",nillable=false)
    public long getDomainID()
    {
        return m_lDomainID;
    }

    public void setDomainID(long domainID)
    {
        m_lDomainID = domainID;
    }

    public void setDate(long date)
    {
        m_lDate = date;
    }

    @XmlElement(minOccurs = "1",nillable=false)
    public long getDate()
    {
        return m_lDate;
    }

    /**
     * Optional in the schema and may be null. The same holds for session and summary values.
     */
    @XmlElement(minOccurs = "0",nillable=true)
    public RumBeaconRegionAggregate[] getBeaconRegionAggregate()
    {
        return m_oBeaconRegionAggregate;
    }

    public void setBeaconRegionAggregate(RumBeaconRegionAggregate[] oBeaconRegionAggregate)
    {
        m_oBeaconRegionAggregate = oBeaconRegionAggregate;
    }

    /*
     * The optional session data of this batch.
     */
    @XmlElement(minOccurs = "0",nillable=true)
    public RumSessionValue[] getRumSessionValues()
    {
        return m_oRumSessionValues;
    }

    public void setRumSessionValues(RumSessionValue[] rumSessionValues)
    {
        m_oRumSessionValues = rumSessionValues;
    }

    /*
     * The optional summary data of this batch.
     */
    @XmlElement(minOccurs = "0",nillable=true)
    public RumSummaryValue[] getRumSummaryValue()
    {
        return m_oRumSummaryValue;
    }

    public void setRumSummaryValue(RumSummaryValue[] rumSummaryValue)
    {
        m_oRumSummaryValue = rumSummaryValue;
    }

    /*
     * The token identifying the service that calls the web service.
     */
    @XmlElement(minOccurs = "1",nillable=false)
    public String getToken()
    {
    	return m_token;
    }

    public void setToken(String token)
    {
    	m_token = token;
    }
    
    /*
     * Inspects the contents of this RumDomainBatch to determine whether or not it contains
     * any data given that all of its array attributes could be null.
     *
     * @return If all the array members of this batch are null then return true, otherwise false.
     */
    public boolean isEmptyBatch()
    {
        // Only null arrays count as empty. A zero-length array makes the batch non-empty.
        if (getBeaconRegionAggregate() == null &&
            getRumSessionValues() == null &&
            getRumSummaryValue() == null)
        {
            return true;
        }
        else
        {
            return false;
        }
    }

    /**
     * Compares the domain ID and the three arrays element by element. Date and token are ignored.
     */
    public boolean equals(Object other)
    {
    	if(other instanceof RumDomainBatch)
    	{
    		RumDomainBatch otherBatch = (RumDomainBatch)other;
    		if (this.m_lDomainID != otherBatch.m_lDomainID)
    		{
    			return false;
    		}

    		// Null-ness and length are checked first, so the loops below can index the other
    		// batch's arrays at the same positions.
    		if ((this.m_oBeaconRegionAggregate==null && otherBatch.m_oBeaconRegionAggregate != null) ||
    			(this.m_oBeaconRegionAggregate!=null && otherBatch.m_oBeaconRegionAggregate == null) ||
    			(this.m_oBeaconRegionAggregate!=null && this.m_oBeaconRegionAggregate.length != otherBatch.m_oBeaconRegionAggregate.length))
    		{
    			return false;
    		}

    		if ((this.m_oRumSessionValues==null && otherBatch.m_oRumSessionValues != null) ||
    			(this.m_oRumSessionValues!=null && otherBatch.m_oRumSessionValues == null) ||
    			(this.m_oRumSessionValues!=null && this.m_oRumSessionValues.length != otherBatch.m_oRumSessionValues.length))
    		{
    			return false;
    		}

    		if ((this.m_oRumSummaryValue==null && otherBatch.m_oRumSummaryValue != null) ||
    			(this.m_oRumSummaryValue!=null && otherBatch.m_oRumSummaryValue == null) ||
    			(this.m_oRumSummaryValue!=null && this.m_oRumSummaryValue.length != otherBatch.m_oRumSummaryValue.length))
    		{
    			return false;
    		}

    		if (this.m_oBeaconRegionAggregate!=null)
    		{
        		for(int i=0; i<this.m_oBeaconRegionAggregate.length; i++)
        		{
        			// A null element in this batch throws NullPointerException here. A null
        			// element in the other batch is passed to equals.
        			if (!this.m_oBeaconRegionAggregate[i].equals(otherBatch.m_oBeaconRegionAggregate[i]))
        			{
        				return false;
        			}
        		}
    		}

    		if (this.m_oRumSessionValues!=null)
    		{
        		for(int i=0; i<this.m_oRumSessionValues.length; i++)
        		{
        			if (!this.m_oRumSessionValues[i].equals(otherBatch.m_oRumSessionValues[i]))
        			{
        				return false;
        			}
        		}
    		}

    		if (this.m_oRumSummaryValue!=null)
    		{
        		for(int i=0; i<this.m_oRumSummaryValue.length; i++)
        		{
        			if (!this.m_oRumSummaryValue[i].equals(otherBatch.m_oRumSummaryValue[i]))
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

    public int hashCode()
    {
    	// Covers the same fields as equals: the domain ID and the three arrays, without date or
    	// token.
    	return Arrays.deepHashCode(new Object[]{this.m_lDomainID, this.m_oBeaconRegionAggregate, this.m_oRumSessionValues, this.m_oRumSummaryValue});
    }
    
    /**
     * Object.clone copies fields shallowly, so the clone shares the three arrays with this batch.
     */
    public RumDomainBatch clone() throws CloneNotSupportedException
    {    	
    	return (RumDomainBatch)super.clone();
    }
}
