/*
 * Returns the update service's getUpdateInfo text through a client created per call; not
 * privileged.
 */
package com.dalnonex.common.routing.update;

public class UpdateInfoTask extends UpdateServiceTask<String>
{
    public boolean isPrivileged()
    {
        return false;
    }

    public String invokeRemote() throws Exception
    {
        return createUpdateService().getUpdateInfo();
    }
}
