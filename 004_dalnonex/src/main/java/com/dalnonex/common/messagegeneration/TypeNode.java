/*
 * Walks one schema type definition for a visitor. It announces the type and traverses its
 * attributes as ArrayNode children, then collects the particles of its content and traverses each
 * as an ElementNode or RepeatNode. Base and named types are followed through new TypeNode
 * instances. A type whose parent is the schema element is global: it must pass the context's
 * tryEnterOutput before it is walked and is released with releaseOutput afterwards. When a handler
 * is present, particles are matched against its current entry, and mismatches mark the context
 * optional.
 */
package com.dalnonex.common.messagegeneration;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import com.dalnonex.common.messagehandling.DomCursor;
import com.dalnonex.common.messagehandling.MessageEntry;
import com.dalnonex.common.messagehandling.MessageSource;
import com.dalnonex.common.supplements.SupplementRegistry;
import com.dalnonex.common.supplements.TypeNamespaceIndex;
import com.dalnonex.common.xml.XmlNode;
import com.dalnonex.common.xml.XmlNodeList;
import com.dalnonex.common.xml.XmlUtil;

public class TypeNode extends SchemaNode {
    
    /**
     * typeName is handed to every child node and serves as the lookup prefix in isElementAllowed;
     * ElementReferenceNode and the base-type branch below pass a resolved namespace in it.
     */
    public TypeNode( XmlNode definition, String typeName, XmlNode typeElement ) {
        init( "", definition );    
        this.typeName = typeName;
        this.typeElement = typeElement;
    }
    
    @Override
    public void accept( Visitor visitor ) throws Exception {
	   log.debug( "Accepting visitor." );
	
	   visitor.visit( this );	
    }
    
    @Override
    public void exit( Visitor visitor ) throws Exception {
	   log.debug( "Exiting visitor." );
	
	   visitor.leave( this );	
    }
    
    @Override
    public void traverse( Visitor visitor ) throws Exception {
		log.debug( "Traversing." );
		
		startTimer();

		WsdlManager wsdl = visitor.getContext();
		String type = element.getAttribute( "type" );
		String typeNameParam = element.getAttribute( "name" );

		// a type declared directly under the schema is wrapped
		int isWrapped = 0;
		
		// Reset on each traversal so that the choices met in collectParticles are numbered from 1
		// for this type, matching the keys of choiceOccurs.
		choiceCount = 0;
		
		if (XmlUtil.getLocalName(getElement().getParent().getNodeName()).equals("schema")) {
			isWrapped = 1;
		}
			
        // A true result skips the whole type, including accept and exit; an expanded context makes
        // this true for every type.
        if( isElementAllowed( visitor.getContext(), typeNameParam ) ) {
            return;
        }
        
		if( !visited ) {
			stopped = !checkOccurrenceLimit( visitor.getContext() );
		}
		
		// A refused global type is still walked when the context has a handler; only without one
		// does the refusal end the traversal.
		if( stopped && !visitor.getContext().hasHandler() ) {
			return;
		}
		
		accept( visitor );
		addAttributes( element, visitor );

		SchemaTypeInfo typeInfo = new SchemaTypeInfo( element );

		// The base type is walked as a visited, empty-allowed node, so it skips the occurrence
		// check and release and does not mark the context optional for leftover entries.
		if (typeInfo.getContent() == 6)
		{
			String base = typeInfo.getBase();
			if (base != null && base.length() > 0) {
				String ns = visitor.getContext().resolveQName(getElement(), base);
				XmlNode definition = visitor.getContext().findAttributeGroup(ns, XmlUtil.getLocalName(base));
				if (definition != null) {
					// traverse the base type as well
					TypeNode node = new TypeNode( definition, ns, definition.getParent() );
					node.setVisited(true);
					node.setEmptyAllowed(true);
					stopTimer();
					node.traverse(visitor);
					startTimer();
				}
			}
		}
		
		// When a type attribute is present the referenced definition is walked instead, and this
		// node's own content is not collected.
		if( type != null && type.length() > 0 ) {
        	XmlNode definition = wsdl.findAttributeGroup( wsdl.resolveQName( getElement(), type), XmlUtil.getLocalName( type ) );
	
        	if( definition != null ) {
				if( definition != null ) {
					TypeNode node = new TypeNode( definition, typeName, definition.getParent());	
					stopTimer();
					node.traverse( visitor );
					startTimer();
				}
			}
		} else if (typeInfo.getContent() == 6) {
			addChildElements( element, visitor );
                
    	} else if (typeInfo.getContent() == 5) {
            // Children are collected only when the context is resolved and the stripped base of
            // the first grandchild is not Array; an unresolved context collects nothing.
            XmlNode firstChild = (XmlNode)element.getFirstElementChild().getFirstElementChild();
		
			// child elements are skipped when the base type is a SOAP 1.1 Array
			boolean isSoap11ArrayType = false;
			if (wsdl.getResolved()) {
				String baseName = firstChild.getAttribute("base");
				if (baseName != null && SchemaNode.stripPrefix(baseName).equals("Array")) {
					isSoap11ArrayType = true;
				}
		
				if (!isSoap11ArrayType) {
					addChildElements( element, visitor );
				}
			}
		} else{
            addChildElements( element, visitor );
        }

		exit( visitor );

		// Pairs with tryEnterOutput in checkOccurrenceLimit; the early returns above never reach
		// here, so a skipped or refused type is not released.
		if ( isWrapped == 1 )  {
			if (!visited) {
				wsdl.releaseOutput(typeNameParam);
			}
		}
		
		stopTimer();
	}


