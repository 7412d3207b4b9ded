package com.dalnonex.common.messagehandling;

import com.dalnonex.common.xml2.XmlDocument;
import com.dalnonex.common.xml2.XmlNode;
import com.dalnonex.common.xml2.XmlUtilities;

/**
 * Also steps past a FORM element reached after the Envelope step.
 */
public class FormCursor extends EnvelopeCursor 
{

	public FormCursor(XmlDocument document) {
		super(document);
	}

	@Override
	public void reset() 
	{
		super.reset();
		// step past the FORM element if it is the current node.
		MessageNode node = getCurrentView();
		
		if ( node != null ) {
			try {
				String name = XmlUtilities.getLocalName(node.getName());
				if ( name.equals("FORM") ) {
					advance();
				}	
			} catch (Exception e) {}
		}
	}
	
	@Override
	public void enterHeader() throws Exception
	{
		// intentionally does nothing
	}

	/**
	 * Looks for Body directly under the current node, not under the document element. It goes
	 * through setCurrentView, so the state becomes 0, and it does nothing if Body is absent.
	 */
	@Override
	public void enterBody() throws Exception
	{
		/* moves to the Body child of the current node */
		MessageNode node = getCurrentView();
		
		if ( node != null ) {
			try {
				
				XmlNode xn = ((XmlNodeView)node).getXmlNode();
				
				XmlNode body = xn.findChildNodeWithName("Body");
				if ( body != null ) {
					setCurrentView( new XmlNodeView(body));
				}
			} 
			catch (Exception e) {
			}
		}
	}

}
