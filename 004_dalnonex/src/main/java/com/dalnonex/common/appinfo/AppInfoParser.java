package com.dalnonex.common.appinfo;

import com.dalnonex.common.xml.XmlUtil;

/**
 * Base for reading app metadata from a package held fully in memory. Subclasses locate and parse
 * the platform's info XML.
 */
public abstract class AppInfoParser {

	protected byte[] data;

	/**
	 * Matched against the end of zip entry names, so "Payload/X.app/Info.plist" matches.
	 */
	protected static final String PLIST_PATH= ".app/Info.plist";
	protected static final String MANIFEST_NAME="AndroidManifest.xml";

	// File extension for the various installable packages
	public static final String IPA_EXTENSION= ".ipa";
	public static final String APK_EXTENSION= ".apk";

	public static final String PLATFORM_IOS= "iOS";
	public static final String PLATFORM_ANDROID= "android";
	public static final String PLATFORM_LIST= "ios,android";

	/**
	 * Creates an AppInfoParser for reading the metadata of the specified binary
	 */
	public AppInfoParser(byte[] data) {
		this.data=data;
	}

	/**
	 * Returns the XML representation of the Info.plist or AndroidManifest.xml for
	 * the binary type
	 *
	 * @return the xml string
	 *
	 * @throws Exception if the xml could not be found or read
	 */
	protected abstract String readInfoXml() throws Exception;


	/**
	 * Returns the name
	 */
	public abstract String getAppName() throws Exception;


	/**
	 * Returns the version number (eg 1.2,2.7) of the binary
	 */
	public abstract String getVersion() throws Exception;


	/**
	 * Returns the minimum OS version of the binary
	 */
	public abstract String getMinOsVersion() throws Exception;


	/**
	 * Returns the URL scheme if present in the binary info
	 */
	public abstract String getUrlScheme() throws Exception;


	/**
	 * Helper method building the common platform elements of the MobileAppDetails XML
	 */
	public static String buildMobileAppXml(String version, String os, String minimumOsVersion, 
										   String supportedDeviceType, String minimumDeviceVersion, String launchUrl, String binaryName) {
		
		String xmlSegment= "<MobileApp xmlns='http://www.acme.example/services/repository'>" 
			+ "<Version>" + XmlUtil.escapeXml(version) + "</Version>"
			+ "<OS>" + XmlUtil.escapeXml(os) + "</OS>"
			+ "<MinimumOSVersion>" + XmlUtil.escapeXml(minimumOsVersion) + "</MinimumOSVersion>"
			+ "<SupportedDeviceType>" + XmlUtil.escapeXml(supportedDeviceType) + "</SupportedDeviceType>"
			+ "<MinimumDeviceVersion>" + XmlUtil.escapeXml(minimumDeviceVersion) + "</MinimumDeviceVersion>"
			+ "<LaunchURL>" + XmlUtil.escapeXml(launchUrl) + "</LaunchURL>";
		
		// A null binary name omits the element entirely rather than emitting it empty.
		if (binaryName != null) {
			xmlSegment = xmlSegment + "<BinaryName>" + XmlUtil.escapeXml(binaryName) + "</BinaryName>";
		}
		
		xmlSegment= xmlSegment + "</MobileApp>";
		return xmlSegment;
	}
	
	
	/**
	 * Returns TRUE if the file name has the extension applicable with the
	 * specified platform
	 */
	public static boolean isPackageFor(String fileName, String platform) {
		
		// Platform and extension are compared case-insensitively, so "App.IPA" with "IOS" is true.
		// Any other platform gives false.
		if (platform.equalsIgnoreCase(PLATFORM_IOS) && fileName.toLowerCase().endsWith(IPA_EXTENSION)) {
			return true;
		}
		
		if (platform.equalsIgnoreCase(PLATFORM_ANDROID) && fileName.toLowerCase().endsWith(APK_EXTENSION)) {
			return true;
		}
		
		return false;
		
	}
}
