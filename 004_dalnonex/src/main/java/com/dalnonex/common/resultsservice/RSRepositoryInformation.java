package com.dalnonex.common.resultsservice;

import com.dalnonex.common.properties.PropertyRegistry;

import java.io.Serializable;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.codehaus.xfire.aegis.type.java5.XmlElement;
import org.codehaus.xfire.aegis.type.java5.XmlType;

/**
 * Identifies how to communicate with a Results Service
 */
@XmlType(namespace="http://www.dalnonex.com/services/resultsservice", extensibleAttributes=false, extensibleElements=false)
public class RSRepositoryInformation implements Serializable {
	private static final long serialVersionUID = 1L;
	private static Log s_oLog = LogFactory.getLog(RSRepositoryInformation.class);

	/**
	 * URL of the results service
	 */
	private String m_url;

	/**
	 * User name to use when writing results
	 */
	private String m_userName;

	/**
	 * Password to use together with the user name when writing results
	 */
	private String m_password;

	/**
	 * Security Token
	 */
	private String m_securityToken;

	/**
	 * Default constructor that leaves all fields blank, to facilitate a simple object initialization.
	 */
	public RSRepositoryInformation() {
		// empty
	}

	/**
	 * Create an object with all 4 values assigned
	 * @param url URL of the results service
	 * @param userName User name for password-protected results service
	 * @param password Password for password-protected results service
	 * @param securityToken Security Token
	 */
	public RSRepositoryInformation(String url, String userName, String password, String securityToken) {
		m_url = url;
		m_userName = userName;
		m_password = password;
		m_securityToken = securityToken;
		
		// The check runs after every field is assigned and only logs, so construction always
		// succeeds. The new Throwable puts the caller's stack trace in the log. Nothing is logged
		// unless the property rp.enableNullTokenCheck is true.
		if((securityToken == null || securityToken.isEmpty()) && PropertyRegistry.getBoolean("rp.enableNullTokenCheck")) {
			s_oLog.error("token set to null: " + m_securityToken, new Throwable());
		}
	}

	/**
	 * URL of the results service
	 * @return URL
	 */
	@XmlElement
	public String getURL() {
		return m_url;
	}

	/**
	 * URL of the results service
	 * @param val URL
	 */
	public void setURL(String val) {
		m_url = val;
	}

	/**
	 * User name to use when writing results
	 * @return User name
	 */
	@XmlElement
	public String getUserName() {
		return m_userName;
	}

	/**
	 * User name to use when writing results
	 * @param val User name
	 */
	public void setUserName(String val) {
		m_userName = val;
	}

	/**
	 * Password to use together with the user name when writing results
	 * @return Password
	 */
	@XmlElement
	public String getPassword() {
		return m_password;
	}

	/**
	 * Password to use together with the user name when writing results
	 * @param val Password
	 */
	public void setPassword(String val) {
		m_password = val;
	}

	/**
	 * Unique String for each Results Service
	 * @return Security Token
	 */
	@XmlElement
	public String getSecurityToken() {
		return m_securityToken;
	}

	/**
	 * Unique String for each Results Service
	 * @param val Security Token
	 */
	public void setSecurityToken(String val) {
		m_securityToken = val;

		// This is the same check as the four-argument constructor. The default constructor does
		// not check, so a blank object is only reported once an empty token is set here.
		if((val == null || val.isEmpty()) && PropertyRegistry.getBoolean("rp.enableNullTokenCheck")) {
			s_oLog.error("token set to null: " + val, new Throwable());
		}
	}

	/**
	 * Check to see if the object specified in the parameter has the same values as the current object
	 * @param obj Object to check
	 * @return True if the two objects are equal
	 */
	@Override
	public boolean equals(Object obj) {
		if (obj instanceof RSRepositoryInformation) {
			RSRepositoryInformation information = (RSRepositoryInformation) obj;
			// Two fields match when both are the same reference, which includes both being null,
			// or when equals on this side's non-null value is true. All four fields, including the
			// password, must match.
			return
				(m_url == information.m_url || (m_url != null && m_url.equals(information.m_url)))
				&& (m_userName == information.m_userName || (m_userName != null && m_userName.equals(information.m_userName)))
				&& (m_password == information.m_password || (m_password != null && m_password.equals(information.m_password)))
				&& (m_securityToken == information.m_securityToken || (m_securityToken != null && m_securityToken.equals(information.m_securityToken)));
		}
		return false;
	}

	@Override
	public int hashCode() {
		int result = 17;
		result = 31 * result + (m_url == null ? 0 : m_url.hashCode());
		result = 31 * result + (m_userName == null ? 0 : m_userName.hashCode());
		result = 31 * result + (m_password == null ? 0 : m_password.hashCode());
		result = 31 * result + (m_securityToken == null ? 0 : m_securityToken.hashCode());
		return result;
	}
}
