/*
 * String constants used as names in the name-value pairs that configure a browser session;
 * BrowserStager.sendStageRequest sends the starting URL, browser type, browser version, conductor
 * and session type keys when it opens a staging session.
 */
package com.dalnonex.common.coordinator;

/**
 * This class contains the string keys used to pass information  
 * for browser staging.
 * 
 */
public class BrowserSessionKeys
{
    public static final String BROWSER_SESSION_TYPE = "browserSessionType";
    public static final String ACTION = "action";
    /**
     * STAGING is sent as a value, not a key: sendStageRequest gives it as the session type for
     * every action except destageBrowsers.
     */
    public static final String STAGING = "staging";

    public static final String BROWSER_TYPE = "browserType";
    public static final String BROWSER_VERSION = "browserVersion";
    public static final String CONDUCTOR = "conductor";
    public static final String STARTING_URL = "startingURL";
    public static final String INSTANCES = "instances";
    public static final String STAGING_ACTION = "stagingAction";
    public static final String TIMEOUT = "timeout";
    public static final String ALLOW_NATIVE_XPATH = "allowNativeXPath";
    public static final String MOUSE_SPEED = "mouseSpeed";
    public static final String WAIT_INTERVAL = "waitInterval";

    public static final String LOCATION_STRATEGY_LIST_SIZE = "locationStrategyListSize";
    public static final String CUSTOM_ACTION_LIST_SIZE = "customActionListSize";
    public static final String CUSTOM_ACCESSOR_LIST_SIZE = "customAccessorListSize";
}
