/*
 * Command that sends its stored type string to the collector's runCommand, locally or through a
 * proxy, and returns the reply.
 */
package com.dalnonex.common.collector;

public final class ServiceLookupTask extends CollectorTask<String> {

    //////////////////////
    // CONSTRUCTORS

    public ServiceLookupTask(String type) {
        // The type is stored as given; null is not checked here.
        this.serviceType = type;
    }


    ////////////////////////
    // INSTANCE MEMBERS

    private String serviceType;


    //////////////////////
    // ITERATION

	@Override
    protected boolean requiresConfirmation() {
	    // Unlike StatusTask and VersionTask, this task asks for confirmation.
	    return true;
    }


    //////////////////////
    // EXECUTION

	@Override
    protected String executeLocally() throws Exception {
	    return this.getService().runCommand(this.serviceType);
    }


	@Override
    protected String executeRemotely() throws Exception {
	    return this.createProxy().runCommand(this.serviceType);
    }


} // ServiceLookupTask
