/*
 * Walks a parsed XML document depth-first, one element at a time, keeping a stack of sibling lists
 * and a parallel stack of positions in them. advance enters the current node's first element child
 * when it has one, otherwise it moves to the next sibling. When a list runs out, that level is
 * popped, the parent becomes current with state -1, and the next advance goes on to the parent's
 * sibling. Header and Body can be reached directly by name under the document element.
 */
package com.dalnonex.common.messagehandling;

import com.dalnonex.common.xml2.XmlDocument;
import com.dalnonex.common.xml2.XmlNode;

import java.util.List;
import java.util.Stack;
import java.util.Vector;

import org.w3c.dom.NodeList;

public class DocumentCursor implements com.dalnonex.common.messagehandling.MessageCursor 
{
	private XmlDocument document = null;
	/**
	 * One list of element nodes per level entered, the top being the current node's siblings; the
	 * bottom list holds only the root.
	 */
	private Stack<List<XmlNode>> nodeStack = null;
	/**
	 * Position of the current node in each list of nodeStack; the two stacks are pushed and popped
	 * together.
	 */
	private Stack<Integer> indexStack = null;
	private XmlNode current;
	private XmlNode previous;
	// 1 after entering a node, 0 after moving to a sibling, -1 after leaving a level
	private int state;

	
	public DocumentCursor(	XmlDocument document ) 
	{
		initialize(document);
	}
	
	private void initialize(	XmlDocument document )
	{
		this.document = document;
		
		nodeStack = new Stack<List<XmlNode>>();
		indexStack = new Stack<Integer>();
		
		XmlNode rootNode = new XmlNode(this.document.getFirstChild() );
		List<XmlNode> nodes = new Vector<XmlNode>();
		nodes.add(rootNode);
		
		nodeStack.push(nodes);
		indexStack.push(0);
		
		this.previous = null;
		this.current = rootNode;
		this.state = 1;
	}
	
	@Override
	public MessageNode getCurrentNode()
	{
		// wraps the document's root element
		XmlNode node = new XmlNode(document.getDocumentElement());
		return new XmlNodeView(node);
	}
	
	
	@Override
	public int advance() 
	{
		previous = current;
		
		// After leaving a level, the current node is a parent whose children were already walked,
		// so the cursor moves to its sibling instead of entering them again.
		if ( state < 0 ) {
			state = nextSibling(nodeStack, indexStack, current);
		}
		else {
			NodeList childNodes = current.getChildNodes();
			if ( childNodes.getLength() > 0 ) {
				
				List<XmlNode> childNodeList = new Vector<XmlNode>();
				
				for(int ii=0; ii<childNodes.getLength(); ii++ ) {
					org.w3c.dom.Node node = childNodes.item(ii);
					
					// Only element children count; a node whose children are all text or comments
					// is treated as a leaf.
					if(node.getNodeType() == org.w3c.dom.Node.ELEMENT_NODE) {
						childNodeList.add( new XmlNode(node) );
					}
				}
				
				if ( childNodeList.size() > 0 ) {
					current = childNodeList.get(0);
					nodeStack.push(childNodeList);
					indexStack.push(0);
					state = 1;
				}
				else {
					state = nextSibling(nodeStack, indexStack, current);
				}
			}
			else {
				state = nextSibling(nodeStack, indexStack, current);
			}
		}
		return state;
	}
	
	
	@Override
	public int moveUp()
	{
		previous = current;
		state = nextSibling(nodeStack, indexStack, current);
		return state;
	}

	
	/**
	 * Example: with siblings [A, B] and A current, B becomes current and 0 is returned; with B
	 * current, index becomes 2, the level is popped, the parent becomes current and -1 is
	 * returned.
	 */
	private int nextSibling(Stack<List<XmlNode>> nodeStack, Stack<Integer> indexStack, XmlNode current)
	{
		int state = 0;
		
		// Once the root level has been popped, the walk is finished: -1 is returned and current
		// stays as it was.
		if ( nodeStack.isEmpty() ) return -1;
		List<XmlNode> siblings = nodeStack.peek();
		
		int index = indexStack.peek();
		
		XmlNode newCurrent = current;
		
		index++;

		if ( siblings.size() > index ) {
			newCurrent = siblings.get(index);
			 indexStack.pop();
			 indexStack.push(index);
		}
		else {
			state = -1;
			
			siblings = nodeStack.pop();
			index = indexStack.pop();
			if ( ! nodeStack.isEmpty() ) {
				siblings = nodeStack.peek();
				
				if ( ! indexStack.isEmpty() ) {
					index = indexStack.peek();
					newCurrent = siblings.get(index);
				}
			}
		}
		
		// The parameter shadows the field, so the field is assigned explicitly to change where
		// the cursor points.
		this.current = newCurrent;
		
		return state;
	}

	@Override
	public MessageNode getCurrentView() {
		return new XmlNodeView(current);
	}

	@Override
	public MessageNode getPreviousView() {
		
		XmlNodeView view = null;
		if ( previous != null ) {
			view = new XmlNodeView(previous);			
		}
		return view;
	}
	
	

	@Override
	public void setCurrentView(MessageNode view) {
		// Only an XmlNodeView is accepted; the stacks are not adjusted, so later moves still use
		// the old level and position.
		current = ((XmlNodeView)view).getXmlNode();
		state = 0;
	}
	
	@Override
	public int getState() {
		return state;
	}
	
	@Override
	public MessageCursor copy()
	{
		DocumentCursor newCursor = new DocumentCursor(document);
		// Stack.clone copies the stacks shallowly, so both cursors share the sibling lists, which
		// are only read after being pushed.
		newCursor.nodeStack = (Stack<List<XmlNode>>) nodeStack.clone();
		newCursor.indexStack = (Stack<Integer>) indexStack.clone();
		newCursor.current.copy(current);
		newCursor.state = this.state;
 		return newCursor;
	}

	@Override
	public void reset() {
		initialize(document) ;
	}
	
	@Override
	public void enterHeader() throws Exception {
		XmlNode envNode = new XmlNode(document.getDocumentElement() );
		XmlNode hdrNode = envNode.findChildNodeWithName("Header");
		if ( hdrNode != null ) {
			current = hdrNode;
			state = 1;
		}
	}
	
	@Override
	public void enterBody() throws Exception {

		XmlNode envNode = new XmlNode(document.getDocumentElement() );
		XmlNode bodyNode = envNode.findChildNodeWithName("Body");
		if ( bodyNode != null ) {
			current = bodyNode;
			state = 1;
		}
	}

}
