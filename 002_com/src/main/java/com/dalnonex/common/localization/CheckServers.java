/*
 * Holds the error messages for server reachability checks, keyed for ResourceBundle lookup; two of
 * them take the server or host name as {0}, shown in double quotes.
 */
package com.dalnonex.common.localization;

import java.util.ListResourceBundle;

public final class CheckServers extends ListResourceBundle 
{
    private static final Object[][] serverErrorMessages =
        {
            {"Error.ServerNotReachable", "The server \"{0}\" cannot be reached from this location."},
            {"Error.InvalidURL", "The URL for this service is not valid."},
            {"Error.UnknownHost", "The host name \"{0}\" could not be resolved."},
        };

    @Override
    protected Object[][] getContents()
    {
        return serverErrorMessages;
    }
}
