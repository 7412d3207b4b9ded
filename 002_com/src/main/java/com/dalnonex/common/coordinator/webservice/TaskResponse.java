/*
 * Serializable response to one task, pairing a response document with the id of the task it
 * answers, mapped to XML in the common coordinator namespace.
 */
package com.dalnonex.common.coordinator.webservice;

import java.io.Serializable;

import org.codehaus.xfire.aegis.type.java5.XmlType;

@XmlType(namespace = "http://common.coordinator.dalnonex.com", extensibleAttributes = false, extensibleElements = false)
public final class TaskResponse implements Serializable
{
  /**
	 * @see java.io.Serializable
	 */
  private static final long serialVersionUID = 1L;
  
  /**
   * Takes the document first and the task id second.
   */
  public TaskResponse(String document, long id)
  {
    this.taskResponseDocument = document;
    this.taskID = id;
  }
  
  /**
   * Leaves the document null and the id 0 until they are set.
   */
  public TaskResponse()
  {
  }

  public String getDocument()
  {
    return taskResponseDocument;
  }
  
  public void setDocument(String taskResponseDocument)
  {
    this.taskResponseDocument = taskResponseDocument;
  }
  
  public long getID()
  {
  	return taskID;
  }
  
  public void setID(long id)
  {
  	this.taskID = id;
  }
  
  //region Data Members
  public long taskID;
  public String taskResponseDocument;
}
