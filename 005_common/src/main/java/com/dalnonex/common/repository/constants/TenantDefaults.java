/*
 * Supplies one fixed default data template string, returned unchanged on every call.
 */
package com.dalnonex.common.repository.constants;

public final class TenantDefaults
{
    private TenantDefaults() {}

    public static String getDefaultDataTemplate()
    {
        return ( "daily:{{Region}} |when| {{Country}} 'US,CA,UK,GB' IN" );
    }
    
    
}
