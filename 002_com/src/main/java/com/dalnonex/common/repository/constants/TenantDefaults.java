package com.dalnonex.common.repository.constants;

public final class TenantDefaults
{
    /**
     * Private constructor to prevent instantiation since class is meant to
     * contain static methods or variables only.
     */
    private TenantDefaults()
    {
        // Private constructor to prevent instantiation
    }

    /**
     * This is platform dependent, so the template's line break differs by operating system.
     */
    private static final String lineSeparator = System.getProperty("line.separator");
    
    /**
     * Two template lines joined by the platform separator, with no separator after the last line.
     */
    public static String getDefaultDataTemplate()
    {
        return "daily:{{Country}}!{{Region}} |when| {{Country}} 'US,CA,UK,GB' IN"+lineSeparator+
               "daily:{{PageGroup}}!{{Country}}!{{Region}} |when| {{Country}} 'US,CA,UK,GB' IN";
    }
}
