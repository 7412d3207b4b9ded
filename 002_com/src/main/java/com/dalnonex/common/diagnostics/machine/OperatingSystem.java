/*
 * Holds an operating system's ID, release name and build name as a mutable value object.
 * MachineDiagnostics writes the ID and the non-null release name to XML, and rebuilds this object
 * from XML with a null build name.
 */
package com.dalnonex.common.diagnostics.machine;

/**
 * This class represents the operating system running on a remote or local machine.
 */
public final class OperatingSystem
{
	private String id;
	private String releaseName;
	/**
	 * Never written to XML, so it is lost when a MachineDiagnostics goes through toXML and back
	 * through parseXML.
	 */
	private String buildName;

	public OperatingSystem(String id, String releaseName, String buildName)
	{
		this.id = id;
		this.releaseName = releaseName;
		this.buildName = buildName;
	}

	public OperatingSystem()
	{
	}

	public String getID()
	{
		return this.id;
	}

	public void setID(String id)
	{
		this.id = id;
	}

	public String getReleaseName()
	{
		return this.releaseName;
	}

	public void setReleaseName(String releaseName)
	{
		this.releaseName = releaseName;
	}

	public String getBuildName()
	{
		return this.buildName;
	}

	public void setBuildName(String buildName)
	{
		this.buildName = buildName;
	}

	@Override
	public String toString()
	{
		// Null fields print as the word null, for example "CentOS (null, null)".
		return this.id + " (" + this.releaseName + ", " + this.buildName + ")";
	}
}
