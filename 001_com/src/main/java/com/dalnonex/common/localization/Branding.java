/*
 * Holds fixed branding strings for the products, with two static getters that return the version
 * and hotfix constants as they are.
 */
package com.dalnonex.common.localization;

/**
 * This class holds various strings used to "brand" the products.
 */
public final class Branding
{
    public static final String COMPANY_NAME = "Examplesoft";
    public static final String RELEASE_NAME = "";
    public static final String VERSION_NUMBER = "7040.31";
    public static final String HOTFIX_NUMBER = "";
    public static final String SUITE_NAME = "CloudTest";

    public static final String CLOUDTEST_SUITE_NAME = "CloudTest";
    public static final String TOUCHTEST_SUITE_NAME = "TouchTest";
    public static final String MPULSE_SUITE_NAME = "mPulse";

    public static final String BROWSER_DRIVING_NAME = "Conductor";

    /**
     * Code that reads the constant field directly gets its value copied in at compile time, while
     * calling this method reads the value compiled into this class.
     */
    public static final String getVersionNumber()
    {
        return VERSION_NUMBER;
    }

    public static final String getHotfixNumber()
    {
        return HOTFIX_NUMBER;
    }
}
