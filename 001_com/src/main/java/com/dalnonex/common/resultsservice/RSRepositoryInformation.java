package com.dalnonex.common.resultsservice;

import com.dalnonex.common.config.AppConfig;

import java.io.Serializable;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.codehaus.xfire.aegis.type.java5.XmlElement;
import org.codehaus.xfire.aegis.type.java5.XmlType;

/*
 * Represents a grouping of information for how to connect to a repository
 */
@XmlType(namespace = "http://www.resultsvendor.example/services/resultsservice", extensibleAttributes = false, extensibleElements = false)
public class RSRepositoryInformation implements Serializable {
	private static final long serialVersionUID = 1L;

	private static Log LOG = LogFactory.getLog(RSRepositoryInformation.class);
	
	private String url;

	private String userName;

	private String password;

	private String securityToken;

	/**
	 * Default Constructor
	 */
	public RSRepositoryInformation() {
	}

	/**
	 * @param url
	 * @param userName
	 * @param password
	 * @param securityToken
	 */
	public RSRepositoryInformation(String url, String userName, String password, String securityToken) {
		super();
		this.url = url;
		this.userName = userName;
		this.password = password;
		this.securityToken = securityToken;
		// A null or empty token is still stored; it is only logged, and only when the
		// rp.enableNullTokenCheck setting is on. The new Throwable puts the caller's stack trace
		// in the log entry without throwing.
		if ((securityToken == null || securityToken.isEmpty()) && AppConfig.getBoolean("rp.enableNullTokenCheck")) {
			LOG.error("token set to null: " + securityToken, new Throwable());
		}
	}

	/**
	 * returns the url value
	 * 
	 * @return the url
	 */
	@XmlElement
	public String getURL() {
		return url;
	}

	/**
	 * sets the url value
	 * 
	 * @param val
	 *            the url
	 */
	public void setURL(String val) {
		url = val;
	}

	/**
	 * returns the userName value
	 * 
	 * @return the userName
	 */
	@XmlElement
	public String getUserName() {
		return userName;
	}

	/**
	 * sets the userName value
	 * 
	 * @param val
	 *            the userName
	 */
	public void setUserName(String val) {
		userName = val;
	}

	/**
	 * returns the password value
	 * 
	 * @return the password
	 */
	@XmlElement
	public String getPassword() {
		return password;
	}

	/**
	 * sets the password value
	 * 
	 * @param val
	 *            the password
	 */
	public void setPassword(String val) {
		password = val;
	}

	/**
	 * returns the securityToken value
	 * 
	 * @return the securityToken
	 */
	@XmlElement
	public String getSecurityToken() {
		return securityToken;
	}

	/**
	 * sets the securityToken value
	 * 
	 * @param val
	 *            the securityToken
	 */
	public void setSecurityToken(String val) {
		this.securityToken = val;
		// This is the same check as the constructor, so a token cleared after construction is
		// reported too.
		if ((val == null || val.isEmpty()) && AppConfig.getBoolean("rp.enableNullTokenCheck")) {
			LOG.error("token set to null: " + val, new Throwable());
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	@Override
	public boolean equals(Object obj) {
		// Null and objects of other types fail this test and fall through to false.
		if (obj instanceof RSRepositoryInformation) {
			RSRepositoryInformation rsri = (RSRepositoryInformation) obj;

			// Each field pair matches when both are null or both hold equal strings. All four
			// fields must match.
			return (this.url == rsri.url || (this.url != null && this.url.equals(rsri.url)))
					&& (this.userName == rsri.userName || (this.userName != null && this.userName.equals(rsri.userName)))
					&& (this.password == rsri.password || (this.password != null && this.password.equals(rsri.password)))
					&& (this.securityToken == rsri.securityToken || (this.securityToken != null && this.securityToken
							.equals(rsri.securityToken)));
		}

		return false;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.lang.Object#hashCode()
	 */
	@Override
	public int hashCode() {
		int result = 17;
		result = 31 * result + (url == null ? 0 : url.hashCode());
		result = 31 * result + (userName == null ? 0 : userName.hashCode());
		result = 31 * result + (password == null ? 0 : password.hashCode());
		result = 31 * result + (securityToken == null ? 0 : securityToken.hashCode());
		return result;
	}

}
