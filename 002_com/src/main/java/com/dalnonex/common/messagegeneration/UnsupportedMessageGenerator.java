/*
 * Generator that createGenerator returns for operations detected as JMS. It can still be used for
 * the shared base methods, but generateForOperation always throws UnsupportedOperationException.
 */
package com.dalnonex.common.messagegeneration;

import com.dalnonex.common.xml2.XmlNode;

public class UnsupportedMessageGenerator extends MessageGenerator {
    protected UnsupportedMessageGenerator(String a_bindingName, XmlNode wsdl) {
        super(a_bindingName, wsdl);
    }

    @Override
    public String generateForOperation(String wsdlBindingName, String operationName, int messageKind, boolean pretty, boolean alwaysPrefixNestedElements) throws Exception {
        throw new UnsupportedOperationException();
    }

    /**
     * Return the message type
     *
     * @return the message type
     */
    @Override
    public int getType() {
        return 9;
    }
}
