/*
 * Indexes the WSDL definitions and XML schemas of a loaded service definition tree, and holds the
 * state that a message-generation walk shares while it visits them. The constructor registers each
 * definitions element by target namespace, groups embedded and external schemas into SchemaIndex
 * lists per namespace, generates a prefix per namespace, and maps top-level declarations and
 * base-to-derived type links. The find methods search those lists by namespace and local name and
 * refresh the current prefix. During a walk, per-name entry counts for elements and types stop
 * unbounded recursion, and recordPath turns the pushed node stack into stored paths.
 */
package com.dalnonex.common.messagegeneration;

import com.dalnonex.common.message.WsdlSupplements;
import com.dalnonex.common.messagehandling.MessageCursor;
import com.dalnonex.common.misc.StringArrayKey;
import com.dalnonex.common.xml2.XmlNode;
import com.dalnonex.common.xml2.XmlUtilities;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Stack;
import java.util.Vector;

import org.w3c.dom.Attr;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Indexes the WSDL schema for quick access of schema definitions.
 */
public class WsdlSchemaIndex
{
  /**
   * Message kinds held in messageKind; getMessageKindName maps them to input, output and fault,
   * and any other value to an empty string.
   */
  public static final int MESSAGE_INPUT  = 0;
  public static final int MESSAGE_OUTPUT = 1;
  public static final int MESSAGE_FAULT  = 2;

  /**
   * Base of the generated prefixes: the first namespace gets ns, and later ones get ns1, ns2 and
   * so on.
   */
  public static final String DEFAULT_NAMESPACE_PREFIX = "ns";



