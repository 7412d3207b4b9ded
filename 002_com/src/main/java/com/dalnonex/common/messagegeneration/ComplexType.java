package com.dalnonex.common.messagegeneration;

import com.dalnonex.common.message.TypeIndex;
import com.dalnonex.common.message.WsdlSupplements;
import com.dalnonex.common.messagehandling.DocumentCursor;
import com.dalnonex.common.messagehandling.MessageCursor;
import com.dalnonex.common.xml2.XmlNode;
import com.dalnonex.common.xml2.XmlNodeList;
import com.dalnonex.common.xml2.XmlUtilities;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Represents a WSDL complex type.
 */
public class ComplexType extends GenerationNode {

  /**
   * Instantiate a complex type
   *
   * @param xmlNode the complexType node from the xml
   * @param typeName the name hint
   * @param parentNode the parent of the complex type node
   */
  public ComplexType(XmlNode xmlNode, String typeName, XmlNode parentNode) {
    // The target namespace is always empty. typeName holds the name hint, and isNameAllowed uses
    // it as the namespace key.
    init("", xmlNode);
    this.typeName = typeName;
    this.parentNode = parentNode;
  }

  public void accept(SchemaVisitor visitor) throws Exception {
    log.debug("Accepting visitor.");
    visitor.visit(this);
  }

  public void leave(SchemaVisitor visitor) throws Exception {
    log.debug("Exiting visitor.");
    visitor.endVisit(this);
  }

  /**
   * Traverses the complex type and the nodes below it.
   *
   * @param visitor the visitor
   * @throws Exception indicates a processing error
   */
  public void traverse(SchemaVisitor visitor) throws Exception {
    log.debug("Traversing.");

    // The timer is stopped around every nested traverse, so the static total counts only work done
    // in this class itself.
    startTimer();
    WsdlSchemaIndex context = visitor.getContext();
    String typeAttr = xmlNode.getAttribute("type");
    String nameAttr = xmlNode.getAttribute("name");
    // Choice blocks are numbered from 1 in document order on each traversal, so choice occurrence
    // ids always refer to the same blocks.
    choiceCount = 0;

    // Determine if this complex type is a top-level type under the schema
    boolean isSchemaRoot = false;
    // A type counts as top level when its parent's local name is schema, whatever the prefix.
    if (XmlUtilities.getLocalName(getXmlNode().getParentXmlNode().getNodeName()).equals("schema")) {
      isSchemaRoot = true;
    }

    // Stop at names that are listed as terminal types for this namespace.
    if (isNameAllowed(visitor.getContext(), nameAttr)) {
      return;
    }

    // Enter the type scope unless the type has already been resolved.
    if (!resolved) {
      // Types that are not top level never finish here. A top-level type finishes when
      // enterTypeScope returns false.
      finished = !isNameSkipped(visitor.getContext());
    }

    // A finished type is only traversed further when there is a message handler.
    if ((finished) && (!visitor.getContext().hasMessageHandler())) {
      // Without a message handler, a finished type is dropped before any visit.
      return;
    }

    accept(visitor);

    // Attributes are always visited before particles.
    expandAttributes(xmlNode, visitor);

    // If we are extending a type (content kind 6), take care of that now.
    SchemaNodeInfo nodeInfo = new SchemaNodeInfo(xmlNode);
    // The base type is traversed as resolved, so no type scope is entered. It is also traversed as
    // referenced, so a leftover cursor state does not mark validation.
    if (nodeInfo.getContent() == SchemaNodeInfo.CONTENT_EXTENSION) {
      String baseAttr = nodeInfo.getBaseType();
      if ((baseAttr != null) && (baseAttr.length() > 0)) {
        String ns = visitor.getContext().resolveNamespaceOrDefault(getXmlNode(), baseAttr);
        XmlNode attrGroup = visitor.getContext().findType(ns, XmlUtilities.getLocalName(baseAttr));

        if (attrGroup != null) {
          ComplexType type = new ComplexType(attrGroup, ns, attrGroup.getParentXmlNode());
          type.setResolved(true);
          type.setReferenced(true);
          stopTimer();
          type.traverse(visitor);
          startTimer();
        }
      }
    }

    // A type attribute hands the whole content to the looked-up type, and none of this node's own
    // particles are expanded.
    if ((typeAttr != null) && (typeAttr.length() > 0)) {
      String ns = context.resolveNamespaceOrDefault(getXmlNode(), typeAttr);
      XmlNode attrGroup = context.findType(ns, XmlUtilities.getLocalName(typeAttr));

      if ((attrGroup != null) && (attrGroup != null)) {
        ComplexType type = new ComplexType(attrGroup, typeName, attrGroup.getParentXmlNode());
        stopTimer();
        type.traverse(visitor);
        startTimer();
      }
    } else {
      // Inspect all children of this complexType node. Handle complexContent,
      // as well as all other items. (elements, groups, etc)
      if (nodeInfo.getContent() == SchemaNodeInfo.CONTENT_EXTENSION) {
        expandParticles(xmlNode, visitor);
      } else if (nodeInfo.getContent() == SchemaNodeInfo.CONTENT_RESTRICTION) {

        // Requires the content node and its derivation node as the first non-text children.
        XmlNode xmlNode = this.xmlNode.getFirstNonTextChild().getFirstNonTextChild();
        boolean processNow = false;

        // If the context is resolved and the base type is not Array, expand the particles right now.
        if (context.isResolved()) {
          String base = xmlNode.getAttribute("base");
          if (base != null && stripPrefix(base).equals("Array")) {
            processNow = true;
          }

          if (!processNow) {
            expandParticles(this.xmlNode, visitor);
          }

        }
      } else {
        expandParticles(this.xmlNode, visitor);
      }
    }

    leave(visitor);

    // Exits only the scope that isNameSkipped entered, under the same name.
    if (isSchemaRoot && !resolved) {
      context.exitTypeScope(nameAttr);
    }

    stopTimer();
  }

