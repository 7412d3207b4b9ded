/*
 * Serializable status record for a clip-generation request, mapped to XML in the common
 * coordinator namespace by the Aegis XmlType annotation. It carries a completion flag, the final
 * clip and composition names, their ids and a message count. Each value is a public field with a
 * matching getter and setter, so callers may use either.
 */
package com.dalnonex.common.coordinator.webservice;

import java.io.Serializable;

import org.codehaus.xfire.aegis.type.java5.XmlType;

@XmlType(namespace = "http://common.coordinator.dalnonex.com", extensibleAttributes = false, extensibleElements = false)
public class ClipGenerationStatusReturn implements Serializable
{
  private static final long serialVersionUID = 1L;
  
  public ClipGenerationStatusReturn()
  {
  }
  
  /**
   * Reads the completed field, though both accessors name the property complete rather than
   * completed.
   */
  public boolean isComplete()
  {
    return completed;
  }

  public void setComplete(boolean param)
  {
    completed = param;
  }

  public String getFinalClipName()
  {
    return finalClipName;
  }

  public void setFinalClipName(String param)
  {
    finalClipName = param;
  }

  public String getFinalCompositionName()
  {
    return finalCompositionName;
  }

  public void setFinalCompositionName(String param)
  {
    finalCompositionName = param;
  }

  public boolean getCompositionCreated()
  {
    return compositionCreated;
  }

  public void setCompositionCreated(boolean param)
  {
    compositionCreated = param;
  }

  public long getClipId()
  {
    return clipId;
  }

  public void setClipId(long param)
  {
    clipId = param;
  }

  public long getCompositionId()
  {
    return compositionId;
  }

  public void setCompositionId(long param)
  {
    compositionId = param;
  }

  public long getNumMessages()
  {
    return numMessages;
  }

  public void setNumMessages(long param)
  {
    numMessages = param;
  }

  /**
   * A new instance reads as not complete while compositionCreated starts true, and both names
   * start null.
   */
  public boolean completed = false;
  public String finalClipName = null;

  public boolean compositionCreated = true;
  public String finalCompositionName = null;

  /**
   * Ids and the message count stay 0 until set.
   */
  public long clipId = 0;
  public long compositionId = 0;
  public long numMessages = 0;
}
