package com.dalnonex.common.resultsservice;

import java.io.Serializable;

import org.codehaus.xfire.aegis.type.java5.XmlElement;
import org.codehaus.xfire.aegis.type.java5.XmlType;

/**
 * The wire transfer object to transport the property value statistics.  The values being
 * aggregated as composition element properties.
 */
@XmlType(
        namespace = "http://www.results.example/services/resultsservice",
        extensibleAttributes = false,
        extensibleElements = false)
public class PropertyValueCompositionElementAggregateStatistics implements Serializable
{
    /**
     * Twelve primitive fields. Compared with the clip element variant, band, track, maestroID,
     * completion status and second offset are added, while clipElementID, messageURIID and
     * targetGeoLocationID are absent.
     */
    private static final long serialVersionUID = 1L;

    /**
     * The band identifier.
     * @return the band identifier.
     */
    @XmlElement(
            minOccurs = "1",
            nillable = false)
            public short getBandID()
            {
        return bandID;
            }
    private short bandID;

    /**
     * Sets the band identifier.
     * @param bandID the band identifier.
     */
    public void setBandID(short bandID)
    {
        this.bandID = bandID;
    }

    /**
     * The track identifier.
     * @return the track identifier.
     */
    @XmlElement(
            minOccurs = "1",
            nillable = false)
            public short getTrackID()
            {
        return trackID;
            }
    private short trackID;

    /**
     * Sets the track identifier.
     * @param trackID the track identifier.
     */
    public void setTrackID(short trackID)
    {
        this.trackID = trackID;
    }

    /**
     * The container identifier.  The scenario ID for standalone clip elements.
     */
    @XmlElement(
            minOccurs = "1",
            nillable = false)
            public int getContainerID()
            {
        return containerID;
            }
    private int containerID;

    /**
     * Set the container identifier.
     * @param val   the container identifier.
     */
    public void setContainerID(int val)
    {
        this.containerID = val;
    }

    /**
     * The target identifier.
     * @return  the target identifier.
     */
    @XmlElement(
            minOccurs = "1",
            nillable = false)
            public short getTargetID()
            {
        return targetID;
            }
    private short targetID;

    /**
     * Set the target identifier.
     * @param val   the target identifier.
     */
    public void setTargetID(short val)
    {
        targetID = val;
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
     * The Maestro identifier.
     * @return  the Maestro identifier.
     */
    @XmlElement(
            minOccurs = "1",
            nillable = false)
            public short getMaestroID()
            {
        return maestroID;
            }
    /**
     * maestroID is a short and maestroLocationID a long. They are separate keys and both take part
     * in equality.
     */
    private short maestroID;

    /**
     * Set the Maestro identifier.
     * @param val   the Maestro identifier.
     */
    public void setMaestroID(short val)
    {
        maestroID = val;
    }

    /**
     * The location identifier of the Maestro/agent.
     * @return  the Maestro/agent location identifier.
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
     * Set the location identifier of the Maestro/agent.
     * @param val   the location identifier of the Maestro/agent.
     */
    public void setMaestroLocationID(long val)
    {
        this.maestroLocationID = val;
    }

    /**
     * The composition element type.
     * @return  the composition element type.
     */
    @XmlElement(
            minOccurs = "1",
            nillable = false)
            public short getCompositionElementType()
            {
        return compositionElementType;
            }
    private short compositionElementType;

    /**
     * Set the composition element type.
     * @param val   the composition element type.
     */
    public void setCompositionElementType(short val)
    {
        this.compositionElementType = val;
    }

    /**
     * The completion status.
     * @return  the completion status.
     */
    @XmlElement(
            minOccurs = "1",
            nillable = false)
            public short getCompletionStatus()
            {
        return completionStatus;
            }
    private short completionStatus;

    /**
     * Set the completion status.
     * @param val   the completion status.
     */
    public void setCompletionStatus(short val)
    {
        completionStatus = val;
    }

    /**
     * The second offset.
     * @return  the second offset.
     */
    @XmlElement(
            minOccurs = "1",
            nillable = false)
            public long getSecondOffset()
            {
        return secondOffset;
            }
    /**
     * The second offset is part of the key, so the same element counted in different seconds gives
     * distinct, unequal rows.
     */
    private long secondOffset;

    /**
     * Set the second offset.
     * @param val   the second offset.
     */
    public void setSecondOffset(long val)
    {
        secondOffset = val;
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
     * invoked with class of PropertyValueCompositionElementAggregateStatistics.   
     */
    @Override
    public boolean equals(Object obj)
    {
        if(obj instanceof PropertyValueCompositionElementAggregateStatistics)
        {
            PropertyValueCompositionElementAggregateStatistics stats = (PropertyValueCompositionElementAggregateStatistics) obj;

            // Fields are compared in a different order from the hash list below. Order does not
            // matter for equality, but both must name the same twelve fields.
            return
                bandID                      == stats.bandID                 &&
                containerID                 == stats.containerID            &&
                completionStatus            == stats.completionStatus       &&
                propValueID                 == stats.propValueID            &&
                compositionElementType      == stats.compositionElementType &&
                errorTypeID                 == stats.errorTypeID            &&
                maestroID                   == stats.maestroID              &&
                maestroLocationID           == stats.maestroLocationID      &&
                secondOffset                == stats.secondOffset           &&
                targetID                    == stats.targetID               &&
                trackID                     == stats.trackID                &&
                propValueCount              == stats.propValueCount;                
        } 
        else
        {
            return false;
        }
    }

    @Override
    public int hashCode()
    {
        // Arrays.hashCode depends on element order, so reordering this list changes hash values
        // while equality stays the same. Each short, int and long is boxed to its own wrapper.
        return java.util.Arrays.hashCode(
                new Object[] 
                           {
                    bandID,
                    trackID,
                    containerID,
                    targetID,
                    errorTypeID,
                    maestroID,
                    maestroLocationID,
                    compositionElementType,
                    completionStatus,
                    secondOffset,
                    propValueID,
                    propValueCount
                           });
    }
}
