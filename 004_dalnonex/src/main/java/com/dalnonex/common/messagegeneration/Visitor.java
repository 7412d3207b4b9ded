/*
 * Base of the double dispatch used by the schema nodes: each node's accept and exit call the visit
 * and leave overload for its own class, so a subclass gets one pair of hooks per node kind, called
 * before and after that node's nested traversal. The two-argument constructor creates the
 * WsdlManager context that nodes reach through getContext or the context field. The no-argument
 * constructor leaves context null, so a subclass using it must set context before any traversal.
 * start, finish, pushPath and popPath do nothing here and can be overridden.
 */
package com.dalnonex.common.messagegeneration;

import java.util.Stack;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import com.dalnonex.common.xml.XmlNode;

public abstract class Visitor {
	
	public Visitor() {
	}

	public Visitor( XmlNode wsdl, int kind ) throws Exception {
		context = new WsdlManager( wsdl, kind, this );	
	}

	public void start() throws Exception {
	}
	
	public void finish() throws Exception {
	}	
	
	public abstract void visit( OperationNode node ) throws Exception;

	public abstract void visit( NamedMessageNode node ) throws Exception;

	public abstract void visit( HeadersNode node ) throws Exception;

	public abstract void visit( HeaderPartNode node ) throws Exception;

	public abstract void visit( MessageNode node ) throws Exception;
	 
	public abstract void visit( ElementReferenceNode node ) throws Exception;

	public abstract void visit( ElementNode node ) throws Exception;
	 
	public abstract void visit( ArrayNode node ) throws Exception;

	public abstract void visit( TypeNode node ) throws Exception;

	public abstract void visit( RepeatNode node ) throws Exception;

	public abstract void leave( OperationNode node ) throws Exception;

	public abstract void leave( NamedMessageNode node ) throws Exception;

	public abstract void leave( HeadersNode node ) throws Exception;

	public abstract void leave( HeaderPartNode node ) throws Exception;

	public abstract void leave( MessageNode node ) throws Exception;

	public abstract void leave( ElementReferenceNode node ) throws Exception;

	public abstract void leave( ElementNode node ) throws Exception;

	public abstract void leave( ArrayNode node ) throws Exception;

	public abstract void leave( TypeNode node ) throws Exception;

	public abstract void leave( RepeatNode node ) throws Exception;
	
	public WsdlManager getContext() {
		return context;
	}
	
	public void pushPath( Stack<XmlNode> path, int depth ) {
	}
	
	public void popPath( Stack<XmlNode> path, int depth ) {
	}
	
	protected WsdlManager context;
	/**
	 * Named after the runtime subclass, since getClass is evaluated per instance.
	 */
	protected Log log = LogFactory.getLog( getClass() );
}
