/*
 * Seed-data command carrying one int, insertBeforeIndex, beside the inherited rowData; the
 * no-argument constructor and setter let the XML binding rebuild it, and the index stays 0 until
 * set.
 */
package com.dalnonex.common.repository.webservice;

import java.io.Serializable;

import org.codehaus.xfire.aegis.type.java5.XmlType;

@XmlType(namespace="http://www.dalnonex.com/services/repository", extensibleAttributes=false, extensibleElements=false)
public final class SeedDataAddColumnCommand
  extends SeedDataCommand
  implements Serializable
{
  private static final long serialVersionUID = 1L;
  
  private int insertBeforeIndex;
  
  public SeedDataAddColumnCommand() { }
  
  public SeedDataAddColumnCommand(final int iInsertBeforeIndex)
  {
    insertBeforeIndex = iInsertBeforeIndex;
  }

	public int getInsertBeforeIndex() { return insertBeforeIndex; }

	public void setInsertBeforeIndex(final int value) { insertBeforeIndex = value; }
}
