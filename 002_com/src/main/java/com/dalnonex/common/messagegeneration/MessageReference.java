/*
 * Resolves the WSDL message that an operation node names and traverses it as a MessageNode nested
 * inside this node's visit and endVisit. The message attribute is read from a descendant whose
 * name the context reports as the current message kind, and it is looked up in the definitions
 * under the namespace captured at construction.
 */
package com.dalnonex.common.messagegeneration;

import com.dalnonex.common.xml2.XmlNode;

/**
 * Represents a WSDL message.
 */
public class MessageReference extends GenerationNode {

  /** Namespace of the WSDL definitions that hold the operation; its prefixes resolve the message. */
  private String wsdlNamespace;

  public MessageReference(String targetNamespace, XmlNode node) {
    init(targetNamespace, node);
    wsdlNamespace = targetNamespace;
  }

  public void accept(SchemaVisitor visitor) throws Exception {
    log.debug("Accepting visitor.");
    visitor.visit(this);
  }

  public void leave(SchemaVisitor visitor) throws Exception {
    log.debug("Exiting visitor.");
    visitor.endVisit(this);
  }

  public void traverse(SchemaVisitor visitor) throws Exception {
    log.debug("Traversing.");
    accept(visitor);

    // Find the referenced message in the WSDL and traverse it if found.
    String nameAttribute = xmlNode.getAttribute("name");
    // Without a name attribute, or when any lookup in the chain returns null, only visit and
    // endVisit run.
    if (nameAttribute != null && nameAttribute.length() > 0) {
      XmlNode messageRefNode = null;
      XmlNode xmlNode = this.xmlNode;
      if (xmlNode != null) {
        messageRefNode = xmlNode.findDescendentNodeWithName(visitor.getContext().getMessageKindName());
      }

      if (messageRefNode != null) {
        String messageNameAttr = messageRefNode.getAttribute("message");
        if (messageNameAttr != null && messageNameAttr.length() > 0) {
          XmlNode msgParent = visitor.getContext().findMessageNode(wsdlNamespace, messageNameAttr);

          if (msgParent != null) {
            // The message attribute is a qualified name such as tns:Order, so its prefix is
            // stripped before it is matched against the name attribute of a message element.
            XmlNode messageNode = msgParent.findChildNodeWithName("message", new String[]{"name"},
                new String[]{stripPrefix(messageNameAttr)});

            if (messageNode != null) {
              String targetNamespace = visitor.getContext().findTargetNamespace(messageNode);
              MessageNode messageTree = new MessageNode(targetNamespace, messageNode,
                  visitor.getContext().getTargetNamespace());

              messageTree.traverse(visitor);
            }
          }
        }
      }
    }

    leave(visitor);
  }
}
