/*
 * Converts staging settings between a typed form and flat name/value pairs, and reads conductor
 * state from an XML document into nested maps. For each browser entry, toNVPairs writes a pair
 * named "staging" plus the capitalized browser type, a colon and the version. The pair's value
 * holds the instance count, a colon and the locale, and fromNVPairs uses the getStaging* helpers
 * to split such pairs back apart. A round trip keeps the method, ttl, counts and locales, but
 * browser types come back lowercased and active counts come back as zero. parseConductors builds
 * ConductorInfo trees keyed by conductor name, while the counting helpers query a StagingConfig
 * and treat "chrome" as "firefox" and "iehta" as "iexplore".
 */
package com.dalnonex.common.coordinator;

import com.dalnonex.common.coordinator.webservice.NVPair;
import com.dalnonex.common.misc.StringArrayKey;
import com.dalnonex.common.xml2.XmlNode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

/**
 * Support for setting up and manipulating structures related to staging.
 * These classes can be useful for clients of the coordinator that need to do anything with
 * staging.
 *
 */
public class StagingSupport
{
    /**
     * Holds a maximum and a current-use count, and the counting helpers treat instances minus
     * active as free slots. parseConductors reuses this type for one staging instance's counts,
     * keyed by URL.
     */
    public static class InstanceCount
    {
        // Maximum number of staging instances  of this browser type
        public int instances;

        // Number of instances of this browser type currently being used
        public int active;
    }

    // Representation of all the staged browsers
    public static class StagingConfig
    {
        // Staging method
        public String method = "immediate";

        // Staging time to live (TTL)
        public long ttl = -1;

        /**
         * fromNVPairs sets this to an empty string and toNVPairs does not write it, so it does not
         * survive a round trip through pairs.
         */
        public String group;

        // Key: StringArrayKey (browserType, version, locale)
        public Map<StringArrayKey, InstanceCount> instanceCounts = new HashMap<StringArrayKey, InstanceCount>();
    }

    /**
     * Usage of one browser type and version within a usage class, read from a BrowserUsage element
     * by parseConductors.
     */
    public static class BrowserUsageInfo
    {
        public int active;
        public int staged;
        /**
         * Keys are the url attributes of StagingInstance elements, and a repeated url keeps only
         * the last element's counts.
         */
        public Map<String, InstanceCount> stagingInstances; // keyed by staging instance
    }

    /**
     * One UsageClass element, holding its maxInstances and its browser usages.
     */
    public static class UsageClassInfo
    {
        public int maxInstances;
        /**
         * A repeated type and version pair keeps only the last BrowserUsage element.
         */
        public Map<StringArrayKey, BrowserUsageInfo> browserUsages; // key: browserType, browserVersion
    }

    /**
     * One connected conductor as read by parseConductors. The locale comes from the enclosing
     * Server element, and method and ttl stay null and 0 when there is no StagingAttributes
     * element.
     */
    public static class ConductorInfo
    {
        public String method;
        public long ttl;
        public String locale;
        public int maxInstances;
        public Map<String, UsageClassInfo> usageClasses;
    }

    /**
     * Builds the pair name by upper-casing the first character of browserType, so ("firefox",
     * "3.6") gives "stagingFirefox:3.6". browserType must be at least one character long or
     * substring throws. getStagingBrowser and getStagingVersion reverse this.
     */
    public static String toStagingName(String browserType, String version)
    {
        // Name
        String c = browserType.substring(0, 1);
        String r = browserType.substring(1);
        String browserTypef = c.toUpperCase() + r;
        return "staging" + browserTypef + ":" + version;
    }

    // Combines instance count and locale
    public static String toPairValue(String instanceCount, String locale)
    {
        // For example ("2", "en_US") gives "2:en_US". The readers split at the first colon, so the
        // count must not contain a colon, but a locale that contains one still comes back whole.
        return instanceCount + ":" + locale;
    }

    /**
     * Returns the text between the seven characters of "staging" and the first colon, lowercased,
     * so "stagingFirefox:3.6" yields "firefox". It returns null when the name lacks "staging" or
     * has no colon after its first character. That null is how names like "stagingGroup" are told
     * apart from browser entries.
     */
    public static String getStagingBrowser(NVPair pair)
    {
        String browser = null;

        String name = pair.getName();

        if (name.contains("staging"))
            if (name.indexOf(":") > 0)
                browser = name.substring(new String("staging").length(), name.indexOf(":"));
        if (browser != null)
            browser = browser.toLowerCase();

        return browser;
    }

