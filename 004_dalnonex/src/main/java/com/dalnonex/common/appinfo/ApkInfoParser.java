package com.dalnonex.common.appinfo;

import com.dalnonex.common.exceptions.CommonException;
import com.dalnonex.common.xml.DocumentWrapper;
import com.dalnonex.common.xml.XmlNode;
import com.dalnonex.common.xml.XmlUtil;

import java.io.ByteArrayInputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

/**
 * The manifest stays null when the reader returns no XML, and every getter then returns null.
 */
public class ApkInfoParser extends AppInfoParser {

	private DocumentWrapper manifest;

	/**
	 * Creates an APK info parser with the APK binary 
	 */
	public ApkInfoParser(byte[] data) throws Exception {
		super(data);
		String xml= readInfoXml();
		
		if (xml!=null) {
			Document doc= XmlUtil.parseDocument(xml);
			this.manifest= new DocumentWrapper(doc);
		}
	}


	@Override
	public String getAppName() throws Exception {
		if (manifest == null) {
			return null;
		}

		String val = manifest.selectString("/manifest/application/@name");

		// Falls back to the label when the name attribute is missing or empty.
		if (val == null || val.isEmpty()) {
			val = manifest.selectString("/manifest/application/@label");
		}
		
		// A resource reference such as "@string/app_name" yields an empty name instead of the raw
		// reference.
		if (val.contains("@")) {
			return "";
		}
		
		return val;
	}


	/**
	 * Returns the package name declared in the manifest
	 */
	public String getPackageName() throws Exception {
		if (manifest == null) return null;
		return manifest.selectString("/manifest/@package");
	}


	/**
	 * Returns the version number (eg 1.2,2.7) of the APK
	 */
	@Override
	public String getVersion() throws Exception {
		if (manifest == null) return null;
		return manifest.selectString("/manifest/@versionName");
	}


	/**
	 * Returns the minimum Android OS version required by the APK
	 */
	@Override
	public String getMinOsVersion() throws Exception {
		if (manifest == null) return null;
		return manifest.selectString("/manifest/uses-sdk/@minSdkVersion");
	}


	/**
	 * Returns the URL scheme used by the APK, or null if there isn't one set in the manifest
	 */
	@Override
	public String getUrlScheme() throws Exception {
		if (manifest == null) return null;
		// Schemes are searched among the intent filters of the element holding the launcher
		// filter.
		XmlNode intent = manifest.selectNode("//intent-filter[action/@name='android.intent.action.MAIN' and category/@name='android.intent.category.LAUNCHER']");
		if (intent == null) return null;
		XmlNode node = intent.getParent();
		
		NodeList nodes = node.selectNodes("intent-filter/data[@scheme]");
		if (nodes.getLength() > 0) {
			for (int i=0; i<nodes.getLength(); i++) {
				XmlNode dataNode = new XmlNode(nodes.item(i));
				
				// Check the scheme to see if it has "touchtest"
				String scheme = dataNode.getAttribute("android:scheme");
				if(scheme.startsWith("touchtest")){
					return scheme;
				}
			}

			// Didn't find a scheme starting with touchtest, so just take the first one.
			return new XmlNode(nodes.item(0)).getAttribute("android:scheme");

		}
		else {
			return null;
		}
	}


	@Override
	protected String readInfoXml() throws Exception {
		ZipInputStream zipIn= new ZipInputStream(new ByteArrayInputStream(data));

		try {
			ZipEntry entry= null;
			
			while ((entry = zipIn.getNextEntry()) != null) {
				String name= entry.getName();

				// The first entry whose name ends with the manifest name is used; the stream is
				// positioned at that entry.
				if (name.endsWith(MANIFEST_NAME)) {
					return BinaryXmlDecoder.decode(zipIn);
				}
			}
		} finally {
			zipIn.close();
		}

		// Reached only when no entry matched, so the constructor fails for such a package.
		throw new CommonException("CommonException.UnableToFindInfoFile", MANIFEST_NAME, "APK binary");
	}
}
