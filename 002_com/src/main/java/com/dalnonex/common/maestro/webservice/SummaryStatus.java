package com.dalnonex.common.maestro.webservice;

import java.io.Serializable;

import org.codehaus.xfire.aegis.type.java5.XmlType;

/**
 * The class is mapped by XFire Aegis as an XML type with extensible attributes and elements turned
 * off, so the schema admits only these properties. Renaming a getter or setter pair renames the
 * published element, which clients bound to the old schema will reject.
 */
@XmlType(namespace = "http://webservice.example", extensibleAttributes = false, extensibleElements = false)
public class SummaryStatus implements Serializable
{
    /**
     * The total number of servers known, including those that have not reported, failed to
     * register or have missed too many status cycles.
     */
    private long                  totalServers;

    /**
     * The number of servers that are currently registered.
     */
    private long                  serversRegistered;

    /**
     * The number of servers that have reported in the last reporting interval.
     */
    private long                  serversReporting;

    /**
     * The number of servers that have not yet registered and are pending registration.
     */
    private long                  serversWithRegistrationPending;

    /**
     * The number of servers that have reported in the last reporting interval, but are flaged as "error".
     */
    private long                  serversWithStatusErrors;

    /**
     * The number of servers that are configured to run tests and are currently sitting idle.
     */
    private long                  idleLoadServers;

    /**
     * The number of servers that are configured to perform general purpose tasks (eg: transponding results) and are
     * currently sitting idle.
     */
    private long                  idleGeneralServers;

    /**
     * The number of servers that have not been verified.
     */
    private long                  unverifiedServers;

    /**
     * The latest time reported, in milliseconds, since the oldest status arrived from a server.
     */
    private long                  maxStatusAge;
    /**
     * Paired with maxStatusAge, but nothing here keeps the two in step. A caller must set both,
     * and this stays null until set.
     */
    private String                maxStatusAgeServer;

    /**
     * The time from now, in milliseconds, since the arrival of the latest status.
     */
    private long                  minStatusAge;
    /**
     * Paired with minStatusAge in the same way, and it is likewise null until set.
     */
    private String                minStatusAgeServer;

    /**
     * The average time from now, in milliseconds, since all received statuses arrived.
     */
    private long                  avgStatusAge;
    /**
     * Fixed at 1. Serialized instances stay readable only while the field set is compatible, so
     * bump it when fields change incompatibly.
     */
    private static final long     serialVersionUID = 1L;

    /**
     * The total number of servers known, including those that have not reported, failed to register
     * or have missed too many status cycles.
     */
    public long getTotalServers()
    {
        return this.totalServers;
    }

    /**
     * Setters store values as given. Nothing checks that counts are non-negative or that subsets
     * such as serversRegistered stay within totalServers.
     */
    public void setTotalServers(long newValue)
    {
        this.totalServers = newValue;
    }

    /**
     * The number of servers that are currently registered.
     */
    public long getServersRegistered()
    {
        return this.serversRegistered;
    }

    public void setServersRegistered(long newValue)
    {
        this.serversRegistered = newValue;
    }

    /**
     * The number of servers that have reported in the last reporting interval.
     */
    public long getServersReporting()
    {
        return this.serversReporting;
    }

    public void setServersReporting(long newValue)
    {
        this.serversReporting = newValue;
    }

    /**
     * The number of servers that have not yet registered and are pending registration.
     */
    public long getServersWithRegistrationPending()
    {
        return this.serversWithRegistrationPending;
    }

    public void setServersWithRegistrationPending(long newValue)
    {
        this.serversWithRegistrationPending = newValue;
    }

    /**
     * The number of servers that have reported in the last reporting interval, but are flaged as "error".
     */
    public long getServersWithStatusErrors()
    {
        return this.serversWithStatusErrors;
    }

    public void setServersWithStatusErrors(long newValue)
    {
        this.serversWithStatusErrors = newValue;
    }

    /**
     * The number of servers that are configured to run tests and are currently sitting idle.
     */
    public long getIdleLoadServers()
    {
        return this.idleLoadServers;
    }

    public void setIdleLoadServers(long newValue)
    {
        this.idleLoadServers = newValue;
    }

    /**
     * The number of servers that are configured to perform general purpose tasks (eg: transponding results) and are
     * currently sitting idle.
     */
    public long getIdleGeneralServers()
    {
        return this.idleGeneralServers;
    }

    public void setIdleGeneralServers(long newValue)
    {
        this.idleGeneralServers = newValue;
    }

    /**
     * The number of servers that have not been verified.
     */
    public long getUnverifiedServers()
    {
        return this.unverifiedServers;
    }

    public void setUnverifiedServers(long newValue)
    {
        this.unverifiedServers = newValue;
    }

    /**
     * The time from now, in milliseconds, since the arrival of the latest status.
     */
    public long getMinStatusAge()
    {
        return this.minStatusAge;
    }

    /**
     * An age left unset reads as 0, the same as a status that has only just arrived.
     */
    public void setMinStatusAge(long newValue)
    {
        this.minStatusAge = newValue;
    }

    public String getMinStatusAgeServer()
    {
        return this.minStatusAgeServer;
    }

    public void setMinStatusAgeServer(String newValue)
    {
        this.minStatusAgeServer = newValue;
    }

    /**
     * The latest time reported, in milliseconds, since the oldest status arrived from a server.
     */
    public long getMaxStatusAge()
    {
        return this.maxStatusAge;
    }

    public void setMaxStatusAge(long newValue)
    {
        this.maxStatusAge = newValue;
    }

    public String getMaxStatusAgeServer()
    {
        return this.maxStatusAgeServer;
    }

    public void setMaxStatusAgeServer(String newValue)
    {
        this.maxStatusAgeServer = newValue;
    }

    /**
     * The average time from now, in milliseconds, since all received statuses arrived.
     */
    public long getAvgStatusAge()
    {
        return this.avgStatusAge;
    }

    /**
     * This value is only stored here and is not computed from the min and max ages.
     */
    public void setAvgStatusAge(long newValue)
    {
        this.avgStatusAge = newValue;
    }
}
