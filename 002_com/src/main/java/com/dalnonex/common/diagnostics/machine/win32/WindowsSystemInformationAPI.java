package com.dalnonex.common.diagnostics.machine.win32;

/**
 * Calls the native functions for getting system information
 *
 */
final class WindowsSystemInformationAPI {

	/**
	 * The native library must already be loaded, as getSystemInformation does first.
	 */
	public static native long getTotalMemory();
	public static native long getAvailableMemory();
	public static native int getNumberOfProcessors();

}
