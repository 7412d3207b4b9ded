/*
 * Calls the results service's isIdleResults with a repository description built from the request's
 * URL, user name, password and security token, and returns its Boolean; it reports that it needs
 * no confirmation.
 */
package com.dalnonex.common.results.task;

import com.dalnonex.common.resultsservice.RSRepositoryInformation;

public class ResultsIdleTask extends ResultsServiceTask<Boolean> {

	@Override
	protected boolean requiresConfirmation() {
		return false;
	}

	@Override
	protected Boolean executeRemotely() throws Exception {
        RSRepositoryInformation repository = new RSRepositoryInformation();
        repository.setURL(super.requestRepository.getURL());
        repository.setUserName(super.requestRepository.getUserName());
        repository.setPassword(super.requestRepository.getPassword());
        repository.setSecurityToken(super.requestRepository.getSecurityToken());
        
		// Differs from the repository idle check only in calling isIdleResults instead of isIdle.
		return openResultsService().isIdleResults(repository);
	}
}
