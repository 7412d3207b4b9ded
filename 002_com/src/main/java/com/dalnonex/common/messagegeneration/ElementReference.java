/*
 * Traverses a node that points either to a schema type through its type attribute or to a schema
 * element through its element attribute, and traverses the referenced definition as a ComplexType
 * or an ElementNode between this node's own visit and endVisit calls. The type attribute wins when
 * both are set, and with neither only visit and endVisit run.
 */
package com.dalnonex.common.messagegeneration;

import com.dalnonex.common.xml2.XmlNode;
import com.dalnonex.common.xml2.XmlUtilities;

public class ElementReference extends GenerationNode {
  public ElementReference(String targetNamespace, XmlNode node, String typeName) {
    init(targetNamespace, node);
    this.typeName = typeName;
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

    // The reference comes from an attribute called element, not ref, and it is only read when no
    // type attribute is set.
    String refName = xmlNode.getAttribute("element");

    XmlNode refElem;
    String typeAttr = xmlNode.getAttribute("type");

    if ((typeAttr != null) && (typeAttr.length() > 0)) {
      String namespace = visitor.getContext().resolveNamespaceOrDefault(getXmlNode(), typeAttr);
      // The type is looked up as a named type by its local part. When one is found, it
      // is traversed as a complex type with the namespace as its name hint.
      XmlNode attrGroup = visitor.getContext().findType(namespace, XmlUtilities.getLocalName(typeAttr));

      if (attrGroup != null) {
        accept(visitor);
        refElem = attrGroup;
        if (refElem != null) {
          ComplexType type = new ComplexType(refElem, namespace, refElem.getParentXmlNode());
          type.traverse(visitor);
        }
      } else {
        accept(visitor);
      }
    } else if (refName != null && refName.length() > 0) {
      String namespace = visitor.getContext().resolveNamespaceOrDefault(getXmlNode(), refName);
      // Unlike the type branch, findElement gets the qualified name as written, prefix included; a
      // null result still visits and leaves this node.
      refElem = visitor.getContext().findElement(namespace, refName);

      accept(visitor);

      if (refElem != null) {
        ElementNode elementNode = new ElementNode(refElem, namespace, refElem.getParentXmlNode());
        elementNode.traverse(visitor);
      }
    } else {
      accept(visitor);
    }

    leave(visitor);
  }
}
