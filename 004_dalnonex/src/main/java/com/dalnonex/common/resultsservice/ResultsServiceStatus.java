/*
 * Holds a snapshot of a results service's state as a serializable bean of getter and setter pairs,
 * which XFire Aegis binds to XML in the results service namespace. Every field starts at its Java
 * default of 0, false or null until a constructor or setter sets it; the two-argument constructor
 * fills only the running flag and the type. Setters store arrays by reference without copying. No
 * code ties the writing result ID, name, monitor and domain arrays to one another's length or
 * order. getShortResultStatus is the only derived member and is kept out of the binding.
 */
package com.dalnonex.common.resultsservice;

import com.dalnonex.common.localization.Localizer;

import java.io.Serializable;

import org.codehaus.xfire.aegis.type.java5.IgnoreProperty;
import org.codehaus.xfire.aegis.type.java5.XmlElement;
import org.codehaus.xfire.aegis.type.java5.XmlType;

@XmlType(namespace = "http://www.dalnonex.com/services/resultsservice", extensibleAttributes=false, extensibleElements=false)
public class ResultsServiceStatus implements Serializable {
	/**
	 * Java checks this value when a serialized status is read back, so changing it stops copies
	 * serialized under the old value from loading.
	 */
	private static final long serialVersionUID = 1;
	
	private long m_lResultInstanceCacheEntryCount;
	private String m_strResultsServiceType;
	private boolean m_bResultsServiceRunning;
	private long[] m_alActiveResultIDs;
	private long[] m_alWritingResultIDs;
	private String[] m_aWritingResultNames;
	private long[] m_alWritingMonitorIDs;
	private long[] m_alWritingDomainIDs;
	/**
	 * Despite the i prefix, both migration counts are long, matching the types of their getters
	 * and setters.
	 */
	private long m_iRemainingMigrationCount;
	private long m_iActiveMigrationCount;
	private boolean m_bCompactionInProgress;
	private boolean m_bBackgroundProcessesPaused;
	
	private int m_iHeterogeneousBatchReceiverQueueSize;
	private int m_iHeterogeneousBatchReceiverActiveThreads;
	
	public ResultsServiceStatus() {
	}
	
	public ResultsServiceStatus(boolean bRunning, String strType) {
		m_bResultsServiceRunning = bRunning;
		m_strResultsServiceType = strType;
	}

	/**
	 * minOccurs 1 with nillable false marks the element as required and never nil in the generated
	 * schema. A status made by the no-argument constructor reports false here.
	 */
	@XmlElement(minOccurs = "1", nillable = false)
	public boolean isResultsServiceRunning() {
		return m_bResultsServiceRunning;
	}
	public void setResultsServiceRunning(boolean var) {
		this.m_bResultsServiceRunning = var;
	}

	@XmlElement(minOccurs = "1", nillable = false)
	public String getResultsServiceType() {
		return m_strResultsServiceType;
	}

	public void setResultsServiceType(String var) {
		this.m_strResultsServiceType = var;
	}

	@XmlElement(minOccurs = "1", nillable = false)
	public long getResultInstanceCacheEntryCount() {
		return m_lResultInstanceCacheEntryCount;
	}

	public void setResultInstanceCacheEntryCount(long var) {
		this.m_lResultInstanceCacheEntryCount = var;
	}

	/**
	 * The array getters allow nil, so an array never set, and therefore null, can still be sent as
	 * a nil element. The getter returns the stored array itself, so a caller who changes its
	 * entries changes this object.
	 */
	@XmlElement(minOccurs = "1", nillable = true)
	public long[] getListOfActiveResultIDs() {
		return m_alActiveResultIDs;
	}

	public void setListOfActiveResultIDs(long[] var) {
		this.m_alActiveResultIDs = var;
	}

	@XmlElement(minOccurs = "1", nillable = true)
	public long[] getListOfWritingResultIDs() {
		return m_alWritingResultIDs;
	}

