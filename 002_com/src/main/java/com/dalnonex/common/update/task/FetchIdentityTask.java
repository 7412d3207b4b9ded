/*
 * Returns the update service's getLatestVersion string; needs no confirmation.
 */
package com.dalnonex.common.update.task;

public class FetchIdentityTask extends UpdateServiceTask<String> {

	public FetchIdentityTask() {
	}

	@Override
	public boolean requiresConfirmation() {
		return false;
	}

	@Override
	public String executeRemotely() throws Exception {
		return openUpdateService().getLatestVersion();
	}
}
