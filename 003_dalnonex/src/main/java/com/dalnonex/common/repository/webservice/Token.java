package com.dalnonex.common.repository.webservice;

import java.io.Serializable;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.codehaus.xfire.aegis.type.java5.IgnoreProperty;
import org.codehaus.xfire.aegis.type.java5.XmlElement;
import org.codehaus.xfire.aegis.type.java5.XmlType;

/** 
 This class represents the logged in token.  
 This is a diverse class representing a range of session cases.
 <ul>
   <li>
   <b>By user (with or without permissions):</b><br>
	   The user attributes are populated using
	   the following pattern:
	   <li>m_strUserName. The user's name</li>
	   <li>m_lUserID. The user's database ID</li>
	   <li>m_lTenantID. The tenant's database ID</li>
	   <li>m_strTenantName. The tenant's name</li>
	   <li>m_dtCreated. The time the token was created</li>
	   <br>
	   With the following booleans for user level:
	   <ul>
	     <li>m_bSuperUser. If the user is a super user</li>
	     <li>m_bServerResourceAdministrator. If the user is a server
	         resources administrator</li>
	     <li>m_bTenantAdministrator. If the user is a tenant administrator</li>
	     <li>m_bEnvironmentAdministrator. If the user is given access to environments</li>
	     <li>m_bUserAdministrator. If the user is given access to manage users</li>
	     <li>m_bSiteConfigurationAdministrator. If the user has Site Configuration permission</li>
	     <li>m_bEnvironmentUser. If given access to use the Environments</li>
	     <li>m_bLicenseAdministrator. If the user has Licenses permission</li>
	     <li>m_bLocaleAdministrator. If the user has Locale permission</li>
	     <li>m_bUIAdministrator. If the user has UI permission</li>
	     <li>m_bBuildAdministrator. If the user has Server Build permission</li>
	     <li>m_bDeviceAdministrator. If the user has Device permission</li>
	     <li>m_bDomainAdministrator. If the user has Domain permission</li>
	     <li>m_bMonitorAdministrator. If the user has Monitor permission</li>
	   </ul>
   </li>
   <li>
   <b>As a service:</b><br>
   For situations where a logged in user lacks the appropriate permissions,
   they can have privileged methods execute in a downgraded state.<br>
   <br>
       The pattern for downgrading the token is as follows:
       <ul>
	       <li>m_bDowngraded set to true</li>
	       <li>m_strServiceName. The name of the privileged service being used</li>
	       <br>
       </ul>
   </li>
 </ul>
 <br>
 Regardless of scenario, when logged in the following attributes
 are populated:
 <li>m_strID.  The authentication token</li>
 <li>m_oSessionState.  User session data (private, never sent to the client)</li>
 @see #getType()
 @see #isDowngraded()
 @see #isSuperUser()
 @see #isServerResourceAdministrator()
 @see #isTenantAdministrator()
 @see #isUserAdministrator()
 @see #isSiteConfigurationAdministrator()
 @see #isEnvironmentUser()
 @see #isLicenseAdministrator()
 @see #isLocaleAdministrator()
 @see #isUIAdministrator()
 @see #isBuildAdministrator()
 @see #isDeviceAdministrator()
 @see #isDomainAdministrator()
 @see #isMonitorAdministrator()
 */
@XmlType(namespace="http://www.dalnonex.com/services/repository", extensibleAttributes = false, extensibleElements=false)
public class Token implements java.io.Serializable,Cloneable
{
	/**
	 * This is fixed at 1. Java serialization checks it on read, so changing it makes previously
	 * serialized tokens unreadable.
	 */
	private static final long serialVersionUID=1L;
	