  /**
   * Work runs in a fixed order: find the external schema and WSDL holders, register definitions by
   * target namespace, wrap every schema in a SchemaIndex under its namespace, then scan each
   * schema's top-level children. Each step reads maps that the step before filled, so moving a
   * step earlier would leave its lookups empty. Throws whatever schema wrapping or namespace
   * resolution throws.
   */
  public WsdlSchemaIndex( XmlNode rootNode, int messageKind, SchemaVisitor recursionGuard )
    throws Exception
  {
    NodeList       definitionSchemas   = null;
    NodeList       externalSchemas     = null;
    NodeList       externalWsdls       = null;
    Map            namespaces          = null;
    XmlNode        definitionsNode     = null;
    DefinitionEntry entry              = null;


    this.currentNode                    = null;
    this.pendingNode                    = null;
    this.suppressed                     = false;
    this.resolved                       = false;
    this.complete                       = false;
    // Starts as the plain base prefix; every assignPrefix call that creates a new prefix
    // overwrites it.
    this.currentPrefix                  = DEFAULT_NAMESPACE_PREFIX;
    this.defaultNamespace               = "";
    this.targetNamespace                = "";
    this.validating                     = false;
    this.definitionsNode                = null;
    this.validationContext              = null;



    // Save Message Kind
    this.messageKind                    = messageKind;

    // Recursion Control Information...
    this.secondaryCounts                = new HashMap();
    this.primaryCounts                  = new HashMap();
    this.nodeStack                      = new Stack();
    this.paths                          = new Vector();
    this.namespaceToPrefix              = new HashMap();
    this.prefixToNamespace              = new HashMap();
    this.schemasByNamespace             = new HashMap();
    this.derivedTypes                   = new HashMap();
    this.definitionsByNamespace         = new HashMap();
    // Zero means the next new prefix is the bare base prefix, with no number appended.
    this.nextPrefixIndex                = 0;

    this.occurrenceLimits               = new HashMap();

    // Recursion Detection Implementation
    this.recursionGuard                 = recursionGuard;


    // Save Root Node...
    this.rootNode                       = rootNode;


    // Locate any External Schemas or WSDLs...
    XmlNode externalSchemasNode = rootNode.findDescendentNodeWithName( "ExternalSchemas" );
    // Both holders are optional; when one is absent its list stays null and the matching loop
    // below is skipped.
    if ( externalSchemasNode != null )
    {
      externalSchemas                   = externalSchemasNode.findChildNodesWithName( "ExternalSchema" );
    }

    XmlNode externalWsdlsNode            = rootNode.findDescendentNodeWithName( "ExternalWSDLs" );
    if ( externalWsdlsNode != null )
    {
      externalWsdls                      = externalWsdlsNode.findChildNodesWithName( "ExternalWSDL" );
    }


    // Resolve Namespaces...
    definitionsNode = rootNode.findDescendentNodeWithName( "definitions" );
    // External WSDLs are only read inside this branch, so without a definitions descendant they
    // are ignored even when they are listed.
    if ( definitionsNode != null )
    {
      this.definitionsNode             = definitionsNode;
      this.targetNamespace             = this.definitionsNode.getAttribute( "targetNamespace" );
      if ( this.targetNamespace != null )
      {
        // Only a non-empty target namespace is registered; since it is the first namespace seen,
        // it is assigned the bare prefix ns.
        if ( this.targetNamespace.length() > 0 )
        {
          namespaces                       = collectNamespaceDeclarations( this.definitionsNode );
          entry                            = new DefinitionEntry();
          entry.namespaces                 = namespaces;
          entry.node                       = this.definitionsNode;
          this.definitionsByNamespace.put( this.targetNamespace, entry );
          assignPrefix( this.targetNamespace );
        }
      }


      // Import Each External WSDL...
      if ( externalWsdls != null )
      {
        for ( int iWsdl = 0; iWsdl < externalWsdls.getLength(); iWsdl++ )
        {
          // Each ExternalWSDL holder is expected to wrap one definitions child; holders without
          // one, or whose target namespace is empty, are skipped.
          XmlNode       import1           = new XmlNode( externalWsdls.item( iWsdl ) );
          XmlNode       importDefinitions = import1.findChildNodeWithName( "definitions" );


          if ( importDefinitions != null )
          {
            String      namespace         = importDefinitions.getAttribute( "targetNamespace" );

            if ( namespace != null )
            {
              if ( namespace.length() > 0 )
              {
                namespaces                     = collectNamespaceDeclarations( importDefinitions );
                entry                          = new DefinitionEntry();
                entry.namespaces               = namespaces;
                entry.node                     = importDefinitions;
                // A namespace that is already registered, such as the root's, is replaced by this
                // imported entry because put overwrites.
                this.definitionsByNamespace.put( namespace, entry );

                assignPrefix( namespace );
              }
            }
          }
        }
      }
    }



    // Primary Mappings...
    this.typeNodes                                = new HashMap();
    this.elementNodes                             = new HashMap();
    this.groupNodes                               = new HashMap();
    this.attributeNodes                           = new HashMap();
    this.attributeGroupNodes                      = new HashMap();




    // Add schemas from the various definition elements...
    for ( Iterator ii = this.definitionsByNamespace.entrySet().iterator(); ii.hasNext(); )
    {
      // Iteration follows HashMap order, so the order in which schemas from different definitions
      // join a shared namespace list is not fixed. The definitions namespace is passed as the
      // fallback for schemas that declare no targetNamespace of their own.
      Map.Entry     nsEntry           = (Map.Entry)ii.next();
      String        ns                = (String)nsEntry.getKey();
      DefinitionEntry definitionEntry = (DefinitionEntry)nsEntry.getValue();

      // Get the schemas...
      XmlNode       wsdlTypes         = definitionEntry.node.findChildNodeWithName( "types" );
      definitionSchemas               = null;
      if ( wsdlTypes != null )
      {
        definitionSchemas             = wsdlTypes.findChildNodesWithName( "schema" );
      }
      NodeList schemas                = definitionSchemas;

      if ( schemas != null )
      {
        for ( int iSchema = 0; iSchema < schemas.getLength(); iSchema++ )
        {
          addSchemaNode( ns, this.schemasByNamespace, schemas.item( iSchema ) );
        }
      }
    }


    // And add external schemas last...
    if ( externalSchemas != null )
    {
      for ( int iExternal = 0; iExternal < externalSchemas.getLength(); iExternal++ )
      {
        XmlNode       import1           = new XmlNode( externalSchemas.item( iExternal ) );
        XmlNode       importNode        = import1.findChildNodeWithName( "schema" );

        if ( importNode != null )
        {
          // External schemas without their own targetNamespace fall under the empty-string key,
          // which the find methods never search because they skip empty namespaces.
          addSchemaNode( "", this.schemasByNamespace, importNode.getNode() );
        }
      }
    }



    List                      schemas   = null;
    Object []                 keys      = this.schemasByNamespace.keySet().toArray();
    Map                       nameMap   = null;
    StringArrayKey               key       = null;
    SchemaNodeInfo            nodeInfo  = null;
    XmlNode                   typeNode;

    // For each namespace key and each schema in its list, top-level declarations are keyed by the
    // pair of namespace key and name; a later schema with the same pair replaces the earlier node.
    for ( int iKey = 0; iKey < keys.length; iKey++ )
    {
      schemas                          = (List)this.schemasByNamespace.get( keys[ iKey ] );

      for ( int iSchema = 0; iSchema < schemas.size(); iSchema++ )
      {
        // Positional map of this schema's named type declarations, complex types first, used below
        // to visit them in order when building derived-type links.
        nameMap               = new HashMap();
        SchemaIndex schema    = (SchemaIndex)schemas.get( iSchema );

        NodeList    nodes     = schema.getSchemaNode().findChildNodesWithName( "complexType" );
        for ( int iNode = 0; iNode < nodes.getLength(); iNode++ )
        {
          XmlNode             xmlNode = new XmlNode( nodes.item( iNode ) );

          String              name    = xmlNode.getAttribute( "name" );
          if ( (name != null) && (name.length() > 0) )
          {
            key                       = new StringArrayKey( new String[] { (String)keys[ iKey ], name } );
            nodeInfo                  = new SchemaNodeInfo( xmlNode );

            this.typeNodes.put( key, nodeInfo.getXmlNode() );

            nameMap.put( new Integer( iNode ), name );
          }
        }


        // Simple types are numbered after the complex ones: with three named complex types at 0, 1
        // and 2, the first simple type gets 3, so the loop below sees one sequence.
        int         nameSize  = nameMap.size();

        nodes                 = schema.getSchemaNode().findChildNodesWithName( "simpleType" );
        for ( int iNode = 0; iNode < nodes.getLength(); iNode++ )
        {
          XmlNode             xmlNode = new XmlNode( nodes.item( iNode ) );

          String              name    = xmlNode.getAttribute( "name" );
          if ( (name != null) && (name.length() > 0) )
          {
            key                       = new StringArrayKey( new String[] { (String)keys[ iKey ], name } );

            // A simple type with the same name as a complex type in this namespace replaces it in
            // typeNodes.
            this.typeNodes.put( key, xmlNode );

            nameMap.put( new Integer( nameSize + iNode ), name );
          }
        }


        // Now, we need to build our derived type information
        // so we can find relationships between base types
        // and derived types.   We only need to do this for
        // complex types.
        for ( int iNode = 0; iNode < nameMap.size(); iNode++ )
        {
          String name = (String)nameMap.get( new Integer( iNode ) );
          if ( (name != null) && (name.length() > 0) )
          {
            key = new StringArrayKey( new String[] { (String)keys[ iKey ], name } );

            typeNode                  = this.typeNodes.get( key );

            nodeInfo                  = new SchemaNodeInfo( typeNode );

            // Is this a complex type?
            if ( nodeInfo.getContent() == SchemaNodeInfo.CONTENT_EXTENSION )
            {
              // Does this complex type derive from another?
              String    baseType      = nodeInfo.getBaseType();
              if ( (baseType != null) && (baseType.length() > 0) )
              {
                // Build our key...
                String    localName   = XmlUtilities.getLocalName( baseType );
                key                   = null;
    
                // Extract the namespace for the prefix...
                String    namespace   = resolveNamespaceUri( nodeInfo.getXmlNode(), XmlUtilities.getPrefix( baseType ) );
    
    
                // The base prefix is resolved by walking up from the type node; if no declaration
                // yields a non-empty namespace, the key stays null and no link is recorded.
                if ( (namespace != null) && (namespace.length() > 0) )
                {
                  key                         = new StringArrayKey( new String[] { namespace, localName } );
                }
    
    
    
                // If we have a key, we've got everything we need...
                if ( key != null )
                {
                  // Derived nodes accumulate in scan order, so a base that several types extend
                  // lists each of them.
                  List derivedList            = (List)this.derivedTypes.get( key );
                  if ( derivedList == null )
                  {
                    derivedList               = new Vector();
                  }
      
                  derivedList.add( nodeInfo.getXmlNode() );
      
                  this.derivedTypes.put( key, derivedList );
                }
              }
            }
          }
        }

        nodes                 = schema.getSchemaNode().findChildNodesWithName( "element" );
        for ( int iNode = 0; iNode < nodes.getLength(); iNode++ )
        {
          XmlNode             xmlNode = new XmlNode( nodes.item( iNode ) );

          String              name    = xmlNode.getAttribute( "name" );

          // The key is built even for an unnamed element, but only named ones are stored; groups,
          // attribute groups and attributes below follow the same rule.
          key                         = new StringArrayKey( new String[] { (String)keys[ iKey ], name } );

          if ( (name != null) && (name.length() > 0) )
          {
            this.elementNodes.put( key, xmlNode );
          }
        }

        nodes                         = schema.getSchemaNode().findChildNodesWithName( "group" );
        for ( int iNode = 0; iNode < nodes.getLength(); iNode++ )
        {
          XmlNode             xmlNode = new XmlNode( nodes.item( iNode ) );

          String              name    = xmlNode.getAttribute( "name" );
          
          key                         = new StringArrayKey( new String[] { (String)keys[ iKey ], name } );

          if ( (name != null) && (name.length() > 0) )
          {
            this.groupNodes.put( key, xmlNode );
          }
        }

        nodes                         = schema.getSchemaNode().findChildNodesWithName( "attributeGroup" );
        for ( int iNode = 0; iNode < nodes.getLength(); iNode++ )
        {
          XmlNode             xmlNode = new XmlNode( nodes.item( iNode ) );

          String              name    = xmlNode.getAttribute( "name" );
          
          key                         = new StringArrayKey( new String[] { (String)keys[ iKey ], name } );

          if ( (name != null) && (name.length() > 0) )
          {
            this.attributeGroupNodes.put( key, xmlNode );
          }
        }

        nodes                         = schema.getSchemaNode().findChildNodesWithName( "attribute" );
        for ( int iNode = 0; iNode < nodes.getLength(); iNode++ )
        {
          XmlNode             xmlNode = new XmlNode( nodes.item( iNode ) );

          String              name    = xmlNode.getAttribute( "name" );

          key                         = new StringArrayKey( new String[] { (String)keys[ iKey ], name } );

          if ( (name != null) && (name.length() > 0) )
          {
            this.attributeNodes.put( key, xmlNode );
          }
        }
      }
    }
  }



