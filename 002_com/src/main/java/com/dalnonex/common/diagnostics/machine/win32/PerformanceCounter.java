/*
 * Pairs a native counter handle from PerformanceQuery.addCounter with its name and reads the
 * counter's value through WindowsPerformanceCounterAPI as an int, a long or a double.
 */
package com.dalnonex.common.diagnostics.machine.win32;

public class PerformanceCounter {
	private int counterHandle;
	private String counterName;
	
	public PerformanceCounter(int counterHandle, String counterName) {
		this.counterHandle = counterHandle;
		this.counterName = counterName;
	}

	public String getCounterName() {
		return counterName;
	}

	public int getIntValue() {
		return WindowsPerformanceCounterAPI.getIntCounterValue(counterHandle);
	}

	public long getLongValue() {
		return WindowsPerformanceCounterAPI.getLongCounterValue(counterHandle);
	}

	public double getDoubleValue() {
		return WindowsPerformanceCounterAPI.getDoubleCounterValue(counterHandle);
	}
}
