/*
 * Keeps the English display names of seven service types and the message patterns for server-list
 * errors in one key/value table, which ResourceBundle reads through getContents and then answers
 * key lookups from.
 */
package com.dalnonex.common.localization;

import java.util.ListResourceBundle;

/**
 * Display names for service types, stored under keys of the form ServiceType.<NAME>.DisplayName,
 * and the messages of the server list exceptions.
 * The class is final, so a translation is a separate ListResourceBundle with a locale suffix,
 * chained by ResourceBundle as a fallback rather than by subclassing.
 */
public final class ServerList extends ListResourceBundle
{
    /**
     * Rows are {key, pattern}. Placeholders are positional and need not appear in sentence order.
     * For ServerList.Setting.InvalidInt the arguments run location, server, setting, value, so
     * ("eu", "srv1", "port", "abc") reads: The setting port of the server srv1 at the location eu
     * has the value "abc", which is not an integer. The .1 and .2 variants share their text but
     * are separate keys, and each needs its own row for a lookup of it to succeed. A repeated key
     * would leave only the later row's value.
     */
    private static final Object [][] displayNames =
    {
        { "ServiceType.REPOSITORY.DisplayName", "Repository" }, //$NON-NLS-1$ //$NON-NLS-2$
        { "ServiceType.MAESTRO.DisplayName", "Maestro" }, //$NON-NLS-1$ //$NON-NLS-2$
        { "ServiceType.COORDINATOR.DisplayName", "Coordinator" }, //$NON-NLS-1$ //$NON-NLS-2$
        { "ServiceType.MONITOR.DisplayName", "Monitor" }, //$NON-NLS-1$ //$NON-NLS-2$
        { "ServiceType.RESULTS.DisplayName", "Results" }, //$NON-NLS-1$ //$NON-NLS-2$
        { "ServiceType.EXTERNAL_DATA.DisplayName", "External Data" }, //$NON-NLS-1$ //$NON-NLS-2$
        { "ServiceType.COLLECTOR.DisplayName", "Beacon Collector" }, //$NON-NLS-1$ //$NON-NLS-2$

        // Messages of the server list exceptions; {0}, {1}, ... are the arguments at the throw
        { "ServerList.CurrentServerUnknown", "No current server is known ({0})." },
        { "ServerList.IdentityMatchOptionMissing", "The server identity match option is missing or not recognized." },
        { "ServerList.LoadFailed", "The server list could not be loaded: {0}" },
        { "ServerList.NoLocalRepositoryService", "The server {0} at the location {1} has no local repository service." },
        { "ServerList.NoRepositoryServerAtLocation.1", "There is no repository server at the location {0}." },
        { "ServerList.NoRepositoryServerAtLocation.2", "There is no repository server at the location {0}." },
        { "ServerList.NoRouteToRepo", "There is no route to a repository from the location {0}." },
        { "ServerList.NotExpectedServer", "The server list names {0}, but this machine is {1} ({2})." },
        { "ServerList.RepoAccessorMissing", "A repository was set without an accessor." },
        { "ServerList.RepoBindingMissing", "A repository was set without a binding." },
        { "ServerList.RepoLocationRequired", "A repository was set without a location." },
        { "ServerList.RepoURLInvalid", "The repository URL {0} is not valid." },
        { "ServerList.RepoURLRequired.1", "No repository URL was given." },
        { "ServerList.RepoURLRequired.2", "No repository URL was given." },
        { "ServerList.RepositoryClusterRequired.1", "There is no repository cluster at the location {0}." },
        { "ServerList.RepositoryClusterRequired.2", "There is no repository cluster at the location {0}." },
        { "ServerList.ServerMultipleMatch", "More than one server in the server list matches the host {0} ({1})." },
        { "ServerList.ServerNoMatch", "No server in the server list matches the host {0} ({1})." },
        { "ServerList.ServerNoMatch.Params", "No server in the server list matches the location {0} and the server {1}." },
        { "ServerList.ServiceTypeMissing", "No service type was given." },
        { "ServerList.ServiceTypeUnknown", "The service type {0} is not known." },
        { "ServerList.Setting.Duplicate", "The setting {2} of the server {1} at the location {0} is given twice." },
        { "ServerList.Setting.InvalidDouble", "The setting {2} of the server {1} at the location {0} has the value \"{3}\", which is not a number." },
        { "ServerList.Setting.InvalidInt", "The setting {2} of the server {1} at the location {0} has the value \"{3}\", which is not an integer." },
        { "ServerList.Setting.InvalidLong", "The setting {2} of the server {1} at the location {0} has the value \"{3}\", which is not a long integer." },
        { "ServerList.Setting.NameMissing", "A setting of the server {1} at the location {0} has no name." },
        { "ServerList.SettingsAreServerOnly", "Settings are allowed only on a service of a server." },
        { "ServerList.SystemParams", "The parameters of the current system cannot be read." },
        { "ServerList.Update.NoSettingNode", "The server {1} has no {0} setting node." },
        { "ServerList.Update.NoSettingsNode", "The server {1} has no {0} settings node." },
        { "ServerList.Update.ServerNoLongerExists", "The server {0} no longer exists." }
    };

    /**
     * Left protected, as declared in ListResourceBundle. The table is read lazily, when the bundle
     * first needs a key or its key set, not when the instance is constructed.
     */
    protected Object[][] getContents()
    {
        // Returns the shared static array without copying.
        return displayNames;
    }
}
