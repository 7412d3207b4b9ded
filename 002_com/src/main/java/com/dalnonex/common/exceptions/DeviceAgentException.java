package com.dalnonex.common.exceptions;

import com.dalnonex.common.xml2.XmlNode;

import java.util.ArrayList;
import java.util.List;

import javax.xml.stream.XMLStreamWriter;

import org.w3c.dom.NodeList;

/**
 * Exception type for device agent errors.
 * 
 */
public class DeviceAgentException extends DalnonexException
{
	/**
	 * Kept fixed so that serialized instances stay readable after the class changes. The message
	 * ID values above start with "DeviceAgentException.", so they stay distinct from
	 * ConductorException IDs with the same suffix.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Missing a required HTTP session attribute
	 */
	public static final String c_strMissingSessionAttribute = "DeviceAgentException.MissingSessionAttribute";
	
	/**
	 * 'Failed to complete auto registration.'
	 */
	public static final String c_strAutoRegistrationFailed = "DeviceAgentException.AutoRegistrationFailed";

    /**
     * 'The maximum number of licenses to allow the agent to be properly registered has been reached.
     */
	public static final String c_strLicenseCapacityExceeded = "DeviceAgentException.LicenseCapacityExceeded";
	
	/**
	 * 'Agent already registered with another controller.'
	 */
	public static final String c_strAlreadyRegistered = "DeviceAgentException.AlreadyRegistered";
	
	/**
	 * 'Invalid user name or password. An Agent must use the credentials of a user other than the administrator.'
	 */
	public static final String c_strInvalidCredentials = "DeviceAgentException.InvalidCredentials";
	
	/**
	 *  'Agent failed to establish a connection with the controller.'
	 */
	public static final String c_strUnableToConnect = "DeviceAgentException.UnableToConnect";
	
	/**
	 * 'Invalid task. Task syntax has an error.'
	 */
	public static final String c_strInvalidTask = "DeviceAgentException.InvalidTask";
	
	/**
	 * Constructor
	 * 
	 * @param strMessageID
	 *            Message ID for the exception describing the error condition
	 */

	public DeviceAgentException(String strMessageID)
	{
		super(strMessageID);
	}

	/**
	 * Constructor
	 * 
	 * @param strMessageID
	 *            Message ID for the exception describing the error condition
	 * @param oArguments
	 *            Objects (i.e. strings) to insert into the message text
	 */

	public DeviceAgentException(String strMessageID, Object[] oArguments)
	{
		// Same rule as ConductorException. A null array leaves m_arguments empty, and otherwise
		// the elements are copied in order. m_arguments is set up by its initializer before this
		// body runs.
		super(strMessageID, oArguments);

		if (oArguments != null)
		{
			for (int i = 0; i < oArguments.length; i++)
			{
				m_arguments.add(oArguments[i]);
			}
		}
	}

	/**
	 * Constructor
	 * 
	 * @param strMessageID
	 *            Message ID for the exception describing the error condition
	 * @param oCause
	 *            Exception that is a cause for this exception
	 */

	public DeviceAgentException(String strMessageID, Throwable oCause)
	{
		// Passes an empty array, so the superclass gets no message arguments; m_arguments stays
		// empty.
		super(strMessageID, oCause, new Object[0]);
	}

	/**
	 * Constructor
	 * 
	 * @param strMessageID
	 *            Message ID for the exception describing the error condition
	 * @param oCause
	 *            Exception that is a cause for this exception
	 * @param oArguments
	 *            Objects (i.e. strings) to insert into the message text
	 */

	public DeviceAgentException(String strMessageID, Throwable oCause, Object[] oArguments)
	{
		super(strMessageID, oCause, oArguments);

		if (oArguments != null)
		{
			for (int i = 0; i < oArguments.length; i++)
			{
				m_arguments.add(oArguments[i]);
			}
		}
	}

