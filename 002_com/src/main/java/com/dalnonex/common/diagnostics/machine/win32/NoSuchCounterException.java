package com.dalnonex.common.diagnostics.machine.win32;

/**
 * Indicates that a WindowsPerformanceCounterQuery was asked to add a counter that does
 * not exist.
 *
 */
public class NoSuchCounterException extends WindowsPerformanceCounterException {
	// required for serialization
	private static final long serialVersionUID = 1L;

	/**
	 * Creates an exception with the given detail message.
	 *
	 * @param message a detail message
	 */
	public NoSuchCounterException(final String message) {
		// Unchecked, through its parent, so callers need not declare it.
		super(message);
	}
}
