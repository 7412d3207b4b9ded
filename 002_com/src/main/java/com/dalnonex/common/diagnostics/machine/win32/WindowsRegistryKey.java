package com.dalnonex.common.diagnostics.machine.win32;

/**
 * Provides access to registry keys for getting and setting registry values.
 */
public final class WindowsRegistryKey {
	// marker for internal handle data
	private int handle;

	/**
	 * Current user value for registry access.
	 */
	public static final WindowsRegistryKey HKEY_CURRENT_USER = new WindowsRegistryKey(0x80000001);

	/**
	 * Local machine value for registry access.
	 */
	public static final WindowsRegistryKey HKEY_LOCAL_MACHINE = new WindowsRegistryKey(0x80000002);

	/**
	 * Get a registry key by using one of the predefined values (i.e., HKEY_CURRENT_USER)
	 * and a relative path to that key.
	 *
	 * @param parent a parent registry key, like HKEY_CURRENT_USER
	 * @param keyName the name of the key relative to the parent
	 * @param readOnly <code>true</code> to open the key read-only; <code>false</code> to
	 * open the key for updating as well
	 * @return the specified registry key
	 */
	public static WindowsRegistryKey open(final WindowsRegistryKey parent, final String keyName, final boolean readOnly) {
		// this is hardcoded to make sure we load the correct library if this class is loaded without WindowsPerformanceCounterQuery
		System.loadLibrary("WindowsPerformanceCounterAPI");
		// The predefined keys hold their fixed values as handles, so they can be passed straight
		// to the native open; loading the library again on later calls has no effect.
		int handle = WindowsRegistryAPI.openKey(parent.handle, keyName, readOnly);
		// Each open yields a new wrapper around its own native handle, which close releases.
		return new WindowsRegistryKey(handle);
	}

	/**
	 * Private constructor for a registry key.
	 */
	private WindowsRegistryKey(final int keyHandle) {
		// Private, so instances come only from open or the predefined constants.
		this.handle = keyHandle;
	}

	/**
	 * Gets a String value from a registry key, if it exists, or null if no value
	 * is set. This method should be used rather than {@link WindowsRegistryKey#getIntValue(java.lang.String) }
	 * to get values stored in the registry as strings. To update the value, use
	 * {@link WindowsRegistryKey#setStringValue(java.lang.String, java.lang.String)}. To
	 * get a value stored as an integer, use {@link WindowsRegistryKey#getIntValue(java.lang.String)}
	 * and the associated set method.
	 *
	 * @param name the name of the value to retrieve
	 * @see WindowsRegistryKey
	 * @return the value in the key as a String
	 */
	public String getStringValue(final String name) {
		// Returns null when the value is absent.
		return WindowsRegistryAPI.getStringValue(handle, name);
	}

	/**
	 * Sets a String value in a registry key (or creates a new key value).
	 *
	 * @param name the name of the key value to set
	 * @param newValue the new String value to set in this key
	 */
	public void setStringValue(final String name, final String newValue) {
		// Writing needs a key opened with readOnly set to false.
		WindowsRegistryAPI.setStringValue(handle, name, newValue);
	}

	/**
	 * Gets an integer value from a registry key, if it exists, or null if no value
	 * is set. This method should be used rather than {@link WindowsRegistryKey#getStringValue(java.lang.String) }
	 * to get values stored in the registry as integers. To update the value, use
	 * {@link WindowsRegistryKey#setIntValue(java.lang.String, int)}. To
	 * get a value stored as a String, use {@link WindowsRegistryKey#getStringValue(java.lang.String)}
	 * and the associated set method.
	 *
	 * @param name the name of the value to retrieve
	 * @see WindowsRegistryKey
	 * @return the value in the key as an integer
	 */
	public Integer getIntValue(final String name) {
		// Boxed so a missing value can come back as null; unboxing the result straight to int
		// would throw in that case.
		return WindowsRegistryAPI.getIntValue(handle, name);
	}

	/**
	 * Sets an integer value in a registry key (or creates a new key value).
	 *
	 * @param name the name of the key value to set
	 * @param newValue the new integer value to set in the key
	 */
	public void setIntValue(final String name, final int newValue) {
		WindowsRegistryAPI.setIntValue(handle, name, newValue);
	}

	/**
	 * Closes a registry key. This only deletes the handle that was generated
	 * to access the key. After calling this method, the key can still be accessed
	 * with subsequent open calls while the program continues to execute.
	 */
	public void close() {
		// Only the handle is released; the registry key itself remains.
		WindowsRegistryAPI.closeKey(handle);
	}
}
