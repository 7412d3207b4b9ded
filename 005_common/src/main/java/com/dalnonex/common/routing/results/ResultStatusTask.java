package com.dalnonex.common.routing.results;

import com.dalnonex.common.resultsservice.RSRepositoryInformation;
import com.dalnonex.common.resultsservice.webservice.types.ResultStatus;

public class ResultStatusTask extends ResultsServiceTask<ResultStatus>
{
    long resultId;

    /**
     * The id is fixed at construction and sent unchanged on both the local and remote paths.
     */
    public ResultStatusTask(long resultId)
    {
        this.resultId = resultId;
    }

    protected boolean isPrivileged()
    {
        return false;
    }

    /**
     * The remote path sends the remote repository's credentials through a newly created binding.
     */
    protected ResultStatus invokeRemote() throws Exception
    {
        RSRepositoryInformation rInfo = new RSRepositoryInformation();
        rInfo.setURL(this.remoteRepository.getURL());
        rInfo.setUserName(this.remoteRepository.getUserName());
        rInfo.setPassword(this.remoteRepository.getPassword());
        rInfo.setSecurityToken(this.remoteRepository.getSecurityToken());
        return createBinding().getResultStatus(rInfo, this.resultId);
    }

    /**
     * The local path sends the local repository's credentials through the binding set by
     * setBinding.
     */
    protected ResultStatus invokeLocal() throws Exception
    {
        RSRepositoryInformation rInfo = new RSRepositoryInformation();
        rInfo.setURL(this.localRepository.getURL());
        rInfo.setUserName(this.localRepository.getUserName());
        rInfo.setPassword(this.localRepository.getPassword());
        rInfo.setSecurityToken(this.localRepository.getSecurityToken());
        return getBinding().getResultStatus(rInfo, this.resultId);
    }
}
