package com.dalnonex.common.diagnostics.machine.win32;

/**
 * Calls the native functions for getting information about registry entries.
 *
 */
final class WindowsRegistryAPI {
	/**
	 * Opens a (relative) registry key.
	 *
	 * @param parent a parent registry key, like predefined value HKEY_CURRENT_USER
	 * @param keyName the name of the key relative to the parent
	 * @param readOnly true if the key should be opened read-only; false if the key is to be updated
	 * 	(or created) as well
	 * @return a pointer to the registry key handle
	 */
	public static native int openKey(int parent, String keyName, boolean readOnly);

	/**
	 * Gets a string value from a (relative) registry key, or null if no value
	 * is set.
	 *
	 * @param keyHandle the handle to the registry key address
	 * @param valueName the name of the value to retrieve
	 * @return the registry value as a string
	 */
	public static native String getStringValue(int keyHandle, String valueName);

	/**
	 * Sets a string value in a (relative) registry key.
	 *
	 * @param keyHandle the handle to the registry key address
	 * @param valueName the name of the key to set
	 * @param valueData the string to set
	 */
	public static native void setStringValue(int keyHandle, String valueName, String valueData);

	/**
	 * Gets an integer value from a (relative) registry key, or null if no value
	 * is set.
	 *
	 * @param keyHandle the handle to the registry key address
	 * @param valueName the name of the value to retrieve
	 * @return the registry value as an integer, or null if the value wasn't present
	 */
	public static native Integer getIntValue(int keyHandle, String valueName);

	/**
	 * Sets an integer value in a (relative) registry key.
	 *
	 * @param keyHandle the handle to the registry key address
	 * @param valueName the name of the key to set
	 * @param valueData the integer to set
	 */
	public static native void setIntValue(int keyHandle, String valueName, int valueData);


	/**
	 * Closes a registry key. This only deletes the handle that was generated
	 * to access the key. After calling this method, the key can still be accessed
	 * with subsequent open calls while the program continues to execute.
	 *
	 * @param keyHandle a reference to the registry key address
	 */
	public static native void closeKey(int keyHandle);
}