  /**
   * Visits each attribute as an ArrayNode, and recursively expands attribute groups reached
   * through their ref.
   */
  private void expandAttributes(XmlNode xmlNode, SchemaVisitor visitor) throws Exception {

    // Attributes live under the derivation node of complexContent or simpleContent, otherwise under the type itself.
    XmlNode particleNode = xmlNode.getFirstNonTextChild();
    if (particleNode != null) {
      String contentName = XmlUtilities.getNodeNameWithoutPrefix(particleNode.getNode());
      if (!contentName.equals("complexContent") && !contentName.equals("simpleContent")) {
        particleNode = xmlNode;
      } else {
        particleNode = particleNode.getFirstNonTextChild();
      }
    }

    if (particleNode != null) {
      NodeList particleList = particleNode.getChildNodes();
      for (int index = 0; index < particleList.getLength(); index++) {
        String localName = XmlUtilities.getNodeNameWithoutPrefix(particleList.item(index));

        if (localName.equals("attribute")) {
          ArrayNode child = new ArrayNode(new XmlNode(particleList.item(index)), typeName, parentNode);
          child.traverse(visitor);
        }
        if (localName.equals("attributeGroup")) {
          String refAttr = new XmlNode(particleList.item(index)).getAttribute("ref");
          if (refAttr != null && refAttr.length() > 0) {
            String qname = visitor.getContext().resolveNamespaceOrDefault(getXmlNode(), refAttr);
            XmlNode grpnode = visitor.getContext().findAttribute(qname, refAttr);
            if (grpnode != null) {
              expandAttributes(grpnode, visitor);
            }
          }
        }

      }
    }
  }

