package com.dalnonex.common.ipa;

import com.dd.plist.PropertyListParser;
import com.dalnonex.common.exceptions.CommonException;
import com.dalnonex.common.xml2.XmlDocument;
import com.dalnonex.common.xml2.XmlNode;
import com.dalnonex.common.xml2.XmlUtilities;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Reads an iOS app's Info.plist, binary or XML, converts it to an XML plist and answers key
 * lookups against it with XPath.
 */
public class IosAppInfo extends AppArchive {

	private XmlDocument plist;

	private static final String UNIVERSAL_FAMILY = "Universal";

	private static final String IPHONE_FAMILY = "iPhone";

	private static final String IPAD_FAMILY = "iPad";

	/**
	 * Fails with CommonException when no archive entry name ends in ".app/Info.plist".
	 */
	public IosAppInfo(byte[] archive) throws Exception {

		super(archive);
		Document document = XmlUtilities.getXMLDocument(readInfoPlist());
		plist = new XmlDocument(document);

	}

	/**
	 * No archive bytes are kept, so this instance is built only from the given stream; readPlist
	 * closes that stream after a successful parse.
	 */
	public IosAppInfo(InputStream infoPlist) throws Exception {
		super(null);
		Document document = XmlUtilities.getXMLDocument(readPlist(infoPlist));
		this.plist = new XmlDocument(document);
	}

	/**
	 * Returns the plist key/value pairs.
	 */
	public XmlDocument getPlist() {
		return plist;
	}

	@Override
	public String getAppName() throws Exception {
		// CFBundleName wins over CFBundleDisplayName; the result is null only when neither key has
		// a string value.
		String appName = lookupPlistString("CFBundleName");
		if (appName == null) {
			appName = lookupPlistString("CFBundleDisplayName");
		}
		return appName;
	}

	public String getExecutableName() throws Exception {
		return lookupPlistString("CFBundleExecutable");
	}

	public String getDisplayName() throws Exception {
		return lookupPlistString("CFBundleDisplayName");
	}

	public String getBundleIdentifier() throws Exception {
		return lookupPlistString("CFBundleIdentifier");
	}

	@Override
	public String getVersion() throws Exception {
		return lookupPlistString("CFBundleVersion");
	}

	@Override
	public String getMinimumOsVersion() throws Exception {
		return lookupPlistString("MinimumOSVersion");
	}

	@Override
	public String getUrlScheme() throws Exception {
		// Return the first url scheme that starts with "touchtest" or
		// "dalnonex-mobile-test", or the first scheme in the list if none match.
		XmlNode xpathNode = plist.selectSingleNode("//dict[key='CFBundleURLSchemes']/array");
		if (xpathNode == null) {
			return null;
		}
		NodeList childNodes = xpathNode.getChildNodes();

		// try to find a touchtest scheme
		for (int i = 0; i < childNodes.getLength(); i++) {
			// The array's children can include non-element nodes, so only nodes named "string" are
			// considered.
			XmlNode node = new XmlNode(childNodes.item(i));
			String nodeName = node.getNodeName();
			String nodeVal = node.getTextContent();
			if (nodeName.equalsIgnoreCase("String")
					&& (nodeVal.startsWith("touchtest") || nodeVal
							.startsWith("dalnonex-mobile-test"))) {
				return node.getTextContent();
			}
		}

		// if no touchtest scheme is present then return the first url scheme
		if (childNodes.getLength() == 0) {
			return null;
		}

		for (int i = 0; i < childNodes.getLength(); i++) {
			XmlNode node = new XmlNode(childNodes.item(i));
			if (node.getNodeName().equalsIgnoreCase("String")) {
				return node.getTextContent();
			}
		}

		return null;
	}

	/**
	 * Returns the device family for the iOS application ('Universal', 'iPhone'
	 * or 'iPad')
	 * 
	 * @return device family or null if none is set in the plist
	 * @throws Exception
	 */
	public String getDeviceFamily() throws Exception {
		XmlNode xpathNode = plist
				.selectSingleNode("//dict[key='UIDeviceFamily']/array");
		if (xpathNode == null) {
			return null;
		} else {
			NodeList containedItems = xpathNode.getChildNodes();
			Node firstElement = null;
			int elementCount = 0;
			for (int i = 0; i < containedItems.getLength(); i++) {
				if (containedItems.item(i).getNodeType() == Node.ELEMENT_NODE) {
					if (firstElement == null) {
						firstElement = containedItems.item(i);
					}
					elementCount++;
				}
			}
			if (elementCount == 0) {
				return null;
			} else if (elementCount > 1) {
				// Any array with more than one element child counts as Universal, whatever the values are.
				return "Universal";
			}
			XmlNode firstItem = new XmlNode(firstElement);
			String deviceType = firstItem.getTextContent();
			// A single "1" maps to iPhone and a single "2" to iPad; any other single value gives
			// null.
			if (deviceType.equalsIgnoreCase("1")) {
				return "iPhone";
			} else if (deviceType.equalsIgnoreCase("2")) {
				return "iPad";
			} else {
				return null;
			}
		}
	}

	/**
	 * Looks up a key in the plist and returns its corresponding string value.
	 */
	private String lookupPlistString(String key) throws Exception {
		// Matches the key at any depth of the plist and takes the first <string> sibling that
		// follows it, or null when there is none.
		XmlNode xpathNode = plist.selectSingleNode("//key[text()='" + key
				+ "']/following-sibling::string");
		String result = null;
		if (xpathNode != null) {
			result = xpathNode.getTextContent();
		}
		return result;
	}

	@Override
	protected String readInfoPlist() throws Exception {
		ZipInputStream zis = new ZipInputStream(new ByteArrayInputStream(
				archiveBytes));
		try {
			for (ZipEntry entry; (entry = zis.getNextEntry()) != null;) {

				// Do not pick ".plist" inside "plugins" sub directory.
				//
				// Try to get the first file only with the extension ".app".
				if (entry.getName().endsWith(".app/Info.plist")) {

					// The parser reads only the current zip entry; converting to XML lets the same
					// XPath lookups work for binary and XML plists.
					return PropertyListParser.parse(zis)
							.toXMLPropertyList();

				}

			}

			throw new CommonException(
					"CommonException.UnableToFindInfoFile", "Info.plist",
					"IPA binary");

		} finally {
			// Runs on the not-found path as well, so the zip stream is closed before the exception
			// leaves.
			zis.close();
		}
	}

	public String readPlist(InputStream infoPlist) throws Exception {
		// If parsing throws, the caller's stream is left open.
		String plistStr = PropertyListParser.parse(infoPlist).toXMLPropertyList();
		infoPlist.close();
		return plistStr;
	}
}
