/*
 * Adapts the shared AndroidProject to the MPulse library. A static block derives the library
 * directory, jar lists and project name from MPULSE_LIBRARY_PREFIX. The manifest and Eclipse
 * project come from the Amp classes, while shutdown and revert do nothing.
 */
package com.dalnonex.addmpulse.android;

import com.dalnonex.addmpulse.AddMPulse;
import com.dalnonex.addmpulse.android.eclipse.AmpEclipseProject;
import com.dalnonex.mobileutils.base.AndroidProject;
import com.dalnonex.mobileutils.base.EclipseProject;

public class AmpAndroidProject extends AndroidProject
{

	/*---------------------------------------------------------------------
	* Members
	---------------------------------------------------------------------*/

    static
	{
		// With the prefix "MPulse", the names become "MPulse.jar" and "MPulseAntTasks.jar", and
		// the directory is "MPulse".
		c_libDirName = AddMPulse.MPULSE_LIBRARY_PREFIX;
		
		LIBRARY_JARS = new String[]
		{
			AddMPulse.MPULSE_LIBRARY_PREFIX + ".jar",
			"aspectjrt.jar"
		};

		BUILD_JARS = new String[]
		{
			AddMPulse.MPULSE_LIBRARY_PREFIX + ".jar",
			AddMPulse.MPULSE_LIBRARY_PREFIX + "AntTasks.jar",
			"aspectjrt.jar",
			"aspectjtools.jar"
		};

	    WEAVE_JARS = new String[]
		   {AddMPulse.MPULSE_LIBRARY_PREFIX + ".jar"};

		// This gives the project name "mpulse".
		c_projectName = AddMPulse.MPULSE_LIBRARY_PREFIX.toLowerCase();
	}


	/*---------------------------------------------------------------------
	* Methods
	---------------------------------------------------------------------*/

	@Override
	public void configure() throws Exception
	{
		super.configure();
	}


	@Override
	protected EclipseProject getEclipseProject()
	{
		return new AmpEclipseProject();
	}


	@Override
	public void shutdown() throws Exception
	{
	}


	@Override
	public void createAndroidManifest(boolean shouldPerformDOMModification)
	{
		// The shouldPerformDOMModification flag is ignored, and AmpAndroidManifest's own
		// performDOMModification returns false.
		m_manifest = new AmpAndroidManifest();
	}


	@Override
	public void revert()
	{
	}


	@Override
	public boolean validateAPILevel()
	{
		// This returns false without checking the project's API level.
		return false;
	}

}
