package com.dalnonex.common.diagnostics.machine.win32;

/**
 * Indicates an error working with Windows performance counters.
 *
 */
public class WindowsPerformanceCounterException extends RuntimeException {
	// required for serialization
	private static final long serialVersionUID = 1L;

	/**
	 * Creates an exception with the given detail message.
	 *
	 * @param message a detail message
	 */
	public WindowsPerformanceCounterException(final String message) {
		// Extends RuntimeException, so native counter errors need not be declared by callers.
		super(message);
	}

}
