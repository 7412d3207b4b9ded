package com.dalnonex.common.diagnostics.machine.win32;

/**
 * Holds information about the local system's memory and processors.
 *
 */
public class WindowsSystemInformation {
	private long totalMemory;
	private long availableMemory;
	private int numberOfProcessors;

	/**
	 * Takes a one-time snapshot; the values never refresh, so call again for current figures.
	 */
	public static WindowsSystemInformation getSystemInformation() {
		// this is hardcoded to make sure we load the correct library if this class is loaded without WindowsPerformanceCounterQuery
		System.loadLibrary("WindowsPerformanceCounterAPI");

		WindowsSystemInformation systemInformation = new WindowsSystemInformation();
		systemInformation.totalMemory = WindowsSystemInformationAPI.getTotalMemory();
		systemInformation.availableMemory = WindowsSystemInformationAPI.getAvailableMemory();
		systemInformation.numberOfProcessors = WindowsSystemInformationAPI.getNumberOfProcessors();
		return systemInformation;
	}

	/**
	 * Private, so instances come only from getSystemInformation.
	 */
	private WindowsSystemInformation() {
	}

	/**
	 * Gets the total physical memory of the system.
	 *
	 * @return the physical memory of the system
	 */
	public long getTotalMemory() {
		return totalMemory;
	}

	/**
	 * Gets the available memory of the system.
	 *
	 * @return the available memory of the system
	 */
	public long getAvailableMemory() {
		return availableMemory;
	}

	/**
	 * Gets the system's processor count.
	 *
	 * @return the number of processors of the system
	 */
	public int getNumberOfProcessors() {
		return numberOfProcessors;
	}

}
