/*
 * Inserts an onNewIntent override, whose body only calls the superclass, into an Android
 * activity's Java source when the source does not already declare one. initiate checks read and
 * write access and cuts the activity name down to its last dot-separated part. It must run before
 * configure, because configure finds the class declaration by that shortened name. configure backs
 * the file up, puts the method after the first opening brace at or below the declaration, and
 * writes the result back unless preview mode is on. restore passes the file path to
 * MATTUtilities.restoreFromBackup.
 */
package com.dalnonex.makeapptouchtestable.common;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.List;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class ActivityClassFile {

	public ActivityClassFile(String strProjectDir, String strActivityClassFile,
			String strActivityName, ConsoleOutput oOutput) {
		this.m_projectDir = strProjectDir;
		this.m_output = oOutput;
		this.m_activityClassFile = strActivityClassFile;
		this.m_activityName = strActivityName;
	}

	/**
	 * @return the projectDir
	 */
	public String getProjectDir() {
		return m_projectDir;
	}

	/**
	 * @param projectDir
	 *            the projectDir to set
	 */
	public void setProjectDir(String projectDir) {
		m_projectDir = projectDir;
	}

	public void initiate() throws Exception {
		MATTUtilities.verifyReadWritePermissions(new File(m_activityClassFile));
		// For example "com.example.MainActivity" becomes "MainActivity", while a name without a
		// dot is kept as it is.
		m_activityName = (m_activityName.contains(".")) ? m_activityName
				.substring(m_activityName.lastIndexOf('.') + 1) : m_activityName;
	}

	public void configure() throws Exception {
		m_output.info("Will configure following Activity Class File: "
				+ m_activityClassFile);

		m_log.info("Will configure following Activity Class File: "
				+ m_activityClassFile);
		

		String strClassFileContent;
		FileInputStream oIn = new FileInputStream(m_activityClassFile);
		try {
			strClassFileContent = IOUtils.toString(oIn, "UTF-8");
		} finally {
			IOUtils.closeQuietly(oIn);
		}

		// Spaces are removed from the content first, so "public void  onNewIntent(" becomes
		// "publicvoidonNewIntent(" and matches the space-free signature constant however it was
		// spaced.
		if (!strClassFileContent.replace(" ", "").contains(
				ActivityClassFile.c_onNewIntentSignature)) {

			// The backup is taken before any line is changed, so restore has the unedited file to
			// go back to.
			MATTUtilities.createBackup(m_projectDir, m_activityClassFile, false);

			List<String> lstLines = FileUtils.readLines(new File(
					m_activityClassFile), "UTF-8");

			String[] vszLines = lstLines.toArray(new String[0]);

			// Now we must add the method to activity class immediately after
			// the activity definition
			boolean bInserted = false;
			// Built the same way as the check above: "public class MainActivity" becomes
			// "publicclassMainActivity", which is compared against each line with its spaces
			// removed.
			String strActivityDefSignaturePattern = new StringBuilder(
					"public class ").append(m_activityName).toString().replace(" ", "");
			for (int i = 0; i < vszLines.length; ++i) {

				if (vszLines[i].replace(" ", "").contains(
						strActivityDefSignaturePattern)
						&& !bInserted) {
					importOnNewIntentMethod(vszLines, i);
					bInserted = true;
					break;
				}
			}

			// No line declared the class under the shortened name, so nothing has been written and
			// the exception carries the file path as its one argument.
			if (!bInserted) {
				throw new InstrumentationException(
						InstrumentationException.c_strUnableToConfigureActivityClassFile,
						new String[] { m_activityClassFile });
			}

			// In preview mode the edited lines are still built but are not saved.
			if (!MATTUtilities.isPreviewMode) {
				FileOutputStream oOut = new FileOutputStream(m_activityClassFile);
				try {
					IOUtils.write(MATTUtilities.join(vszLines, c_lineSeparator),
							oOut,
							"UTF-8");
				} finally {
					IOUtils.closeQuietly(oOut);
				}
			}

		} else {

			m_output
					.info("onNewIntent method is already present in the Activity Class file.");

			m_log
					.info("onNewIntent method is already present in the Activity Class file.");
		}
	}

	public void restore() throws Exception {
		MATTUtilities.restoreFromBackup(m_activityClassFile);
	}

	private void importOnNewIntentMethod(String[] vszLines, int nLine) {

		// Scans forward from the declaration line because the opening brace may sit on a later
		// line, for example after a wrapped extends clause.
		for (; nLine < vszLines.length; ++nLine) {
			if (vszLines[nLine].contains("{")) {
				break;
			}
		}

		// The method text is placed on a new line right after the brace, so it becomes the first
		// member of the class body.
		vszLines[nLine] = vszLines[nLine].replace("{", "{"
				+ c_lineSeparator
				+ c_onNewIntentMethod);
	}

	/**
	 * Holds "voidonNewIntent", the space-free form that is compared against the file content after
	 * its spaces are removed.
	 */
	private static final String c_onNewIntentSignature = "void onNewIntent".replace(" ", "");
	private static final String c_onNewIntentMethod = 
		"\n"
			+ "@Override\n"
			+ "public void onNewIntent(android.content.Intent intent) {\n"
			+ "    //Added by DALNONEX TouchTest.\n"
			+ "    super.onNewIntent(intent);\n" + "    }\n";
	/** Project dir to create a backup folder
	 * 
	 */
	protected String m_projectDir;

	/** Console output
	 * 
	 */
	protected ConsoleOutput m_output;

	/**
	 * The activity Class file to configure
	 */
	protected String m_activityClassFile;

	/**
	 * The simple name of the Activity
	 */
	protected String m_activityName;

	private static Log m_log = LogFactory.getLog(ActivityClassFile.class);

	protected static final String c_lineSeparator = System
			.getProperty("line.separator");
}
