package com.dalnonex.common.messagehandling;

import com.dalnonex.common.xml.DocumentWrapper;
import com.dalnonex.common.xml.XmlUtil;

public class EnvelopeCursor extends DomCursor
{
  public EnvelopeCursor(DocumentWrapper d)
  {
    super(d);
  }

  /**
   * Resets the cursor and steps into the Envelope element if it is the root.
   */
  @Override
  public void reset()
  {
    super.reset();
    MessageEntry e=getCurrent();
    if (e!=null)
    {
      try
      {
        // When the root is Envelope, one advance moves to its first child element, so the walk
        // starts inside the envelope.
        if (XmlUtil.getLocalName(e.getName()).equals("Envelope")) advance();
      }
      catch (Exception ex) {}
    }
  }
}
