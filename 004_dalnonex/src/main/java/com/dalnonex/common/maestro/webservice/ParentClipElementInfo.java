package com.dalnonex.common.maestro.webservice;

import java.io.Serializable;

import org.codehaus.xfire.aegis.type.java5.XmlType;

/**
 * This is a plain bean. The three names stay null and the result ID stays 0 until they are set,
 * and no setter validates its input.
 */
@XmlType(extensibleAttributes=false, extensibleElements=false, namespace="http://webservice.maestro.dalnonex.com")
public class ParentClipElementInfo
implements Serializable
{
	/** This is the canonical name of the state (composition) for the clipElement. */
	private String m_parentCompositionFullName;
	/** This is the canonical name of the clipElement. */
	private String m_parentClipElementFullName;
	/** This is the handle of the clipElement (for the resultStorageDriver to use). */
	private String m_parentClipElementRSHandle;
	/** A parent clipElement result ID associated with the given clipElement. */
	private long m_parentResultID;

	/**
	 * This value is fixed at 1, so a stored or sent instance only stays readable while the field
	 * set here is unchanged.
	 */
	private static final long serialVersionUID = 1L;

//**********************************************************************************************************************
//***     M E T H O D     S E C T I O N                                                                                  ***
//**********************************************************************************************************************

	/**
	 * The name of the parent composition.
	 *
	 * @return  This is the canonical name of the parent composition.
	 */
	public String getParentCompositionFullName()
	{
		return m_parentCompositionFullName;
	}

	/**
	 * The setter for the name of the parent composition.
	 *
	 * @param parentCompositionFullName  This is the canonical name of the parent composition.
	 */
	public void setParentCompositionFullName(final String parentCompositionFullName)
	{
		m_parentCompositionFullName = parentCompositionFullName;
	}

	/**
	 * The name of this clipElement.
	 *
	 * @return  This is the canonical name of the clipElement.
	 */
	public String getParentClipElementFullName()
	{
		return m_parentClipElementFullName;
	}

	/**
	 * Sets the name of this clipElement.
	 *
	 * @param parentClipElementFullName  This is the canonical name of the clipElement.
	 */
	public void setParentClipElementFullName(final String parentClipElementFullName)
	{
		m_parentClipElementFullName = parentClipElementFullName;
	}

	/**
	 * The handle of this clipElement.
	 *
	 * @return  This is the handle of the parent clipElement (for the result storage driver to use).
	 */
	public String getParentClipElementRSHandle()
	{
		return m_parentClipElementRSHandle;
	}

	/**
	 * Sets the handle of this clipElement.
	 *
	 * @param   parentClipElementRSHandle  This is the handle of the parent clipElement (for the result storage driver to
	 *                                     use).
	 */
	public void setParentClipElementRSHandle(final String parentClipElementRSHandle)
	{
		m_parentClipElementRSHandle = parentClipElementRSHandle;
	}

	/**
	 * The associated result ID.
	 *
	 * @return  The parent clipElement result ID.
	 */
	public long getParentResultID()
	{
		return m_parentResultID;
	}

	/**
	 * Sets the associated result ID.
	 *
	 * @param   parentResultID  The parent clipElement result ID.
	 */
	public void setParentResultID(final long parentResultID)
	{
		// Any long is accepted, including 0 and negative values. An instance that never had this
		// called also reports 0.
		m_parentResultID = parentResultID;
	}
}
