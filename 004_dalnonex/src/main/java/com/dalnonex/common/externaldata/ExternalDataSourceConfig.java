/*
 * Reads a data source's XML body into a Settings holder by walking its child elements once. Four
 * element names fill the standard fields, and any other element is kept whole for the plug-in to
 * read. Any failure during the walk is logged and rethrown as an ExternalDataException.
 */
package com.dalnonex.common.externaldata;

import com.dalnonex.common.misc.StringCipher;
import com.dalnonex.common.xml.XmlNode;
import com.dalnonex.common.xml.XmlNodeList;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/** Common code for plug-ins that access external systems.
 * 
 *
 */
public class ExternalDataSourceConfig {
	
	public static final String USER_NAME_KEY = "UserName";
	public static final String PASSWORD_KEY = "Password";
	public static final String USE_CONDUCTOR_KEY = "UseConductor";
	public static final String CONDUCTOR_INTERNAL_ID_KEY = "ConductorInternalID";
	
    private static Log log = LogFactory.getLog(ExternalDataSourceConfig.class);

    public static class Settings {
        public String userName;
        public String password;
        public boolean useConductor;
        public String conductorInternalID;
        public String otherName; // name of non-standard settings element
        public XmlNode otherElement;  // element not one of the standard settings (for this type of source)
    }
    
	public static Settings parseSettings(com.dalnonex.common.repository.webservice.Object dataSource) throws ExternalDataException {
        
		// This overload only wraps the repository object's body DOM and delegates to the XmlNode
		// overload.
		XmlNode body = new XmlNode(dataSource.getBodyDOM());
        return parseSettings(body);
	}

	public static Settings parseSettings(XmlNode body) throws ExternalDataException {
		Settings settings = new Settings();
		settings.useConductor = false;
		
		try {
			XmlNodeList bodyElements = body.getChildElementList();
			for (int i=0;i<bodyElements.getLength();i++) {
				XmlNode node = new XmlNode(bodyElements.item(i));
				String nodeName = node.getNodeName();
				// Names are matched case-sensitively. If an element repeats, the later one
				// overwrites the earlier value.
				if (nodeName.equals(USER_NAME_KEY)) {
					settings.userName = node.getTextContent();
				} else if (nodeName.equals(PASSWORD_KEY)) {
					// The value is the text content. It is decrypted only when attribute "e"
					// parses as true, ignoring case, and a missing attribute counts as false.
					String password = node.getTextContent();
					if (Boolean.valueOf(node.getAttribute("e")).booleanValue()) {
						password = StringCipher.create().decrypt(password);
					}
					settings.password = password;
				} else if (nodeName.equals(USE_CONDUCTOR_KEY)) {
					boolean useConductor = false;
					// Only the exact text "true" turns this on. Unlike the password's "e"
					// attribute, "TRUE" or " true" leaves it false.
					if (bodyElements.item(i).getTextContent().equals("true"))
						useConductor = true;
					settings.useConductor = useConductor;
				} else if (nodeName.equals(CONDUCTOR_INTERNAL_ID_KEY)) {
					settings.conductorInternalID = bodyElements.item(i).getTextContent();
				} else {
					// Only the last non-standard element survives, so a body with two unknown
					// elements keeps just the second one.
					settings.otherName = nodeName;
					settings.otherElement = new XmlNode(bodyElements.item(i));
				}
			}
		} catch (Exception e) {
			log.error("error during attempt to parse body node for datasource", e);
			
			// Some exceptions carry no message, so toString is used to make sure the exception
			// still gets a readable argument.
			String msg = e.getMessage();
			if (msg==null)
				msg = e.toString();
			
			throw new ExternalDataException("ExternalData.EnableToParseExternalDataSourceBody", msg); //$NON-NLS-1$
		}
		
		return settings;	    	
	}
}