    /**
     * Returns everything after the first colon ("3.6" for "stagingFirefox:3.6"), or null in the
     * same cases where getStagingBrowser returns null.
     */
    public static String getStagingVersion(NVPair pair)
    {
        String version = null;

        String name = pair.getName();

        if (name.contains("staging"))
            if (name.indexOf(":") > 0)
                version = name.substring(name.indexOf(":") + 1);

        return version;
    }

    /**
     * Parses the text before the value's first colon, so "2:en_US" gives 2. It returns 0 when the
     * name lacks "staging" or either string has no colon past index 0. A non-numeric count throws
     * NumberFormatException.
     */
    public static long getStagingCount(NVPair pair) throws Exception
    {
        long count = 0;

        String name = pair.getName();
        String value = pair.getValue();

        if (name.contains("staging"))
            if ((name.indexOf(":") > 0) && (value.indexOf(":") > 0))
                count = Long.parseLong(value.substring(0, value.indexOf(":")));

        return count;
    }

    /**
     * Returns the value's text after its first colon ("en_US" for "2:en_US"), or null in the cases
     * where getStagingCount returns 0.
     */
    public static String getStagingLocale(NVPair pair) throws Exception
    {
        String locale = null;

        String name = pair.getName();
        String value = pair.getValue();

        if (name.contains("staging"))
            if ((name.indexOf(":") > 0) && (value.indexOf(":") > 0))
                locale = value.substring(value.indexOf(":") + 1);

        return locale;
    }

    /**
     * browserDriverName equals the Application name that parseConductors filters on.
     */
    public static final String browserDriverName = "browserDriver";
    public static final String messageRecordingName = "messageRecording";
    public static final String httpsMessageRecordingName = "httpsMessageRecording";
    public static final String monitorName = "monitor";
    public static final String testName = "test";

    /**
     * Emits stagingMethod and stagingTTL first, then one pair per instanceCounts entry in HashMap
     * iteration order, which is not fixed. Each key must hold at least three strings: browser
     * type, version and locale. Only instances is written, so active counts are dropped.
     */
    public static NVPair[] toNVPairs(StagingConfig testStaging) throws Exception
    {

        ArrayList<NVPair> pairs = new ArrayList<NVPair>();
        pairs.add(new NVPair("stagingMethod", testStaging.method));
        pairs.add(new NVPair("stagingTTL", new Long(testStaging.ttl).toString()));
        StringArrayKey[] keys = testStaging.instanceCounts.keySet().toArray(new StringArrayKey[testStaging.instanceCounts.size()]);
        InstanceCount instanceCount;
        for (int i = 0; i < keys.length; i++)
        {
            instanceCount = testStaging.instanceCounts.get(keys[i]);
            NVPair pair = new NVPair();
            pair.setName(toStagingName(keys[i].getKeys()[0], keys[i].getKeys()[1]));
            // Value combines instance count and locale
            pair.setValue(toPairValue(new Long(instanceCount.instances).toString(), keys[i].getKeys()[2]));
            pairs.add(pair);
        }
        return pairs.toArray(new NVPair[pairs.size()]);
    }

    /**
     * Constructs a StagingConfig object from the test's plugin attributes.
     */
    public static StagingConfig fromNVPairs(NVPair[] pairs) throws Exception
    {
        // Defaults are set explicitly, so a null or empty array yields method "immediate", ttl -1,
        // an empty group and no browser entries.
        StagingConfig stagingConfig = new StagingConfig();
        stagingConfig.method = "immediate";
        stagingConfig.ttl = -1;
        stagingConfig.group = "";
        stagingConfig.instanceCounts = new HashMap<StringArrayKey, InstanceCount>();
        if (pairs != null)
        {
            for (int i = 0; i < pairs.length; i++)
            {
                String name = pairs[i].getName();
                // The exact names are tested before the "staging" prefix so that the method and
                // TTL pairs are never parsed as browser entries.
                if (name.equals("stagingMethod"))
                {
                    stagingConfig.method = pairs[i].getValue();
                }
                else if (name.equals("stagingTTL"))
                {
                    // A non-numeric TTL throws NumberFormatException and aborts the whole parse.
                    stagingConfig.ttl = Long.parseLong(pairs[i].getValue());
                }
                else if (name.startsWith("staging"))
                {
                    String browserType = getStagingBrowser(pairs[i]);
                    // A name that starts with "staging" but has no colon after its first character
                    // gives a null browser type and is skipped.
                    if (browserType == null)
                        continue;
                    String version = getStagingVersion(pairs[i]);
                    long instances = getStagingCount(pairs[i]);
                    String locale = getStagingLocale(pairs[i]);

                    InstanceCount instanceCount = new InstanceCount();
                    // The long count is narrowed to int, and active starts at zero because pairs
                    // carry no usage. When two pairs share browser, version and locale, only the
                    // later one is kept. A value without a colon leaves the count at 0 and the
                    // locale null.
                    instanceCount.instances = (int) instances;
                    instanceCount.active = 0;
                    stagingConfig.instanceCounts.put(new StringArrayKey(new String[]{browserType, version, locale}), instanceCount); //This would include locale
                }
            }
        }
        else
        {
            log.error("plug in attributes passed to getStagingMapFromPlugInAttributes is null");
        }
        return stagingConfig;
    }

