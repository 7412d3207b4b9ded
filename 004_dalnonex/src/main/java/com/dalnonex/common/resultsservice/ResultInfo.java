/*
 * Holds the metadata of one test run result as a serializable bean, and each getter carries an
 * Aegis XML binding annotation. Every setter only assigns its argument, so null, zero and false
 * are simply the values of fields that were never set. The default constructor starts with empty
 * Counts and LogLevel objects. The copy constructor clones those two and copies every other field
 * through its getter. Getters marked minOccurs="1" and nillable=false all return primitives, so
 * those elements always carry a value; the object-valued getters may return null.
 */
package com.dalnonex.common.resultsservice;

import java.io.Serializable;

import org.codehaus.xfire.aegis.type.java5.XmlElement;
import org.codehaus.xfire.aegis.type.java5.XmlType;

/**
 * Test run metadata
 */
@XmlType(namespace="http://www.dalnonex.com/services/resultsservice", extensibleAttributes=false, extensibleElements=false)
public class ResultInfo implements Serializable {

	/**
	 * Kept at 1 so that Java serialization accepts instances written by builds with the same
	 * value; changing it makes previously serialized instances fail to deserialize.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Boxed so the ID can be null, which is its value after the default constructor.
	 */
	private Long    m_lResultID;
	private String  m_strName;
	private String  m_strStatus;
	private boolean m_bResultWritingCompleted;
	private String  m_strSummary;
	private String  m_strResultsServiceStatus;
	/**
	 * Start, effective start and end times are boxed and may be null, while m_lTotalTime is a
	 * primitive that defaults to 0; nothing in this class derives the total from the start and end
	 * times.
	 */
	private Long    m_lStartTime;
	private Long    m_lEffectiveStartTime;
	private Long    m_lEndTime;
	private long    m_lTotalTime;
	private int     m_iMaxWriters;
	/**
	 * Counts and LogLevel are the only fields the copy constructor clones, so a copy can change
	 * them without touching the source.
	 */
	private Counts  m_oCounts;
	private LogLevel m_oLogLevel;
	private String  m_strCompositionDef;
	private String  m_strGeoLocationGraphDefinition;
	/**
	 * This array is passed by reference through the getter, the setter and the copy constructor,
	 * so an element changed through one object is seen by every object sharing it.
	 */
	private long[] m_alMonitorSpecResultsServiceIDs;
	private int m_iCreatedAsSchemaVersion;
	private short m_sAbortLevel;
	private boolean m_bPreviewMode;
	private boolean m_bDebugMode;
	private boolean m_bSavedDetails;
	
	
	
	private short m_sCompositionErrorStatus;
	private String m_strCompositionName,  m_strCompositionPath;
	private Long m_lParentResultKey;
	private Long m_lParentRepositoryResultId;
	private String m_strParentCompositionDesignator;
	private boolean m_bHasNestedResults;
	private boolean m_bHasErrorsInDescendents;
	
	private Integer m_iCompositionMaxVU;

	/**
	 * Both objects are created here so getCounts and getLogLevel return non-null until a setter is
	 * given null.
	 */
	public ResultInfo() {
		m_oCounts   = new Counts();
		m_oLogLevel = new LogLevel();
	}

