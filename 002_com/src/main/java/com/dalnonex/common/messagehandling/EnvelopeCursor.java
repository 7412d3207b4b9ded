/*
 * A document cursor whose reset also moves past a root Envelope element, so a fresh walk starts at
 * the Envelope's first element child.
 */
package com.dalnonex.common.messagehandling;

import com.dalnonex.common.xml2.XmlDocument;
import com.dalnonex.common.xml2.XmlUtilities;

public class EnvelopeCursor extends DocumentCursor 
{
	public EnvelopeCursor(XmlDocument document) {
		super(document);
	}

	@Override
	public void reset() 
	{
		super.reset();
		// step past the Envelope element if it is the current node.
		MessageNode node = getCurrentView();
		
		if ( node != null ) {
			// If the name can't be read, the error is ignored and the cursor stays on the root.
			try {
				String name = XmlUtilities.getLocalName(node.getName());
				if ( name.equals("Envelope") ) {
					advance();
				}	
			} catch (Exception e) {}
		}
	}
	

}
