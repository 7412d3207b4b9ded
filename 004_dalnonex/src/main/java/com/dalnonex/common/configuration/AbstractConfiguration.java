package com.dalnonex.common.configuration;

import com.dalnonex.common.xml.XmlUtil;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * This is a general class for reading XML configuration resources.  Each setting is an
 * element carrying its value in a "value" attribute.
 *   
 * To create a new configuration, subclass from <code>AbstractConfiguration</code>
 * 
 ***/
public abstract class AbstractConfiguration {

    
    /**
     * Set only by load(); every getter reads it, so load() must run first.
     */
    private Element rootElement;
    
    protected abstract String getResourcePath();
    protected abstract String getConfigurationPrefix();
    
    /**
     * Loads the configuration resource found at <code>getResourcePath()</code>.
     * Its root element must be named "{Prefix}Configuration", where {Prefix}
     * is the value of <code>getConfigurationPrefix()</code>.
     */
    public void load() {
        // A path without a leading "/" resolves relative to the concrete subclass's package, not
        // this one.
        InputStream stream = this.getClass().getResourceAsStream(getResourcePath());        
        if (stream == null) {
            throw new ConfigurationException("ConfigurationException.FileNotFound", getResourcePath());
        }


        Document document;
        try {
            document = XmlUtil.parseDocument(stream);
        }
        catch (Exception ex) {
            throw new ConfigurationException("ConfigurationException.FileNotWellFormed", ex, getResourcePath());
        }
        
        rootElement = document.getDocumentElement();
           
        // For example, a prefix of "Foo" requires a root element named "FooConfiguration".
        if (!rootElement.getNodeName().equals(getConfigurationPrefix() + "Configuration")) {
            throw new ConfigurationException("ConfigurationException.FileInvalid", getResourcePath(), getConfigurationPrefix());
        }
        
    }
    
    
    /**
     * Retrieves a setting from this configuration by name without parsing it to a particular data type.
     *
     * @param name    a String containing the setting name
     * @param defaultValue the value to return if the setting is not present
     * @return        a String containing the setting value
     */
    protected String getSetting(String name, String defaultValue) {
        NodeList theList;
        try {
            theList = XmlUtil.selectNodes(rootElement, name);
        }
        catch (Exception ex) {
            throw new ConfigurationException("ConfigurationException.Unspecified", ex, getConfigurationPrefix());
        }

        // No match gives the default, but an element that is present with a blank or absent
        // "value" attribute throws rather than falling back. DOM getAttribute returns "" for a
        // missing attribute.
        if (theList.getLength() == 0) {
            return defaultValue;
        }
        else if (theList.getLength() > 1) {
            throw new ConfigurationException("ConfigurationException.MultipleValues", name);
        }

        // The value comes back untrimmed; only the blank check trims.
        String value = ((Element)theList.item(0)).getAttribute("value");
        if (isBlank(value)) {
            throw new ConfigurationException("ConfigurationException.MissingValue", name);
        }

        return value;
    }


    /**
     * Retrieves an integer setting from this configuration by name.
     *
     * @param name     a String containing the setting name
     * @param defaultValue the default setting value to use if the configuration
     *                 setting is not provided
     * @return         an integer corresponding to the setting value
     */
    protected int getIntSetting(String name, int defaultValue) {
        // Passing null as the default lets a missing setting be told apart from a present one.
        String value = getSetting(name, null);

        if (value == null) {
            return defaultValue;
        }
        try {
            // Integer.parseInt rejects surrounding whitespace, so value=" 5" throws
            // InvalidInteger. Double.parseDouble below trims and would accept it.
            return Integer.parseInt(value);
        }
        catch (NumberFormatException ex) {
            throw new ConfigurationException("ConfigurationException.InvalidInteger", name, value);
        }
    }
    
    

    /**
     * Retrieves a long setting from this configuration by name.
     *
     * @param name     a String containing the setting name
     * @param defaultValue the default setting value to use if the configuration
     *                 setting is not provided
     * @return         a long corresponding to the setting value
     */
    protected long getLongSetting(String name, long defaultValue) {
        String value = getSetting(name, null);

        if (value == null) {
            return defaultValue;
        }
        try {
            return Long.parseLong(value);
        }
        catch (NumberFormatException ex) {
            throw new ConfigurationException("ConfigurationException.InvalidLong", name, value);
        }
    }
    
    
    /**
     * Retrieves a "double" setting from this configuration by name.
     *
     * @param name     a String containing the setting name
     * @param defaultValue the default setting value to use if the configuration
     *                 setting is not provided
     * @return         a "double" corresponding to the setting value
     */
    protected double getDoubleSetting(String name, double defaultValue) {
        String value = getSetting(name, null);

        if (value == null) {
            return defaultValue;
        }
        try {
            return Double.parseDouble(value);
        }
        catch (NumberFormatException ex) {
            throw new ConfigurationException("ConfigurationException.InvalidDouble", name, value);
        }
    }
    
    /**
     * Retrieves a Boolean Setting from this configuration
     * 
     * @param name     a String containing the setting name
     * @param defaultValue the default setting value to use if the configuration
     *                 setting is not provided
     * @return   a boolean indicating the setting's value
     */
    protected boolean getBoolSetting(String name, boolean defaultValue) {
        String value = getSetting(name, null);
        if (value == null) {
             return defaultValue;
        } else {
            // Only "true", in any case, gives true; any other text such as "yes" gives false
            // rather than an exception.
            return Boolean.valueOf(value);
        }
    }
    

            
    /**
     * Retrieves a comma-separated list of long settings from this configuration by name.
     *
     * @param name     a String containing the setting name
     * @return         a list containing the set of long value for the specified setting,
     *                 or null if the setting is not provided
     * @throws  NumberFormatException if an entry cannot be parsed as a long
     */
    protected List<Long> getLongListSetting(String name) {
        // Returns null when the setting is absent, so callers must check for null before
        // iterating.
        String value = getSetting(name, null);
        if (value == null) {
             return null;
        }
        value = value.trim();
        if (value.isEmpty()) {
            return new ArrayList<Long>();
        }
        
        // Entries are neither trimmed nor skipped. "1,2," parses as [1, 2] because split drops
        // trailing empties, while "1, 2" or "1,,2" throws a raw NumberFormatException, not a
        // ConfigurationException.
        String[] settings = value.split(",");
        List<Long> settingsList = new ArrayList<Long>(); 
	    for (int i=0; i<settings.length; i++) {
	    	long val = Long.parseLong(settings[i]);
	        settingsList.add(Long.valueOf(val));
	    }
		return settingsList;
    }
    
        
    private boolean isBlank(String str) {
        return ((str == null) || (str.trim().length()) == 0);
    }

}
