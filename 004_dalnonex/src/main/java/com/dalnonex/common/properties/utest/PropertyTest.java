/*
 * Checks that saveOverride persists keys to disk and that Settings listeners see each reload.
 * setUp puts RunMode into unit-test mode so PropertyRegistry resolves its disk file under
 * java.io.tmpdir/props, and tearDown switches it back.
 */
package com.dalnonex.common.properties.utest;

import com.dalnonex.common.misc.RunMode;
import com.dalnonex.common.properties.PropertyRegistry;
import com.dalnonex.common.settings.Settings;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import junit.framework.TestCase;

public class PropertyTest extends TestCase {

	public void setUp() {
		RunMode.setUnitTestMode(true);
	}

	public void tearDown() {
		RunMode.setUnitTestMode(false);
	}
	
	public void testOverridePersist() throws Exception {
		final String tempDir= System.getProperty("java.io.tmpdir") + File.separator + "props";
		final String overrideFileLoc= tempDir + "/dalnonex.properties";
		final File overrideFile= new File(overrideFileLoc);

		// Deleting first makes the count start from zero, so the later size checks of 1 and 2
		// hold.
		if (overrideFile.exists()) {
			overrideFile.delete();
		}
		
		//make sure the override directory exists
		new File(tempDir).mkdir();
		
		// mkdir creates only the last directory, which saveOverride's createNewFile needs to
		// exist.
		assertFalse(overrideFile.exists());
		
		PropertyRegistry.saveOverride("foo", "bar");
		assertTrue(overrideFile.exists());
		
		//verify the property file was written
		Properties p= new Properties();
		FileInputStream in= new FileInputStream(overrideFileLoc);
		try {
			p.load(in);
		} finally {
			in.close();
		}
		assertEquals(1, p.entrySet().size());
		assertEquals("bar", p.getProperty("foo"));
		
		//write another one, ensure the previous one is still there
		PropertyRegistry.saveOverride("fish", "food");
		assertTrue(overrideFile.exists());
		
		p= new Properties();
		in= new FileInputStream(overrideFileLoc);
		try {
			p.load(in);
		} finally {
			in.close();
		}
		assertEquals(2, p.entrySet().size());
		assertEquals("bar", p.getProperty("foo"));
		assertEquals("food", p.getProperty("fish"));
	}

	/**
	 * Settings (002) keeps its listeners across reloads, and they read the reloaded values.
	 */
	public void testSettingsListenersSeeEachReload() {
		final List<String> seen= new ArrayList<String>();
		Settings.addListener(new Settings.ReloadListener() {
			public void onReload() {
				seen.add(Settings.get("propertytest.mode"));
			}

			public String getKey() {
				return "propertytest.mode";
			}
		});
		Settings.putOverride("propertytest.mode", "blue");
		Settings.refresh();
		Settings.putOverride("propertytest.mode", "green");
		Settings.refresh();
		// No refresh follows the removal, so the listener records only two values.
		Settings.removeOverride("propertytest.mode");
		assertEquals("[blue, green]", seen.toString());
	}
}
