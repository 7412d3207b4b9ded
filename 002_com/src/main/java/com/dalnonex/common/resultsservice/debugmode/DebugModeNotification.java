/*
 * Holds one debug-mode notification as a serializable bean: a numeric ID, a timestamp, a
 * DebugModeType and a string of content. The XFire Aegis binding maps each getter to an XML
 * element in the results service namespace.
 */
package com.dalnonex.common.resultsservice.debugmode;

import com.dalnonex.common.maestro.debugmode.DebugModeType;

import java.io.Serializable;

import org.codehaus.xfire.aegis.type.java5.XmlElement;
import org.codehaus.xfire.aegis.type.java5.XmlType;

@XmlType(namespace = "http://www.dalnonex.com/services/resultsservice", extensibleAttributes = false, extensibleElements = false)
public class DebugModeNotification implements Serializable {
	private static final long serialVersionUID = 1L;

	private long m_lID;
	private long m_lTimeStamp;
	private DebugModeType  m_debugModeType;
	private String        m_xmlContent;

	public DebugModeNotification() {
	}

	/**
	 * Assigns every field through the setters, so any logic later added to a setter also runs
	 * here.
	 */
	public DebugModeNotification(long lID, long lTimeStamp,  DebugModeType debugModeType, String xmlContent) {
		setID(lID);
		setTimeStamp(lTimeStamp);
		setDebugModeType(debugModeType);
		setContent(xmlContent);
	}

	public void setID(long lID) {
		m_lID = lID;
	}

	@XmlElement(minOccurs = "1", nillable = false)
	public long getID() {
		return(m_lID);
	}

	public void setTimeStamp(long lTimeStamp) {
		m_lTimeStamp = lTimeStamp;
	}

	@XmlElement(minOccurs = "1", nillable = false)
	public long getTimeStamp() {
		return(m_lTimeStamp);
	}

	public void setDebugModeType(DebugModeType debugModeType) {
		m_debugModeType = debugModeType;
	}

	@XmlElement(minOccurs = "1", nillable = false)
	public DebugModeType getDebugModeType() {
		return(m_debugModeType);
	}
	public void setContent(String xmlContent) {
		m_xmlContent = xmlContent;
	}

	/**
	 * Content is the only element marked nillable, so a null content may be sent while ID,
	 * timestamp and type are required.
	 */
	@XmlElement(minOccurs = "1", nillable = true)
	public String getContent() {
		return m_xmlContent;
	}
}
