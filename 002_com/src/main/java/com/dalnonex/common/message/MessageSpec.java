/*
 * Holds per-field defaults, extensions and selected options for one operation, binding and
 * service, read from an XML supplements tree or built up through the add methods. The node-taking
 * constructor locates the matching Message element, either directly, under a given
 * MessageSupplements element, or from the service definition down through Supplements and
 * MessageSupplements. parseFields then turns each Field child into a Field2 keyed by its path
 * attribute, with fields giving lookup and fieldList keeping parse order. The query methods all go
 * through getField and return false or null when the field is unknown.
 */
package com.dalnonex.common.message;

import com.dalnonex.common.xml2.XmlNode;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * MessageSpecs are classes which encapsulate the fields that can be used to 
 * populate soapMethod messages.
 */
public class MessageSpec {
    
    private String operation; 
    private String binding;
    private String service;
    private String httpCommon;
    private XmlNode messageNode;
    
    /**
     * Keys are the Field path attribute for parsed specs, or the name passed to the add methods.
     */
    private Map<String,Field2> fields;
    /**
     * Holds Field2 objects in the order parseFields and addDefaultValue created them.
     */
    private Vector<Field2> fieldList;

    
    public MessageSpec( String operation, String binding, String service ) throws Exception {
        this.operation = operation;
        this.binding = binding;
        this.service = service;
        this.httpCommon = null;
        this.messageNode = null;
        this.fieldList = new Vector<Field2>();
        this.fields = new HashMap<String,Field2>();
    }

    public MessageSpec( String operation, String binding, String service, XmlNode node ) throws Exception {
        this.operation = operation;
        this.binding = binding;
        this.service = service;
        // Set to null before parseFields runs, because findFieldNodes fills it in while collecting
        // Field nodes; clearing it after parsing would discard the HTTPCommon text.
        this.httpCommon = null;
        
        // A Message element is used as is; any other node is searched, and when no match is found
        // the spec ends up with an empty field map.
        if( !node.getNodeName().equals( "Message" ) ) {
            this.messageNode = findMessageNode( operation, binding, service, node );
        }
        else {
            this.messageNode = node;
        }
        
        this.fieldList = new Vector<Field2>();
        
        if( this.messageNode == null ) {
            this.fields = new HashMap<String,Field2>();
        }
        else {
            // parseFields appends to fieldList as it fills the returned map, so both collections
            // start with the same Field2 objects.
            this.fields = parseFields( operation, binding, service, this.messageNode, this.fieldList );
        }
    }
    
    /**
     * Both getters return the live collections, so changes made by callers affect this spec.
     */
    public Map<String,Field2> getFields() { return this.fields; }
    public Vector<Field2> getFieldList() { return this.fieldList; }
    
    public String getOperation() { return this.operation; }
    public String getBinding() { return this.binding; }
    public String getService() { return this.service; }

    public String getHttpCommon() { return this.httpCommon; }
    public boolean hasHttpCommon() { return this.httpCommon != null; }
    public void setHttpCommon( String str ) { this.httpCommon = str; }
    
    /**
     * Reports the nil flag of the default stored for this field at this path; false when the field
     * or that default is absent.
     */
    public boolean isFlagSet( String fieldname, String path ){ 
        boolean rc = false;
        
        DefaultValue def = getFieldDetail( fieldname, path );
        if( def !=null ) {
            rc = def.isNil();
        }
        
        return rc;
    }

    /**
     * Reports the present flag; a missing field gives false even though parsing treats present as
     * the default.
     */
    public boolean isFlagEnabled( String fieldname, String path )
    {
        boolean rc = false;
        
        DefaultValue def = getFieldDetail( fieldname, path );
        if( def !=null ) {
            rc = def.isPresent();
        }
        
        return rc;
    }

    /**
     * Null when there is no such field or default, and for nil defaults, since parseFields passes
     * no value for them.
     */
    public String getDefaultValue( String fieldname, String path ) {
        String rc = null;
        
        DefaultValue def = getFieldDetail( fieldname, path );
        if( def !=null ) {
            rc = def.getValue();
        }  
        return rc;
    }

