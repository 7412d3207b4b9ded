/*
 * Each test builds a small Android project in a fresh temporary folder, runs AddMPulseMain.main on
 * it in this process with command-line arguments, then reads the files back to check what the tool
 * wrote. The projects share the MANIFEST and STRINGS texts and differ in build layout: Ant files
 * at the root, or a Gradle-style src/main tree with Eclipse .project and .classpath files. The
 * write, read and snapshot helpers all use UTF-8, and snapshot records the whole tree so a run can
 * be compared with the state before it.
 */
package com.dalnonex.addmpulse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.TreeMap;

import org.apache.commons.io.FileUtils;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Runs AddMPulse from its start on small Android projects made here.
 */
public class AddMPulseTest
{
    /**
     * JUnit makes a new empty folder tree before each test and deletes it afterwards, so no test
     * sees another's files.
     */
    @Rule
    public TemporaryFolder m_temp = new TemporaryFolder();

    private static final String MANIFEST = "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n"
            + "<manifest xmlns:android=\"http://schemas.android.com/apk/res/android\" package=\"com.example.hello\">\n"
            + "    <application android:label=\"@string/app_name\">\n"
            + "        <activity android:name=\".MainActivity\">\n"
            + "            <intent-filter>\n"
            + "                <action android:name=\"android.intent.action.MAIN\" />\n"
            + "                <category android:name=\"android.intent.category.LAUNCHER\" />\n"
            + "            </intent-filter>\n"
            + "        </activity>\n"
            + "    </application>\n"
            + "</manifest>\n";

    /**
     * The assertions expect this name, "Hello World", to appear in the URL scheme as
     * touchtest-Hello-World, with the space turned into a hyphen.
     */
    private static final String STRINGS = "<resources><string name=\"app_name\">Hello World</string></resources>\n";

    /**
     * An Ant project gains the jars, the URL scheme, the permissions and the MPulse build steps
     * beside its own.
     */
    @Test
    public void instrumentsAntProject() throws Exception
    {
        File project = m_temp.newFolder("ant");
        write(project, "AndroidManifest.xml", MANIFEST);
        write(project, "res/values/strings.xml", STRINGS);
        // build.xml optionally imports custom_rules.xml, and that file already has a -pre-build
        // target, so the final check can see that existing targets are kept.
        write(project, "build.xml", "<project name=\"Hello\"><import file=\"custom_rules.xml\" optional=\"true\"/></project>\n");
        write(project, "custom_rules.xml", "<project name=\"custom_rules\"><target name=\"-pre-build\"/></project>\n");

        // The assertions after this call run only if main returns rather than ending the JVM.
        AddMPulseMain.main(new String[] { "-project", project.getPath() });

        String manifest = read(project, "AndroidManifest.xml");
        // This is matched as literal text, so the exact attribute spacing and the space before the
        // self-closing slash are part of the expectation.
        assertTrue(manifest, manifest.contains("<data android:scheme=\"touchtest-Hello-World\" />"));
        assertTrue(manifest, manifest.contains("<uses-permission android:name=\"android.permission.INTERNET\" />"));
        assertTrue(manifest, manifest.contains("<uses-permission android:name=\"android.permission.ACCESS_NETWORK_STATE\" />"));
        // There are seven jars: two in libs/ and five in the MPulse folder, one of them under
        // jarsForWeaving.
        for(String jar : new String[] { "libs/MPulse.jar", "libs/aspectjrt.jar", "MPulse/MPulse.jar", "MPulse/MPulseAntTasks.jar",
                "MPulse/aspectjrt.jar", "MPulse/aspectjtools.jar", "MPulse/jarsForWeaving/MPulse.jar" })
        {
            assertTrue(jar, new File(project, jar).isFile());
        }
        String rules = read(project, "custom_rules.xml");
        // The original -pre-build target must survive alongside both added MPulse tasks.
        assertTrue(rules, rules.contains("-pre-build") && rules.contains("<mpulse-post-compile/>") && rules.contains("<mpulse-post-package/>"));
    }

    /**
     * A rules file named with -customrulesfile that does not exist yet is made at that path.
     */
    @Test
    public void createsNamedCustomRulesFile() throws Exception
    {
        File project = m_temp.newFolder("rules");
        write(project, "AndroidManifest.xml", MANIFEST);
        write(project, "res/values/strings.xml", STRINGS);
        // build.xml imports mpulse_rules.xml, but that file is never written before the run.
        write(project, "build.xml", "<project name=\"Hello\"><import file=\"mpulse_rules.xml\" optional=\"true\"/></project>\n");

        AddMPulseMain.main(new String[] { "-project", project.getPath(), "-customrulesfile", new File(project, "mpulse_rules.xml").getPath() });

        String rules = read(project, "mpulse_rules.xml");
        assertTrue(rules, rules.contains("<mpulse-post-compile/>") && rules.contains("<mpulse-post-package/>"));
    }

