/*
 * Reports a remote load's current state, any fault, an acceptance flag, warnings and an EMPVU
 * number, as a serializable XML-mapped value with plain get/set pairs.
 */
package com.dalnonex.common.maestro.webservice;

import java.io.Serializable;

import org.codehaus.xfire.aegis.type.java5.XmlType;

@XmlType(namespace="http://webservice.maestro.dalnonex.com", extensibleAttributes=false, extensibleElements=false)
public class ICRemoteLoadStatus implements Serializable {

	//--------------------------------------
	// Accessors
	//--------------------------------------

	public String getCurrentState() {
		return this.currentState;
	}

	public void setCurrentState(String newValue) {
		this.currentState = newValue;
	}

	public MaestroFault getLoadFault() {
		return this.loadFault;
	}

	public void setLoadFault(MaestroFault newLoadFault) {
		this.loadFault = newLoadFault;
	}

	public long getEMPVU() {
		return this.EMPVU;
	}

	public void setEMPVU(long newEMPVU) {
		this.EMPVU = newEMPVU;
	}

	public boolean getIsAccepted() {
		return this.isAccepted;
	}

	public void setIsAccepted(boolean newIsAccepted) {
		this.isAccepted = newIsAccepted;
	}

	public String[] getLoadWarnings() {
		// Returns the stored array itself, so changes made through it show in this object.
		return loadWarnings;
	}

	public void setLoadWarnings(String[] loadWarnings) {
		this.loadWarnings = loadWarnings;
	}

	//--------------------------------------
	// Members
	//--------------------------------------
	private static final long serialVersionUID = 1L;
	/**
	 * A null state, fault or warnings array means that value was never set. EMPVU starts at 0 and
	 * isAccepted at false by Java default.
	 */
	private String currentState = null;
	private MaestroFault loadFault = null;
	private long EMPVU = 0;
	private boolean isAccepted;
	private String [] loadWarnings = null;
}
