package com.dalnonex.common.resultsservice;

import java.io.Serializable;

import org.codehaus.xfire.aegis.type.java5.XmlElement;
import org.codehaus.xfire.aegis.type.java5.XmlType;

/**
 * The wire transfer object to transport the property value statistics.  The values being
 * aggregated as segment properties per SAUI indices.
 */
@XmlType(
        namespace = "http://www.results.example/services/resultsservice",
        extensibleAttributes = false,
        extensibleElements = false)
public class PropertyValueTimeAggregateStatistics implements Serializable
{
    /**
     * Seven primitive fields. The rows are keyed by second offset, target and maestro locations,
     * error type, domain and property value, with the count also part of equality.
     */
    private static final long serialVersionUID = 1L;

    /**
     * The second offset.
     */
    @XmlElement(
            minOccurs = "1",
            nillable = false)
            public long getSecondOffset()
            {
        return secondOffset;
            }
    private long secondOffset;

    /**
     * Set the second offset.
     * @param val   the second offset.
     */
    public void setSecondOffset(long val)
    {
        this.secondOffset = val;
    }

    /**
     * The location identifier of the target.
     * @return  the location identifier of the target.
     */
    @XmlElement(
            minOccurs = "1",
            nillable = false)
            public long getTargetGeoLocationID()
            {
        return targetGeoLocationID;
            }
    private long targetGeoLocationID;

    /**
     * Set the location identifier of the target.
     * @param val   the location identifier of the target.
     */
    public void setTargetGeoLocationID(long val)
    {
        this.targetGeoLocationID = val;
    }

    /**
     * The location identifier of the maestro.
     * @return  the location identifier of the maestro.
     */
    @XmlElement(
            minOccurs = "1",
            nillable = false)
            public long getMaestroLocationID()
            {
        return maestroLocationID;
            }
    private long maestroLocationID;

    /**
     * Set the location identifier of the maestro.
     * @param val   the location identifier of the maestro.
     */
    public void setMaestroLocationID(long val)
    {
        this.maestroLocationID = val;
    }

    /**
     * The error type identifier.
     * @return  the error type identifier.
     */
    @XmlElement(
            minOccurs = "1",
            nillable = false)
            public short getErrorTypeID()
            {
        return errorTypeID;
            }
    private short errorTypeID;

    /**
     * Set the error type identifier.
     * @param val   the error type identifier.
     */
    public void setErrorTypeID(short val)
    {
        errorTypeID = val;
    }

    /**
     * The property domain.
     * @return  the property domain.
     */
    @XmlElement(
            minOccurs = "1",
            nillable = false)
            public short getDomainID()
            {
        return domainID;
            }
    /**
     * The domain is a short, so values must fit -32768 through 32767.
     */
    private short domainID;

    /**
     * Set the property domain.
     * @param val   the property domain.
     */
    public void setDomainID(short val)
    {
        domainID = val;
    }

    /**
     * The property value identifier.
     * @return the property value identifier.
     */
    @XmlElement(
            minOccurs = "1",
            nillable = false)
            public int getPropValueID()
            {
        return propValueID;
            }
    private int propValueID;

    /**
     * Sets the property value identifier.
     * @param propValue the property value identifier.
     */
    public void setPropValueID(int propValue)
    {
        propValueID = propValue;
    }

    /**
     * The property value count.
     * @return the property value count.
     */
    @XmlElement(
            minOccurs = "1",
            nillable = false)
            public long getPropValueCount()
            {
        return propValueCount;
            }

    /**
     * Sets the property value count.
     * @param propValueCount the property value count.
     */
    public void setPropValueCount(long propValueCount)
    {
        this.propValueCount = propValueCount;
    }
    private long propValueCount;

    /**
     * Assumes the derived instances of this method are 
     * invoked with class of PropertyValueTimeAggregateStatistics.   
     */
    @Override
    public boolean equals(Object obj)
    {        
        if(obj instanceof PropertyValueTimeAggregateStatistics)
        {
            PropertyValueTimeAggregateStatistics othidx = (PropertyValueTimeAggregateStatistics) obj;

            // All seven fields are primitives, so == compares their values directly.
            return  secondOffset        == othidx.secondOffset        &&
                    targetGeoLocationID == othidx.targetGeoLocationID &&
                    maestroLocationID   == othidx.maestroLocationID   &&
                    errorTypeID         == othidx.errorTypeID         &&
                    domainID            == othidx.domainID            &&
                    propValueID         == othidx.propValueID         &&
                    propValueCount      == othidx.propValueCount;
        }
        else
        {
            return false;
        }
    }

    @Override
    public int hashCode()
    {
        // A long[] is used instead of Object[], so the short and int fields widen to long without
        // boxing. Widening keeps the value, for example a short of -1 becomes -1L, so equal fields
        // still give equal hashes.
        return java.util.Arrays.hashCode(
                new long[]
                        {
                        secondOffset,
                        targetGeoLocationID,
                        maestroLocationID,
                        errorTypeID       ,
                        domainID          ,
                        propValueID       ,
                        propValueCount
                        });
    }

}
