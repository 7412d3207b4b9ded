/*
 * Loads an Eclipse project's descriptor and the .classpath file beside it into XML documents,
 * edits them in memory, and writes both back. load must run first, because every other method
 * reads the fields it sets. Each add method looks for an existing entry and skips when it finds
 * one, so running it again adds no duplicate nature, classpath entry or build command.
 * configureCustomBuilders copies launch and build files from a given directory into the project
 * and then sets the project name inside each copied launch file; save writes out the two edited
 * documents.
 */
package com.dalnonex.mobileutils.base;

import com.dalnonex.common.xml2.XmlDocument;
import com.dalnonex.common.xml2.XmlNode;
import com.dalnonex.makeapptouchtestable.common.BuildCommand;
import com.dalnonex.makeapptouchtestable.common.MATTUtilities;

import java.io.File;
import java.util.Map;

import org.apache.commons.io.FileUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public abstract class EclipseProject {
	
	/**
	 * The name comes from the stack trace of a Throwable created during this class's static
	 * initialisation, so it is EclipseProject's own name even when a subclass logs through it.
	 */
	protected static Log s_log = LogFactory.getLog(new Throwable().getStackTrace()[0].getClassName());
	
	protected String m_name;
	protected File m_projectFile;
	protected File m_classpathFile;
	protected XmlDocument m_projectXML;
	protected XmlDocument m_classpathXML;
	/**
	 * By default these arrays hold one empty name, so the copy and rewrite loops run once per
	 * element, including that empty one, unless a subclass replaces them.
	 */
	protected String[] m_launchFiles = { "" };
	protected String[] m_buildFiles = { "" };
	/**
	 * Matched as "<name>.launch" inside build command argument values to tell whether the build
	 * command is already present.
	 */
	protected String m_launchName = "";
	
	public void load(File projectFile) throws Exception {
		m_projectFile = projectFile;
		s_log.info("Loading " + m_projectFile);
		m_projectXML = new XmlDocument(m_projectFile);
		// The first projectDescription/name element found anywhere gives the name; if none exists,
		// the call on the null node throws.
		m_name = m_projectXML.selectSingleNode("//projectDescription/name").getInnerText();
		
		m_classpathFile = new File(projectFile.getParentFile(), ".classpath");
		// This runs after m_classpathFile is set because the check uses both files.
		verifyReadWritePermissions();
		s_log.info("Loading " + m_classpathFile);
		m_classpathXML = new XmlDocument(m_classpathFile);
	}

	public String getName() {
		return m_name;
	}

	public void addBuildCommand(BuildCommand buildCommand, String before) throws Exception {
		XmlNode buildSpecNode = m_projectXML.selectSingleNode("/projectDescription/buildSpec");
		// The duplicate test looks for any argument value containing m_launchName + ".launch", not
		// for the command's name; with the default empty m_launchName, any value containing
		// ".launch" counts as a match.
		XmlNode postCompileNode = m_projectXML.selectSingleNode("/projectDescription/buildSpec/buildCommand/arguments/dictionary/value[contains(.,'" + m_launchName +".launch')]");
		if (postCompileNode == null) {
			s_log.info("Adding the build command \"" + buildCommand.getName() + "\" to the project.");
			XmlNode commandNode = buildCommand.getXml(m_projectXML);
			if (before != null) {
				// A non-null before that names an existing buildCommand makes the new command go
				// ahead of it; an unknown name or a null before appends it at the end.
				XmlNode beforeNode = buildSpecNode.selectSingleNode("buildCommand[name='" + before + "']");
				if (beforeNode != null) {
					buildSpecNode.insertBefore(commandNode.getNode(), beforeNode.getNode());
				} else {
					buildSpecNode.appendChild(commandNode);
				}
			}
			else {
				buildSpecNode.appendChild(commandNode);
			}
		} else {
			s_log.info("Build command \"" + buildCommand.getName() + "\" has already been added to the project, skipping.");
		}
	}

	public void addNature(String nature) throws Exception {
		XmlNode naturesNode = m_projectXML.selectSingleNode("/projectDescription/natures");
		// The match is on the exact text, so a nature written with extra whitespace counts as
		// absent and is added again.
		XmlNode natureNode = naturesNode.selectSingleNode("nature[text()='" + nature + "']");
		if (natureNode == null) {
			s_log.info("Adding the nature \"" + nature + "\" to the project.");
			natureNode = new XmlNode(m_projectXML.createElement("nature"));
			natureNode.setTextContent(nature);
			naturesNode.appendChild(natureNode.getNode());
		} else {
			s_log.debug("The nature \"" + nature + "\" has already been added; skipping.");
		}
	}

	public void addClassPathEntry(String kind, String path, boolean exported, Map<String, String> attributes) throws Exception {
		// Presence is keyed only on path; an existing entry with a different kind, exported flag
		// or attributes is left as it is.
		XmlNode entryNode = m_classpathXML.selectSingleNode("/classpath/classpathentry[@path='" + path + "']");
		if (entryNode == null) {
			s_log.info("Adding the path element \"" + path + "\" to the classpath.");
			entryNode = new XmlNode(m_classpathXML.createElement("classpathentry"));
			entryNode.setAttribute("kind", kind);
			entryNode.setAttribute("path", path);
			entryNode.setAttribute("exported", Boolean.toString(exported));
			// A null map adds no attributes element, while an empty map adds an empty one.
			if (attributes != null) {
				XmlNode attributesNode = new XmlNode(m_classpathXML.createElement("attributes"));
				for(Map.Entry<String, String> attribute : attributes.entrySet()) {
					XmlNode attributeNode = new XmlNode(m_classpathXML.createElement("attribute"));
					attributeNode.setAttribute("name", attribute.getKey());
					attributeNode.setAttribute("value", attribute.getValue());
					attributesNode.appendChild(attributeNode.getNode());
				}
				entryNode.appendChild(attributesNode.getNode());
			}
			m_classpathXML.getDocumentElement().appendChild(entryNode.getNode());
		} else {
			s_log.debug("The path element \"" + path + "\" has already been added; skipping.");
		}
	}

	public void configureCustomBuilders(File androidDir) throws Exception {	
		// Preview mode creates no folder and copies nothing.
		if (MATTUtilities.isPreviewMode) {
			return;
		}
		File projectDir =  new File(m_projectFile.getParent());
		File eclipse = new File(androidDir, "eclipse");
		File localExternalBuilders = new File(eclipse, "externalToolBuilders");
		File externalToolBuilders = new File(projectDir, ".externalToolBuilders");
		if (!externalToolBuilders.exists()) {
			externalToolBuilders.mkdir();
		}
		
		// Launch files come from androidDir/eclipse/externalToolBuilders into
		// .externalToolBuilders; build files come from androidDir/eclipse into the project
		// directory.
		for(String launchFile : m_launchFiles) {
			MATTUtilities.copyFile(localExternalBuilders, launchFile, externalToolBuilders);
		}
		
		for(String buildFile : m_buildFiles) {
			MATTUtilities.copyFile(eclipse, buildFile, projectDir);
		}
	
		// This must follow the copies, because it rewrites the copied launch files in place.
		configureLaunchFiles(externalToolBuilders);
	}

	private void configureLaunchFiles(File buildersDir) throws Exception {
		if (MATTUtilities.isPreviewMode) {
			return;
		}
		for (String launchFileName : m_launchFiles) {
			File launchFile = new File(buildersDir, launchFileName);
			XmlDocument xDoc = new XmlDocument(launchFile);
			// Only the first matching attribute is updated; a launch file without one leaves
			// projectAttrNode null and the next line throws.
			XmlNode projectAttrNode = xDoc.selectSingleNode("//stringAttribute[@key='org.eclipse.jdt.launching.PROJECT_ATTR']");
			projectAttrNode.setAttribute("value", getName());
			FileUtils.writeStringToFile(launchFile, xDoc.getOuterXml(), "UTF-8");
		}
	}

	public void verifyReadWritePermissions() {
		MATTUtilities.verifyReadWritePermissions(m_projectFile);
		MATTUtilities.verifyReadWritePermissions(m_classpathFile);
	}

	/**
	 * Edits reach disk only here; each file is overwritten whole in UTF-8.
	 */
	public void save() throws Exception {
		FileUtils.writeStringToFile(m_projectFile, m_projectXML.getOuterXml(), "UTF-8");	
		FileUtils.writeStringToFile(m_classpathFile, m_classpathXML.getOuterXml(), "UTF-8");
	}

}