  /**
   * Given a particle node (choice, sequence, etc.) inspect all of its well-known children, which can form the sequence of the
   * complexType.
   *
   * @param xmlNode the particle node
   * @param visitor the visitor
   * @throws Exception indicates a processing error
   */
  private void expandParticles(XmlNode xmlNode, SchemaVisitor visitor) throws Exception {

    XmlNodeList nodeList = new XmlNodeList();
    boolean generated = false;

    // Decide now what kind of content we have encountered
    SchemaNodeInfo nodeInfo = new SchemaNodeInfo(xmlNode);

    // Assume that the node will be a particle.
    XmlNode particleNode;

    XmlNode scratchNode = null;

    int content = nodeInfo.getContent();

    // Content kinds 1 to 4 are the particle itself. Kinds 5 and 6 skip annotations and then
    // descend through the content node to its derivation node.
    switch (content) {
      case SchemaNodeInfo.CONTENT_GROUP:
      case SchemaNodeInfo.CONTENT_ALL:
      case SchemaNodeInfo.CONTENT_CHOICE:
      case SchemaNodeInfo.CONTENT_SEQUENCE:
        particleNode = xmlNode;
        break;
      case SchemaNodeInfo.CONTENT_RESTRICTION:
      case SchemaNodeInfo.CONTENT_EXTENSION:
        // Skip annotations, then step into the content node and its derivation node.
        for (particleNode = xmlNode.getFirstNonTextChild(); particleNode != null
            && particleNode.getNodeNameWithoutPrefix().equals("annotation"); particleNode = particleNode.getFirstNonTextSibling()) {
        }
        if (particleNode != null) {
          particleNode = particleNode.getFirstNonTextChild().getFirstNonTextChild();
        }
        break;
      default:
        particleNode = null;
    }

    int complexTypeKind = nodeInfo.getKind();

    // If no particle was found but this is a complex type node (kind 3), use the node itself,
    // because it may not have any children.
    if ((particleNode == null) && (complexTypeKind == SchemaNodeInfo.KIND_GROUP)) {
      particleNode = xmlNode;
    }

    if (particleNode != null) {
      // Collect the particles, then restore the message cursor to its position before collecting.

      MessageCursor cursor = null;

      // Collecting moves the cursor past matched names, so a copy is taken and restored
      // afterwards. The cast requires the handler to be a DocumentCursor.
      if (visitor.getContext().hasMessageHandler()) {
        cursor = ((DocumentCursor) visitor.getContext().getMessageHandler()).copy();
      }

      collectParticles(visitor, nodeList, particleNode, visitor.getContext().isReady());

      if (visitor.getContext().hasMessageHandler()) {
        visitor.getContext().setMessageHandler(cursor);
      }
    }


    if ((nodeList != null) && (nodeList.getLength() > 0)) {
      int particleListSize = nodeList.getLength();
      for (int index = 0; index < particleListSize; index++) {
        XmlNode childNode = new XmlNode(nodeList.item(index));
        String localName = XmlUtilities.getLocalName(childNode.getNodeName());

        String nameAttr = childNode.getAttribute("name");
        if ((nameAttr == null) || (nameAttr.length() == 0)) {
          // Unnamed particles fall back to the local part of ref.
          nameAttr = XmlUtilities.getLocalName(childNode.getAttribute("ref"));
        }

        String cursorName = "";
        String message = "";
        com.dalnonex.common.messagehandling.MessageNode viewNode = null;

        // If we are in a message handler, look to see what we have at this level of the tree. If it matches, generate it,
        // otherwise skip it.
        boolean isMatched = true;

        if (visitor.getContext().hasMessageHandler()) {

          MessageCursor mhCursor = visitor.getContext().getMessageHandler();
          // If we are not pointing to a node yet, advance to the first one.
          if (mhCursor.getState() < 0) {
            mhCursor.advance();
          }
          // Get the current node (now at the first real position)
          viewNode = mhCursor.getCurrentView();

          String cursorViewName = viewNode.getName();
          String minOccurs = viewNode.getAttributes().get("minOccurs");

          // An element that does not match the current message node is skipped; unless it is optional, validation fails
          if (localName.equals("element") && !nameAttr.equals(XmlUtilities.getLocalName(cursorViewName)) && (nameAttr.length() > 0)) {

            String minOccursAttr = childNode.getAttribute("minOccurs");
            if (!minOccursAttr.equals("0")) {
              visitor.getContext().setValidating(true);
            }
            isMatched = false;
          }

          // For a wildcard, the elements after it are scanned up to and including the first
          // required one. If one of them has the cursor's name, the wildcard is skipped so that
          // element can match. Validation is marked unless the cursor node's minOccurs is "0".
          if ((localName.equals("any")) && visitor.getContext().hasMessageHandler()) {
            for (int anyIndex = index + 1; anyIndex < nodeList.getLength(); anyIndex++) {
              XmlNode anyChildNode = new XmlNode(nodeList.item(anyIndex));
              String anyNodeName = XmlUtilities.getLocalName(anyChildNode.getNodeName());
              String anyRefAttr = anyChildNode.getAttribute("name");
              String anyMinOccurs = anyChildNode.getAttribute("minOccurs");
              if (anyNodeName.equals("element")) {
                if (anyRefAttr.equals(XmlUtilities.getLocalName(cursorViewName))) {
                  isMatched = false;
                  if (!"0".equals(minOccurs)) {
                    visitor.getContext().setValidating(true);
                  }
                }
                if (!anyMinOccurs.equals("0")) {
                  // Stop at the first required element after the wildcard
                  break;
                }
              }
            }
          }
        }

        if (isMatched) {
          GenerationNode node = null;
          if (localName.equals("element") || localName.equals("group")) {
            node = new ElementNode(new XmlNode(nodeList.item(index)), typeName, parentNode);
          } else {
            node = new RepeatingNode(new XmlNode(nodeList.item(index)), typeName, parentNode);
          }

        // For content kind 3, only the first node is traversed when the context is not ready.
        if ((content == 3) && (!visitor.getContext().isReady()) && (index > 0)) {
          break;
        }

        stopTimer();
        node.traverse(visitor);
        startTimer();

          generated = true;
        }
      }

      // Suppression is cleared after every non-empty particle list, whether or not anything was
      // generated.
      visitor.getContext().setSuppressed(false);
    }

    // After generating under a handler, a state other than -1 marks validation, unless this type
    // was reached as a referenced base.
    if ((visitor.getContext().hasMessageHandler()) && (generated)) {
      int state = visitor.getContext().getMessageHandler().getState();

      if ((!referenced) && (state != -1)) {
        visitor.getContext().setValidating(true);
      }
    }
  }

