/*
 * Unchecked exception that holds only a message and sits outside the WindowsException hierarchy.
 */
package com.dalnonex.common.diagnostics.machine.win32;

public class WindowsStatusException extends RuntimeException {
	private static final long serialVersionUID = 1L;

	public WindowsStatusException(String message) {
		super(message);
	}
}
