/*
 * Reads message supplements out of a service-definition XML tree into a map keyed by operation,
 * binding and service. Callers can edit that map, and it is written back as a MessageSupplements
 * element. The constructor finds the source element through findServiceDefinition and
 * findSupplementsElement, and also keeps any TerminalTypes element as a TypeNamespaceIndex.
 * applySupplements or applySupplementsTo turns the map into text, parses it, and puts the result
 * under the first ServiceDefinition/Supplements element. Static helpers walk the primary WSDL
 * definitions and any ExternalWSDL definitions to list service names and the bindings that carry a
 * given operation.
 */
package com.dalnonex.common.supplements;

import com.dalnonex.common.xml.XmlNode;
import com.dalnonex.common.xml.XmlUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class SupplementRegistry {
  private XmlNode root;

  /**
   * getMessages returns this same map, so changes made through it are what gets serialized.
   */
  private Map<MessageKey, MessageDefinition> messages;

  /**
   * Set as a side effect of parseMessages; stays null when no TerminalTypes element is read.
   */
  private TypeNamespaceIndex terminalTypes;

  public SupplementRegistry(XmlNode wsdl) throws Exception {
    root = wsdl;
    messages = null;
    // These resets must come before parseMessages, which assigns terminalTypes itself; clearing
    // the field afterwards would discard the parsed index.
    terminalTypes = null;

    messages = parseMessages(wsdl);
  }

  /**
   * On a miss, creates an empty definition and stores it, so later calls with the same three names
   * return that same instance.
   */
  public MessageDefinition getOrCreateMessage(String operation, String binding, String service) throws Exception {
    MessageDefinition m = null;
    MessageKey k = new MessageKey(operation, binding, service);
    m = messages.get(k);
    if (m == null) {
      m = new MessageDefinition(operation, binding, service);
      addMessage(m);
    }
    return m;
  }

  /**
   * Returns whether a definition is stored under the key; the map is not changed.
   */
  public boolean containsMessage(String operation, String binding, String service) throws Exception {
    return messages.containsKey(new MessageKey(operation, binding, service));
  }


  /**
   * Passes preserveExisting true, which always stores m and replaces any definition under the same
   * key.
   */
  public void addMessage(MessageDefinition m) throws Exception {
    addMessage(m, true);
  }

  /**
   * With preserveExisting true the put always happens; with false it happens only when the key is
   * absent. Example: if key (op, b, s) already maps to d1, adding d2 with false keeps d1, while
   * adding it with true leaves d2.
   */
  public void addMessage(MessageDefinition m, boolean preserveExisting) throws Exception {
    MessageKey k = new MessageKey(m.getOperation(), m.getBinding(), m.getService());
    boolean writeAndPreserve = preserveExisting;
    if (!writeAndPreserve) {
      writeAndPreserve = !containsMessage(m.getOperation(), m.getBinding(), m.getService());
    }
    if (writeAndPreserve) {
      messages.put(k, m);
    }

  }

  /**
   * Looks the entry up by the key built from m's three fields, so whatever is stored under that
   * key is removed, even if it is not m.
   */
  public void removeMessage(MessageDefinition m) {
    MessageKey k = new MessageKey(m.getOperation(), m.getBinding(), m.getService());
    messages.remove(k);
  }

  public void removeMessage(String operation, String binding, String service) {
    MessageKey k = new MessageKey(operation, binding, service);
    messages.remove(k);
  }

  /**
   * Replaces the map instead of emptying it, so a map obtained earlier from getMessages keeps its
   * entries.
   */
  public void clear() {
    messages = new HashMap<MessageKey, MessageDefinition>();
  }

  public XmlNode getRoot() {
    return root;
  }

  public XmlNode applySupplementsTo(XmlNode iRoot) throws Exception {
    return attachSupplements(iRoot);
  }

  public void applySupplements() throws Exception {
    attachSupplements(root);
  }

  public Map<MessageKey, MessageDefinition> getMessages() {
    return messages;
  }

  public void setMessages(Map<MessageKey, MessageDefinition> messages) {
    this.messages = messages;
  }

  /**
   * Returns the name attribute of each service element, first from the primary definitions and
   * then from each external one, in document order with duplicates kept. Only direct element
   * children of a definitions node are checked.
   */
  public static String[] getServiceNames(XmlNode wsdl, String filter) throws Exception {
    NodeList definitions = null;
    NodeList defChildren = null;
    List<String> serviceNames = new Vector<String>();

    List<XmlNode> definitionNodes = collectDefinitions(wsdl);

    for (int d = 0; d < definitionNodes.size(); d++) {
      XmlNode node = definitionNodes.get(d);
      if (node != null) {
        defChildren = node.getChildNodes();
        for (int i = 0; i < defChildren.getLength(); i++) {
          Node child = defChildren.item(i);
          if (child.getNodeType() == Node.ELEMENT_NODE && new XmlNode(child).getName().equals("service")) {
            serviceNames.add(new XmlNode(child).getAttribute("name"));
          }
        }
      }
    }
    String[] names = new String[serviceNames.size()];
    for (int i = 0; i < serviceNames.size(); i++) {
      names[i] = serviceNames.get(i);
    }
    return names;
  }

  /**
   * A binding is listed when any direct operation child has a name equal to operation. The break
   * stops at the first match, so a binding with several such children appears once.
   */
  public static String[] getBindingNames(XmlNode wsdl, String operation) throws Exception {
    NodeList definitions = null;
    NodeList defChildren = null;
    NodeList bindingChildren = null;
    NodeList bindingSubNodes = null;
    List<String> bindingNames = new Vector<String>();

    List<XmlNode> definitionNodes = collectDefinitions(wsdl);

    for (int d = 0; d < definitionNodes.size(); d++) {
      XmlNode node = definitionNodes.get(d);
      if (node != null) {
        defChildren = node.getChildNodes();
        for (int i = 0; i < defChildren.getLength(); i++) {
          Node child = defChildren.item(i);
          if (child.getNodeType() == Node.ELEMENT_NODE && new XmlNode(child).getName().equals("binding")) {
            bindingChildren = child.getChildNodes();
            String bindingName = new XmlNode(child).getAttribute("name");

            for (int b = 0; b < bindingChildren.getLength(); b++) {
              Node bindingChild = bindingChildren.item(b);
              if (bindingChild.getNodeType() == Node.ELEMENT_NODE) {
                XmlNode bindingChildNode = new XmlNode(bindingChild);
                if (bindingChildNode.getName().equals("operation")) {
                  if (bindingChildNode.getAttribute("name").equals(operation)) {
                    bindingNames.add(bindingName);
                    break;
                  }
                }
              }
            }
          }
        }
      }
    }

    String[] names = new String[bindingNames.size()];
    for (int i = 0; i < bindingNames.size(); i++) {
      names[i] = bindingNames.get(i);
    }
    return names;
  }


  /**
   * When a ServiceDefinition is found, the result is its WSDL child or null, with no fallback to
   * iNode. Otherwise iNode itself is returned, but only when it is named WSDL or ConsolidatedWSDL.
   */
  public static XmlNode findDefinitions(XmlNode iNode) throws Exception {
    XmlNode node = null;
    String[] attributeNames = new String[0];
    String[] attributeValues = new String[0];

    XmlNode serviceDefinition = findServiceDefinition(iNode);

    if (serviceDefinition != null) {
      node = serviceDefinition.findChild("WSDL", attributeNames, attributeValues);
    } else if (iNode.getNodeName().equals("WSDL") || iNode.getNodeName().equals("ConsolidatedWSDL")) {
      node = iNode;
    }
    return node;
  }

  /**
   * Primary definitions come first, then one entry for each ExternalWSDL that has a definitions
   * child; that order sets the order of returned names. ExternalWSDLs is searched from root, not
   * from the primary WSDL node.
   */
  private static List<XmlNode> collectDefinitions(XmlNode root) throws Exception {
    List<XmlNode> definitionNodes = new Vector<XmlNode>();

    //pull primary definitions
    XmlNode primaryDef = findDefinitions(root);
    if (primaryDef != null) {
      XmlNode wsdlDef = primaryDef.getChild("definitions");
      if (wsdlDef != null)
        definitionNodes.add(wsdlDef);
    }

    //pull external imports
    XmlNode externalWSDLs = root.findElement("ExternalWSDLs");
    if (externalWSDLs != null) {
      NodeList children = externalWSDLs.getChildElementsNamed("ExternalWSDL");
      for (int i = 0; i < children.getLength(); i++) {
        XmlNode node = new XmlNode(children.item(i));
        XmlNode externalDef = node.getChild("definitions");
        if (externalDef != null)
          definitionNodes.add(externalDef);
      }
    }

    return definitionNodes;
  }

  /**
   * Builds a fresh map instead of filling the field, which is still null while the constructor
   * runs.
   */
  private Map<MessageKey, MessageDefinition> parseMessages(XmlNode iRoot) throws Exception {
    Map<MessageKey, MessageDefinition> messages = new HashMap<MessageKey, MessageDefinition>();

    XmlNode supplementsElement = findSupplementsElement(iRoot);
    if (supplementsElement != null) {
      NodeList children = supplementsElement.getChildNodes();
      for (int i = 0; i < children.getLength(); i++) {
        Node node = children.item(i);
        XmlNode xmlNode = new XmlNode(node);
        String name = xmlNode.getName();
        if (xmlNode.getNodeType() == Node.ELEMENT_NODE && name.equals("Message")) {
          String operation = xmlNode.getAttribute("operation");

          String binding = xmlNode.getAttribute("binding");
          String service = xmlNode.getAttribute("service");

          // Message elements missing any of the three attributes, or with an empty one, are
          // skipped. A later element with the same three values replaces an earlier one.
          if ((operation != null) && (operation.length() > 0) && (binding != null) && (binding.length() > 0)
              && (service != null) && (service.length() > 0)) {
            MessageKey k = new MessageKey(operation, binding, service);
            messages.put(k, new MessageDefinition(operation, binding, service, iRoot));
          }
        } else if (xmlNode.getNodeType() == Node.ELEMENT_NODE && name.equals("TerminalTypes")) {
          XmlNode termTypes = new XmlNode(children.item(i));
          // When several TerminalTypes elements appear, the last one read wins.
          terminalTypes = new TypeNamespaceIndex(termTypes);
        }
      }
    }

    return messages;
  }

  private XmlNode attachSupplements(XmlNode root) throws Exception {
    // Only the first match in document order receives the supplements; with no match the tree is
    // returned unchanged.
    XmlNode serviceSupplements = root.selectNode("//ServiceDefinition/Supplements");   //place to attach message
    if (serviceSupplements != null) {
      //remove MessageSupplements if found
      XmlNode msg;

      // Removing the old MessageSupplements first keeps repeated calls from stacking copies.
      msg = serviceSupplements.selectNode("MessageSupplements");
      if (msg != null)
        serviceSupplements.removeXmlChild(msg);

      msg = buildSupplementsXml(messages);

      if (msg != null) {
        serviceSupplements.appendNode((Node) msg);
      }
    }

    return root;
  }

  /**
   * Builds a string and reparses it instead of creating nodes directly. Elements follow the maps'
   * iteration order, and an empty map gives an empty MessageSupplements element.
   */
  private XmlNode buildSupplementsXml(Map<MessageKey, MessageDefinition> messages) throws Exception {
    XmlNode msgs = null;

    String buf = "<MessageSupplements>";
    String buf2 = "";
    for (Map.Entry<MessageKey, MessageDefinition> me : messages.entrySet()) {
      MessageKey k = me.getKey();
      String operation = k.getOperation();
      String binding = k.getBinding();
      String service = k.getService();

      MessageDefinition m = me.getValue();

      // Attribute values go through XmlUtil.escapeXml, so quotes or angle brackets in names cannot
      // break the markup.
      buf2 = buf + "<Message operation=\"" + XmlUtil.escapeXml(operation) + "\" binding=\"" + XmlUtil.escapeXml(binding) + "\" service=\"" + XmlUtil.escapeXml(service) + "\" >";
      buf = buf2;
      for (Map.Entry<String, FieldSupplement> fe : m.getFields().entrySet()) {
        FieldSupplement fs = fe.getValue();

        Map<String, DefaultValue> defaultValues = fs.getDefaultValues();
        Map<String, DefaultExtension> exts = fs.getExtensions();

        buf2 = buf + "<Field path=\"" + XmlUtil.escapeXml(fe.getKey()) + "\" cardinality=\"" + fs.getCardinality() + "\">";
        buf = buf2;
        if (defaultValues != null) {
          for (Map.Entry<String, DefaultValue> dfe : defaultValues.entrySet()) {
            DefaultValue dv = dfe.getValue();
            String present = "false";
            String nil = "false";
            String value = null;
            if (dv.isPresent()) present = "true";
            if (dv.isNil()) nil = "true";
            value = dv.getValue();

            // Example: path a/b with present true, nil false and value 5 gives a DefaultValue
            // element with those three attributes and the text 5. A nil or null value gives an
            // element with no text.
            buf2 = buf + "<DefaultValue path=\"" + XmlUtil.escapeXml(dfe.getKey()) + "\" present=\"" + present + "\" nil=\"" + nil + "\">";
            buf = buf2;
            if (!dv.isNil() && value != null) {
              buf2 = buf + XmlUtil.escapeXml(value);
              buf = buf2;
            }

            buf2 = buf + "</DefaultValue>";
            buf = buf2;
          }
        }

        if (exts != null) {
          for (Map.Entry<String, DefaultExtension> dfe : exts.entrySet()) {
            DefaultExtension de = dfe.getValue();
            String type = de.getType();
            String ns = de.getNamespace();

            // location is not written, so the element carries only path, type and namespace and
            // has no content.
            buf2 = buf + "<DefaultExtension path=\"" + XmlUtil.escapeXml(dfe.getKey()) + "\" type=\"" + XmlUtil.escapeXml(type) + "\" namespace=\"" + XmlUtil.escapeXml(ns) + "\">";
            buf = buf2;
            buf2 = buf + "</DefaultExtension>";
            buf = buf2;
          }
        }

        buf2 = buf + "</Field>";
        buf = buf2;
      }

      if (m.hasHttpCommon()) {
        String hc = m.getHttpCommon();
        // hc is inserted without escaping, so it is parsed as markup inside Headers and must be
        // well formed for parseDocument to accept the whole string.
        buf2 = buf + "<HTTPCommon><Headers>" + hc + "</Headers></HTTPCommon>";
        buf = buf2;
      }
      buf2 = buf + "</Message>";
      buf = buf2;
    }
    buf2 = buf + "</MessageSupplements>";
    buf = buf2;

    Document d = XmlUtil.parseDocument(buf);
    if (d != null) {
      // The string has no prolog, so the document's first child is the MessageSupplements element.
      // A null document makes this method return null, and attachSupplements then appends nothing.
      msgs = new XmlNode(d.getFirstChild());
    }

    return msgs;
  }

  /**
   * Tries three places in turn: a Target root whose first element child is ServiceDefinition, then
   * a ServiceDefinition under the Body of an out element, then, when no such Body exists, any
   * ServiceDefinition under iRoot. If a Body exists but holds none, the result is null.
   */
  public static XmlNode findServiceDefinition(XmlNode iRoot) throws Exception {
    XmlNode serviceDefinition = null;

    if (iRoot.getNodeName().equals("Target")) {
      XmlNode child = iRoot.getFirstElementChild();
      if ((child != null) && child.getNodeName().equals("ServiceDefinition"))
        serviceDefinition = child;
    }

    if (serviceDefinition == null) {
      XmlNode out = iRoot.findElement("out");
      XmlNode body = null;

      if (out != null)
        body = out.findChild("Body", new String[0], new String[0]);

      if (body != null)
        serviceDefinition = body.findElement("ServiceDefinition");
      else
        serviceDefinition = iRoot.findElement("ServiceDefinition");
    }

    return serviceDefinition;
  }

  /**
   * A MessageSupplements root is returned as it is. Otherwise the path is ServiceDefinition, then
   * Supplements, then MessageSupplements, with null if any link is missing.
   */
  public static XmlNode findSupplementsElement(XmlNode iRoot) throws Exception {
    XmlNode supplementsElement = null;
    if (!iRoot.getNodeName().equals("MessageSupplements")) {
      XmlNode serviceDefinition = findServiceDefinition(iRoot);
      XmlNode supplements = null;

      if (serviceDefinition != null)
        supplements = serviceDefinition.findChild("Supplements", new String[0], new String[0]);

      if (supplements != null)
        supplementsElement = supplements.findChild("MessageSupplements", new String[0], new String[0]);
    } else {
      supplementsElement = iRoot;
    }

    return supplementsElement;
  }

  public TypeNamespaceIndex getTerminalTypes() {
    return terminalTypes;
  }
}
