/*
 * Reads an Android package held as bytes. The constructor pulls the manifest entry out of the zip
 * archive, decodes its binary XML to text and parses it into an XmlDocument. Every getter then
 * queries that one stored document by XPath. The base constructor must run first, because
 * readManifest reads the inherited data bytes.
 */
package com.dalnonex.common.appinfo;

import com.dalnonex.common.exceptions.CommonException;
import com.dalnonex.common.xml2.XmlDocument;
import com.dalnonex.common.xml2.XmlNode;
import com.dalnonex.common.xml2.XmlUtilities;

import java.io.ByteArrayInputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

public class ApkInfo extends AppBinaryInfo
{
    private XmlDocument document;
    
    public ApkInfo(byte[] bytes) throws Exception
    {
        super(bytes);
        
        String xmlText = readManifest();
        Document xmlDocument = XmlUtilities.getXMLDocument(xmlText);
        document = new XmlDocument(xmlDocument);
    }

    @Override
    public String getAppName() throws Exception
    {
        // Uses the application element's name attribute and falls back to its label when name is
        // missing or empty. Any result containing '@' is reported as an empty string instead.
        String appName = document.selectString("/manifest/application/@name");
        if (appName == null || appName.isEmpty())
            appName = document.selectString("/manifest/application/@label");
        
        if (appName.contains("@"))
            return "";
        
        return appName;    
    }
    
    public String getPackageName() throws Exception
    {
        return document.selectString("/manifest/@package");
    }

    @Override
    public String getVersion() throws Exception
    {
        return document.selectString("/manifest/@versionName");
    }

    @Override
    public String getMinOsVersion() throws Exception
    {
        return document.selectString("/manifest/uses-sdk/@minSdkVersion");
    }

    @Override
    public String getUrlScheme() throws Exception
    {
        // Finds the first intent-filter declaring both the MAIN action and the LAUNCHER category.
        // It then searches every intent-filter of that filter's parent element for data elements
        // that carry a scheme.
        String query = "//intent-filter[action/@name='android.intent.action.MAIN' and category/@name='android.intent.category.LAUNCHER']";
        
        XmlNode intent = document.selectSingleNode(query);
        if (intent == null)
            return null;
        XmlNode application = intent.getParentXmlNode();
        NodeList dataNodes = application.selectNodeList("intent-filter/data[@scheme]");
        
        // A scheme starting with touchtest wins; otherwise the first scheme found is returned. For
        // example, myapp then touchtest-x gives touchtest-x, while myapp then other gives myapp.
        // The method returns null when there is no launcher filter or no scheme.
        if (dataNodes.getLength() > 0)
        {
            for (int nodeIter = 0; nodeIter < dataNodes.getLength(); nodeIter++)
            {
                XmlNode node = new XmlNode(dataNodes.item(nodeIter));
                
                String scheme = node.getAttribute("android:scheme");
                if (scheme.startsWith("touchtest"))
                    return scheme;
            }
            
            XmlNode firstNode = new XmlNode(dataNodes.item(0));
            return firstNode.getAttribute("android:scheme");
        }
        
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
            // Decodes the first entry, in archive order, whose name ends with the manifest name,
            // reading straight from the zip stream at that entry. The finally block closes the
            // stream on both return and throw.
            while ((entry = zis.getNextEntry()) != null)
            {
                // The manifest inside an APK is binary XML and must be decoded to text.
                if(entry.getName().endsWith(MANIFEST_FILE_NAME))
                    return BinaryXmlDecoder.decode(zis);
            }
    
            throw new CommonException("CommonException.UnableToFindInfoFile",MANIFEST_FILE_NAME,"APK binary");

        }
        finally
        {
            zis.close();
        }
    }
}
