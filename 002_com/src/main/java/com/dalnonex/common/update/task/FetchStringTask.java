package com.dalnonex.common.update.task;

public class FetchStringTask extends UpdateServiceTask<String> {

	@Override
	public boolean requiresConfirmation() {
		return false;
	}

	@Override
	public String executeRemotely() throws Exception {
		// Returns the update status as the service reports it; no confirmation needed.
		return openUpdateService().getUpdateStatus();
	}
}
