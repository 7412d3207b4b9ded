package com.dalnonex.common.localization;

/**
 * The String fields are compile-time constants, so every class that uses them keeps its own copy.
 * Changing a value means recompiling those classes too.
 */
public final class Branding
{

	/**
	 * The name of the company.
	 */
	public static final String COMPANY_NAME = "ExampleCorp";

	/**
	 * The release name.
	 */
	public static final String RELEASE_NAME = "";

	/**
	 * A version number (build) so we know in the field which build we are on.
	 */
	public static final String VERSION_NUMBER = "6656.155";

	/**
	 * A version number (build) so we know in the field which
	 * build we are on.
	 *
	 * @return the version number
	 */
	public static final String getVersionNumber()
	{
		// Returns its own literal rather than VERSION_NUMBER, so a build number change has to be
		// made in both places.
		return ("6656.155");
	}

	/**
	 * The name of the suite.
	 */
	public static final String SUITE_NAME = "CloudTest"; //$NON-NLS-1$

	/**
	 * The name of the CloudTest suite.
	 */
	public static final String CLOUDTEST_SUITE_NAME = "CloudTest"; //$NON-NLS-1$

	/**
	 * The name of the TouchTest suite.
	 */
	public static final String TOUCHTEST_SUITE_NAME = "TouchTest"; //$NON-NLS-1$

	/**
	 * The name of the mPulse suite.
	 */
	public static final String MPULSE_SUITE_NAME = "mPulse"; //$NON-NLS-1$

	/**
	 * The name of the Browser Driving (Conductor) suite.
	 */
	public static final String BROWSER_DRIVING_NAME = "Conductor"; //$NON-NLS-1$

}
