/*
 * Takes a one-time snapshot of total memory, available memory and processor count. query loads the
 * native library, fills a new instance from WindowsSystemInformationAPI, and the getters then
 * return the stored values without calling native code again.
 */
package com.dalnonex.common.diagnostics.machine.win32;

public class SystemMemoryInfo {
    public static SystemMemoryInfo query() {
        System.loadLibrary("WindowsPerformanceCounterAPI");
        
        SystemMemoryInfo instance = new SystemMemoryInfo();
        instance.totalMemory = WindowsSystemInformationAPI.getTotalMemory();
        instance.availableMemory = WindowsSystemInformationAPI.getAvailableMemory();
        instance.processorCount = WindowsSystemInformationAPI.getNumberOfProcessors();
        return instance;
    }
    
    private long totalMemory;
    private long availableMemory;
    private int processorCount;
    
    /**
     * Private, so query is the only way to obtain an instance.
     */
    private SystemMemoryInfo() {
    }
    
    public long getTotalMemory() {
        return totalMemory;
    }
    
    public long getAvailableMemory() {
        return availableMemory;
    }
    
    public int getProcessorCount() {
        return processorCount;
    }
    
}
