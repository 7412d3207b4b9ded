/*
 * Non-instantiable holder that supplies a fixed default tenant data template string.
 */
package com.dalnonex.common.repository.constants;

public final class TenantDefaults
{
	private TenantDefaults()
	{
	}

	public static String getDefaultDataTemplate()
	{
		return "daily:{{Region}} |when| {{Country}} 'US,CA' IN";
	}
}