	private TokenType	m_oType;
	private String		m_strID;
	private long		m_lUserID;
	private String		m_strUserName;
	private long		m_lTenantID;
	private String		m_strTenantName;
	private Date			m_dtCreated;
	private Date			m_dtLastAccessed;
	private boolean		m_bSuperUser;						// super user access
	private boolean		m_bServerResourceAdministrator;		// display and administer certain servers for the tenant.
	private boolean		m_bEnvironmentAdministrator;		// create/modify environments under the tenant
	private boolean		m_bUserAdministrator;				// create/edit/delete/etc users for the tenant
	private boolean		m_bEnvironmentUser;					// can access environments for the tenant
	private boolean		m_bLicenseAdministrator;		    // can administer a tenants machine-bound licenses
	private boolean		m_bSiteConfigurationAdministrator;      // can modify site wide (aka tenant neutral) config settings
	private boolean		m_bTenantAdministrator;		// can manage the tenant (add users, modify default value for tenant, etc)
	private boolean		m_bBuildAdministrator;
	private boolean		m_bDeviceAdministrator;
	private boolean		m_bDomainAdministrator;             // can manage the domains, which can manage the black, white list and also the security policy
    private boolean     m_bMonitorAdministrator;       // can manage the monitors (create/delete/modify/etc monitor, monitor group, monitor node)
	private boolean		m_bDowngraded;						// Indicates if this token is a service running on behalf of a downgraded token
	private PermissionSet m_oRequiredPermissions;
	private String		m_strLocaleKey;
	private boolean		m_bLocaleAdministrator;		
	private boolean		m_bUIAdministrator; 
	private transient Map<String,Serializable>	m_oSessionState;				// user session data (transient and not sent to client)

	// These fields are set internally but not exposed as public properties to the client.
	private String		m_strServiceName;					// the name of the service running with elevated permissions
	private long		m_lObjectID;						// the object id the service is operating against.
	
	/** 
	 * The empty constructor. 
	 */
	public Token()
	{
	}
	
	/**
	 * This constructor copies all fields of the given token, duplicating
	 * the session state map and the required permissions.
	 * 
	 * @param src Token to be cloned
	 */
	public Token(Token src)
	{
		// Every field is copied by hand here, so a field added to the class must be added to this
		// list too, or copies will silently drop it. clone() picks up new fields on its own. The
		// Date instances are shared with the source, not duplicated.
		m_oType = src.m_oType;
		m_strID = src.m_strID;
		m_lUserID = src.m_lUserID;
		m_strUserName = src.m_strUserName;
		m_lTenantID = src.m_lTenantID;
		m_strTenantName = src.m_strTenantName;
		m_dtCreated = src.m_dtCreated;
		m_dtLastAccessed = src.m_dtLastAccessed;
		m_bSuperUser = src.m_bSuperUser;
		m_bServerResourceAdministrator = src.m_bServerResourceAdministrator;
		m_bEnvironmentAdministrator = src.m_bEnvironmentAdministrator;
		m_bUserAdministrator = src.m_bUserAdministrator;
		m_bEnvironmentUser = src.m_bEnvironmentUser;
		m_bLicenseAdministrator = src.m_bLicenseAdministrator;		
		m_bSiteConfigurationAdministrator = src.m_bSiteConfigurationAdministrator;
		m_bTenantAdministrator = src.m_bTenantAdministrator;	
		m_bBuildAdministrator = src.m_bBuildAdministrator;
		m_bDeviceAdministrator = src.m_bDeviceAdministrator;
		m_bDomainAdministrator = src.m_bDomainAdministrator;
        m_bMonitorAdministrator = src.m_bMonitorAdministrator;
		m_bDowngraded = src.m_bDowngraded;
		// The permissions are cloned rather than shared, so changing the copy's required
		// permissions leaves the source token untouched.
		m_oRequiredPermissions = (src.m_oRequiredPermissions == null) ? null : src.m_oRequiredPermissions.clone();
		m_strServiceName = src.m_strServiceName;
		m_lObjectID = src.m_lObjectID;
		// This is a new map with the same entries, and the values are shared with the source. A
		// null map stays null.
		m_oSessionState = (src.m_oSessionState == null) ? null : new HashMap<String,Serializable>(src.m_oSessionState);
		m_strLocaleKey = src.m_strLocaleKey;
		m_bLocaleAdministrator = src.m_bLocaleAdministrator;
		m_bUIAdministrator = src.m_bUIAdministrator;
	}

