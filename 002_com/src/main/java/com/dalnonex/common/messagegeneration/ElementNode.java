package com.dalnonex.common.messagegeneration;

import com.dalnonex.common.messagehandling.MessageCursor;
import com.dalnonex.common.xml2.XmlNode;
import com.dalnonex.common.xml2.XmlUtilities;

import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * Generates an element declaration, either once or once per matching occurrence in the message
 * cursor. Derived types of its complex type may be tried as candidates.
 */
public class ElementNode extends GenerationNode {
    
    public ElementNode( XmlNode xmlNode, String typeName, XmlNode parentNode ) {
        init("", xmlNode);
        this.typeName = typeName;
        this.parentNode = parentNode;
    }
    
    @Override
    public void accept(SchemaVisitor visitor) throws Exception {
        log.debug( "Accepting visitor." );
        visitor.visit( this );
    }

    @Override
    public void leave(SchemaVisitor visitor) throws Exception {
        log.debug( "Exiting visitor." );
        visitor.endVisit(this);
    }

    /**
     * There are a couple of ways to traverse this node, depending upon whether or
     * not there is a type attribute or a complexType,simpleType child node.
     */
    @Override
    public void traverse(SchemaVisitor visitor) throws Exception {
        log.debug( "Traversing." );
        
        // Time spent in nested traversals is excluded: every nested traverse below is wrapped in
        // stopTimer/startTimer.
        startTimer();
        
        WsdlSchemaIndex	 index			= visitor.getContext();
        // Paired with popNode at the end. Every path through traverse must fall through to it, so
        // no early return is used here.
        index.pushNode(getXmlNode());

        String typeName	= xmlNode.getAttribute("type");
        String name		= xmlNode.getAttribute("name");
        XmlNode schemaReference = null;
        
        //  If we're at the first level in the schema, 
        //  set a flag and create a new search list.  
        //  
        //  Once we're finished, we'll clean our mess up.
        boolean end = false;
        //  Check if we're at the outermost layer
        boolean	schemaLevel = false;
        
        //  The element is processed unless entering its scope
        //  says otherwise.
        boolean prunedSet = true;
        
        //  Tag that we're at a schema level (where global element 
        //  declarations are made)
        XmlNode parent = xmlNode.getParentXmlNode();
        // A parent named schema marks a global element declaration.
        if (XmlUtilities.getLocalName(parent.getNodeName()).equals("schema")) {
        	schemaLevel = true;
        }
        
        //  If the flag is set, push a new level into the scoping
        if (schemaLevel) {
        	setSchemaRoot(true);
        	// When entering the scope returns false, the element is skipped entirely and nothing
        	// is visited.
        	prunedSet = index.enterElementScope(name, 0, index.hasMessageHandler());
        	end = true;
        }
        
        if (prunedSet) {
	        ValidationVisitor		validator			= null;
	        
	        boolean		processedSchemaNode	= false;
	        boolean		advanceMessage		= false;
	        MessageCursor	messageHandler		= null;
	        
	        if (index.hasMessageHandler()) {
	        	messageHandler = index.getMessageHandler();
	        	
	        	advanceMessage = true;
        		//  If we have no type, take it from the type attribute
        		//  of the current message node
        		if (typeName == null || typeName.length() == 0) {
        			com.dalnonex.common.messagehandling.MessageNode currentNode = messageHandler.getCurrentView();
        			String localName = XmlUtilities.getLocalName(currentNode.getName());
        			if (localName.equals(name)) {
        				Map atts = currentNode.getAttributes();
        				Object keys[] = atts.keySet().toArray();
        				for (int index1 = 0; index1 < keys.length; index1++) {
        					if (XmlUtilities.getLocalName((String)keys[index1]).equals("type")) {
        						typeName = (String)atts.get(keys[index1]);
        						break;
        					}
        				}
        			}
        		}
	        }
	        
	        XmlNode complexType	= null;
	        XmlNode markerNode		= null;
	        String  namespace		= index.resolveNamespaceOrDefault(getXmlNode(), typeName);
	        if (typeName != null && typeName.length() > 0) {
	            String localName	= XmlUtilities.getLocalName(typeName);
	            
	            complexType = index.findType(namespace, localName);
	            //  If we have a complex type, collect its derived
	            //  types as candidates.
	            if (complexType != null && index.isResolved()) {
	            		Vector<String>	targetNamespaces	= new Vector<String>();
	            		List<XmlNode>	definitions			= collectDefinitions(index, complexType, index.isReady(), targetNamespaces);
	            		
	            		//  If we have candidates and no message handler,
	            		//  process each of them in turn.
	            		if (definitions != null && definitions.size() > 0 && !advanceMessage) {
	            			processCandidates(visitor, definitions, targetNamespaces);
	            			processedSchemaNode = true;
	            		}
	            }
	        }
	    
	        
	        if (index.hasMessageHandler()) {
	        	messageHandler = index.getMessageHandler();
	        	resolved = true;
	        	processElementDefinition(visitor, messageHandler, complexType);
	        }
	        //  If we didn't process any candidates and have no message
	        //  handler, visit the node and its referenced type.
	        if (!processedSchemaNode && !advanceMessage) {
		        accept(visitor);
		        index.setPendingNode(null);
		        
		        if (!finished)
		        	processReferencedType(visitor, complexType);
		        
		        leave(visitor);
	        }
	        
	        //  If we pushed a new scope on before, clear it out now
	        if (end)
	        	index.exitElementScope(name);
        }
	        
		index.popNode();
		stopTimer();
    }
    