	/**
	 * The source must be non-null, because its getters are called directly. A null Counts or
	 * LogLevel in the source stays null in the copy. The CloneNotSupportedException comes from
	 * those two clone calls.
	 */
	public ResultInfo(ResultInfo oResInfo) throws CloneNotSupportedException {
		// Deep clone complex objects
		m_oCounts   = (oResInfo.getCounts() == null ? null : (Counts)oResInfo.getCounts().clone());
		m_oLogLevel = (oResInfo.getLogLevel() == null ? null : (LogLevel)oResInfo.getLogLevel().clone());
		// Simple types
		m_lResultID                    = oResInfo.getResultID();
		m_strName                      = oResInfo.getName();
		m_strStatus                    = oResInfo.getStatus();
		m_bResultWritingCompleted      = oResInfo.isResultWritingCompleted();
		m_strSummary                   = oResInfo.getSummary();
		m_strResultsServiceStatus      = oResInfo.getResultsServiceStatus();
		m_lStartTime                   = oResInfo.getStartTime();
		m_lEffectiveStartTime          = oResInfo.getEffectiveStartTime();
		m_lEndTime                     = oResInfo.getEndTime();
		m_lTotalTime                   = oResInfo.getTotalTime();
		m_iMaxWriters                  = oResInfo.getMaxWriters();
		m_strCompositionDef            = oResInfo.getCompositionDef();
		m_strGeoLocationGraphDefinition = oResInfo.getGeoLocationGraphDefinition();
		// The array itself is not copied, so the new object and the source share the same monitor
		// spec IDs.
		m_alMonitorSpecResultsServiceIDs = oResInfo.getMonitorSpecIDs();
		m_iCreatedAsSchemaVersion = oResInfo.getCreatedAsSchemaVersion();
		m_sAbortLevel = oResInfo.getAbortLevel();
		m_bPreviewMode = oResInfo.getPreviewMode();
		m_bDebugMode = oResInfo.getDebugMode();
		m_bSavedDetails = oResInfo.getSavedDetails();
		m_sCompositionErrorStatus = oResInfo.getCompositionErrorStatus();
		m_strCompositionName = oResInfo.getCompositionName();
		m_strCompositionPath = oResInfo.getCompositionPath();
		m_lParentRepositoryResultId = oResInfo.getParentRepositoryResultId();
		m_lParentResultKey = oResInfo.getParentResultKey();
		m_strParentCompositionDesignator = oResInfo.getParentCompositionDesignator();
		m_bHasNestedResults = oResInfo.getHasNestedResults();
		m_bHasErrorsInDescendents = oResInfo.getHasErrorsInDescendents();
		m_iCompositionMaxVU = oResInfo.getCompositionMaxVU();
	}

	@XmlElement
	public Long getResultID() {
		return m_lResultID;
	}

	public void setResultID(Long val) {
		m_lResultID = val;
	}

	@XmlElement
	public String getName() {
		return m_strName;
	}

	public void setName(String val) {
		m_strName = val;
	}

	@XmlElement
	public String getStatus() {
		return m_strStatus;
	}

	public void setStatus(String val) {
		m_strStatus = val;
	}

	/**
	 * With minOccurs="1" and nillable=false the element is required in the generated schema; a
	 * primitive return type always gives it a value.
	 */
	@XmlElement(minOccurs="1", nillable=false)
	public boolean isResultWritingCompleted() {
		return m_bResultWritingCompleted;
	}

	public void setResultWritingCompleted(boolean val) {
		m_bResultWritingCompleted = val;
	}

	@XmlElement
	public String getSummary() {
		return m_strSummary;
	}

	public void setSummary(String val) {
		m_strSummary = val;
	}

	@XmlElement
	public String getResultsServiceStatus() {
		return m_strResultsServiceStatus;
	}

	public void setResultsServiceStatus(String val) {
		m_strResultsServiceStatus = val;
	}

	@XmlElement
	public Long getStartTime() {
		return m_lStartTime;
	}

	public void setStartTime(Long val) {
		m_lStartTime = val;
	}

	@XmlElement
	public Long getEffectiveStartTime() {
		return m_lEffectiveStartTime;
	}

	public void setEffectiveStartTime(Long val) {
		m_lEffectiveStartTime = val;
	}

	@XmlElement
	public Long getEndTime() {
		return m_lEndTime;
	}

	public void setEndTime(Long val) {
		m_lEndTime = val;
	}

	@XmlElement(minOccurs="1", nillable=false)
	public long getTotalTime() {
		return m_lTotalTime;
	}

	public void setTotalTime(long val) {
		m_lTotalTime = val;
	}

	@XmlElement(minOccurs="1", nillable=false)
	public int getMaxWriters() {
		return m_iMaxWriters;
	}

	public void setMaxWriters(int val) {
		m_iMaxWriters = val;
	}

	@XmlElement
	public Counts getCounts() {
		return m_oCounts;
	}

	/**
	 * Passing null is accepted. A later copy constructor then keeps null instead of cloning.
	 */
	public void setCounts(Counts val) {
		m_oCounts = val;
	}

	@XmlElement
	public LogLevel getLogLevel() {
		return m_oLogLevel;
	}

	public void setLogLevel(LogLevel val) {
		m_oLogLevel = val;
	}

	@XmlElement
	public String getCompositionDef() {
		return m_strCompositionDef;
	}

	public void setCompositionDef(String val) {
		m_strCompositionDef = val;
	}

	@XmlElement
	public String getGeoLocationGraphDefinition() {
		return m_strGeoLocationGraphDefinition;
	}

	public void setGeoLocationGraphDefinition(String val) {
		m_strGeoLocationGraphDefinition = val;
	}