	/**
	 * Parameters map one to one, in this order, onto the fields. The service name, object ID,
	 * last-accessed time and session state are not set here and start as null or 0.
	 */
	public Token(TokenType oTokenType, String strID, long lUserID, String strUserName, long lTenantID, String strTenantName, boolean bSuperUser, boolean bServerResourceAdministrator, boolean bEnvironmentAdministrator, boolean bUserAdministrator, boolean bEnvironmentUser, boolean bLicenseAdministrator, boolean bSiteConfigurationAdministrator, boolean bTenantAdministrator,boolean bBuildAdministrator, boolean bDeviceAdministrator, boolean bDomainAdministrator, boolean bMonitorAdministrator, boolean bDowngraded, PermissionSet requiredPermissions, String strLocaleKey, boolean bLocaleAdmin, boolean bUIAdmin)
	{
		m_oType=oTokenType;
		m_strID=strID;
		m_lUserID=lUserID;
		m_strUserName=strUserName;
		m_lTenantID=lTenantID;
		m_strTenantName=strTenantName;
		// The creation time is always the moment of construction. It can only be changed
		// afterwards, through setCreated.
		m_dtCreated=new Date();
		m_bSuperUser=bSuperUser;
		m_bServerResourceAdministrator=bServerResourceAdministrator;
		m_bEnvironmentAdministrator=bEnvironmentAdministrator;
		m_bUserAdministrator=bUserAdministrator;
		m_bEnvironmentUser=bEnvironmentUser;
		m_bLicenseAdministrator=bLicenseAdministrator;
		m_bSiteConfigurationAdministrator=bSiteConfigurationAdministrator;
		m_bTenantAdministrator=bTenantAdministrator;	
		m_bBuildAdministrator=bBuildAdministrator;
		m_bDeviceAdministrator=bDeviceAdministrator;
		m_bDomainAdministrator=bDomainAdministrator;
        m_bMonitorAdministrator = bMonitorAdministrator;
		m_bDowngraded=bDowngraded;
		// This stores a reference, unlike the copy constructor, so later changes the caller makes
		// to this PermissionSet show up in this token.
		m_oRequiredPermissions=requiredPermissions;
		m_strLocaleKey=strLocaleKey;
		m_bLocaleAdministrator=bLocaleAdmin;
		m_bUIAdministrator=bUIAdmin;
	}
	
	/** 
	 * This is the type of the user.
	 * 
	 * @return TokenType
	 * @see #setType(TokenType) 
	 */
	@XmlElement(nillable=false,minOccurs="1")
	public TokenType getType()
	{
		// Getters marked nillable=false and minOccurs="1" declare their element as always present
		// and never nil in the published schema.
		return m_oType;
	}
	
	/** 
	 * This is the type of the user.
	 * 
	 * @param value TokenType
	 * @see #getType() 
	 */	
	public void setType(TokenType value)
	{
		m_oType=value;
	}
	
	/** 
	 * This is the token's id.
	 * 
	 * @return String
	 * @see #setID(String) 
	 */	
	@XmlElement(nillable=false,minOccurs="1")
	public String getID()
	{
		return m_strID;
	}
	
	/** 
	 * This is the token's id.
	 * 
	 * @param value String
	 * @see #getID() 
	 */	
	public void setID(String value)
	{
		m_strID=value;
	}
	
	/** 
	 * If the user can run the UI.
	 * 
	 * @param value boolean
	 * @see #isUIAdministrator() 
	 */	
	public void setUIAdministrator(boolean value)
	{
		m_bUIAdministrator = value;
	}
	
