/*
 * Asks the update service to flush through a client created for this call; privileged, with no
 * result.
 */
package com.dalnonex.common.routing.update;

public class FlushTask extends UpdateServiceTask<Void>
{
    public boolean isPrivileged()
    {
        return true;
    }

    public Void invokeRemote() throws Exception
    {
        createUpdateService().flush();
        return null;
    }
}
