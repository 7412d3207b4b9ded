package com.dalnonex.common.externaldata.settings;

/**
 * Defines the default settings for the External Data Service.
 */
public class DefaultSettings
{
    /**
     * Defines the default for the core pool size
     */
    public static int defaultPoolSizeCore = 5;

    /**
     * Defines the default for the max pool size
     */
    public static int defaultPoolSizeMax = 1000;

    /**
     * Defines the default for the time to wait for a thread to be available for use.
     */
    public static int defaultPoolTimeout = 120;

    /**
     * Defines the default for the time to wait for data to be returned from a plug-in before discarding work, in
     * seconds.
     */
    public static int defaultResponseQueueTimeout = 120;

    /**
     * Defines the default for the size of the connection pool for remote External Data Services to the Controller.
     */
    public static int defaultConnPoolSize = 2;

    /**
     * Defines the default for the Coordinator socket timeout (180 seconds).
     */
    public static int defaultSocketTimeout = 180000;
    
    /**
     * Defines the default for the time for which the value of a data type query can be cached.
     */
    public static int defaultDataTypeQueryDuration = 3600;
    
    /**
     * Defines the default for the time which session (the time between queries from the test script) can last without being culled from memory.
     */
    public static int defaultSessionTimeout = 300;
}
