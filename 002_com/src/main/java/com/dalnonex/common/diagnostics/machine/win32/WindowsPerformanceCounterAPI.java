package com.dalnonex.common.diagnostics.machine.win32;

import java.util.List;

/**
 * Calls the native performance counter functions for getting information about
 * Windows performance counters.
 */
public final class WindowsPerformanceCounterAPI {
	/**
	 * Connects to the given machine.
	 *
	 * @param host the host to which to connect
	 */
	public static native void connectMachine(String host);

	/**
	 * Runs a query for performance counter names matching the given query string.
	 *
	 * @param queryString a performance counter list query string
	 * @return a list of performance counter paths matching the provided query string
	 */
	public static native List<String> queryCounterNames(String queryString);

	/**
	 * Native method boundary for open query.
	 *
	 * @param machine Name of the machine from which data is to be collected
	 * @param userData A user-defined DWORD value that is passed to the callback associated with this counter
	 * @return Handle corresponding to a Windows performance counter query
	 */
	public static native int openQuery(String machine, int userData);

	/**
	 * Native method boundary for add counter.
	 *
	 * @param queryHandle A valid query handle corresponding to the query to which
	 * 		this counter is to be associated
	 * @param counterPath Full counter path
	 * @param userData A user-defined DWORD value that is passed to the callback associated with this counter
	 * @return Handle corresponding to the added performance counter
	 */
	public static native int addCounter(int queryHandle, String counterPath, int userData);

	/**
	 * Native method boundary for collect query data.
	 *
	 * @param handle Performance counter query handle
	 */
	public static native void collectQueryData(int handle);

	/**
	 * Native method boundary for get integer counter value.
	 *
	 * @param counterHandle Performance counter handle for which counter value is to be fetched.
	 * @return Int value.
	 */
	public static native int getIntCounterValue(int counterHandle);

	/**
	 * Native method boundary for get long counter value.
	 *
	 * @param counterHandle Performance counter handle for which counter value is to be fetched.
	 * @return Long value.
	 */
	public static native long getLongCounterValue(int counterHandle);

	/**
	 * Native method boundary for get double counter value.
	 *
	 * @param counterHandle Performance counter handle for which counter value is to be fetched.
	 * @return Double value.
	 */
	public static native double getDoubleCounterValue(int counterHandle);

	/**
	 * Native method boundary for close query.
	 *
	 * @param queryHandle Non-NULL query handle corresponding to a Windows performance counter query
	 */
	public static native void closeQuery(int queryHandle);
}
