/*
 * Fills the base EclipseProject fields with one launch file, one build file and a launch name, all
 * named post_compile_mpulse.
 */
package com.dalnonex.addmpulse.android.eclipse;

import com.dalnonex.mobileutils.base.EclipseProject;

/*
* Contains Eclipse project specific data for AddMPulse.
*/
public final class AmpEclipseProject extends EclipseProject
{
	public AmpEclipseProject()
	{
		m_launchFiles = new String[] { "post_compile_mpulse.launch" };
		m_buildFiles  = new String[] { "post_compile_mpulse.xml" };
		m_launchName  = "post_compile_mpulse";
	}
}
