package com.dalnonex.common.coordinator;

import com.dalnonex.common.coordinator.webservice.NVPair;
import com.dalnonex.common.misc.StringArrayKey;
import com.dalnonex.common.xml.XmlElement;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

/**
 * Static library of methods providing utility functions for the Coordinator staging feature and Conductors.
 */
public class CoordinatorStagingUtils {
	
	// plug-in names
	public static final String browserDriverName = "browserDriver";
    /**
     * Plug-in name constants; browserDriverName matches the Application name that
     * parseStagingLocations filters on.
     */
    public static final String messageRecordingName = "messageRecording";
    public static final String httpsMessageRecordingName = "httpsMessageRecording";
    public static final String monitorName = "monitor";
    public static final String testName = "test";
    
	/**
	 * Used only to report a null attribute array in fromPlugInAttributes.
	 */
	private static Log log = LogFactory.getLog(CoordinatorStagingUtils.class);
	
	/** 
	 * Total and used count of staged browser instances for staging browser instances.
	 */
	public static class InstanceCount {
		/**
		 * Free instances are instances minus active, summed by countFreeInstances and
		 * countFreeInstancesFor.
		 */
		public int instances;
		public int active;
	}
	
	/** 
	 * Staging configuration of a plug-in: the staging method, the TTL and the staged instance counts,
	 * keyed by browser type, browser version and staging instance URL.
	 */
	public static class StagingConfig {
		/**
		 * These defaults are the values fromPlugInAttributes falls back to when no stagingMethod
		 * or stagingTTL attribute is given.
		 */
		public String method = "immediate";
		public long ttl = -1;
		public String stagingTag;
		/**
		 * Each key holds three strings in order: browser type, version, staging instance URL.
		 * toPlugInAttributes reads them by index 0, 1 and 2.
		 */
		public Map<StringArrayKey, InstanceCount> entries = new HashMap<StringArrayKey, InstanceCount>();
	}
	
	/**
	 * Per browser usage read from the staging location document; stagingInstances is keyed by
	 * instance URL.
	 */
	public static class BrowserUsage {
		public int active;
		public int staged;
		public Map<String, InstanceCount> stagingInstances;
	}
	
	/**
	 * browserUsages is keyed by [browser type, version], without the URL that StagingConfig keys
	 * carry.
	 */
	public static class UsageClassInfo {
		public int maxInstances;
		public Map<StringArrayKey, BrowserUsage> browserUsages;
	}
	
	/**
	 * method and ttl stay null and 0 when the Conductor element has no StagingAttributes child.
	 */
	public static class ConductorInfo {
		public String method;
		public long ttl;
		public String locale;
		public int maxInstances;
		public Map<String, UsageClassInfo> usageClasses; // map of usage-class-name to UsageClassInfo
	}
	
	/**
	 * Gets the staging name of the browser. 
	 * @param browser - name of the browser (staging instance)
	 * @param version - version of the browser
	 * @return staging name of the browser
	 */
	public static String toStagingName(String browser, String version) {
		// browser must be non-empty, or substring throws StringIndexOutOfBoundsException. Example:
		// ("firefox", "3.6") gives "stagingFirefox:3.6".
		String pre = browser.substring(0, 1);
		String post = browser.substring(1); 
		pre = pre.toUpperCase() + post;
		return "staging" + pre + ":" + version;
	}
	
	// Constructs a key out of two strings.
	public static String makeKey(String prefix, String postfix) {
		return prefix + ":" + postfix;
	}
	
	/**
	 * Gets the browser type of a staging instance from its staging name.
	 * @param nvPair - abstract datatype containing staging name and value
	 * @return browser type of the staging instance
	 */
	public static String getStagingBrowserType(NVPair nvPair) {
		String browserType = null;
		String name = nvPair.getName();
		// The type is the text between the 7-character "staging" and the first colon.
		// "stagingFirefox:3.6" yields "firefox" after lowercasing, so only all-lowercase names
		// round-trip through toStagingName.
		if (name.contains("staging") && name.indexOf(":") > 0) {
			browserType = name.substring(new String("staging").length(), name.indexOf(":"));
		}
		return browserType == null ? null : browserType.toLowerCase();
	}

	
	/**
	 * Gets the browser version of a staging instance from its staging name.
	 * @param nvPair - abstract datatype containing staging name and value
	 * @return version of the staging instance's browser
	 */
	public static String getStagingVersion(NVPair nvPair) {
		String version = null;
		String name = nvPair.getName();
		// Everything after the first colon, e.g. "3.6". Returns null when the name lacks "staging"
		// or a colon after index 0.
		if (name.contains("staging") && name.indexOf(":") > 0) {
			version = name.substring(name.indexOf(":") + 1);
		}
		return version;
	}
	
