/*
 * Lets a DOM Element travel as an XFire value by building on DocumentType. Reading parses a
 * Document and returns the first element below any Body wrappers. Writing hands the element's
 * whole owner document to the parent.
 */
package com.dalnonex.common.xfire;

import javax.xml.parsers.DocumentBuilder;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.codehaus.xfire.MessageContext;
import org.codehaus.xfire.aegis.MessageReader;
import org.codehaus.xfire.aegis.MessageWriter;
import org.codehaus.xfire.aegis.type.xml.DocumentType;
import org.codehaus.xfire.fault.XFireFault;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class ElementType
  extends DocumentType
{
  private Log log = LogFactory.getLog(getClass());


  public ElementType()
  {
    super();
  }


  public ElementType(DocumentBuilder oDocumentBuilder)
  {
    super(oDocumentBuilder);
  }


  @Override
  public Object readObject(MessageReader oMessageReader,
                           MessageContext oMessageContext)
    throws XFireFault
  {
    // A node is matched by its full name or its local name, so a prefixed soap:Body matches only
    // when the parser was namespace-aware and set local names.
    Document doc = (Document) super.readObject(
      oMessageReader,
      oMessageContext);

    // Walks down by first child element through nested Body wrappers until it reaches an element
    // with another name. An empty Body yields null.
    Node firstChild = doc.getDocumentElement();
    // Unwrap the body
    while (firstChild.getNodeName() != null && (firstChild.getNodeName().equals("Body") || "Body".equals(firstChild.getLocalName())))
    {
      // For Body > Body > item the outer loop runs twice and returns item; a root not named Body
      // is returned unchanged.
      firstChild = firstChild.getFirstChild();
      // Text such as the whitespace before the element is skipped.
      while (firstChild != null && firstChild.getNodeType() != Node.ELEMENT_NODE)
      {
        firstChild = firstChild.getNextSibling();
      }
      if (firstChild == null)
      {
        return null;
      }
    }

    if (log.isDebugEnabled())
    {
      log.debug("Read element: " + firstChild.toString());
    }
    return firstChild;
  }


  @Override
  public void writeObject(Object oObject,
                          MessageWriter oMessageWriter,
                          MessageContext oMessageContext)
    throws XFireFault
  {
    if (log.isDebugEnabled())
    {
      log.debug("Writing element: " + oObject.toString());
    }
    // The owner document is written, not the element alone, so an element taken from inside a
    // larger document writes that whole document.
    super.writeObject(
      ((Element) oObject).getOwnerDocument(),
      oMessageWriter,
      oMessageContext);
  }
}