  // Locate Nodes...
  public XmlNode findElement( String targetNamespace, String targetName )
  {
    // Searches only the schemas indexed under a non-empty targetNamespace, in the order they were
    // added, and returns the first element whose name matches the local name that
    // XmlUtilities.getLocalName takes from targetName. Returns null when nothing matches or when
    // the namespace is null, empty or unknown. targetName must not be null, because the prefix
    // update runs on it even when the lookup fails.
    XmlNode       node            = null;
    List          schemaList      = null;


    if ( targetNamespace != null )
    {
      if ( targetNamespace.length() > 0 )
      {
        schemaList                = (List)this.schemasByNamespace.get( targetNamespace );
      }
    }

    if ( schemaList != null )
    {
      for ( int iSchema = 0; iSchema < schemaList.size(); iSchema++ )
      {
        node                = ((SchemaIndex)schemaList.get( iSchema )).getElement( XmlUtilities.getLocalName( targetName ) );
        if ( node != null )
        {
          break;
        }
      }
    }


    // Keep the namespace prefix updated...
    updateCurrentPrefix( targetName );

    // All Done...
    return ( node );
  }



  /**
   * Same lookup and prefix update as findElement, but matching through each SchemaIndex's
   * getComplexType.
   */
  public XmlNode findType( String targetNamespace, String targetName )
  {
    XmlNode       node            = null;
    List          schemaList      = null;


    if ( targetNamespace != null )
    {
      if ( targetNamespace.length() > 0 )
      {
        schemaList = (List)this.schemasByNamespace.get( targetNamespace );
      }
    }


    if ( schemaList != null )
    {
      for ( int iSchema = 0; iSchema < schemaList.size(); iSchema++ )
      {
        node                = ((SchemaIndex)schemaList.get( iSchema )).getComplexType( XmlUtilities.getLocalName( targetName ) );
        if ( node != null )
        {
          break;
        }
      }
    }


    // Keep our namespace prefix updated...
    updateCurrentPrefix( targetName );


    // All Done...
    return ( node );
  }

