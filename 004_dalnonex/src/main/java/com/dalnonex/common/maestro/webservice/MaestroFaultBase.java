package com.dalnonex.common.maestro.webservice;

import com.dalnonex.common.exceptions.DalnonexException;
import com.dalnonex.common.xml.XmlNode;
import com.dalnonex.common.xml.XmlNodeList;
import com.dalnonex.common.xml.XmlUtil;

import java.net.InetAddress;

import javax.xml.stream.XMLStreamWriter;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * Base class for Maestro faults, which can be written to and read from XML.
 */
public abstract class MaestroFaultBase extends DalnonexException
{
   
   
   /**
    * Factory static method used for reading in the XML for a fault, and creating the appropriate MaestroFaultBase derived class instance.
    */
   public static MaestroFaultBase readFromXML(Node rootNode) throws Throwable
   {
      // Fault types are chosen by the "type" attribute, which writeXML fills with
      // getClass().getSimpleName(). Renaming a fault class therefore breaks reading of faults
      // written before the rename.
      MaestroFaultBase theFault;
      
      if (("MaestroFault").equals(rootNode.getNodeName()) == false)
      {
         throw new MaestroFault("Maestro.Fault.InvalidFaultXML");
      }
      
      // Read the type of fault
      NamedNodeMap attrs = rootNode.getAttributes();
      if (attrs == null)
      {
         throw new MaestroFault("Maestro.Fault.InvalidFaultXML");
      }
      
      Node typeNode = attrs.getNamedItem("type");
      if (typeNode == null)
      {
         throw new MaestroFault("Maestro.Fault.InvalidFaultXML");
      }
      
      String strType = typeNode.getNodeValue();
      
      // MessageID is mandatory and is read before the fault is built, because every constructor
      // needs it.
      String strMessageID = readXMLSegment(rootNode, "MessageID", true);
      // Create the object
      if (MaestroFault.class.getSimpleName().equals(strType) == true)
      {
         theFault = new MaestroFault(strMessageID);
      }
      else if (MaestroFaultInstanceIDChange.class.getSimpleName().equals(strType) == true)
      {
         theFault = new MaestroFaultInstanceIDChange(strMessageID);
      }
      else if (MaestroFaultServerListConflict.class.getSimpleName().equals(strType) == true)
      {
         // The first argument is passed as null; anything it stands for has to come from
         // readAdditionalXML.
         theFault = new MaestroFaultServerListConflict(null, strMessageID);
      }
      else
      {
         throw new MaestroFault("Maestro.Fault.InvalidFaultXML");
      }
      
      // Read additional information from the derived class
      theFault.readAdditionalXML(rootNode);
      
      // Read in the values for the object
      
      // messageText
      theFault.m_messageText = readXMLSegment(rootNode, "MessageText", false);
      
      // details
      theFault.m_details = readXMLSegment(rootNode, "Details", false);
      
      // operation
      theFault.m_operation = readXMLSegment(rootNode, "Operation", false);
      
      // history
      theFault.m_history = readXMLSegment(rootNode, "History", false);
      
      // originating server
      theFault.m_originatingServer = readXMLSegment(rootNode, "OriginatingServer", false);
      
      // route
      Node routeNode = XmlUtil.findChild(rootNode, "Route");
      if (routeNode != null)
      {
         XmlNode xmlNode = new XmlNode(routeNode);
         XmlNodeList segmentNodes = xmlNode.getChildElementsNamed("RouteSegment");
         if (segmentNodes != null && segmentNodes.getLength() > 0)
         {
            // The array is created only when at least one RouteSegment exists, so an empty Route
            // leaves m_route null.
            theFault.m_route = new String[segmentNodes.getLength()];
            int nSegmentIndex = 0;
            for (Node segmentNode : segmentNodes)
            {
               theFault.m_route[nSegmentIndex++] = segmentNode.getTextContent();
            }
         }
      } // if route was supplied
      
      // context
      Node contextNode = XmlUtil.findChild(rootNode, "Context");
      if (contextNode != null)
      {
         // A Context element with no children still produces a FaultContext, with null source type
         // and name.
         theFault.m_context = new FaultContext();
         
         // sourceType
         theFault.m_context.setSourceType(readXMLSegment(contextNode, "SourceType", false));
         
         // sourceName
         theFault.m_context.setSourceName(readXMLSegment(contextNode, "SourceName", false));
      } // if context was supplied
      
      return theFault;
   } // readFromXML(Node)
   
   
   /**
    * Creates a generic fault, with unknown operation and the local host as originating server.
    */
   public MaestroFaultBase()
   {
      // Only this constructor fills operation and originating server; the others leave both null.
      super("Maestro.Fault.Generic");
      setMessageText(getMessage());
      operationAndServerUnknown();
   } // MaestroFaultBase()
   
   
	/**
    * @param message - message ID
    */
   public MaestroFaultBase(String message)
	{
      super(message);
      setMessageText(getMessage());
	} // MaestroFaultBase(String)
	
	
	/**
    * @param paramName - message ID
    * @param paramArray - message arguments
    */
	public MaestroFaultBase(String paramName, Object[] paramArray)
	{
      super(paramName, paramArray);
      setMessageText(getMessage());
	} // MaestroFaultBase(String, Object[])
	
	
	/**
    * @param message - message ID
    * @param cause - original exception, whose stack trace is taken over
    */
	public MaestroFaultBase(String message, Throwable cause)
	{
      // The cause must not be null, because its stack trace is read below.
      super(message, cause, new Object[0]);
      setMessageText(getMessage());
      
      StackTraceElement[] stackTrace = cause.getStackTrace();
      if (stackTrace != null)
      {
         // The cause's stack trace replaces this fault's own trace, so the trace shows where the
         // cause was thrown.
         setStackTrace(stackTrace);
      }
	} // MaestroFaultBase(String, Throwable)
	
	
	/**
    * @param paramName - message ID
    * @param cause - original exception, whose stack trace is taken over
    * @param paramArray - message arguments
    */
	public MaestroFaultBase(String paramName, Throwable cause, Object[] paramArray)
	{
      super(paramName, cause, paramArray);
      setMessageText(getMessage());
      
      // As above, the cause must not be null, and its trace replaces this fault's own trace.
      StackTraceElement[] stackTrace = cause.getStackTrace();
      if (stackTrace != null)
      {
         setStackTrace(stackTrace);
      }
	} // MaestroFaultBase(String, Throwable, Object[])
	
	
   /**
    * @return The message text for this fault.
    */
   public String getMessageText()
   {
      return m_messageText;
   } // getMessageText()
   
   
   /**
    * @param newMessageText The message text.
    */
   public void setMessageText(String newMessageText)
   {
      m_messageText = newMessageText;
   } // setMessageText(String)

   
	/**
	 * @return The details of the fault (or null if this value was not yet set).
	 */
	public String getDetails()
	{
		return m_details;
	} // getDetails()
	

