/*
 * Holds the limits and feature flags of a license, read once from an XML document whose root
 * element has one child element per setting. The XmlNode constructor pulls each setting through
 * getSetting and the typed helpers getIntSetting, getLongSetting and getBoolSetting, each with its
 * own rule for a missing element. It then replaces non-positive statistics send rates with
 * defaults. After construction the values are plain bean properties, and isMPulse, isCloudTest,
 * isTouchTest and isMPulseOnly classify the license by which limits are nonzero.
 */
package com.dalnonex.common.repository.webservice;

import com.dalnonex.common.xml.XmlNode;
import com.dalnonex.common.xml.XmlUtil;

import java.io.Serializable;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class LicenseStatus
    implements Serializable
{
    private static final long serialVersionUID = 1L;
    /**
     * Fallback for the composition statistics send rate when the XML value is missing, zero or
     * negative; the constructor writes the same literal value.
     */
    private static final long DEFAULT_COMPOSITION_STATS_SEND_RATE = 0x493e0L;
    /**
     * Fallback for the cloud server statistics send rate, applied under the same rule.
     */
    private static final long DEFAULT_CLOUD_SERVER_STATS_SEND_RATE = 10000L;
    private String strKey;
    private int iMaxExternalMaestros;
    private int iMaxConcurrentVUsOnGeneralServer;
    private int iMaxConductors;
    private int iMaxResultsDatabases;
    private int iMaxTenants;
    private int iMaxDeviceAgents;
    private int iDeviceAgentDeregistersAllowed;
    private int iRegisteredDeviceAgents;
    /**
     * Set to -1 rather than 0 when MaxUsers is absent from the XML.
     */
    private int iMaxUsers;
    /**
     * Likewise -1 when its element is absent.
     */
    private int iMaxDeviceAgentsPerTenant;
    private int iMaxDomains;
    private int iMaxDataPointsPerYear;
    private int iMaxPageGroups;
    private boolean bAllowOvertimeUse;
    private boolean bCanCreateGridCPA;
    private boolean bCanLaunchXLResultsServices;
    private boolean bAllowCustomMetrics;
    private boolean bAllowCustomTimers;
    private boolean bAllowCustomModules;
    private boolean bAllowPrivateDeviceCloud;
    private boolean bAllowPublicDeviceCloud;
    /**
     * Stays null when ServerHours is absent, unlike the int limits, which fall back to 0.
     */
    private Integer iServerHours;
    /**
     * Null when TimeToServerHourLimit is absent or empty.
     */
    private Long lTimeToServerHourLimit;
    private long lCloudServerStatisticsSendRate;
    private long lCompositionStatisticsSendRate;
    private boolean bTrackUsage;
    private boolean bTrackServerHours;
    /**
     * Read as raw text with no default; null when the element is absent.
     */
    private String strRootPassword;
    private boolean bAllowDatabaseTesting;
    private boolean bAllowGrids;
    private boolean bUseCustomModuleSecurityManager;
    private String strSecurityManagerPolicy;
    private long lUIBundleID;
    /**
     * Transient, so it is not serialized: a deserialized instance has a null log, and only the
     * constructors set it.
     */
    private transient Log m_oLog;

    /**
     * Sets only the log; every limit is 0, every flag false, and strings and boxed values null.
     */
    public LicenseStatus()
    {
        m_oLog = LogFactory.getLog(getClass());
    }

    /**
     * Parses the string as an XML document and passes its root element to the XmlNode constructor;
     * parse errors propagate.
     */
    public LicenseStatus(String s)
        throws Exception
    {
        this(new XmlNode(XmlUtil.parseDocument(s, true).getDocumentElement()));
    }

    /**
     * Any element read with a false optional flag must be numeric if present, because
     * Integer.parseInt and Long.parseLong throw NumberFormatException on other text, and that
     * exception leaves this constructor.
     */
    public LicenseStatus(XmlNode xmlnode)
        throws Exception
    {
        // The log is set first because the send-rate checks below warn through it.
        m_oLog = LogFactory.getLog(getClass());
        strKey = getSetting(xmlnode, "Key");
        iMaxExternalMaestros = getIntSetting(xmlnode, "MaxExternalMaestros", false).intValue();
        // Prefers MaxConcurrentVUsOnGeneralServer, and only when it is absent reads
        // MaxConcurrentVUs, defaulting to 0. For example, with only
        // <MaxConcurrentVUs>50</MaxConcurrentVUs> present the limit is 50.
        Integer integer = getIntSetting(xmlnode, "MaxConcurrentVUsOnGeneralServer", true);
        if(integer == null)
            iMaxConcurrentVUsOnGeneralServer = getIntSetting(xmlnode, "MaxConcurrentVUs", false).intValue();
        else
            iMaxConcurrentVUsOnGeneralServer = integer.intValue();
        // Same fallback pattern: MaxResultsDatabases first, then MaxGridsAndResultsDatabases, else
        // 0.
        Integer integer1 = getIntSetting(xmlnode, "MaxResultsDatabases", true);
        if(integer1 == null)
            iMaxResultsDatabases = getIntSetting(xmlnode, "MaxGridsAndResultsDatabases", false).intValue();
        else
            iMaxResultsDatabases = integer1.intValue();
        // These limits default to 0 when absent, which makes them count as unset for isMPulse,
        // isCloudTest and isTouchTest.
        iMaxConductors = getIntSetting(xmlnode, "MaxConductors", false).intValue();
        iMaxTenants = getIntSetting(xmlnode, "MaxTenants", false).intValue();
        iMaxDeviceAgents = getIntSetting(xmlnode, "MaxDeviceAgents", false).intValue();
        iMaxDomains = getIntSetting(xmlnode, "MaxDomains", false).intValue();
        iMaxDataPointsPerYear = getIntSetting(xmlnode, "MaxDataPointsPerYear", false).intValue();
        iMaxPageGroups = getIntSetting(xmlnode, "MaxPageGroups", false).intValue();
        iDeviceAgentDeregistersAllowed = getIntSetting(xmlnode, "DeviceAgentDeregistersAllowed", false).intValue();
        iRegisteredDeviceAgents = getIntSetting(xmlnode, "RegisteredDeviceAgents", false).intValue();
        // getSetting runs twice here; an absent element gives -1, and present text, even empty,
        // goes to Integer.parseInt.
        iMaxUsers = getSetting(xmlnode, "MaxUsers") != null ? Integer.parseInt(getSetting(xmlnode, "MaxUsers")) : -1;
        iMaxDeviceAgentsPerTenant = getSetting(xmlnode, "MaxDeviceAgentsPerTenant") != null ? Integer.parseInt(getSetting(xmlnode, "MaxDeviceAgentsPerTenant")) : -1;
        // The last argument is the value used when the element is absent; present text is true
        // only if it equals "true" ignoring case, so "yes" for CanCreateGridCPA yields false
        // despite its true default.
        bAllowOvertimeUse = getBoolSetting(xmlnode, "AllowOvertimeUse", false);
        bCanCreateGridCPA = getBoolSetting(xmlnode, "CanCreateGridCPA", true);
        bCanLaunchXLResultsServices = getBoolSetting(xmlnode, "CanLaunchXLResultsServices", true);
        bAllowCustomMetrics = getBoolSetting(xmlnode, "AllowCustomMetrics", true);
        bAllowCustomTimers = getBoolSetting(xmlnode, "AllowCustomTimers", true);
        bAllowCustomModules = getBoolSetting(xmlnode, "AllowCustomModules", false);
        // Passing true keeps these two null when absent instead of defaulting to 0.
        iServerHours = getIntSetting(xmlnode, "ServerHours", true);
        lTimeToServerHourLimit = getLongSetting(xmlnode, "TimeToServerHourLimit", true);
        // An absent rate reads as 0 here, which the check below replaces with the default.
        lCloudServerStatisticsSendRate = getLongSetting(xmlnode, "CloudServerStatisticsSendRate", false).longValue();
        lCompositionStatisticsSendRate = getLongSetting(xmlnode, "CompositionStatisticsSendRate", false).longValue();
        bTrackUsage = getBoolSetting(xmlnode, "TrackUsage", true);
        bTrackServerHours = getBoolSetting(xmlnode, "TrackServerHours", true);
        strRootPassword = getSetting(xmlnode, "RootPassword");
        bAllowDatabaseTesting = getBoolSetting(xmlnode, "AllowDatabaseTesting", false);
        bAllowGrids = getBoolSetting(xmlnode, "AllowGrids", false);
        bUseCustomModuleSecurityManager = getBoolSetting(xmlnode, "UseCustomModuleSecurityManager", true);
        strSecurityManagerPolicy = getSetting(xmlnode, "SecurityManagerPolicy");
        bAllowPublicDeviceCloud = getBoolSetting(xmlnode, "AllowPublicDeviceCloud", false);
        bAllowPrivateDeviceCloud = getBoolSetting(xmlnode, "AllowPrivateDeviceCloud", false);
        // Runs after both rates are read, and any value of 0 or below is swapped for the default
        // with a warning; for example, -5 becomes 10000.
        if(lCloudServerStatisticsSendRate <= 0L)
        {
            m_oLog.warn("Cloud server statistics send rate is missing; using default instead.");
            lCloudServerStatisticsSendRate = 10000L;
        }
        // Same rule for the composition rate, falling back to the value of
        // DEFAULT_COMPOSITION_STATS_SEND_RATE.
        if(lCompositionStatisticsSendRate <= 0L)
        {
            m_oLog.warn("Composition statistics send rate is missing; using default instead.");
            lCompositionStatisticsSendRate = 0x493e0L;
        }
        // An absent or empty UIBundleID gives 0.
        lUIBundleID = getLongSetting(xmlnode, "UIBundleID", false).longValue();
    }

    public String getKey()
    {
        return strKey;
    }

    public void setKey(String s)
    {
        strKey = s;
    }

    public int getMaxExternalMaestros()
    {
        return iMaxExternalMaestros;
    }

    public void setMaxExternalMaestros(int i)
    {
        iMaxExternalMaestros = i;
    }

    public int getMaxConcurrentVUsOnGeneralServer()
    {
        return iMaxConcurrentVUsOnGeneralServer;
    }

    public void setMaxConcurrentVUsOnGeneralServer(int i)
    {
        iMaxConcurrentVUsOnGeneralServer = i;
    }

    public int getMaxConductors()
    {
        return iMaxConductors;
    }

    public void setMaxConductors(int i)
    {
        iMaxConductors = i;
    }

    public int getMaxResultsDatabases()
    {
        return iMaxResultsDatabases;
    }

    public void setMaxResultsDatabases(int i)
    {
        iMaxResultsDatabases = i;
    }

    public int getMaxTenants()
    {
        return iMaxTenants;
    }

    public void setMaxTenants(int i)
    {
        iMaxTenants = i;
    }

    public int getMaxDeviceAgents()
    {
        return iMaxDeviceAgents;
    }

    public void setMaxDeviceAgents(int i)
    {
        iMaxDeviceAgents = i;
    }

    public int getDeviceAgentDeregistersAllowed()
    {
        return iDeviceAgentDeregistersAllowed;
    }

    public void setDeviceAgentDeregistersAllowed(int i)
    {
        iDeviceAgentDeregistersAllowed = i;
    }

    public int getRegisteredDeviceAgents()
    {
        return iRegisteredDeviceAgents;
    }

    public void setRegisteredDeviceAgents(int i)
    {
        iRegisteredDeviceAgents = i;
    }

    public int getMaxUsers()
    {
        return iMaxUsers;
    }

    public void setMaxUsers(int i)
    {
        iMaxUsers = i;
    }

    public int getMaxDeviceAgentPerTenant()
    {
        return iMaxDeviceAgentsPerTenant;
    }

    public void setMaxDeviceAgentsPerTenant(int i)
    {
        iMaxDeviceAgentsPerTenant = i;
    }

    public int getMaxDomains()
    {
        return iMaxDomains;
    }

    public void setMaxDomains(int i)
    {
        iMaxDomains = i;
    }

    public int getMaxDataPointsPerYear()
    {
        return iMaxDataPointsPerYear;
    }

    public void setMaxDataPointsPerYear(int i)
    {
        iMaxDataPointsPerYear = i;
    }

    public int getMaxPageGroups()
    {
        return iMaxPageGroups;
    }

    public void setMaxPageGroups(int i)
    {
        iMaxPageGroups = i;
    }

    public boolean getAllowOvertimeUse()
    {
        return bAllowOvertimeUse;
    }

    public void setAllowOvertimeUse(boolean flag)
    {
        bAllowOvertimeUse = flag;
    }

    public boolean getCanCreateGridCPA()
    {
        return bCanCreateGridCPA;
    }

    public void setCanCreateGridCPA(boolean flag)
    {
        bCanCreateGridCPA = flag;
    }

    public boolean getCanLaunchXLResultsServices()
    {
        return bCanLaunchXLResultsServices;
    }

    public void setCanLaunchXLResultsServices(boolean flag)
    {
        bCanLaunchXLResultsServices = flag;
    }

    public boolean getAllowCustomMetrics()
    {
        return bAllowCustomMetrics;
    }

    public void setAllowCustomMetrics(boolean flag)
    {
        bAllowCustomMetrics = flag;
    }

    public boolean getAllowCustomTimers()
    {
        return bAllowCustomTimers;
    }

    public void setAllowCustomTimers(boolean flag)
    {
        bAllowCustomTimers = flag;
    }

    public boolean getAllowCustomModules()
    {
        return bAllowCustomModules;
    }

    public void setAllowCustomModules(boolean flag)
    {
        bAllowCustomModules = flag;
    }

    public Integer getServerHours()
    {
        return iServerHours;
    }

    public void setServerHours(Integer integer)
    {
        iServerHours = integer;
    }

    public Long getTimeToServerHourLimit()
    {
        return lTimeToServerHourLimit;
    }

    public void setTimeToServerHourLimit(Long long1)
    {
        lTimeToServerHourLimit = long1;
    }

    public long getCloudServerStatisticsSendRate()
    {
        return lCloudServerStatisticsSendRate;
    }

    public void setCloudServerStatisticsSendRate(long l)
    {
        lCloudServerStatisticsSendRate = l;
    }

    public long getCompositionStatisticsSendRate()
    {
        return lCompositionStatisticsSendRate;
    }

    public void setCompositionStatisticsSendRate(long l)
    {
        lCompositionStatisticsSendRate = l;
    }

    public boolean getTrackUsage()
    {
        return bTrackUsage;
    }

    public void setTrackUsage(boolean flag)
    {
        bTrackUsage = flag;
    }

    public boolean getTrackServerHours()
    {
        return bTrackServerHours;
    }

    public void setTrackServerHours(boolean flag)
    {
        bTrackServerHours = flag;
    }

    public String getRootPassword()
    {
        return strRootPassword;
    }

    public void setRootPassword(String s)
    {
        strRootPassword = s;
    }

    public boolean getAllowDatabaseTesting()
    {
        return bAllowDatabaseTesting;
    }

    public void setAllowDatabaseTesting(boolean flag)
    {
        bAllowDatabaseTesting = flag;
    }

    public boolean getAllowGrids()
    {
        return bAllowGrids;
    }

    public void setAllowGrids(boolean flag)
    {
        bAllowGrids = flag;
    }

    public boolean getUseCustomModuleSecurityManager()
    {
        return bUseCustomModuleSecurityManager;
    }

    public void setUseCustomModuleSecurityManager(boolean flag)
    {
        bUseCustomModuleSecurityManager = flag;
    }

    public String getSecurityManagerPolicy()
    {
        return strSecurityManagerPolicy;
    }

    public void setSecurityManagerPolicy(String s)
    {
        strSecurityManagerPolicy = s;
    }

    /**
     * True when any of MaxDomains, MaxPageGroups or MaxDataPointsPerYear is nonzero; negative
     * values count as nonzero too.
     */
    public boolean isMPulse()
    {
        return iMaxDomains != 0 || iMaxPageGroups != 0 || iMaxDataPointsPerYear != 0;
    }

    /**
     * For example, MaxDomains 1 with MaxExternalMaestros, MaxConductors, MaxResultsDatabases,
     * MaxDeviceAgents and DeviceAgentDeregistersAllowed all 0 gives true; a nonzero MaxConductors
     * makes it false.
     */
    public boolean isMPulseOnly()
    {
        return isMPulse() && !isTouchTest() && !isCloudTest();
    }

    /**
     * True when any of the external maestro, conductor or results database limits is nonzero; the
     * results database limit may have come from MaxGridsAndResultsDatabases.
     */
    public boolean isCloudTest()
    {
        return iMaxExternalMaestros != 0 || iMaxConductors != 0 || iMaxResultsDatabases != 0;
    }

    /**
     * Depends on the device agent limit and the allowed deregisters, not on RegisteredDeviceAgents
     * or the per-tenant limit.
     */
    public boolean isTouchTest()
    {
        return iMaxDeviceAgents != 0 || iDeviceAgentDeregistersAllowed != 0;
    }

    public long getUIBundleID()
    {
        return lUIBundleID;
    }

    public void setUIBundleID(long l)
    {
        lUIBundleID = l;
    }

    public boolean getAllowPrivateDeviceCloud()
    {
        return bAllowPrivateDeviceCloud;
    }

    public void setAllowPrivateDeviceCloud(boolean flag)
    {
        bAllowPrivateDeviceCloud = flag;
    }

    public boolean getAllowPublicDeviceCloud()
    {
        return bAllowPublicDeviceCloud;
    }

    public void setAllowPublicDeviceCloud(boolean flag)
    {
        bAllowPublicDeviceCloud = flag;
    }

    /**
     * The flag marks the setting optional: an absent element gives null if true and 0 if false.
     * Unlike getLongSetting, an empty string is not treated as absent and reaches
     * Integer.parseInt, which throws NumberFormatException.
     */
    private Integer getIntSetting(XmlNode xmlnode, String s, boolean flag)
    {
        String s1 = getSetting(xmlnode, s);
        if(s1 == null)
            if(flag)
                return null;
            else
                return Integer.valueOf(0);
        else
            return Integer.valueOf(Integer.parseInt(s1));
    }

    /**
     * Treats both a missing element and empty text as absent, giving null when the flag is true
     * and 0 otherwise.
     */
    private Long getLongSetting(XmlNode xmlnode, String s, boolean flag)
    {
        String s1 = getSetting(xmlnode, s);
        if(s1 == null || s1.length() == 0)
            if(flag)
                return null;
            else
                return Long.valueOf(0L);
        else
            return Long.valueOf(Long.parseLong(s1));
    }

    /**
     * Here the flag is the default for a missing element, not an optional marker; for example, an
     * absent TrackUsage gives true, and <TrackUsage>no</TrackUsage> gives false.
     */
    private boolean getBoolSetting(XmlNode xmlnode, String s, boolean flag)
    {
        String s1 = getSetting(xmlnode, s);
        if(s1 == null)
            return flag;
        else
            return Boolean.parseBoolean(s1);
    }

    /**
     * Returns null when xmlnode is null or getChild finds nothing; otherwise it returns the
     * child's text content, which may be empty. Every typed helper goes through this method.
     */
    private String getSetting(XmlNode xmlnode, String s)
    {
        String s1 = null;
        if(xmlnode != null)
        {
            XmlNode xmlnode1 = xmlnode.getChild(s);
            if(xmlnode1 != null)
                s1 = xmlnode1.getTextContent();
        }
        return s1;
    }
}