  /**
   * Same lookup as findElement, matching through getAttribute; the first schema in the namespace
   * list that declares the name wins.
   */
  public XmlNode findAttribute( String targetNamespace, String targetName )
  {
    XmlNode        node           = null;
    List           schemaList     = null;


    if ( targetNamespace != null )
    {
      if ( targetNamespace.length() > 0 )
      {
        schemaList              = (List)this.schemasByNamespace.get( targetNamespace );
      }
    }


    if ( schemaList != null )
    {
      for ( int iSchema = 0; iSchema < schemaList.size(); iSchema++ )
      {
        node              = ((SchemaIndex)schemaList.get( iSchema )).getAttribute( XmlUtilities.getLocalName( targetName ) );
        if ( node != null )
        {
          break;
        }
      }
    }


      // Keep our namespace prefix updated...
    updateCurrentPrefix( targetName );


    return ( node );
  }


  /**
   * Walks from node up through its ancestors and returns the value of the first xmlns:prefix
   * declaration found. An empty prefix instead returns the nearest targetNamespace attribute, not
   * a default xmlns declaration. Returns null for a null prefix, or when the walk reaches a
   * non-element parent without a match.
   */
  public String resolveNamespaceUri( XmlNode node, String prefix )
      throws Exception 
  {
    XmlNode       schemaNode      = node;
    String        ns              = null;

    if ( prefix != null )
    {
      String     fullName = "xmlns";
      if ( prefix.length() > 0 )
      {
        fullName                               += ":" + prefix;
      }

  
      while ( schemaNode != null )
      {
        String          name            = schemaNode.getNodeName();
        XmlNode         parent          = schemaNode.getParentXmlNode();
        // Every visited node must have a parent, since the parent's name is read before the loop
        // tests anything.
        String          parentName      = parent.getNodeName();

        // The loader adds an element called ExternalSchemas as 
        // a sibling of the Root Element (definitions).   Treat
        // this like the definitions node for resolving NS.

        if ( name.equalsIgnoreCase( "ExternalSchemas" ) &&
             parentName.equalsIgnoreCase( "ServiceDefinition" ) )
        {
          // The redirect is an XPath //definitions search from the ServiceDefinition parent; when
          // it finds nothing, or the parent is not an element, schemaNode becomes null and the
          // loop ends.
          parent         = schemaNode.getParentXmlNode();
          if ( parent.getNodeType() == Node.ELEMENT_NODE )
          {
            schemaNode   = parent.selectSingleNode( "//definitions" );
          }
          else
          {
            schemaNode   = null;
            continue;
          }

          if ( schemaNode == null )
          {
            continue;
          }
        }



        // Normal resolution processing...
        NamedNodeMap    attributes      = schemaNode.getAttributes();

        if ( attributes != null )
        {
          if ( prefix.length() > 0 )
          {
            Node namespaceNode  = attributes.getNamedItem( fullName );
  
            if ( namespaceNode != null )
            {
              ns = ((Attr)namespaceNode).getNodeValue();
              break;
            }
          }
          else
          {
            Node tnsNode        = attributes.getNamedItem( "targetNamespace" );

            if ( tnsNode != null )
            {
              ns = ((Attr)tnsNode).getNodeValue();
              break;
            }
          }
        }


        // Go up to the parent xsd:schema node or definition node...
        schemaNode = schemaNode.getParentXmlNode();


        // Stops once the walk reaches a non-element node, whose attributes cannot hold namespace
        // declarations.
        if ( schemaNode.getNodeType() != Node.ELEMENT_NODE )
        {
          break;
        }
      }
    }

    // All Done
    return ( ns );
  }

  /**
   * Only a prefixed QName is resolved; an unprefixed one returns null here rather than a default
   * or target namespace, unlike resolveNamespaceOrDefault.
   */
  public String resolveQNameNamespace( XmlNode node, String resolveThis )
    throws Exception
  {
    String       prefix    = null;
    String       ns        = null;

    prefix = XmlUtilities.getPrefix( resolveThis );

    if ( (prefix != null) && (prefix.length() > 0) )
    {
      ns = resolveNamespaceUri( node, prefix );
    }


    return ( ns );
  }


  /**
   * Reverse of resolveNamespaceUri: climbs from schemaNode and returns XmlUtilities.getLocalName
   * of the first xmlns attribute whose value equals namespace. Returns null for a null or empty
   * namespace, or when no ancestor declares it.
   */
  public String findPrefixForNamespace( XmlNode schemaNode, String namespace )
  {
    String      prefix        = null;

    if ( (namespace != null) && (namespace.length() > 0) )
    {
      XmlNode     temp        = schemaNode;
      String      name;

      while ( (temp != null) && (prefix == null) )
      {
        NamedNodeMap  attributes  = temp.getAttributes();
        if ( attributes != null )
        {
          for ( int iAttr = 0; iAttr < attributes.getLength(); iAttr++ )
          {
            Attr      attr        = (Attr)attributes.item( iAttr );
            name                  = attr.getName();
            String value          = attr.getValue();

            if ( name.startsWith( "xmlns" ) )
            {
              if ( value.equals( namespace ) )
              {
                prefix = XmlUtilities.getLocalName( name );
                // The break only leaves the attribute scan; the outer loop then stops because
                // prefix is set.
                break;
              }
            }
          }
        }


        // Go to parent node...
        temp                            = temp.getParentXmlNode();
      }
    }

    // All Done
    return ( prefix );
  }


  /**
   * Takes the text before the first colon as the prefix, so tns:Order uses tns and Order uses the
   * empty prefix, which resolveNamespaceUri answers with the nearest targetNamespace. If the tree
   * yields nothing, falls back to prefixToNamespace. resolveThis must not be null.
   */
  public String resolveNamespaceOrDefault( XmlNode schemaNode, String resolveThis )
    throws Exception
  {
    String      prefix        = "";
    String      ns            = null;
    int         offset        = 0;


    offset = resolveThis.indexOf( ":" );
    if ( offset > 0 )
    {
      prefix                  = resolveThis.substring( 0, offset );
    }

    ns = resolveNamespaceUri( schemaNode, prefix );
    if ( (ns == null) || (ns.length() == 0) )
    {
      ns = this.prefixToNamespace.get( prefix );
    }

    // All Done
    return ( ns );
  }


