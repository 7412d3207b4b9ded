package com.dalnonex.common.diagnostics.machine.win32;

/**
 * Reports an exception while interacting with the registry.
 */
public class WindowsRegistryException extends RuntimeException {
	private static final long serialVersionUID = 1L;

	/**
	 * Creates an exception with the given detail message.
	 * @param description an exception description
	 */
	public WindowsRegistryException(final String description) {
		// Unchecked, so registry failures need not be declared by callers.
		super(description);
	}
}
