/*
 * Seed-data command holding an int array of indexes; the varargs constructor stores the array
 * itself, so new SeedDataDeleteCommand(2, 5) holds {2, 5}, and an array passed in directly stays
 * shared with the caller.
 */
package com.dalnonex.common.repository.webservice;

import java.io.Serializable;

import org.codehaus.xfire.aegis.type.java5.XmlType;

@XmlType(namespace="http://www.dalnonex.com/services/repository", extensibleAttributes=false, extensibleElements=false)
public final class SeedDataDeleteCommand
  extends SeedDataCommand
  implements Serializable
{
  private static final long serialVersionUID = 1L;
  
  private int[] indexes;
  
  public SeedDataDeleteCommand() { }
  
  public SeedDataDeleteCommand(final int... iIndexes)
  {
    indexes = iIndexes;
  }

	public int[] getIndexes() { return indexes; }

	public void setIndexes(final int[] value) { indexes = value; }
}
