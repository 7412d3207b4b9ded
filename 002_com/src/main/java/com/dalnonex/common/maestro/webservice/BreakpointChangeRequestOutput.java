/*
 * Result returned for a breakpoint change request: a status, a confirmation ID, a count of changes
 * and an optional array of faults. Both constructors start with changeCount 0 and faults null; the
 * second also sets the ID and status, while the first leaves them null.
 */
package com.dalnonex.common.maestro.webservice;

import java.io.Serializable;

import org.codehaus.xfire.aegis.type.java5.XmlType;

@XmlType(namespace = "http://webservice.maestro.dalnonex.com", extensibleAttributes = false, extensibleElements = false)
public class BreakpointChangeRequestOutput implements Serializable {

  public BreakpointChangeRequestOutput() {

    asyncRequestStatus = null;
    confirmationID = null;
    changeCount = 0;
    faults = null;
  }

  public BreakpointChangeRequestOutput(String confirmationID, AsyncRequestStatus status) {

    this.confirmationID = confirmationID;
    asyncRequestStatus = status;
    changeCount = 0;
    faults = null;
  }

  public AsyncRequestStatus getAsyncRequestStatus() {

    return asyncRequestStatus;
  }

  public void setAsyncRequestStatus(AsyncRequestStatus newStatus) {

    asyncRequestStatus = newStatus;
  }

  public String getConfirmationID() {

    return confirmationID;
  }

  public void setConfirmationID(String newFaults) {

    confirmationID = newFaults;
  }

  public long getChangeCount() {

    return changeCount;
  }

  public void setChangeCount(long newCount) {

    changeCount = newCount;
  }

  public MaestroFault[] getFaults() {

    return faults;
  }

  public void setFaults(MaestroFault[] newErrors) {

    faults = newErrors;
  }

  /**
   * Builds a one-line summary in which faults appear only as a count and a null status prints as
   * null.
   */
  @Override
  public String toString() {

    String result = "asyncRequestStatus=" + (asyncRequestStatus == null ? "null" : asyncRequestStatus.toString());
    result += ", confirmationID=" + (confirmationID == null ? 0 : confirmationID);
    result += ", changeCount=" + changeCount;
    result += ", faults=" + (faults == null ? "null" : Integer.toString(faults.length));
    return (result);
  }

  private AsyncRequestStatus asyncRequestStatus;
  private String confirmationID;
  private long changeCount;
  /**
   * Null means no fault array was set; otherwise toString reports its length.
   */
  private MaestroFault[] faults;

  private static final long serialVersionUID = 1L;
}
