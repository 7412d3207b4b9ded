package com.dalnonex.common.remotetasks;

import com.dalnonex.common.update.resultsservice.Artifact;
import com.dalnonex.common.update.resultsservice.ResultsServiceClient;

public class UpdateTask extends RemoteTask<Void> {

	/**
	 * Remembers the artifacts to send; nothing is sent until the task runs.
	 * @param artifacts
	 * the artifacts to send to the service.
	 */
	public UpdateTask (Artifact[] artifacts) {
		// The array is stored by reference, so changes the caller makes before the task runs are
		// what get sent.
		entries = artifacts;
	}
  
	/**
	 * Can be executed arbitrarily any number of times.
	 */
	@Override
	protected boolean requiresIdempotence() {
		return true;
	}

	@Override
	protected Void execRemote() throws Exception {
		ResultsServiceClient instance = createService();
		// The result type is Void, so null is the only return; a failure is reported only by an
		// exception.
		instance.updateArtifacts(entries);
		return null;
	}
	
	Artifact[] entries;
}
