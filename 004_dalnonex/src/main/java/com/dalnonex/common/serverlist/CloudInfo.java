/*
 * Keeps cloud details as seven strings fixed by the protected constructor and read through
 * getters. There are no setters, so values change only by building a new object.
 */
package com.dalnonex.common.serverlist;

import java.io.Serializable;

public class CloudInfo implements Serializable {
	private String m_providerID;
	private String m_vendorID;
	private String m_region;
	private String m_zone;
	private String m_state;
	private String m_publicHostName;
	private String m_securityGroup;
	private static final long serialVersionUID = 1L;

	public String getProviderID() {
		return m_providerID;
	}

	public String getVendorID() {
		return m_vendorID;
	}

	public String getRegion() {
		return m_region;
	}

	public String getZone() {
		return m_zone;
	}

	public String getState() {
		return m_state;
	}

	public String getPublicHostName() {
		return m_publicHostName;
	}

	public String getSecurityGroup() {
		return m_securityGroup;
	}

	/**
	 * Shows only the vendor ID, so an object built with a null vendorID prints as "null" in string
	 * concatenation.
	 */
	@Override
	public String toString() {
		return m_vendorID;
	}

	protected CloudInfo(String providerID, String vendorID, String region,
			String zone, String state, String publicHostName,
			String securityGroup) {
		m_providerID = providerID;
		m_vendorID = vendorID;
		m_region = region;
		m_zone = zone;
		m_state = state;
		m_publicHostName = publicHostName;
		m_securityGroup = securityGroup;
	}

}
