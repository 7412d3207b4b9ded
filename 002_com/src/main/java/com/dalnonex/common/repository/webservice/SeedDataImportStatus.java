/*
 * Import counters returned by getSeedDataImportStatus, each held in an AtomicLong so that
 * concurrent add calls sum without lost updates. set overwrites a counter and add increases it:
 * after setRowsImported(10) and addRowsImported(5), getRowsImported returns 15.
 */
package com.dalnonex.common.repository.webservice;

import java.io.Serializable;
import java.util.concurrent.atomic.AtomicLong;

import org.codehaus.xfire.aegis.type.java5.XmlType;

@XmlType(namespace="http://www.dalnonex.com/services/repository", extensibleAttributes=false, extensibleElements=false)
public class SeedDataImportStatus
  implements Serializable
{
  private static final long serialVersionUID = 1L;
  
  private AtomicLong rowsImported = new AtomicLong();
  private AtomicLong bytesImported = new AtomicLong();
  
  public long getRowsImported()
  {
  	return rowsImported.get();
  }
  
  public void setRowsImported(final long value)
  {
    rowsImported.set(value);
  }
  
  public void addRowsImported(final long delta)
  {
  	rowsImported.addAndGet(delta);
  }
  
  public long getBytesImported()
  {
  	return bytesImported.get();
  }
  
  public void setBytesImported(final long value)
  {
    bytesImported.set(value);
  }
  
  public void addBytesImported(final long delta)
  {
  	bytesImported.addAndGet(delta);
  }
  
  @Override
  public String toString()
  {
    // Reads the two counters one after the other, so under concurrent updates the pair may not
    // come from a single instant.
    return "[bytesImported=" + bytesImported.get() + ", rowsImported=" + rowsImported.get() + "]";
  }
}
