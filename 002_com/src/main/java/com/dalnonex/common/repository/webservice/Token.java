/*
 * Holds one security session's identity and role flags, mapped to XML by the XFire Aegis binding
 * so it can be passed through the repository web service. A token is built by the long
 * constructor, which stamps its creation time, or copied from another token by the copy
 * constructor or clone; the two copy paths differ in whether the permission set is shared. Getters
 * marked XmlElement with nillable=false and minOccurs 1 declare required elements, while the
 * IgnoreProperty getters keep serviceName and objectID out of the XML form, so those two values
 * live only on the local object.
 */
package com.dalnonex.common.repository.webservice;

import java.io.Serializable;
import java.util.Date;

import org.codehaus.xfire.aegis.type.java5.IgnoreProperty;
import org.codehaus.xfire.aegis.type.java5.XmlElement;
import org.codehaus.xfire.aegis.type.java5.XmlType;

/**
 * Security token.
 */
@XmlType(namespace="http://www.vendor.example/services/repository",
                 extensibleAttributes=false, extensibleElements=false)
public class Token implements Serializable, Cloneable
{
    private static final long serialVersionUID = 1L;

    /**
     * Leaves every field at its Java default: null strings, dates and permissions, 0 IDs and false
     * flags.
     */
    public Token()
    {
    }

    /**
     * Copies every field of src, including serviceName and objectID that the XML mapping skips;
     * src must not be null. created and lastAccessed are the same Date objects as in src, so
     * calling setTime on one changes both tokens.
     */
    public Token(Token src)
    {
        type = src.type;
        id = src.id;
        userID = src.userID;
        userName = src.userName;
        tenantID = src.tenantID;
        tenantName = src.tenantName;
        created = src.created;
        lastAccessed = src.lastAccessed;
        superUser = src.superUser;
        serverResourceAdministrator = src.serverResourceAdministrator;
        environmentAdministrator = src.environmentAdministrator;
        userAdministrator = src.userAdministrator;
        environmentUser = src.environmentUser;
        licenseAdministrator = src.licenseAdministrator;
        siteConfigurationAdministrator = src.siteConfigurationAdministrator;
        tenantAdministrator = src.tenantAdministrator;
        buildAdministrator = src.buildAdministrator;
        deviceAdministrator = src.deviceAdministrator;
        domainAdministrator = src.domainAdministrator;
        downgraded = src.downgraded;
        // Null stays null; otherwise the copy holds its own PermissionSet instance rather than
        // src's.
        requiredPermissions = (src.requiredPermissions == null) ? null : src.requiredPermissions.clone();
        serviceName = src.serviceName;
        objectID = src.objectID;
    }

    /**
     * Builds a token for a new session. created is set to the current time, while lastAccessed
     * stays null, serviceName null and objectID 0 until set; requiredPermissions is stored as
     * passed, so the caller and the token share that set.
     */
    public Token(String strType, String strID, long lUserID, String strUserName, long lTenantID, String strTenantName,
                 boolean bSuperUser, boolean bServerResourceAdministrator, boolean bEnvironmentAdministrator, boolean bUserAdministrator,
                 boolean bEnvironmentUser, boolean bLicenseAdministrator, boolean bSiteConfigurationAdministrator, boolean bTenantAdministrator,
                 boolean bBuildAdministrator, boolean bDeviceAdministrator, boolean bDomainAdministrator, boolean bDowngraded,
                 PermissionSet requiredPermissions)
    {
        type = strType;
        id = strID;
        userID = lUserID;
        userName = strUserName;
        tenantID = lTenantID;
        tenantName = strTenantName;
        created = new Date();
        superUser = bSuperUser;
        serverResourceAdministrator = bServerResourceAdministrator;
        environmentAdministrator = bEnvironmentAdministrator;
        userAdministrator = bUserAdministrator;
        environmentUser = bEnvironmentUser;
        licenseAdministrator = bLicenseAdministrator;
        siteConfigurationAdministrator = bSiteConfigurationAdministrator;
        tenantAdministrator = bTenantAdministrator;
        buildAdministrator = bBuildAdministrator;
        deviceAdministrator = bDeviceAdministrator;
        domainAdministrator = bDomainAdministrator;
        downgraded = bDowngraded;
        this.requiredPermissions = requiredPermissions;
    }

