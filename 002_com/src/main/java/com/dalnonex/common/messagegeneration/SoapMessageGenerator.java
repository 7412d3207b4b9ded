/*
 * Builds a SOAP example message for one operation with a new SoapMessageBuilder per call. It looks
 * up the operation in the binding named by the caller, not the binding stored at construction.
 */
package com.dalnonex.common.messagegeneration;

import com.dalnonex.common.xml2.XmlNode;

public class SoapMessageGenerator extends MessageGenerator {
    public SoapMessageGenerator(String a_bindingName,XmlNode wsdl) {
        super(a_bindingName,wsdl);
    }


    @Override
    public String generateForOperation(String wsdlBindingName, String operationName, int messageKind, boolean pretty, boolean alwaysPrefixNestedElements) throws Exception {
        String message = null;
        XmlNode bindingOperation = MessageGenerator.findBindingOperation(wsdlBindingName, this.xmlNode, operationName);
        // A message is built only when the binding has the operation and it carries a soapAction
        // attribute; otherwise null is returned.
        if (bindingOperation != null && bindingOperation.getAttribute("soapAction") != null) {
            SoapMessageBuilder builder = new SoapMessageBuilder(this.xmlNode, messageKind);
            message = builder.generateSoapMessage(wsdlBindingName, operationName, pretty, alwaysPrefixNestedElements);
        }

        return message;
    }


    /**
     * Return the message type
     *
     * @return the message type
     */
    @Override
    public int getType() {
        return 1;
    }
}
