/*
 * Returns the update service's version string through a client created per call; not privileged.
 */
package com.dalnonex.common.routing.update;

public class VersionTask extends UpdateServiceTask<String>
{
    public boolean isPrivileged()
    {
        return false;
    }

    public String invokeRemote() throws Exception
    {
        return createUpdateService().getVersion();
    }
}
