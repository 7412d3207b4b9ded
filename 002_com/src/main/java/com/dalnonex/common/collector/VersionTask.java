/*
 * Command returning the collector's version string from the local service or a remote proxy; like
 * StatusTask, it needs no confirmation.
 */
package com.dalnonex.common.collector;

public final class VersionTask extends CollectorTask<String> {

    //////////////////////
    // CONSTRUCTORS

    public VersionTask() {
    }


    //////////////////////
    // ITERATION

	@Override
    protected boolean requiresConfirmation() {
	    return false;
    }


	//////////////////////
    // EXECUTION

	@Override
    protected String executeLocally() throws Exception {
	    return this.getService().getVersion();
    }


	@Override
    protected String executeRemotely() throws Exception {
	    // Each remote run builds a new proxy through createProxy.
	    return this.createProxy().getVersion();
    }


} // VersionTask