  /**
   * Same lookup and prefix update as findElement, matching model groups through getGroup.
   */
  public XmlNode findGroup( String targetNamespace, String targetName )
  {
    XmlNode        node           = null;
    List          schemaList      = null;

    if ( targetNamespace != null )
    {
      if ( targetNamespace.length() > 0 )
      {
        schemaList = (List)this.schemasByNamespace.get( targetNamespace );
      }
    }

    if ( schemaList != null )
    {
      for ( int iSchema = 0; iSchema < schemaList.size(); iSchema++ )
      {
        node                = ((SchemaIndex)schemaList.get( iSchema )).getGroup( XmlUtilities.getLocalName( targetName ) );
        if ( node != null )
        {
          break;
        }
      }
    }


    // Keep the namespace prefix updated...
    updateCurrentPrefix( targetName );


    // All Done...
    return ( node );
  }


  /**
   * Same lookup and prefix update as findElement, matching through getAttributeGroup.
   */
  public XmlNode findAttributeGroup( String targetNamespace, String targetName )
  {
    XmlNode        node           = null;
    List          schemaList      = null;


    if ( targetNamespace != null )
    {
      if ( targetNamespace.length() > 0 )
      {
        schemaList = (List)this.schemasByNamespace.get( targetNamespace );
      }
    }

    if ( schemaList != null )
    {
      for ( int iSchema = 0; iSchema < schemaList.size(); iSchema++ )
      {
        node                = ((SchemaIndex)schemaList.get( iSchema )).getAttributeGroup( XmlUtilities.getLocalName( targetName ) );
        if ( node != null )
        {
          break;
        }
      }
    }


    // Keep the namespace prefix updated...
    updateCurrentPrefix( targetName );


    // All Done...
    return ( node );
  }



  // Properties...
  public XmlNode getRootNode()
  {
    return ( this.rootNode );
  }

  public int getMessageKind()
  {
    return ( this.messageKind );
  }
  /**
   * The kind takes no part in indexing, so it can be changed after construction without rebuilding
   * anything.
   */
  public void setMessageKind( int messageKind )
  {
    this.messageKind = messageKind;
  }
  public String getMessageKindName()
  {
    String       kind       = "";

    switch ( this.messageKind )
    {
      case MESSAGE_INPUT  :
        kind = "input";
        break;

      case MESSAGE_OUTPUT :
        kind = "output";
        break;

      case MESSAGE_FAULT  :
        kind = "fault";
        break;

      default             :
        kind = "";
        break;
    }

    return ( kind );
  }

  public boolean isResolved()
  {
    return ( this.resolved );
  }
  public void setResolved( boolean resolvedState )
  {
    this.resolved = resolvedState;
  }


  public XmlNode getCurrentNode()
  {
    return ( this.currentNode );
  }
  public void setCurrentNode( XmlNode node )
  {
    this.currentNode = node;
  }

  public void setPendingNode( XmlNode node )
  {
    this.pendingNode = node;
  }
  public XmlNode getPendingNode()
  {
    return ( this.pendingNode );
  }


  /**
   * Counts one more open use of an element name in primaryCounts, and returns false when the
   * name's count already exceeds capacity and the element is not optional. On refusal, the
   * recursion guard's enterNode receives the current node stack and capacity.
   */
  public boolean enterElementScope( String name, int capacity, boolean optional )
  {
    boolean      allowRecursion      = true;


    allowRecursion = enterScope( this.primaryCounts, name, capacity, optional );
    if ( !allowRecursion )
    {
      this.recursionGuard.enterNode( this.nodeStack, capacity );
    }


    return ( allowRecursion );
  }


  /**
   * Nodes pushed here make up the path that recordPath writes and the stack handed to the
   * recursion guard; each push needs a matching popNode, and popNode on an empty stack throws
   * EmptyStackException.
   */
  public void pushNode( XmlNode node )
  {
    this.nodeStack.push( node );
  }
  public void popNode()
  {
    this.nodeStack.pop();
  }


  /**
   * Must follow a counted enterElementScope for the same name, because exitScope fails on a name
   * with no recorded count.
   */
  public void exitElementScope( String name )
  {
    exitScope( this.primaryCounts, name );
  }



  /**
   * Same counting as enterElementScope, but over secondaryCounts for type names; on refusal the
   * recursion guard's exitNode, not enterNode, receives the node stack and capacity.
   */
  public boolean enterTypeScope( String name, int capacity, boolean optional )
  {
    boolean    allowRecursion      = true;


    allowRecursion = enterScope( this.secondaryCounts, name, capacity, optional );
    if ( !allowRecursion )
    {
      this.recursionGuard.exitNode( this.nodeStack, capacity );
    }


    return ( allowRecursion );
  }


  public void exitTypeScope( String name )
  {
    exitScope( this.secondaryCounts, name );
  }

  /**
   * An empty name is always allowed and never counted. A first entry stores 1, and later entries
   * add one until the stored count exceeds capacity; after that, non-optional entries are refused
   * and optional ones are still counted. Example with capacity 1: the counts go 1, then 2, and the
   * third entry is refused. A refused entry leaves the count unchanged, so an exit paired with it
   * would lower the count of an entry that is still open.
   */
  private boolean enterScope( Map<String, Integer> counts, String name, int capacity, boolean optional )
  {
    boolean     allowRecursion    = true;
    Integer     count;


    if ( name.length() > 0 )
    {
      count = counts.get( name );
      if ( count != null )
      {
        if ( (count.intValue() > capacity) && !optional )
        {
          allowRecursion = false;
        }
        else
        {
          counts.put( name, new Integer( count.intValue() + 1 ) );
        }
      }
      else
      {
        counts.put( name, 1 );
      }
    }


    return ( allowRecursion );
  }
  /**
   * Undoes one counted entry and removes the name at its last exit, so the map holds only names
   * that are still open. The name must have a count, since a missing one throws
   * NullPointerException on unboxing.
   */
  public void exitScope( Map<String, Integer> counts, String name )
  {
    if ( name.length() > 0 )
    {
      Integer countInt        = counts.get( name );
      int     count           = countInt.intValue();

      if ( count > 1 )
      {
        counts.put( name, count - 1 );
      }
      else
      {
        counts.remove( name );
      }
    }
  }


