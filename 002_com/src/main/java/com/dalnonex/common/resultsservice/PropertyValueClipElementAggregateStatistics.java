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
public class PropertyValueClipElementAggregateStatistics implements Serializable
{
    /**
     * The ten primitive fields serve as both key and payload. equals and hashCode include
     * propValueCount, so two rows with the same keys but different counts are unequal.
     */
    private static final long serialVersionUID = 1L;
    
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
    /**
     * Primitive IDs read 0 until set, and an unset ID cannot be told apart from an explicit 0.
     */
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
     * The clip element identifier.
     */
    @XmlElement(
            minOccurs = "1",
            nillable = false)
    public int getClipElementID()
    {
        return clipElementID;
    }
    private int clipElementID;
    
    /**
     * Set the clip element identifier.
     * @param val the clip element identifier.
     */
    public void setClipElementID(int val)
    {
        this.clipElementID = val;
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
    /**
     * Target, error type and clip element type are shorts, limited to -32768 through 32767.
     */
    private short targetID;
    
    /**
     * Set the target identifier.
     * @param val   the target identifier.
     */
    public void setTargetID(short val)
    {
        this.targetID = val;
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
        this.errorTypeID = val;
    }
    
    /**
     * The message URI identifier.
     * @return  the message URI identifier.
     */
    @XmlElement(
            minOccurs = "1",
            nillable = false)
    public int getMessageURIID()
    {
        return messageURIID;
    }
    private int messageURIID;
    
    /**
     * Set the message URI identifier.
     * @param val   the message URI identifier.
     */
    public void setMessageURIID(int val)
    {
        this.messageURIID = val;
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
    /**
     * Location IDs are longs while element IDs are ints. An int passed to these setters widens,
     * but a long passed to an int setter does not compile.
     */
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
     * The clip element type.
     * @return  the clip element type.
     */
    @XmlElement(
            minOccurs = "1",
            nillable = false)
    public short getClipElementType()
    {
        return clipElementType;
    }
    private short clipElementType;
    
    
    /**
     * Set the clip element type.
     * @param val   the clip element type.
     */
    public void setClipElementType(short val)
    {
        this.clipElementType = val;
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
    
    /**
     * Sets the property value identifier.
     * @param propValue the property value identifier.
     */
    public void setPropValueID(int propValue)
    {
        propValueID = propValue;
    }  
    private int propValueID;
    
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
    /**
     * This class only carries the count. Nothing here accumulates or checks it.
     */
    private long propValueCount;

    /**
     * Assumes the derived instances of this method are 
     * invoked with class of PropertyValueClipElementAggregateStatistics.   
     */
    @Override
    public boolean equals(
            Object obj)
    {        
        if(obj instanceof PropertyValueClipElementAggregateStatistics)
        {
            PropertyValueClipElementAggregateStatistics stats = (PropertyValueClipElementAggregateStatistics) obj;
            
            // == is a value comparison here only because every field is a primitive. A reference
            // field added later would need equals instead.
            return  containerID             == stats.containerID &&
                    clipElementID           == stats.clipElementID &&
                    targetID                == stats.targetID &&
                    errorTypeID             == stats.errorTypeID &&
                    messageURIID            == stats.messageURIID &&
                    maestroLocationID       == stats.maestroLocationID &&
                    targetGeoLocationID     == stats.targetGeoLocationID &&
                    clipElementType         == stats.clipElementType &&
                    propValueID             == stats.propValueID &&
                    propValueCount          == stats.propValueCount;
        }
        else
        {
            return false;
        }
    }

    @Override
    public int hashCode()
    {
        // Each primitive is boxed, so hashes follow values. This list must hold the same fields as
        // equals for equal objects to hash alike.
        return java.util.Arrays.hashCode(
                new Object[] 
                           {
                            containerID,
                            clipElementID,
                            targetID,
                            errorTypeID,
                            messageURIID,
                            maestroLocationID,
                            targetGeoLocationID,
                            clipElementType,
                            propValueID,
                            propValueCount
                           });
    }
}
