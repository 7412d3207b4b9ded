/*
 * Holds eight on/off flags, one per container kind (clip, chain, group, transaction, page,
 * if-then-else, switch, burst), as a plain bean that the XFire Aegis binding maps to XML through
 * the annotated is-getters and the setters. Every flag starts true, so a default-constructed
 * object has all eight enabled, and the eight-argument constructor or the setters turn individual
 * ones off. clone is a shallow field copy, which is a full copy here because every field is a
 * primitive boolean.
 */
package com.dalnonex.common.resultsservice;

import java.io.Serializable;

import org.codehaus.xfire.aegis.type.java5.XmlElement;
import org.codehaus.xfire.aegis.type.java5.XmlType;

/**
 * Places the XML type in the resultsservice namespace and closes it to extra attributes and
 * elements, so the serialized form carries only the bound properties.
 */
@XmlType(namespace = "http://www.dalnonex.com/services/resultsservice", extensibleAttributes = false, extensibleElements = false)
public class ContainerAnalytics implements Cloneable, Serializable
{
	private static final long serialVersionUID = 1L;
	/**
	 * All flags default to true, so any flag a caller never sets stays enabled rather than off.
	 */
	private boolean clipTracking = true;
	private boolean chainTracking = true;
	private boolean groupTracking = true;
	private boolean transactionTracking = true;
	private boolean pageTracking = true;
	private boolean ifThenElseTracking = true;
	private boolean switchTracking = true;
	private boolean burstTracking = true;

	public ContainerAnalytics()
	{
	}

	/**
	 * Arguments map one-to-one to fields in declaration order. Swapping two boolean arguments
	 * still compiles, so callers must keep the order clip, chain, group, transaction, page,
	 * if-then-else, switch, burst.
	 */
	public ContainerAnalytics(boolean m_clipTracking, boolean m_chainTracking, boolean m_groupTracking,
			boolean m_transactionTracking, boolean m_pageTracking, boolean m_ifThenElseTracking,
			boolean m_switchTracking, boolean m_burstTracking)
	{
		clipTracking = m_clipTracking;
		chainTracking = m_chainTracking;
		groupTracking = m_groupTracking;
		transactionTracking = m_transactionTracking;
		pageTracking = m_pageTracking;
		ifThenElseTracking = m_ifThenElseTracking;
		switchTracking = m_switchTracking;
		burstTracking = m_burstTracking;
	}

	@Override
	public Object clone() throws CloneNotSupportedException
	{
		return super.clone();
	}

	public void setClipTracking(boolean m_clipTracking)
	{
		clipTracking = m_clipTracking;
	}

	/**
	 * Each getter is bound as a required, non-nillable element, and a primitive boolean can never
	 * be null, so every flag is always written.
	 */
	@XmlElement(minOccurs = "1", nillable = false)
	public boolean isClipTracking()
	{
		return clipTracking;
	}

	public void setChainTracking(boolean m_chainTracking)
	{
		chainTracking = m_chainTracking;
	}

	@XmlElement(minOccurs = "1", nillable = false)
	public boolean isChainTracking()
	{
		return chainTracking;
	}

	public void setGroupTracking(boolean m_groupTracking)
	{
		groupTracking = m_groupTracking;
	}

	@XmlElement(minOccurs = "1", nillable = false)
	public boolean isGroupTracking()
	{
		return groupTracking;
	}

	public void setTransactionTracking(boolean m_transactionTracking)
	{
		transactionTracking = m_transactionTracking;
	}

	@XmlElement(minOccurs = "1", nillable = false)
	public boolean isTransactionTracking()
	{
		return transactionTracking;
	}

	public void setPageTracking(boolean m_pageTracking)
	{
		pageTracking = m_pageTracking;
	}

	@XmlElement(minOccurs = "1", nillable = false)
	public boolean isPageTracking()
	{
		return pageTracking;
	}

	public void setIfThenElseTracking(boolean m_ifThenElseTracking)
	{
		this.ifThenElseTracking = m_ifThenElseTracking;
	}

	@XmlElement(minOccurs = "1", nillable = false)
	public boolean isIfThenElseTracking()
	{
		return ifThenElseTracking;
	}

	public void setSwitchTracking(boolean m_switchTracking)
	{
		switchTracking = m_switchTracking;
	}

	@XmlElement(minOccurs = "1", nillable = false)
	public boolean isSwitchTracking()
	{
		return switchTracking;
	}

	public void setBurstTracking(boolean m_burstTracking)
	{
		burstTracking = m_burstTracking;
	}

	@XmlElement(minOccurs = "1", nillable = false)
	public boolean isBurstTracking()
	{
		return burstTracking;
	}

}
