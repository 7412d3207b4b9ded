package com.dalnonex.addmpulse;

import com.dalnonex.addmpulse.android.AmpAndroidProject;
import com.dalnonex.mobileutils.base.Project;
import com.dalnonex.mobileutils.base.ProjectFactory;

import java.io.File;

/**
 * AddMPulse instruments Android projects: a folder with AndroidManifest.xml at its root
 * (Ant/Eclipse layout), or with src/main/AndroidManifest.xml and build.gradle (Gradle layout).
 */
public class AmpProjectFactory implements ProjectFactory
{
    @Override
    public Project createProject(File projectDir)
    {
        boolean isAnt = new File(projectDir, "AndroidManifest.xml").isFile();
        boolean isGradle = new File(projectDir, "src" + File.separator + "main" + File.separator + "AndroidManifest.xml").isFile()
                && new File(projectDir, "build.gradle").isFile();
        return isAnt || isGradle ? new AmpAndroidProject() : null;
    }
}
