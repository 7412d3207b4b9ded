/*
 * Turns application/x-www-form-urlencoded text into the XML message that MessageGenerator builds
 * from the WSDL operation, and turns such XML back into name=value pairs. decodeContent fills the
 * generated template's elements with the pair values and sets the inherited valid flag when a pair
 * has no matching element or the element count differs. encodeContent reads one element's child
 * elements and joins them as name=value with '&'. Both rely on partName, which the constructors
 * may resolve through findPartElement, to pick the element the pairs map to.
 */
package com.dalnonex.common.messagehandling;

import com.dalnonex.common.messagegeneration.MessageGenerator;
import com.dalnonex.common.messagegeneration.SchemaNode;
import com.dalnonex.common.xml.DocumentWrapper;
import com.dalnonex.common.xml.XmlNode;
import com.dalnonex.common.xml.XmlUtil;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class FormMessage extends RestMessage
{
	/**
	 * Separator between pairs in both directions; a leading one on decoded input is dropped before
	 * parsing.
	 */
	private static final char AMPERSAND = '&';
	
	protected FormMessage(
		XmlNode		wsdlDocument,
		String		wsdlName,
		String		operationName,
		int			variant) throws Exception
	{
		super(wsdlDocument, wsdlName, operationName, variant);
	}


	public FormMessage(
		XmlNode		wsdlDocument,
		XmlNode		part,
		String		wsdlName,
		String		operationName,
		int			variant) throws Exception
	{
		super(wsdlDocument, part, wsdlName, operationName, variant);
	}


	protected FormMessage(MessageHandler existingMessage) throws Exception
	{
		super(existingMessage);
	}


	protected FormMessage(MessageHandler existingMessage, String partName) throws Exception
	{
		super(existingMessage);
		// findPartElement resolves the WSDL part to its element's local name; it can yield null,
		// which makes both directions fall back to whole-template behaviour.
		if (partName != null)
			this.partName = findPartElement(partName);
	}


	@Override
	public String decodeContent(String encodedContent)
	{
		// Any exception is swallowed, so the method returns whatever rv held at that point,
		// normally null.
		String rv = null;
		
		try
		{
			// Reset on every call so a previous decode's failure does not carry over.
			valid = true;
			MessageGenerator gen = MessageGenerator.create(wsdlDocument, wsdlName, operationName);
			String xx = gen.generateMessage(operationName, variant, false, null);
			Document doc = XmlUtil.parseDocument(xx);
			DocumentWrapper cd = new DocumentWrapper(doc);

			int numPairs	= 0;
			int ipos		= 0;
			int startPos;
			int endPos;

			// Stripping a leading '&' lets the first name start at index 0, which the ipos > 0
			// test below relies on.
			if (encodedContent.indexOf(AMPERSAND, 0) == 0)
				encodedContent = encodedContent.substring(1, encodedContent.length());
			// Trace of "a=1&b=2": ipos 0, '=' at 1, name "a", next '&' at 3 so value "1"; then '='
			// at 5, name from 4 is "b", no further '&' so ipos becomes -1, value "2" runs to the
			// end, and the loop stops.
			while (ipos > -1)
			{
				endPos = encodedContent.indexOf('=', ipos);
				if (endPos > -1)
				{
					numPairs++;
					String name = null;
					// After the first pair ipos points at the '&' itself, so the name starts one
					// character later.
					if (ipos > 0)
						name = encodedContent.substring(ipos + 1, endPos);
					else
						name = encodedContent.substring(ipos, endPos);

					String value	= null;
					startPos		= endPos + 1;
					ipos			= encodedContent.indexOf(AMPERSAND, ipos + 1);
					endPos			= ipos;
					if (endPos < 0)
						endPos = encodedContent.length();
					// An empty value such as "a=&b=2" leaves value null, so the template element
					// keeps its generated text.
					if (endPos > startPos)
						value = encodedContent.substring(startPos, endPos);

					Node n = cd.getFirstChild();
					XmlNode root = new XmlNode(n);
					XmlNode part = root;

					if (partName != null)
						part = part.findElement(partName);
					if (part != null)
					{
						XmlNode xNode	= part.findElement(name.trim());	
						if (xNode != null && value != null)
							xNode.setText(value);
						else if (xNode == null && partName != null)
						{
							// Only the restParams part accepts names the template lacks: a new
							// element with that name and value is parsed, imported into the
							// template document and appended. For any other named part an unknown
							// name marks the message invalid; with no part name it is ignored.
							if (partName.equals("restParams"))
							{
								String xmlxx = "<" + name + ">" + (value != null ? value : "") + "</" + name + ">";
								n = XmlUtil.parseNode(xmlxx);
								XmlNode node = new XmlNode(n);

								n = node.getNode();

								n = part.getOwnerDocument().importNode(n, true);

								part.appendChild(n);
							}
							else
								valid = false;
						}
					}
					else if (partName != null)
					{
						valid = false;
					}
				}	
				else
				{
					// if we are here, then we don't have an = here.
					rv = null;
					break;
				}
			}
			
			/*
			** Return the value.
			*/
			Node node = cd.getFirstChild();
			// The result is the named part's element, or the whole first node when partName is
			// null.
			if (node != null)
			{
				XmlNode xNode = new XmlNode(node);
				if (partName != null)
					xNode = xNode.findElement(partName);

				if (xNode != null)
				{
					if (partName != null)
					{
						// Counts element children only, so whitespace text nodes do not count;
						// e.g. two pairs decoded into a part that holds three elements marks the
						// message invalid.
						int numElements	= 0;
						NodeList nl = xNode.getChildNodes();
						for (int i = 0; i < nl.getLength(); i++)
						{
							Node n = nl.item(i);
							if (n.getNodeType() == Node.ELEMENT_NODE)
								numElements++;
						}
						if (numElements != numPairs)
							valid = false;
					}
					rv = xNode.getXml();
				}
			}
		}
		catch(Exception e)
		{
		}
		return(rv);
	}


	@Override
	public String encodeContent(String decodedContent)
	{
		String rv = null;
		
		try
		{
			// A parse failure is caught below and returns null; an XML document with no matching
			// element returns "".
			Document doc			= XmlUtil.parseDocument(decodedContent);
			DocumentWrapper domInfo = new DocumentWrapper(doc);

			Node node = null;
			if (domInfo != null)
			{
				if (partName == null)
				{
					// Without a part name, use the first element under FORM/Body.
					XmlNode xx = new XmlNode(domInfo.getFirstChild());
					xx = xx.findElement("FORM");
					xx = (xx != null) ? xx.findElement("Body") : null;
					if (xx != null)
					{
						NodeList nl = xx.getChildNodes();
						for (int i = 0; i < nl.getLength(); i++)
						{
							Node n = nl.item(i);
							if (n.getNodeType() == Node.ELEMENT_NODE)
							{
								node = n;
								break;
							}
						}
					}
				}
				else
				{
					XmlNode xx = new XmlNode(domInfo.getFirstChild());
					xx = xx.findElement(partName);
					node = xx;
				}
				
				if (node != null)
				{
					XmlNode xx = new XmlNode(node);
					NodeList nl = xx.getChildNodes();
					int len = nl.getLength();
					StringBuilder sb = new StringBuilder();
					boolean first = true;
					// Each element child becomes name=value, with the namespace prefix removed
					// from the name and the value taken from its serialize(); non-element children
					// are skipped, and '&' goes before every pair but the first.
					for (int i = 0; i < len; i++)
					{
						xx = new XmlNode(nl.item(i));
						if (xx.getNodeType() == Node.ELEMENT_NODE)
						{
							String value = xx.serialize();
							if (first)
							{
								first = false;
								sb.append(SchemaNode.stripPrefix(xx.getNodeName()));
								sb.append('=');
								sb.append(value);
							}
							else
							{
								sb.append(AMPERSAND);
								sb.append(SchemaNode.stripPrefix(xx.getNodeName()));
								sb.append('=');
								sb.append(value);
							}
						}
					}
					rv = sb.toString();
				}
				else
					rv = "";
			}
		}
		catch(Exception e)
		{
			rv = null;
		}
		return(rv);
	}
	
	
	@Override
	public int getMessageType()
	{
		// 8 is the code RestMessage.createSubMessage maps to a new FormMessage.
		return(8);
	}
	
	
	@Override
	public String getOperationName()
	{
		// Returns the content type rather than an operation name.
		return("application/x-www-form-urlencoded");
	}
}
