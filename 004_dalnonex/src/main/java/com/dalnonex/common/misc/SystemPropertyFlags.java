package com.dalnonex.common.misc;

/**
 * Wrapper class to retrieve the system properties as passed as a
 * -D argument to the process
 */
public class SystemPropertyFlags
{
    /** Return the value of the named Boolean system property.
     * @param name The name of the system property
     * @param defaultValue Value to return if the named property is not set
     */
    public static boolean getBooleanProperty(final String name, final boolean defaultValue) throws Exception
    {
        // The property is read on every call, never cached.
        final String prop = System.getProperty(name);

        // The default applies only when the property is absent. A set but unrecognised value,
        // including an empty one, gives false, while " Yes " gives true.
        if (prop == null)
            return defaultValue;

        // Compare with various strings to make sure we
        // recognize boolean true, and treat everything
        // else as false.
        final String val = prop.trim();
        
        if (val.equalsIgnoreCase("true") || val.equalsIgnoreCase("yes") || val.equalsIgnoreCase("on")
            || val.equalsIgnoreCase("y") || val.equalsIgnoreCase("1") || val.equalsIgnoreCase("enabled"))
        {
            return true;
        }
        return false;
    }
}