    /**
     * Inside complexContent or simpleContent the attributes sit under the derivation child,
     * otherwise directly under the type. Each attribute is traversed at once as an ArrayNode, and
     * each attributeGroup ref is resolved with findElement and searched the same way recursively.
     * A type with no child elements emits nothing.
     */
    private void addAttributes(XmlNode element, Visitor visitor) throws Exception {
        XmlNode elem = element.getFirstElementChild();
        
        if (elem != null) {
            String elemParentName = XmlUtil.getLocalName(elem.getNode());
            if (elemParentName.equals("complexContent") || elemParentName.equals("simpleContent")) {
                elem = elem.getFirstElementChild();
            } else
                elem = element;
        }
        
        NodeList childNodes = elem != null ? elem.getChildNodes() : null;

        if (childNodes != null) {
            int i = 0;
    	
            for (i = 0; i < childNodes.getLength(); i++) {
                String nodeName = XmlUtil.getLocalName(childNodes.item(i));

                if (nodeName.equals("attribute")) {
                    SchemaNode node = new ArrayNode( new XmlNode( childNodes.item( i ) ), this.typeName, this.typeElement );
	
				    node.traverse( visitor );		
				}
                
                if (nodeName.equals("attributeGroup")) {
                    String ref = new XmlNode(childNodes.item(i)).getAttribute("ref");
                    if (ref != null && ref.length() > 0) {
                        String ns = visitor.getContext().resolveQName( this.getElement(), ref );
                        XmlNode baseElem =  visitor.getContext().findElement(ns, ref);
                        if (baseElem != null) {
                            addAttributes(baseElem, visitor);
                        }
                    }
				}
            }        
        }
    }

