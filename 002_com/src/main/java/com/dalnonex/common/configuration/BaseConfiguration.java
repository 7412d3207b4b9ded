package com.dalnonex.common.configuration;

import com.dalnonex.common.xml2.XmlUtilities;

import java.io.InputStream;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Base class for objects that need to load configuration information stored in XML files.
 * <p>
 * Subclasses fill the abstract methods getFilePath() and getConfigurationName(). The configuration XML file looks
 * like:
 * 
 * <pre>
 * &lt;MyNameConfiguration&gt;
 * 	&lt;Settings&gt;
 * 		&lt;Setting name=&quot;NumRetries&quot; value=&quot;10&quot; /&gt;
 *  		&lt;Setting name=&quot;ServerURL&quot; value=&quot;http://server.example&quot; /&gt;
 * 		&lt;Setting name=&quot;Reconnect&quot; value=&quot;true&quot; /&gt;
 * 	&lt;/Settings&gt;
 * &lt;/MyNameConfiguration&gt;
 * </pre>
 * 
 * The settings can have any arbitrary name and the value can be a string, integer, long, double, or boolean.
 */
public abstract class BaseConfiguration {
	/**
	 * Root of the parsed XML DOM.
	 */
	private Element rootElement;

	/**
	 * Gets the path to the configuration file.
	 * 
	 * @return Path to the file, passed as the resource name in the call to Class.getResourceAsStream() on the
	 * configuration class.
	 */
	protected abstract String getFilePath();

	/**
	 * Gets the name of the configuration.
	 * 
	 * @return Name of the configuration. The root element of the configuration file must be named this name
	 * followed by "Configuration". For example, if the root element is "MyNameConfiguration", the name returned by
	 * this method is "MyName".
	 */
	protected abstract String getConfigurationName();

	/**
	 * Loads the configuration into memory.
	 * 
	 * @throws ConfigurationException If the file can't be found, loaded or parsed, or it contains the wrong
	 * information.
	 */
	public void load() {
		// Open the file as a resource.
		InputStream input = getClass().getResourceAsStream(getFilePath());
		// getClass() is the runtime subclass, so a path without a leading "/" is resolved against
		// the subclass's package, not this one.
		if (input == null) {
			throw new ConfigurationException(ConfigurationException.FILE_NOT_FOUND, getFilePath());
		}

		// Parse the file into a DOM document.
		Document document;
		try {
			// Any parse failure, checked or not, surfaces as FILE_NOT_WELL_FORMED, with the
			// parser's exception as the cause.
			document = XmlUtilities.getXMLDocument(input);
		} catch (Exception exception) {
			throw new ConfigurationException(ConfigurationException.FILE_NOT_WELL_FORMED, exception, new Object[]{
					getFilePath()});
		}

		// Get the root element, which should be named "<configuration_name>Configuration".
		rootElement = document.getDocumentElement();
		// For a name of "Mock" the root must be exactly "MockConfiguration". The comparison is
		// case-sensitive, and a namespace prefix on the root would make it fail.
		String rootNodeName = getConfigurationName() + "Configuration";
		if (!rootElement.getNodeName().equals(rootNodeName)) {
			throw new ConfigurationException(ConfigurationException.FILE_INVALID, getFilePath(), getConfigurationName());
		}
	}

	/**
	 * Gets a configuration setting.
	 * 
	 * @param xpath Relative XPath of the setting, relative to the configuration root. Usually, the path points to
	 * a sub-element called "Setting", but this is not required, as the setting can be any node with a "value"
	 * attribute.
	 * @param defaultValue Default value to return if the setting does not exist.
	 * @return Value of the setting.
	 */
	protected String getSetting(String xpath, String defaultValue) {
		// Get the nodes identified by the xpath.
		NodeList nodes;
		try {
			// rootElement is set only by load(), so load() must have run first.
			nodes = XmlUtilities.getNodeList(rootElement, xpath);
		} catch (Exception exception) {
			// Bad XPath expression or similar error.
			throw new ConfigurationException(ConfigurationException.UNSPECIFIED, exception, getConfigurationName());
		}

		// If the setting is not present, return the default. If there are multiple of the same setting, that's an
		// error. If there's no value specified, that's an error too.
		if (nodes.getLength() == 0) {
			return defaultValue;
		} else if (nodes.getLength() > 1) {
			// Duplicates are rejected rather than resolved, so two matching nodes never yield the
			// first one.
			throw new ConfigurationException(ConfigurationException.MULTIPLE_VALUES, xpath);
		} else {
			// The XPath must select elements; any other node type fails this cast with a
			// ClassCastException, not a ConfigurationException. A missing "value" attribute reads
			// as the empty string, so it is reported as MISSING_VALUE, just like value="" or
			// value="  ".
			String value = ((Element) nodes.item(0)).getAttribute("value");
			if (isBlank(value)) {
				throw new ConfigurationException(ConfigurationException.MISSING_VALUE, xpath);
			}
			// The value is returned untrimmed; only the blank test above trims it.
			return value;
		}
	}

