package com.dalnonex.common.diagnostics.machine.win32;

import java.util.List;

/**
 * Represents a query to the Windows Performance Monitor.
 *
 * Different paths supported:
 * Object name from Perfmon.
 * X(Y)\Z%
 * X(Y*)\Z
 * X(*)\Z
 * \Z%
 */
public class WindowsPerformanceCounterQuery {
	// the handle that Windows uses for this query
	private int handle;

	// load the native library that contains our JNI implementation
	static {
		// Runs once when this class loads; the native methods in WindowsPerformanceCounterAPI need
		// this library first.
		System.loadLibrary("WindowsPerformanceCounterAPI");
	}

	/**
	 * Finds the performance counter paths matching the given pattern.
	 *
	 * @param query the pattern to match
	 * @return the matching counter paths
	 */
	public static List<String> findMatchingCounterPaths(String query) {
		return WindowsPerformanceCounterAPI.queryCounterNames(query);
	}

	/**
	 * Opens the performance counter query object.
	 */
	public void open() {
		// Passes a null machine and zero user data; handle stays 0 until this runs, so addCounter,
		// collect and close come after it.
		handle = WindowsPerformanceCounterAPI.openQuery(null, 0);
	}

	/**
	 * Adds the performance counter described by the given path, exactly as one
	 * would refer to a performance counter on the Windows command line. For
	 * example:<p>
	 *<code>
	 * Processor(_Total)\% Processor Time<br/>
	 * Memory\Commit Limit
	 *</code>
	 * @param path the path to the performance counter to add
	 * @return the added performance counter
	 */
	public WindowsPerformanceCounter addCounter(final String path) {
		// User data is always passed as 0.
		final int counterHandle = WindowsPerformanceCounterAPI.addCounter(handle, path, 0);
		return new WindowsPerformanceCounter(counterHandle, path);
	}

	/**
	 * Collects all current counter data, which can be retrieved from the counter objects.
	 * @see WindowsPerformanceCounter#getCurrentIntValue()
	 * @see WindowsPerformanceCounter#getCurrentLongValue()
	 * @see WindowsPerformanceCounter#getCurrentDoubleValue()
	 */
	public void collect() {
		WindowsPerformanceCounterAPI.collectQueryData(handle);
	}

	/**
	 * Closes the query, which destroys all performance counter objects associated
	 * with this query as well as closing the native system resources.
	 */
	public void close() {
		// The handle field keeps its old value after closing.
		WindowsPerformanceCounterAPI.closeQuery(handle);
	}
}
