/*
 * Holds an AppAction request as an XML fragment and lets callers read or rewrite up to four
 * operation arguments in it. parseDocument wraps the fragment in an AppAction root and parses it
 * on first need, then keeps the DOM in document and rootNode for later calls. getOperationArgs
 * reads Param elements named arg1 to arg4 under Operation/Params. setOperationArgs rebuilds that
 * Params element and sets modified, after which getContent returns the edited inner XML instead of
 * the original string.
 */
package com.dalnonex.common.appaction;

import com.dalnonex.common.exceptions.CommonException;
import com.dalnonex.common.xml2.XmlNode;
import com.dalnonex.common.xml2.XmlUtilities;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

public class AppActionRequest 
{
	String  xml;
	/**
	 * Set once setOperationArgs finds an Operation element; until then getContent hands back xml
	 * unchanged.
	 */
	boolean modified;
	Document document;
	XmlNode rootNode;
	

	// Construction & Destruction
	public AppActionRequest( String content )  throws Exception
	{
		this.xml      = content;
		this.document = null;
		this.modified = false;
	}
	
	
	// AppAction Methods
	public String getContent() throws Exception 
	{
		// The inner XML of the AppAction root is returned, so the wrapper that parseDocument adds
		// does not appear in the output.
		return ( (this.xml != null) && (document != null) && modified ) ? rootNode.getInnerXml() : xml;
	}
	
	public String[] getOperationArgs() throws Exception
	{
		// Slot i holds the text of the Param named arg(i+1); a missing Operation, Params or Param
		// leaves that slot null.
		String[] argsArray = { null, null, null, null };
		
		if ( xml != null )
		{
			parseDocument();
			
			XmlNode operationNode = rootNode.findChildNodeWithName( "Operation" );
			if ( operationNode != null )
			{
				XmlNode params = operationNode.findChildNodeWithName( "Params" );
				if ( params != null )
				{
					XmlNode param = params.findChildNodeWithName( "Param", new String[]{"name"}, new String[]{"arg1"} );
					if ( param != null )
					{
						argsArray[0] = param.getInnerText();
					}
					
					param = params.findChildNodeWithName( "Param", new String[]{"name"}, new String[]{"arg2"} );
					if ( param != null )
					{
						argsArray[1] = param.getInnerText();
					}
					

					param = params.findChildNodeWithName( "Param", new String[]{"name"}, new String[]{"arg3"} );
					if ( param != null )
					{
						argsArray[2] = param.getInnerText();
					}					
					
					param = params.findChildNodeWithName( "Param", new String[]{"name"}, new String[]{"arg4"} );
					if ( param != null )
					{
						argsArray[3] = param.getInnerText();
					}
				}
			}
		}
		
		return argsArray;
	}	
	
	public void setOperationArgs( String args[] ) throws Exception
	{
		if( xml == null )
		{
			throw new CommonException( "CommonException.AppActReq.NoRequest" );
		}
		
		// A null array is allowed and treated like an array of all nulls.
		if ( (args != null) && (args.length > 4) )
		{
			throw new CommonException( "CommonException.AppActReq.TooManyParams" );
		}
		
		// If every argument is null, or args is null, the Params element is removed rather than
		// left empty.
		boolean hasArgs = false;
		if ( args != null )
		{
			for( String arg: args )
			{
				if( arg != null )
				{
					hasArgs = true;
					break;
				}
			}
		}	
		
		//Parse the document if necessary
		parseDocument();
		
		//Get the operation xml node and throw an exception if not found
		XmlNode operationNode = rootNode.findChildNodeWithName( "Operation" );
		if (operationNode == null)
		{
			throw new CommonException( "CommonException.AppActReq.NoOperation" );
		}
		else
		{
			// Set even if the new arguments match the old ones, so getContent switches to the
			// reserialized DOM.
			modified = true;
		}
		
		//Create the param xml if necessary
		XmlNode params = operationNode.findChildNodeWithName( "Params" );
		
		if ( hasArgs )
		{
			if ( params == null )
			{
				// A new Params element goes before the first child of Operation.
				params = new XmlNode( operationNode.insertBefore( document.createElement( "Params" ), operationNode.getFirstChild() ) );
			}
			else
			{
				// remove "param" nodes
				params.removeChildren();
			}
			
			XmlNode param = null;
			// Names come from the array index, not a running count, so gaps survive: {"a", null,
			// "c"} yields Params with arg1 = a and arg3 = c, and getOperationArgs then returns
			// {"a", null, "c", null}.
			for ( int i=0; i<args.length; ++i )
			{
				if ( args[i] == null )
				{
					continue;
				}

				param = new XmlNode( document.createElement( "Param" ) );
				param.setAttribute( "name", "arg" + Integer.toString( (i + 1) ) );
				param.setInnerText( args[i] );	
				
				params.appendChild(param);
			}
		}
		else
		{
			// if param nodes exist they need to be removed.
			if ( params != null )
			{
				operationNode.removeChild( params );
			}
		}	
	}
	
	
	// Parse Method
	private void parseDocument() throws Exception
	{
		//Parse and create private Dom object if necessary
		if ((xml != null) && (document == null))
		{
			try
			{
				// The stored fragment is wrapped in AppAction tags so it parses under one root;
				// any parse failure becomes an InvalidXML CommonException.
				this.document = XmlUtilities.getXMLDocument( APP_ACTION_NODE_START + xml + APP_ACTION_NODE_END );
			}
			catch ( Exception ex )
			{
				throw new CommonException( "CommonException.AppActReq.InvalidXML", ex, new Object[0] );
			}
			
			Node root = document.getDocumentElement();
			// The parsed document element must be the AppAction wrapper, otherwise the request is
			// rejected as InvalidXML.
			if ( ( root != null ) && root.getNodeName().equals( "AppAction" ) )
			{
				this.rootNode = new XmlNode( document.getDocumentElement() );
			}
			else
			{
				throw new CommonException( "CommonException.AppActReq.InvalidXML" );
			}
		}
	}	
	
	
	// static variables
	private static final String APP_ACTION_NODE_START = "<AppAction>";  
	private static final String APP_ACTION_NODE_END   = "</AppAction>";

}
