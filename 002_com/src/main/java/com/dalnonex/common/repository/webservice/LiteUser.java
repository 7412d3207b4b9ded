/*
 * Carries the answer to whether an account exists for a username, plus an optional token, as a
 * plain bean. The XFire Aegis binding maps it through its getter and setter pairs. Nothing checks
 * the values; each setter only stores what it is given.
 */
package com.dalnonex.common.repository.webservice;

import org.codehaus.xfire.aegis.type.java5.XmlType;

/**
 * A utility class to quickly relay information about whether a Lite account exists for a particular username.
 */

@XmlType(namespace = "http://www.dalnonex.com/services/repository", extensibleAttributes = false, extensibleElements = false)
public class LiteUser
{
	//==========================================================
	//  Private member variables
	//==========================================================

	/** The username of the Lite account. */
	private String userName;
	/**
	 * Defaults to false; only the two-argument constructor or setExists change it.
	 */
	private boolean exists;
	/**
	 * Neither constructor sets this, and toString leaves it out, so it stays null unless setToken
	 * is called.
	 */
	private String token;

	//==========================================================
	//  Constructor(s)
	//==========================================================

	public LiteUser()
	{
	}

	/**
	 * Fills the name and the flag only; token keeps its null default.
	 */
	public LiteUser(String strUsername, boolean fCreated)
	{
		this.userName = strUsername;
		this.exists 	 = fCreated;
	}

	//==========================================================
	//  Public methods
	//==========================================================
	public void setUserName(String strLiteUserName)
	{
		this.userName = strLiteUserName;
	}

	public String getUserName()
	{
		return this.userName;
	}

	public void setExists(boolean fCreated)
	{
		this.exists = fCreated;
	}

	public boolean getExists()
	{
		return this.exists;
	}
	
	public String getToken() {
		return token;
	}
	
	public void setToken(String strToken) {
		this.token = strToken;
	}

	@Override
	public String toString()
	{
		StringBuilder sbResults = new StringBuilder();

		// Example: name "ann" with exists true gives "User name: ann, Does this account exists?
		// true"; a null name prints as "null".
		sbResults.append("User name: ").append(userName).append(", Does this account exists? ").append(exists);

		return sbResults.toString();
	}
}
