/*
 * Unchecked exception for the HA package, carrying a message and optionally a wrapped cause.
 */
package com.dalnonex.common.ha;

public class HAException extends RuntimeException {
  private static final long serialVersionUID = 1L;
  
  public HAException(String message) {
    super(message);
  }

  public HAException(String message, Exception ex) {
    super(message, ex);
  }
  
}
