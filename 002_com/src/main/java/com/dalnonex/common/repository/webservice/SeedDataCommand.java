/*
 * Abstract base for the commands sent to updateSeedData, holding one byte array rowData that the
 * getter and setter pass by reference without copying.
 */
package com.dalnonex.common.repository.webservice;

import java.io.Serializable;

import org.codehaus.xfire.aegis.type.java5.XmlType;

@XmlType(namespace="http://www.dalnonex.com/services/repository", extensibleAttributes=false, extensibleElements=false)
public abstract class SeedDataCommand
  implements Serializable
{
  private static final long serialVersionUID = 1L;
  
  private byte[] rowData;
  
  protected SeedDataCommand() { }
  
  protected SeedDataCommand(final byte[] yRowData)
  {
    rowData = yRowData;
  }

	public byte[] getRowData() { return rowData; }

	public void setRowData(final byte[] value) { rowData = value; }
}
