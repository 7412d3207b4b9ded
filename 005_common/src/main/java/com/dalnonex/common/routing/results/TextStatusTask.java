/*
 * Returns the results service's current status as text, with the same two paths as StatusTask:
 * requestRepository through openResultsService remotely and repository through getBinding locally.
 * requiresConfirmation returns false.
 */
package com.dalnonex.common.routing.results;

import com.dalnonex.common.results.task.ResultsServiceTask;
import com.dalnonex.common.resultsservice.RSRepositoryInformation;

public class TextStatusTask extends ResultsServiceTask<String>
{
    protected boolean requiresConfirmation()
    {
        return false;
    }

    protected String executeRemotely() throws Exception
    {
        RSRepositoryInformation rInfo = new RSRepositoryInformation();
        rInfo.setURL(this.requestRepository.getURL());
        rInfo.setUserName(this.requestRepository.getUserName());
        rInfo.setPassword(this.requestRepository.getPassword());
        rInfo.setSecurityToken(this.requestRepository.getSecurityToken());
        return openResultsService().getCurrentStatusAsText(rInfo);
    }

    /**
     * Unlike executeRemotely, this opens no new service and uses the binding returned by
     * getBinding.
     */
    protected String executeLocally() throws Exception
    {
        RSRepositoryInformation rInfo = new RSRepositoryInformation();
        rInfo.setURL(this.repository.getURL());
        rInfo.setUserName(this.repository.getUserName());
        rInfo.setPassword(this.repository.getPassword());
        rInfo.setSecurityToken(this.repository.getSecurityToken());
        return getBinding().getCurrentStatusAsText(rInfo);
    }
}
