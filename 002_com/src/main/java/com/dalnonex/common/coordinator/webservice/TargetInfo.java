/*
 * Serializable pair of a target id and name for a dedicated device, mapped to XML in the common
 * coordinator namespace, with public fields mirrored by getters and setters.
 */
package com.dalnonex.common.coordinator.webservice;

import java.io.Serializable;

import org.codehaus.xfire.aegis.type.java5.XmlType;

/**
 * Target information for a dedicated device.
 */
@XmlType(namespace = "http://common.coordinator.dalnonex.com", extensibleAttributes = false, extensibleElements = false)
public final class TargetInfo implements Serializable
{

  /**
   * @see java.io.Serializable
   */
  private static final long serialVersionUID = 1L;
  /**
   * No constructor is declared, so a new instance has id 0 and a null name.
   */
  public long m_targetId;
  public String m_targetName;

  public long getTargetId() 
  {
    return m_targetId;
  }

  public void setTargetId(long targetId) 
  {
    m_targetId = targetId;
  }

  public String getTargetName()
  {
    return m_targetName;
  }

  public void setTargetName(String targetName)
  {
    m_targetName = targetName;
  }
  
}
