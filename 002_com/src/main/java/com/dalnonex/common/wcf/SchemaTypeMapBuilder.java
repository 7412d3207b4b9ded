package com.dalnonex.common.wcf;

import java.util.HashMap;
import java.util.Map;

import javax.xml.namespace.QName;

import org.apache.ws.commons.schema.XmlSchemaCollection;
import org.apache.ws.commons.schema.XmlSchemaComplexContent;
import org.apache.ws.commons.schema.XmlSchemaComplexContentExtension;
import org.apache.ws.commons.schema.XmlSchemaComplexType;
import org.apache.ws.commons.schema.XmlSchemaElement;
import org.apache.ws.commons.schema.XmlSchemaObject;
import org.apache.ws.commons.schema.XmlSchemaObjectCollection;
import org.apache.ws.commons.schema.XmlSchemaSequence;
import org.apache.ws.commons.schema.XmlSchemaSimpleType;
import org.apache.ws.commons.schema.XmlSchemaSimpleTypeRestriction;
import org.apache.ws.commons.schema.XmlSchemaType;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Builds a {@linkplain BinaryXmlTypeMap} that enables binary encoding/decoding of XML elements
 * given XSD schemas that describe the elements. The user of this class notifies the class of any
 * number of XSD schemas and subsequently maps elements described by those schemas into the type map
 * via {@linkplain BinaryXmlTypeMap#putBinaryType(String, int)}.
 */
public final class SchemaTypeMapBuilder {

   /** The XML Schema namespace */
   private static final String XML_SCHEMA_NS = "http://www.w3.org/2001/XMLSchema";

   /** Older XML Schema instance namespace used for the xsi prefix */
   private static final String XML_SCHEMA_INSTANCE_2000 = "http://www.w3.org/2000/10/XMLSchema-instance";

   /** XML Schema instance namespace used for the xsi prefix */
   private static final String XML_SCHEMA_INSTANCE = "http://www.w3.org/2001/XMLSchema-instance";

   private String basePath;
   private BinaryXmlTypeMap typeMap;
   private XmlSchemaCollection schemaCollection;
   /**
    * Maps an XML Schema built-in type's local name to the binary type code stored in the type map.
    * Lookups use the bare local name, with no prefix or namespace.
    */
   private static final Map<String, Integer> TYPE_CODES;

   static {
      TYPE_CODES = new HashMap<String, Integer>();
      TYPE_CODES.put("base64Binary", 0x9e);
      TYPE_CODES.put("boolean", 0xb4);
      TYPE_CODES.put("byte", 0x88);
      TYPE_CODES.put("dateTime", 0x96);
      TYPE_CODES.put("decimal", 0x94);
      TYPE_CODES.put("double", 0x92);
      TYPE_CODES.put("float", 0x90);
      TYPE_CODES.put("guid", 0xb0);
      TYPE_CODES.put("int", 0x8c);
      TYPE_CODES.put("long", 0x8e);
      TYPE_CODES.put("short", 0x8a);
      TYPE_CODES.put("string", 0x98);
   }

   /**
    * Creates a new empty type map builder whose element paths are based on the given base path.
    * @param basePath the prefix of the element paths added to the type map
    */
   public SchemaTypeMapBuilder(String basePath) {
      this(new BinaryXmlTypeMap(), basePath);
   }

   /**
    * Creates a new type map builder that builds from the given starting point and whose element
    * paths are based on the given base path.
    * @param typeMap the starting point
    * @param basePath the prefix of the element paths added to the type map
    */
   public SchemaTypeMapBuilder(BinaryXmlTypeMap typeMap, String basePath) {
      // Entries are put into the given map itself, not a copy, so several builders can add to one
      // shared map.
      this.typeMap = typeMap;
      this.basePath = basePath;
      this.schemaCollection = new XmlSchemaCollection();
   }

   /**
    * Returns the type map being constructed by this builder.
    * @return the type map
    */
   public BinaryXmlTypeMap getTypeMap() {
      return typeMap;
   }

   /**
    * Finds the XML schemas contained in the given element (such as a WSDL definition) and adds them.
    * @param wsdl an element containing XML schemas
    * @return this object
    */
   public SchemaTypeMapBuilder parseSchemas(Element wsdl) {
      // Schema elements are found at any depth, in document order. A WSDL with several schemas is
      // read in full.
      NodeList schemas = wsdl.getElementsByTagNameNS(XML_SCHEMA_NS, "schema");
      for (int i = 0; i < schemas.getLength(); ++i) {
         addSchema((Element) schemas.item(i));
      }
      return this;
   }

   /**
    * Adds the given XML schema element to the schema collection used by this builder.
    * @param schema a schema element
    * @return this object
    */
   public SchemaTypeMapBuilder addSchema(Element schema) {
      // Only the local name is checked. The namespace is not.
      if (!schema.getLocalName().equals("schema")) {
         throw new TypeMapBuilderException(TypeMapBuilderException.NOT_SCHEMA_ELEMENT, schema.getLocalName());
      }
      schemaCollection.read(schema);
      return this;
   }

   /**
    * Adds the given XML element defined elsewhere in this builder's XML schemas to the type map. For every
    * descendant element whose schema type has a known binary type code, its path and type code are added
    * to the type map.
    * @param mapped an XML element whose structure is described in this builder's XML schemas
    * @return this object
    */
   public SchemaTypeMapBuilder mapElement(Element mapped) {
      mapRootElement(mapped);
      return this;
   }

   private void mapRootElement(Element mappedRoot) {
      QName elementName = new QName(mappedRoot.getNamespaceURI(), mappedRoot.getLocalName());
      // The root must be a global element declaration in the collected schemas. Otherwise an
      // exception is thrown rather than nothing being mapped.
      XmlSchemaElement schemaElement = schemaCollection.getElementByQName(elementName);
      if (schemaElement == null) {
         throw new TypeMapBuilderException(TypeMapBuilderException.NO_TYPE_INFORMATION_AVAILABLE, elementName);
      }
      // The root's type is cast as complex, so a root declared with a simple type fails here.
      XmlSchemaComplexType schemaType = (XmlSchemaComplexType) schemaElement.getSchemaType();
      // Example: base path "/Envelope/Body" and root "Echo" give "/Envelope/Body/Echo", and a
      // child "value" then maps at "/Envelope/Body/Echo/value".
      String path = basePath + "/" + mappedRoot.getLocalName();
      // The prefix map is new for each root and is copied for each child. A prefix declared on one
      // child stays visible to that child's subtree only.
      Map<String, String> namespaces = new HashMap<String, String>();
      collectNamespaces(mappedRoot, namespaces);
      mapChildren(mappedRoot, schemaType, path, namespaces);
   }

   private void mapChildren(Element parent, XmlSchemaComplexType schemaType, String path, Map<String, String> namespaces) {
      NodeList children = parent.getChildNodes();
      for (int i = 0; i < children.getLength(); ++i) {
         Node child = children.item(i);
         // Text, comments and whitespace carry no type and are skipped.
         if (child.getNodeType() != Node.ELEMENT_NODE) {
            continue;
         }
         mapChild((Element) child, schemaType, path, namespaces);
      }
   }

   private void mapChild(Element child, XmlSchemaComplexType parentSchemaType, String parentPath, Map<String, String> namespaces) {
      namespaces = new HashMap<String, String>(namespaces);
      collectNamespaces(child, namespaces);
      // A direct sequence is searched first. Otherwise the extension's own sequence is searched,
      // then its base type, recursing up the derivation chain until a match is found or a type has
      // neither.
      if (parentSchemaType.getParticle() instanceof XmlSchemaSequence) {
         XmlSchemaSequence sequence = (XmlSchemaSequence) parentSchemaType.getParticle();
         XmlSchemaElement childSchemaElement = findSequenceElement(sequence, child.getLocalName());
         // Children not named in the schema are skipped without error.
         if (childSchemaElement != null) {
            mapElementType(child, childSchemaElement, parentPath, namespaces);
         }
      } else if (parentSchemaType.getContentModel() instanceof XmlSchemaComplexContent) {
         XmlSchemaComplexContent polymorphicController = (XmlSchemaComplexContent) parentSchemaType.getContentModel();
         XmlSchemaComplexContentExtension content = (XmlSchemaComplexContentExtension) polymorphicController.getContent();
         boolean matched = false;
         if (content.getParticle() instanceof XmlSchemaSequence) {
            XmlSchemaSequence sequence = (XmlSchemaSequence) content.getParticle();
            XmlSchemaElement childSchemaElement = findSequenceElement(sequence, child.getLocalName());
            if (childSchemaElement != null) {
               mapElementType(child, childSchemaElement, parentPath, namespaces);
               matched = true;
            }
         }
         if (!matched) {
            XmlSchemaType baseType = schemaCollection.getTypeByQName(content.getBaseTypeName());
            mapChild(child, (XmlSchemaComplexType) baseType, parentPath, namespaces);
         }
      }
   }

   private void mapElementType(Element child, XmlSchemaElement childSchemaElement, String parentPath, Map<String, String> namespaces) {
      XmlSchemaType schemaType = resolveType(child, childSchemaElement, namespaces);
      String typeName = schemaType.getName();
      if (typeName != null) {
         // The prefix is dropped. A leading colon (index 0) leaves the name unchanged. Anonymous
         // types have a null name, which matches no code.
         int colon = typeName.indexOf(':');
         if (colon > 0) {
            typeName = typeName.substring(colon + 1);
         }
      }
      // Paths hold local names only. Same-named siblings therefore share one path and are put
      // again under the same key.
      String childPath = parentPath + "/" + child.getLocalName();
      // Known built-in types are leaves: their code is recorded and there is no descent.
      if (TYPE_CODES.containsKey(typeName)) {
         typeMap.putBinaryType(childPath, TYPE_CODES.get(typeName));
      } else if (schemaType instanceof XmlSchemaComplexType) {
         mapChildren(child, (XmlSchemaComplexType) schemaType, childPath, namespaces);
      } else {
         XmlSchemaSimpleType simpleType = (XmlSchemaSimpleType) schemaType;
         // Only restriction-derived simple types get a code, taken from the base type's local
         // name. Lists, unions and restrictions of unknown bases add nothing.
         if (simpleType.getContent() instanceof XmlSchemaSimpleTypeRestriction) {
            XmlSchemaSimpleTypeRestriction simpleTypeRestriction = (XmlSchemaSimpleTypeRestriction) simpleType.getContent();
            String baseType = simpleTypeRestriction.getBaseTypeName().getLocalPart();
            if (TYPE_CODES.containsKey(baseType)) {
               typeMap.putBinaryType(childPath, TYPE_CODES.get(baseType));
            }
         }
      }
   }

   private XmlSchemaElement findSequenceElement(XmlSchemaSequence sequence, String elementName) {
      XmlSchemaObjectCollection sequenceItems = sequence.getItems();
      // The first element with the name wins. Items that are not elements are not searched into.
      for (int j = 0; j < sequenceItems.getCount(); ++j) {
         XmlSchemaObject item = sequenceItems.getItem(j);
         if (item instanceof XmlSchemaElement) {
            XmlSchemaElement itemSchemaElement = (XmlSchemaElement) item;
            // An element by reference takes its name and type from the global declaration.
            if (itemSchemaElement.getRefName() != null) {
               itemSchemaElement = schemaCollection.getElementByQName(itemSchemaElement.getRefName());
            }
            if (itemSchemaElement.getName().equals(elementName)) {
               return itemSchemaElement;
            }
         }
      }
      return null;
   }

   private XmlSchemaType resolveType(Element mappedTypeParentElement, XmlSchemaElement childSchemaElement, Map<String, String> namespaces) {
      QName schemaTypeName = childSchemaElement.getSchemaTypeName();
      // Only children declared as xs:anyType are resolved through xsi:type. All others use the
      // declared type.
      if (schemaTypeName != null && schemaTypeName.getNamespaceURI() != null && schemaTypeName.getNamespaceURI().equals(XML_SCHEMA_NS)
            && schemaTypeName.getLocalPart() != null && schemaTypeName.getLocalPart().equals("anyType")) {
         //
         // Look for an xsi:type attribute.
         String xsiTypeName = mappedTypeParentElement.getAttributeNS(XML_SCHEMA_INSTANCE_2000, "type");
         // The 2000 instance namespace is tried before the 2001 one. DOM returns an empty string
         // for an absent attribute.
         if (xsiTypeName == null || xsiTypeName.length() == 0) {
            xsiTypeName = mappedTypeParentElement.getAttributeNS(XML_SCHEMA_INSTANCE, "type");
            if (xsiTypeName == null || xsiTypeName.length() == 0) {
               //
               // If the xsi:type attribute is missing but the schema declares it as anyType, then
               // we cannot map the element type.
               throw new TypeMapBuilderException(TypeMapBuilderException.XSI_TYPE_ATTRIBUTE_REQUIRED,
                     mappedTypeParentElement.getLocalName());
            }
         }
         //
         // Qualify the schema type name and look it up.
         int colon = xsiTypeName.indexOf(':');
         // A prefixed value such as "tns:Item" resolves its prefix from declarations collected
         // from the root down to this element, then from the element's ancestors. An undeclared
         // prefix gives a lookup in no namespace.
         if (colon > 0) {
            String xsiTypeNs = namespaces.get(xsiTypeName.substring(0, colon));
            if (xsiTypeNs == null) {
               xsiTypeNs = mappedTypeParentElement.lookupNamespaceURI(xsiTypeName.substring(0, colon));
            }
            String xsiTypeLocal = xsiTypeName.substring(colon + 1);
            return schemaCollection.getTypeByQName(new QName(xsiTypeNs, xsiTypeLocal));
         }
         // An unprefixed name is looked up in the element's own namespace.
         return schemaCollection.getTypeByQName(new QName(mappedTypeParentElement.getNamespaceURI(), xsiTypeName));
      }
      return childSchemaElement.getSchemaType();
   }

   private void collectNamespaces(Node node, Map<String, String> namespaces) {
      NamedNodeMap attrs = node.getAttributes();
      for (int i = 0; i < attrs.getLength(); ++i) {
         Node attr = attrs.item(i);
         // Only prefixed declarations are kept: "xmlns:tns" is stored under "tns", and a default
         // xmlns is ignored. A later declaration of the same prefix replaces the earlier one.
         if (attr.getNodeName().startsWith("xmlns:")) {
            namespaces.put(attr.getNodeName().substring(6), attr.getNodeValue());
         }
      }
   }
}
