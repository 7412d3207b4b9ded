/*
 * Maps a byte to and from an XML integer value.
 */
package com.dalnonex.common.xfire;

import org.codehaus.xfire.MessageContext;
import org.codehaus.xfire.aegis.MessageReader;
import org.codehaus.xfire.aegis.MessageWriter;
import org.codehaus.xfire.aegis.type.Type;
import org.codehaus.xfire.fault.XFireFault;

public class ByteType
  extends Type
{
  @Override
  public Object readObject(MessageReader oMessageReader,
                           MessageContext oMessageContext)
    throws XFireFault
  {
    // The int is narrowed by a cast, so out-of-range input wraps: 200 reads as -56.
    return (byte) oMessageReader.getValueAsInt();
  }


  @Override
  public void writeObject(Object oObject,
                          MessageWriter oMessageWriter,
                          MessageContext oMessageContext)
    throws XFireFault
  {
    // Any Number is accepted on write and sent as its int value.
    oMessageWriter.writeValueAsInt(((Number) oObject).intValue());
  }
}
