/*
 * Seed-data command with a fromIndex and toIndex pair, both 0 when the XML binding builds it with
 * the no-argument constructor.
 */
package com.dalnonex.common.repository.webservice;

import java.io.Serializable;

import org.codehaus.xfire.aegis.type.java5.XmlType;

@XmlType(namespace="http://www.dalnonex.com/services/repository", extensibleAttributes=false, extensibleElements=false)
public final class SeedDataCopyColumnContentsCommand
  extends SeedDataCommand
  implements Serializable
{
  private static final long serialVersionUID = 1L;
  
  private int fromIndex;
  private int toIndex;
  
  public SeedDataCopyColumnContentsCommand() { }
  
  /**
   * Calls the protected no-argument super constructor implicitly, so rowData stays null.
   */
  public SeedDataCopyColumnContentsCommand(final int iFromIndex, final int iToIndex)
  {
    fromIndex = iFromIndex;
    toIndex = iToIndex;
  }

	public int getFromIndex() { return fromIndex; }

	public void setFromIndex(final int value) { fromIndex = value; }
  
  public int getToIndex() { return toIndex; }

	public void setToIndex(final int value) { toIndex = value; }
}
