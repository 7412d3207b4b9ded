/*
 * Status values for an asynchronous request; each carries a display string, set once by the
 * constructor, that getPublicScriptValue returns.
 */
package com.dalnonex.common.maestro.webservice;

import org.codehaus.xfire.aegis.type.java5.XmlType;

@XmlType(namespace = "http://webservice.maestro.dalnonex.com", extensibleAttributes = false, extensibleElements = false)
public enum AsyncRequestStatus {

  PENDING("Pending"),
  COMPLETED("Completed");

  private AsyncRequestStatus(String publicScriptValue) {

    this.publicScriptValue = publicScriptValue;
  }

  public String getPublicScriptValue() {

    return publicScriptValue;
  }

  private String publicScriptValue;
}