	/** 
	 * This is the user's id.
	 * 
	 * @return long
	 * @see #setUserID(long) 
	 */		
	@XmlElement(nillable=false,minOccurs="1")
	public long getUserID()
	{
		return m_lUserID;
	}

	/** 
	 * This is the user's id.
	 * 
	 * @param value long
	 * @see #getUserID() 
	 */		
	public void setUserID(long value)
	{
		m_lUserID=value;
	}
	
	/** 
	 * This is the user's user name.
	 * 
	 * @return String
	 * @see #setUserName(String) 
	 */		
	@XmlElement(nillable=false,minOccurs="1")
	public String getUserName()
	{
		return m_strUserName;
	}

	/** 
	 * This is the user's user name.
	 * 
	 * @param value String
	 * @see #getUserName() 
	 */		
	public void setUserName(String value)
	{
		m_strUserName=value;
	}

	/** 
	 * This is the tenant id.
	 * 
	 * @return long
	 * @see #setTenantID(long) 
	 */			
	@XmlElement(nillable=false,minOccurs="1")
	public long getTenantID()
	{
		return m_lTenantID;
	}

	/** 
	 * This is the tenant id.
	 * 
	 * @param value long
	 * @see #getTenantID() 
	 */		
	public void setTenantID(long value)
	{
		m_lTenantID=value;
	}
	
	/** 
	 * This is the user's tenant name.
	 * 
	 * @return String
	 * @see #setTenantName(String) 
	 */			
	@XmlElement(nillable=false,minOccurs="1")
	public String getTenantName()
	{
		return m_strTenantName;
	}

	/** 
	 * This is the user's tenant name.
	 * 
	 * @param value String
	 * @see #getTenantName() 
	 */		
	public void setTenantName(String value)
	{
		m_strTenantName=value;
	}
	
	/** 
	 * This is the time of token's creation.
	 * 
	 * @return Date
	 * @see #setCreated(Date) 
	 */	
	@XmlElement(nillable=false,minOccurs="1")
	public Date getCreated()
	{
		return m_dtCreated;
	}
	
	/** 
	 * This is the time of token's creation.
	 * 
	 * @param value Date
	 * @see #getCreated() 
	 */	
	public void setCreated(Date value)
	{
		m_dtCreated=value;
	}

	/** 
	 * This is the time of token's last access.
	 * 
	 * @return Date
	 * @see #resetLastAccessed() 
	 * @see #setLastAccessed(Date) 
	 */	
	@XmlElement(nillable=false,minOccurs="1")
	public Date getLastAccessed()
	{
		return m_dtLastAccessed;
	}
	
	/** 
	 * This is the time of token's last access.
	 * 
	 * @param value Date
	 * @see #getLastAccessed() 
	 * @see #resetLastAccessed() 
	 */	
	public void setLastAccessed(Date value)
	{
		m_dtLastAccessed=value;
	}

	/** 
	 * Reset this object's last access time to now.
	 * 
	 * @see #getLastAccessed() 
	 * @see #setLastAccessed(Date) 
	 */	
	public void resetLastAccessed()
	{
		// This sets the last-access time to the current clock. The class never calls it itself, so
		// the value only moves when a caller does.
		m_dtLastAccessed=new Date();
	}

	/** 
	 * If this is a super user.
	 * 
	 * @return boolean
	 * @see #setSuperUser(boolean) 
	 */		
	@XmlElement(nillable=false,minOccurs="1")
	public boolean isSuperUser()
	{
		return m_bSuperUser;
	}
	
	/** 
	 * If this is a super user.
	 * 
	 * @param value boolean
	 * @see #isSuperUser() 
	 */		
	public void setSuperUser(boolean value)
	{
		m_bSuperUser=value;
	}
	
	/** 
	 * If this is a server resource administrator.
	 * 
	 * @return boolean
	 * @see #setServerResourceAdministrator(boolean) 
	 */		
	@XmlElement(nillable=false,minOccurs="1")
	public boolean isServerResourceAdministrator()
	{
		return m_bServerResourceAdministrator;
	}
	