	/**
	 * @param newDetails The details of the fault.
	 */
	public void setDetails(String newDetails)
	{
		m_details = newDetails;
	} // setDetails(String)


	/**
	 * @return The operation string for this fault.
	 */
	public String getOperation()
	{
		return m_operation;
	} // getOperation()
	

	/**
	 * @param newOperation The operation string for this fault.
	 */
	public void setOperation(String newOperation)
	{
		m_operation = newOperation;
	} // setOperation(String)

	
	/**
	 * @return The history of the fault (or null if this value was not yet set).
	 */
	public String getHistory()
	{
		return m_history;
	} // getHistory()


	/**
	 * @param newHistory The history of the fault.
	 */
	public void setHistory(String newHistory)
	{
		m_history = newHistory;
	} // setHistory(String)

	
   /**
    * Note that the context may be null.
    * 
    * @return The context of the fault.
    */
   public FaultContext getContext()
   {
      return m_context;
   } // getContext()
   
   
   public void setContext(FaultContext newContext)
   {
      m_context = newContext;
   } // setContext(FaultContext)
   
   
   /**
    * @return The server that threw this fault.
    */
   public String getOriginatingServer()
   {
      return m_originatingServer;
   } // getOriginatingServer()
   
   
   public void setOriginatingServer(String newOriginatingServer)
   {
      m_originatingServer = newOriginatingServer;
   } // setOriginatingServer(String)
   
   
   public String[] getRoute()
   {
      return m_route;
   } // getRoute()
   
   
   public void setRoute(String[] newRoute)
   {
      m_route = newRoute;
   } // setRoute(String[])
   
   
   /**
    * Sets the message ID.
    */
   public void setMessageID(String strMessageID)
   {
      m_strMessageID = strMessageID;
   } // setMessageID(String)
   
   
   /**
    * Displays the fault as a String.
    */
   @Override
   public String toString()
   {
      StringBuilder value = new StringBuilder();
      
      // A null message text is shown as "???", so the first line always has a message.
      value.append(toStringTitle() + ":  " + (m_messageText == null ? "???" : m_messageText) + "\n");
      value.append("  Message ID:         " + getMessageID() + "\n");
      if (m_operation != null) value.append("  Operation:          " + m_operation + "\n");      
      if (m_originatingServer != null) value.append("  Originating server: " + m_originatingServer + "\n");
      if (m_context != null)
      {
         if (m_context.getSourceType() != null) value.append("  Source type:        " + m_context.getSourceType() + "\n");
         if (m_context.getSourceName() != null) value.append("  Source name:        " + m_context.getSourceName() + "\n");
      }
      // Lines added by the subclass appear between the context lines and the route.
      toStringAdditionalMembers(value);
      if (m_route != null && m_route.length > 0)
      {
         value.append("  Route:              ");
         // Segments print in order joined by " ==> ", e.g. {"a","b"} prints "a ==> b".
         for (int i = 0; i < m_route.length; ++i)
         {
            if (i > 0) value.append(" ==> ");
            value.append(m_route[i]);
         }
         value.append("\n");
      }
      if (m_details != null) value.append("  Details:\n" + m_details);
      if (m_history != null) value.append("  History:\n" + m_history);
      value.append("\n");
      
      return value.toString();
   } // toString()
   
   
   /**
    * Writes the fault as a <MaestroFault> element.
    * 
    * @param xmlStreamWriter
    * @throws Throwable
    */
   public void writeXML(XMLStreamWriter xmlStreamWriter) throws Throwable
   {
      xmlStreamWriter.writeStartElement("MaestroFault");
      // readFromXML depends on this simple class name to pick the class to create.
      xmlStreamWriter.writeAttribute("type", getClass().getSimpleName());
      
      writeXMLSegment(xmlStreamWriter, "MessageText", m_messageText);
      // A null message ID writes no MessageID element, and readFromXML then rejects the XML
      // because that element is mandatory.
      writeXMLSegment(xmlStreamWriter, "MessageID", getMessageID());
      writeXMLSegment(xmlStreamWriter, "Operation", m_operation);
      writeXMLSegment(xmlStreamWriter, "Details", m_details);
      writeXMLSegment(xmlStreamWriter, "OriginatingServer", m_originatingServer);
      if (m_route != null && m_route.length > 0)
      {
         xmlStreamWriter.writeStartElement("Route");
         for (String segment : m_route)
         {
            writeXMLSegment(xmlStreamWriter, "RouteSegment", segment);
         } // for each segment of the route
         xmlStreamWriter.writeEndElement(); // <Route>
      }
      if (m_context != null)
      {
         xmlStreamWriter.writeStartElement("Context");
         writeXMLSegment(xmlStreamWriter, "SourceType", m_context.getSourceType());
         writeXMLSegment(xmlStreamWriter, "SourceName", m_context.getSourceName());
         xmlStreamWriter.writeEndElement(); // <Context>
      }
      if (m_history != null)
      {
         xmlStreamWriter.writeStartElement("History");
         xmlStreamWriter.writeCData(m_history);
         xmlStreamWriter.writeEndElement(); // <History>
      }
      // Subclass elements are written last, still inside the MaestroFault element.
      writeAdditionalXML(xmlStreamWriter);
      
      xmlStreamWriter.writeEndElement(); // matching </MaestroFault>
   } // writeXML(XMLStreamWriter)
   
   
   /**
    * Derived classes must provide this method to allow them to be converted to a string.
    */
   protected abstract String toStringTitle();
   
   
   /**
    * Derived classes must provide this method to allow them to be converted to a string.
    * 
    * @param strBuffer The string to append additional values to.
    */
   protected abstract void toStringAdditionalMembers(StringBuilder strBuffer);
   
   
   /**
    * Derived classes must implement this method to write additional, class-specific information
    * to XML.
    */
   protected abstract void writeAdditionalXML(XMLStreamWriter xmlStreamWriter) throws Throwable;
   
   
   /**
    * Derived classes must implement this method to read in additional, class-specific information
    * from the fault XML.
    * 
    * @param parent The <MaestroFault> node.
    */
   protected abstract void readAdditionalXML(Node parent)
      throws Throwable;
   
   
	/**
	 * Sets the operation to "Unknown" and the originating server to the local host.
	 */
	protected void operationAndServerUnknown()
	{
	      setOperation("Unknown");

	      try
		{
			// Stored as "hostname [address]".
			m_originatingServer = InetAddress.getLocalHost().getHostName() + " [" + InetAddress.getLocalHost().getHostAddress() + "]";
		}
		catch (Throwable e)
		{
			// If the lookup fails, the exception text is stored instead, so the field is not left
			// null.
			m_originatingServer = e.toString();
		}
	} // operationAndServerUnknown()
	
	
   /**
    * Protected method, to be called by derived classes, to write out a specific segment in the fault XML object.
    * 
    * @param xmlStreamWriter The XML stream to write to.
    * @param strName The name of the segment to write.
    * @param strValue The value of the segment (if null, the node is not written)
    * @throws Throwable
    */
   protected void writeXMLSegment(XMLStreamWriter xmlStreamWriter, String strName, String strValue) throws Throwable
   {
      // A null value writes no element, and readXMLSegment reads a missing element back as null.
      // An empty string writes an empty element and reads back as "".
      if (strValue != null)
      {
         xmlStreamWriter.writeStartElement(strName);
         xmlStreamWriter.writeCharacters(strValue);
         xmlStreamWriter.writeEndElement();
      }
   } // writeXMLSegment(XMLStreamWriter, String, String)
   
   
   /**
    * Protected method, to be called by derived classes, to read in a specific text segment from the fault XML object.
    * 
    * @param parent The node containing the segment.
    * @param strName The name of the segment to read.
    * @param fIsMandatory If true an exception is thrown if the value doesn't exist.
    * @return The text value of the segment (or null if it doesn't exist and fIsMandatory is false).
    * @throws Throwable Thrown if the value doesn't exist, and fIsMandatory is true.
    */
   static protected String readXMLSegment(Node parent, String strName, boolean fIsMandatory) throws Throwable
   {
      // Get the node whose value is the name passed in
      String strValue;
      
      // Looks only at children of parent by element name.
      Node childNode = XmlUtil.findChild(parent, strName);
      if (childNode == null)
      {
         if (fIsMandatory)
         {
            throw new MaestroFault("Maestro.Fault.InvalidFaultXML");
         }
         strValue = null;
      }
      else
      {
         // getTextContent joins the text of all descendants, so nested markup is flattened into
         // one string.
         strValue = childNode.getTextContent();
         if (fIsMandatory && strValue == null)
         {
            throw new MaestroFault("Maestro.Fault.InvalidFaultXML");
         }
      }
      
      return strValue;
   } // readXMLSegment(Node, String, boolean)
   
   
	protected String m_messageText = null;
	protected String m_details = null;
	protected String m_operation = null;
	protected String m_history = null;
	protected FaultContext m_context = null;
	protected String m_originatingServer = null;
	protected String[] m_route = null;
   
   private static final long serialVersionUID = 1;

} // class MaestroFaultBase
