package com.dalnonex.common.externaldata;

import com.dalnonex.common.misc.StringCipher;
import com.dalnonex.common.xml2.XmlNode;
import com.dalnonex.common.xml2.XmlNodeList;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Reads the body of an external data source object of the repository: the standard settings
 * (UserName, Password, UseConductor, ConductorInternalID) and the one element particular to the
 * type of source, such as Introscope or AppDynamics, which the plug-in reads itself.
 */
public final class ExternalDataBodyParser {

	public static final String USER_NAME_KEY = "UserName";
	public static final String PASSWORD_KEY = "Password";
	public static final String USE_CONDUCTOR_KEY = "UseConductor";
	public static final String CONDUCTOR_INTERNAL_ID_KEY = "ConductorInternalID";

	private static Log log = LogFactory.getLog(ExternalDataBodyParser.class);

	/**
	 * The parsed settings. A field stays null when its element is absent, and useConductor stays
	 * false.
	 */
	public static final class ExternalDataSourceBody {
		public String username;
		public String password;
		public boolean useConductor;
		public String conductorInternalID;
		/**
		 * The element that is not one of the standard settings, and its name. Only the last one is
		 * kept.
		 */
		public String unknownNodeName;
		public XmlNode unknownNode;
	}

	public static ExternalDataSourceBody parseBody(com.dalnonex.common.repository.webservice.Object dataSource) throws ExternalDataException {
		return parseNode(new XmlNode(dataSource.getBodyDOM()));
	}

	/**
	 * Child elements are matched by exact name, in any order; when one repeats, the last wins. A
	 * Password whose attribute "e" is true is stored encrypted and is decrypted here.
	 */
	public static ExternalDataSourceBody parseNode(XmlNode body) throws ExternalDataException {
		ExternalDataSourceBody settings = new ExternalDataSourceBody();

		try {
			XmlNodeList bodyElements = body.findAllChildElements();
			for (int i = 0; i < bodyElements.getLength(); i++) {
				XmlNode node = new XmlNode(bodyElements.item(i));
				String nodeName = node.getNodeName();
				if (nodeName.equals(USER_NAME_KEY)) {
					settings.username = node.getTextContent();
				} else if (nodeName.equals(PASSWORD_KEY)) {
					String password = node.getTextContent();
					if (Boolean.valueOf(node.getAttribute("e")).booleanValue()) {
						password = StringCipher.create().decrypt(password);
					}
					settings.password = password;
				} else if (nodeName.equals(USE_CONDUCTOR_KEY)) {
					settings.useConductor = node.getTextContent().equals("true");
				} else if (nodeName.equals(CONDUCTOR_INTERNAL_ID_KEY)) {
					settings.conductorInternalID = node.getTextContent();
				} else {
					settings.unknownNodeName = nodeName;
					settings.unknownNode = node;
				}
			}
		} catch (Exception e) {
			log.error("error during attempt to parse body node for datasource", e);

			String msg = e.getMessage();
			if (msg == null)
				msg = e.toString();

			throw new ExternalDataException("ExternalData.EnableToParseExternalDataSourceBody", msg);
		}

		return settings;
	}

	private ExternalDataBodyParser() {
	}
}
