package com.dalnonex.common.repository.webservice;

import java.io.Serializable;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.codehaus.xfire.aegis.type.java5.IgnoreProperty;
import org.codehaus.xfire.aegis.type.java5.XmlElement;
import org.codehaus.xfire.aegis.type.java5.XmlType;

/**
 * Token carrying the identity and administrative flags of a caller. Defines common methods and properties.
 */
@XmlType(namespace="http://www.dalnonex.com/services/repository", extensibleAttributes=false, extensibleElements=false)
public class Token implements Serializable, Cloneable
{
	/**
	 * Fixed value; changing it makes previously serialized tokens fail to deserialize.
	 */
	private static final long serialVersionUID = 1L;
	// --------------------------------------------------------------------------
	// FIELDS
	// --------------------------------------------------------------------------

	private TokenType	m_oType;
	private String		m_strID;				// The token ID
	private long		m_lUserID;				// The user ID
	private String		m_strUserName;			// The user name
	private long		m_lTenantID;			// The tenant ID
	private String		m_strTenantName;		// The tenant name
	private Date		m_dtCreated;			// Token creation time
	/**
	 * Stays null after the full constructor until resetLastAccessed or setLastAccessed is called.
	 */
	private Date		m_dtLastAccessed;		// Last time token was accessed
	private boolean		m_bSuperUser;
	private boolean		m_bServerResourceAdministrator;
	private boolean		m_bEnvironmentAdministrator;
	private boolean		m_bUserAdministrator;
	private boolean		m_bEnvironmentUser;
	private boolean		m_bLicenseAdministrator;
	private boolean		m_bSiteConfigurationAdministrator;
	private boolean		m_bTenantAdministrator;
	private boolean		m_bBuildAdministrator;
	private boolean		m_bDeviceAdministrator;
	private boolean		m_bDomainAdministrator;
	private boolean		m_bMonitorAdministrator;
	private boolean		m_bDowngraded;
	// A set of permissions required to satisfy for the caller, null for no requirements
	private PermissionSet	m_oRequiredPermissions;

	private String			m_strServiceName;    // The generic name for the service instance
	private long			m_lObjectID;         // The object ID associated with the service
	private transient Map<String, Serializable> m_oSessionState;    // The session state bag
	private String			m_strLocaleKey;      // The tenant/culture
	private boolean			m_bLocaleAdministrator;
	private boolean			m_bUIAdministrator;

	// --------------------------------------------------------------------------
	// CONSTRUCTORS
	// --------------------------------------------------------------------------

	/**
	 * Default constructor for serializability
	 */
	public Token()
	{
	}

	/**
	 * Copy constructor.
	 */
	public Token(Token src)
	{
		// Strings, the enum and the Dates are shared with the source. Because Date is mutable, a
		// setTime on either token's Date shows in both.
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
		// The permission set is cloned so that changes to this copy's requirements never reach the
		// source.
		m_oRequiredPermissions = src.m_oRequiredPermissions == null ? null : src.m_oRequiredPermissions.clone();
		m_strServiceName = src.m_strServiceName;
		m_lObjectID = src.m_lObjectID;
		// Shallow copy: the entries are new, but the Serializable values are shared. The copy is
		// always a HashMap, whatever map type the source held.
		m_oSessionState = src.m_oSessionState == null ? null : new HashMap<String, Serializable>(src.m_oSessionState);
		m_strLocaleKey = src.m_strLocaleKey;
		m_bLocaleAdministrator = src.m_bLocaleAdministrator;
		m_bUIAdministrator = src.m_bUIAdministrator;
	}

