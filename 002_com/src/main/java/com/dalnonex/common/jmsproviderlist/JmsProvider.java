/*
 * Read-only record of one messaging provider: its name, description and environment properties,
 * built by JmsProviderList while parsing its XML file.
 */
package com.dalnonex.common.jmsproviderlist;

import java.util.Properties;

public class JmsProvider 
{
    public String getName() 
    {
        return this.name;
    }

    public String getDescription() 
    {
        return this.description;
    }

    public Properties getProperties() 
    {
        // Null when the provider had no Environment/Property entries; the same Properties object
        // is returned on each call.
        return this.properties;
    }

    // Allowed to create only from within package.
    protected JmsProvider(String name, String description, Properties properties) 
    {
        this.name = name;
        this.description = description;
        this.properties = properties;    
    }

    private String name = null;
    private String description = null;
    private Properties properties = null;
}