	/** 
	 * If this is a server resource administrator.
	 * 
	 * @param value boolean
	 * @see #isServerResourceAdministrator() 
	 */	
	public void setServerResourceAdministrator(boolean value)
	{
		m_bServerResourceAdministrator=value;
	}
	
	/** 
	 * If this is an environment administrator.
	 * 
	 * @return boolean
	 * @see #setEnvironmentAdministrator(boolean) 
	 */		
	@XmlElement(nillable=false,minOccurs="1")
	public boolean isEnvironmentAdministrator()
	{
		return m_bEnvironmentAdministrator;
	}
	
	/** 
	 * If this is an environment administrator.
	 * 
	 * @param value boolean
	 * @see #isEnvironmentAdministrator() 
	 */		
	public void setEnvironmentAdministrator(boolean value)
	{
		m_bEnvironmentAdministrator=value;
	}

	/** 
	 * If this is a user administrator.
	 * 
	 * @return boolean
	 * @see #setUserAdministrator(boolean) 
	 */		
	@XmlElement(nillable=false,minOccurs="1")
	public boolean isUserAdministrator()
	{
		return m_bUserAdministrator;
	}
	
	/** 
	 * If this is a user administrator.
	 * 
	 * @param value boolean
	 * @see #isUserAdministrator() 
	 */		
	public void setUserAdministrator(boolean value)
	{
		m_bUserAdministrator=value;
	}
	
	/** 
	 * If this is an environment user.
	 * 
	 * @return boolean
	 * @see #setEnvironmentUser(boolean) 
	 */	
	@XmlElement(nillable=false,minOccurs="1")
	public boolean isEnvironmentUser()
	{
		return m_bEnvironmentUser;
	}
	
	/** 
	 * If this is an environment user.
	 * 
	 * @param value boolean
	 * @see #isEnvironmentUser() 
	 */	
	public void setEnvironmentUser(boolean value)
	{
		m_bEnvironmentUser=value;
	}

	/** 
	 * If this is a license administrator.
	 * 
	 * @return boolean
	 * @see #setLicenseAdministrator(boolean) 
	 */	
	@XmlElement(nillable=false,minOccurs="1")
	public boolean isLicenseAdministrator()
	{
		return m_bLicenseAdministrator;
	}
	
	/** 
	 * If this is a license administrator.
	 * 
	 * @param value boolean
	 * @see #isLicenseAdministrator() 
	 */		
	public void setLicenseAdministrator(boolean value)
	{
		m_bLicenseAdministrator=value;
	}
	
	/** 
	 * If this is a site configuration administrator.
	 * 
	 * @return boolean
	 * @see #setSiteConfigurationAdministrator(boolean) 
	 */	
	@XmlElement(nillable=false,minOccurs="1")
	public boolean isSiteConfigurationAdministrator()
	{
		return m_bSiteConfigurationAdministrator;
	}
	
	/** 
	 * If this is site configuration administrator
	 * 
	 * @param value boolean
	 * @see #isSiteConfigurationAdministrator() 
	 */	
	public void setSiteConfigurationAdministrator(boolean value)
	{
		m_bSiteConfigurationAdministrator=value;
	}
	
	/** 
	 * If this is a tenant administrator.
	 * 
	 * @return boolean
	 * @see #setTenantAdministrator(boolean) 
	 */	
	@XmlElement(nillable=false,minOccurs="1")
	public boolean isTenantAdministrator()
	{
		return m_bTenantAdministrator;
	}
	
	/** 
	 * If this is a tenant administrator.
	 * 
	 * @param value boolean
	 * @see #isTenantAdministrator() 
	 */	
	public void setTenantAdministrator(boolean value)
	{
		m_bTenantAdministrator=value;
	}
	
