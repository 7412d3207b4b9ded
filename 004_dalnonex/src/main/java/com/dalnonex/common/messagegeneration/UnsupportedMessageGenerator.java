/*
 * Placeholder for format code 9 in MessageGenerator.create: it keeps the operation and WSDL like
 * the other generators, but generateMessage always throws UnsupportedOperationException and
 * getKind returns 9.
 */
package com.dalnonex.common.messagegeneration;

import com.dalnonex.common.xml.XmlNode;

public class UnsupportedMessageGenerator
  extends MessageGenerator
  {
    protected UnsupportedMessageGenerator (String service, XmlNode wsdl)
      {
        super(service, wsdl);
      }

    @Override
    public String generateMessage (String operation, String binding, int encType, boolean addDocs,
                                   boolean differenceWrapper)
      throws Exception
      {
        throw new UnsupportedOperationException();
      }

    @Override
    public int getKind() { return 9; }
  }
