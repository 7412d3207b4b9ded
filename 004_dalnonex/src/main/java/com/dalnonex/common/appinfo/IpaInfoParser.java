package com.dalnonex.common.appinfo;

import com.dd.plist.PropertyListParser;
import com.dalnonex.common.exceptions.CommonException;
import com.dalnonex.common.xml.DocumentWrapper;
import com.dalnonex.common.xml.XmlNode;
import com.dalnonex.common.xml.XmlUtil;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

/**
 * After either constructor the manifest is non-null, because a parse failure throws.
 */
public class IpaInfoParser extends AppInfoParser {

	private DocumentWrapper manifest;

	// iPhone and ipad mappings to the enumeration types used by the repository
	private static final String PLATFORM_UNIVERSAL= "Universal";
	//the possible values of the device family
	private static final String DEVICE_IPHONE= "iPhone";
	private static final String DEVICE_IPAD= "iPad";
	
	/**
	 * Creates an IPA info parser with the IPA binary
	 */
	public IpaInfoParser(byte[] data) throws Exception {
		super(data);
		Document doc= XmlUtil.parseDocument(readInfoXml());
		this.manifest = new DocumentWrapper(doc);
	}

	/**
	 * Creates an IPA info parser with a stream for the Info.plist
	 */
	public IpaInfoParser(InputStream in) throws Exception {
		// No binary is kept, so readInfoXml must not be called on this instance. readXml closes
		// the stream.
		super(null);
		Document doc= XmlUtil.parseDocument(readXml(in));
		this.manifest = new DocumentWrapper(doc);
	}


	public DocumentWrapper getManifest() {
		return manifest;
	}

	
	@Override
	public String getAppName() throws Exception {
		// Falls back to the display name when no bundle name is present.
		String name = plistValue("CFBundleName");
		if (name == null) {
			name = plistValue("CFBundleDisplayName");
		}
		return name;
	}

	public String getExecutableName() throws Exception {
		return plistValue("CFBundleExecutable");
	}

	public String getDisplayName() throws Exception {
		return plistValue("CFBundleDisplayName");
	}

	public String getBundleId() throws Exception {
		return plistValue("CFBundleIdentifier");
	}
	
	/**
	 * Returns the version number (eg 1.2,2.7) of the IPA
	 */
	@Override
	public String getVersion() throws Exception {
		return plistValue("CFBundleVersion");
	}


	/**
	 * Returns the minimum iOS version required by the IPA
	 */
	@Override
	public String getMinOsVersion() throws Exception {
		return plistValue("MinimumOSVersion");
	}

	/**
	 * Returns the URL scheme used by the IPA, or null if there isn't one set in the manifest
	 */
	@Override
	public String getUrlScheme() throws Exception {
		// Takes the first array under a dict with this key. A first pass prefers strings with the
		// preferred prefixes; otherwise the first string child is returned.
		XmlNode urlTypeArray= this.manifest.selectNode("//dict[key='CFBundleURLSchemes']/array");

		if (urlTypeArray == null) {
			return null;
		}

		// Element children only: the XML from dd-plist has whitespace text nodes between them.
		NodeList types = urlTypeArray.selectNodes("*");
		
		for(int i=0; i<types.getLength(); i++) {
			XmlNode n = new XmlNode(types.item(i));
			String nn = n.getNodeName();
			String tc = n.getTextContent();
			// prefer schemes starting with touchtest or dalnonex-mobile-test
			if ( nn.equalsIgnoreCase("String") && (tc.startsWith("touchtest") || tc.startsWith("dalnonex-mobile-test"))) {
				return n.getTextContent();
			}	
		}
		
		if (types.getLength()==0) {
			return null;
		}

		for (int i=0; i<types.getLength(); i++) {
			XmlNode n = new XmlNode(types.item(i));
			if (n.getNodeName().equalsIgnoreCase("String")) {
				return n.getTextContent();
			}
		}

		return null;
	}


	
	/**
	 * Picks the UIDeviceFamily fields from the plist and returns the device family if there's only one,
	 * returns universal if there are multiple present in the IPA plist
	 */
	public String getDeviceFamily() throws Exception {
		XmlNode array= manifest.selectNode("//key[text()='UIDeviceFamily']/following-sibling::*[1][self::array]");
		
		if (array == null) {
			return null;
		}

		NodeList values= array.selectNodes("*");

		
		if (values.getLength()==0) {
			return null;
		}

		// Two or more children, e.g. ids 1 and 2, map to Universal. A single 1 maps to iPhone, 2
		// to iPad, and any other id to null.
		if (values.getLength() > 1) {
			return PLATFORM_UNIVERSAL;
		}
		else {
			String familyId = new XmlNode(values.item(0)).getTextContent();
			
			if(familyId.equalsIgnoreCase("1")){
				return DEVICE_IPHONE;
			}
			else if(familyId.equalsIgnoreCase("2")){
				return DEVICE_IPAD;
			}
			else{
				return null;
			}
		}
	}


	/**
	 * Reads the value of the specified key from the Info.plist
	 */
	private String plistValue(String key) throws Exception {
		// The key is placed inside single quotes, so it must not contain one. Only string values
		// are read, and an absent key gives null.
		String xpath= "//key[text()='"+key+"']/following-sibling::string";
		XmlNode n= manifest.selectNode(xpath);
		if (n!=null) {
			return n.getTextContent();
		}
		return null;
	}


	@Override
	protected String readInfoXml() throws Exception {
		ZipInputStream zipIn= new ZipInputStream(new ByteArrayInputStream(data));
		try {
			ZipEntry entry= null;
			
			while ((entry= zipIn.getNextEntry()) != null) {
				String name= entry.getName();

				if (name.endsWith(PLIST_PATH)) {
					// Whatever plist format the entry is stored in is converted to XML.
					return PropertyListParser.parse(zipIn).toXMLPropertyList();
				}
			}
		} finally {
			zipIn.close();
		}

		// No matching entry makes the constructor fail.
		throw new CommonException("CommonException.UnableToFindInfoFile", "Info.plist", "IPA binary");
	}


	public String readXml(InputStream in) throws Exception {
		try {
			return PropertyListParser.parse(in).toXMLPropertyList();
		} finally {
			in.close();
		}
	}
	
	
}
