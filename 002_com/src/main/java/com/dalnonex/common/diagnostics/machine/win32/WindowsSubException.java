/*
 * WindowsException subclass with just a message constructor, so catching WindowsException also
 * catches it.
 */
package com.dalnonex.common.diagnostics.machine.win32;

public class WindowsSubException extends WindowsException {
	private static final long serialVersionUID = 1L;

	public WindowsSubException(String message) {
		super(message);
	}
}
