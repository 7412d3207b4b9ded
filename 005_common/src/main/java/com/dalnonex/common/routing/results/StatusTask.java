package com.dalnonex.common.routing.results;

import com.dalnonex.common.resultsservice.RSRepositoryInformation;
import com.dalnonex.common.resultsservice.ResultsServiceStatus;

public class StatusTask extends ResultsServiceTask<ResultsServiceStatus>
{
    protected boolean isPrivileged()
    {
        return false;
    }

    /**
     * Copies the remote repository's URL, user, password and token into a request object. It then
     * asks a newly created binding for the full service status.
     */
    protected ResultsServiceStatus invokeRemote() throws Exception
    {
        RSRepositoryInformation rInfo = new RSRepositoryInformation();
        rInfo.setURL(this.remoteRepository.getURL());
        rInfo.setUserName(this.remoteRepository.getUserName());
        rInfo.setPassword(this.remoteRepository.getPassword());
        rInfo.setSecurityToken(this.remoteRepository.getSecurityToken());
        return createBinding().getResultsServiceStatus(rInfo);
    }

    /**
     * The local path relies on a binding already supplied through setBinding. It never calls
     * createBinding.
     */
    protected ResultsServiceStatus invokeLocal() throws Exception
    {
        RSRepositoryInformation rInfo = new RSRepositoryInformation();
        rInfo.setURL(this.localRepository.getURL());
        rInfo.setUserName(this.localRepository.getUserName());
        rInfo.setPassword(this.localRepository.getPassword());
        rInfo.setSecurityToken(this.localRepository.getSecurityToken());
        return getBinding().getResultsServiceStatus(rInfo);
    }
}