	/**
	 * Returns the internal array itself, so a caller that changes its elements changes this
	 * result's IDs.
	 */
	@XmlElement
	public long[] getMonitorSpecIDs() {
		return m_alMonitorSpecResultsServiceIDs;
	}

	/**
	 * Stores the caller's array without copying it.
	 */
	public void setMonitorSpecIDs(long[] val) {
		m_alMonitorSpecResultsServiceIDs = val;
	}

	/**
	 * Schema version in use when the result was created
	 */
	@XmlElement(minOccurs="1", nillable=false)
	public int getCreatedAsSchemaVersion() {
		return m_iCreatedAsSchemaVersion;
	}

	public void setCreatedAsSchemaVersion(int val) {
		m_iCreatedAsSchemaVersion = val;
	}
	
	/**
	 * Holds one of TestResult.ABORT_ status
	 */
	@XmlElement(minOccurs="1", nillable=false)
	public short getAbortLevel() {
		return m_sAbortLevel;
	}
	
	public void setAbortLevel(short val) {
		m_sAbortLevel = val;
	}
	
	/**
	 * If true, then result was run in preview mode
	 * @return true if preview mode
	 */
	@XmlElement(minOccurs="1", nillable=false)
	public boolean getPreviewMode() {
		return m_bPreviewMode;
	}

	public void setPreviewMode(boolean val) {
		m_bPreviewMode = val;
	}
	
	/**
	 * If true, then result was debugged
	 * @return true if debug mode
	 */
	@XmlElement(minOccurs="1", nillable=false)
	public boolean getDebugMode() {
		return m_bDebugMode;
	}

	public void setDebugMode(boolean val) {
		m_bDebugMode = val;
	}

	/**
	 * Tells whether Save Details was checked.
	 * @return true if save details
	 */
	@XmlElement(minOccurs="1", nillable=false)
	public boolean getSavedDetails() {
		return m_bSavedDetails;
	}

	public void setSavedDetails(boolean val) {
		m_bSavedDetails = val;
	}

	@XmlElement(minOccurs="1", nillable=false)
	public short getCompositionErrorStatus() {
		return m_sCompositionErrorStatus;
	}

	public void setCompositionErrorStatus(short val) {
		m_sCompositionErrorStatus = val;
	}

	@XmlElement()
	public String getCompositionName() {
		return m_strCompositionName;
	}

	public void setCompositionName(String val) {
		m_strCompositionName = val;
	}

	@XmlElement()
	public String getCompositionPath() {
		return m_strCompositionPath;
	}

	public void setCompositionPath(String val) {
		m_strCompositionPath = val;
	}
	
	@XmlElement()
	public Long getParentResultKey() {
		return m_lParentResultKey;
	}

	public void setParentResultKey(Long val) {
		m_lParentResultKey = val;
	}

	@XmlElement()
	public Long getParentRepositoryResultId() {
		return m_lParentRepositoryResultId;
	}
	
	public void setParentRepositoryResultId(Long val) {
		this.m_lParentRepositoryResultId = val;
	}

	@XmlElement()
	public String getParentCompositionDesignator() {
		return m_strParentCompositionDesignator;
	}

	public void setParentCompositionDesignator(String val) {
		m_strParentCompositionDesignator = val;
	}

	@XmlElement()
	public boolean getHasNestedResults() {
		return m_bHasNestedResults;
	}

	public void setHasNestedResults(boolean val) {
		m_bHasNestedResults = val;
	}

	@XmlElement()
	public boolean getHasErrorsInDescendents() {
		return m_bHasErrorsInDescendents;
	}

	public void setHasErrorsInDescendents(boolean val) {
		m_bHasErrorsInDescendents = val;
	}

	/**
	 * The maximum number of VUs specified in the composition for the test run.  Note that this value will *not* have any scale factors
	 * applied to it.  This is a purely informational value.  If it is NULL, then this information was not stored.
	 * @return Reference to the max number of VUs.
	 */
	@XmlElement()
	public Integer getCompositionMaxVU() {
		return m_iCompositionMaxVU;
	}

	/**
	 * The maximum number of VUs specified in the composition for the test run.  Note that this value will *not* have any scale factors
	 * applied to it.  This is a purely informational value.  If it is NULL, then this information was not stored.
	 * @param val The value to set.
	 */
	public void setCompositionMaxVU(Integer val) {
		this.m_iCompositionMaxVU = val;
	}
}
