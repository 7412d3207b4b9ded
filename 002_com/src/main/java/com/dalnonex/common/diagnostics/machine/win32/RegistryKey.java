/*
 * Wraps a native registry key handle. The roots CURRENT_USER and LOCAL_MACHINE are built from
 * fixed handle constants, and open derives a subkey from a parent's handle. Values are read and
 * written, and the handle is closed, through WindowsRegistryAPI.
 */
package com.dalnonex.common.diagnostics.machine.win32;

public final class RegistryKey {
    public static final RegistryKey CURRENT_USER = new RegistryKey(0x80000001);
    public static final RegistryKey LOCAL_MACHINE = new RegistryKey(0x80000002);

    public static RegistryKey open(RegistryKey parent, String keyPath, boolean writable) {
        // The native library is loaded on every open call; the two roots need no loading because
        // they only store ints.
        System.loadLibrary("WindowsPerformanceCounterAPI");

        int rawHandle = WindowsRegistryAPI.openKey(parent.handle, keyPath, writable);
        return new RegistryKey(rawHandle);
    }

    private int handle;

    private RegistryKey(int handle) {
        this.handle = handle;
    }

    public String getStringValue(String name) {
        return WindowsRegistryAPI.getStringValue(handle, name);
    }

    public void setStringValue(String name, String value) {
        WindowsRegistryAPI.setStringValue(handle, name, value);
    }
    
    /**
     * Returns the boxed Integer exactly as WindowsRegistryAPI gives it.
     */
    public Integer getIntValue(String name) {
        return WindowsRegistryAPI.getIntValue(handle, name);
    }
    
    public void setIntValue(String name, int value) {
        WindowsRegistryAPI.setIntValue(handle, name, value);
    }

    public void close() {
        WindowsRegistryAPI.closeKey(handle);
    }
}
