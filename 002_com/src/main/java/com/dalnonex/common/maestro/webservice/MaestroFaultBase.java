/*
 * Holds the state, printing and XML round trip common to Maestro faults: message text, details,
 * operation, history, context, originating server and route. writeXML emits a MaestroFault element
 * whose type attribute is the concrete class's simple name, and lets the subclass's writeExtraXML
 * add elements before closing it. The static readFromXML reverses this, picking the subclass from
 * that attribute and letting readExtraXML take its elements before the base fields are filled.
 * toString prints the same fields around the subclass's getTitle and appendDetails. Malformed
 * input throws MaestroFault with c_faultInvalidFaultXML.
 */
package com.dalnonex.common.maestro.webservice;

import com.dalnonex.common.exceptions.DalnonexException;
import com.dalnonex.common.xml2.XmlNode;
import com.dalnonex.common.xml2.XmlNodeList;
import com.dalnonex.common.xml2.XmlUtilities;

import java.net.InetAddress;

import javax.xml.stream.XMLStreamWriter;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

public abstract class MaestroFaultBase extends DalnonexException {
	/**
	 * A root not named MaestroFault, one with no type attribute, or one with no MessageID is
	 * rejected with c_faultInvalidFaultXML.
	 */
	public static MaestroFaultBase readFromXML(Node rootNode) throws Throwable {
		if (!"MaestroFault".equals(rootNode.getNodeName())) {
			throw new MaestroFault(MaestroFault.c_faultInvalidFaultXML);
		}

		NamedNodeMap values = rootNode.getAttributes();
		if(values == null)
			throw new MaestroFault(MaestroFault.c_faultInvalidFaultXML);

		Node classNode = values.getNamedItem("type");
		if(classNode == null)
				throw new MaestroFault(MaestroFault.c_faultInvalidFaultXML);

		String strFaultClass = classNode.getNodeValue();

		String strMessageID = readElementText(rootNode, "MessageID", true);

		// XXX Use reflection here?
		MaestroFaultBase newFault;
		// Only these three simple names are accepted; any other subclass can be written by
		// writeXML but is refused here. The ID-only constructors skip initDefaults, so operation
		// and server come only from the XML.
		if (MaestroFault.class.getSimpleName().equals(strFaultClass))
			newFault = new MaestroFault(strMessageID);
		else if (MaestroFaultInstanceIDChange.class.getSimpleName().equals(strFaultClass))
			newFault = new MaestroFaultInstanceIDChange(strMessageID);
		else if (MaestroFaultServerListConflict.class.getSimpleName().equals(strFaultClass))
			newFault = new MaestroFaultServerListConflict(strMessageID);
		else
			throw new MaestroFault(MaestroFault.c_faultInvalidFaultXML);

		// Subclass elements are read before the base fields, so a missing mandatory subclass
		// element aborts the read here.
		newFault.readExtraXML(rootNode);

		// An absent optional element leaves its field null, while an empty element gives an empty
		// string.
		newFault.messageText = readElementText(rootNode, "MessageText", false);
		newFault.details = readElementText(rootNode, "Details", false);
		newFault.operation = readElementText(rootNode, "Operation", false);
		newFault.history = readElementText(rootNode, "History", false);
		newFault.originatingServer = readElementText(rootNode, "OriginatingServer", false);

		Node routeNode = XmlUtilities.getChildNodeByName(rootNode, "Route");
		if (routeNode != null) {
			XmlNode routeXmlNode = new XmlNode(routeNode);
			XmlNodeList routeSegmentList = routeXmlNode.findChildNodesWithName("RouteSegment");
			// A Route with no segments leaves route null rather than an empty array; segments keep
			// document order, so RouteSegment A then B gives {A, B}.
			if (routeSegmentList != null && routeSegmentList.getLength() > 0) {
				int i = 0;
				newFault.route = new String[routeSegmentList.getLength()];

				for (Node n2 : routeSegmentList)
					newFault.route[i++] = n2.getTextContent();
			}
		}

		Node contextNode = XmlUtilities.getChildNodeByName(rootNode, "Context");
		// A Context element always yields a FaultContext, even when both children are missing and
		// its fields stay null.
		if (contextNode != null) {
			newFault.context = new FaultContext();
			newFault.context.setSourceType(readElementText(contextNode, "SourceType", false));
			newFault.context.setSourceName(readElementText(contextNode, "SourceName", false));
		}

		return newFault;
	}
	
