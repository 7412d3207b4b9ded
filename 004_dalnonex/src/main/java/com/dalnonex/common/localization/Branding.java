package com.dalnonex.common.localization;

public final class Branding
{
	// Short form of the version that this code is associated with.
	// This field is used for branding.
	public static final String VERSION_NUMBER  = "8023.290";
	
	// The number of the hotfix applied to the code associated with the above version.
	// This field is used for branding.  If no hotfix is applied, this field will be an empty string.
	public static final String HOTFIX_NUMBER = "";
	
	/**
	 * Reading through these getters returns the value in the loaded class; direct references to
	 * the constants are copied in at compile time.
	 */
	public static final String getVersionNumber()
	{
		return VERSION_NUMBER;
	}
	
	public static final String getHotfixNumber()
	{
		return HOTFIX_NUMBER;
	}
}
