/*
 * Reads an iOS app archive held as bytes. The constructor finds the bundle's Info.plist in the
 * zip, parses it with dd-plist and re-serializes it as XML plist text, which becomes an
 * XmlDocument. Every getter runs XPath over that document: string keys go through getPlistString,
 * while the URL scheme and device family use their own array queries. readManifest needs the data
 * field set by the base constructor, so it runs after super.
 */
package com.dalnonex.common.appinfo;

import com.dd.plist.PropertyListParser;
import com.dalnonex.common.exceptions.CommonException;
import com.dalnonex.common.xml2.XmlDocument;
import com.dalnonex.common.xml2.XmlNode;
import com.dalnonex.common.xml2.XmlUtilities;

import java.io.ByteArrayInputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

public class IpaInfo extends AppBinaryInfo
{
	private XmlDocument document;

	/**
	 * Values returned by getDeviceFamily.
	 */
	private static final String DEVICE_FAMILY_UNIVERSAL    = "Universal";
	private static final String DEVICE_FAMILY_IPHONE       = "iPhone";
	private static final String DEVICE_FAMILY_IPAD         = "iPad";
	
    public IpaInfo(byte[] bytes) throws Exception
    {
		super(bytes);

		String xmlText = readManifest();
		Document xmlDocument = XmlUtilities.getXMLDocument(xmlText);
		document = new XmlDocument(xmlDocument);
	}

    @Override
	public String getAppName() throws Exception
    {
		return getPlistString("CFBundleName");
	}

	public String getDisplayName() throws Exception
	{
	    return getPlistString("CFBundleDisplayName");
	}

    public String getBundleIdentifier() throws Exception
    {
        return getPlistString("CFBundleIdentifier");
    }	
	
    @Override
	public String getVersion() throws Exception
    {
		return getPlistString("CFBundleVersion");
	}

    @Override
	public String getMinOsVersion() throws Exception
    {
		return getPlistString("MinimumOSVersion");
	}

	@Override
    public String getUrlScheme() throws Exception
	{
	    // Takes the first array inside a dict that holds a CFBundleURLSchemes key, searching the
	    // whole document.
	    String query = "//dict[key='CFBundleURLSchemes']/array";

	    XmlNode array = document.selectSingleNode(query);
	    if(array == null) return null;
	    // Element children only: the XML from dd-plist has whitespace text nodes between them.
	    NodeList arrayChildren = array.selectNodeList("*");
	    
	    // First pass: prefer a string entry starting with "touchtest" or "dalnonex-mobile-test".
	    for(int index = 0; index < arrayChildren.getLength(); index++)
	    {
	        XmlNode candidate = new XmlNode(arrayChildren.item(index));
	        
	        String tag = candidate.getNodeName();
	        String value = candidate.getTextContent();
	        
	        // Only string elements are considered.
	        if(tag.equalsIgnoreCase("String"))
	        {
                // For example, entries myapp and touchtest-1 give touchtest-1 on this pass.
                if(value.startsWith("touchtest") || value.startsWith("dalnonex-mobile-test"))
                    return candidate.getTextContent();
	        }
	    }
	    
        if(arrayChildren.getLength() == 0) return null;

        // Second pass: when no entry has a preferred prefix, the first string element wins, so
        // myapp and other give myapp. Non-string children are skipped.
        for(int index = 0; index < arrayChildren.getLength(); index++)
        {
            XmlNode candidate = new XmlNode(arrayChildren.item(index));
            
            if(candidate.getNodeName().equalsIgnoreCase("String"))
            {
                return candidate.getTextContent();
            }
        }

        // If we get this far then we didn't find an appropriate url scheme
        // in this application so just return null.
        return null;
	}

	public String getDeviceFamily() throws Exception
	{
	    // Selects the array only when it is the element directly after the UIDeviceFamily key.
	    String query = "//key[text()='UIDeviceFamily']/following-sibling::*[1][self::array]";
	    XmlNode array = document.selectSingleNode(query);
	    if(array == null) return null;

	    NodeList arrayChildren = array.selectNodeList("*");
	    
	    if(arrayChildren.getLength() == 0)
	        return null;
	    
	    // Two or more entries count as Universal whatever their values. A single 1 maps to iPhone,
	    // a single 2 to iPad, and any other single value gives null.
	    if(arrayChildren.getLength() > 1)
	        return DEVICE_FAMILY_UNIVERSAL;
	    
	    XmlNode child = new XmlNode(arrayChildren.item(0));
	    String content = child.getTextContent();
	    
	    if(content.equalsIgnoreCase("1"))
	        return DEVICE_FAMILY_IPHONE;

	    if(content.equalsIgnoreCase("2"))
	        return DEVICE_FAMILY_IPAD;
	    
	    return null;
	}
	
	private String getPlistString(String propertyName) throws Exception
    {
        // Returns the text of the first string element following the named key among its siblings,
        // or null when there is none.
        String query = "//key[text()='" + propertyName + "']/following-sibling::string";
        XmlNode xmlValue = document.selectSingleNode(query);
        if (xmlValue != null)
            return xmlValue.getTextContent();

        return null;
    }

    @Override
    protected String readManifest() throws Exception
    {
        ByteArrayInputStream bais = new ByteArrayInputStream(data);
        ZipInputStream zis = new ZipInputStream(bais);
        ZipEntry entry;
        
        try
        {
            while ((entry = zis.getNextEntry()) != null)
            {
                // Parses the first entry, in archive order, whose name ends in .app/Info.plist,
                // straight from the zip stream. The finally block closes the stream on both return
                // and throw.
                if(entry.getName().endsWith(PLIST_PATH_SUFFIX))
                {
                    return PropertyListParser.parse(zis).toXMLPropertyList();
                }
            }
    
            throw new CommonException("CommonException.UnableToFindInfoFile","Info.plist","IPA binary");
            
        }
        finally
        {
            zis.close();
        }
    }
}