    /**
     * Returns derived definitions with their namespaces in targetNamespaces at the same positions,
     * deepest derivation first. For Base <- Mid <- Leaf, a true flag gives Leaf, Mid, Base; a
     * false flag gives Leaf, Mid and omits the type itself.
     */
    private List<XmlNode> collectDefinitions(WsdlSchemaIndex	index,
    										 XmlNode		complexType,
    										 boolean		includePrimaryOnly,
    										 List<String>	targetNamespaces)
											 
    	throws Exception
    {
    	List<XmlNode>	rc						= new Vector<XmlNode>();
    	String			name					= complexType.getAttribute("name");
    	XmlNode			schemaNode 				= complexType.getParentXmlNode();
    	String			namespace				= schemaNode.getAttribute("targetNamespace");
    	
    	List<XmlNode>	childDefinitions	= index.findDerivedTypes(namespace, XmlUtilities.getLocalName(name));
    	if (childDefinitions != null) {
    		for (int index1 = 0; index1 < childDefinitions.size(); index1++ ) {
    			collectDefinitionsInto(index, childDefinitions.get(index1), rc, includePrimaryOnly, targetNamespaces);
    			
					//  Stop at the first derived type found unless all are wanted
    			if (!includePrimaryOnly && rc.size() > 0)
    				break;
    		}
    	}
    	
    	if (includePrimaryOnly) {
	    	rc.add(complexType);
	    	targetNamespaces.add(namespace);
    	}
    	
    	return rc;
    }
    
    private void collectDefinitionsInto(WsdlSchemaIndex index, 
						    			XmlNode			node,
    									List<XmlNode>	listToJoin,
						    			boolean			includePrimaryOnly,
						    			List<String>	targetNamespaces
    	)
    	throws Exception
    {
		//  Append our own type derivations, then ourself,
    	//  to the list of definitions.
    	String 		namespace 	= new XmlNode(node.getParentNode()).getAttribute("targetNamespace");
    	if (namespace == null || namespace.length() == 0) {
    		namespace = index.getDefaultNamespace();
    	}

    	String		name		= node.getAttribute("name");
    	// Unnamed nodes cannot have derivations looked up, so they are left out along with
    	// anything derived from them.
    	if (name != null && name.length() > 0) {
    		List<XmlNode>	recursiveChildren 	= index.findDerivedTypes(namespace, name);
    		if (recursiveChildren != null && recursiveChildren.size() > 0) {
    			for (int index1 = 0; index1 < recursiveChildren.size(); index1++) {
    				collectDefinitionsInto(index, recursiveChildren.get(index1), listToJoin, includePrimaryOnly, targetNamespaces);
    				
    				//  Only the first derived type is followed
    				//  unless all are wanted
    				if (!includePrimaryOnly)
    					break;
    			}
    		}

    		// Added after its own derivations, which keeps the deepest-first order.
    		listToJoin.add(node);
    		targetNamespaces.add(namespace);
    	}
    }
    
    
    /**
     * definitions and targetNamespaces must be the same length and aligned by position. The loop
     * stops at the first candidate that reports finished.
     */
    private void processCandidates( SchemaVisitor visitor, List<XmlNode> definitions, List<String> targetNamespaces ) throws Exception {
        WsdlSchemaIndex index = visitor.getContext();
    	for (int index1 = 0; index1 < definitions.size(); index1++) {
    		//  Tell the index to use this node in place 
    		//  of the element's schema node so that our 
    		//  validation checks will produce the desired
    		//  results
    		index.setCurrentNode(definitions.get(index1));
 			//  Candidates after the first are suppressed
 			if (index1 > 0)
 				index.setSuppressed(true);
 			
            accept( visitor );
	        //  Clear the schema node so it returns to normal
	        //  operation
	        index.setCurrentNode(null);
	        
    		//  Reset the suppression flag in case it was 
    		//  set previously
    		index.setSuppressed(false);
			
		    //  Process it as a complex type
			XmlNode	schemaParent = visitor.getContext().findSchemaNode(definitions.get(index1));
			ComplexType	complexType = new ComplexType(definitions.get(index1), targetNamespaces.get(index1), schemaParent);
			
			stopTimer();
			complexType.traverse(visitor);
	        startTimer();
	        
            leave( visitor );
    		
    		//  If we were able to process this 
    		//  particular candidate, quit now
    		if (isFinished())
    			break;
    	}
    }
    
