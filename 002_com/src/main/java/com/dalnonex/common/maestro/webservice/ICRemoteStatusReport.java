/*
 * Summarizes result writing on the remote side: an error count, whether writing is succeeding,
 * whether this is the final report, and the individual errors. The constructor that takes a
 * BoundedRankedList turns its sorted entries into ICRemoteResultWriteError objects. The count and
 * both flags are set separately through setters.
 */
package com.dalnonex.common.maestro.webservice;

import com.dalnonex.common.misc.BoundedRankedList;
import com.dalnonex.common.misc.RankedEntry;

import java.io.Serializable;

import org.codehaus.xfire.aegis.type.java5.XmlType;

@XmlType(namespace="http://webservice.maestro.dalnonex.com", extensibleAttributes=false, extensibleElements=false)
public class ICRemoteStatusReport implements Serializable {

	//--------------------------------------
	// Constructors
	//--------------------------------------
	public ICRemoteStatusReport() {
	}

	public ICRemoteStatusReport (BoundedRankedList resultWriteErrors) {
		if (resultWriteErrors != null) {
			// Entries keep the list's sorted order, so resultWriteErrors[i] comes from entry i. A
			// null list or a null entry array leaves resultWriteErrors null.
			RankedEntry[] errorInfo =  resultWriteErrors.getSortedEntries();
			if (errorInfo != null) {
				this.resultWriteErrors = new ICRemoteResultWriteError[errorInfo.length];
				for (int i = 0; i < errorInfo.length; i++) this.resultWriteErrors[i] = new ICRemoteResultWriteError(errorInfo[i]);
			}
		}
	}

	//--------------------------------------
	// Accessors
	//--------------------------------------

	public long getResultWriteErrorCount() {
		return this.resultWriteErrorCount;
	}

	public void setResultWriteErrorCount(long newValue) {
		this.resultWriteErrorCount = newValue;
	}

	public boolean getIsResultWritingSucceeding() {
		return this.isResultWritingSucceeding;
	}

	public void setIsResultWritingSucceeding(boolean newValue) {
		this.isResultWritingSucceeding = newValue;
	}

	public boolean getIsFinalReport() {
		return this.isFinalReport;
	}

	public void setIsFinalReport(boolean newValue) {
		this.isFinalReport = newValue;
	}

	public ICRemoteResultWriteError[] getResultWriteErrors() {
		return this.resultWriteErrors;
	}

	public void setResultWriteErrors(ICRemoteResultWriteError[] newValue) {
		this.resultWriteErrors = newValue;
	}

	//--------------------------------------
	// Members
	//--------------------------------------
	private static final long serialVersionUID = 1L;
	/**
	 * Not derived from resultWriteErrors: the constructor never sets it, so it stays 0 until
	 * setResultWriteErrorCount is called.
	 */
	private long resultWriteErrorCount = 0;
	/**
	 * A new report says writing is succeeding and is not final until the setters change that.
	 */
	private boolean isResultWritingSucceeding = true;
	private boolean isFinalReport = false;
	private ICRemoteResultWriteError[] resultWriteErrors = null;
}