  public void recordPath()
  {
    String       path     = "/*/*/*";

    for ( int iNode = 0; iNode < this.nodeStack.size(); iNode++ )
    {
      XmlNode node    = this.nodeStack.get( iNode );
      String  name    = node.getAttribute( "name" );

      path += "/" + name;
    }
    this.paths.add( path );
  }

  /**
   * Returns the live list, so paths recorded later appear in it, and changes made by callers reach
   * this index.
   */
  public List<String> getPaths()
  {
    return ( this.paths );
  }



  // Namespace Prefix Utility Methods...
  private void updateCurrentPrefix( String targetName )
  {
    // Only a prefixed name changes anything. The prefixes xsd, xsi and soapenv are skipped, and
    // any other prefix found in prefixToNamespace makes currentPrefix the generated prefix for
    // that namespace, creating one if needed. Unprefixed names and unknown prefixes leave
    // currentPrefix as it was.
    String namespace         = null;

    int offset                = targetName.indexOf( ":" );
    if ( offset > 0 )
    {
      String prefix           = targetName.substring( 0, offset );
      if ( prefix != null )
      {
        if ( prefix.length() > 0 )
        {
          if ( !prefix.equals( "xsd"     ) &&
               !prefix.equals( "xsi"     ) &&
               !prefix.equals( "soapenv" ) )
          {
            namespace           = this.prefixToNamespace.get( prefix );

            if ( namespace != null )
            {
              if ( namespace.length() > 0 )
              {
                this.currentPrefix = assignPrefix( namespace );
              }
            }
          }
        }
        else
        {
          this.currentPrefix    = WsdlSchemaIndex.DEFAULT_NAMESPACE_PREFIX;
        }
      }
    }
  }
  /**
   * Returns the existing generated prefix for namespace, or creates the next one from the base
   * prefix and the counter: the first new namespace gets ns, the second ns1, the third ns2.
   * Creating a prefix also sets currentPrefix to it; looking up an existing one does not. A null
   * or empty namespace gets null and changes nothing.
   */
  public String assignPrefix( String namespace )
  {
    String newPrefix = null;

    if ( namespace != null )
    {
      if ( namespace.length() > 0 )
      {
        newPrefix = this.namespaceToPrefix.get( namespace );
        if ( (newPrefix == null) ||
             ( newPrefix.length() == 0 ) )
        {
          this.currentPrefix = WsdlSchemaIndex.DEFAULT_NAMESPACE_PREFIX;
          if ( this.nextPrefixIndex > 0 )
          {
            this.currentPrefix += this.nextPrefixIndex;
          }


          this.namespaceToPrefix.put( namespace, this.currentPrefix );
          newPrefix = this.currentPrefix;


          // Update Index...
          this.nextPrefixIndex++;
        }
      }
    }

    return ( newPrefix );
  }

  public String getTargetNamespace()
  {
    return ( this.targetNamespace );
  }
  /**
   * Climbs from schemaNode, itself included, to the first node with a non-empty targetNamespace.
   * The exception is thrown only when the last value read is null, which includes a null start
   * node; if the walk ends on an empty value, that empty string is returned.
   */
  public String findTargetNamespace( XmlNode schemaNode )
    throws Exception
  {
    String            tns = null;

    while ( schemaNode != null )
    {
      tns = schemaNode.getAttribute( "targetNamespace" );
      if ( tns != null )
      {
        if ( tns.length() > 0 )
        {
          break;
        }
      }
      
      
      schemaNode = schemaNode.getParentXmlNode(); 
    }


    if ( tns == null )
    {
      throw new Exception( "WsdlVisitor unable to get targetNamespace for node." );
    }


    return ( tns );
  }

  public String getDefaultNamespace()
  {
    return ( this.defaultNamespace );
  }
  /**
   * Returns the live namespace-to-prefix map, which grows as assignPrefix creates prefixes.
   */
  public Map<String, String> getNamespacePrefixes()
  {
    return ( this.namespaceToPrefix );
  }
  /**
   * Null when the namespace has not been given a generated prefix.
   */
  public String getAssignedPrefix( String namespace )
  {
    return ( this.namespaceToPrefix.get( namespace ) );
  }
  /**
   * Linear reverse lookup over prefixToNamespace; if several prefixes share the namespace, the one
   * met first in HashMap order is returned.
   */
  public String findDeclaredPrefix( String namespace )
  {
    String      declaredPrefix  = null;

    for ( Iterator ii = this.prefixToNamespace.entrySet().iterator(); ii.hasNext(); )
    {
      Map.Entry   entry         = (Map.Entry)ii.next();
      String      ns            = (String)entry.getValue();

      if ( ns.equals( namespace ) )
      {
        declaredPrefix = (String)entry.getKey();
        break;
      }
    }


    return ( declaredPrefix );
  }
  public String getDeclaredNamespace( String prefix )
  {
    return ( this.prefixToNamespace.get( prefix ) );
  }


