/*
 * Serializable bean describing one requested breakpoint change: an operation applied to an element
 * identified by a repository ID and an element UID. The no-arg constructor leaves the operation
 * and UID null and the ID at 0, for binders that fill the object in through setters.
 */
package com.dalnonex.common.maestro.webservice;

import java.io.Serializable;

import org.codehaus.xfire.aegis.type.java5.XmlType;

@XmlType(namespace = "http://webservice.maestro.dalnonex.com", extensibleAttributes = false, extensibleElements = false)
public class BreakpointChange implements Serializable {

  public BreakpointChange() {}

  /**
   * Stores the arguments as given, without null or range checks.
   */
  public BreakpointChange(BreakpointOperation operation, long clipRepositoryID,
      String clipElementUID) {
    this.operation = operation;
    this.clipRepositoryID = clipRepositoryID;
    this.clipElementUID = clipElementUID;
  }

  public BreakpointOperation getOperation() {
    return operation;
  }

  public void setOperation(BreakpointOperation operation) {
    this.operation = operation;
  }

  public long getClipRepositoryID() {
    return clipRepositoryID;
  }

  public void setClipRepositoryID(long clipRepositoryID) {
    this.clipRepositoryID = clipRepositoryID;
  }

  public String getClipElementUID() {
    return clipElementUID;
  }

  public void setClipElementUID(String clipElementUID) {
    this.clipElementUID = clipElementUID;
  }

  private BreakpointOperation operation;
  private long clipRepositoryID;
  private String clipElementUID;

  private static final long serialVersionUID = 1L;
}