    /** The type of the token. */
    private String type;

    /**
     * Declared a required, non-nillable element, like the other XmlElement getters below, so the
     * mapped XML always carries a type element.
     */
    @XmlElement(nillable=false, minOccurs="1")
    public String getType()
    {
        return type;
    }

    public void setType(String newValue)
    {
        type = newValue;
    }

    /** The ID of the security session. */
    private String id;

    @XmlElement(nillable=false, minOccurs="1")
    public String getID()
    {
        return id;
    }

    public void setID(String value)
    {
        id = value;
    }

    /** The unique identifier of the user logged in. */
    private long userID;

    /**
     * A primitive long, so a token made by the no-argument constructor reports 0 here rather than
     * null.
     */
    @XmlElement(nillable=false, minOccurs="1")
    public long getUserID()
    {
        return userID;
    }

    public void setUserID(long value)
    {
        userID = value;
    }

    /** The name of the user logged in. */
    private String userName;

    @XmlElement(nillable=false, minOccurs="1")
    public String getUserName()
    {
        return userName;
    }

    public void setUserName(String value)
    {
        userName = value;
    }

    /** The unique identifier of the tenant for the user logged in. */
    private long tenantID;

    @XmlElement(nillable=false, minOccurs="1")
    public long getTenantID()
    {
        return tenantID;
    }

    public void setTenantID(long value)
    {
        tenantID = value;
    }

    /** The name of the tenant for the user logged in. */
    private String tenantName;

    @XmlElement(nillable=false, minOccurs="1")
    public String getTenantName()
    {
        return tenantName;
    }

    public void setTenantName(String value)
    {
        tenantName = value;
    }

    /** When the token was created. */
    private Date created;

    /**
     * Returns the stored Date itself, so changing it through setTime changes this token's creation
     * time.
     */
    @XmlElement(nillable=false, minOccurs="1")
    public Date getCreated()
    {
        return created;
    }

    /**
     * Stores the given Date without copying, so the caller keeps a reference that can still alter
     * it.
     */
    public void setCreated(Date value)
    {
        created = value;
    }

    /** When the token was last accessed. */
    private Date lastAccessed;

    /**
     * Null on a token from either non-copy constructor until resetLastAccessed or setLastAccessed
     * runs; copies keep the source's value.
     */
    @XmlElement(nillable=false, minOccurs="1")
    public Date getLastAccessed()
    {
        return lastAccessed;
    }

    public void setLastAccessed(Date value)
    {
        lastAccessed = value;
    }

    /**
     * Replaces the field with a new Date for the current moment instead of changing the old
     * object, so a copy sharing the previous Date keeps its old value.
     */
    public void resetLastAccessed()
    {
        lastAccessed = new Date();
    }

    /** Whether the user is a super user. */
    private boolean superUser;

    /**
     * Each role flag below is an independent boolean: nothing in this class derives one from
     * another, so superUser being true leaves the other flags as they were set.
     */
    @XmlElement(nillable=false, minOccurs="1")
    public boolean isSuperUser()
    {
        return superUser;
    }

    public void setSuperUser(boolean value)
    {
        superUser = value;
    }

    /** Whether the user is a server resource administrator. */
    private boolean serverResourceAdministrator;

    @XmlElement(nillable=false, minOccurs="1")
    public boolean isServerResourceAdministrator()
    {
        return serverResourceAdministrator;
    }

    public void setServerResourceAdministrator(boolean value)
    {
        serverResourceAdministrator = value;
    }

    /** Whether the user is an environment administrator. */
    private boolean environmentAdministrator;

    @XmlElement(nillable=false, minOccurs="1")
    public boolean isEnvironmentAdministrator()
    {
        return environmentAdministrator;
    }

    public void setEnvironmentAdministrator(boolean value)
    {
        environmentAdministrator = value;
    }

    /** Whether the user is a user administrator. */
    private boolean userAdministrator;

    @XmlElement(nillable=false, minOccurs="1")
    public boolean isUserAdministrator()
    {
        return userAdministrator;
    }

    public void setUserAdministrator(boolean value)
    {
        userAdministrator = value;
    }

