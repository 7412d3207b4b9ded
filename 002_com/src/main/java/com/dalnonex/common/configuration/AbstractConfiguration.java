package com.dalnonex.common.configuration;

import com.dalnonex.common.xml.XmlUtil;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * <p>Abstract class that provides the functionality required to parse an XML configuration file.
 * During initialization, your subclass will load the XML file and parse it as an XML document.
 * From that point on, all of the configuration values can be easily obtained by using path expressions
 * into the XML, similar to XPath locators.</p>
 */
public abstract class AbstractConfiguration {

    /**
     * Set only by load; every getter reads from it, so load must run before any setting is read.
     */
    private Element rootElement;

    /**
     * Subclasses should implement this method to return the name of the XML configuration file as a resource
     * @return The name of the configuration resource
     */
    protected abstract String getResourceName();

    /**
     * Subclasses should return the tag name of the root element for this configuration XML. The result
     * of this method is the prefix for the "Configuration" suffix used.
     *
     * @return The root config element name
     */
    protected abstract String getConfigName();

    /**
     * This method should be called during initialization since it actually loads the XML and does
     * essential parsing tasks.
     */
    public void load() {
        // Class.getResourceAsStream resolves a relative name against the package of the runtime
        // subclass, not this class; a name starting with "/" is read from the classpath root.
        InputStream stream = this.getClass().getResourceAsStream(getResourceName());
        if (stream == null) {
            throw new ConfigurationException("ConfigurationException.FileNotFound", getResourceName());
        }

        Document configDocument;
        try {
            configDocument = XmlUtil.parseXmlStream(stream);
        }
        catch (Exception oException) {
            throw new ConfigurationException("ConfigurationException.FileNotWellFormed",
                                             oException,
                                             getResourceName());
        }

        rootElement = configDocument.getDocumentElement();
        // The root tag must be the config name plus "Configuration": a config name of "Foo"
        // requires a root of "FooConfiguration".
        if (!rootElement.getNodeName().equals(getConfigName() + "Configuration")) {
            throw new ConfigurationException("ConfigurationException.FileInvalid",
                                             getResourceName(),
                                             getConfigName());
        }
    }

    /**
     * Use this method to obtain a setting whose value is stored as a string with the 'value' attribute of
     * the element located at the specified path expression. Generally, the calling code will cast the returned
     * value to other types as dictated by its use.
     *
     * @param settingPath       The path expression specifying the location of the setting to retrieve.
     * @param defaultValue      The value to return if the setting is not present in the XML.
     *
     * @return The value of the setting if present, or the default value.
     */
    protected String getSetting(String settingPath, String defaultValue)
    {
        NodeList selectedNodes;
        try {
            // Any failure evaluating the path, such as malformed syntax, is wrapped as
            // Unspecified.
            selectedNodes = XmlUtil.selectNodes(rootElement, settingPath);
        }
        catch (Exception e) {
            throw new ConfigurationException("ConfigurationException.Unspecified", e, getConfigName());
        }

        // Handle unspecified values by returning the default and duplicate specifications
        // with a blowup.
        if (selectedNodes.getLength() == 0) {
            return defaultValue;
        }
        if (selectedNodes.getLength() > 1) {
            throw new ConfigurationException("ConfigurationException.MultipleValues",
                                             settingPath);
        }

        // The path must select an element; an attribute or text node fails this cast. DOM
        // getAttribute returns an empty string when the attribute is absent, so a missing
        // attribute is reported as MissingValue.
        String settingValue = ((Element) selectedNodes.item(0)).getAttribute("value");
        if (isBlank(settingValue)) {
            throw new ConfigurationException("ConfigurationException.MissingValue",
                                             settingPath);
        }

        return settingValue;
    }

