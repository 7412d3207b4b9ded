/*
 * Describes one result as a serializable web-service bean: name and status strings, timing values,
 * a writer limit, counts, log level, composition details, monitor spec ids, and several mode and
 * error flags. Besides plain accessors, it offers a copy constructor that builds a new instance
 * from another, cloning the Counts and LogLevel objects and taking every other field over
 * directly.
 */
package com.dalnonex.common.resultsservice;

import java.io.Serializable;

import org.codehaus.xfire.aegis.type.java5.XmlElement;
import org.codehaus.xfire.aegis.type.java5.XmlType;

@XmlType(namespace = "http://www.dalnonex.com/services/resultsservice",extensibleAttributes=false,extensibleElements=false)
public class ResultInfo implements Serializable
{
    private static final long serialVersionUID = 1L;
    
    private String name;
    private String status;
    private boolean resultWritingCompleted;
    private String summary;
    private String resultsServiceStatus;
    /**
     * Start, effective start and end times are boxed Long values, so each may be null when unset.
     * totalTime, by contrast, is a primitive long that defaults to 0.
     */
    private Long startTime;
    private Long effectiveStartTime;
    private Long endTime;
    private long totalTime;
    private int maxWriters;
    private Counts counts;
    private LogLevel logLevel;
    private String compositionDef;
    private String geoLocationGraphDefinition;
    private long[] monitorSpecIds;
    private int createdAsSchemaVersion;
    /**
     * abortLevel and compositionErrorStatus are shorts, and their setters take a short, so a
     * caller holding an int must cast it.
     */
    private short abortLevel;
    private boolean previewMode;
    private boolean debugMode;
    private boolean savedDetails;
    private short compositionErrorStatus;
    private String compositionName;
    private String compositionPath;
    
	public ResultInfo() 
	{
        // Creating Counts and LogLevel here means getCounts and getLogLevel return non-null for a
        // new instance until a setter replaces them.
        this.counts = new Counts();
        this.logLevel = new LogLevel();
	}
	
	/**
	 * Throws CloneNotSupportedException if either clone call does. A null Counts or LogLevel on
	 * the source is carried over as null instead of being cloned.
	 */
	public ResultInfo(ResultInfo oResInfo) throws CloneNotSupportedException
	{
        this.counts = oResInfo.getCounts() == null ? null : (Counts)oResInfo.getCounts().clone();
        this.logLevel = oResInfo.getLogLevel() == null ? null : (LogLevel)oResInfo.getLogLevel().clone();
        // Strings and boxed Long values are immutable, so assigning them directly gives these
        // fields an independent copy.
        name = oResInfo.getName();
        status = oResInfo.getStatus();
        resultWritingCompleted = oResInfo.isResultWritingCompleted();
        summary = oResInfo.getSummary();
        resultsServiceStatus = oResInfo.getResultsServiceStatus();
        startTime = oResInfo.getStartTime();
        effectiveStartTime = oResInfo.getEffectiveStartTime();
        endTime = oResInfo.getEndTime();
        totalTime = oResInfo.getTotalTime();
        maxWriters = oResInfo.getMaxWriters();

        compositionDef = oResInfo.getCompositionDef();
        geoLocationGraphDefinition = oResInfo.getGeoLocationGraphDefinition();
        // getMonitorSpecIDs returns the source's own array, so both instances share one array, and
        // a change to an element through either one is seen by the other.
        monitorSpecIds = oResInfo.getMonitorSpecIDs();
        createdAsSchemaVersion = oResInfo.getCreatedAsSchemaVersion();
        abortLevel = oResInfo.getAbortLevel();
        previewMode = oResInfo.getPreviewMode();
        debugMode = oResInfo.getDebugMode();
        savedDetails = oResInfo.getSavedDetails();
        compositionErrorStatus = oResInfo.getCompositionErrorStatus();
        compositionName = oResInfo.getCompositionName();
        compositionPath = oResInfo.getCompositionPath();
	}
	
    @XmlElement()
    public String getName()
    {
        return name;
    }

    public void setName(String val)
    {
        name = val;
    }
    
    @XmlElement()
    public String getStatus()
    {
        return status;
    }

    public void setStatus(String val)
    {
        status = val;
    }
    
    /**
     * Marked required and non-nillable because the boolean is primitive and always holds a value.
     * The same pairing appears on each of the other primitive getters below.
     */
    @XmlElement(minOccurs="1", nillable=false)
    public boolean isResultWritingCompleted()
    {
    	return this.resultWritingCompleted;
    }
    
