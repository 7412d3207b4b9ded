/*
 * Holds the limits and feature flags of a license, read from an XML document whose root has one
 * child element per setting. The string constructor parses the document and hands the root to the
 * node constructor. That constructor reads each setting through readString and the typed
 * readInteger, readLong and readBoolean helpers, each with its own rule for missing elements, and
 * then forces both statistics send rates positive. isMPulse, isCloudTest and isTouchTest classify
 * the license by which limits are non-zero, and isMPulseOnly combines them.
 */
package com.dalnonex.common.repository.webservice;

import com.dalnonex.common.xml2.XmlNode;
import com.dalnonex.common.xml2.XmlUtilities;

import java.io.Serializable;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class LicenseStatus implements Serializable
{

   private static final long serialVersionUID = 1L;
   /**
    * 300000, used when the license gives no positive composition statistics send rate; the 10000
    * constant below plays the same role for cloud server statistics.
    */
   private static final long DEFAULT_COMPOSITION_STATISTICS_SEND_RATE = 5 * 60 * 1000; // 5
                                                                                       // Min
   private static final long DEFAULT_CLOUD_SERVER_STATISTICS_SEND_RATE = 10 * 1000; // 10
                                                                                    // Sec

   private String key;
   /**
    * Limits read with readInteger as not nullable become 0 when their element is missing, and the
    * isMPulse, isCloudTest and isTouchTest checks treat 0 as the limit being absent.
    */
   private int maxExternalMaestros;
   private int maxConcurrentVUs;
   private int maxConductors;
   private int maxGridsAndResultsDatabases;
   private int maxTenants;
   private int maxDeviceAgents;
   private int deviceAgentDeregistersAllowed;
   private int registeredDeviceAgents;
   /**
    * Unlike the limits above, this field and maxDeviceAgentsPerTenant become -1, not 0, when their
    * element is missing.
    */
   private int maxUsers;
   private int maxDeviceAgentsPerTenant;
   private int maxDomains;
   private int maxDataPointsPerYear;
   private int maxPageGroups;
   private boolean allowOvertimeUse;
   private boolean canCreateGridCPA;
   private boolean canLaunchXLResultsServices;
   private boolean allowCustomMetrics;
   private boolean allowCustomTimers;
   private boolean allowCustomModules;
   /**
    * Stays null when the ServerHours element is missing because it is read as nullable;
    * timeToServerHourLimit follows the same rule.
    */
   private Integer serverHours;
   private Long timeToServerHourLimit;
   /**
    * Always positive after the XML constructor, but the no-argument constructor leaves both send
    * rates at 0 until a setter is called.
    */
   private long cloudServerStatisticsSendRate;
   private long compositionStatisticsSendRate;
   private boolean trackUsage;
   private boolean trackServerHours;
   private String rootPassword;
   private boolean allowDatabaseTesting;
   /**
    * Transient, so it is not serialized; only the XML constructor uses it, to warn about missing
    * send rates.
    */
   private transient Log log = LogFactory.getLog(getClass());

   /**
    * Leaves every field at its Java default, so neither the send-rate fallbacks nor the -1
    * defaults of the XML constructor apply.
    */
   public LicenseStatus()
   {
   }

   public LicenseStatus(String licenseXML) throws Exception
   {
      // Parses the whole document and passes its root element on; both parse failures and
      // malformed numbers escape this constructor.
      this(new XmlNode(XmlUtilities.getXMLDocument(licenseXML, true).getDocumentElement()));
   }

   public LicenseStatus(XmlNode licenseNode) throws Exception
   {
      this.key = readString(licenseNode, "Key");
      this.maxExternalMaestros = readInteger(licenseNode, "MaxExternalMaestros", false);
      this.maxConcurrentVUs = readInteger(licenseNode, "MaxConcurrentVUs", false);
      this.maxConductors = readInteger(licenseNode, "MaxConductors", false);
      this.maxGridsAndResultsDatabases = readInteger(licenseNode, "MaxGridsAndResultsDatabases", false);
      this.maxTenants = readInteger(licenseNode, "MaxTenants", false);
      this.maxDeviceAgents = readInteger(licenseNode, "MaxDeviceAgents", false);
      this.maxDomains = readInteger(licenseNode, "MaxDomains", false);
      this.maxDataPointsPerYear = readInteger(licenseNode, "MaxDataPointsPerYear", false);
      this.maxPageGroups = readInteger(licenseNode, "MaxPageGroups", false);
      this.deviceAgentDeregistersAllowed = readInteger(licenseNode, "DeviceAgentDeregistersAllowed", false);
      this.registeredDeviceAgents = readInteger(licenseNode, "RegisteredDeviceAgents", false);
      // readString is called twice, once to test for the element and once to parse it; a present
      // element whose text is not a whole number throws NumberFormatException.
      this.maxUsers = readString(licenseNode, "MaxUsers") == null ? -1 : Integer.parseInt(readString(licenseNode, "MaxUsers"));
      this.maxDeviceAgentsPerTenant = readString(licenseNode, "MaxDeviceAgentsPerTenant") == null ? -1 : Integer.parseInt(readString(licenseNode, "MaxDeviceAgentsPerTenant"));
      // Boolean defaults differ per flag when an element is missing: CanCreateGridCPA,
      // CanLaunchXLResultsServices, AllowCustomMetrics, AllowCustomTimers, TrackUsage and
      // TrackServerHours default to true, while AllowOvertimeUse, AllowCustomModules and
      // AllowDatabaseTesting default to false.
      this.allowOvertimeUse = readBoolean(licenseNode, "AllowOvertimeUse", false);
      this.canCreateGridCPA = readBoolean(licenseNode, "CanCreateGridCPA", true);
      this.canLaunchXLResultsServices = readBoolean(licenseNode, "CanLaunchXLResultsServices", true);
      this.allowCustomMetrics = readBoolean(licenseNode, "AllowCustomMetrics", true);
      this.allowCustomTimers = readBoolean(licenseNode, "AllowCustomTimers", true);
      this.allowCustomModules = readBoolean(licenseNode, "AllowCustomModules", false);
      this.serverHours = readInteger(licenseNode, "ServerHours", true);
      this.timeToServerHourLimit = readLong(licenseNode, "TimeToServerHourLimit", true);
      // Read as not nullable, so a missing element gives 0, which the fallback checks below then
      // catch.
      this.cloudServerStatisticsSendRate = readLong(licenseNode, "CloudServerStatisticsSendRate", false);
      this.compositionStatisticsSendRate = readLong(licenseNode, "CompositionStatisticsSendRate", false);
      this.trackUsage = readBoolean(licenseNode, "TrackUsage", true);
      this.trackServerHours = readBoolean(licenseNode, "TrackServerHours", true);
      this.rootPassword = readString(licenseNode, "RootPassword");
      this.allowDatabaseTesting = readBoolean(licenseNode, "AllowDatabaseTesting", false);
      // Missing and non-positive rates are handled alike: 0 or -5 becomes 10000 here, and 300000
      // for the composition rate below, each with a warning.
      if (cloudServerStatisticsSendRate <= 0)
      {
         log.warn("Cloud server statistics send rate is missing; using default instead.");
         cloudServerStatisticsSendRate = DEFAULT_CLOUD_SERVER_STATISTICS_SEND_RATE;
      }
      if (compositionStatisticsSendRate <= 0)
      {
         log.warn("Composition statistics send rate is missing; using default instead.");
         compositionStatisticsSendRate = DEFAULT_COMPOSITION_STATISTICS_SEND_RATE;
      }
   }

   public String getKey()
   {
      return this.key;
   }

   public void setKey(String value)
   {
      this.key = value;
   }

   public int getMaxExternalMaestros()
   {
      return this.maxExternalMaestros;
   }

   public void setMaxExternalMaestros(int value)
   {
      this.maxExternalMaestros = value;
   }

   public int getMaxConcurrentVUs()
   {
      return this.maxConcurrentVUs;
   }

   public void setMaxConcurrentVUs(int value)
   {
      this.maxConcurrentVUs = value;
   }

   public int getMaxConductors()
   {
      return this.maxConductors;
   }

   public void setMaxConductors(int value)
   {
      this.maxConductors = value;
   }

   public int getMaxGridsAndResultsDatabases()
   {
      return this.maxGridsAndResultsDatabases;
   }

   public void setMaxGridsAndResultsDatabases(int value)
   {
      this.maxGridsAndResultsDatabases = value;
   }

   public int getMaxTenants()
   {
      return this.maxTenants;
   }

   public void setMaxTenants(int value)
   {
      this.maxTenants = value;
   }

   public int getMaxDeviceAgents()
   {
      return this.maxDeviceAgents;
   }

   public void setMaxDeviceAgents(int value)
   {
      this.maxDeviceAgents = value;
   }

   public int getDeviceAgentDeregistersAllowed()
   {
      return this.deviceAgentDeregistersAllowed;
   }

   public void setDeviceAgentDeregistersAllowed(int value)
   {
      this.deviceAgentDeregistersAllowed = value;
   }

   public int getRegisteredDeviceAgents()
   {
      return this.registeredDeviceAgents;
   }

   public void setRegisteredDeviceAgents(int value)
   {
      this.registeredDeviceAgents = value;
   }

   public int getMaxUsers()
   {
      return this.maxUsers;
   }

   public void setMaxUsers(int value)
   {
      this.maxUsers = value;
   }

   public int getMaxDeviceAgentPerTenant()
   {
      return this.maxDeviceAgentsPerTenant;
   }

   public void setMaxDeviceAgentsPerTenant(int value)
   {
      this.maxDeviceAgentsPerTenant = value;
   }

   public int getMaxDomains()
   {
      return this.maxDomains;
   }

   public void setMaxDomains(int value)
   {
      this.maxDomains = value;
   }

   public int getMaxDataPointsPerYear()
   {
      return this.maxDataPointsPerYear;
   }

   public void setMaxDataPointsPerYear(int value)
   {
      this.maxDataPointsPerYear = value;
   }

   public int getMaxPageGroups()
   {
      return this.maxPageGroups;
   }

   public void setMaxPageGroups(int value)
   {
      this.maxPageGroups = value;
   }

   public boolean getAllowOvertimeUse()
   {
      return this.allowOvertimeUse;
   }

   public void setAllowOvertimeUse(boolean value)
   {
      this.allowOvertimeUse = value;
   }

   public boolean getCanCreateGridCPA()
   {
      return this.canCreateGridCPA;
   }

   public void setCanCreateGridCPA(boolean value)
   {
      this.canCreateGridCPA = value;
   }

   public boolean getCanLaunchXLResultsServices()
   {
      return this.canLaunchXLResultsServices;
   }

   public void setCanLaunchXLResultsServices(boolean value)
   {
      this.canLaunchXLResultsServices = value;
   }

   public boolean getAllowCustomMetrics()
   {
      return this.allowCustomMetrics;
   }

   public void setAllowCustomMetrics(boolean value)
   {
      this.allowCustomMetrics = value;
   }

   public boolean getAllowCustomTimers()
   {
      return this.allowCustomTimers;
   }

   public void setAllowCustomTimers(boolean value)
   {
      this.allowCustomTimers = value;
   }

   public boolean getAllowCustomModules()
   {
      return this.allowCustomModules;
   }

   public void setAllowCustomModules(boolean value)
   {
      this.allowCustomModules = value;
   }

   public Integer getServerHours()
   {
      return this.serverHours;
   }

   public void setServerHours(Integer value)
   {
      this.serverHours = value;
   }

   public Long getTimeToServerHourLimit()
   {
      return this.timeToServerHourLimit;
   }

   public void setTimeToServerHourLimit(Long value)
   {
      this.timeToServerHourLimit = value;
   }

   public long getCloudServerStatisticsSendRate()
   {
      return cloudServerStatisticsSendRate;
   }

   public void setCloudServerStatisticsSendRate(long value)
   {
      this.cloudServerStatisticsSendRate = value;
   }

   public long getCompositionStatisticsSendRate()
   {
      return compositionStatisticsSendRate;
   }

   public void setCompositionStatisticsSendRate(long value)
   {
      this.compositionStatisticsSendRate = value;
   }

   public boolean getTrackUsage()
   {
      return trackUsage;
   }

   public void setTrackUsage(boolean value)
   {
      this.trackUsage = value;
   }

   public boolean getTrackServerHours()
   {
      return trackServerHours;
   }

   public void setTrackServerHours(boolean value)
   {
      this.trackServerHours = value;
   }

   public String getRootPassword()
   {
      return rootPassword;
   }

   public void setRootPassword(String value)
   {
      rootPassword = value;
   }

   public boolean getAllowDatabaseTesting()
   {
      return allowDatabaseTesting;
   }

   public void setAllowDatabaseTesting(boolean value)
   {
      allowDatabaseTesting = value;
   }

   // If max MPulse values are non-zero returns true.
   public boolean isMPulse()
   {
      // Any one non-zero limit is enough, and negative values count too, so maxDomains = -1 alone
      // makes this true.
      return maxDomains != 0 || maxPageGroups != 0 || maxDataPointsPerYear != 0;
   }

   public boolean isMPulseOnly()
   {
      // True only when some MPulse limit is set and no Cloud Test or Touch Test limit is:
      // maxDomains = 5 with the other checked limits at 0 gives true, and adding maxConductors = 1
      // makes it false.
      return isMPulse() && !isTouchTest() && !isCloudTest();
   }

   // If max Cloud Test values are non-zero returns true.
   public boolean isCloudTest()
   {
      // Checks only external maestros, conductors and grids or results databases; maxConcurrentVUs
      // is not counted, so a license with only a VU limit is not classed as Cloud Test.
      return maxExternalMaestros != 0 || maxConductors != 0 || maxGridsAndResultsDatabases != 0;
   }

   // If max Touch Test values are non-zero returns true.
   public boolean isTouchTest()
   {
      // registeredDeviceAgents and maxDeviceAgentsPerTenant are not checked here.
      return maxDeviceAgents != 0 || deviceAgentDeregistersAllowed != 0;
   }

   /**
    * A missing element gives null when nullable and 0 otherwise; the 0 matters because callers
    * unbox the result into int fields, where null would throw NullPointerException. Present text
    * is parsed as a decimal int, so "12" gives 12 and "12a" throws NumberFormatException.
    */
   private Integer readInteger(XmlNode node, String name, boolean nullable)
   {
      String text = readString(node, name);
      if (text == null)
         return nullable ? null : 0;
      return Integer.parseInt(text);
   }

   /**
    * Same rule as readInteger but for long values, so a missing send rate becomes 0L.
    */
   private Long readLong(XmlNode node, String name, boolean nullable)
   {
      String text = readString(node, name);
      if (text == null)
         return nullable ? null : 0L;
      return Long.parseLong(text);
   }

   /**
    * Only the exact text "true" yields true; "TRUE" or "1" yields false, and the default applies
    * only when the element is missing.
    */
   private boolean readBoolean(XmlNode node, String name, boolean defaultValue)
   {
      String text = readString(node, name);
      if (text == null)
         return defaultValue;
      if (text.equals("true"))
         return true;
      return false;
   }

   /**
    * Returns null for a null node or a missing child, and the typed readers above treat only that
    * null as absent.
    */
   private String readString(XmlNode node, String name)
   {
      if (node != null)
      {
         XmlNode childNode = node.findChildNodeWithName(name);
         if (childNode != null)
            return childNode.getTextContent();
      }
      return null;
   }
}
