package com.dalnonex.common.configuration.utest;

import com.dalnonex.common.configuration.BaseConfiguration;
import com.dalnonex.common.configuration.ConfigurationException;

import java.util.Random;

import junit.framework.TestCase;

/**
 * These tests rely on resources beside MockConfiguration. Mock.cfg.xml has the root
 * "MockConfiguration" and holds the ValidSettings and InvalidSettings elements read below;
 * Empty.xml and Invalid.xml are used too. DoesNotExist.xml must stay absent.
 */
public class ConfigurationBaseUnitTest extends TestCase {
	public void testFileNotFound() {
		assertLoadFails(new MockConfiguration("DoesNotExist.xml"), ConfigurationException.FILE_NOT_FOUND);
	}

	public void testFileNotWellFormed() {
		// Empty.xml must fail in the parser itself, before the root name is checked.
		assertLoadFails(new MockConfiguration("Empty.xml"), ConfigurationException.FILE_NOT_WELL_FORMED);
	}

	public void testFileInvalid() {
		// Invalid.xml must be well-formed XML whose root is not "MockConfiguration".
		assertLoadFails(new MockConfiguration("Invalid.xml"), ConfigurationException.FILE_INVALID);
	}

	public void testMultipleValues() {
		assertSettingFails(loadMockConfiguration(), "InvalidSettings/TooManyValues",
				ConfigurationException.MULTIPLE_VALUES);
	}

	public void testMissingValue() {
		assertSettingFails(loadMockConfiguration(), "InvalidSettings/MissingValue", ConfigurationException.MISSING_VALUE);
	}

	public void testInvalidBooleanSetting() {
		// Passing true as the default shows that the false came from the file, not from the
		// default.
		assertFalse("An invalid boolean setting should be the same as false.", loadMockConfiguration()
				.getBoolSetting("InvalidSettings/InvalidBoolean", true));
	}

	public void testInvalidIntSetting() {
		MockConfiguration mock = loadMockConfiguration();

		try {
			mock.getIntSetting("InvalidSettings/InvalidInteger", 0);
			fail("getSetting() should have failed.");
		} catch (ConfigurationException exception) {
			// We've got the exception we wanted - test the message ID
			System.out.println(exception.getMessage());
			assertEquals("Incorrect exception message.", ConfigurationException.INVALID_INTEGER, exception.getMessageID());
		}
	}

	public void testInvalidLongSetting() {
		MockConfiguration mock = loadMockConfiguration();

		try {
			mock.getLongSetting("InvalidSettings/InvalidLong", 0);
			fail("getSetting() should have failed.");
		} catch (ConfigurationException exception) {
			// We've got the exception we wanted - test the message ID
			System.out.println(exception.getMessage());
			assertEquals("Incorrect exception message.", ConfigurationException.INVALID_LONG, exception.getMessageID());
		}
	}

	public void testBooleanSetting() {
		// Load the mock configuration.
		MockConfiguration mock = loadMockConfiguration();

		// See that we can get the existing bool.
		assertTrue("ValidBooleanSetting should be set to true.", mock.getBoolSetting("ValidSettings/Boolean", false));

		// Try for a non-existant setting, the default should be false
		assertFalse("Incorrect default value.", mock.getBoolSetting("Missing", false));

		// Try for a non-existant setting, the default should be true
		assertTrue("Incorrect default value.", mock.getBoolSetting("Missing", true));
	}

	public void testIntSetting() {
		// Load the mock configuration.
		MockConfiguration mock = loadMockConfiguration();

		// See that we can get the existing int.
		assertEquals("Incorrect int setting.", 42, mock.getIntSetting("ValidSettings/Integer", 0));

		// Try for a non-existant setting, and have a random value as the default
		Random random = new Random();
		// A random default keeps the test from passing only because some fixed value happened to
		// match.
		int value = random.nextInt();
		assertEquals("Incorrect default value.", value, mock.getIntSetting("Missing", value));
	}

	public void testLongSetting() {
		// Load the mock configuration.
		MockConfiguration mock = loadMockConfiguration();

		// See that we can get the existing long.
		assertEquals("Incorrect long setting.", Long.MAX_VALUE, mock.getLongSetting("ValidSettings/Long", 0));

		// Try for a non-existant setting, and have a random value as the default
		Random random = new Random();
		long value = random.nextLong();
		assertEquals("Incorrect default value.", value, mock.getLongSetting("Missing", value));
	}

	public void testSetting() {
		// Load the mock configuration.
		MockConfiguration mock = loadMockConfiguration();

		// See that we can get the existing setting.
		assertEquals("Incorrect setting.", "this is a test", mock.getSetting("ValidSettings/String", null));

		// Try for a non-existant setting, and have a random value as the default
		Random random = new Random();
		String value = Integer.toHexString(random.nextInt());
		assertEquals("Incorrect default value.", value, mock.getSetting("Missing", value));
	}

	/**
	 * Asserts that a configuration load fails.
	 * 
	 * @param configuration Configuration to load.
	 * @param messageID Expected message ID.
	 */
	private void assertLoadFails(BaseConfiguration configuration, String messageID) {
		try {
			configuration.load();
			fail("Load should have failed.");
		} catch (ConfigurationException exception) {
			// We've got the exception we wanted - test the message ID
			System.out.println(exception.getMessage());
			// Only the message ID is compared, so the test does not depend on the message text.
			assertEquals("Incorrect exception message.", messageID, exception.getMessageID());
		}
	}

	private void assertSettingFails(MockConfiguration mock, String xpath, String messageID) {
		try {
			mock.getSetting(xpath, null);
			fail("getSetting() should have failed.");
		} catch (ConfigurationException exception) {
			// We've got the exception we wanted - test the message ID
			System.out.println(exception.getMessage());
			assertEquals("Incorrect exception message.", messageID, exception.getMessageID());
		}
	}

	private MockConfiguration loadMockConfiguration() {
		MockConfiguration mock = new MockConfiguration("Mock.cfg.xml");
		mock.load();
		return mock;
	}
}