	/**
	 * Full constructor
	 *
	 * @param	oTokenType			the token type
	 * @param	strID				the token ID
	 * @param	lUserID				the user ID
	 * @param	strUserName			the user name
	 * @param	lTenantID			the tenant ID
	 * @param	strTenantName		the tenant name
	 * @param	bSuperUser			The token's super user flag
	 * @param	bServerResourceAdministrator		The server resource administrator flag
	 * @param	bEnvironmentAdministrator			The environment adminitrator flag
	 * @param	bUserAdministrator					The user adminitrator flag
	 * @param	bEnvironmentUser					The environment user flag
	 * @param	bLicenseAdministrator				The license administrator flag
	 * @param	bSiteConfigurationAdministrator		The site configuration administrator flag
	 * @param	bTenantAdministrator				The Tenant administrator flag
	 * @param	bBuildAdministrator					The Build administrator flag
	 * @param	bDeviceAdministrator				The Device administrator flag
	 * @param	bDomainAdministrator				The domain administration rights flag
	 * @param	bMonitorAdministrator				Administrative privileges over monitored components.
	 * @param	bDowngraded							The downgraded flag
	 * @param	requiredPermissions  A set of permissions required for permission checks
	 */
	public Token(TokenType oTokenType, String strID, long lUserID, String strUserName, long lTenantID, String strTenantName,
						boolean bSuperUser, boolean bServerResourceAdministrator, boolean bEnvironmentAdministrator, boolean bUserAdministrator,
						boolean bEnvironmentUser, boolean bLicenseAdministrator, boolean bSiteConfigurationAdministrator, boolean bTenantAdministrator,
						boolean bBuildAdministrator, boolean bDeviceAdministrator, boolean bDomainAdministrator, boolean bMonitorAdministrator,
						boolean bDowngraded, PermissionSet requiredPermissions, String strLocaleKey, boolean bLocaleAdministrator, boolean bUIAdministrator)
	{
		// Service name, object ID, session state and last-accessed time keep their defaults of
		// null or 0.
		m_oType = oTokenType;
		m_strID = strID;
		m_lUserID = lUserID;
		m_strUserName = strUserName;
		m_lTenantID = lTenantID;
		m_strTenantName = strTenantName;
		// The creation time is always the moment of construction; the caller cannot pass one in.
		m_dtCreated = new Date();
		m_bSuperUser = bSuperUser;
		m_bServerResourceAdministrator = bServerResourceAdministrator;
		m_bEnvironmentAdministrator = bEnvironmentAdministrator;
		m_bUserAdministrator = bUserAdministrator;
		m_bEnvironmentUser = bEnvironmentUser;
		m_bLicenseAdministrator = bLicenseAdministrator;
		m_bSiteConfigurationAdministrator = bSiteConfigurationAdministrator;
		m_bTenantAdministrator = bTenantAdministrator;
		m_bBuildAdministrator = bBuildAdministrator;
		m_bDeviceAdministrator = bDeviceAdministrator;
		m_bDomainAdministrator = bDomainAdministrator;
		m_bMonitorAdministrator = bMonitorAdministrator;
		m_bDowngraded = bDowngraded;
		// Stored by reference, unlike the copy constructor and clone(), so later changes by the
		// caller to this set are seen here.
		m_oRequiredPermissions = requiredPermissions;
		m_strLocaleKey = strLocaleKey;
		m_bLocaleAdministrator = bLocaleAdministrator;
		m_bUIAdministrator = bUIAdministrator;
	}

	// --------------------------------------------------------------------------
	// METHODS
	// --------------------------------------------------------------------------

	/**
	 * Gets the token type
	 */
	@XmlElement(nillable=false, minOccurs="1")
	public TokenType getType()
	{
		// nillable=false with minOccurs 1 makes this element required in the mapped type. The same
		// applies to each getter annotated this way below.
		return m_oType;
	}

	/**
	 * Sets the token type
	 */
	public void setType(TokenType value)
	{
		m_oType = value;
	}

	/**
	 * Gets the authentication token ID
	 */
	@XmlElement(nillable=false, minOccurs="1")
	public String getID()
	{
		return m_strID;
	}

	/**
	 * Sets the authentication token ID
	 */
	public void setID(String value)
	{
		m_strID = value;
	}

	/**
	 * Setter for the flag read by isUIAdministrator.
	 */
	public void setUIAdministrator(boolean value)
	{
		m_bUIAdministrator = value;
	}

	/**
	 * Gets the user ID
	 */
	@XmlElement(nillable=false, minOccurs="1")
	public long getUserID()
	{
		return m_lUserID;
	}

	/**
	 * Sets the user id
	 */
	public void setUserID(long value)
	{
		m_lUserID = value;
	}

	/**
	 * Gets the user name
	 */
	@XmlElement(nillable=false, minOccurs="1")
	public String getUserName()
	{
		return m_strUserName;
	}

	/**
	 * Sets the user name
	 */
	public void setUserName(String value)
	{
		m_strUserName = value;
	}

	/**
	 * Gets the tenant ID
	 */
	@XmlElement(nillable=false, minOccurs="1")
	public long getTenantID()
	{
		return m_lTenantID;
	}

	/**
	 * Sets the tenant id
	 */
	public void setTenantID(long value)
	{
		m_lTenantID = value;
	}

	/**
	 * Gets the tenant name
	 */
	@XmlElement(nillable=false, minOccurs="1")
	public String getTenantName()
	{
		return m_strTenantName;
	}

	/**
	 * Sets the tenant name
	 */
	public void setTenantName(String value)
	{
		m_strTenantName = value;
	}