  /**
   * Resolves the prefix of targetName against the declarations of the definitions registered under
   * targetNamespace, then returns the definitions registered under the resolved namespace. The
   * result is null when either lookup fails, except for the special name handled below.
   */
  public XmlNode findMessageNode( String targetNamespace, String targetName )
  {
    XmlNode      messages      = null;
    Map          namespaces    = null;


    namespaces                         = getNamespaceMap( targetNamespace );
    if ( namespaces != null )
    {
      String      prefix  = XmlUtilities.getPrefix( targetName );
      String      ns      = (String)namespaces.get( prefix );
      if ( ns != null )
      {
        if ( ns.length() > 0 )
        {
          messages                      = getDefinitionsNode( ns );
        }
      }
    }

    // RestRequestMsg cannot be resolved, so
    // use the definitions node under the root instead...
    if ( messages == null )
    {
      // The comparison is exact, prefix included, so the same local name under any other prefix
      // gets no fallback.
      if ( targetName.equals( "tns:RestRequestMsg" ) )
      {
        messages          = this.rootNode.findDescendentNodeWithName( "definitions" );
      }
    }


    return ( messages );
  }

  public XmlNode getDefinitionsNode( String defNamespace )
  {
    XmlNode     node        = null;

    DefinitionEntry entry   = this.definitionsByNamespace.get( defNamespace );
    if ( entry != null )
    {
      node  = entry.node;
    }

    // May be null...
    return ( node );
  }
  /**
   * Returns the prefix-to-namespace declarations read from the definitions element registered
   * under defNamespace, with a default declaration under the empty key; null when nothing is
   * registered there.
   */
  public Map<String, String> getNamespaceMap( String defNamespace )
  {
    Map         map         = null;

    DefinitionEntry entry   = this.definitionsByNamespace.get( defNamespace );
    if ( entry != null )
    {
      map = entry.namespaces;
    }

    // May be null...
    return ( map );
  }


  public boolean isReady()
  {
    // Ready only after both flags are set; markComplete sets both, while setResolved alone does
    // not make the index ready.
    return ( (this.resolved) && (this.complete) );
  }

  public void markComplete()
  {
    this.resolved = true;
    this.complete = true;
  }

  public boolean isSuppressed()
  {
    return ( this.suppressed );
  }
  public void setSuppressed( boolean suppressed )
  {
    this.suppressed = suppressed;
  }


  public MessageCursor getMessageHandler()
  {
    return ( this.messageHandler );
  }

  public void setMessageHandler( MessageCursor messageHandler )
  {
    this.messageHandler = messageHandler;
  }

  public boolean hasMessageHandler()
  {
    return ( this.messageHandler != null );
  }

  public void setStrict( boolean strict )
  {
    this.strict = strict;
  }
  public boolean isStrict()
  {
    return ( this.strict );
  }

  public void setValidating( boolean validating )
  {
    this.validating = validating;
  }
  public boolean isValidating()
  {
    return ( this.validating );
  }
  /**
   * A validation walk marks each mismatch with setValidating(true).
   */
  public boolean hasErrors()
  {
    // Reads the same field as isValidating, so setValidating(false) also clears the error state.
    return ( this.validating );
  }


  /**
   * Looks up the types whose extension base resolved to this namespace and local name; typeName
   * must be unprefixed, because the keys hold local names. Returns the stored list itself, or null
   * when no type derives from it.
   */
  public List<XmlNode> findDerivedTypes( String typeNamespace, String typeName )
  {
    StringArrayKey       key         = new StringArrayKey( new String[] { typeNamespace, typeName } );

    return this.derivedTypes.get( key );
  }


  public void setValidationContext( WsdlSupplements supplements )
  {
    this.validationContext = supplements;
  }


  public WsdlSupplements getValidationContext()
  {
    return ( this.validationContext );
  }


  /**
   * Find the appropriate xs:schema node for a WSDL message node.
   * 
   * @param messageNode The node to start searching upwards from.
   * @return The schema node applicable to the given WSDL message.
   */
  public XmlNode findSchemaNode( XmlNode messageNode )
  {
    // Starts from the parent, so a schema node passed in is never returned itself; the result is
    // null when no ancestor's local name is schema.
    XmlNode    schemaNode        = messageNode.getParentXmlNode();


    while ( (schemaNode != null) )
    {
      String localName = XmlUtilities.getLocalName( schemaNode.getNodeName() );
      if ( localName.equals( "schema" ) )
      {
        break;
      }

      schemaNode = schemaNode.getParentXmlNode();
    
    }


    // may be null...
    return ( schemaNode );
  }


  /**
   * Determine whether attributes in the WSDL being used are
   * qualified or not.
   * 
   * 
   * @param schemaNode The schema node to read the rule from.
   * @return True if the caller should qualify the attributes, False otherwise.
   */
  public boolean isAttributeFormQualified( XmlNode schemaNode )
  {
    // A missing schema node counts as qualified, but a schema node without attributeFormDefault
    // counts as unqualified; isElementFormQualified treats a missing node as unqualified.
    boolean             qualified = true;


    // Set the default
    if ( schemaNode == null )
    {
      qualified              = true;
    }
    else
    {
      String attributeFormDefault = schemaNode.getAttribute( "attributeFormDefault" );

      if ( (attributeFormDefault != null) && (attributeFormDefault.equals( "qualified" )) )
      {
        qualified          = true;
      }
      else
      {
        qualified          = false;
      }
    }


    // All Done
    return ( qualified );
  }


  /**
   * Only the exact value qualified returns true; a null node, a missing attribute or the value
   * unqualified all give false.
   */
  public boolean isElementFormQualified( XmlNode schemaNode )
  {
    boolean       qualified = false;


    if ( schemaNode != null )
    {
      String elementFormDefault  = schemaNode.getAttribute( "elementFormDefault" );
      if ( (elementFormDefault != null) && ( elementFormDefault.length() > 0 ) )
      {
        if ( elementFormDefault.equals( "qualified" ) )
        {
          qualified = true;
        }
      }
    }


    // All Done
    return ( qualified );
  }

