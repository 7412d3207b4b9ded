package com.dalnonex.common.diagnostics.machine.win32;

/**
 * Represents a single Windows performance counter.
 * <p>
 * To get updated values for this counter you must refresh it using the
 * WindowsPerformanceCounterQuery class.
 *
 */
public class WindowsPerformanceCounter {
	// the native handle for this counter
	private int handle;

	// the path specified when the counter was added, exactly as the user provided it
	private String path;

	/**
	 * The handle comes from WindowsPerformanceCounterQuery.addCounter; the path is kept only for
	 * getPath.
	 */
	public WindowsPerformanceCounter(final int handle, final String path) {
		this.handle = handle;
		this.path = path;
	}

	/**
	 * Gets the full path to the performance counter, exactly as provided when adding
	 * it.
	 *
	 * @return the full path used to refer to this performance counter
	 */
	public String getPath() {
		return path;
	}

	/**
	 * Gets the most recent value retrieved for this performance counter, which will
	 * not be valid until the WindowsPerformanceCounterQuery collect method has been
	 * called, and will not update until it has been called again.
	 *
	 * @return the most recent value of the performance counter, as an int
	 */
	public int getCurrentIntValue() {
		// Nothing is cached here; each getter asks the native layer for the value from the last
		// collect.
		return WindowsPerformanceCounterAPI.getIntCounterValue(handle);
	}

	/**
	 * Gets the most recent value retrieved for this performance counter, which will
	 * not be valid until the WindowsPerformanceCounterQuery collect method has been
	 * called, and will not update until it has been called again.
	 *
	 * @return the most recent value of the performance counter, as a long
	 */
	public long getCurrentLongValue() {
		return WindowsPerformanceCounterAPI.getLongCounterValue(handle);
	}

	/**
	 * Gets the most recent value retrieved for this performance counter, which will
	 * not be valid until the WindowsPerformanceCounterQuery collect method has been
	 * called, and will not update until it has been called again.
	 *
	 * @return the most recent value of the performance counter, as a double
	 */
	public double getCurrentDoubleValue() {
		return WindowsPerformanceCounterAPI.getDoubleCounterValue(handle);
	}
}
