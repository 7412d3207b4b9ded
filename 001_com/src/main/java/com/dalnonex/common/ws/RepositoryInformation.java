/*
 * Carries the connection details for a repository: a URL, a user name, a password and a security
 * token, serializable and annotated for XFire Aegis XML binding. Every path that sets the token
 * (the setter and the two constructors that take one) logs an error with a stack trace when the
 * token is null or empty and the rp.enableNullTokenCheck setting is on, but the value is stored
 * anyway. compare checks the URL alone or also the credentials, and makeCopy returns a
 * field-by-field copy.
 */
package com.dalnonex.common.ws;

import com.dalnonex.common.config.AppConfig;

import java.io.Serializable;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.codehaus.xfire.aegis.type.java5.XmlType;


@XmlType(namespace = "http://www.vendor.example/services/common", extensibleAttributes = false, extensibleElements = false)
public class RepositoryInformation implements Cloneable, Serializable {

    public String getURL() {
        return url;
    }

    public void setURL(String newURL) {
        url = newURL;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String newUserName) {
        userName = newUserName;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String newPassword) {
        password = newPassword;
    }

    public String getSecurityToken() {
        return securityToken;
    }

    public void setSecurityToken(String newSecurityToken) {
        securityToken = newSecurityToken;
        // The new Throwable is only logged, to record the caller's stack trace; nothing is thrown,
        // and the null or empty value has already been assigned.
        if ((newSecurityToken == null || newSecurityToken.isEmpty()) && AppConfig.getBoolean("rp.enableNullTokenCheck")) {
            LOG.error("token set to null: " + newSecurityToken, new Throwable());
        }
    }

    /**
     * Create an object with all default values.
     */
    public RepositoryInformation() {}

	/**
     * Create an object holding only a security token.
     * @param securityToken      The security token
     */
    public RepositoryInformation(String securityToken) {
        this.securityToken = securityToken;
        if ((securityToken == null || securityToken.isEmpty()) && AppConfig.getBoolean("rp.enableNullTokenCheck")) {
            LOG.error("token set to null: " + securityToken, new Throwable());
        }
    }

    public RepositoryInformation(String url, String httpUserName, String httpPassword, String securityToken) {
        this.url = url;
        this.userName = httpUserName;
        this.password = httpPassword;
        this.securityToken = securityToken;
        if ((securityToken == null || securityToken.isEmpty()) && AppConfig.getBoolean("rp.enableNullTokenCheck")) {
            LOG.error("token set to null: " + securityToken, new Throwable());
        }
    }

    /**
     * Create a copy of this RepositoryInformation object and return it to the caller
     * @return                   a new RepositoryInformation object that has the same values as this object.
     */
    public RepositoryInformation makeCopy() {
        try {
            // Object.clone copies the fields shallowly, so the copy refers to the same String
            // instances as this object.
            return (RepositoryInformation)super.clone();
        } catch (CloneNotSupportedException e) {
            // Cannot happen because this class implements Cloneable
            return null;
        }
    }

    public boolean compare(RepositoryInformation repoInfo, boolean urlOnly) {
        if (repoInfo.url != null && this.url != null) {
            if (!repoInfo.url.equalsIgnoreCase(this.url)) {
                return false;
            }
        }
        else if (repoInfo.url != null || this.url != null)
            return false;

        if (!urlOnly) {

            if (repoInfo.userName != null && this.userName != null) {
                if (!repoInfo.userName.equalsIgnoreCase(this.userName)) {
                    return false;
                }
            }
            else if (repoInfo.userName != null || this.userName != null) {
                return false;
            }

            // Unlike the URL and user name, the password comparison is case-sensitive.
            if (repoInfo.password != null && this.password != null) {
                if (!repoInfo.password.equals(this.password)) {
                    return false;
                }
            }
            else if (repoInfo.password != null || this.password != null) {
                return false;
            }
        }
        return true;
    }

    private static final long serialVersionUID = 1L;

	private String url = null;
    private String userName = null;
	private String password = null;
    private String securityToken = null;
    
    private static Log LOG = LogFactory.getLog(RepositoryInformation.class);
}