	/**
	 * Returns a list of the arguments that can be injected into the exception
	 * text.
	 * 
	 * @return List of arguments to be injected into the exception text. Each
	 *         argument in the list is a string.
	 */
	public List<Object> getArguments()
	{
		// Returns the live list, not a copy, so changes by a caller show up in later toXml output.
		return (m_arguments);
	}

	/**
	 * Allow the caller of this exception to decide if it is a fatal error.
	 * 
	 * @param isFatal
	 *            Boolean indicating if this is a fatal exception to the monitor
	 *            thread
	 */
	public void setIsFatal(boolean isFatal)
	{
		m_isFatal = isFatal;
	}

	/**
	 * Whether this exception is fatal to the monitor thread
	 * 
	 * @return A boolean indicating if this is a fatal exception to the monitor
	 *         thread
	 */
	public boolean isFatal()
	{
		return m_isFatal;
	}

	/**
	 * Transform this exception to XML.
	 * 
	 * @param xmlWriter
	 *            Writer to write the XML to
	 * 
	 * @throws Exception
	 *             Thrown if writing the XML fails
	 */

	public void toXml(XMLStreamWriter xmlWriter) throws Exception
	{
		// Writes the same element layout as ConductorException.toXml, with this class's name in
		// the exception attribute. A null argument is written as the text "null".
		String messageID = getMessageID();
		List arguments = getArguments();
		xmlWriter.writeStartElement("exception");
		xmlWriter.writeAttribute("exception", this.getClass().getName());
		xmlWriter.writeStartElement("params");
		xmlWriter.writeAttribute("msgId", messageID);
		if ( m_isFatal ) {
			xmlWriter.writeAttribute("fatal", "true");
		} else {
			xmlWriter.writeAttribute("fatal", "false");
		}

		for (int i = 0; i < arguments.size(); i++)
		{
			xmlWriter.writeStartElement("param");
			xmlWriter.writeCharacters(String.valueOf(arguments.get(i)));
			xmlWriter.writeEndElement();
		}
		xmlWriter.writeEndElement();
		xmlWriter.writeStartElement("details");
		xmlWriter.writeStartElement("trace");

		// Use cdata so we don't have to worry about &#1348; or the like
		StackTraceElement[] stackTrace = this.getStackTrace();
		for (int i = 0; i < stackTrace.length; i++)
		{
			xmlWriter.writeStartElement("stackTraceElement");
			xmlWriter.writeCData(stackTrace[i].toString());
			xmlWriter.writeEndElement();
		}

		xmlWriter.writeEndElement();
		xmlWriter.writeEndElement();
		xmlWriter.writeEndElement();
	}

	/**
	 * Create a device agent exception from the passed top level node
	 * 
	 * @param deviceAgentExceptionNode Node representing the top level of what needs to be created
	 * @throws Exception Thrown if the node cannot be read
	 */
	public static DeviceAgentException getDeviceAgentExceptionFromXml(XmlNode deviceAgentExceptionNode) throws Exception
	{
		// Expects the element that carries msgId and fatal, which toXml puts on params. Only
		// "false" clears the fatal flag. Arguments come back as strings, and the cause and stack
		// frames are not restored.
		DeviceAgentException deviceAgentException = null;
		String strMessageID = deviceAgentExceptionNode.getAttribute("msgId");
		String isFatal = deviceAgentExceptionNode.getAttribute("fatal");

		NodeList parameters = deviceAgentExceptionNode.findChildNodesWithName("param");
		ArrayList<Object> parameterList = new ArrayList<Object>();

		for (int i = 0; i < parameters.getLength(); i++)
		{
			parameterList.add((new XmlNode(parameters.item(i))).getInnerText());
		}

		deviceAgentException = new DeviceAgentException(strMessageID, parameterList.toArray());
		if ( isFatal.equals("false") ) {
			deviceAgentException.setIsFatal(false);
		}
		return deviceAgentException;
	}

	private List<Object> m_arguments = new ArrayList<Object>(); // Arguments to be injected into the message text
	/**
	 * Default true, so an exception is fatal unless setIsFatal(false) is called.
	 */
	private boolean m_isFatal = true;
}