	/**
	 * Gets the number of staged instances from the staging value.
	 * @param nvPair - abstract datatype containing staging name and value
	 * @return number of staging instances
	 */
	public static long getStagingInstances(NVPair nvPair) throws Exception {
		long stagingInstances = 0;
		String name = nvPair.getName();
		String value = nvPair.getValue();
		if (name.contains("staging") && name.indexOf(":") > 0 && value.indexOf(":") > 0) {
			stagingInstances = Long.parseLong(value.substring(0, value.indexOf(":")));
		}
		return stagingInstances;
	}
	
	/**
	 * Gets the URL of a staging instance from the staging value.
	 * @param nvPair - abstract datatype containing staging name and value
	 * @return URL of the staging instance
	 */
	public static String getStagingUrl(NVPair nvPair) throws Exception {
		String url = null;
		String name = nvPair.getName(); 
		String value = nvPair.getValue();
		if (name.contains("staging") && name.indexOf(":") > 0 && value.indexOf(":") > 0) {
			url = value.substring(value.indexOf(":") + 1);
		}
		return url;
	}
	
	/**
	 * Maps a StagingConfig object to an array of NVPairs.
	 * @param config - an object that describes the staging method used by a plug-in
	 * @return the plug-in attributes
	 */
	public static NVPair[] toPlugInAttributes(StagingConfig config) throws Exception {
        // Convert the stagingmap to staging plug in attributes
        ArrayList<NVPair> plugInAttributes = new ArrayList<NVPair>();
        
    	// Method and TTL go first under exact names that fromPlugInAttributes tests before its
    	// generic "staging" prefix branch.
    	plugInAttributes.add(new NVPair("stagingMethod", config.method));
    	plugInAttributes.add(new NVPair("stagingTTL", new Long(config.ttl).toString()));
        // Entry order follows HashMap iteration, so attribute order after the first two is not
        // fixed.
        StringArrayKey[] keys = config.entries.keySet().toArray(new StringArrayKey[config.entries.size()]);
        for (int i = 0; i < keys.length; i++) {
        	InstanceCount instanceInfo = config.entries.get(keys[i]);
        	NVPair nvPair = new NVPair();
        	nvPair.setName(toStagingName(keys[i].getKeys()[0], keys[i].getKeys()[1]));
        	// Only the total count is written; active counts are not carried and read back as 0.
        	nvPair.setValue(makeKey(new Long(instanceInfo.instances).toString(), keys[i].getKeys()[2]));
        	plugInAttributes.add(nvPair);
        }
        return plugInAttributes.toArray(new NVPair[plugInAttributes.size()]);
	}
	
	/**
	 * Maps an array of plug-in attributes to a StagingConfig object, which describes the staging method and the
	 * number of staged instances for each browser type, version and URL.
	 * @param plugInAttributes - the plug-in attributes
	 * @return StagingConfig object
	 */
	public static StagingConfig fromPlugInAttributes(NVPair[] plugInAttributes) throws Exception {
    	StagingConfig config = new StagingConfig();
    	// Unlike the field default, stagingTag becomes "" rather than null.
    	config.method = "immediate";
    	config.ttl = -1;
    	config.stagingTag = "";
    	config.entries = new HashMap<StringArrayKey, InstanceCount>();
    	if(plugInAttributes != null) {
    		for (int i = 0; i < plugInAttributes.length; i++) {
    			String name = plugInAttributes[i].getName();
    			// The exact-name tests must stay ahead of startsWith("staging"), since both names
    			// also start with "staging" and would otherwise be parsed as instance entries.
    			if (name.equals("stagingMethod")) {
    				config.method = plugInAttributes[i].getValue();
    			} else if (name.equals("stagingTTL")) {
    				config.ttl = Long.parseLong(plugInAttributes[i].getValue());
    			} else if (name.startsWith("staging")) {
    				String instanceType = getStagingBrowserType(plugInAttributes[i]);
    				if (instanceType == null) {
    					continue;
    				}
    				String instanceVersion = getStagingVersion(plugInAttributes[i]);
    				long instances = getStagingInstances(plugInAttributes[i]);
    				String instanceUrl = getStagingUrl(plugInAttributes[i]);
    				InstanceCount instanceCount = new InstanceCount();
    				// Narrowing cast; counts beyond int range wrap.
    				instanceCount.instances = (int) instances;
    				instanceCount.active = 0;
    				StringArrayKey keys = new StringArrayKey(new String[] {instanceType, instanceVersion, instanceUrl});
    				config.entries.put(keys, instanceCount);
    			}
    		}
    	} else {
    		// A null array yields a default config and a log entry, not an exception.
    		log.error("plug in attributes passed to getStagingMapFromPlugInAttributes is null");
    	}
    	return config;
	}
	
