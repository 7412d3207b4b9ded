package com.dalnonex.common.diagnostics.jmx;

/**
 * This class represents the J2EE implementation of an application server and its version.
 */
public final class J2eeInfo
{
	private String name;
	private String version;

	public J2eeInfo(String name, String version)
	{
		this.name = name;
		this.version = version;
	}

	public String getName()
	{
		return this.name;
	}

	public String getVersion()
	{
		return this.version;
	}

	@Override
	public String toString()
	{
		return this.name + " " + this.version;
	}
}