    /**
     * Sometimes tests request Chrome, which really means Firefox in this context.
     */
    public static String normalizeBrowserName(String browserName)
    {
        // Any other name, including "firefox" itself, is returned unchanged, and toLegacyBrowser
        // maps in the other direction. A null name throws.
        String normalized = browserName;

        if (browserName.equals("chrome"))
        {
            normalized = "firefox";
        }
        else if (browserName.equals("iehta"))
        {
            normalized = "iexplore";
        }

        return normalized;
    }

    /**
     * Determines if the browser is "chrome" or "iehta."
     */
    public static boolean isChromeOrHta(String browser)
    {
        return browser.equals("chrome") || browser.equals("iehta");
    }

    /**
     * Parses a conductor list document into simpler, broken up classes, for easier access.
     */
    public static Map<String, ConductorInfo> parseConductors(Document conductorList) throws Exception
    {
        // Keyed by the conductor's name attribute, so a name that appears again under another
        // Server or Location replaces the earlier entry.
        Map<String, ConductorInfo> c = new HashMap<String, ConductorInfo>();
        // Walk through nodes, creating live map and getting all the essential information
        NodeList locationNodes = new XmlNode(conductorList.getDocumentElement()).findChildNodesWithName("Location");
        for (int i = 0; i < locationNodes.getLength(); i++)
        {
            NodeList serverNodes = new XmlNode(locationNodes.item(i)).findChildNodesWithName("Server");
            for (int j = 0; j < serverNodes.getLength(); j++)
            {
                XmlNode serverNode = new XmlNode(serverNodes.item(j));
                String locale = serverNode.getAttribute("locale");
                // Only Application children whose name attribute is "browserDriver" are descended
                // into.
                NodeList appNodes = serverNode.findChildNodesWithName("Application", new String[]{"name"}, new String[]{"browserDriver"});
                for (int k = 0; k < appNodes.getLength(); k++)
                {
                    NodeList conductorNodes = new XmlNode(appNodes.item(k)).findChildNodesWithName("Conductor");
                    for (int m = 0; m < conductorNodes.getLength(); m++)
                    {
                        XmlNode conductorNode = new XmlNode(conductorNodes.item(m));
                        String name = conductorNode.getAttribute("name");
                        String connected = conductorNode.getAttribute("connected");
                        // A conductor whose connected attribute is missing, or anything but
                        // "true", is left out of the result entirely.
                        if (connected != null && connected.equals("true"))
                        {
                            ConductorInfo conductorInfo = new ConductorInfo();
                            conductorInfo.locale = locale;
                            XmlNode stagingNode = conductorNode.findChildNodeWithName("StagingAttributes");
                            if (stagingNode != null)
                            {
                                conductorInfo.method = stagingNode.getAttribute("method");
                                conductorInfo.ttl = Long.parseLong(stagingNode.getAttribute("ttl"));
                                conductorInfo.usageClasses = new HashMap<String, UsageClassInfo>();
                            }
                            XmlNode usageNode = conductorNode.findChildNodeWithName("Usage");
                            // A connected conductor needs a Usage child with a numeric
                            // maxInstances attribute. The ConductorInfo goes into the map before
                            // its usage classes are filled, which works because the same object is
                            // then populated in place.
                            conductorInfo.maxInstances = Integer.parseInt(usageNode.getAttribute("maxInstances"));
                            conductorInfo.usageClasses = new HashMap<String, UsageClassInfo>();
                            c.put(name, conductorInfo);

                            NodeList usageClassNodes = usageNode.findChildNodesWithName("UsageClass");
                            for (int n = 0; n < usageClassNodes.getLength(); n++)
                            {
                                XmlNode usageClassNode = new XmlNode(usageClassNodes.item(n));
                                String usageClassName = usageClassNode.getAttribute("name");
                                UsageClassInfo usageClassInfo = new UsageClassInfo();
                                usageClassInfo.maxInstances = Integer.parseInt(usageClassNode.getAttribute("maxInstances"));
                                usageClassInfo.browserUsages = new HashMap<StringArrayKey, BrowserUsageInfo>();
                                conductorInfo.usageClasses.put(usageClassName, usageClassInfo);

                                NodeList browserUsageNodes = usageClassNode.findChildNodesWithName("BrowserUsage");
                                for (int p = 0; p < browserUsageNodes.getLength(); p++)
                                {
                                    XmlNode browserUsageNode = new XmlNode(browserUsageNodes.item(p));
                                    String browserType = browserUsageNode.getAttribute("type");
                                    String version = browserUsageNode.getAttribute("version");
                                    int active = Integer.parseInt(browserUsageNode.getAttribute("active"));
                                    int staged = Integer.parseInt(browserUsageNode.getAttribute("staged"));
                                    BrowserUsageInfo browserUsageInfo = new BrowserUsageInfo();
                                    browserUsageInfo.active = active;
                                    browserUsageInfo.staged = staged;
                                    browserUsageInfo.stagingInstances = new HashMap<String, InstanceCount>();
                                    // This key has two parts, unlike the three-part StagingConfig
                                    // keys, because the locale is held on the ConductorInfo
                                    // instead.
                                    StringArrayKey key = new StringArrayKey(new String[]{browserType, version});
                                    usageClassInfo.browserUsages.put(key, browserUsageInfo);

                                    NodeList stagingInstanceNodes = browserUsageNode.findChildNodesWithName("StagingInstance");
                                    for (int q = 0; q < stagingInstanceNodes.getLength(); q++)
                                    {
                                        XmlNode stagingInstanceNode = new XmlNode(stagingInstanceNodes.item(q));
                                        String url = stagingInstanceNode.getAttribute("url");
                                        int stagingInstanceActive = Integer.parseInt(stagingInstanceNode.getAttribute("active"));
                                        int stagingInstanceInstances = Integer.parseInt(stagingInstanceNode.getAttribute("instances"));
                                        InstanceCount ic = new InstanceCount();
                                        ic.active = stagingInstanceActive;
                                        ic.instances = stagingInstanceInstances;
                                        browserUsageInfo.stagingInstances.put(url, ic);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        return c;
    }

    /**
     * Counts the number of instances available to be staged.
     */
    public static int countAvailableInstances(StagingSupport.StagingConfig testStaging)
    {
        // Sums instances minus active over every entry, whatever the browser or locale. Entries of
        // 3 with 1 active and 2 with 2 active give 2 + 0 = 2. An empty config gives 0, and the
        // total goes negative if an entry has more active than instances.
        int available = 0;
        StringArrayKey[] keys = testStaging.instanceCounts.keySet().toArray(new StringArrayKey[testStaging.instanceCounts.size()]);
        StagingSupport.InstanceCount ic = null;
        for (int i = 0; i < keys.length; i++)
        {
            ic = testStaging.instanceCounts.get(keys[i]);
            available += ic.instances - ic.active;
        }
        return available;
    }

    /**
     * Counts the number of available instances for the given browser and version.
     */
    public static int countInstancesFor(String browser, String browserVersion, StagingSupport.StagingConfig testStaging)
    {
        int count = 0;

        // Both the requested and stored browser names are normalized, and "" or "*" versions on
        // either side become "any". So a request for ("chrome", "*") matches a stored ("firefox",
        // "any", "en_US") entry.
        browser = StagingSupport.normalizeBrowserName(browser);
        if (browserVersion.equals("") || browserVersion.equals("*"))
        {
            browserVersion = "any";
        }

        StringArrayKey[] keys = testStaging.instanceCounts.keySet().toArray(new StringArrayKey[testStaging.instanceCounts.size()]);
        StagingSupport.InstanceCount ic = null;
        for (int i = 0; i < keys.length; i++)
        {
            ic = testStaging.instanceCounts.get(keys[i]);
            String iBrowserType = keys[i].getKeys()[0];
            String iVersion = keys[i].getKeys()[1];
            if (iVersion.equals("") || iVersion.equals("*"))
            {
                iVersion = "any";
            }

            // Locale is not compared, so matching entries for several locales are added together.
            // In the example above, 4 instances with 1 active contribute 3.
            if (browser.equals(StagingSupport.normalizeBrowserName(iBrowserType)) && browserVersion.equals(iVersion))
            {
                count += ic.instances - ic.active;
            }
        }

        return count;
    }

    /**
     * Maps a browser name to its legacy name, or null if it has none.
     */
    public static String toLegacyBrowser(String browser)
    {
        // Inverse of normalizeBrowserName for its two mapped names, and any other input, including
        // "chrome", gives null.
        String legacy = null;
        if (browser.equals("firefox"))
        {
            legacy = "chrome";
        }
        else if (browser.equals("iexplore"))
        {
            legacy = "iehta";
        }

        return legacy;
    }

    /**
     * Shared by all the static methods, and fromNVPairs uses it to report a null pairs array.
     */
    private static Log log = LogFactory.getLog(StagingSupport.class);
}
