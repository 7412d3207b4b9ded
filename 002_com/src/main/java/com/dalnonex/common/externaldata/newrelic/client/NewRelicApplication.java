package com.dalnonex.common.externaldata.newrelic.client;

/**
 * Represents a New Relic application.
 **/
public final class NewRelicApplication
{
    /** The New Relic application's ID. */
    private long id;

    /** The New Relic application's name. */
    private String name;

    /** The URL to the New Relic application's overview page. */
    private String overviewURL;

    /** The URL to the New Relic application's server list page. */
    private String serversURL;


    /**
     * Returns the New Relic application's ID.
     *
     * @return The New Relic application's ID.
     **/
    public long getID()
    {
        // Filled from the id, name, overview-url and servers-url child elements in
        // NewRelicClient.parseApplication. A missing element leaves its field at 0 or null.
        return this.id;
    }

    /**
     * Sets the New Relic application's ID.
     *
     * @param lID The New Relic application's ID.
     **/
    public void setID(long lID)
    {
        this.id = lID;
    }

    /**
     * Returns the New Relic application's name.
     *
     * @return The New Relic application's name.
     **/
    public String getName()
    {
        // The name is the label of the metadata node and is matched exactly against the first path
        // segment.
        return this.name;
    }

    /**
     * Sets the New Relic application's name.
     *
     * @param strName The New Relic application's name.
     **/
    public void setName(String strName)
    {
        this.name = strName;
    }

    /**
     * Returns the URL to the New Relic application's overview page.
     *
     * @return The URL to the New Relic application's overview page.
     **/
    public String getOverviewURL()
    {
        return this.overviewURL;
    }

    /**
     * Sets the URL to the New Relic application's overview page.
     *
     * @param strOverviewURL The URL to the New Relic application's overview page.
     **/
    public void setOverviewURL(String strOverviewURL)
    {
        this.overviewURL = strOverviewURL;
    }

    /**
     * Returns the URL to the New Relic application's server list page.
     *
     * @return The URL to the New Relic application's server list page.
     **/
    public String getServersURL()
    {
        return this.serversURL;
    }

    /**
     * Sets the URL to the New Relic application's server list page.
     *
     * @param strServersURL The URL to the New Relic application's server list page.
     **/
    public void setServersURL(String strServersURL)
    {
        this.serversURL = strServersURL;
    }

    // java.lang.Object interface.

    /**
     * Returns a String form of the object, for debugging purposes.
     *
     * @return A String for the object, for debugging purposes.
     **/
    @Override
    public String toString()
    {
        // serversURL is left out of this form.
        return "[NewRelicApplication(name=" + this.name + ", id=" + this.id + ", overviewURL=" + this.overviewURL + ")]";
    }
}