	/**
	 * Gets the creation time
	 */
	@XmlElement(nillable=false, minOccurs="1")
	public Date getCreated()
	{
		// Returns the stored Date itself, so a caller mutating it changes this token's creation
		// time.
		return m_dtCreated;
	}

	/**
	 * Sets the creation time
	 */
	public void setCreated(Date value)
	{
		m_dtCreated = value;
	}

	/**
	 * Gets the last accessed time
	 */
	@XmlElement(nillable=false, minOccurs="1")
	public Date getLastAccessed()
	{
		return m_dtLastAccessed;
	}

	/**
	 * Sets the last accessed time
	 */
	public void setLastAccessed(Date value)
	{
		m_dtLastAccessed = value;
	}

	/**
	 * Resets the last accessed time to now
	 */
	public void resetLastAccessed()
	{
		// Sets a new Date with the current time; the old Date object is not modified.
		m_dtLastAccessed = new Date();
	}

	/**
	 * Gets the super user flag
	 */
	@XmlElement(nillable=false, minOccurs="1")
	public boolean isSuperUser()
	{
		return m_bSuperUser;
	}

	/**
	 * Sets the super user flag
	 */
	public void setSuperUser(boolean value)
	{
		m_bSuperUser = value;
	}

	/**
	 * Gets the server resource administrator flag
	 */
	@XmlElement(nillable=false, minOccurs="1")
	public boolean isServerResourceAdministrator()
	{
		return m_bServerResourceAdministrator;
	}

	/**
	 * Sets the server resource administrator flag
	 */
	public void setServerResourceAdministrator(boolean value)
	{
		m_bServerResourceAdministrator = value;
	}

	/**
	 * Gets the Environment administrator flag
	 */
	@XmlElement(nillable=false, minOccurs="1")
	public boolean isEnvironmentAdministrator()
	{
		return m_bEnvironmentAdministrator;
	}

	/**
	 * Sets the Environment administrator flag
	 */
	public void setEnvironmentAdministrator(boolean value)
	{
		m_bEnvironmentAdministrator = value;
	}

	/**
	 * Gets the User administrator flag
	 */
	@XmlElement(nillable=false, minOccurs="1")
	public boolean isUserAdministrator()
	{
		return m_bUserAdministrator;
	}

	/**
	 * Sets the User administrator flag
	 */
	public void setUserAdministrator(boolean value)
	{
		m_bUserAdministrator = value;
	}

	/**
	 * Gets the Environment user flag
	 */
	@XmlElement(nillable=false, minOccurs="1")
	public boolean isEnvironmentUser()
	{
		return m_bEnvironmentUser;
	}

	/**
	 * Sets the Environment user flag
	 */
	public void setEnvironmentUser(boolean value)
	{
		m_bEnvironmentUser = value;
	}

	/**
	 * Gets the License administrator flag
	 */
	@XmlElement(nillable=false, minOccurs="1")
	public boolean isLicenseAdministrator()
	{
		return m_bLicenseAdministrator;
	}

	/**
	 * Sets the License administrator flag
	 */
	public void setLicenseAdministrator(boolean value)
	{
		m_bLicenseAdministrator = value;
	}

	/**
	 * Gets the Site configuration administrator flag
	 */
	@XmlElement(nillable=false, minOccurs="1")
	public boolean isSiteConfigurationAdministrator()
	{
		return m_bSiteConfigurationAdministrator;
	}

	/**
	 * Sets the Site configuration administrator flag
	 */
	public void setSiteConfigurationAdministrator(boolean value)
	{
		m_bSiteConfigurationAdministrator = value;
	}

	/**
	 * Gets the Tenant adminstrator flag
	 */
	@XmlElement(nillable=false, minOccurs="1")
	public boolean isTenantAdministrator()
	{
		return m_bTenantAdministrator;
	}

	/**
	 * Sets the Tenant administrator flag
	 */
	public void setTenantAdministrator(boolean value)
	{
		m_bTenantAdministrator = value;
	}

	/**
	 * Gets the Build administrator flag
	 */
	@XmlElement(nillable=false, minOccurs="1")
	public boolean isBuildAdministrator()
	{
		return m_bBuildAdministrator;
	}

	/**
	 * Sets the Build administrator flag
	 */
	public void setBuildAdministrator(boolean value)
	{
		m_bBuildAdministrator = value;
	}

	/**
	 * Gets the Device administrator flag
	 */
	@XmlElement(nillable=false, minOccurs="1")
	public boolean isDeviceAdministrator()
	{
		return m_bDeviceAdministrator;
	}

	/**
	 * Sets the Device administrator flag
	 */
	public void setDeviceAdministrator(boolean value)
	{
		m_bDeviceAdministrator = value;
	}

