/*
 * HAException subtype for the call package, with message-only and message-plus-cause constructors.
 */
package com.dalnonex.common.ha.call;

import com.dalnonex.common.ha.HAException;

public class CallException extends HAException {
  private static final long serialVersionUID = 1L;

  public CallException(String message) {
    super(message);
  }

  public CallException(String message, Exception ex) {
    super(message, ex);
  }
}
