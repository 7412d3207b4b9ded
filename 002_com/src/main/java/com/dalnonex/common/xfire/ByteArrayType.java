/*
 * An XFire base64 type that reads byte arrays through Base64Type and, when the decoded array is
 * empty, advances the stream reader by one more event before returning it.
 */
package com.dalnonex.common.xfire;

import javax.xml.stream.XMLStreamException;

import org.codehaus.xfire.MessageContext;
import org.codehaus.xfire.aegis.MessageReader;
import org.codehaus.xfire.aegis.type.basic.Base64Type;
import org.codehaus.xfire.fault.XFireFault;

/**
 * Modifies xfire's default behavior regarding how byte []'s are processed.
 */
public final class ByteArrayType
  extends Base64Type
{
  @Override
  public Object readObject(
    MessageReader mreader,
    MessageContext context)
    throws XFireFault
  {
    try
    {
      final byte [] bytesOut = (byte[]) super.readObject(
            mreader,
            context);

      if ((bytesOut != null) &&
            (bytesOut.length == 0))
      {
        // Move the reader forward past an empty value.
        mreader.getXMLStreamReader().next();
      }

      return bytesOut;
    }
    catch (XMLStreamException e)
    {
      // The only checked stream error here comes from that extra next() call, and it becomes a
      // fault attributed to the sender.
      throw new XFireFault(
        "Could not parse base64Binary data.",
        e,
        XFireFault.SENDER);
    }
  }
}
