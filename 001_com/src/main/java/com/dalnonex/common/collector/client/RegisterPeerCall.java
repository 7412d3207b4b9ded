/*
 * Asks a collector to add a peer collector by URL. Confirmation is required, so call() creates a
 * request id; execute builds a fresh client per attempt, while executeWithService uses the preset
 * one.
 */
package com.dalnonex.common.collector.client;

public final class RegisterPeerCall extends AbstractCollectorCall<Void> {

	private String peerUrl;

	public RegisterPeerCall(String peerUrl) {
		this.peerUrl = peerUrl;
	}

	@Override
	protected boolean requiresConfirmation() {
		return true;
	}

	@Override
	protected Void executeWithService() throws Exception {
		getCollectorService().addPeer(peerUrl);
		return null;
	}

	@Override
	protected Void execute() throws Exception {
		createCollectorClient().addPeer(peerUrl);
		
		return null;
	}

}
