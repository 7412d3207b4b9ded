package com.dalnonex.common.properties.utest;

import com.dalnonex.common.misc.RunMode;
import com.dalnonex.common.properties.PropertyRegistry;

import java.io.File;
import java.io.FileInputStream;
import java.util.Properties;

import junit.framework.TestCase;

/**
 * Unit-test mode points the registry at the temp directory's props folder instead of a server
 * config location.
 */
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

		if (overrideFile.exists()) {
			overrideFile.delete();
		}
		
		//make sure the override directory exists
		new File(tempDir).mkdir();
		
		assertFalse(overrideFile.exists());
		
		PropertyRegistry.saveOverride("foo", "bar");
		assertTrue(overrideFile.exists());
		
		//verify the property file was written
		Properties p= new Properties();
		p.load(new FileInputStream(overrideFileLoc));
		// Exactly one entry is expected because any earlier file was deleted above.
		assertEquals(1, p.entrySet().size());
		assertEquals("bar", p.getProperty("foo"));
		
		//write another one, ensure the previous one is still there
		PropertyRegistry.saveOverride("fish", "food");
		assertTrue(overrideFile.exists());
		
		p= new Properties();
		p.load(new FileInputStream(overrideFileLoc));
		assertEquals(2, p.entrySet().size());
		assertEquals("bar", p.getProperty("foo"));
		assertEquals("food", p.getProperty("fish"));
	}
}
