/*
 * Command that asks the collector for a usage report for one API key between two dates. It runs
 * through the local service or a remote proxy and requires confirmation.
 */
package com.dalnonex.common.collector;

import java.util.Calendar;

public final class UsageReportTask extends CollectorTask<UsageReport> {

    //////////////////////
    // CONSTRUCTORS

    public UsageReportTask(String apiKey, Calendar fromDate, Calendar toDate) {
        this.apiKey = apiKey;
        // The Calendar objects are kept by reference, so changing them before execution changes
        // the query that is sent.
        this.fromDate = fromDate;
        this.toDate = toDate;
    }


    ////////////////////////
    // INSTANCE MEMBERS

    private String apiKey;
    private Calendar fromDate;
    private Calendar toDate;


    //////////////////////
    // ITERATION

	@Override
    protected boolean requiresConfirmation() {
	    return true;
    }


    //////////////////////
    // EXECUTION

	@Override
    protected UsageReport executeLocally() throws Exception {
	    return this.getService().getUsage(this.apiKey, this.fromDate, this.toDate);
    }


	@Override
    protected UsageReport executeRemotely() throws Exception {
	    return this.createProxy().getUsage(this.apiKey, this.fromDate, this.toDate);
    }


} // UsageReportTask
