/*
 * Holds a logging configuration that is sent as an XML type in the results service namespace. It
 * has twenty-three short level fields, one per kind of script element, plus one long event count
 * limit. The shared constants run from NONE (100) to ALL (999) and give the scale the levels use.
 * The no-argument constructor leaves every level at VERBOSE (500). Callers either fill the object
 * one field at a time through the setters or pass every value at once to the long constructor.
 * clone gives a copy that can then be changed without touching the source.
 */
package com.dalnonex.common.resultsservice;

import java.io.Serializable;

import org.codehaus.xfire.aegis.type.java5.XmlElement;
import org.codehaus.xfire.aegis.type.java5.XmlType;

/**
 * Maps the class into the results service XML namespace. With both extensible flags false, the
 * mapping allows no extra attributes or elements beyond the mapped properties.
 */
@XmlType(
    namespace = "http://www.results.example/services/resultsservice",
    extensibleAttributes = false,
    extensibleElements = false)
public class LogLevel implements Cloneable, Serializable
{
    /**
     * Kept at 1, so serialized instances stay readable as long as the field layout remains
     * compatible.
     */
    private static final long serialVersionUID = 1L;
    
    /**
     * A level which consists of actions like "Reset, Load"
     * which do not capture segment messages or directive errors
     * but need to record other information. => 100
     */
    public static final short NONE = 100;
        
    /**
     * Level where a message is logged when the directive
     * failed status, but not necessarily a drop. => 200
     */
    public static final short ERROR = 200;
    
    /**
     * Level only reserved for collection scripts. => 300
     */
    public static final short STATISTICS = 300;
    
    /**
     * Log chain level elements (Real, Test, Scenario, Page...)=> 400
     */
    public static final short INFO = 400;
    
    /**
     * Log "set" directives; Reserved for other levels. => 500
     */
    public static final short VERBOSE = 500;
    
    /**
     * Log constant, read directives, and DB Connect.    => 600
     */
    public static final short DEBUG = 600;   
    
    /**
     * Log everything => 999
     */
    public static final short ALL = 999;         
    
    /**
     * Constructor
     */
    public LogLevel()
    {
        // Leaves every level at its field initializer, VERBOSE (500), and eventCountLimit at 0.
        // This is the form to use when the object is created first and filled through setters
        // afterwards.
        super();
    }
    
    /**
     * Constructor with initial values.
     */
    public LogLevel(
            short bandLogLevel,
            short browserActionLogLevel,
            short chainLogLevel,
            short pageLogLevel,
            short groupLogLevel,
            short transactionLogLevel,
            short ifLogLevel,
            short switchLogLevel,
            short burstLogLevel,
            short checkpointLogLevel,
            short clipLogLevel,
            short compositionLogLevel,
            short delayLogLevel,
            long eventCountLimit,         
            short messageLogLevel,
            short nopLogLevel,
            short controlLogLevel,
            short appActionLogLevel,
            short scriptLogLevel,
            short targetLogLevel,
            short trackLogLevel,
            short transportLogLevel,
            short validationLogLevel,
            short databaseActionLogLevel)
    
    {
        // Parameters are positional, and all are short except eventCountLimit in fourteenth place,
        // so swapping two level arguments still compiles. Their order does not follow the getter
        // order below. Passing the class constants needs no cast because they are already short,
        // but an int literal such as 400 must be cast to short.
        super();
        this.bandLogLevel = bandLogLevel;
        this.browserActionLogLevel = browserActionLogLevel;
        this.chainLogLevel = chainLogLevel;
        this.pageLogLevel = pageLogLevel;
        this.groupLogLevel = groupLogLevel;
        this.transactionLogLevel = transactionLogLevel;
        this.ifLogLevel = ifLogLevel;
        this.switchLogLevel = switchLogLevel;
        this.burstLogLevel = burstLogLevel;
        this.checkpointLogLevel = checkpointLogLevel;
        this.clipLogLevel = clipLogLevel;
        this.compositionLogLevel = compositionLogLevel;
        this.delayLogLevel = delayLogLevel;
        // The only long argument; it replaces the field default of 0.
        this.eventCountLimit = eventCountLimit;
        this.messageLogLevel = messageLogLevel;
        this.nopLogLevel = nopLogLevel;
        this.controlLogLevel = controlLogLevel;
        this.appActionLogLevel = appActionLogLevel;
        this.scriptLogLevel = scriptLogLevel;
        this.targetLogLevel = targetLogLevel;
        this.trackLogLevel = trackLogLevel;
        this.transportLogLevel = transportLogLevel;    
        this.validationLogLevel = validationLogLevel;
        this.databaseActionLogLevel = databaseActionLogLevel;
    }
    