    public String getExtensionType( String fieldname, String path )
    {
        String rc = null;
        
        Extension extension = getExtension( fieldname, path );
        if( extension !=null ) {
            rc = extension.getType();
        }
        
        return rc;
    }

    public String getExtensionNamespace( String fieldname, String path )
    {
        String rc = null;
        
        Extension extension = getExtension( fieldname, path );
        if( extension !=null ) {
            rc = extension.getNamespace();
        }
        
        return rc;
    }
    
    /**
     * Shared by the flag and value queries above; the path lookup itself is left to
     * Field2.getDefaultValue.
     */
    public DefaultValue getFieldDetail( String fieldname, String path )
    {
        DefaultValue rc = null;
        
        Field2 field = getField( fieldname );
        if( field !=null ) {
            rc = field.getDefaultValue( path );
        }
        
        return rc;
    }
    
    public Extension getExtension( String fieldname, String path )
    {
        Extension rc = null;
        
        Field2 field = getField( fieldname );
        if( field !=null ) {
            rc = field.getExtension( path );
        }
        
        return rc;
    }
    
    /**
     * For parsed specs the name to pass is the Field path attribute, since that is the map key.
     */
    public Field2 getField( String fieldname )
    {
        return fields.get( fieldname );
    }
    
    public boolean hasField( String fieldname ){
        return fields.containsKey( fieldname );
    }
     
    /**
     * Replaces any existing entry under this name and updates the map only, so getFieldList does
     * not include the new Field2.
     */
    public void addField( String fieldname, int cardinality ){
        fields.put( fieldname, new Field2( fieldname, cardinality ) );  
    }
    
    /**
     * Reuses the Field2 already stored under this name, or creates an empty one and registers it
     * in both collections before the default is added.
     */
    public void addDefaultValue( String fieldname, String path, boolean enabled,
            boolean nill, boolean xml, String value )
    {
        Field2 field = null;
        
        if( containsField( fieldname ) ) {
            field = fields.get( fieldname );
        }
        else {
            field = new Field2();
            fields.put( fieldname, field );
            fieldList.add( field);
        }
        
        field.addDefaultValue( path, enabled, nill, xml, value );
    }
    
    /**
     * A newly created Field2 here goes into the map only, not into fieldList.
     */
    public void addExtension( String fieldname, String path, String type, String ns )
    {
        Field2 field = null;
        
        if( containsField( fieldname ) ) {
            field = fields.get( fieldname );
        }
        else {
            field = new Field2();
            fields.put( fieldname, field );
        }
        
        field.addExtension( path, type, ns );
    }
        
    public boolean containsField( String fieldname )
    {
        return fields.containsKey( fieldname );
    }
    
    /**
     * Returns false and changes nothing for an unknown name; otherwise the entry leaves the map
     * and the same object is removed from fieldList.
     */
    public boolean removeField( String fieldname ) {                  
        boolean rc = false;
        
        if( containsField( fieldname ) ) {
            Field2 field = fields.get( fieldname );
            fields.remove( fieldname );
            fieldList.remove( field );
            rc = true;
        }
        
        return rc;
    }
    
    /**
     * remove fields from both collections
     */
    public void clear( )
    { 
        fields.clear( );
        fieldList.clear( ); 
    }
    
