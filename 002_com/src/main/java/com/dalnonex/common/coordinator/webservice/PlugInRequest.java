/*
 * Serializable wrapper for one plugin request document string, mapped to XML in the common
 * coordinator namespace.
 */
package com.dalnonex.common.coordinator.webservice;

import java.io.Serializable;

import org.codehaus.xfire.aegis.type.java5.XmlType;

/**
 * The plugin request that is sent to the plugin.  
 */
@XmlType(namespace = "http://common.coordinator.dalnonex.com", extensibleAttributes = false, extensibleElements = false)
public final class PlugInRequest implements Serializable
{
	/**
	 * @see java.io.Serializable
	 */
  private static final long serialVersionUID = 1L;
  
  /**
   * Leaves the document null until it is given through setDocument or the public field.
   */
  public PlugInRequest()
  {
  }
  
  public PlugInRequest(String plugInRequestDocument)
  {
    this.plugInRequestDocument = plugInRequestDocument;
  }
    
  /**
   * Exposes plugInRequestDocument under the property name document, in both accessors.
   */
  public String getDocument()
  {
    return plugInRequestDocument;
  }
  
  public void setDocument(String plugInRequestDocument)
  {
    this.plugInRequestDocument = plugInRequestDocument;
  }

  //region Data Members
  public String plugInRequestDocument;
}
