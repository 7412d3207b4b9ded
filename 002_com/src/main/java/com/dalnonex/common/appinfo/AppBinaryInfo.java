/*
 * Base for app-package readers. It keeps the raw archive bytes that each subclass's readManifest
 * unpacks and declares the metadata getters the subclasses implement. It also offers static
 * helpers to build repository XML and to match a file name to a platform.
 */
package com.dalnonex.common.appinfo;

import com.dalnonex.common.xml2.XmlUtilities;

public abstract class AppBinaryInfo
{
    /**
     * Entry names are matched by suffix, so any path ending in a .app folder's Info.plist
     * qualifies.
     */
    protected static final String PLIST_PATH_SUFFIX = ".app/Info.plist";
    protected static final String MANIFEST_FILE_NAME = "AndroidManifest.xml";

    protected byte[] data;
    
    public static final String IPA_EXTENSION = ".ipa";
    public static final String APK_EXTENSION = ".apk";
    
    public static final String PLATFORM_IOS         = "iOS";
    public static final String PLATFORM_ANDROID     = "android";
    
    public static final String PLATFORMS_ALL        = "ios,android";
    
    public AppBinaryInfo(byte[] bytes)
    {
        data = bytes;
    }

    public abstract String getAppName() throws Exception;

    public abstract String getVersion() throws Exception;

    public abstract String getMinOsVersion() throws Exception;

    public abstract String getUrlScheme() throws Exception;

    protected abstract String readManifest() throws Exception;

    public static String buildMobileAppXml(
        String version, String os,
        String minOsVer, String deviceType,
        String minDeviceVer, String launchUrl,
        String filename
    )
    {
        // Each value is XML-escaped before it goes into its element. BinaryName is added only when
        // filename is non-null, and the root element is closed after it.
        String xml = "<MobileApp xmlns='http://www.dalnonex.com/services/repository'>" +
                "<Version>" + XmlUtilities.XmlEncode(version) + "</Version>" +
                "<OS>" + XmlUtilities.XmlEncode(os) + "</OS>" +
                "<MinimumOSVersion>" + XmlUtilities.XmlEncode(minOsVer) + "</MinimumOSVersion>" +
                "<SupportedDeviceType>" + XmlUtilities.XmlEncode(deviceType) + "</SupportedDeviceType>" +
                "<MinimumDeviceVersion>" + XmlUtilities.XmlEncode(minDeviceVer) + "</MinimumDeviceVersion>" +
                "<LaunchURL>" + XmlUtilities.XmlEncode(launchUrl) + "</LaunchURL>";

        if (filename != null)
            xml += "<BinaryName>" + XmlUtilities.XmlEncode(filename) + "</BinaryName>";

        xml += "</MobileApp>";

        return xml;
    }

    public static boolean matchesPlatform(String filename, String platform)
    {
        // Platform names are compared ignoring case, and the file name is lowercased first. So
        // App.IPA with ios returns true, while a .apk file with iOS returns false.
        if (platform.equalsIgnoreCase(PLATFORM_IOS) && filename.toLowerCase().endsWith(IPA_EXTENSION))
            return true;

        if (platform.equalsIgnoreCase(PLATFORM_ANDROID) && filename.toLowerCase().endsWith(APK_EXTENSION))
            return true;

        return false;
    }

}