    /**
     * parse input node and populate map of field specs
     *
     * @param operation
     * @param binding
     * @param service
     * @param node - node containing field elements
     * @param list - collection to add to
     * @return
     * @throws Exception 
     */
    private Map<String,Field2> parseFields( String operation, String binding, String service, XmlNode node, Vector<Field2> list ) throws Exception 
    {        
        Map<String,Field2> rc = new HashMap<String,Field2>();
        
        // Each Field element directly under the Message node becomes one Field2; the HTTPCommon
        // text is recorded while these are collected.
        List<Node> nodes = findFieldNodes( operation, binding, service, node );
        if( nodes!=null ) {

            for( Node domNode : nodes ) {
                XmlNode currNode = new XmlNode( domNode );
            
                NodeList detailNodes = currNode.getChildNodes();

                String path = currNode.getAttribute( "path" );
                String occurs = currNode.getAttribute( "cardinality" );

                // These are reset for every Field, so a NestedNode sees only the path of a
                // DefaultExtension earlier in the same Field, and null if none came before it.
                String defaultPath = null;
                String type = null;
                String nameSpace = null;
                String value = null;

                boolean enabled = false;
                boolean nill = false;
                boolean xml = false;

                // defaults if not set
                int occurrence = 1;
                enabled = true;
                xml = false;

                // A missing or empty cardinality keeps 1; non-numeric text makes Integer.parseInt
                // throw and aborts the whole parse.
                if( occurs!=null && occurs.length()>0 ) {
                    occurrence = Integer.parseInt( occurs );
                }

                Field2 field = new Field2( path, occurrence );

                String attributeName = "";

                if( detailNodes != null ) {
                    for( int i=0; i<detailNodes.getLength(); i++ ) {
                        // Children with any other name, including text nodes, match no branch and
                        // are skipped.
                        String className = detailNodes.item( i ).getNodeName();

                        if( className.equals( "DefaultValue" ) ) {
                            // access value in the defaultValue tag
                            Node childDomNode = detailNodes.item( i );
                            XmlNode childXmlNode = new XmlNode( childDomNode );

                            // get attribute values
                            String enabledStr = childXmlNode.getAttribute( "present" );
                            String nillStr = childXmlNode.getAttribute( "nil" );
                            String valuePath = childXmlNode.getAttribute( "path" );
                            String xmlStr = childXmlNode.getAttribute( "xml" );

                            // Each DefaultValue starts again from these defaults, so no setting
                            // carries over from an earlier sibling.
                            value = null;
                            enabled = true;
                            nill = false;
                            xml = false;

                            // Only the exact lowercase "false" or "0" turns presence off. Anything
                            // else, or no attribute, keeps the default of present.
                            if( enabledStr!=null && ( enabledStr.equals("false" )|| enabledStr.equals( "0" ) ) ) {
                                enabled = false;
                            }

                            // if path does not exist it must be the root
                            if( valuePath==null ) {
                                valuePath = "";
                            }

                            // nil defaults to false
                            if( nillStr!=null && ( nillStr.equals( "true"  ) || nillStr.equals( "1" ) ) ) {
                                nill = true;
                            }

                            // xml defaults to false
                            if( xmlStr!=null && ( xmlStr.equals(  "true" ) || xmlStr.equals( "1" ) ) ) {
                                xml = true;
                            }
                            
                            // A nil default stores no text, even when the element has content.
                            if( nill==false ) {
                                // get the string value of the node
                                value = childXmlNode.getInnerText();
                            }

                            field.addDefaultValue( valuePath, enabled, nill, xml, value );
                        } // if( className.equals( "DefaultValue" ) )
                        else if( className.equals( "DefaultExtension" ) ) {
                            // set values
                            Node childDomNode = detailNodes.item( i );
                            XmlNode childXmlNode = new XmlNode( childDomNode );

                            type = childXmlNode.getAttribute( "type" );
                            nameSpace = childXmlNode.getAttribute( "namespace" );
                            // Each DefaultExtension overwrites defaultPath, which later NestedNode
                            // siblings in this Field reuse.
                            defaultPath = childXmlNode.getAttribute( "path" );

                            field.addExtension( defaultPath, type, nameSpace );
                        }
                        else if( className.equals( "NestedNode" ) ) {
                            // uses the path of the last DefaultExtension
                            Node childDomNode = detailNodes.item( i );
                            XmlNode childXmlNode = new XmlNode( childDomNode );

                            type = childXmlNode.getAttribute( "type" );
                            nameSpace = childXmlNode.getAttribute( "namespace" );

                            field.addHeader( defaultPath, type, nameSpace );
                        }
                        else if( className.equals( "SelectedOption" ) ) {
                            // set values
                            Node childDomNode = detailNodes.item( i );
                            XmlNode childXmlNode = new XmlNode( childDomNode );

                            nameSpace = childXmlNode.getAttribute( "namespace" );

                            // NOTE this just tracks the last Choice tag selected for now
                            field.addAttribute( path, nameSpace, Integer.parseInt( childXmlNode.getInnerText() ) );
                        }
                    } // for( int i=0; i<detailNodes.getLength(); i++ )

                    // NOTE - do not add this field if the path was not written to the file
                    if( path!=null && path.length()>0 ) {
                        rc.put( path, field );
                        list.add( field );
                    }
                } // if( details!=null )
            }
        }
        
        return rc;
    }

    
    /**
     * collect the Field elements below topNode and remember the HTTPCommon text
     */
    private List<Node> findFieldNodes( String operation, String binding, String service, XmlNode topNode ) throws Exception
    {
        List<Node> rc = new Vector<Node>();
        
        if( topNode!=null ) {
            
            NodeList nodes = topNode.getChildNodes();
            
            // Only direct children of topNode are examined, and Field elements are returned in
            // document order.
            for( int i=0; i<nodes.getLength(); i++ ) {
                
                Node domNode = nodes.item( i );
                
                if( domNode.getNodeType()==Node.ELEMENT_NODE ) {               
                    String nodeName = nodes.item( i ).getNodeName();

                    if( nodeName.equals( "Field" ) ) {
                        rc.add( nodes.item( i ) );
                    }
                    else if( nodeName.equals( "HTTPCommon" ) ) {
                        XmlNode node = new XmlNode( nodes.item( i ) );
                        XmlNode child = node.getFirstNonTextChild();                               
                        if( child !=null ) {
                            if( child !=null ) {
                                httpCommon = child.getInnerText();
                            }
                        }
                    }
                }
            }
        }
        
        return rc;
    }
    