  /**
   * Enters the type scope of a top-level complex type.
   * @param visitor current index of the visitor
   * @return true if the complex type is to be processed
   */
  private boolean isNameSkipped(WsdlSchemaIndex visitor) {
    String nameAttr = xmlNode.getAttribute("name");
    boolean skipped = true;
    boolean isSchemaRoot = false;

    // We don't want to make any changes if we have been here before
    if (resolved) {
      // Resolved types return true, so they never finish and never enter a scope a second time.
      return true;
    }

    if (XmlUtilities.getLocalName(getXmlNode().getParentXmlNode().getNodeName()).equals("schema")) {
      isSchemaRoot = true;
    }

    // Enter the scope of the complex type name; the result tells whether the type is processed.
    if ((isSchemaRoot) && !resolved) {
      setSchemaRoot(true);
      skipped = visitor.enterTypeScope(nameAttr, 0, visitor.hasMessageHandler());
    }

    // Types that are not top level return true without entering any scope.
    return skipped;
  }

  private void startTimer() {
    startTime = System.currentTimeMillis();
  }

  private void stopTimer() {
    elapsedMillis += System.currentTimeMillis() - startTime;
    startTime = 0;
  }

  public static void resetTotalTime() {
    elapsedMillis = 0;
  }

  public static long getTotalTime() {
    return elapsedMillis;
  }

  /**
   * Returns true when traversal should stop at this name. That is always the case in strict mode,
   * and otherwise when the name is a terminal type of the namespace keyed by typeName. The key " "
   * stands for a missing typeName and is also the fallback when a namespace has no entry.
   */
  private boolean isNameAllowed(WsdlSchemaIndex context, String name) {
    boolean allowed = false;

    // Every name is allowed in strict mode
    if (context.isStrict()) {
      return true;
    }

    String currentNamespace = typeName;
    if ((currentNamespace == null) || (currentNamespace.length() == 0)) {
      currentNamespace = " ";
    }

    WsdlSupplements requestTypes = context.getValidationContext();

    if (requestTypes != null) {
      TypeIndex typeIndex = requestTypes.getTerminalTypes();
      Set<String> names = null;
      if (typeIndex != null) {
        names = typeIndex.getNamesInNamespace(currentNamespace);

        // Fall back to the default namespace
        if (names == null) {
          names = typeIndex.getNamesInNamespace(" ");
        }
      }

      // Check if the name is one of the allowed terminals for this complextype
      if ((names != null) && (names.contains(name))) {
        allowed = true;
      }
    }

    return allowed;
  }

