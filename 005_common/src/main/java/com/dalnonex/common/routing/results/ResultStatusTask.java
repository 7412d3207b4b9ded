/*
 * Fetches the status entries of the result whose id is given at construction. Both paths fill the
 * same RSRepositoryInformation fields. executeRemotely reads them from requestRepository and calls
 * openResultsService, while executeLocally reads repository and calls the binding from getBinding.
 */
package com.dalnonex.common.routing.results;

import com.dalnonex.common.results.task.ResultsServiceTask;
import com.dalnonex.common.resultsservice.RSRepositoryInformation;
import com.dalnonex.common.resultsservice.webservice.results.StatusEntryList;

public class ResultStatusTask extends ResultsServiceTask<StatusEntryList>
{
    /**
     * Fixed at construction and sent as is, with no range check.
     */
    long resultId;

    public ResultStatusTask(long resultId)
    {
        this.resultId = resultId;
    }

    protected boolean requiresConfirmation()
    {
        return false;
    }

    protected StatusEntryList executeRemotely() throws Exception
    {
        RSRepositoryInformation rInfo = new RSRepositoryInformation();
        rInfo.setURL(this.requestRepository.getURL());
        rInfo.setUserName(this.requestRepository.getUserName());
        rInfo.setPassword(this.requestRepository.getPassword());
        rInfo.setSecurityToken(this.requestRepository.getSecurityToken());
        return openResultsService().getResultStatus(rInfo, this.resultId);
    }

    /**
     * Reads repository rather than requestRepository, the field the remote path uses.
     */
    protected StatusEntryList executeLocally() throws Exception
    {
        RSRepositoryInformation rInfo = new RSRepositoryInformation();
        rInfo.setURL(this.repository.getURL());
        rInfo.setUserName(this.repository.getUserName());
        rInfo.setPassword(this.repository.getPassword());
        rInfo.setSecurityToken(this.repository.getSecurityToken());
        return getBinding().getResultStatus(rInfo, this.resultId);
    }
}
