/*
 * Options passed to importSeedData: a compressed flag, a count of lines to skip and an encryption
 * key, defaulting to false, 0 and null. The setters only assign, so linesToSkip is not
 * range-checked here.
 */
package com.dalnonex.common.repository.webservice;

import java.io.Serializable;

import org.codehaus.xfire.aegis.type.java5.XmlType;

@XmlType(namespace="http://www.dalnonex.com/services/repository", extensibleAttributes=false, extensibleElements=false)
public class SeedDataImportOptions
  implements Serializable
{
  private static final long serialVersionUID = 1L;
  
  private boolean compressed;
  private int linesToSkip;
  private String encryptionKey;
  
  public boolean isCompressed() { return compressed; }

	public void setCompressed(final boolean compressed) { this.compressed = compressed; }

	public int getLinesToSkip() { return linesToSkip; }

	public void setLinesToSkip(final int linesToSkip) { this.linesToSkip = linesToSkip; }

	public String getEncryptionKey() { return encryptionKey; }

	public void setEncryptionKey(final String encryptionKey) { this.encryptionKey = encryptionKey; }
}