  /**
   * Asks for all of the particles in the given particle node's subtree. Well-Known particles are "element", "any" and "group".
   *
   * @param visitor the visitor
   * @param nodeList the node list to add matches to
   * @param particleNode the parent particle
   * @param isResolved whether every alternative of a choice is collected
   * @throws Exception indicates a processing error
   */
  private void collectParticles(SchemaVisitor visitor, XmlNodeList nodeList, XmlNode particleNode, boolean isResolved) throws Exception {

    NodeList particleList = particleNode.getChildNodes();
    String localName = XmlUtilities.getNodeNameWithoutPrefix(particleNode);
    boolean isChoice = false;
    // The alternative index is 1-based and counts only element, any and group children. Without a
    // recorded occurrence, the first alternative is taken. For example, occurrence 2 for choice 1
    // over children a, b, c yields b.
    int lastGeneratedIndex = 1;
    int choiceIndex = 0;

    if (localName.equals("choice")) {
      isChoice = true;
      choiceCount++;
      lastGeneratedIndex = getChoiceOccurrence(choiceCount);
    }

    // Loop over the children and ask for anything that is of type particle.
    for (int index = 0; index < particleList.getLength(); index++) {
      Node node = particleList.item(index);

      String nodeName = XmlUtilities.getNodeNameWithoutPrefix(node);
      boolean added = false;

      if (nodeName.equals("element") || nodeName.equals("any") || nodeName.equals("group")) {
        choiceIndex++;
        String attribName = XmlUtilities.getLocalName(new XmlNode(node).getAttribute("name"));
        String firstChildName = "";
        if ((attribName == null) || (attribName.length() == 0)) {
          attribName = XmlUtilities.getLocalName(new XmlNode(node).getAttribute("ref"));
        }

        // With a handler, a particle is matched by the cursor's current name alone, whether or not
        // it is inside a choice.
        if (visitor.context.hasMessageHandler()) {
          firstChildName = XmlUtilities.getLocalName(visitor.context.getMessageHandler().getCurrentView().getName());
        }

        // Decide whether the node is added to the list of children to traverse
        boolean matched = false;

        if (visitor.context.hasMessageHandler()) {
          if (firstChildName.equals(attribName)) {
            matched = true;
          }
        } else {
          // If it is not a choice, add it
          // If it is a "required" choice, add it, we know what we want
          if (!isChoice) {
            matched = true;
          } else if (isResolved) {
            matched = true;
          } else if (isChoice) {
            if (choiceIndex == lastGeneratedIndex) {
              matched = true;
            }
          }
        }

        if (matched) {
          nodeList.add(node);
          added = true;

          if (visitor.context.hasMessageHandler() && firstChildName.equals(attribName)) {
            // Move the cursor past the repeated message nodes with this name.
            do {
              visitor.context.getMessageHandler().moveUp();
            } while (XmlUtilities.getLocalName(visitor.context.getMessageHandler().getCurrentView().getName()).equals(attribName));
          }
        }
      } else if (nodeName.equals("all") || nodeName.equals("sequence") || nodeName.equals("choice")) {
        // Nested particle blocks are collected recursively
        collectParticles(visitor, nodeList, new XmlNode(node), isResolved);
      }

      // Without a handler or resolution, a choice stops after its first added child.
      if ((isChoice) && added && !isResolved && !visitor.context.hasMessageHandler()) {
        // Only one child of a choice is collected.
        break;
      }
    }
  }

  /**
   * choiceId is the 1-based position of the choice block within one traversal, and occurrence is
   * the 1-based alternative to generate.
   */
  public void putChoiceOccurrence(int choiceId, int occurrence) {
    choiceOccurrences.put(new Integer(choiceId), new Integer(occurrence));
  }

  public int getChoiceOccurrence(int choiceId) {
    int occurs = 1;
    if (choiceOccurrences.containsKey(choiceId)) {
      occurs = choiceOccurrences.get(choiceId).intValue();
    }
    return occurs;
  }

  public void clearChoiceOccurrences() {
    choiceOccurrences.clear();
  }

  public void setReferenced(boolean b) {
    referenced = b;
  }

  public boolean isReferenced() {
    return referenced;
  }

  private int choiceCount = 0;
  private boolean referenced = false;
  private Map<Integer, Integer> choiceOccurrences = new HashMap<Integer, Integer>();
  /**
   * Shared by every instance. resetTotalTime and getTotalTime apply to all ComplexType traversals
   * together.
   */
  private static long elapsedMillis;
  private long startTime;
}
