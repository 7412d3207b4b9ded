package com.dalnonex.common.exceptions;

import com.dalnonex.common.xml.XmlNode;

import java.util.ArrayList;
import java.util.List;

import javax.xml.stream.XMLStreamWriter;

import org.w3c.dom.NodeList;

/**
 * Same layout and XML form as ConductorException; toXml writes this class name in the exception
 * attribute, and the keys use the DeviceAgentException prefix.
 */
public class DeviceAgentException extends DalnonexException
{
    private static final long serialVersionUID = 1L;
    // Static Strings identifying the exceptions.
    public static final String c_strMissingSessionAttribute = "DeviceAgentException.MissingSessionAttribute";
    public static final String c_strAutoRegistrationFailed = "DeviceAgentException.AutoRegistrationFailed";
    public static final String c_strLicenseCapacityExceeded = "DeviceAgentException.LicenseCapacityExceeded";
    public static final String c_strAlreadyRegistered = "DeviceAgentException.AlreadyRegistered";
    public static final String c_strInvalidCredentials = "DeviceAgentException.InvalidCredentials";
    public static final String c_strUnableToConnect = "DeviceAgentException.UnableToConnect";
    public static final String c_strInvalidTask = "DeviceAgentException.InvalidTask";

    /**
     * Create a new Device Agent Exception with the specified message id.
     * 
     * @param strMessageID the message id for this exception.
     */
    @SuppressWarnings("hiding")
	public DeviceAgentException(String strMessageID)
    {
    	super(strMessageID);
    }
    
    /**
     * Create a new Device Agent Exception.
     */
    @SuppressWarnings("hiding")
	public DeviceAgentException(String strMessageID, Object[] oArguments)
    {
    	// The superclass only uses the arguments for the message, so they are kept in m_arguments;
    	// a null array leaves it empty.
    	super(strMessageID, oArguments);
    	if (oArguments != null)
        {
	        for (int i=0; i<oArguments.length; i++)
	        {
	            m_arguments.add(oArguments[i]);
	        }
        }
    }

    /**
     * Create a new Device Agent Exception.
     */
    public DeviceAgentException(String strMessageID, Throwable oCause)
    {
    	// m_arguments stays empty, so toXml writes no param elements.
    	super(strMessageID, oCause, new Object[0]);
    }

    
    /**
     * Create a new Device Agent Exception.
     */
    @SuppressWarnings("hiding")
	public DeviceAgentException(String strMessageID, Throwable oCause, Object[] oArguments)
    {
    	super(strMessageID, oCause, oArguments);
    	if (oArguments != null)
        {
	        for (int i=0; i<oArguments.length; i++)
	        {
	            m_arguments.add(oArguments[i]);
	        }
        }

    }
    
    /**
     * Get the list of arguments for this exception.
     */
    public List<Object> getArguments()
    {
    	return m_arguments;
    }
    
    /**
     * Sets whether this exception is fatal. The default is yes.
     */
    public void setIsFatal(boolean isFatal)
    {
    	m_isFatal = isFatal;
    }
    
    /**
     * Returns whether this exception is fatal.
     * @return Whether this exception is fatal.
     */
    public boolean isFatal()
    {
    	return m_isFatal;
    }


	public void toXml(XMLStreamWriter xmlWriter) throws Exception
	{
		String messageID = getMessageID();
		List arguments = getArguments();

		xmlWriter.writeStartElement("exception");
		xmlWriter.writeAttribute("exception", this.getClass().getName());

		xmlWriter.writeStartElement("params");
		xmlWriter.writeAttribute("msgId", messageID);
		if (m_isFatal)
		{
			xmlWriter.writeAttribute("fatal", "true");
		}
		else
		{
			xmlWriter.writeAttribute("fatal", "false");
		}

		for (int i=0; i<arguments.size(); i++)
		{
			xmlWriter.writeStartElement("param");
			// A null argument is written as the text "null".
			xmlWriter.writeCharacters(String.valueOf(arguments.get(i)));
			xmlWriter.writeEndElement();
		}
		xmlWriter.writeEndElement();

		xmlWriter.writeStartElement("details");
		xmlWriter.writeStartElement("trace");
		StackTraceElement[] stackTrace = this.getStackTrace();
		for (int i=0; i<stackTrace.length; i++)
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
	 * Expects the params element carrying msgId and fatal. The stack trace is not restored and the
	 * message is localized again.
	 */
	public static DeviceAgentException getDeviceAgentExceptionFromXml(XmlNode deviceAgentExceptionNode) throws Exception
	{
		DeviceAgentException exception = null;
		String messageId = deviceAgentExceptionNode.getAttribute("msgId");
		String isFatal = deviceAgentExceptionNode.getAttribute("fatal");

		NodeList params = deviceAgentExceptionNode.getChildElementsNamed("param");
		List<Object> paramsList = new ArrayList<Object>();
		for (int i=0; i<params.getLength(); i++)
		{
			paramsList.add(params.item(i).getTextContent());
		}
		exception = new DeviceAgentException(messageId, paramsList.toArray());

		// Only the exact text false makes the result non-fatal.
		if (isFatal.equals("false"))
		{
			exception.setIsFatal(false);
		}

		return exception;
	}

	// The arguments to this exception.
	private List<Object> m_arguments = new ArrayList<Object>();
	
	// By default, all exceptions are fatal.
	private boolean m_isFatal = true;
}