    /**
     * Clones this object.
     * @return the cloned object.
     */
    @Override
    public Object clone() throws CloneNotSupportedException
    {
        // Object.clone copies each field by value, and every field here is a primitive, so the
        // copy shares no state with this object. The throws clause stays even though Cloneable is
        // implemented, so callers still have to handle CloneNotSupportedException.
        return super.clone();
    }   
    
    /**
     * Getters and Setters
     */
    @XmlElement(
            minOccurs = "1",
            nillable = false)
    public short getCompositionLogLevel()
    {
        // Each level getter in this class carries XmlElement with minOccurs 1 and nillable false,
        // so every level appears in the XML form as a required, non-null element.
        return compositionLogLevel;
    }

    /**
     * Setters store any short unchanged and do not check it against the constants above. For
     * example, 250 or a negative level is kept exactly as given.
     */
    public void setCompositionLogLevel(short val)
    {
        compositionLogLevel = val;
    }
    /**
     * Fields sit just after their accessors and start at VERBOSE (500), the value each level holds
     * until it is set.
     */
    private short compositionLogLevel = VERBOSE;
    
    @XmlElement(
            minOccurs = "1",
            nillable = false)
    public short getBandLogLevel()
    {
        return bandLogLevel;
    }

    public void setBandLogLevel(short val)
    {
        bandLogLevel = val;
    }
    private short bandLogLevel = VERBOSE;
    
    @XmlElement(
            minOccurs = "1",
            nillable = false)
    public short getTrackLogLevel() 
    {
        return trackLogLevel;
    }

    public void setTrackLogLevel(short val)
    {
        trackLogLevel = val;
    }
    private short trackLogLevel = VERBOSE;
    
    @XmlElement(
            minOccurs = "1",
            nillable = false)
    public short getClipLogLevel()
    {
        return clipLogLevel;
    }

    public void setClipLogLevel(short val)
    {
        this.clipLogLevel = val;
    }
    private short clipLogLevel = VERBOSE;
    
    @XmlElement(
            minOccurs = "1",
            nillable = false)
    public short getChainLogLevel()
    {
        return chainLogLevel;
    }

    public void setChainLogLevel(short val)
    {
        this.chainLogLevel = val;
    }
    /**
     * Same default as the other levels; the existing comment on INFO mentions chain level
     * elements, but nothing here ties this field to INFO.
     */
    private short chainLogLevel = VERBOSE;
    
    @XmlElement(
            minOccurs = "1",
            nillable = false)
    public short getPageLogLevel()
    {
        return pageLogLevel;
    }

    public void setPageLogLevel(short val)
    {
        this.pageLogLevel = val;
    }
    private short pageLogLevel = VERBOSE;
    
    @XmlElement(
            minOccurs = "1",
            nillable = false)
    public short getGroupLogLevel()
    {
        return groupLogLevel;
    }

    public void setGroupLogLevel(short val)
    {
        this.groupLogLevel = val;
    }
    private short groupLogLevel = VERBOSE;
    
    @XmlElement(
            minOccurs = "1",
            nillable = false)
    public short getTransactionLogLevel()
    {
        return transactionLogLevel;
    }

    public void setTransactionLogLevel(short val)
    {
        this.transactionLogLevel = val;
    }
    private short transactionLogLevel = VERBOSE;
    
    
    @XmlElement(
            minOccurs = "1",
            nillable = false)
    public short getIfLogLevel() 
    {
        return ifLogLevel;
    }

    public void setIfLogLevel(short val)
    {
        this.ifLogLevel = val;
    }
    private short ifLogLevel = VERBOSE;
    
    @XmlElement(
            minOccurs = "1",
            nillable = false)
    public short getSwitchLogLevel()
    {
        return switchLogLevel;
    }

    public void setSwitchLogLevel(short val)
    {
        this.switchLogLevel = val;
    }
    private short switchLogLevel = VERBOSE;
    
    @XmlElement(
            minOccurs = "1",
            nillable = false)
    public short getBurstLogLevel()
    {
        return burstLogLevel;
    }

    public void setBurstLogLevel(short val)
    {
        this.burstLogLevel = val;
    }
    private short burstLogLevel = VERBOSE;
    
