/*
 * Serializable holder for the password and tenant a conductor gets back from registration, mapped
 * to XML in the common coordinator namespace, with each public field mirrored by a getter and
 * setter.
 */
package com.dalnonex.common.coordinator.webservice;

import java.io.Serializable;

import org.codehaus.xfire.aegis.type.java5.XmlType;

/**
 * The conductor register info holder, returned by the register method.
 */
@XmlType(namespace = "http://common.coordinator.dalnonex.com", extensibleAttributes = false, extensibleElements = false)
public final class ConductorRegisterInfo implements Serializable
{

  /**
   * @see java.io.Serializable
   */
  private static final long serialVersionUID = 1L;
  public String m_password;
  public String m_tenant;

  /**
   * The property is named conductorPassword while the field is m_password; both values start null.
   */
  public String getConductorPassword()
  {
    return m_password;
  }

  public void setConductorPassword(String password)
  {
    m_password = password;
  }

  public String getTenant()
  {
    return m_tenant;
  }

  public void setTenant(String tenant)
  {
    m_tenant = tenant;
  }
}
