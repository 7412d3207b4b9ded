/*
 * Produces REST-style messages. The skeleton comes from the base seven-argument generateMessage
 * with null supplements and a null wsdl, so no complex types are added. A non-empty result is then
 * encoded by a RestMessage built from the same WSDL, arguments and encoding. getKind returns 2,
 * the code create maps to this class.
 */
package com.dalnonex.common.messagegeneration;

import com.dalnonex.common.messagehandling.MessageHandler;
import com.dalnonex.common.messagehandling.RestMessage;
import com.dalnonex.common.xml.XmlNode;

public class FormattingMessageGenerator
  extends MessageGenerator
  {
    public FormattingMessageGenerator (String service, XmlNode wsdl)
      {
        super(service, wsdl);
      }

    @Override
    public String generateMessage (String operation, String binding, int encodingType, boolean addTypes,
                                   boolean differenceWrapper)
      throws Exception
      {
        MessageHandler handler = null;
        String result = null;
        result = generateMessage(operation, binding, encodingType, addTypes, differenceWrapper, null, null);
        if ((result != null) && (result.length() > 0))
          {
            handler = new RestMessage(this.wsdl, operation, binding, encodingType);
            if (handler != null)
              result = handler.encodeContent(result);
          }
        return result;
      }

    @Override
    public int getKind() { return 2; }
  }
