/*
 * Base visitor for the JMS writer and builder; it tracks which JMS section each message part
 * belongs to. visit(HeadersNode) reads the headers declaration, filling partNames (part to section
 * name) and aliasMaps (part to element-name aliases). visit(ElementReferenceNode) then sets
 * currentName and currentElementName for the part being walked. Subclasses read those fields in
 * their element callbacks, using codeFor to choose a section and findNode to locate nodes.
 */
package com.dalnonex.common.messagehandling;

import static com.dalnonex.common.messagehandling.JmsProtocol.HEADERS_TYPE;
import static com.dalnonex.common.messagehandling.JmsProtocol.MAPPED_TYPE;
import static com.dalnonex.common.messagehandling.JmsProtocol.MESSAGE_ID_TYPE;
import static com.dalnonex.common.messagehandling.JmsProtocol.PROPERTIES_TYPE;
import static com.dalnonex.common.messagehandling.JmsProtocol.TEXT_TYPE;

import com.dalnonex.common.messagegeneration.ArrayNode;
import com.dalnonex.common.messagegeneration.ElementNode;
import com.dalnonex.common.messagegeneration.ElementReferenceNode;
import com.dalnonex.common.messagegeneration.HeaderPartNode;
import com.dalnonex.common.messagegeneration.HeadersNode;
import com.dalnonex.common.messagegeneration.MessageNode;
import com.dalnonex.common.messagegeneration.NamedMessageNode;
import com.dalnonex.common.messagegeneration.OperationNode;
import com.dalnonex.common.messagegeneration.RepeatNode;
import com.dalnonex.common.messagegeneration.TypeNode;
import com.dalnonex.common.messagegeneration.Visitor;
import com.dalnonex.common.xml.XmlNode;
import com.dalnonex.common.xml.XmlUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class NameMappingHandler extends Visitor {

    /**
     * baseElement keeps the WSDL node, which JmsMessageBuilder passes to MessageGenerator.create.
     */
    public NameMappingHandler(XmlNode wsdl, int variant) throws Exception {
        super(wsdl, variant);
        partNames = new HashMap<String, String>();
        aliasMaps = new HashMap<String, Map<String, String>>();
        unmatchedNames = new Vector<String>();
        currentMessage = null;
        baseElement = wsdl;
    }

    @Override
    public void start() throws Exception {}

    @Override
    public void finish() throws Exception {}

    @Override
    public void visit(OperationNode operation) throws Exception {}

    @Override
    public void leave(OperationNode operation) throws Exception {}
    
    /**
     * Each element child of the declaration maps its parts attribute to its own local name; for
     * example, parts="hdr" on a headers element gives hdr -> headers. When the child also names a
     * nameMap, and a nameMappings element sits beside the headers reference, the children of the
     * matching nameMap are read as elementName -> alias pairs.
     */
    @Override
    public void visit(HeadersNode headers) throws Exception {
        XmlNode headersRef = headers.getElement();
        XmlNode nameMappings = headersRef.getParent().findElement("nameMappings");
        XmlNode headersElem = headersRef.getChild(context.getContext());
        NodeList children = headersElem.getChildNodes();
    
        for ( int i = 0; i < children.getLength(); i ++ ) {
            if ( children.item(i).getNodeType() == Node.ELEMENT_NODE ) {
                XmlNode child = new XmlNode(children.item(i));
                String elementName = child.getNodeName();
                String parts = child.getAttribute("parts");
                String nameMap = child.getAttribute("nameMap");
                // A repeated parts value overwrites the earlier entry.
                partNames.put(parts, XmlUtil.getLocalName(elementName));
                
                if ( nameMap != null && nameMap.length() > 0 && nameMappings != null ) {
                    // The part names a nameMap; collect its element aliases
                    String attrNames[] = new String[1];
                    String attrVals[] = new String[1];
                    attrNames[0] = "name";
                    attrVals[0] = nameMap;
                    XmlNode map = nameMappings.findChild("nameMap", attrNames, attrVals);
                    // A nameMap name with no matching entry still stores an empty map, so lookups
                    // for that part find no aliases.
                    Map<String, String> aliasMap = new HashMap<String, String>();
                    
                    if ( map != null ) {
                        NodeList mappingNodes = map.getChildNodes();
                        for ( int j = 0; j < mappingNodes.getLength(); j ++ ) {
                            if ( mappingNodes.item(j).getNodeType() == Node.ELEMENT_NODE ) {
                                XmlNode mapElement = new XmlNode(mappingNodes.item(j));
                                // A repeated elementName keeps the last alias.
                                aliasMap.put(mapElement.getAttribute("elementName"), mapElement.getAttribute("alias"));
                            }
                        }
                    }
                    
                    aliasMaps.put(parts, aliasMap);
                }
            }
        }
    }

    @Override
    public void leave(HeadersNode headers) throws Exception {}

    @Override
    public void visit(HeaderPartNode part) throws Exception {}

    @Override
    public void leave(HeaderPartNode part) throws Exception {}

    @Override
    public void visit(NamedMessageNode message) throws Exception {}

    @Override
    public void leave(NamedMessageNode message) throws Exception {}

    @Override
    public void visit(MessageNode message) throws Exception {}

    @Override
    public void leave(MessageNode message) throws Exception {}

    /**
     * Runs at the start of each part. currentElementName is always updated, but currentName and
     * unmatchedNames change only when the part appears in partNames with a non-empty name.
     * Otherwise, the previous part's section stays in effect.
     */
    @Override
    public void visit(ElementReferenceNode element) throws Exception {
        XmlNode reference = element.getElement();
        currentElementName = reference.getAttribute("name");
        String n = partNames.get(currentElementName);
        if ( n != null && n.length() > 0 ) {
            currentName = n;
            unmatchedNames.clear();
        }
    }
    
    @Override
    public void leave(ElementReferenceNode element) throws Exception {}

    @Override
    public void visit(ElementNode element) throws Exception {}

    @Override
    public void leave(ElementNode element) throws Exception {}

    @Override
    public void visit(ArrayNode arrayElement) throws Exception {}
    
    @Override
    public void leave(ArrayNode arrayElement) {}

    @Override
    public void visit(TypeNode complexType) throws Exception {}

    @Override
    public void leave(TypeNode complexType) throws Exception {}

    @Override
    public void visit(RepeatNode repetition) throws Exception {}

    @Override
    public void leave(RepeatNode repetition) throws Exception {}
    
    /**
     * Maps a part's section name to a JMS code, for example properties to 1. Any unlisted name
     * falls back to HEADERS_TYPE, and a null name throws NullPointerException, so currentName must
     * be set before this is called.
     */
    protected int codeFor(String name) {
        int rc = HEADERS_TYPE;
        
        if ( name.equals("mappedMessage") ) {
            rc = MAPPED_TYPE;
        } else if ( name.equals("properties") ) {
            rc = PROPERTIES_TYPE;
        } else if ( name.equals("headers") ) {
            rc = HEADERS_TYPE;
        } else if ( name.equals("textMessage") ) {
            rc = TEXT_TYPE;
        } else if ( name.equals("messageId") ) {
            rc = MESSAGE_ID_TYPE;
        }
        
        return rc;
    }
    
    // Follows the listed names down from the parent, then looks up nodeName below them
    protected XmlNode findNode(XmlNode parent, String nodeName, List<String> unused) throws Exception {
        XmlNode node = null;
        
        // For example, with [order, item] and price it looks for order under parent, then the item
        // child of that, then price below it; any missing step gives null. An empty list searches
        // from parent itself.
        if ( unused.size() > 0 ) {
            node = parent.findElement(unused.get(0));
            
            if ( node != null ) {
                for ( int i = 1; i < unused.size(); i ++ ) {
                    node = node.getChild(unused.get(i));
                    
                    if ( node == null ) {
                        break;
                    }
                }
            }
        } else {
            node = parent;
        }
        
        if ( node != null ) {
            node = node.findElement(nodeName);
        }
        
        return node;
    }
    
    /**
     * Maps each part name to its section name and is filled by visit(HeadersNode).
     */
    protected Map<String, String> partNames = null;
    /**
     * Section name of the part being walked, for example headers; it is the input to codeFor.
     */
    protected String currentName = null;
    /**
     * Names of elements that were not treated as leaves, in visit order, which findNode uses as a
     * path; cleared at each mapped part.
     */
    protected List<String> unmatchedNames = null;
    /**
     * Maps each part name to its elementName -> alias map. Parts without a nameMap have no entry,
     * so lookups return null.
     */
    protected Map<String, Map<String, String>> aliasMaps = null;
    protected XmlNode baseElement = null;
    /**
     * The root that findNode searches: the skeleton being filled in the builder, or the input
     * message in the writer.
     */
    protected XmlNode currentMessage = null;
    /**
     * Name attribute of the current element reference, used as the key into aliasMaps.
     */
    protected String currentElementName = null;

}