    /**
     * If this is a build administrator
     *
     * @return boolean
     * @see #setBuildAdministrator(boolean)
     */
    @XmlElement(nillable=false,minOccurs="1")
    public boolean isBuildAdministrator()
    {
	return m_bBuildAdministrator;
    }
    
    /** 
	 * If this is a build administrator.
	 * 
	 * @param value boolean
	 * @see #isBuildAdministrator() 
	 */	
	public void setBuildAdministrator(boolean value)
	{
		m_bBuildAdministrator=value;
	}
    
    /**
     * If this is a device administrator
     *
     * @return boolean
     * @see #setDeviceAdministrator(boolean)
     */
    @XmlElement(nillable=false,minOccurs="1")
    public boolean isDeviceAdministrator()
    {
	return m_bDeviceAdministrator;
    }
    
    /** 
	 * If this is a device administrator.
	 * 
	 * @param value boolean
	 * @see #isDeviceAdministrator() 
	 */	
	public void setDeviceAdministrator(boolean value)
	{
		m_bDeviceAdministrator=value;
	}
    
    /**
     * If this is a domain administrator
     *
     * @return boolean
     * @see #setDomainAdministrator(boolean)
     */
    @XmlElement(nillable=false,minOccurs="1")
    public boolean isDomainAdministrator()
    {
	return m_bDomainAdministrator;
    }
    
    /** 
	 * If this is a domain administrator.
	 * 
	 * @param value boolean
	 * @see #isDomainAdministrator() 
	 */	
	public void setDomainAdministrator(boolean value)
	{
		m_bDomainAdministrator=value;
	}
    
    /**
     * If this is a monitor administrator
     *
     * @return boolean
     * @see #setMonitorAdministrator(boolean)
     */
    @XmlElement(nillable=false,minOccurs="1")
    public boolean isMonitorAdministrator()
    {
	return m_bMonitorAdministrator;
    }
    
    /** 
	 * If this is a monitor administrator.
	 * 
	 * @param value boolean
	 * @see #isMonitorAdministrator() 
	 */	
	public void setMonitorAdministrator(boolean value)
	{
		m_bMonitorAdministrator=value;
	}

	/** 
	 * If this token is downgraded.
	 * 
	 * @return boolean
	 * @see #setDowngraded(boolean) 
	 */	
	@XmlElement(nillable=false,minOccurs="1")
	public boolean isDowngraded()
	{
		return m_bDowngraded;
	}
	
	/** 
	 * If this token is downgraded.
	 * 
	 * @param value boolean
	 * @see #isDowngraded() 
	 */	
	public void setDowngraded(boolean value)
	{
		// Only the flag changes here. The service name and object ID are separate fields and are
		// not cleared when the flag is turned off.
		m_bDowngraded=value;
	}

	/** 
	 * If this token is downgraded, this is the
	 * service name downgrading it.
	 * 
	 * @return String
	 * @see #setServiceName(String) 
	 */	
	@IgnoreProperty
	public String getServiceName()
	{
		// @IgnoreProperty keeps this off the XFire type mapping, so the client never receives it.
		return m_strServiceName;
	}
	
	/** 
	 * If this token is downgraded, this is the
	 * service name downgrading it.
	 * 
	 * @param value String
	 * @see #getServiceName() 
	 */	
	public void setServiceName(String value)
	{
		// The name is kept regardless of the downgraded flag, and nothing in this class checks
		// that the two agree.
		m_strServiceName = value;
	}

	/** 
	 * If this token is downgraded, the permissions
	 * that would have been applied.
	 * 
	 * @return PermissionSet
	 * @see #setRequiredPermissions(PermissionSet) 
	 */	
	public PermissionSet getRequiredPermissions()
	{
		// This returns the held instance, so changes made through it alter this token. Use clone()
		// or the copy constructor to get an independent set.
		return m_oRequiredPermissions;
	}

	/** 
	 * If this token is downgraded, the permissions
	 * that would have been applied.
	 * 
	 * @param value PermissionSet
	 * @see #getRequiredPermissions() 
	 */	
	public void setRequiredPermissions(PermissionSet value)
	{
		m_oRequiredPermissions = value;
	}
	
