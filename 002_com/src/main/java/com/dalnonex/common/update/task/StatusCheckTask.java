/*
 * Asks the update service one of two yes/no questions chosen by the phase: isUpdating while
 * started, which is the default, and isUpdateAvailable once finished. Confirmation is required.
 */
package com.dalnonex.common.update.task;

public class StatusCheckTask extends UpdateServiceTask<Boolean> {
	public enum ExecutionPhase { started, finished };
	
	private ExecutionPhase phase = ExecutionPhase.started;

	public StatusCheckTask() {
	}

	@Override
	protected boolean requiresConfirmation() {
		return true;
	}

	@Override
	protected Boolean executeRemotely() throws Exception {
		switch (phase) {
		case started:
			return openUpdateService().isUpdating();
		case finished:
			return openUpdateService().isUpdateAvailable();
		}
		return null;
	}

	/**
	 * @param phase the phase to set
	 */
	public void setPhase(ExecutionPhase phase) {
		this.phase = phase;
	}
}
