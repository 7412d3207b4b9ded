/*
 * Checks a message cursor against the schema and sets the context's validating flag whenever the
 * two disagree. An element visit compares the cursor's current node name with the element's name
 * or ref, and on a match it keeps that node's attributes. The attribute visits that follow queue
 * the schema attributes until the last sibling, then check them against those values. Every other
 * callback is empty.
 */
package com.dalnonex.common.messagegeneration;

import com.dalnonex.common.messagehandling.DocumentCursor;
import com.dalnonex.common.messagehandling.MessageCursor;
import com.dalnonex.common.messagehandling.XmlNodeView;
import com.dalnonex.common.xml2.XmlNode;
import com.dalnonex.common.xml2.XmlUtilities;

import java.util.List;
import java.util.Map;
import java.util.Vector;

public class ValidationVisitor extends SchemaVisitor {
  /**
   * Installing the cursor as message handler makes ComplexType match particles against the message
   * instead of generating them.
   */
  public ValidationVisitor(XmlNode wsdl, MessageCursor messages) throws Exception {
    super(wsdl, 0);
    context.setMessageHandler(messages);
  }
  
  public void visit(OperationNode node) throws Exception {
  }

  public void endVisit(OperationNode node) throws Exception {
  }

  public void visit(HeaderNode node) throws Exception {
  }

  public void endVisit(HeaderNode node) throws Exception {
  }

  public void visit(MessagePartNode node) throws Exception {
  }

  public void endVisit(MessagePartNode node) throws Exception {
  }
  
  public void visit(MessageReference node) throws Exception {
  } 
  
  public void endVisit(MessageReference node) throws Exception {    
  }

  public void visit(MessageNode node) throws Exception {
  }
  
  public void endVisit(MessageNode node) throws Exception {    
  }
  
  public void visit(ElementReference node) throws Exception {
  }
  
  public void endVisit(ElementReference node) throws Exception {    
  }
  
  public void visit(ElementNode node) throws Exception {
    log.debug("Visiting element node: " + node);

    String name = node.getXmlNode().getAttribute("name");
    removeXsiEntries();
    
    // Values left over here were not cleared by a final attribute visit, for example when the
    // previous matched element declared no attributes, and they count as unexpected.
    if ((enumValues != null) && (enumValues.size() > 0)) {
      context.setValidating(true);
    } else {
      boolean optional = false;
      XmlNode xmlNode = node.getXmlNode();
      String minOccurs = xmlNode.getAttribute("minOccurs");
      
      if ((minOccurs != null) && (minOccurs.length() > 0)) {
        if (minOccurs.equals("0")) {
          optional = true;
        }
      }
      
      if ((name == null) || (name.length() == 0)) {
        String refAtt = xmlNode.getAttribute("ref");

        if ((refAtt != null) && (refAtt.length() > 0)) {
          name = XmlUtilities.getLocalName(refAtt);
        }
      }

      // The name comparison is exact, so a prefixed cursor name differs from an unprefixed schema
      // name. A mismatch on an element with minOccurs 0 is tolerated.
      com.dalnonex.common.messagehandling.MessageNode currentView = context.getMessageHandler().getCurrentView();
      if (!currentView.getName().equals(name)) {
        if (!optional) {
          context.setValidating(true);
        }
      } else {
        // On a match, the cursor node's attributes are kept for the attribute visits that follow.
        // DALNONEXEnum is not checked as an attribute.
        enumValues = currentView.getAttributes();
        enumValues.remove("DALNONEXEnum");

        // An empty map is stored as null, so the next element visit and the attribute checks see
        // no pending values.
        if ((enumValues != null) && (enumValues.size() == 0)) {
          enumValues = null;
        }
      }
    }
  }
  
  public void endVisit(ElementNode node) throws Exception {
  }
  
  public void endVisit(ArrayNode node) throws Exception {
  }
  
  public void visit(ArrayNode node) throws Exception {
    log.debug("Visiting attribute node: " + node);
    
    XmlNode xmlNode = node.getXmlNode();

    if (attributeNodes == null) {
      attributeNodes = new Vector<XmlNode>();
    }
    
    attributeNodes.add(xmlNode);  
    XmlNode nextSibling = xmlNode.getFirstNonTextSibling();

    // Checks run only at the last schema attribute, when no non-text sibling follows; earlier
    // calls just queue the node. If the map holds more values than the queued nodes found, the
    // extra values are reported.
    if (nextSibling == null) {
      int foundCount = 0;

      for (int index = 0; index < attributeNodes.size(); index++) {
        String attributeValue;
        boolean found = false;
        XmlNode attributeNode = attributeNodes.get(index);
        attributeValue = (enumValues != null) ? enumValues.get(attributeNode.getNodeName()) : null;

        if ((attributeValue != null) && (attributeValue.length() > 0)) {
          found = true;
          foundCount++;
        }
        
        if (attributeNode.getAttribute("use").equals("required") && (!found)) {
          context.setValidating(true);
        }
      }
      
      if ((enumValues != null) && (enumValues.size() > foundCount)) {
        context.setValidating(true);
      }
      
      // Clearing both fields closes this element's attribute group so the next element starts
      // fresh.
      enumValues = null;
      attributeNodes = null;
    }
  }
                   
  public void visit(ComplexType node) throws Exception {
  }
  
  public void endVisit(ComplexType node) throws Exception {    
  }
  
  public void visit(RepeatingNode node) throws Exception {
  }
  
  public void endVisit(RepeatingNode node) throws Exception {    
  }
  
  /**
   * Runs before each element check so that bookkeeping entries and xsi-prefixed attributes never
   * count as unexpected. The prefix is taken from an xmlns declaration on the cursor's current
   * node, and only a DocumentCursor is searched.
   */
  private void removeXsiEntries() throws Exception {
    // Remove the xpath and uid entries and the entries that carry the XML Schema instance prefix
    if ((enumValues != null) && (enumValues.size() > 0)) {
      
      enumValues.remove("xpath");
      enumValues.remove("uid");
      
      MessageCursor cursor = context.getMessageHandler();
      String xsiPrefix = null;
      
      if (cursor instanceof DocumentCursor) {
        XmlNodeView node = (XmlNodeView)((DocumentCursor) cursor).getCurrentNode();
        Map attributes = node.getAttributes();
        Object [] keys = attributes.keySet().toArray();
        
        for (int index = 0; index < keys.length; index++) {
          String value = (String) attributes.get(keys[index]);
          if (((String)keys[index]).startsWith("xmlns") && (value.contains("http://www.w3.org/2001/XMLSchema-instance"))) {
            // For the key xmlns:xsi, getLocalName yields the declared prefix xsi.
            xsiPrefix = XmlUtilities.getLocalName((String) keys[index]);
            break;
          }
        }
      }
      
      if (xsiPrefix != null) {
        Object [] keys = enumValues.keySet().toArray();
        for (int index = 0; index < keys.length; index++) {
          // Keys are matched by prefix text alone, so with prefix xsi the key xsi:type is removed.
          // The keys were copied to an array first, so removing entries does not disturb the loop.
          if (((String)keys[index]).startsWith(xsiPrefix)) {
            enumValues.remove(keys[index]);
          }
        }
      }
    }
  }

  /**
   * Attribute values of the last matched cursor node, minus the removed entries; null when nothing
   * is left to check.
   */
  private java.util.Map<String,String> enumValues = null;
  private List<XmlNode> attributeNodes = null;
}
