/*
 * Generates a SOAP message for one operation. It looks up the binding and, if the binding is found
 * and has a soapAction attribute, passes the work to a SoapMessageWriter; otherwise
 * generateMessage returns null.
 */
package com.dalnonex.common.messagegeneration;

import com.dalnonex.common.xml.XmlNode;

public class SoapMessageGenerator extends MessageGenerator
{
	public SoapMessageGenerator(String filePath, XmlNode root)
	{
		super(filePath, root);
	}

	public int getKind()
	{
		return 1;
	}

	public String generateMessage(
				String bindingName,
				String operationName,
				int messageMode,
				boolean exchange,
				boolean namespaces
			)
	throws Exception
	{
		String message = null;
		XmlNode binding = findBinding(bindingName, wsdlRoot, operationName);
		if (binding != null && binding.getAttribute("soapAction") != null)
			message = (new SoapMessageWriter(wsdlRoot, messageMode))
						.generate(bindingName, operationName, exchange, namespaces);
		return message;
	}
}
