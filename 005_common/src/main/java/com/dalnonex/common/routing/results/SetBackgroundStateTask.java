package com.dalnonex.common.routing.results;

import com.dalnonex.common.resultsservice.RSRepositoryInformation;

public class SetBackgroundStateTask extends ResultsServiceTask<Void>
{
    private String state;

    /**
     * The state string is passed unchanged to setBackgroundProcessState. No value is checked here.
     */
    public SetBackgroundStateTask(String state)
    {
        this.state = state;
    }

    protected boolean isPrivileged()
    {
        return false;
    }

    /**
     * Only a remote path is defined. Nothing is returned.
     */
    protected Void invokeRemote() throws Exception
    {
        RSRepositoryInformation rInfo = new RSRepositoryInformation();
        rInfo.setURL(this.remoteRepository.getURL());
        rInfo.setUserName(this.remoteRepository.getUserName());
        rInfo.setPassword(this.remoteRepository.getPassword());
        rInfo.setSecurityToken(this.remoteRepository.getSecurityToken());
        createBinding().setBackgroundProcessState(rInfo, this.state);
        return null;
    }
}
