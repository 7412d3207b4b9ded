/*
 * Holds the vendor, version and name of a Java VM as given and formats them for display.
 */
package com.dalnonex.common.diagnostics.jmx;

/**
 * This class represents the Java VM that runs an application server.
 */
public final class JavaInfo
{
	private String vendor;
	private String version;
	private String name;

	public JavaInfo(String vendor, String version, String name)
	{
		this.vendor = vendor;
		this.version = version;
		this.name = name;
	}

	public String getVendor()
	{
		return this.vendor;
	}

	public String getVersion()
	{
		return this.version;
	}

	public String getName()
	{
		return this.name;
	}

	@Override
	public String toString()
	{
		// Example: name N, version 17 and vendor V give "N 17 (V)"; null fields print as null.
		return this.name + " " + this.version + " (" + this.vendor + ")";
	}
}