    private void processReferencedType( SchemaVisitor visitor, XmlNode complexType ) throws Exception {
        String ref = xmlNode.getAttribute("ref");
        
        WsdlSchemaIndex  index = visitor.getContext();
        
        // The referenced node may not be accessed via the pendingNode anymore:
        index.setPendingNode( null );

        //  If we have a complex type, process its
        //  definition here.
        if (complexType != null) {
        	String namespace = index.findTargetNamespace(complexType.getParentXmlNode());
        	ComplexType ct = new ComplexType(complexType, namespace, complexType.getParentXmlNode());
        	stopTimer();
        	ct.traverse(visitor);
        	// The child's finished state is carried up, which is what lets processCandidates stop
        	// early.
        	finished = ct.isFinished();
        	
        	startTimer();
        }
        else if (ref != null && ref.length() > 0) {
        	//  If we have a reference, we set our pending node
            String namespace = visitor.getContext().resolveNamespaceOrDefault(getXmlNode(), ref);
            
            // A ref is first resolved as an element, then as a type.
            XmlNode node = visitor.getContext().findElement(namespace, XmlUtilities.getLocalName(ref));
            // The pending node is set to this referencing element before the referenced one is
            // traversed.
            visitor.getContext().setPendingNode(xmlNode);
            if (node != null) {
            	ElementNode en = new ElementNode(node, namespace, node.getParentXmlNode());
            	stopTimer();
            	en.traverse(visitor);
            	startTimer();
            	finished = en.isFinished();
            }
            else {
            	//  It may be a content definition
            	node = visitor.getContext().findType(namespace, XmlUtilities.getLocalName(ref));
            	if (node != null) {
            		ComplexType ct = new ComplexType(node, namespace, node.getParentXmlNode());
            		stopTimer();
            		ct.traverse(visitor);
            		startTimer();
            		finished = ct.isFinished();
            	}
            }
        }
        else {
            // Otherwise look for an inline type definition.
            XmlNode typeNode = xmlNode.findChildNodeWithName( "complexType" );
            if( typeNode == null ) {
                typeNode = xmlNode.findChildNodeWithName( "simpleType" );
            }
            if( typeNode != null ) {
                ComplexType ct = new ComplexType( typeNode, typeName, this.getParentNode() );
                stopTimer();
                ct.traverse( visitor );
                startTimer();
            }
        }
    }
    
    /**
     * Runs the first part of a candidate definition against
     * the message handler to see if the Object describes that
     * candidate.
     * 
     * @param visitor			The specific visitor that we're processing
     * @param candidate			The candidate to match
     * @param messageHandler	The message handler 
     * @return					True if the candidate matches
     * @throws Exception		Thrown if an error occurs
     */
    private boolean matchesCandidate(SchemaVisitor visitor, XmlNode candidate, MessageCursor messageHandler) throws Exception {
    	String 				namespace 		= "";
    	boolean				matches			= false;
    	int					errors			= 0;
    	
    	//  We need a definite match -- no holding off.
	    namespace = visitor.getContext().resolveNamespaceUri(candidate, "");
	    XmlNode	schemaParent = visitor.getContext().findSchemaNode(candidate);
	    ComplexType ci = new ComplexType(candidate, namespace, schemaParent);
	    
	    ValidationVisitor v = new ValidationVisitor(visitor.getContext().getRootNode(), messageHandler);
	    stopTimer();
	    ci.visitChild(ci, v);
	    startTimer();
	    
	    if (!v.getContext().isValidating())
	    	matches = true;
	    
	    return matches;
    }
    
    
    /**
     * Selects a specific candidate from a list of candidate structures
     * for the message generation.
     *  
     * @param visitor			The visitor that we're working with
     * @param messageHandler	The message handler containing the details
     * @param candidates		The candidates to check
     * @return					The matching candidate
     * @throws Exception		Thrown if an error occurs
     */
    private XmlNode 
    selectMatchingCandidate
    (
    	SchemaVisitor 	visitor, 
    	MessageCursor 	messageHandler, 
    	List<XmlNode> 	candidates
	) 
    	throws Exception 
    {
    	XmlNode	chosenCandidate = null;
    // Each candidate is tried on its own copy of the cursor, advanced once, and tested only when
    // advance returns 1. Returns null when none match, which sends processReferencedType to its
    // ref or inline-type path.
    for (int index = 0; index < candidates.size(); index++) {
    	MessageCursor mh = messageHandler.copy();
    	if (mh.advance() == 1) {
	    	if (matchesCandidate(visitor, candidates.get(index), mh)) {
				chosenCandidate = candidates.get(index);
				break;
			}
    	}
    }
    return chosenCandidate;
    }
    
