/*
 * Sends the artifact array given at construction to the update service's applyArtifacts and
 * returns null; confirmation is required.
 */
package com.dalnonex.common.update.task;

import com.dalnonex.common.updates.UpdateArtifact;

public class PushRecordsTask extends UpdateServiceTask<Void> {
	UpdateArtifact[] records;

	public PushRecordsTask(UpdateArtifact[] records) {
		this.records = records;
	}

	@Override
	protected boolean requiresConfirmation() {
		return true;
	}

	@Override
	protected Void executeRemotely() throws Exception {
		openUpdateService().applyArtifacts(records);
		return null;
	}
}
