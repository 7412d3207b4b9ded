/*
 * Exposes one XmlNode as a MessageEntry, giving its name, serialized content, attributes and XML
 * text to code that walks a message through a cursor.
 */
package com.dalnonex.common.messagehandling;

import com.dalnonex.common.xml.XmlNode;
import com.dalnonex.common.xml.XmlUtil;

import java.util.HashMap;
import java.util.Map;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class ElementView implements MessageEntry
{
  private XmlNode e=null;
  public ElementView(XmlNode n)
  {
    e=n;
  }

  @Override
  public String getName() throws Exception
  {
    return e.getNodeName();
  }

  /**
   * Returns the serialized value only when the element holds a single text node.
   */
  @Override
  public String getText() throws Exception
  {
    String value=null;
    NodeList nL=e.getChildNodes();
    // For <a>x</a> the result is the serialized element; an element with no children, several
    // children or an element child gives null.
    if (nL.getLength()==1 && nL.item(0).getNodeType()==Node.TEXT_NODE) value=e.serialize();
    return value;
  }

  @Override
  public String getValue() throws Exception
  {
    String value=e.serialize();
    return value;
  }

  @Override
  public boolean hasValue() throws Exception 
  {
    String value=getValue();
    // False for a null or empty serialization.
    return (value!=null && value.length()>0) ? true : false; 
  }

  @Override
  public Map<String, String> getAttributes() throws Exception
  {
    // The HashMap keeps no attribute order, and keys are the attributes' qualified node names.
    Map<String,String> map=new HashMap<String,String>();
    NamedNodeMap nM=e.getAttributes();
    for (int f=0;f<nM.getLength();f++)
    {
      org.w3c.dom.Node n=nM.item(f);
      map.put(n.getNodeName(),n.getNodeValue());
    }
    return map;
  }
  
  public XmlNode getElement()
  {
    return e;
  }
  
  @Override
  public String getXml() throws Exception
  {
    return XmlUtil.nodeToString(e.getNode());
  }
  

  
}