	/**
	 * Kinds 1 to 4 start at the type itself. Kinds 5 and 6 skip annotation children and go two
	 * levels below the first remaining child. A type of kind 3 with no start found falls back to
	 * the type itself. The collected particles are then traversed in order.
	 */
	private void addChildElements( XmlNode element, Visitor visitor ) throws Exception {
		XmlNodeList nodeList = new XmlNodeList();
		boolean simpleOrComplexType = false;
		SchemaTypeInfo typeInfo = new SchemaTypeInfo(element);
		
		XmlNode firstChild = null;
		
		switch(typeInfo.getContent())
		{
		case 1:
		case 2:
		case 3:
		case 4:
			firstChild = element;
			break;
		case 5:
		case 6:
		    // skip annotations, then descend two levels
		    firstChild = (XmlNode)element.getFirstElementChild();
		    while(firstChild != null && firstChild.getName().equals("annotation"))
				firstChild = (XmlNode)firstChild.getNextElementSibling();
			if (firstChild != null) {
				XmlNode firstChildTmp = (XmlNode)(firstChild.getFirstElementChild().getFirstElementChild());
				firstChild = firstChildTmp;
			}
			break;
		}
	
	
        int kind = typeInfo.getKind();
		if (firstChild == null && kind == 3)
		    firstChild = element;
		
		if (firstChild != null)
		{
		    MessageSource handler = null;
			
			// collectParticles advances the handler past matched entries, so a copy is taken first
			// and restored afterwards to let the traversal below start from the saved position;
			// the handler must be a DomCursor for the cast.
			if (visitor.getContext().hasHandler()) {
				handler = ((DomCursor)visitor.getContext().getHandler()).copy();
			}
			
			collectParticles(visitor, nodeList, firstChild, visitor.getContext().isReady());
			
			if (visitor.getContext().hasHandler())
				visitor.getContext().setHandler(handler);
		}
		
		if( nodeList != null && nodeList.getLength() > 0 ) {
			for( int x = 0; x < nodeList.getLength(); x++ ) {
				boolean toExecute = true;
				XmlNode node = new XmlNode( nodeList.item( x ) );
				String nodeName = XmlUtil.getLocalName(node.getNodeName());		
				String nodeNameAttr = node.getAttribute("name");
				
				if (nodeNameAttr == null || nodeNameAttr.length() == 0) 
					nodeNameAttr = XmlUtil.getLocalName(node.getAttribute("ref"));
								
				SchemaNode schemaNode = null;	
			    String entryName = "", minOccurs = "", elementMinOccurs = "";
			
				if( visitor.getContext().hasHandler() ) {
					// determine whether element should be traversed
					MessageSource source = visitor.getContext().getHandler();
		    
					// A negative index means the source is not yet positioned, so it is moved to
					// its first entry before current is read.
					if( source.getIndex() < 0 ) {
					    source.first();
					} 
		      
					MessageEntry entry = source.current();
					entryName = entry.getName();
					minOccurs = (String)entry.getAttributes().get("minOccurs");
		      	
					// For example, particle a with minOccurs 1 against entry b is skipped and sets
					// optional; with minOccurs 0 it is skipped without that.
					if (nodeName.equals("element") && !nodeNameAttr.equals(XmlUtil.getLocalName(entryName))  && nodeNameAttr.length() > 0) {
						// skip an element that does not match the current entry
						elementMinOccurs = node.getAttribute("minOccurs");

						if(!elementMinOccurs.equals("0")) {
							visitor.getContext().setOptional(true);
						}
			        
						toExecute = false;
					}
			      	
					// Following particles are scanned up to and including the first element whose
					// minOccurs is not 0. If an element named like the current entry turns up in
					// that range, the wildcard is skipped so that the element takes the entry, and
					// the context is marked optional unless the entry's minOccurs is 0.
					if (nodeName.equals("any") && visitor.getContext().hasHandler()) {   
						// look ahead for an element matching the current entry
						for (int i = x + 1; i < nodeList.getLength(); i++) {
							XmlNode nextNode = new XmlNode( nodeList.item( i ) );
							String nextName = XmlUtil.getLocalName(nextNode.getNodeName());
							String nextNameAttr = nextNode.getAttribute("name");
			            
							elementMinOccurs = nextNode.getAttribute("minOccurs");
			            
							if (nextName.equals("element")) {
								if (nextNameAttr.equals(XmlUtil.getLocalName(entryName))) {
									toExecute = false;
									if (!"0".equals(minOccurs))
										visitor.getContext().setOptional(true);
								}
			                
								if (!elementMinOccurs.equals("0")) {
									break;
								}
							}
						}
			        }
				}
		    
				if (toExecute == true) {
					if (nodeName.equals("element") || nodeName.equals("group"))
						schemaNode = new ElementNode(new XmlNode (nodeList.item( x )), this.typeName, this.typeElement);
					else
						schemaNode = new RepeatNode(new XmlNode (nodeList.item( x )), this.typeName, this.typeElement);
				
					if (typeInfo.getContent() == 3 && !(visitor.getContext().isReady())) {
						// only the first particle is traversed for this content kind
						if (x > 0)
							break;
					}
					
					stopTimer();
			   		schemaNode.traverse( visitor );
			   		startTimer();

					simpleOrComplexType = true;
				}
			}
			
			visitor.getContext().setStrict(false);
		}
		
		// particles were traversed but entries of the value remain, so this is optional
		if (visitor.getContext().hasHandler() && simpleOrComplexType) {
			// An index other than -1 after the walk means entries remain; nodes marked
			// empty-allowed, such as base types walked from content kind 6, do not treat that as
			// optional.
			int restLength = visitor.getContext().getHandler().getIndex();
						
			if (!(emptyAllowed) && restLength != -1) {
				visitor.getContext().setOptional(true);
			} 
		}
	}

	
	/**
	 * Finds the terminal-type name set for this node's typeName in the validator registry and
	 * falls back to the set under a single space, which is also the key used when typeName is
	 * empty. Returns true when the name is listed and always when the context is expanded. Returns
	 * false when there is no registry or index.
	 */
	private boolean isElementAllowed( WsdlManager wsdl, String typeName ) {
	    boolean allowed = false;
	    String nmspcPrfx = "";
	    
	    if (wsdl.getExpanded()) {
	            return true;
	    }
	    
	    nmspcPrfx = this.typeName;
	    
	    if (nmspcPrfx == null || nmspcPrfx.length() == 0) {
	        nmspcPrfx = " ";
	    }
	    
	    SupplementRegistry registry = wsdl.getValidator();
	    
	    if( registry != null ) {
	        TypeNamespaceIndex index = registry.getTerminalTypes();
	        Set names = null;
	        
	        if( index != null ) {
				names = index.getNames( nmspcPrfx );
	            
				if (names == null)
	            	names = index.getNames( " " );
	        }
	        
	        if (names != null && names.contains(typeName)) {
	                allowed = true;
	            }
	        }
	    
	    return allowed;
	}

