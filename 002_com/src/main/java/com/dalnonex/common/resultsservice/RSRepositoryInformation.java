/*
 * Holds the connection details for a repository (URL, user name, password and security token) as a
 * serializable web-service bean. equals and hashCode read the same four strings, so two instances
 * built from equal strings compare equal and hash alike.
 */
package com.dalnonex.common.resultsservice;

import java.io.Serializable;

import org.codehaus.xfire.aegis.type.java5.XmlElement;
import org.codehaus.xfire.aegis.type.java5.XmlType;

@XmlType(namespace = "http://www.dalnonex.com/services/resultsservice",extensibleAttributes=false,extensibleElements=false)
public class RSRepositoryInformation implements Serializable
{
    private static final long serialVersionUID = 1L;
	private String url;
	private String userName;
	private String password;
    private String securityToken;
    
    public RSRepositoryInformation()
    {
        // default    
    }
    
    /**
     * Stores all four values as given, with no checks; the default constructor leaves them all
     * null.
     */
    public RSRepositoryInformation(String url, String userName, String password, String securityToken)
    {
        this.url = url;
        this.userName = userName;
        this.password = password;
        this.securityToken = securityToken;
    }
    
    @XmlElement()
    public String getURL()
    {
        return url;
    }
    public void setURL(String val)
    {
        this.url = val;
    }

    @XmlElement()
    public String getUserName()
    {
        return userName;
    }
    public void setUserName(String val)
    {
        this.userName = val;
    }
    
    @XmlElement()
    public String getPassword()
    {
        return password;
    }
    public void setPassword(String val)
    {
        this.password = val;
    }
    
    @XmlElement()
    public String getSecurityToken()
    {
        return securityToken;
    }
    public void setSecurityToken(String val)
    {
        this.securityToken = val;
    }
    
    @Override
    public boolean equals(Object o)
    {
        if (!(o instanceof RSRepositoryInformation))
            return false;

        RSRepositoryInformation rhs = (RSRepositoryInformation) o;

        // A reference match, including both sides being null, passes this field. Otherwise, a null
        // on this side or a failed equals makes the objects unequal. Each of the following fields
        // repeats this test.
        if (url != rhs.url && (url == null || !url.equals(rhs.url)))
            return false;
        if (userName != rhs.userName && (userName == null || !userName.equals(rhs.userName)))
            return false;
        if (password != rhs.password && (password == null || !password.equals(rhs.password)))
            return false;
        if (securityToken != rhs.securityToken && (securityToken == null || !securityToken.equals(rhs.securityToken)))
            return false;
        
        return true;
    }

    @Override
    public int hashCode()
    {
        // Starts at 17 and folds in each field with a multiplier of 31, where a null field adds 0.
        // With all four fields null the result is 17 times 31 to the fourth power, which is
        // 15699857.
        int result = 17;
        result = 31 * result + (url == null ? 0 : url.hashCode());
        result = 31 * result + (userName == null ? 0 : userName.hashCode());
        result = 31 * result + (password == null ? 0 : password.hashCode());
        result = 31 * result + (securityToken == null ? 0 : securityToken.hashCode());
        return result;
    }
}