    /**
     * Visits this element once for each consecutive message element with the same name. A required
     * element with no match sets validating instead.
     */
    private void processElementDefinition(SchemaVisitor visitor, MessageCursor messageHandler, XmlNode xmlElementNode) 
    	throws Exception 
    {
    	boolean				repeating				= false;
    	String				name					= xmlNode.getAttribute("name");
    	String				ref						= xmlNode.getAttribute("ref");
    	String				localName				= "";
    	List<XmlNode>		definitions				= null;
    	WsdlSchemaIndex		index					= visitor.getContext();
    	
    	if (ref != null && ref.length() > 0)
    		localName = XmlUtilities.getLocalName(ref);
    	
    	// A ref element takes the ref's local name as its name.
    	if (name == null || name.length() == 0) {
    		name = localName;
    	}
    	
    	
    	
    	//  Now scan the local node against the repetition case
    	String currentLocalName = XmlUtilities.getLocalName(messageHandler.getCurrentView().getName());
    	
    	
    	//  Collect the candidate definitions of the type
    	if (xmlElementNode != null && index.isResolved()) {
    		Vector<String>  targetNamespaces = new Vector<String>();
    		definitions = collectDefinitions(index, xmlElementNode, index.isReady(), targetNamespaces);
    	}

    	int					result		= 0; 
    	
    	//  If we appear to have a match and we're not schema nodes,
    	//  then we need to check against the definitions and see if
    	//  we exactly match the current structure.
    	if (currentLocalName.equals(name) || (currentLocalName.equals("schema") && localName.equals("schema"))) {
    		do {
				//  If we have definitions, then figure out the best candidate.  
				//  Otherwise, we just use the base definition.
    			if (definitions != null && definitions.size() > 0) {
    				xmlElementNode 	= selectMatchingCandidate(visitor, messageHandler, definitions);
    				visitor.getContext().setCurrentNode(xmlElementNode);
    			}
    			
    			accept(visitor);
    			if (definitions != null && definitions.size() > 0)
    				visitor.getContext().setCurrentNode(null);
    			
    			visitor.getContext().setPendingNode(null);
	    		
				String type = getXmlNode().getAttribute("type");
				if (type != null)
					type = XmlUtilities.getLocalName(type);
				else
					type = "";
				
    			// Once the index no longer has a handler, no scanning forward is possible: one
    			// visit, then return.
    			if (visitor.getContext().getMessageHandler() == null) {
    				//  Non-message handler elements can't scan forward
    				processReferencedType(visitor, xmlElementNode);
    				leave(visitor);
    				return;
    			}
				else if (type.equals("anyType") || localName.equals("schema"))
					result = messageHandler.moveUp();
				else
					result = messageHandler.advance();
    			
    			currentLocalName = XmlUtilities.getLocalName(messageHandler.getCurrentView().getName());
    			
    			//  Process our reference
    			if (result == 1) {
        			processReferencedType(visitor, xmlElementNode);
        			
        			//  Re-set the message handler
        			messageHandler = visitor.getContext().getMessageHandler();
        			if (messageHandler == null) {
        				leave(visitor);
        				return;
        			}
        			
        			currentLocalName = XmlUtilities.getLocalName(messageHandler.getCurrentView().getName());
        			result = messageHandler.advance();
        			currentLocalName = XmlUtilities.getLocalName(messageHandler.getCurrentView().getName());
    			}
    			
    			leave(visitor);
    		}
    		while (result == 0 && currentLocalName.equals(name));
    	}
    	else {
        	boolean optional = false;
        	// Only a minOccurs of exactly "0" counts as optional. A missing required element sets
        	// validating, which matchesCandidate reads as no match.
        	String optionalTest = xmlNode.getAttribute("minOccurs");
        	if (optionalTest != null && optionalTest.length() > 0 && optionalTest.equals("0"))
        		optional = true;
        	
        	if (!optional) {
        		if (!localName.equals("schema"))
        			visitor.getContext().setValidating(true);
        	}
    	}
    }

    /**
     * totalMillis is static, so it accumulates across all element nodes until resetTimer.
     */
    private long	startMillis;
    private static long		totalMillis;
    
    private void startTimer() {
    	startMillis	= System.currentTimeMillis();
    }
    
    private void stopTimer() {
    	totalMillis += (System.currentTimeMillis() - startMillis);
    	// Each stopTimer must follow a startTimer, since startMillis is zeroed here.
    	startMillis = 0;
    }
    
    public static void resetTimer() {
    	totalMillis = 0;
    }
    
    public static long getAccumulatedTime() {
    	return totalMillis;
    }
}
