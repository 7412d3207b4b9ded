/*
 * Extends the envelope cursor for messages whose content sits in a FORM element. reset also steps
 * into a FORM element, header moves do nothing, and moveToBody jumps to a Body child of the
 * current element.
 */
package com.dalnonex.common.messagehandling;

import com.dalnonex.common.xml.DocumentWrapper;
import com.dalnonex.common.xml.XmlNode;
import com.dalnonex.common.xml.XmlUtil;

public class FormCursor extends EnvelopeCursor
{
  public FormCursor(DocumentWrapper d)
  {
    super(d);
  }

  /**
   * Resets the cursor and steps into the FORM element if it is current.
   */
  @Override
  public void reset()
  {
    // Runs first so that a root Envelope is already entered before the FORM check.
    super.reset();
    MessageEntry e=getCurrent();
    if (e!=null)
    {
      try
      {
        if (XmlUtil.getLocalName(e.getName()).equals("FORM")) advance();
      }
      catch (Exception ex) {}
    }
  }

  @Override
  public void moveToHeader() throws Exception
  {
  }

  @Override
  public void moveToBody() throws Exception
  {
    MessageEntry me=getCurrent();
    if (me!=null)
    {
      try
      {
        ElementView ev=(ElementView)me;
        XmlNode form=ev.getElement();
        XmlNode body=form.getChild("Body");
        // Any failure, such as the current entry not being an ElementView, leaves the position
        // unchanged.
        if (body!=null) setCurrent(new ElementView(body));
      }
      catch (Exception e) {}
    }
  }

}