    @XmlElement(
            minOccurs = "1",
            nillable = false)
    public short getMessageLogLevel()
    {
        return messageLogLevel;
    }

    public void setMessageLogLevel(short val)
    {
        this.messageLogLevel = val;
    }
    private short messageLogLevel = VERBOSE;
    
    @XmlElement(
            minOccurs   = "1",
            nillable    = false)
    public short getScriptLogLevel()
    {
        return scriptLogLevel;
    }

    public void setScriptLogLevel(short val)
    {
        this.scriptLogLevel = val;
    }
    private short scriptLogLevel = VERBOSE;
    
    @XmlElement(
            minOccurs = "1",
            nillable = false)
    public short getCheckpointLogLevel()
    {
        return checkpointLogLevel;
    }

    public void setCheckpointLogLevel(short val)
    {
        this.checkpointLogLevel = val;
    }
    private short checkpointLogLevel = VERBOSE;  
    
    @XmlElement(
            minOccurs = "1",
            nillable = false)
    public short getDelayLogLevel()
    {
        return delayLogLevel;
    }

    public void setDelayLogLevel(short val)
    {
        this.delayLogLevel = val;
    }
    private short delayLogLevel = VERBOSE;    
    
    @XmlElement(
            minOccurs = "1",
            nillable = false)
    public short getBrowserActionLogLevel()
    {
        return browserActionLogLevel;
    }

    public void setBrowserActionLogLevel(short val)
    {
        this.browserActionLogLevel = val;
    }
    private short browserActionLogLevel = VERBOSE;
    
    
    @XmlElement(
            minOccurs = "1",
            nillable = false)
    public short getNopLogLevel()
    {
        return nopLogLevel;
    }

    public void setNopLogLevel(short val)
    {
        this.nopLogLevel = val;
    }
    private short nopLogLevel = VERBOSE;

    @XmlElement(
            minOccurs = "1",
            nillable = false)
    public short getControlLogLevel()
    {
        return controlLogLevel;
    }

    public void setControlLogLevel(short val)
    {
        // From here on some setters assign without "this.", which has the same effect because the
        // parameter name differs from the field.
        controlLogLevel = val;
    }
    private short controlLogLevel = VERBOSE;

    @XmlElement(
            minOccurs = "1",
            nillable = false)
    public short getAppActionLogLevel()
    {
        return appActionLogLevel;
    }

    public void setAppActionLogLevel(short val)
    {
        appActionLogLevel = val;
    }
    private short appActionLogLevel = VERBOSE;
    
    @XmlElement(
            minOccurs = "1",
            nillable = false)
    public short getTargetLogLevel() 
    {
        return targetLogLevel;
    }

    public void setTargetLogLevel(short val)
    {
        this.targetLogLevel = val;
    }
    private short targetLogLevel = VERBOSE;
    
    @XmlElement(
            minOccurs = "1",
            nillable = false)
    public short getTransportLogLevel() 
    {
        return transportLogLevel;
    }

    public void setTransportLogLevel(short val)
    {
        this.transportLogLevel = val;
    }
    private short transportLogLevel = VERBOSE;
    
    @XmlElement(
            minOccurs = "1",
            nillable = false)
    public short getValidationLogLevel()
    {
        return validationLogLevel;
    }

    public void setValidationLogLevel(short val)
    {
        validationLogLevel = val;
    }
    private short validationLogLevel = VERBOSE;

    @XmlElement(
            minOccurs = "1",
            nillable = false)
    public short getDatabaseActionLogLevel()
    {
        return databaseActionLogLevel;
    }

    public void setDatabaseActionLogLevel(short val)
    {
        databaseActionLogLevel = val;
    }
    /**
     * The last of the twenty-three level fields, also defaulting to VERBOSE (500).
     */
    private short databaseActionLogLevel = VERBOSE;

    
    /**
     * eventCountLimit is the only long property, and it is mapped like the levels, as a required
     * non-null element.
     */
    @XmlElement(
            minOccurs = "1",
            nillable = false)
    public long getEventCountLimit()
    {
        return eventCountLimit;
    }

    public void setEventCountLimit(long val)
    {
        eventCountLimit = val;
    }
    /**
     * Starts at 0 under the no-argument constructor; the constructor with values overwrites it
     * with its fourteenth argument.
     */
    private long eventCountLimit = 0;  
}