    /**
     * Returns a configuration value as an int. If the value does not exist
     * the default value will be returned. If the value is not a valid integer
     * representation a runtime exception will be thrown.
     *
     * @param settingPath   The path expression specifying the location of the setting to retrieve.
     * @param defaultValue  The value to return if the setting is not present in the XML.
     *
     * @return The configuration value as a int
     */
    protected int getIntSetting(String settingPath, int defaultValue) {

        int result = defaultValue;
        // A null default lets absence be told apart from a present value; a blank value never gets
        // here because getSetting throws first.
        String resultAsString = getSetting(settingPath, null);

        if (resultAsString != null) {
            try {
                // Integer.parseInt does not trim, so " 5 " throws InvalidInteger, as does an
                // out-of-range value such as "3000000000".
                result = Integer.parseInt(resultAsString);
            } catch (NumberFormatException e) {
                throw new ConfigurationException("ConfigurationException.InvalidInteger",
                        settingPath,
                        resultAsString);
            }
        }

        return result;
    }

    /**
     * Returns a configuration value as a long. If the value does not exist
     * the default value will be returned. If the value is not a valid long
     * representation a runtime exception will be thrown.
     *
     * @param settingPath   The path expression specifying the location of the setting to retrieve.
     * @param defaultValue  The value to return if the setting is not present in the XML.
     *
     * @return The configuration value as a long
     */
    protected long getLongSetting(String settingPath, long defaultValue) {

        long result = defaultValue;
        String resultAsString = getSetting(settingPath, null);

        if (resultAsString != null) {
            try {
                // Same rules as the int case: no trimming, and values outside the long range throw
                // InvalidLong.
                result = Long.parseLong(resultAsString);
            } catch (NumberFormatException e) {
                throw new ConfigurationException("ConfigurationException.InvalidLong",
                        settingPath,
                        resultAsString);
            }
        }

        return result;
    }

    /**
     * Returns a configuration value as a double. If the value does not exist
     * the default value will be returned. If the value is not a valid double
     * representation a runtime exception will be thrown.
     *
     * @param settingPath  The path expression specifying the location of the setting to retrieve.
     * @param defaultValue The value to return if the setting is not present in the XML.
     *
     * @return The configuration value as a double
     */
    protected double getDoubleSetting(String settingPath, double defaultValue) {

        double result = defaultValue;
        String resultAsString = getSetting(settingPath, null);

        if (resultAsString != null) {
            try {
                // Double.parseDouble trims whitespace, so " 2.5 " is accepted here, unlike in the
                // int and long getters.
                result = Double.parseDouble(resultAsString);
            } catch (NumberFormatException e) {
                throw new ConfigurationException("ConfigurationException.InvalidDouble",
                        settingPath,
                        resultAsString);
            }
        }

        return result;
    }

    /**
     * Returns a configuration value as a boolean.
     *
     * @param settingPath   The path expression specifying the location of the setting to retrieve.
     * @param defaultValue  The value to return if the setting is not present in the XML.
     *
     * @return The configuration value as a boolean
     */
    protected boolean getBoolSetting(String settingPath, boolean defaultValue) {

        boolean result = defaultValue;
        String resultAsString = getSetting(settingPath, null);
        if (resultAsString != null) {

            // Only "true" in any letter case gives true; other text, such as "yes" or "1", gives
            // false without an error.
            result = Boolean.valueOf(resultAsString);
        }

        return result;
    }

    /**
     * Returns a configuration value as a list of longs.
     *
     * @param settingPath   The path expression specifying the location of the setting to retrieve.
     *
     * @return The configuration value as a list of longs
     */
    protected List<Long> getLongListSetting(final String settingPath) {

        // Unlike the other getters there is no default: an absent setting returns null.
        String value = getSetting(settingPath, null);
        if (value == null) {
            return null;
        }

        value = value.trim();

        if (value.isEmpty()) {
            return new ArrayList<Long>();
        }

        // Items are not trimmed and parse errors are not wrapped: "1,2," gives [1, 2] because
        // split drops trailing empty strings, while "1, 2" or "1,,2" throws NumberFormatException.
        final String[] valueStrings = value.split(",");
        final List<Long> longValues = new ArrayList<Long>();
        for (int i = 0; i < valueStrings.length; i++) {
            longValues.add(Long.valueOf(valueStrings[i]));
        }

        return longValues;
    }

    /**
     * Determines if the specified string is null or blank
     *
     * @param value  The string value to check.
     *
     * @return true if the string is null or contains only whitespace.
     */
    private boolean isBlank(String value) {
        // trim strips every character up to and including the space, so tabs and newlines alone
        // count as blank.
        return value == null || value.trim().length() == 0;
    }

}