  	/**
  	 * Translates the browser name to the name used by the driver.
  	 * Maps chrome to firefox and iehta to iexplore.
  	 * @param browser - The name of the browser.
  	 */
	public static String toDriverBrowserName(String browser) {
		// Maps chrome to firefox and iehta to iexplore; other names pass through unchanged. A null
		// browser throws NullPointerException.
		String firefox = "firefox";
		String chrome = "chrome";
		String iexplore = "iexplore";
		String iehta = "iehta";
		String driverBrowserName = browser;
		if (browser.equals(chrome)) {
			driverBrowserName = firefox;
		} else if (browser.equals(iehta)) {
			driverBrowserName = iexplore;
		}
		return driverBrowserName;
	}
	
	/**
	 * True exactly for the two names that toDriverBrowserName rewrites.
	 */
	public static boolean isLegacyBrowserName(String browser) {
		String chrome = "chrome";
		String iehta = "iehta";
		if (browser.equals(chrome) || browser.equals(iehta))
			return true;
		else
			return false;
	}
	
	/**
	 * Walks Location, Server, Application named browserDriver, and Conductor. The result is keyed
	 * by Conductor name, and a repeated name replaces the earlier entry. Non-numeric counts throw
	 * NumberFormatException.
	 */
	public static Map<String, ConductorInfo> parseStagingLocations(Document stagingInfo) throws Exception {
		Map<String, ConductorInfo> conductors = new HashMap<String, ConductorInfo>();
		
		NodeList locationNodes = new XmlElement(stagingInfo.getDocumentElement()).getChildElements("Location");
		for (int i = 0; i <locationNodes.getLength(); i++) {
			NodeList serverNodes = new XmlElement(locationNodes.item(i)).getChildElements("Server");
			for (int j = 0; j < serverNodes.getLength(); j++) {
				XmlElement serverNode = new XmlElement(serverNodes.item(j));
				String locale = serverNode.getAttribute("locale");
				// Process only browser driver plugins
				NodeList bdPlugins = serverNode.getChildElementNodesByAttValues("Application", new String[] {"name"}, new String[] {"browserDriver"});
				for (int k = 0; k < bdPlugins.getLength(); k++) {
					NodeList conductorNodes = new XmlElement(bdPlugins.item(k)).getChildElements("Conductor");
					for (int l = 0; l < conductorNodes.getLength(); l++) {
						XmlElement conductorNode = new XmlElement(conductorNodes.item(l));
						String conductorName = conductorNode.getAttribute("name");
						String connected = conductorNode.getAttribute("connected");
						// Conductors not marked connected="true" are left out entirely.
						if (connected != null && connected.equals("true")) {
							ConductorInfo conductorInfo = new ConductorInfo();
							conductorInfo.locale = locale;
							XmlElement stagingAttrs = conductorNode.getChild("StagingAttributes");
							if (stagingAttrs != null) {
								conductorInfo.method = stagingAttrs.getAttribute("method");
								conductorInfo.ttl = Long.parseLong(stagingAttrs.getAttribute("ttl"));
								conductorInfo.usageClasses = new HashMap<String, UsageClassInfo>();
							}
							XmlElement usageInfo = conductorNode.getChild("Usage");
							conductorInfo.maxInstances = Integer.parseInt(usageInfo.getAttribute("maxInstances"));
							
							conductorInfo.usageClasses = new HashMap<String, UsageClassInfo>();
							
							// Stored before its usage classes are filled; the map holds this same
							// object, so later additions show through it.
							conductors.put(conductorName, conductorInfo);
							
							// iterate across classes
							NodeList usageClassNodes = usageInfo.getChildElements("UsageClass");
							for (int m = 0; m < usageClassNodes.getLength(); m++) {
								XmlElement usageClassNode = new XmlElement(usageClassNodes.item(m));
								String usageClassName = usageClassNode.getAttribute("name");
								UsageClassInfo usageClassInfo = new UsageClassInfo();
								usageClassInfo.maxInstances = Integer.parseInt(usageClassNode.getAttribute("maxInstances"));
								usageClassInfo.browserUsages = new HashMap<StringArrayKey, BrowserUsage>();
								conductorInfo.usageClasses.put(usageClassName, usageClassInfo);
								
								// iterate across browsers
								NodeList browserUsageNodes = usageClassNode.getChildElements("BrowserUsage");
								for (int n = 0; n < browserUsageNodes.getLength(); n++) {
									XmlElement browserUsageNode = new XmlElement(browserUsageNodes.item(n)); 
									String browserType = browserUsageNode.getAttribute("type");
									String version = browserUsageNode.getAttribute("version");
									int activeBrowsers = Integer.parseInt(browserUsageNode.getAttribute("active"));
									int stagedBrowsers = Integer.parseInt(browserUsageNode.getAttribute("staged"));
									BrowserUsage browserUsage = new BrowserUsage();
									browserUsage.active = activeBrowsers;
									browserUsage.staged = stagedBrowsers;
									browserUsage.stagingInstances = new HashMap<String, InstanceCount>();
									// Key is [type, version]; a repeated pair in one usage class
									// replaces the earlier BrowserUsage.
									StringArrayKey browserKey = new StringArrayKey(new String[] {browserType, version});
									usageClassInfo.browserUsages.put(browserKey, browserUsage);
									
									// iterate across staging instances
									NodeList instances = browserUsageNode.getChildElements("StagingInstance");
									for (int p = 0; p < instances.getLength(); p++) {
										XmlElement instance = new XmlElement(instances.item(p));
										String instanceUrl = instance.getAttribute("url");
										int instanceActive = Integer.parseInt(instance.getAttribute("active"));
										int instanceInstances = Integer.parseInt(instance.getAttribute("instances"));
										InstanceCount instanceCount = new InstanceCount();
										instanceCount.active = instanceActive;
										instanceCount.instances = instanceInstances;
										// A repeated URL under one browser replaces the earlier
										// count.
										browserUsage.stagingInstances.put(instanceUrl, instanceCount);
									}
								}
							}
						}
					}
				}
			}
		}
		
		return conductors;
	}
	
