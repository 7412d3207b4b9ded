package com.dalnonex.common.routing.results;

import com.dalnonex.common.resultsservice.RSRepositoryInformation;

public class TextStatusTask extends ResultsServiceTask<String>
{
    protected boolean isPrivileged()
    {
        return false;
    }

    /**
     * The remote path builds a new binding per call and sends the remote repository's URL, user,
     * password and token.
     */
    protected String invokeRemote() throws Exception
    {
        RSRepositoryInformation rInfo = new RSRepositoryInformation();
        rInfo.setURL(this.remoteRepository.getURL());
        rInfo.setUserName(this.remoteRepository.getUserName());
        rInfo.setPassword(this.remoteRepository.getPassword());
        rInfo.setSecurityToken(this.remoteRepository.getSecurityToken());
        return createBinding().getCurrentStatusAsText(rInfo);
    }

    /**
     * The local path uses the binding given through setBinding, so it must be set first. It sends
     * the local repository's credentials.
     */
    protected String invokeLocal() throws Exception
    {
        RSRepositoryInformation rInfo = new RSRepositoryInformation();
        rInfo.setURL(this.localRepository.getURL());
        rInfo.setUserName(this.localRepository.getUserName());
        rInfo.setPassword(this.localRepository.getPassword());
        rInfo.setSecurityToken(this.localRepository.getSecurityToken());
        return getBinding().getCurrentStatusAsText(rInfo);
    }
}
