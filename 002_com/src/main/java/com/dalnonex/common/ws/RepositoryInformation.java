package com.dalnonex.common.ws;

import java.io.Serializable;

import org.codehaus.xfire.aegis.type.java5.XmlType;

/**
 * This class contains information about a certain repository or root object of data that the call should be executed.
 * The target repository or root object of data is qualified by means of a URL. Arbitrary HTTP user name and password
 * credentials can be supplied for tunneling the call through firewalls, proxies and so forth. A pre-authorized
 * security token can also be supplied so that remote calls can be executed in the calling user's security context.
 */
@XmlType(extensibleAttributes=false,extensibleElements=false,namespace="http://www.company.example/services/common")
public class RepositoryInformation implements Cloneable, Serializable
{
	/**
	 * This class is Serializable. Changing this value makes earlier serialized forms fail to
	 * deserialize.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * This is the root constructor for this class. It initializes the object to an empty instance.
	 */
	public RepositoryInformation()
	{
	}

	/**
	 * This is a convenience constructor for some common situations. This variant of the constructor takes
	 * only the security token parameter, leaving the URL, HTTP user name and password unset.
	 * 
	 * @param newSecurityToken
	 *			The pre-authorized security token to associate with the call. This is used to impersonate the
	 *			calling user's credentials to perform authorization.
	 */
	public RepositoryInformation(String newSecurityToken)
	{
		// URL, user name and password stay null.
		securityToken = newSecurityToken;
	}

	/**
	 * This constructor sets the URL, HTTP user name, HTTP password and security token.
	 * 
	 * @param targetURL
	 *			The destination that the call should be executed at, in fully qualified HTTP URL format.
	 *			For example, http://localhost/.
	 * @param userName
	 *			The HTTP user name to use to authenticate against the destination server.
	 * @param password
	 *			The HTTP user's password to use for authentication against the destination server.
	 * @param newSecurityToken
	 *			The security token for remote call execution.
	 */
	public RepositoryInformation(String targetURL, String userName, String password, String newSecurityToken)
	{
		url = targetURL;
		httpUserName = userName;
		httpPassword = password;
		securityToken = newSecurityToken;
	}

	/**
	 * This method is used to make a copy of the current instance of this class. It is similar to Object.clone(),
	 * it creates a new instance that only copies the first level of object state information into a new instance
	 * of the class.
	 *
	 * @return
	 *			A new copy of the current instance of this class, or null if cloning is not supported.
	 */
	public RepositoryInformation makeCopy()
	{
		try
		{
			// The copy is shallow. All four fields are immutable Strings, so the copy still
			// changes independently of the original.
			return (RepositoryInformation)super.clone();
		}
		catch ( CloneNotSupportedException e )
		{
			return null;
		}
	}

	/**
	 * This method compares the current instance of this class with the passed instance of this class. The URL and
	 * user name are compared in a case-insensitive manner, the password in a case-sensitive manner. The security
	 * token is not compared.
	 *
	 * @param repoInfo
	 *			The instance of this class to be compared against the current instance.
	 * @param urlOnly
	 *			Set to true if only the URL member should be used in the comparison. This is useful for using the instance
	 *			to look up a server based on its URL.
	 * @return
	 *			Returns true if all compared fields are considered equal, false otherwise.
	 */
	public boolean compare(RepositoryInformation repoInfo, boolean urlOnly)
	{
		// compare urls
		if ( repoInfo.url != null && url != null )
		{
			// A null repoInfo throws NullPointerException here. For each field, both null counts
			// as equal, and exactly one null is a mismatch.
			if ( !repoInfo.url.equalsIgnoreCase(url) )
				return false;
		}
		else if ( repoInfo.url != null || url != null)
			return false;

		// The security token is never compared, so instances that differ only in their token
		// compare as equal.
		if ( !urlOnly )
		{
			if ( repoInfo.httpUserName != null && httpUserName != null)
			{
				// User names match regardless of case.
				if ( !repoInfo.httpUserName.equalsIgnoreCase(httpUserName) )
					return false;
			}
			else if ( repoInfo.httpUserName != null || httpUserName != null)
				return false;

			if ( repoInfo.httpPassword != null && httpPassword != null)
			{
				// Passwords must match exactly, case included.
				if ( !repoInfo.httpPassword.equals(httpPassword) )
					return false;
			}
			else if ( repoInfo.httpPassword != null || httpPassword != null)
				return false;
		}

		return true;
	}

	/**
	 * This field is used as the target URL of the API call, in fully qualified HTTP URL format. For example,
	 * http://localhost/.
	 */
	private String url = null;

	/**
	 * This is the accessor function for the *url* field.
	 * 
	 * @return
	 *			This returns the target URL.
	 */
	public String getURL()
	{
		return url;
	}

	/**
	 * This is the mutator function for the *url* field. This sets the target URL to the passed value.
	 * 
	 * @param newURL
	 *			The fully-qualified target URL.
	 */
	public void setURL(String newURL)
	{
		url = newURL;
	}

	/**
	 * This field is used for HTTP authentication, in order to tunnel through proxies and so on.
	 */
	private String httpUserName = null;

	/**
	 * This is the accessor function for the *httpUserName* field.
	 * 
	 * @return
	 *			The name of the user to use for HTTP authentication.
	 */
	public String getUserName()
	{
		return httpUserName;
	}

	/**
	 * This is mutator function for the *httpUserName* field.
	 * 
	 * @param newUserName
	 *			The name of the HTTP user.
	 */
	public void setUserName(String newUserName)
	{
		httpUserName = newUserName;
	}

	/**
	 * This field is used for HTTP authentication, in order to tunnel through proxies and so on.
	 */
	private String httpPassword = null;

	/**
	 * This is the accessor function for the *httpPassword* field.
	 * 
	 * @return
	 *			The password of the HTTP user.
	 */
	public String getPassword()
	{
		return httpPassword;
	}

	/**
	 * This is mutator function for the *httpPassword* field.
	 * 
	 * @param newPassword
	 *			The password of the HTTP user.
	 */
	public void setPassword(String newPassword)
	{
		httpPassword = newPassword;
	}

	/**
	 * This field is used for impersonating the calling user for remote execution scenarios.
	 */
	private String securityToken = null;

	/**
	 * This is the accessor function for the *securityToken* field.
	 * 
	 * @return
	 *			The token representing the calling user's credentials.
	 */
	public String getSecurityToken()
	{
		return securityToken;
	}

	/**
	 * This is mutator function for the *securityToken* field.
	 * 
	 * @param newSecurityToken
	 *			The pre-authorized opaque token representing the calling user's credentials.
	 */
	public void setSecurityToken(String newSecurityToken)
	{
		securityToken = newSecurityToken;
	}
}