	/**
	 * Returns the total number of free staged instances in the configuration.
	 * @param config - an object that describes the staging method used by a plug-in
	 */
	public static int countFreeInstances(StagingConfig config) {
		// Example: entries {instances 3, active 1} and {2, 2} give 2. Active above instances makes
		// the total drop, even below zero. Configs from fromPlugInAttributes have active 0, so
		// this equals the total instance count.
		int count = 0;
		StringArrayKey[] keys = config.entries.keySet().toArray(new StringArrayKey[config.entries.size()]);
		for (int i = 0; i < keys.length; i++) {
			InstanceCount instanceCount = config.entries.get(keys[i]);
			count += instanceCount.instances - instanceCount.active;
		}
		return count;
	}
	
	public static int countFreeInstancesFor(String desiredBrowserType, String desiredVersion, StagingConfig config) {
		int result = 0;

		// Both sides go through toDriverBrowserName, so a request for chrome also counts entries
		// stored as firefox, and the reverse.
		desiredBrowserType = CoordinatorStagingUtils.toDriverBrowserName(desiredBrowserType);

		// "" and "*" both mean any version; they are folded to "any" on both sides so they match
		// each other and a literal "any".
		if (desiredVersion.equals("") || desiredVersion.equals("*")) {
			desiredVersion = "any";
		}

		StringArrayKey[] keys = config.entries.keySet().toArray(new StringArrayKey[config.entries.size()]);
		for (int i = 0; i < keys.length; i++) {
			InstanceCount instanceCount = config.entries.get(keys[i]);
			String browserType = keys[i].getKeys()[0];
			String version = keys[i].getKeys()[1];
			
			if (version.equals("") || version.equals("*")) {
				version = "any";
			}

			if (desiredBrowserType.equals(CoordinatorStagingUtils.toDriverBrowserName(browserType)) && desiredVersion.equals(version)) {
				result += instanceCount.instances - instanceCount.active;
			}
		}

		return result;
	}
	
	/**
	 * Translates the driverBrowserName to a browser name recognized by the Conductor.
	 * Maps firefox to chrome and iexplore to iehta.
	 * @param driverBrowserName - The name of the driver browser.
	 */
	public static String toBrowserAlias(String driverBrowserName) {
		// Inverse of toDriverBrowserName for firefox and iexplore only; every other name,
		// including chrome and iehta, yields null.
		String alias = null;
		String firefox = "firefox";
		String chrome = "chrome";
		String iexplore = "iexplore";
		String iehta = "iehta";
		if (driverBrowserName.equals(firefox)) {
			alias = chrome;
		} else if (driverBrowserName.equals(iexplore)) {
			alias = iehta;
		}
		return alias;
	}
}
