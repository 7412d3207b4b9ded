/*
 * Sends the DownloadEntry array given at construction to updateEntries on a newly created
 * update-service client; privileged, with no result. The array is held by reference.
 */
package com.dalnonex.common.routing.update;

import com.dalnonex.common.updater.service.DownloadEntry;

public class UpdateEntriesTask extends UpdateServiceTask<Void>
{
    DownloadEntry entries[];

    public UpdateEntriesTask(DownloadEntry entries[])
    {
        this.entries = entries;
    }

    protected boolean isPrivileged()
    {
        return true;
    }

    protected Void invokeRemote() throws Exception
    {
        createUpdateService().updateEntries(this.entries);
        return null;
    }
}