	/** 
	* If this token is downgraded, this is the key for the object the
	* service is operating on, kept for logging/event tracing.
	* 
	* @param value long
	* @see #getObjectID() 
	*/
	public void setObjectID(long value)
	{
		m_lObjectID = value;
	}
	
	/** 
	* If this token is downgraded, this is the key for the object the
	* service is operating on, kept for logging/event tracing.
	* 
	* @return long
	* @see #setObjectID(long) 
	*/
	@IgnoreProperty
	public long getObjectID()
	{
		return m_lObjectID;
	}
	
	/** 
	 * This is the user's locale key.
	 * 
	 * @param value String
	 * @see #getLocaleKey() 
	 */		
	public void setLocaleKey(String value)
	{
		m_strLocaleKey=value;
	}

	
	/** 
	 * This is the user's locale key.
	 * 
	 * @return String
	 * @see #setLocaleKey(String) 
	 */		
	@XmlElement(nillable=true,minOccurs="1")
	public String getLocaleKey()
	{
		return m_strLocaleKey;
	}

	
	/** 
	 * This is the user's locale administrator.
	 * 
	 * @return boolean
	 * @see #setLocaleAdministrator(boolean) 
	 */		
	@XmlElement(nillable=false,minOccurs="1")
	public boolean isLocaleAdministrator()
	{
		return m_bLocaleAdministrator;
	}

	/** 
	 * This is the user's UI administrator.
	 * 
	 * @return boolean
	 * @see #setUIAdministrator(boolean) 
	 */		
	@XmlElement(nillable=false,minOccurs="1")
	public boolean isUIAdministrator()
	{
		return m_bUIAdministrator;
	}
	
	/** 
	 * This is the user's locale administrator.
	 * 
	 * @param value boolean
	 * @see #isLocaleAdministrator() 
	 */	
	public void setLocaleAdministrator(boolean value)
	{
		m_bLocaleAdministrator = value;
	}
	
	/**
	 * The user session attributes. The data is
	 * private to the internal code that 
	 * manages sessions.
	 * 
	 * @return Map<String,Serializable>
	 * @see #setSessionState(Map)
	 */
	@IgnoreProperty
	public Map<String,Serializable> getSessionState()
	{
		// This returns the live map, not a copy, and it may be null, for example on a token built
		// by the other constructors or read back through serialization.
		return m_oSessionState;
	}

	/**
	 * The user session attributes. The data is
	 * private to the internal code that 
	 * manages sessions.
	 * 
	 * @param value Map<String,Serializable>
	 * @see #getSessionState()
	 */
	public void setSessionState(Map<String,Serializable> value)
	{
		// This stores the caller's map itself, so later changes by the caller are visible here.
		// Null is accepted.
		m_oSessionState=value;
	}
	
	/**
	 * This returns the clone of the object in data type Token.
	 */
	@Override
	public Token clone()
	{
		try
		{
			// super.clone() copies every field, including any added later, but only shallowly. The
			// next two lines replace the mutable members so the clone can change them without
			// touching this token.
			Token o=(Token)super.clone();
			// The new map is a separate mapping holding the same value objects. A null map stays
			// null in the clone.
			if(m_oSessionState!=null) o.m_oSessionState=new HashMap<String,Serializable>(m_oSessionState);
			// Dates, strings and the token type are still shared with the original. The Date
			// fields are mutable, so mutating one in place changes both tokens.
			if(m_oRequiredPermissions!=null) o.m_oRequiredPermissions=m_oRequiredPermissions.clone();
			return o;
		}
		catch(CloneNotSupportedException ex)
		{
			// Token implements Cloneable, so this branch cannot be reached. Wrapping it keeps the
			// checked exception out of clone()'s signature.
			throw new RuntimeException(ex);
		}
	}
}