    /** Whether the user is an environment user. */
    private boolean environmentUser;

    @XmlElement(nillable=false, minOccurs="1")
    public boolean isEnvironmentUser()
    {
        return environmentUser;
    }

    public void setEnvironmentUser(boolean value)
    {
        environmentUser = value;
    }

    /** Whether the user is a license administrator. */
    private boolean licenseAdministrator;

    @XmlElement(nillable=false, minOccurs="1")
    public boolean isLicenseAdministrator()
    {
        return licenseAdministrator;
    }

    public void setLicenseAdministrator(boolean value)
    {
        licenseAdministrator = value;
    }

    /** Whether the user is a site configuration administrator. */
    private boolean siteConfigurationAdministrator;

    @XmlElement(nillable=false, minOccurs="1")
    public boolean isSiteConfigurationAdministrator()
    {
        return siteConfigurationAdministrator;
    }

    public void setSiteConfigurationAdministrator(boolean value)
    {
        siteConfigurationAdministrator = value;
    }

    /** Whether the user is a tenant administrator. */
    private boolean tenantAdministrator;

    @XmlElement(nillable=false, minOccurs="1")
    public boolean isTenantAdministrator()
    {
        return tenantAdministrator;
    }

    public void setTenantAdministrator(boolean value)
    {
        tenantAdministrator = value;
    }

    /** Whether the user is a build administrator. */
    private boolean buildAdministrator;

    @XmlElement(nillable=false, minOccurs="1")
    public boolean isBuildAdministrator()
    {
        return buildAdministrator;
    }

    public void setBuildAdministrator(boolean value)
    {
        buildAdministrator = value;
    }

    /** Whether the user is a device administrator. */
    private boolean deviceAdministrator;

    @XmlElement(nillable=false, minOccurs="1")
    public boolean isDeviceAdministrator()
    {
        return deviceAdministrator;
    }

    public void setDeviceAdministrator(boolean value)
    {
        deviceAdministrator = value;
    }

    /** Whether the user is a domain administrator. */
    private boolean domainAdministrator;

    @XmlElement(nillable=false, minOccurs="1")
    public boolean isDomainAdministrator()
    {
        return domainAdministrator;
    }

    public void setDomainAdministrator(boolean value)
    {
        domainAdministrator = value;
    }

    /** Whether the token has been downgraded. */
    private boolean downgraded;

    @XmlElement(nillable=false, minOccurs="1")
    public boolean isDowngraded()
    {
        return downgraded;
    }

    public void setDowngraded(boolean value)
    {
        downgraded = value;
    }

    /** The name of the service. */
    private String serviceName;

    /**
     * Left out of the XML mapping, so a token read back from the service has serviceName null;
     * only the copy constructor and clone carry it over locally.
     */
    @IgnoreProperty
    public String getServiceName()
    {
        return serviceName;
    }

    /**
     * @param value The name of the service.
     */
    public void setServiceName(String value)
    {
        serviceName = value;
    }

    /** The permissions required by this token. */
    private PermissionSet requiredPermissions;

    /**
     * Returns the stored set itself; it has no XmlElement annotation, so unlike the role flags it
     * is mapped with the binding's default settings.
     */
    public PermissionSet getRequiredPermissions()
    {
        return(requiredPermissions);
    }

    public void setRequiredPermissions(PermissionSet newValue)
    {
        requiredPermissions = newValue;
    }

    /** The object ID. */
    private long objectID;

    /**
     * Excluded from the XML mapping like serviceName, so a token read back from the service has
     * objectID 0 unless it is set afterwards.
     */
    @IgnoreProperty
    public long getObjectID()
    {
        return objectID;
    }

    public void setObjectID(long newValue)
    {
        objectID = newValue;
    }

    /**
     * Field-by-field copy from Object.clone: unlike the copy constructor, the clone and the
     * original share one PermissionSet as well as the same Date objects. Because the class
     * implements Cloneable, CloneNotSupportedException is not expected; it is wrapped unchecked
     * since this clone declares no checked exception.
     */
    @Override
    public Token clone()
    {
        try
        {
            return (Token)super.clone();
        }
        catch (CloneNotSupportedException e)
        {
            throw new RuntimeException(e);
        }
    }
}
