/*
 * Holds an uploaded mobile app package as raw bytes and leaves reading its name, version, minimum
 * OS and launch URL to subclasses. Static helpers build the repository XML body for an app and
 * check a file's extension against the chosen OS.
 */
package com.dalnonex.common.mobile.apps;

import com.dalnonex.common.xml2.XmlUtilities;

public abstract class MobileApp
{
	protected byte[] m_appByteArray;
	protected static final String INFO_PLIST_SEARCH_STRING = ".app/Info.plist";
	protected static final String ANDROID_MANIFEST_SEARCH_STRING = "AndroidManifest.xml";
	
	public static final String IOS_APP_EXTENSION = ".ipa";
	public static final String ANDROID_APP_EXTENSION = ".apk";
	public static final String IOS = "iOS";
	public static final String ANDROID = "android";
	public static final String UNIVERSAL = "ios,android";
	
	public MobileApp(byte[] appByteArray)
	{
		m_appByteArray = appByteArray;
	}
	
	protected abstract String getInfoFileFromApp() throws Exception;
	public abstract String getApplicationName() throws Exception;
	public abstract String getVersion() throws Exception;
	public abstract String getMinimumOSVersion() throws Exception;
	public abstract String getLaunchURL() throws Exception;
	
	public static String getMobileAppBody(String version, String os, String minOSVersion, 
			String deviceType, String minDeviceVersion, String launchURL, String binaryName)
	{
		// Each value is escaped with XmlUtilities before being wrapped, and the elements always
		// come in this fixed order.
		String returnXml = "<MobileApp xmlns='http://www.dalnonex.com/services/repository'>" +
				"<Version>" + XmlUtilities.XmlEncode(version) + "</Version>" +
				"<OS>" + XmlUtilities.XmlEncode(os) + "</OS>" +
				"<MinimumOSVersion>" + XmlUtilities.XmlEncode(minOSVersion) + "</MinimumOSVersion>" +
				"<SupportedDeviceType>" + XmlUtilities.XmlEncode(deviceType) + "</SupportedDeviceType>" +
				"<MinimumDeviceVersion>" + XmlUtilities.XmlEncode(minDeviceVersion) + "</MinimumDeviceVersion>" + 
				"<LaunchURL>" + XmlUtilities.XmlEncode(launchURL) + "</LaunchURL>";
		
		// Only BinaryName is optional and is left out entirely when null.
		if(binaryName != null) returnXml += "<BinaryName>" + XmlUtilities.XmlEncode(binaryName) + "</BinaryName>";
		returnXml += "</MobileApp>";
		
		return returnXml;
	}

	public static boolean isValidMobileApp(String fileName, String os)
	{
		// Both tests ignore case, so ("Game.IPA", "ios") gives true while ("game.apk", "iOS")
		// falls through to false; a null argument throws NullPointerException.
		if( os.equalsIgnoreCase( IOS ) && fileName.toLowerCase().endsWith( IOS_APP_EXTENSION ) ) return true;
		if( os.equalsIgnoreCase( ANDROID ) && fileName.toLowerCase().endsWith( ANDROID_APP_EXTENSION ) ) return true;
		return false;
	}
}