    /**
     * An Eclipse project whose build spec has no ApkBuilder still gains the MPulse builder.
     */
    @Test
    public void addsBuilderWithoutApkBuilder() throws Exception
    {
        File project = m_temp.newFolder("noapk");
        write(project, "build.gradle", "apply plugin: 'com.android.application'\n");
        write(project, "src/main/AndroidManifest.xml", MANIFEST);
        write(project, "src/main/res/values/strings.xml", STRINGS);
        // The buildSpec is empty, so no ApkBuilder command is present.
        write(project, ".project", "<projectDescription><name>Hello</name><buildSpec/><natures/></projectDescription>\n");
        write(project, ".classpath", "<classpath/>\n");

        AddMPulseMain.main(new String[] { "-project", project.getPath() });

        String eclipseProject = read(project, ".project");
        assertTrue(eclipseProject, eclipseProject.contains("org.eclipse.ui.externaltools.ExternalToolBuilder"));
    }

    /**
     * The URL scheme goes into the launcher activity, also when an activity with its own
     * intent-filter comes before it.
     */
    @Test
    public void schemeGoesToLauncherActivity() throws Exception
    {
        File project = m_temp.newFolder("two");
        // The replace puts a ShareActivity with its own SEND intent-filter ahead of MainActivity;
        // the replaced line occurs once in MANIFEST.
        write(project, "AndroidManifest.xml", MANIFEST.replace("        <activity android:name=\".MainActivity\">\n",
                "        <activity android:name=\".ShareActivity\">\n"
                + "            <intent-filter>\n"
                + "                <action android:name=\"android.intent.action.SEND\" />\n"
                + "            </intent-filter>\n"
                + "        </activity>\n"
                + "        <activity android:name=\".MainActivity\">\n"));
        write(project, "res/values/strings.xml", STRINGS);
        write(project, "build.xml", "<project name=\"Hello\"><import file=\"custom_rules.xml\" optional=\"true\"/></project>\n");

        AddMPulseMain.main(new String[] { "-project", project.getPath() });

        String manifest = read(project, "AndroidManifest.xml");
        // This cuts the text from MainActivity to its first closing tag, so a scheme written into
        // ShareActivity would not pass.
        String launcher = manifest.substring(manifest.indexOf(".MainActivity"));
        assertTrue(manifest, launcher.substring(0, launcher.indexOf("</activity>")).contains("android:scheme=\"touchtest-Hello-World\""));
    }

    /**
     * -previewmode leaves a Gradle-layout Eclipse project as it was, folders included.
     */
    @Test
    public void previewModeChangesNothing() throws Exception
    {
        File project = m_temp.newFolder("gradle");
        write(project, "build.gradle", "apply plugin: 'com.android.application'\n");
        write(project, "src/main/AndroidManifest.xml", MANIFEST);
        write(project, "src/main/res/values/strings.xml", STRINGS);
        write(project, ".project", "<projectDescription><name>Hello</name><buildSpec><buildCommand>"
                + "<name>com.android.ide.eclipse.adt.ApkBuilder</name></buildCommand></buildSpec><natures/></projectDescription>\n");
        write(project, ".classpath", "<classpath/>\n");
        // The tree is recorded before the run, so any file or folder the preview pass adds,
        // removes or rewrites shows up as a map difference.
        Map<String, String> before = snapshot(project);

        AddMPulseMain.main(new String[] { "-project", project.getPath(), "-previewmode" });

        assertEquals(before, snapshot(project));
    }

    private static void write(File dir, String path, String text) throws Exception
    {
        FileUtils.writeStringToFile(new File(dir, path), text, StandardCharsets.UTF_8);
    }

    private static String read(File dir, String path) throws Exception
    {
        return FileUtils.readFileToString(new File(dir, path), StandardCharsets.UTF_8);
    }

    private static Map<String, String> snapshot(File dir) throws Exception
    {
        // The map is keyed by every path under dir, dir included, in sorted order; folders map to
        // an empty string so added or removed folders still change it, and files map to their
        // UTF-8 text.
        Map<String, String> files = new TreeMap<String, String>();
        for(File file : FileUtils.listFilesAndDirs(dir, org.apache.commons.io.filefilter.TrueFileFilter.TRUE,
                org.apache.commons.io.filefilter.TrueFileFilter.TRUE))
        {
            files.put(file.getPath(), file.isFile() ? FileUtils.readFileToString(file, StandardCharsets.UTF_8) : "");
        }
        return files;
    }
}