	public MaestroFaultBase() {
		super(MaestroFault.c_faultGeneric);
		setMessageText(getMessage());
		initDefaults();
	}
		
	public MaestroFaultBase(String strMessageID) {
		super(strMessageID);
		setMessageText(getMessage());
	}
		
	public MaestroFaultBase(String strMessageID, Object[] vArgs) {
		super(strMessageID, vArgs);
		setMessageText(getMessage());
	}
	
	/**
	 * An empty argument array is passed so the base gets no message arguments; cause must be
	 * non-null, as its stack trace replaces this fault's own.
	 */
	public MaestroFaultBase(String strMessageID, Throwable cause) {
		super(strMessageID, cause, new Object[0]);
		setMessageText(getMessage());
		StackTraceElement[] list = cause.getStackTrace();
		if (list != null)
			setStackTrace(list);
	}
	
	public MaestroFaultBase(String strMessageID, Throwable cause, Object[] vArgs) {
		super(strMessageID, cause, vArgs);
		setMessageText(getMessage());
		StackTraceElement[] list = cause.getStackTrace();
		if (list != null)
			setStackTrace(list);
	}

	public String getMessageText() {
		return messageText;
	}
	public void setMessageText(String value) {
		messageText = value;
	}

	public String getDetails() {
		return details;
	}
	public void setDetails(String value) {
		details = value;
	}

	public String getOperation() {
		return operation;
	}
	public void setOperation(String value) {
		operation = value;
	}

	public String getHistory() {
		return history;
	}
	public void setHistory(String value) {
		history = value;
	}

	public FaultContext getContext() {
		return context;
	}
	public void setContext(FaultContext value) {
		context = value;
	}

	public String getOriginatingServer() {
		return originatingServer;
	}
	public void setOriginatingServer(String value) {
		originatingServer = value;
	}

	public String[] getRoute() {
		return route;
	}
	/**
	 * Stores the caller's array itself, so later changes to it show in toString and writeXML.
	 */
	public void setRoute(String[] value) {
		route = value;
	}

	/**
	 * Replaces only the inherited ID field; messageText keeps the text built at construction.
	 */
	public void setMessageID(String strMessageID) {
		m_strMessageID = strMessageID;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		// A null messageText prints as ???, e.g. "Maestro fault:  ???".
		sb.append(getTitle() + ":  " + (messageText == null ? "???" : messageText) + "\n");
		sb.append("  Message ID:         " + getMessageID() + "\n");
		if (operation != null)
			sb.append("  Operation:          " + operation + "\n");
		if (originatingServer != null)
			sb.append("  Originating server: " + originatingServer + "\n");
		if (context != null) {
			if (context.getSourceType() != null)
				sb.append("  Source type:        " + context.getSourceType() + "\n");
			if (context.getSourceName() != null)
				sb.append("  Source name:        " + context.getSourceName() + "\n");
		}
		
		appendDetails(sb);
		// Segments are joined with " ==> ", so {A, B, C} prints A ==> B ==> C; an empty array
		// prints no Route line.
		if (route != null && route.length > 0) {
			sb.append("  Route:              ");
			for (int i=0 ; i<route.length ; i++) {
				if (i > 0)
					sb.append(" ==> ");
				sb.append(route[i]);
			}
			sb.append("\n");
		}
		// Details and history are appended as given with no newline added, so the next output
		// starts right after their last character.
		if (details != null)
			sb.append("  Details:\n" + details);
		if (history != null)
			sb.append("  History:\n" + history);
		sb.append("\n");
		return sb.toString();
	}

