/*
 * Holds a service's status, each instance's status, a list of failure strings and a
 * details-suppressed flag. It can be built empty, copied from another ICStatus, or built from a
 * ServerInfo. areEqual compares two instances field by field and hands the parts to
 * ServiceStatus.areEqual and InstanceStatus.areEqual.
 */
package com.dalnonex.common.maestro.webservice;

import com.dalnonex.common.serverlist.ServerInfo;

import java.io.Serializable;

import org.codehaus.xfire.aegis.type.java5.XmlType;

@XmlType(namespace="http://webservice.maestro.dalnonex.com", extensibleAttributes=false, extensibleElements=false)
public class ICStatus implements Serializable {

	//--------------------------------------
	// Constructors
	//--------------------------------------
	public ICStatus() {
		this.instanceStatusList = null;
		this.serviceStatus      = null;
		this.failureList        = null;
		this.detailsSuppressed  = false;
	}

	/**
	 * A null source gives the same state as the no-argument constructor. The array clones are
	 * shallow, so the failure strings and InstanceStatus objects are shared with source, while
	 * serviceStatus is copied through its own constructor.
	 */
	public ICStatus(ICStatus source) {
		if (source == null) {
			this.instanceStatusList = null;
			this.serviceStatus      = null;
			this.failureList        = null;
			this.detailsSuppressed  = false;
		} else {
			this.instanceStatusList = source.instanceStatusList == null ? null : source.instanceStatusList.clone();
			this.serviceStatus      = source.serviceStatus      == null ? null : new ServiceStatus (source.serviceStatus);
			this.failureList        = source.failureList        == null ? null : source.failureList.clone();
			this.detailsSuppressed  = source.detailsSuppressed;
		}
	}

	/**
	 * Only serviceStatus is filled in. The declared Exception can only come from the ServiceStatus
	 * constructor, which is skipped when serverInfo is null.
	 */
	public ICStatus(ServerInfo serverInfo) throws Exception {
		this.serviceStatus      = serverInfo == null ? null : new ServiceStatus(serverInfo);
		this.instanceStatusList = null;
		this.failureList        = null;
		this.detailsSuppressed  = false;
	}

	//--------------------------------------
	// Accessors
	//--------------------------------------

	public InstanceStatus[] getInstanceStatusList() {
		return this.instanceStatusList;
	}

	public void setInstanceStatusList(InstanceStatus[] newList) {
		this.instanceStatusList = newList;
	}

	public ServiceStatus getServiceStatus() {
		return this.serviceStatus;
	}

	public void setServiceStatus(ServiceStatus newStatus) {
		this.serviceStatus = newStatus;
	}

	public String[] getFailureList() {
		return this.failureList;
	}

	public void setFailureList(String[] newList) {
		this.failureList = newList;
	}

	public boolean getDetailsSuppressed() {
		return detailsSuppressed;
	}

	public void setDetailsSuppressed(boolean newValue) {
		detailsSuppressed = newValue;
	}

	//--------------------------------------
	// Methods
	//--------------------------------------

	public boolean areEqual(ICStatus peer) {
		// Returns at the first difference, checking the flag, then serviceStatus, then failures,
		// then instances.
		if (peer == null) return false;

		if (this.detailsSuppressed != peer.detailsSuppressed) return false;

		if (this.serviceStatus == null) {
			if (peer.serviceStatus != null) return false;
		} else {
			if (peer.serviceStatus == null) return false;

			if (!this.serviceStatus.areEqual(peer.serviceStatus)) return false;
		}

		// A null list and a zero-length list count as different, and order matters, so the same
		// failures in another order are unequal.
		if (this.failureList == null) {
			if (peer.failureList != null) return false;
		} else {
			if (peer.failureList == null) return false;

			if (this.failureList.length != peer.failureList.length) return false;

			for (int i = 0; i < this.failureList.length; i++)
				if (valuesDiffer(this.failureList[i], peer.failureList[i]))
					return false;
		}

		if (this.instanceStatusList == null) {
			if (peer.instanceStatusList != null) return false;
		} else {
			if (peer.instanceStatusList == null) return false;

			if (this.instanceStatusList.length != peer.instanceStatusList.length) return false;

			// Each pair is compared by calling areEqual on this side's element.
			for (int i = 0; i < this.instanceStatusList.length; i++)
				if (!this.instanceStatusList[i].areEqual(peer.instanceStatusList[i]))
					return false;
		}

		return true;
	}

	//--------------------------------------
	// Implementation
	//--------------------------------------
	private boolean valuesDiffer(Object value1, Object value2) {
		// Null-safe inequality: (null, null) gives false, (null, "a") and ("a", null) give true,
		// and two non-null values differ exactly when equals returns false.
		return value1 == null ? value2 != null : value2 == null ? true : !value1.equals(value2);
	}

	//--------------------------------------
	// Members
	//--------------------------------------
	private static final long serialVersionUID = 1L;
	private InstanceStatus[] instanceStatusList;
	private ServiceStatus serviceStatus;
	private String[] failureList;
	/**
	 * Defaults to false, and areEqual treats a mismatch in this flag as unequal before it looks at
	 * any status.
	 */
	private boolean detailsSuppressed;
}
