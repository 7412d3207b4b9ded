/*
 * Calls the update service's cancelUpdate and returns null; requires confirmation.
 */
package com.dalnonex.common.update.task;

public class ShutdownTask extends UpdateServiceTask<Void> {

	public ShutdownTask() {
	}

	@Override
	public boolean requiresConfirmation() {
		return true;
	}

	@Override
	public Void executeRemotely() throws Exception {
		openUpdateService().cancelUpdate();
		return null;
	}
}
