/*
 * Describes a lightweight user account for the repository web service: user name, whether the
 * account exists, a token, and three subscription-related strings, all plain bean properties bound
 * through the XFire Aegis XmlType annotation.
 */
package com.dalnonex.common.repository.webservice;

import org.codehaus.xfire.aegis.type.java5.XmlType;

@XmlType(namespace = "http://www.dalnonex.com/services/repository", extensibleAttributes = false, extensibleElements = false)
public class LiteUser
{
    private String m_strUserName;
    private boolean m_bExists;
    private String m_strToken;
    private String m_strSubscription;
    private String m_strSubscriptionBillCycle;
    private String m_strLiteUserType;

    public LiteUser(){}

    /**
     * The created flag is stored as the exists flag; token and subscription fields stay null until
     * set.
     */
    public LiteUser(String username, boolean created){
        m_strUserName = username;
        m_bExists = created;
    }

    public void setUserName(String value){
        m_strUserName = value;
    }

    public String getUserName(){
        return m_strUserName;
    }

    public void setExists(boolean value){
        m_bExists = value;
    }

    public boolean getExists(){
        return m_bExists;
    }

    public String getToken(){
        return m_strToken;
    }

    public void setToken(String value){
        m_strToken = value;
    }

    @Override
    public String toString(){
        StringBuilder builder = new StringBuilder();
        builder.append("User name: ");
        builder.append(this.m_strUserName);
        builder.append(", Does this account exists? ");
        builder.append(this.m_bExists);
        return builder.toString();
    }

    public String getSubscription() {
		return m_strSubscription;
	}

	public void setSubscription(String m_strSubscription) {
		this.m_strSubscription = m_strSubscription;
	}

	public String getSubscriptionBillCycle() {
		return m_strSubscriptionBillCycle;
	}

	public void setSubscriptionBillCycle(String m_strSubscriptionBillCycle) {
		this.m_strSubscriptionBillCycle = m_strSubscriptionBillCycle;
	}

	public String getLiteUserType() {
		return m_strLiteUserType;
	}

	public void setLiteUserType(String m_strLiteUserType) {
		this.m_strLiteUserType = m_strLiteUserType;
	}
}