    public void setResultWritingCompleted(boolean val)
    {
    	this.resultWritingCompleted = val;
    }
    
    @XmlElement()
    public String getSummary()
    {
        return summary;
    }

    public void setSummary(String val)
    {
        summary = val;
    }
    
    @XmlElement()
    public String getResultsServiceStatus()
    {
        return resultsServiceStatus;
    }

    public void setResultsServiceStatus(String val)
    {
        resultsServiceStatus = val;
    }
    
    @XmlElement()
    public Long getStartTime()
    {
        return startTime;
    }

    public void setStartTime(Long val)
    {
        startTime = val;
    }
    
    @XmlElement()
    public Long getEffectiveStartTime()
    {
        return effectiveStartTime;
    }

    public void setEffectiveStartTime(Long val)
    {
        effectiveStartTime = val;
    }
    
    @XmlElement()
    public Long getEndTime()
    {
        return endTime;
    }

    public void setEndTime(Long val)
    {
        endTime = val;
    }
    
    @XmlElement(minOccurs="1", nillable=false)
    public long getTotalTime()
    {
        return totalTime;
    }

    public void setTotalTime(long val)
    {
        totalTime = val;
    }
    
    @XmlElement(minOccurs="1", nillable=false)
    public int getMaxWriters()
    {
        return maxWriters;
    }

    public void setMaxWriters(int val)
    {
        maxWriters = val;
    }

    /**
     * Can return null if a caller set it so, or if the copy constructor's source had null counts.
     */
    @XmlElement()
    public Counts getCounts()
    {
        return counts;
    }

    public void setCounts(Counts val)
    {
        counts = val;
    }

    @XmlElement()
    public LogLevel getLogLevel()
    {
        return logLevel;
    }

    public void setLogLevel(LogLevel val)
    {
        logLevel = val;
    }
    
    @XmlElement()
    public String getCompositionDef()
    {
        return compositionDef;
    }

    public void setCompositionDef(String val)
    {
        compositionDef = val;
    }

    @XmlElement()
    public String getGeoLocationGraphDefinition()
    {
        return geoLocationGraphDefinition;
    }

    public void setGeoLocationGraphDefinition(String val)
    {
        geoLocationGraphDefinition = val;
    }

    /**
     * Returns the stored array itself, not a copy, so callers can change the contents this object
     * holds.
     */
    @XmlElement()
	public long[] getMonitorSpecIDs()
	{
		return monitorSpecIds;
	}
	
    /**
     * Keeps the caller's array reference, so later changes by the caller show through
     * getMonitorSpecIDs.
     */
    public void setMonitorSpecIDs(long[] val)
    {
		this.monitorSpecIds = val;
	}
    
    @XmlElement(minOccurs="1", nillable=false)
    public int getCreatedAsSchemaVersion()
    {
        return createdAsSchemaVersion;
    }

    public void setCreatedAsSchemaVersion(int val)
    {
        createdAsSchemaVersion = val;
    }

    @XmlElement(minOccurs="1", nillable=false)
    public short getAbortLevel()
    {
        return abortLevel;
    }

    public void setAbortLevel(short val)
    {
        abortLevel = val;
    }

    /**
     * Uses a get prefix rather than is for this boolean, as do getDebugMode and getSavedDetails.
     * JavaBeans introspection still names these properties previewMode, debugMode and
     * savedDetails.
     */
    @XmlElement(minOccurs="1", nillable=false)
    public boolean getPreviewMode()
    {
        return previewMode;
    }

    public void setPreviewMode(boolean val)
    {
        previewMode = val;
    }

    @XmlElement(minOccurs="1", nillable=false)
    public boolean getDebugMode()
    {
        return debugMode;
    }
    
    public void setDebugMode(boolean val)
    {
        debugMode = val;
    }
    
    @XmlElement(minOccurs="1", nillable=false)
    public boolean getSavedDetails()
    {
        return savedDetails;
    }
    
    public void setSavedDetails(boolean val)
    {
        savedDetails = val;
    }
    
    @XmlElement(minOccurs="1", nillable=false)
    public short getCompositionErrorStatus()
	{
		return compositionErrorStatus;
	}

    public void setCompositionErrorStatus(short val)
	{
		this.compositionErrorStatus = val;
	}

    @XmlElement()
    public String getCompositionName()
    {
        return compositionName;
    }

    public void setCompositionName(String val)
    {
        compositionName = val;
    }
    
    @XmlElement()
    public String getCompositionPath()
    {
        return compositionPath;
    }

    public void setCompositionPath(String val)
    {
        compositionPath = val;
    }
}