    private XmlNode findMessageNode( String operation, String binding, String service, XmlNode node ) throws Exception
    {
        XmlNode rc = null;
        
        XmlNode msgSupDfn = null;

        // if the node is not message supplements passed top level
        if( !node.getNodeName().equals( "MessageSupplements" ) ) {
            // find the service node and navigate from there
            XmlNode serDef = WsdlSupplements.findServiceDefinition( node  );

            XmlNode supplements = null;

            if( serDef !=null ) {
                supplements = serDef.findChildNodeWithName( "Supplements", new String[0], new String[0] );
            }

            if( supplements != null ) {
                msgSupDfn = supplements.findChildNodeWithName( "MessageSupplements", new String[0], new String[0] );
            }
        }
        else {
           msgSupDfn = node;
        }

        if( msgSupDfn !=null ) {
            rc = findMessage( msgSupDfn, operation, binding, service );
        }

        return rc;
    }
    
    /**
     * look through all message elements for corresponding bindings and operation
     * 
     * @param top 
     * @param operation
     * @param binding
     * @param service
     * @return
     * @throws Exception 
     */
    public XmlNode findMessage( XmlNode top, String operation, String binding, String service ) throws Exception
    {
        XmlNode rc = null;
        
        XmlNode messageNode = null;
        
        NodeList children = top.getChildNodes();
        
        for( int i=0; i<children.getLength(); i++ ) {
            Node item = children.item( i );
            
            if( item.getNodeType()==Node.ELEMENT_NODE && item.getNodeName().equals( "Message" ) ) {
                messageNode = new XmlNode( item );
                
                String op = messageNode.getAttribute( "operation" );
                String bin = messageNode.getAttribute( "binding" );
                String ser = messageNode.getAttribute( "service" );
                
                boolean sameNodes = false;
                
                // a message without an operation attribute matches any request
                if( op==null || op.length()==0 ) {
                    sameNodes = true;
                }
                else if( op.equals( operation ) && bin.equals( binding ) && ser.equals( service ) ) {               
                    sameNodes = true;
                }

                // once a matching set of parameters is found get out
                if( sameNodes ) {
                    rc = messageNode;
                    
                    break;
                }                
            }
            
            if( rc!=null ) {
                break;
            }
        }
        
        return rc;
    }
}
