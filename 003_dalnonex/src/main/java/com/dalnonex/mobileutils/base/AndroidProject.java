/*
 * Checks that a directory holds an Android project and then prepares it for instrumentation.
 * validate() reads the arguments, finds AndroidManifest.xml (at the project root, or under
 * src/main when build.gradle also exists, which turns on Gradle mode), rejects non-application
 * manifests and, when asked, a too-low minimum SDK, and then loads the application name.
 * configure() relies on the fields validate() sets: it copies jars into the project, adds a URL
 * scheme and permissions to the manifest, and merges build steps into custom_rules.xml and the
 * Eclipse .project file. Subclasses supply the manifest object, the API check switch, the Eclipse
 * project, revert and shutdown, and the static jar lists and project name; several steps skip file
 * writes in preview mode.
 */
package com.dalnonex.mobileutils.base;

import com.dalnonex.common.mobile.apps.MobileApp;
import com.dalnonex.common.xml2.XmlDocument;
import com.dalnonex.common.xml2.XmlNode;
import com.dalnonex.common.xml2.XmlUtilities;
import com.dalnonex.makeapptouchtestable.common.BuildCommand;
import com.dalnonex.makeapptouchtestable.common.InstrumentationException;
import com.dalnonex.makeapptouchtestable.common.MATTUtilities;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public abstract class AndroidProject extends Project {
	/**
	 * Root directory from the "project" argument; every project file path below is resolved
	 * against it.
	 */
	protected File m_projectDir;
	/**
	 * The "lib" folder under resourcedir, the source for every jar copied into the project.
	 */
	protected File m_localLibDir;
	/**
	 * The "android" folder under resourcedir, holding the bundled custom_rules.xml and the Eclipse
	 * builder resources.
	 */
	protected File m_localAndroidResourceDir;
	/**
	 * Created by the subclass in createAndroidManifest before validate loads a file into it.
	 */
	protected AndroidManifest m_manifest;
	protected String m_applicationName;

	/**
	 * With these empty defaults the copy loops do nothing and copyBuildJARs returns at once.
	 */
	protected static String c_libDirName = "";
	protected static String[] LIBRARY_JARS = {};
	protected static String[] BUILD_JARS = {};
	protected static String[] WEAVE_JARS = {};
	protected static String c_projectName = "";

	protected String m_concertoUrl;
	/**
	 * When set, configureAntBuildFile uses this file instead of custom_rules.xml in the project
	 * root, and validateBuildXmlFile accepts a build.xml without the import.
	 */
	protected String m_customRulesFilePath;

	/**
	 * Becomes true only when the root manifest is absent and both src/main/AndroidManifest.xml and
	 * build.gradle exist; it then adds "src/main/" to res lookups.
	 */
	protected boolean isGradle = false;
	/**
	 * A positive minSdkVersion below this fails validation when validateAPILevel() is true.
	 */
	public static final int MIN_SUPPORTED_SDK = 10;
	
	/**
	 * Must run before configure(), since it sets the project, lib and resource directories, the
	 * manifest and the application name; returns false rather than throwing for an invalid
	 * manifest or SDK level.
	 */
	@Override
	public boolean validate() throws Exception {

		String project = readArg("project");
		m_projectDir = new File(project);

		// Without a "resourcedir" argument, resources are looked up next to the class files.
		String localHomeDir = (MATTUtilities.getClassFilePath());
		String resourceDir = readArg("resourcedir");
		if (resourceDir == null) {
			resourceDir = localHomeDir;
		}

		m_localLibDir = new File(resourceDir + File.separator + "lib");
		m_localAndroidResourceDir = new File(resourceDir + File.separator
				+ "android");

		// A supplied launch URL marks the URL scheme as user supplied.
		m_launchURL = readArg("launchurl");
		if (m_launchURL != null) {
			super.setIsUserSuppliedURLScheme(true);
		}

		m_concertoUrl = readArg("url");

		m_customRulesFilePath = readArg("customrulesfile"); // as we can't
															// determine
															// project rules
															// file now,
															// keep this
		// member

		// create AndroidManifest object
		this.createAndroidManifest(readBoolArg("usedomforandroidmanifest"));

		// Ensure AndroidManifest.xml file can be found.
		String androidManifestFilePath = m_projectDir + File.separator
				+ "AndroidManifest.xml";
		// The root manifest wins; the Gradle layout counts only when build.gradle is also present.
		// If neither matches, load is never called and the isAndroidApplication check below runs
		// on the unloaded manifest.
		if (new File(androidManifestFilePath).exists()) {
			m_manifest.load(androidManifestFilePath);
		} else {
			androidManifestFilePath = m_projectDir + File.separator + "src"
					+ File.separator + "main" + File.separator
					+ "AndroidManifest.xml";
			String gradleBuildFilePath = m_projectDir + File.separator
					+ "build.gradle";
			if (new File(androidManifestFilePath).exists()
					&& new File(gradleBuildFilePath).exists()) {
				isGradle = true;
				m_manifest.load(androidManifestFilePath);
			}
		}

		// Ensure AndroidManifest is actually an Android manifest file.
		if (!m_manifest.isAndroidApplication()) {
			m_output.error("Invalid Android Project; please provide a valid Android Project.");
			m_log.error("Invalid Android Project; please provide a valid Android Project.");
			return false;
		}

		// Only check the minimum SDK version when the subclass asks for API
		// level validation.
		if (validateAPILevel()) {
			// Validate minSDKVersion.
			int minSDKVersion = m_manifest.getMinSDKVersion();
			// A value of 0 or less skips this check; for example 9 fails and 10 passes.
			if (minSDKVersion > 0 && minSDKVersion < MIN_SUPPORTED_SDK) {
				m_output.error("This Project's minimum Android SDK Version is "
				+ minSDKVersion
				+ ". Android SDK Versions under "
				+ MIN_SUPPORTED_SDK
				+ " are not supported by "
				+ MATTUtilities.s_AppName
				+ ". Please increase the minimum SDK version to "
				+ MIN_SUPPORTED_SDK + " or higher.");
				m_log.error("This Project's minimum Android SDK Version is "
					+ minSDKVersion
					+ ". Android SDK Versions under "
					+ MIN_SUPPORTED_SDK
					+ " are not supported by "
					+ MATTUtilities.s_AppName
					+ ". Please increase the minimum SDK version to "
					+ MIN_SUPPORTED_SDK + " or higher.");
				return false;
			}
		}

		// Load android:label from either strings.xml or AndroidManifest.xml.
		loadApplicationName();

		// Read later by configure() to skip both jar copy steps.
		m_skipCopying = readBoolArg("donotcopyjars");

		return true;
	}

	/**
	 * Lookup order: "app_name" in strings.xml, then the older "ApplicationName", then the manifest
	 * label; a blank or whitespace-only value counts as missing.
	 */
	private void loadApplicationName() throws Exception {
		// Include res path in gradle-build
		String srcDir = "";
		if (isGradle) {
			srcDir = "src" + File.separator + "main" + File.separator;
		}

		// For a Gradle project this resolves to <project>/src/main/res/values/strings.xml,
		// otherwise <project>/res/values/strings.xml.
		File stringsFile = new File(m_projectDir + File.separator + srcDir
				+ "res" + File.separator + "values" + File.separator
				+ "strings.xml");

		if (stringsFile.exists()) {
			m_log.info("Loading " + stringsFile);
			Document stringsDoc = XmlUtilities
					.getXMLDocumentFromFile(stringsFile);
			XmlDocument stringsXML = new XmlDocument(stringsDoc);
			m_applicationName = stringsXML
					.selectString("/resources/string[@name='app_name']/text()");

			if (m_applicationName == null
					|| m_applicationName.trim().length() == 0) {
				// See if the older ApplicationName setting is present in the
				// strings file.
				m_applicationName = stringsXML
						.selectString("/resources/string[@name='ApplicationName']/text()");
				if (m_applicationName == null
						|| m_applicationName.trim().length() == 0) {
					m_log.debug("\"app_name\" setting is missing; using manifest instead.");
					m_applicationName = m_manifest.getAppName();
				}
			} else {
				m_log.info("Found \"app_name\" value \"" + m_applicationName
						+ "\" in strings.xml.");
			}
		} else {
			m_log.warn("strings.xml file cannot be found; using manifest instead.");
			m_applicationName = m_manifest.getAppName();

		}

		// Remove any backslashes from the value. (<value>A \"quoted\" place
		// name</value>)
		m_applicationName = m_applicationName.replaceAll("\\\\", "");
	}

	/**
	 * Order matters: jars first (unless donotcopyjars), then the manifest, then at least one of
	 * the Ant or Eclipse builds must be usable before both are configured; the Eclipse step itself
	 * does nothing without a .project file.
	 */
	@Override
	public void configure() throws Exception {

		if (!m_skipCopying) {
			// Copy FD SDK jar(s) to project
			copyLibraryJARs();

			// Copy plugin jar(s) to the project.
			copyBuildJARs();
		}

		configureManifest();
		// Both checks run before the test so each can log; validateBuildXmlFile can also throw on
		// its own when build.xml lacks the custom_rules import.
		boolean antBuildSupported = validateBuildXmlFile();
		boolean eclipseBuildSupported = validateEclipseProjectFile();

		if (!antBuildSupported && !eclipseBuildSupported) {
			throw new InstrumentationException(
					"InstrumentationException.EclipseAndAntBuildsNotSupported");
		}

		// Configure ANT build for APK.
		configureAntBuildFile();

		// Configure Eclpise build for APK.
		configureEclipseProject();
	}

	/**
	 * Copies LIBRARY_JARS into <project>/libs; the permission check runs even in preview mode.
	 */
	private void copyLibraryJARs() throws IOException {
		MATTUtilities.verifyReadWritePermissions(m_projectDir);
		// Preview mode creates no folder and copies nothing.
		if (MATTUtilities.isPreviewMode) {
			return;
		}

		// Validate required destination directory existence
		File projectLibsDir = new File(m_projectDir, "libs");
		if (!projectLibsDir.exists()) {
			m_log.info("The " + projectLibsDir + " directory does not exist; creating it.");
			projectLibsDir.mkdir();
		}

		for (String libraryJAR : LIBRARY_JARS) {
			// Copy to project
			MATTUtilities.copyFile(m_localLibDir, libraryJAR, projectLibsDir);
		}
	}

	/**
	 * Copies BUILD_JARS into the c_libDirName folder and WEAVE_JARS into its jarsForWeaving
	 * subfolder.
	 */
	private void copyBuildJARs() throws IOException {

		// There isn't anything to do in this case.
		if (BUILD_JARS.length == 0) {
			return;
		}

		MATTUtilities.verifyReadWritePermissions(m_projectDir);
		// Preview mode neither empties nor creates a folder.
		if (MATTUtilities.isPreviewMode) {
			return;
		}

		// Validate required destination directory existence
		File projectLibsDir = new File(m_projectDir, c_libDirName);
		File weavingJarsDir = new File(projectLibsDir, "jarsForWeaving");

		// Clear out a libs directory that was not set up for weaving yet.
		if (WEAVE_JARS.length > 0 && projectLibsDir.exists()
				&& !weavingJarsDir.exists()) {
			FileUtils.cleanDirectory(projectLibsDir);
		}

		m_log.info("The " + projectLibsDir
				+ " directory does not exist; creating it.");
		// mkdir has no effect on an existing folder, so the message is logged even when nothing is
		// created.
		projectLibsDir.mkdir();

		for (String buildJAR : BUILD_JARS) {
			// Copy to project.
			MATTUtilities.copyFile(m_localLibDir, buildJAR, projectLibsDir);
		}

		if (WEAVE_JARS.length > 0) {
			if (!weavingJarsDir.exists()) {
				m_log.info("The " + weavingJarsDir
						+ " directory does not exist; creating it.");
				weavingJarsDir.mkdir();
			}
			for (String weaveJAR : WEAVE_JARS) {
				// Copy to project.
				MATTUtilities.copyFile(m_localLibDir, weaveJAR, weavingJarsDir);
			}
		}
	}

	public void configureManifest() throws Exception {
		m_manifest.verifyReadWritePermissions();

		if (!MATTUtilities.isPreviewMode) {
			// Add URL scheme to AndroidManifest File.
			String scheme = getURLScheme();
			scheme = m_manifest.addScheme(scheme, m_overwriteURLScheme);
			m_launchURL = scheme + "://";
		}

		// Add required permissions to the AndroidManifest file
		String[] requiredPermissions = m_manifest.getRequiredPermissions();
		for (String permission : requiredPermissions) {
			m_manifest.addPermission(permission);
		}

		m_manifest.save();
	}

	//
	// Build Configuration Methods
	//
	private void configureAntBuildFile() throws Exception {
		// Without a custom_rules.xml, the bundled file is copied in unchanged; otherwise the
		// bundled build steps are merged into the existing file and written back.
		File customRulesFile;
		String customRulesFilePath = null;
		if (m_customRulesFilePath != null) {
			customRulesFilePath = m_customRulesFilePath;
		} else {
			customRulesFilePath = m_projectDir + File.separator
					+ "custom_rules.xml";
		}
		customRulesFile = new File(customRulesFilePath);

		if (!customRulesFile.exists()) {
			m_log.info("No \"custom_rules.xml\" file is present; it will be created.");
			MATTUtilities.copyFile(new File(m_localAndroidResourceDir,
					"custom_rules.xml"), customRulesFile);
		} else {
			MATTUtilities.verifyReadWritePermissions(customRulesFile);
			m_log.info("Loading " + customRulesFile);

			try {
				XmlNode pathElementNode;

				Document customRulesDoc = XmlUtilities
						.getXMLDocumentFromFile(customRulesFile);
				XmlDocument customRulesXML = new XmlDocument(customRulesDoc);

				File bundledCustomRulesFile = new File(
						m_localAndroidResourceDir, "custom_rules.xml");
				m_log.debug("Loading " + bundledCustomRulesFile);

				Document bundledCustomRulesDoc = XmlUtilities
						.getXMLDocumentFromFile(bundledCustomRulesFile);
				XmlDocument bundledCustomRulesXML = new XmlDocument(
						bundledCustomRulesDoc);

				// An element named <c_projectName>-post-compile anywhere in the file marks a file
				// that has been configured before; with c_projectName "abc" the path is
				// "//abc-post-compile".
				String targetName = "//" + c_projectName + "-post-compile";
				pathElementNode = customRulesXML.selectSingleNode(targetName);
				// First configuration: every child node of the bundled root, text nodes included,
				// is deep-imported and appended to the existing root.
				if (pathElementNode == null) {
					m_log.info("Configuring \"custom_rules.xml\".");

					Node node;
					NodeList buildStepNodes = bundledCustomRulesXML
							.getDocumentElement().getChildNodes();
					for (int i = 0; i < buildStepNodes.getLength(); i++) {
						node = buildStepNodes.item(i);
						m_log.debug("Adding \"" + node.getNodeName()
								+ "\" element to custom_rules.xml.");
						customRulesXML
								.getDocumentElement()
								.appendChild(
										customRulesXML.importNode(node, true));
					}
				} else {
					// Repeat configuration: the taskdef is replaced or added, and inside the
					// -post-compile and -post-package targets the project-specific element is
					// replaced or added; a missing target is appended whole from the bundled file.
					XmlNode referenceTaskDefNode;
					XmlNode referencePostCompileNode;
					XmlNode referencePostCompileProjectNode;
					XmlNode referencePostPackageNode;
					XmlNode referencePostPackageProjectNode;

					referenceTaskDefNode = bundledCustomRulesXML
							.selectSingleNode("//taskdef[@resource='"
									+ c_projectName + ".anttasks.properties']");
					referencePostCompileNode = bundledCustomRulesXML
							.selectSingleNode("//target[@name='-post-compile']");
					referencePostCompileProjectNode = bundledCustomRulesXML
							.selectSingleNode("//" + c_projectName
									+ "-post-compile");
					referencePostPackageNode = bundledCustomRulesXML
							.selectSingleNode("//target[@name='-post-package']");
					referencePostPackageProjectNode = bundledCustomRulesXML
							.selectSingleNode("//" + c_projectName
									+ "-post-package");

					XmlNode taskDefNode;
					XmlNode postCompileNode;
					XmlNode postPackageNode;

					XmlNode postCompileProjectNode;
					XmlNode postPackageProjectNode;

					// create a reference to the selected node
					XmlNode projectNode = customRulesXML
							.selectSingleNode("//project");

					m_log.info("Configuring \"custom_rules.xml\".");
					// The path starts with "//", so the search covers the whole document, not only
					// the children of projectNode.
					taskDefNode = projectNode
							.selectSingleNode("//taskdef[@resource='"
									+ c_projectName + ".anttasks.properties']");
					if (taskDefNode != null) {
						projectNode
								.replaceChild(customRulesDoc.importNode(
										referenceTaskDefNode, true),
										taskDefNode.getNode());
					} else {
						projectNode.appendChild(customRulesDoc.importNode(
								referenceTaskDefNode, true));
					}

					postCompileNode = projectNode
							.selectSingleNode("//target[@name='-post-compile']");
					if (postCompileNode != null) {
						// This path has no leading "//", so it looks only among the target's own
						// child elements.
						postCompileProjectNode = postCompileNode
								.selectSingleNode(c_projectName
										+ "-post-compile");
						if (postCompileProjectNode != null) {
							postCompileNode.replaceChild(
									customRulesDoc.importNode(
											referencePostCompileProjectNode,
											true),
									postCompileProjectNode.getNode());
						} else {
							postCompileNode.appendChild(customRulesDoc
									.importNode(
											referencePostCompileProjectNode,
											true));
						}
					} else {
						projectNode.appendChild(customRulesDoc.importNode(
								referencePostCompileNode, true));
					}

					postPackageNode = projectNode
							.selectSingleNode("//target[@name='-post-package']");
					if (postPackageNode != null) {
						postPackageProjectNode = postPackageNode
								.selectSingleNode(c_projectName
										+ "-post-package");
						if (postPackageProjectNode != null) {
							postPackageNode.replaceChild(
									customRulesDoc.importNode(
											referencePostPackageProjectNode,
											true),
									postPackageProjectNode.getNode());
						} else {
							postPackageNode.appendChild(customRulesDoc
									.importNode(
											referencePostPackageProjectNode,
											true));
						}
					} else {
						projectNode.appendChild(customRulesDoc.importNode(
								referencePostPackageNode, true));
					}
				}

				// In preview mode the merge still runs, so parse and merge errors still surface,
				// but nothing is written.
				if (!MATTUtilities.isPreviewMode) {
					FileUtils.writeStringToFile(customRulesFile,
							customRulesXML.getOuterXml(), "UTF-8");
				}
			} catch (Exception e) {
				m_log.error("Unable to parse custom_rules.xml file.", e);
				// Any failure while reading or merging is reported with the custom rules file's
				// absolute path.
				throw new InstrumentationException(
						"InstrumentationException.UnableToParseXMLFile",
						new String[] { customRulesFile.getAbsolutePath() });
			}
		}
	}

	/**
	 * Runs only when a .project file exists, and needs a subclass override of getEclipseProject,
	 * since the base version returns null.
	 */
	private void configureEclipseProject() throws Exception {
		File eclipseProjectFile = new File(m_projectDir, ".project");
		if (eclipseProjectFile.exists()) {
			// The project type specific subclass supplies the EclipseProject.
			EclipseProject project = getEclipseProject();
			project.load(eclipseProjectFile);

			// Create and add the eclipse external tool builder command
			// to the project.
			Map<String, String> arguments = new HashMap<String, String>();

			// With c_projectName "abc" the handle is
			// "<project>/.externalToolBuilders/post_compile_abc.launch".
			String launchConfigHandle = "<project>/.externalToolBuilders/post_compile_"
					+ c_projectName + ".launch";
			arguments.put("LaunchConfigHandle", launchConfigHandle);
			arguments.put("incclean", "true");

			// The external tool builder runs on full and incremental builds and is added with the
			// ADT ApkBuilder id passed as the reference command.
			BuildCommand buildCommand = new BuildCommand(
					"org.eclipse.ui.externaltools.ExternalToolBuilder",
					new String[] { "full", "incremental" }, arguments);

			// Add the build command to the .project file
			project.addBuildCommand(buildCommand,
					"com.android.ide.eclipse.adt.ApkBuilder");

			// Configure the external builder
			project.configureCustomBuilders(m_localAndroidResourceDir);

			if (!MATTUtilities.isPreviewMode) {
				project.save();
			}
		}
	}

	// Factory method to create project type specific EclipseProject objects.
	protected EclipseProject getEclipseProject() {
		// The base class supplies no Eclipse project; see configureEclipseProject.
		return null;
	}

	@Override
	public String getApplicationName() {
		return m_applicationName;
	}

	@Override
	public String getLaunchURL() {
		return m_launchURL;
	}

	@Override
	public File getIconFile() throws Exception {
		String appIcon = m_manifest.getAppIcon();
		if ((appIcon != null) && (appIcon.trim().length() > 0)) {
			m_log.info("Found \"android:icon\" attribute value \"" + appIcon
					+ "\".");

			String[] DRAWABLE_DIR_NAMES = { "drawable-xhdpi", "drawable-hdpi",
					"drawable-mdpi", "drawable-ldpi", "drawable" };
			String[] MIPMAP_DIR_NAMES = { "mipmap-xxhdpi", "mipmap-xhdpi",
					"mipmap-hdpi", "mipmap-mdpi", "mipmap-ldpi", "mipmap" };
			final String DRAWABLE_PREFIX = "@drawable/";
			final String MIPMAP_PREFIX = "@mipmap/";

			// Normalize the "android:icon" attribute value by removing any
			// prepended DRAWABLE_PREFIX or MIPMAP_PREFIX.
			if (appIcon.startsWith(DRAWABLE_PREFIX)) {
				appIcon = appIcon.substring(DRAWABLE_PREFIX.length());
			}
			// The checks run in sequence, so this one strips "@mipmap/" only if it begins what
			// remains after the first check.
			if (appIcon.startsWith(MIPMAP_PREFIX)) {
				appIcon = appIcon.substring(MIPMAP_PREFIX.length());
			}

			List<String> drawableDirs = new ArrayList<String>(
					DRAWABLE_DIR_NAMES.length + MIPMAP_DIR_NAMES.length);
			Collections.addAll(drawableDirs, DRAWABLE_DIR_NAMES);
			Collections.addAll(drawableDirs, MIPMAP_DIR_NAMES);

			// Determine the location of the Application icon file by checking
			// each "drawables-*" and "mipmap-*" directory, in decreasing
			// resolution, in the "resources" location. The first match is used
			// regardless of resolution.
			for (String drawableDirName : drawableDirs) {

				String srcDir = "";
				// Include res path in gradle-build
				if (isGradle) {
					srcDir = "src" + File.separator + "main" + File.separator;
				}

				String iconFilePath = m_projectDir + File.separator + srcDir
						+ "res" + File.separator + drawableDirName
						+ File.separator + appIcon + ".png";

				m_log.debug("Checking for file " + iconFilePath);
				File iconFile = new File(iconFilePath);
				if (iconFile.exists()) {
					return iconFile;
				}
			}

			m_log.warn("The \"android:icon\" attribute value \"" + appIcon
					+ "\" does not match any known file locations.");
		} else {
			m_log.info("Manifest does not contain an \"android:icon\" attribute.");
		}
		return null;
	}

	/**
	 * Must assign m_manifest; preferDom comes from the "usedomforandroidmanifest" argument.
	 */
	public abstract void createAndroidManifest(boolean preferDom);

	/**
	 * When true, validate rejects a positive minSdkVersion below MIN_SUPPORTED_SDK.
	 */
	public abstract boolean validateAPILevel();

	/**
	 * Returns false when build.xml is absent, true when it imports custom_rules.xml or a custom
	 * rules path was given, and throws otherwise.
	 */
	private boolean validateBuildXmlFile() throws Exception {
		File buildXmlFile = new File(m_projectDir, "build.xml");
		String customRulesImport = "importfile=\"custom_rules.xml\"";

		if (buildXmlFile.exists()) {
			MATTUtilities.verifyReadWritePermissions(buildXmlFile);
			// The stream is closed in the finally block even if reading fails.
			FileInputStream buildXmlStream = new FileInputStream(buildXmlFile);
			String content;
			try {
				content = IOUtils.toString(buildXmlStream, "UTF-8");
			} finally {
				IOUtils.closeQuietly(buildXmlStream);
			}
			// Only spaces are removed, so <import file="custom_rules.xml" /> matches as
			// importfile="custom_rules.xml", while a tab or newline between the words does not.
			content = content.replace(" ", "");
			if (content.contains(customRulesImport)) {
				return true;
			} else if (m_customRulesFilePath != null) {
				return true;
			} else {
				throw new InstrumentationException(
						"InstrumentationException.CustomRulesFileImportNotFound");
			}
		} else {
			m_log.info("Project build.xml file does not exist. \"android update\" must be run on this project before doing an ANT build.");
			return false;
		}
	}

	/**
	 * True only when .project exists and its read/write permission check returns normally.
	 */
	private boolean validateEclipseProjectFile() throws Exception {
		File eclipseProjectFile = new File(m_projectDir, ".project");
		if (eclipseProjectFile.exists()) {
			MATTUtilities.verifyReadWritePermissions(eclipseProjectFile);
			return true;
		} else {
			m_log.info("Eclipse Project file \".project\" does not exist. Project must be imported into Eclipse before running "
					+ MATTUtilities.s_AppName + " utility.");
			return false;
		}
	}

	/**
	 * Version, OS and device fields are left empty; the OS list is "iOS,Android" for a universal
	 * app, and the launch URL is the one set by validate or configureManifest.
	 */
	@Override
	public String getMobileApplicationBodyXML() throws Exception {
		String appVersion = "";
		String minimumOSVersion = "";
		String supportedDeviceType = "";
		String minimumDeviceVersion = "";
		String os = m_isUniversalApp ? "iOS,Android" : "Android";
		return MobileApp.getMobileAppBody(appVersion, os, minimumOSVersion,
				supportedDeviceType, minimumDeviceVersion, m_launchURL, null);
	}

	@Override
	public String getPlatform() {
		return "Android";
	}

	@Override
	public abstract void revert();

	@Override
	public abstract void shutdown() throws Exception;
}
