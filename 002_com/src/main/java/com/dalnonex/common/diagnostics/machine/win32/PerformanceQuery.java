/*
 * Manages one native performance query handle through WindowsPerformanceCounterAPI. open obtains
 * the handle, addCounter registers counters against it, collect gathers their data, and close
 * releases it.
 */
package com.dalnonex.common.diagnostics.machine.win32;

import java.util.List;

public class PerformanceQuery {
    static {
        // Loads the native library when the class initializes, before any of its native calls,
        // including the static queryCounterNames.
        System.loadLibrary("WindowsPerformanceCounterAPI");
    }
    
	private int queryHandle;
	
	public static List<String> queryCounterNames(String searchString) {
		return WindowsPerformanceCounterAPI.queryCounterNames(searchString);
	}
	
	/**
	 * Must precede addCounter, collect and close, because until then queryHandle holds the int
	 * default of 0.
	 */
	public void open() {
		queryHandle = WindowsPerformanceCounterAPI.openQuery(null, 0);
	}
	
	public PerformanceCounter addCounter(String counterName) {
		int counterHandle = WindowsPerformanceCounterAPI.addCounter(queryHandle, counterName, 0);
		return new PerformanceCounter(counterHandle, counterName);
	}
	
	public void collect() {
		WindowsPerformanceCounterAPI.collectQueryData(queryHandle);
	}
	
	public void close() {
		WindowsPerformanceCounterAPI.closeQuery(queryHandle);
	}
}
