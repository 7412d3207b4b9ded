package com.dalnonex.common.errorreporting;

/**
 * Plain holder for the browser, version, OS and raw UA string. ErrorReportBean writes these under
 * UserAgentSpec.
 */
public class UserAgentSpec {

    private String browser;

    private String version;

    private String os;

    private String uaString;

    /**
     * Blank constructor.
     */
    public UserAgentSpec() {
    }

    /**
     * @return Returns the browser.
     */
    public String getBrowser() {
        return browser;
    }

    /**
     * @param browser
     *            The browser to set.
     */
    public void setBrowser(final String browser) {
        this.browser = browser;
    }

    /**
     * @return Returns the oS.
     */
    public String getOS() {
        return os;
    }

    /**
     * @param os
     *            The oS to set.
     */
    public void setOS(final String os) {
        this.os = os;
    }

    /**
     * @return Returns the version.
     */
    public String getVersion() {
        return version;
    }

    /**
     * @param version
     *            The version to set.
     */
    public void setVersion(final String version) {
        this.version = version;
    }

    /**
     * @return Returns the UAString.
     */
    public String getUAString() {
        return uaString;
    }

    /**
     * @param uaString
     *            The UAString to set.
     */
    public void setUAString(final String uaString) {
        this.uaString = uaString;
    }

    /**
     * @return String of the User agent
     */
    @Override
    public String toString() {
        // Returns only the raw UA string, which is null if never set. The other fields are not
        // included.
        return uaString;
    }
}