	/**
	 * Gets the Domain administrator flag
	 */
	@XmlElement(nillable=false, minOccurs="1")
	public boolean isDomainAdministrator()
	{
		return m_bDomainAdministrator;
	}

	/**
	 * Sets the Domain administrator flag
	 */
	public void setDomainAdministrator(boolean value)
	{
		m_bDomainAdministrator = value;
	}

	/**
	 * Gets the Monitor administrator flag
	 */
	@XmlElement(nillable=false, minOccurs="1")
	public boolean isMonitorAdministrator()
	{
		return m_bMonitorAdministrator;
	}

	/**
	 * Sets the Monitor administrator flag
	 */
	public void setMonitorAdministrator(boolean value)
	{
		m_bMonitorAdministrator = value;
	}

	/**
	 * Gets the downgraded flag
	 */
	@XmlElement(nillable=false, minOccurs="1")
	public boolean isDowngraded()
	{
		return m_bDowngraded;
	}

	/**
	 * Sets the downgraded flag
	 */
	public void setDowngraded(boolean value)
	{
		m_bDowngraded = value;
	}

	/**
	 * Gets the name of the service this token is connected to, if any
	 */
	@IgnoreProperty
	public String getServiceName()
	{
		// @IgnoreProperty leaves this out of the web service mapping, so service name, object ID
		// and session state exist only on the server side.
		return m_strServiceName;
	}

	/**
	 * Sets the name of the service this token is connected to, if any
	 */
	public void setServiceName(String value)
	{
		m_strServiceName = value;
	}

	/**
	 * Gets the set of permissions required for any permission checks involved.
	 */
	public PermissionSet getRequiredPermissions()
	{
		// Returns the live set, or null when there are no requirements. A caller's changes affect
		// this token.
		return m_oRequiredPermissions;
	}

	/**
	 * Sets the set of permissions required for any permission checks involved.
	 */
	public void setRequiredPermissions(PermissionSet value)
	{
		m_oRequiredPermissions = value;
	}

	/**
	 * Sets the tenant/culture key for localization
	 */
	public void setLocaleKey(String value)
	{
		m_strLocaleKey = value;
	}

	/**
	 * Gets the tenant/culture key for localization
	 */
	@XmlElement(nillable=true, minOccurs="1")
	public String getLocaleKey()
	{
		// The only element marked nillable=true, so a token without a locale key may still be
		// sent.
		return m_strLocaleKey;
	}

	/**
	 * Gets the Locale administrator flag
	 */
	@XmlElement(nillable=false, minOccurs="1")
	public boolean isLocaleAdministrator()
	{
		return m_bLocaleAdministrator;
	}

	@XmlElement(nillable=false, minOccurs="1")
	public boolean isUIAdministrator() { return m_bUIAdministrator; }

	/**
	 * Sets the Locale administrator flag
	 */
	public void setLocaleAdministrator(boolean value)
	{
		m_bLocaleAdministrator = value;
	}

	/**
	 * Gets the session state bag associated with the token, if any
	 */
	@IgnoreProperty
	public Map<String, Serializable> getSessionState()
	{
		// Returns the live map, not a copy; it may be null.
		return m_oSessionState;
	}

	/**
	 * Sets the session state bag associated with the token
	 */
	public void setSessionState(Map<String, Serializable> value)
	{
		// Stored by reference; no copy is taken.
		m_oSessionState = value;
	}

	/**
	 * Gets the object identifier associated with the token, if any
	 */
	@IgnoreProperty
	public long getObjectID()
	{
		return m_lObjectID;
	}

	/**
	 * Sets the object identifier associated with the token, if any
	 */
	public void setObjectID(long value)
	{
		m_lObjectID = value;
	}

	/**
	 * super.clone copies every field shallowly, including the transient map. The map and the
	 * permission set are then replaced with copies so the two tokens do not share them. The Dates
	 * stay shared.
	 */
	@Override
	public Token clone()
	{
		try
		{
			Token result = (Token) super.clone();

			// A null map stays null from the shallow copy.
			if (m_oSessionState != null)
			{
				result.m_oSessionState = new HashMap<String, Serializable>(m_oSessionState);
			}

			if (m_oRequiredPermissions != null)
			{
				result.m_oRequiredPermissions = m_oRequiredPermissions.clone();
			}

			return result;
		}
		catch (CloneNotSupportedException ex)
		{
			// Token implements Cloneable, so this cannot occur. It is wrapped so clone() needs no
			// checked exception.
			throw new RuntimeException(ex);
		}
	}
}
