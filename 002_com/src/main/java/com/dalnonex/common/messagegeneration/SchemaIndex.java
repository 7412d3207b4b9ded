/*
 * Builds name-keyed lookup tables over the definitions found under one XSD schema node, so that
 * types, elements, groups, attributes and attribute groups can be fetched by their name attribute.
 * Every table is filled once in the constructor. The has and get methods only read these tables
 * and never change them.
 */
package com.dalnonex.common.messagegeneration;

import com.dalnonex.common.xml2.XmlNode;

import java.util.HashMap;
import java.util.Map;

import org.w3c.dom.NodeList;

/**
 * Given an actual xsd schema node, this index will build maps of all of its children.
 */
public class SchemaIndex {
  /**
   * Index the specified schema node.
   *
   * @param schemaNode Node from a wsdl xsd. Usually from wsdl:types
   */
  public SchemaIndex(XmlNode schemaNode) throws Exception {
    // The schema node is kept as given so callers can still reach the raw node after indexing.
    this.schemaNode = schemaNode;
    indexSchema(schemaNode);
  }

  /**
   * Each pass keeps only definitions with a non-empty name attribute, so anonymous definitions
   * never enter a table. When two definitions share a name, the later one replaces the earlier
   * because HashMap.put overwrites.
   */
  private void indexSchema(XmlNode node) throws Exception {
    NodeList complexTypes = node.findChildNodesWithName("complexType");
    this.complexTypes = new HashMap<String, XmlNode>();

    for (int index = 0; index < complexTypes.getLength(); index++) {
      XmlNode child = new XmlNode(complexTypes.item(index));
      String name = child.getAttribute("name");
      if ((name != null) && (name.length() > 0)) {
        this.complexTypes.put(name, child);
      }
    }

    // Simple types go into the complexTypes map too, so hasComplexType and getComplexType also
    // answer for a simpleType. Because simple types are indexed second, a simpleType that shares a
    // name with a complexType replaces it.
    NodeList simpleTypes = node.findChildNodesWithName("simpleType");

    for (int index = 0; index < simpleTypes.getLength(); index++) {
      XmlNode child = new XmlNode(simpleTypes.item(index));
      String name = child.getAttribute("name");
      if ((name != null) && (name.length() > 0)) {
        this.complexTypes.put(name, child);
      }
    }

    NodeList elements = node.findChildNodesWithName("element");
    this.elements = new HashMap<String, XmlNode>();

    for (int index = 0; index < elements.getLength(); index++) {
      XmlNode child = new XmlNode(elements.item(index));
      String name = child.getAttribute("name");
      if ((name != null) && (name.length() > 0)) {
        this.elements.put(name, child);
      }
    }
    NodeList groups = node.findChildNodesWithName("group");
    this.groups = new HashMap<String, XmlNode>();

    for (int index = 0; index < groups.getLength(); index++) {
      XmlNode child = new XmlNode(groups.item(index));
      String name = child.getAttribute("name");
      if ((name != null) && (name.length() > 0)) {
        this.groups.put(name, child);
      }
    }

    NodeList attributes = node.findChildNodesWithName("attribute");
    this.attributes = new HashMap<String, XmlNode>();

    for (int index = 0; index < attributes.getLength(); index++) {
      XmlNode child = new XmlNode(attributes.item(index));
      String name = child.getAttribute("name");

      if ((name != null) && (name.length() > 0)) {
        this.attributes.put(name, child);
      }
    }

    NodeList attributeGroups = node.findChildNodesWithName("attributeGroup");
    this.attributeGroups = new HashMap<String, XmlNode>();

    for (int index = 0; index < attributeGroups.getLength(); index++) {
      XmlNode child = new XmlNode(attributeGroups.item(index));
      String name = child.getAttribute("name");

      if ((name != null) && (name.length() > 0)) {
        this.attributeGroups.put(name, child);
      }
    }
  }

  /**
   * Keys are the bare name attribute values, so a prefixed name such as tns:Address is only found
   * if the caller strips the prefix first.
   */
  public boolean hasComplexType(String name) {
    return complexTypes.containsKey(name);
  }

  /**
   * Returns null for an unknown name, in exactly the case where hasComplexType is false.
   */
  public XmlNode getComplexType(String name) {
    return complexTypes.get(name);
  }

  public boolean hasElement(String name) {
    return elements.containsKey(name);
  }

  public XmlNode getElement(String name) {
    return elements.get(name);
  }

  public boolean hasGroup(String name) {
    return groups.containsKey(name);
  }

  public XmlNode getGroup(String name) {
    return groups.get(name);
  }

  public boolean hasAttributeGroup(String name) {
    return attributeGroups.containsKey(name);
  }

  public XmlNode getAttributeGroup(String name) {
    return attributeGroups.get(name);
  }

  public boolean hasAttribute(String name) {
    return attributes.containsKey(name);
  }

  public XmlNode getAttribute(String name) {
    return attributes.get(name);
  }

  public XmlNode getSchemaNode() {
    return schemaNode;
  }

  private XmlNode schemaNode;
  private Map<String, XmlNode> complexTypes;
  private Map<String, XmlNode> elements;
  private Map<String, XmlNode> attributes;
  private Map<String, XmlNode> groups;
  private Map<String, XmlNode> attributeGroups;
}