	//*******************************************************************************************
	// XML serialization
	//*******************************************************************************************
	
	public void writeXML(XMLStreamWriter xmlStreamWriter) throws Throwable {
		// writeElement skips nulls, so only set fields appear; a null route segment is dropped,
		// and {A, null, B} reads back as {A, B}.
		xmlStreamWriter.writeStartElement("MaestroFault");
		xmlStreamWriter.writeAttribute("type", getClass().getSimpleName());
		
		writeElement(xmlStreamWriter, "MessageText", messageText);
		writeElement(xmlStreamWriter, "MessageID", getMessageID());
		writeElement(xmlStreamWriter, "Operation", operation);
		writeElement(xmlStreamWriter, "Details", details);
		writeElement(xmlStreamWriter, "OriginatingServer", originatingServer);

		if (route != null && route.length > 0) {
			xmlStreamWriter.writeStartElement("Route");
			for (String seg : route)
				writeElement(xmlStreamWriter, "RouteSegment", seg);
			xmlStreamWriter.writeEndElement();
		}
		
		if (context != null) {
			xmlStreamWriter.writeStartElement("Context");
			writeElement(xmlStreamWriter, "SourceType", context.getSourceType());
			writeElement(xmlStreamWriter, "SourceName", context.getSourceName());
			xmlStreamWriter.writeEndElement();
		}

		// History goes out as CDATA, and after the other base elements, so subclass elements
		// follow it.
		if(history != null) {
			xmlStreamWriter.writeStartElement("History");
			xmlStreamWriter.writeCData(history);
			xmlStreamWriter.writeEndElement();
		}
		
		writeExtraXML(xmlStreamWriter);
		xmlStreamWriter.writeEndElement();

	}

	// Abstract functions to be provided by subclass
	protected abstract String getTitle();
	protected abstract void appendDetails(StringBuilder sb);
	protected abstract void writeExtraXML(XMLStreamWriter xmlStreamWriter) throws Throwable;
	protected abstract void readExtraXML(Node rootNode) throws Throwable;


	/**
	 * Run by the no-argument constructors only; a failed host lookup stores the exception text as
	 * the server name.
	 */
	protected void initDefaults() {
		setOperation("Unknown");
		try {
			originatingServer = InetAddress.getLocalHost().getHostName() + " [" + InetAddress.getLocalHost().getHostAddress() + "]";
		} catch (Throwable ex) {
			originatingServer = ex.toString();
		}
	}

	/**
	 * Null text writes nothing, so readers see the element as absent, not empty.
	 */
	protected void writeElement(XMLStreamWriter xmlStreamWriter, String elementName, String text) throws Throwable {
		if (text == null)
			return;

		xmlStreamWriter.writeStartElement(elementName);
		xmlStreamWriter.writeCharacters(text);
		xmlStreamWriter.writeEndElement();
	}

	protected static String readElementText(Node rootNode, String elementName, boolean bMandatory) throws Throwable {
		Node valueNode = XmlUtilities.getChildNodeByName(rootNode, elementName);
		if (valueNode == null) {
			if (bMandatory) 
				throw new MaestroFault(MaestroFault.c_faultInvalidFaultXML);
			else
				return null;
		}
		
		String strValue = valueNode.getTextContent();
		if (bMandatory && strValue == null)
			throw new MaestroFault(MaestroFault.c_faultInvalidFaultXML);
		return strValue;
	}

	/**
	 * These initializers run after the DalnonexException constructor and before each constructor
	 * body, so values set in those bodies are kept.
	 */
	protected String messageText = null;
	protected String details = null;
	protected String operation = null;
	protected String history = null;
	protected FaultContext context = null;
	protected String originatingServer = null;
	protected String[] route = null;

    private static final long serialVersionUID = 1L;
}