	/**
	 * Gets an integer configuration setting.
	 * 
	 * @param xpath Relative XPath of the setting, relative to the configuration root. Usually, the path points to
	 * a sub-element called "Setting", but this is not required, as the setting can be any node with a "value"
	 * attribute.
	 * @param defaultValue Default value to return if the setting does not exist.
	 * @return Value of the setting.
	 */
	protected int getIntSetting(String xpath, int defaultValue) {
		// Get the raw setting. Leave the default value null so we can tell if the setting was specified or not.
		String intText = getSetting(xpath, null);

		// If the setting is not present, return the default.
		if (intText == null) {
			// Only an absent setting gets the default. A present but blank one has already thrown
			// MISSING_VALUE in getSetting().
			return defaultValue;
		}

		// Parse the string. If it fails, throw a nice configuration exception.
		try {
			// Surrounding spaces are not stripped, so " 42" fails. "2147483648" overflows and also
			// fails as INVALID_INTEGER.
			return Integer.parseInt(intText);
		} catch (NumberFormatException exception) {
			throw new ConfigurationException(ConfigurationException.INVALID_INTEGER, xpath, intText);
		}
	}

	/**
	 * Gets an long configuration setting.
	 * 
	 * @param xpath Relative XPath of the setting, relative to the configuration root. Usually, the path points to
	 * a sub-element called "Setting", but this is not required, as the setting can be any node with a "value"
	 * attribute.
	 * @param defaultValue Default value to return if the setting does not exist.
	 * @return Value of the setting.
	 */
	protected long getLongSetting(String xpath, long defaultValue) {
		// Get the raw setting. Leave the default value null so we can tell if the setting was specified or not.
		String longText = getSetting(xpath, null);

		// If the setting is not present, return the default.
		if (longText == null) {
			return defaultValue;
		}

		// Parse the string. If it fails, throw a nice configuration exception.
		try {
			// No "L" suffix is accepted. "9223372036854775807" (Long.MAX_VALUE) is the largest
			// value that parses.
			return Long.parseLong(longText);
		} catch (NumberFormatException exception) {
			throw new ConfigurationException(ConfigurationException.INVALID_LONG, xpath, longText);
		}
	}

	/**
	 * Gets a double configuration setting.
	 * 
	 * @param xpath Relative XPath of the setting, relative to the configuration root. Usually, the path points to
	 * a sub-element called "Setting", but this is not required, as the setting can be any node with a "value"
	 * attribute.
	 * @param defaultValue Default value to return if the setting does not exist.
	 * @return Value of the setting.
	 */
	protected double getDoubleSetting(String xpath, double defaultValue) {
		// Get the raw setting. Leave the default value null so we can tell if the setting was specified or not.
		String doubleText = getSetting(xpath, null);

		// If the setting is not present, return the default.
		if (doubleText == null) {
			return defaultValue;
		}

		// Parse the string. If it fails, throw a nice configuration exception.
		try {
			// Unlike the int and long parsers, this trims whitespace and also accepts "NaN",
			// "Infinity" and a trailing "d" or "f".
			return Double.parseDouble(doubleText);
		} catch (NumberFormatException exception) {
			throw new ConfigurationException(ConfigurationException.INVALID_DOUBLE, xpath, doubleText);
		}
	}

	/**
	 * Gets a boolean configuration setting.
	 * 
	 * @param xpath Relative XPath of the setting, relative to the configuration root. Usually, the path points to
	 * a sub-element called "Setting", but this is not required, as the setting can be any node with a "value"
	 * attribute.
	 * @param defaultValue Default value to return if the setting does not exist.
	 * @return Value of the setting. Only "true" (case-insensitive) will make the setting true. Any other value will
	 * cause the value to be false. A missing setting returns the default value.
	 */
	protected boolean getBoolSetting(String xpath, boolean defaultValue) {
		// Get the raw setting. Leave the default value null so we can tell if the setting was specified or not.
		String boolText = getSetting(xpath, null);

		// If the setting is not present, return the default.
		if (boolText == null) {
			// No text is invalid here: "yes", "1" or "on" all give false, never the default.
			return defaultValue;
		}

		// Boolean.valueOf(String) is true only for "true", ignoring case.
		return Boolean.valueOf(boolText);
	}

	/**
	 * Tests if a string is blank, i.e. all spaces.
	 * 
	 * @param string String to test, or null.
	 * @return True if the string is blank or null, false otherwise.
	 */
	private boolean isBlank(String string) {
		// trim() strips every character up to U+0020, so tabs and newlines alone count as blank.
		return string == null || string.trim().length() == 0;
	}
}
