package com.dalnonex.common.routing.results;

import com.dalnonex.common.resultsservice.RSRepositoryInformation;

public class PausedTask extends ResultsServiceTask<Boolean>
{
    protected boolean isPrivileged()
    {
        return false;
    }

    /**
     * Fetches the whole service status remotely and returns only its paused flag for background
     * processes. This class defines only the remote path.
     */
    protected Boolean invokeRemote() throws Exception
    {
        RSRepositoryInformation rInfo = new RSRepositoryInformation();
        rInfo.setURL(this.remoteRepository.getURL());
        rInfo.setUserName(this.remoteRepository.getUserName());
        rInfo.setPassword(this.remoteRepository.getPassword());
        rInfo.setSecurityToken(this.remoteRepository.getSecurityToken());
        return createBinding().getResultsServiceStatus(rInfo).isBackgroundProcessesPaused();
    }
}