	/**
	 * Returns false if a wrapped type may not be entered for output.
	*/
	private boolean checkOccurrenceLimit( WsdlManager wsdl ) {
	    String typeName = element.getAttribute( "name" );
	    boolean execute = true;
	    
		int isWrapped = 0;

		if (visited) {
			return true;
		}
		
		if (XmlUtil.getLocalName(getElement().getParent().getNodeName()).equals("schema")) {
				isWrapped = 1;
			}
	
		// Only global types are limited: they are flagged global and entered under their name
		// attribute, passing whether a handler is present; local types always pass.
		if ( isWrapped == 1 && !visited) {
			setGlobal(true);			
			execute = wsdl.tryEnterOutput( typeName, 0, wsdl.hasHandler() );
		}
				
		return execute;
	}

	/**
	 * stopTimer adds the span since this call to the static total shared by all TypeNode
	 * instances, and resetTotalTime clears it.
	 */
	private void startTimer() {
		startTime = System.currentTimeMillis();
	}
	
	private void stopTimer() {
		totalTime += (System.currentTimeMillis() - startTime);
		startTime = 0;
	}
	
	public static void resetTotalTime() {
		totalTime = 0;
	}
	
	public static long getTotalTime() {
		return totalTime;
	}
	
	/**
	 * Walks startNode's children depth-first, descending into all, sequence and choice, and
	 * appends the chosen element, any and group particles to nodeList. When a handler is present,
	 * a particle is chosen if its name or ref matches the current entry. Otherwise every particle
	 * outside a choice is chosen; inside a choice, unless isNested, only the particle at the
	 * getChoiceOccurs position is kept and the choice then stops. For example, a first choice of
	 * a, b and c with choiceOccurs {1=2} keeps only b.
	 */
	private void collectParticles(Visitor visitor, XmlNodeList nodeList, XmlNode startNode, boolean isNested) throws Exception {
		NodeList childNodes = startNode.getChildNodes();

		String startName = XmlUtil.getLocalName(startNode);
		
		boolean isChoice = false;
		
		int choiceIndex = 1;
		int elemIndex = 0;
		
		if (startName.equals("choice")) {
			isChoice = true;
			choiceCount++;
			choiceIndex = getChoiceOccurs(choiceCount);
		}
			
		for (int i = 0; i < childNodes.getLength(); i++) {
			Node node = childNodes.item(i);
			
			String nodeName = XmlUtil.getLocalName(node);
			boolean traverse = false;
			
			if (nodeName.equals("element") || nodeName.equals("any") || nodeName.equals("group")) { // element found
				elemIndex++;
				
				String nodeNameAttr = XmlUtil.getLocalName((new XmlNode(node)).getAttribute("name"));
				String name = "";
				
				if (nodeNameAttr == null || nodeNameAttr.length() == 0) {
					nodeNameAttr = XmlUtil.getLocalName(new XmlNode(node).getAttribute("ref"));
				}
				
				if (visitor.context.hasHandler())
					name = XmlUtil.getLocalName(visitor.context.getHandler().current().getName());
				
				traverse = false;
				
				if (visitor.context.hasHandler())  { // read (nested by value)
					if (name.equals(nodeNameAttr)) 
						traverse = true;
				} 
				else { // write
					// take every element outside a choice; inside a choice only the selected one unless nested
					if (!isChoice || isNested || (isChoice && elemIndex == choiceIndex))
						traverse = true;
				}
				
				if (traverse) { 
					nodeList.addNode(node);
					traverse = true;
				
					if (visitor.context.hasHandler() && name.equals(nodeNameAttr)) { // nested
						// read sequential equal entries
						name = "";
						// The loop always advances at least once, so entries a, a, b against
						// particle a leave the cursor on b.
						do {
							visitor.context.getHandler().next();
							name = XmlUtil.getLocalName(visitor.context.getHandler().current().getName());
						} while(name.equals(nodeNameAttr));
					}
				}
			}
			else
				if (nodeName.equals("all") || nodeName.equals("sequence") || nodeName.equals("choice")) { // compositor
					// recursive call
					collectParticles(visitor, nodeList, new XmlNode(node), isNested); // all, sequence, choice
					traverse = false;
				}
			
			if (isChoice && traverse == true && !isNested) { 
				if (!visitor.context.hasHandler())
				return;
			}
		}
	}
	
	/**
	 * The position counts only the choice's direct element, any and group children from 1, and
	 * choices are numbered in the order collectParticles meets them during one traversal.
	 */
	public void setChoiceOccurs(int currentChoiceNumber, int currentChoiceOccurs) {
		choiceOccurs.put(new Integer(currentChoiceNumber), new Integer(currentChoiceOccurs));
	}
	
	public int getChoiceOccurs(int currentChoiceNumber) {
		int currentChoiceOccurs = 1;
		
		// defaults to 1, the first element of the choice
		if (choiceOccurs.containsKey(currentChoiceNumber))
			currentChoiceOccurs = ((Integer)choiceOccurs.get(currentChoiceNumber)).intValue();
		
		return currentChoiceOccurs;
	}
	
	public void clearChoiceOccurs() {
		choiceOccurs.clear();
	}
	
	public void setEmptyAllowed(boolean emptyAllowed) {
		this.emptyAllowed = emptyAllowed; 
	}
	
	public boolean isEmptyAllowed() {
		return this.emptyAllowed;
	}
	
	private int choiceCount = 0;
	private boolean emptyAllowed = false;

	private Map choiceOccurs = new HashMap();

	private static long totalTime = 0;
	private long startTime;
}
