/*
 * Command returning the collector's status string, read from the local service or a remote proxy;
 * it needs no confirmation.
 */
package com.dalnonex.common.collector;

public final class StatusTask extends CollectorTask<String> {

    //////////////////////
    // CONSTRUCTORS

    public StatusTask() {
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
	    // setService must have been called first; otherwise getService returns null and this call
	    // throws NullPointerException.
	    return this.getService().getStatus();
    }


	@Override
    protected String executeRemotely() throws Exception {
	    return this.createProxy().getStatus();
    }


} // StatusTask