  /**
   * Package-private alias of getTargetNamespace.
   */
  String getDefinitionNamespace() 
  {
    return ( this.targetNamespace );
  }


  // Internal Helpers...
  private Map<String, String> collectNamespaceDeclarations( XmlNode node )
  {
    // Reads the xmlns declarations on this one node only, not on its ancestors: xmlns maps to the
    // empty key and xmlns:tns to tns, and ordinary attributes are ignored.
    Map          namespaces;

    namespaces                    = new HashMap();

    NamedNodeMap attrs = node.getAttributes();
    for ( int iAttr = 0; iAttr < attrs.getLength(); iAttr++ )
    {
      Node    attr              = attrs.item( iAttr );
      String  attrName          = attr.getNodeName();
      String  attrValue         = attr.getNodeValue();

      if ( attrName.startsWith( "xmlns" ) )
      {
        if ( attrName.equals( "xmlns" ) )
        {
          namespaces.put( "", attrValue );
        }
        else
        {
          String prefix  = attrName.substring( attrName.indexOf( ":" ) + 1 );
          namespaces.put( prefix, attrValue );
        }
      }
    }


    // All Done
    return ( namespaces );
  }

  private void addSchemaNode( String   namespace,
                              Map<String, List<SchemaIndex>> namespaces,
                                  Node importNode )
    throws Exception
  {
    // Files the schema under its own targetNamespace, or under namespace when it has none, and
    // appends it to the list so that earlier schemas are searched first. A non-empty namespace
    // seen for the first time also gets a generated prefix, so prefix numbers follow the order in
    // which schemas are added.
    List                  schemas;
    XmlNode               node        = new XmlNode( importNode );
    SchemaIndex           importIndex = new SchemaIndex( node );
    String                ns          = node.getAttribute( "targetNamespace" );

    if ( (ns == null) || (ns.length() == 0) )
    {
      ns = namespace;
    }

    schemas  = (List)namespaces.get( ns );
    if ( schemas == null )
    {
      schemas     = new Vector();
      schemas.add( importIndex );
      namespaces.put( ns, schemas );
     
      assignPrefix( ns );
    }
    else
    {
      schemas.add( importIndex );
    }
  }


  /**
   * A second call with the same key replaces the earlier limit.
   */
  public void setOccurrenceLimit( int key, int limit )
  {
    this.occurrenceLimits.put( new Integer( key ), new Integer( limit ) );
  }

  // Defaults to 1 when no limit was recorded for the key.
  public int getOccurrenceLimit( int key )
  {
    int         limit       = 1;

    if ( this.occurrenceLimits.containsKey( key ) )
    {
      limit = this.occurrenceLimits.get( key ).intValue();
    }

    return ( limit );
  }

  public void clearOccurrenceLimits()
  {
    this.occurrenceLimits.clear();
  }


  /**
   * Just a simple container class for holding a
   * ns -> xmlNode relationship.
   */
  private class DefinitionEntry
  {
    /**
     * Prefix-to-namespace declarations read from the attributes of node itself.
     */
    private Map<String, String> namespaces;
    /**
     * The definitions element registered under a target namespace.
     */
    private XmlNode    node;
  }









  // Member Data
  private int        messageKind;

  private boolean    resolved;
  private boolean    complete;
  private XmlNode    currentNode;


  // Recursion tracking...
  private Map<String, Integer>  primaryCounts;
  /**
   * Open-entry counts per name, elements in primaryCounts and types here; a name stays in its map
   * only while at least one entry is open.
   */
  private Map<String, Integer>  secondaryCounts;
  /**
   * Nodes pushed during the walk, read by recordPath and passed to the recursion guard when a
   * scope is refused.
   */
  private Stack<XmlNode>        nodeStack;
  private List<String>          paths;


  private SchemaVisitor
                     recursionGuard;


  // Prefix Tracking for QNames...
  private Map<String, String>             namespaceToPrefix;
  /**
   * Prefix-to-namespace map read by updateCurrentPrefix, resolveNamespaceOrDefault and the
   * declared-prefix lookups.
   */
  private Map<String, String>             prefixToNamespace;
  private int        nextPrefixIndex;
  private String     currentPrefix;
  /**
   * Namespace key to schemas in the order they were added; the empty key holds external schemas
   * that have no targetNamespace.
   */
  private Map<String, List<SchemaIndex>>  schemasByNamespace;
  /**
   * Target namespace to a definitions element and its namespace declarations, for the root and for
   * each imported WSDL.
   */
  private Map<String, DefinitionEntry>    definitionsByNamespace;

  private String     defaultNamespace;
  private String     targetNamespace;


  // Mapping values for top level declarations
  private Map<StringArrayKey, XmlNode>  typeNodes;
  /**
   * Top-level declarations keyed by namespace key and name, filled once by the constructor, with
   * later schemas replacing earlier ones of the same name.
   */
  private Map<StringArrayKey, XmlNode>  elementNodes;
  private Map<StringArrayKey, XmlNode>  groupNodes;
  private Map<StringArrayKey, XmlNode>  attributeNodes;
  private Map<StringArrayKey, XmlNode>  attributeGroupNodes;


  /**
   * Base type key of namespace and local name, mapped to the type nodes that extend it.
   */
  private Map<StringArrayKey, List<XmlNode>>  derivedTypes;


  // Root Node of the WSDL document being indexed.
  private XmlNode    rootNode;

  private boolean    suppressed;

  private XmlNode    pendingNode;

  private MessageCursor
                     messageHandler;


  private boolean    validating;
  private boolean    strict;


  private WsdlSupplements
                     validationContext;

  private XmlNode    definitionsNode;

  /**
   * Filled only by setOccurrenceLimit and emptied by clearOccurrenceLimits; nothing reads it while
   * the index is built.
   */
  private Map<Integer, Integer>  occurrenceLimits;
}