	public void setListOfWritingResultIDs(long[] var) {
		this.m_alWritingResultIDs = var;
	}
	
	@XmlElement(minOccurs = "1", nillable = true)
	public String[] getListOfWritingResultNames() {
		return m_aWritingResultNames;
	}

	public void setListOfWritingResultNames(String[] var) {
		this.m_aWritingResultNames = var;
	}

	@XmlElement(minOccurs = "1", nillable = true)
	public long[] getListOfWritingMonitorIDs() {
		return m_alWritingMonitorIDs;
	}

	public void setListOfWritingMonitorIDs(long[] var) {
		this.m_alWritingMonitorIDs = var;
	}

	@XmlElement(minOccurs = "1", nillable = true)
	public long[] getListOfWritingDomainIDs() {
		return m_alWritingDomainIDs;
	}

	public void setListOfWritingDomainIDs(long[] var) {
		this.m_alWritingDomainIDs = var;
	}
	
	public void setRemainingMigrationCount(long iRemainingMigrationCount)
	{
		this.m_iRemainingMigrationCount = iRemainingMigrationCount;
	}
	
	@XmlElement(minOccurs = "1", nillable = true)
	public long getRemainingMigrationCount()
	{
		return this.m_iRemainingMigrationCount;
	}
	
	public void setActiveMigrationCount(long iActiveMigrationCount)
	{
		this.m_iActiveMigrationCount = iActiveMigrationCount;
	}
	
	@XmlElement(minOccurs = "1", nillable = true)
	public long getActiveMigrationCount()
	{
		return this.m_iActiveMigrationCount;
	}

	@XmlElement(minOccurs = "1")
	public boolean isCompactionInProgress() {
		return m_bCompactionInProgress;
	}

	public void setCompactionInProgress(boolean bCompactionInProgress) {
		this.m_bCompactionInProgress = bCompactionInProgress;
	}

	@XmlElement(minOccurs = "1")
	public boolean isBackgroundProcessesPaused() {
		return m_bBackgroundProcessesPaused;
	}
	
	public void setBackgroundProcessesPaused(boolean bPaused) {
		this.m_bBackgroundProcessesPaused = bPaused;
	}
	
	public void setHeterogeneousBatchReceiverQueueSize(int iVal) {
		this.m_iHeterogeneousBatchReceiverQueueSize = iVal;
	}
	
	@XmlElement(minOccurs = "1")
	public int getHeterogeneousBatchReceiverQueueSize() {
		return this.m_iHeterogeneousBatchReceiverQueueSize;
	}

	public void setHeterogeneousBatchReceiverActiveThreads(int iVal) {
		this.m_iHeterogeneousBatchReceiverActiveThreads = iVal;
	}
	
	@XmlElement(minOccurs = "1")
	public int getHeterogeneousBatchReceiverActiveThreads() {
		return this.m_iHeterogeneousBatchReceiverActiveThreads;
	}

	/**
	 * Builds one line per writing result name, with the localized heading looked up once. Names
	 * {"A", "B"} give " H A;\n H B;\n", where H is the heading. A null or empty array returns "".
	 * Derived, with no setter, so it is left out of the XML binding.
	 */
	@IgnoreProperty
	public String getShortResultStatus() {
		String strStatus = "";
		
		if (this.m_aWritingResultNames != null && this.m_aWritingResultNames.length > 0) {
			// Because the heading is fetched before the loop, no lookup happens at all when there
			// are no names, and there is exactly one lookup however many names there are.
			String localizedString = Localizer.getLocalizedString("ResultsService.ResultStatus.ResultNameHeading");
			for (String strName : this.m_aWritingResultNames) {
				strStatus += " "+localizedString+" " + strName + ";\n";
			}
		}
		System.out.println("getShortResultStatus " + (this.m_aWritingResultNames != null));
		return strStatus;
	}

}
