/*
 * Carries a message id, an argument list and a fatal flag for errors raised here, and moves them
 * to and from XML. Each constructor hands the id and arguments to DalnonexException, which builds
 * the localized message. It then copies the arguments into a private list that getArguments
 * exposes. toXml writes an exception element whose params child holds msgId, fatal and one param
 * per argument, followed by the stack trace. getConductorExceptionFromXml reads that params shape
 * back into a new instance, so a round trip keeps the id, the flag and the string form of each
 * argument, but not the trace.
 */
package com.dalnonex.common.exceptions;

import com.dalnonex.common.xml.XmlNode;

import java.util.ArrayList;
import java.util.List;

import javax.xml.stream.XMLStreamWriter;

import org.w3c.dom.NodeList;

/**
 * Exceptions in the Conductor have a unique Id and a list of arguments that may be null.
 * 
 */
public class ConductorException extends DalnonexException
{
    private static final long serialVersionUID = 1L;
	// Static Strings identifying the exceptions.
    public static final String c_strMissingSessionAttribute = "ConductorException.MissingSessionAttribute";
    /**
     * Each constant is a message id passed as strMessageID; the superclass hands it with the
     * arguments to Localizer to build the message, and toXml writes it as the msgId attribute, so
     * changing a value changes both the displayed text and the XML.
     */
    public static final String c_strConfigurationFileNotWellFormed = "ConductorException.ConfigurationFileNotWellFormed";
    public static final String c_strConfigurationFileInvalid = "ConductorException.ConfigurationFileInvalid";
    public static final String c_strConfigurationFileMissingSettings = "ConductorException.ConfigurationFileMissingSettings";
    public static final String c_strConfigurationFileMissingName = "ConductorException.ConfigurationFileMissingName";
    public static final String c_strRequiredSettingMissing = "ConductorException.RequiredSettingMissing";
    public static final String c_strRequiredSettingMissingValue = "ConductorException.RequiredSettingMissingValue";
    public static final String c_strSettingNotRecognized = "ConductorException.SettingNotRecognized";
    public static final String c_strConfigurationFileWriteFailure = "ConductorException.ConfigurationFileWriteFailure";
    public static final String c_strPlugInFileNotFound = "ConductorException.PlugInFileNotFound";
    public static final String c_strPlugInFileReadFailure = "ConductorException.PlugInReadFailure";
    public static final String c_strPlugInFileSaveFailure = "ConductorException.PlugInSaveFailure";
    public static final String c_strConfigFileSaveFailure = "ConductorException.ConfigFileSaveFailure";
    public static final String c_strPlugInFileNotWellFormed = "ConductorException.PlugInFileNotWellFormed";
    public static final String c_strPlugInFileInvalid = "ConductorException.PlugInFileInvalid";
    public static final String c_strPlugInFileMissingPlugIns = "ConductorException.PlugInFileMissingPlugIns";
    public static final String c_strPlugInFileMissingName = "ConductorException.PlugInFileMissingName";
    public static final String c_strPlugInFileMissingClass = "ConductorException.PlugInFileMissingClass";
    public static final String c_strPlugInClassNotFound = "ConductorException.PlugInClassNotFound";
    public static final String c_strNativeLibrariesNotFound = "ConductorException.NativeLibrariesNotFound";
    public static final String c_strInvalidTaskXML = "ConductorException.InvalidTaskXML";
    public static final String c_strPortAlreadyInUse = "ConductorException.PortAlreadyInUse";
    public static final String c_strInvalidUrlForInstall = "ConductorException.InvalidUrlForInstall";
    public static final String c_strSslConnectionInfoInsufficient = "ConductorException.SslConnectionInfoInsufficient";
    public static final String c_strAutoRegistrationFailed = "ConductorException.AutoRegistrationFailed";
    public static final String c_strAlreadyRegistered = "ConductorException.AlreadyRegistered";
    public static final String c_strInvalidCredentials = "ConductorException.InvalidCredentials";
    public static final String c_strUnknownHost = "ConductorException.UnknownHost";
    public static final String c_strUnableToConnect = "ConductorException.UnableToConnect";
    public static final String c_strUnableToConnectToProxy = "ConductorException.UnableToConnectToProxy";
    public static final String c_strInvalidProxyCredentials = "ConductorException.InvalidProxyCredentials";
    public static final String c_strInvalidBasicAuthCredentials = "ConductorException.InvalidBasicAuthCredentials";
    public static final String c_strUnableToLoadPlugIn = "ConductorException.UnableToLoadPlugIn";
    public static final String c_strUnknownSeleniumCommand = "ConductorException.UnknownSeleniumCommand";
    public static final String c_strUnknownSeleniumPatternType = "ConductorException.UnknownSeleniumPatternType";
    public static final String c_strTooFewParameters = "ConductorException.TooFewParameters";
    public static final String c_strInvalidProxyType = "ConductorException.InvalidProxyType";
    public static final String c_strInvalidProxyPort = "ConductorException.InvalidProxyPort";
    public static final String c_strInvalidAjaxProxyPort = "ConductorException.InvalidAjaxProxyPort";
    public static final String c_strInvalidAjaxSupportMultiWindow = "ConductorException.InvalidAjaxSupportMultiWindow";
    public static final String c_strInvalidAutomaticProxyConfigurationAllowedSetting = "ConductorException.InvalidAutomaticProxyConfigurationAllowedSetting";
    public static final String c_strInvalidHttpsProxyPort = "ConductorException.InvalidHttpsProxyPort";
    public static final String c_strInvalidApplication = "ConductorException.InvalidApplication";
    public static final String c_strSessionAlreadyExists = "ConductorException.SessionAlreadyExists";
    public static final String c_strMissingContent = "ConductorException.MissingContent";
    public static final String c_strInvalidSessionId = "ConductorException.InvalidSessionId";
    public static final String c_strInvalidTask = "ConductorException.InvalidTask";
    public static final String c_strSessionAlreadyTerminated = "ConductorException.SessionAlreadyTerminated";
    public static final String c_strInvalidTaskUnrecognizedPlugIn = "ConductorException.InvalidTaskUnrecognizedPlugIn";
    public static final String c_strSeleniumException = "ConductorException.SeleniumException";
    public static final String c_strWebDriverException = "ConductorException.WebDriverException";
    public static final String c_strWebDriverBackedSeleniumCreateException = "ConductorException.WebDriverBackedSeleniumException";
    public static final String c_strBrowserPluginUnsupportedBrowserType = "ConductorException.BrowserPluginUnsupportedBrowserType";
    public static final String c_strWebDriverUnsupportedBrowserType = "ConductorException.WebDriverUnsupportedBrowserType";
    public static final String c_strBrowserStagingNotSupported = "ConductorException.BrowserStagingNotSupported";
    public static final String c_strWebDriverUnsupportedPlaybackAPI = "ConductorException.WebDriverUnsupportedPlaybackAPI";
    public static final String c_strBrowserActionTimeout = "ConductorException.BrowserActionTimeout";
    public static final String c_strMethodExecutionTimeout = "ConductorException.MethodExecutionTimeout";
    public static final String c_strUnsupportedOperation = "ConductorException.UnsupportedOperation";
    public static final String c_strRuntimeExecFailure = "ConductorException.RuntimeExecFailure";
    public static final String c_strShutdownRequested = "ConductorException.ShutdownRequested";
    public static final String c_strBrowserNotFound = "ConductorException.BrowserNotFound";
    public static final String c_strPageStartupFailure = "ConductorException.PageStartupFailure";
    public static final String c_strLibjpcapIncompatible = "ConductorException.LibjpcapIncompatible";
	public static final String c_strHttpRecordingInProgress = "ConductorException.HttpRecordingInProgress";
	public static final String c_strRecordingNotAllowedWithProxy = "ConductorException.RecordingNotAllowedWithProxy";
	public static final String c_strNoIpForLocalHost = "ConductorException.NoIpForLocalHost";
    public static final String c_strServerUnavailable = "ConductorException.ServerUnavailable";
    public static final String c_strConductorCommunicationErrorWithRetries = "ConductorException.ConductorCommunicationErrorWithRetries";
    public static final String c_strInvalidCustomAccessor = "ConductorException.InvalidCustomAccessor";
    public static final String c_strCustomCommandNameMissing = "ConductorException.CustomCommandNameMissing";
    public static final String c_strMissingCustomCommandOptInViaConductor = "ConductorException.MissingCustomCommandOptInViaConductor";

    /**
     * Create a new Conductor Exception with the specified message id.
     * 
     * @param strMessageID the message id for this exception.
     */
    @SuppressWarnings("hiding")
	public ConductorException(String strMessageID)
    {
    	// With no arguments the superclass localizes an empty argument array and m_arguments stays
    	// empty, so toXml writes no param elements for this instance.
    	super(strMessageID);
    }
    
    /**
     * Create a new Conductor Exception.
     */
    @SuppressWarnings("hiding")
	public ConductorException(String strMessageID, Object[] oArguments)
    {
    	// Field initializers run after this super call returns, so m_arguments already exists as
    	// an empty list when the loop below fills it.
    	super(strMessageID, oArguments);
    	// A null array reaches the superclass unchanged and leaves the list empty; otherwise
    	// entries, null ones included, are copied in order, so later changes to the caller's array
    	// do not reach the list.
    	if (oArguments != null)
        {
	        for (int i=0; i<oArguments.length; i++)
	        {
	            m_arguments.add(oArguments[i]);
	        }
        }
    }

    /**
     * Create a new Conductor Exception.
     */
    public ConductorException(String strMessageID, Throwable oCause)
    {
    	// Passes an empty argument array along with the cause, so the message is localized without
    	// arguments and m_arguments stays empty.
    	super(strMessageID, oCause, new Object[0]);
    }

    
    /**
     * Create a new Conductor Exception.
     */
    @SuppressWarnings("hiding")
	public ConductorException(String strMessageID, Throwable oCause, Object[] oArguments)
    {
    	// Works like the two-argument form but also records the cause; a null oArguments reaches
    	// the superclass unchanged and leaves the list empty.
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
    	// Returns the field itself rather than a copy, so a caller that adds or removes entries
    	// changes what toXml later writes.
    	return m_arguments;
    }
    
    /**
     * Sets whether this exception is fatal. The default is yes.
     */
    public void setIsFatal(boolean isFatal)
    {
    	// Only the flag changes; the message and arguments are untouched, and toXml reads the flag
    	// to choose the fatal attribute.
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


	/**
	 * Emits one complete exception element into a writer the caller supplies and does not close;
	 * any writer error propagates to the caller.
	 */
	public void toXml(XMLStreamWriter xmlWriter) throws Exception
	{
		String messageID = getMessageID();
		List arguments = getArguments();

		xmlWriter.writeStartElement("exception");
		// The attribute holds the runtime class name, so an instance of a subclass records the
		// subclass name here.
		xmlWriter.writeAttribute("exception", this.getClass().getName());

		xmlWriter.writeStartElement("params");
		xmlWriter.writeAttribute("msgId", messageID);
		// The flag is always written explicitly as true or false, which is the text the reader
		// compares against.
		if (m_isFatal)
		{
			xmlWriter.writeAttribute("fatal", "true");
		}
		else
		{
			xmlWriter.writeAttribute("fatal", "false");
		}

		// Example: arguments ["proxy", 8080] give <param>proxy</param><param>8080</param>, in list
		// order.
		for (int i=0; i<arguments.size(); i++)
		{
			xmlWriter.writeStartElement("param");
			// Each argument's toString() is written as escaped text; a null one as "null".
			xmlWriter.writeCharacters(String.valueOf(arguments.get(i)));
			xmlWriter.writeEndElement();
		}
		// Closes params before details opens, so params holds only the msgId and fatal attributes
		// and the param children.
		xmlWriter.writeEndElement();

		xmlWriter.writeStartElement("details");
		xmlWriter.writeStartElement("trace");
		// The trace is this exception's own, filled when it was constructed; the cause's trace is
		// not written.
		StackTraceElement[] stackTrace = this.getStackTrace();
		for (int i=0; i<stackTrace.length; i++)
		{
			xmlWriter.writeStartElement("stackTraceElement");
			// Each frame is written as a CDATA section of its toString text rather than as escaped
			// characters.
			xmlWriter.writeCData(stackTrace[i].toString());
			xmlWriter.writeEndElement();
		}
		// These three end tags close trace, details and exception in that order; dropping one
		// would leave an element open for whatever the caller writes next.
		xmlWriter.writeEndElement();
		xmlWriter.writeEndElement();

		xmlWriter.writeEndElement();
	}

	/**
	 * Expects a node that carries the msgId and fatal attributes and the param children, which is
	 * the shape toXml gives the params element rather than the outer exception element.
	 */
	public static ConductorException getConductorExceptionFromXml(XmlNode conductorExceptionNode) throws Exception
	{
		ConductorException exception = null;
		String messageId = conductorExceptionNode.getAttribute("msgId");
		String isFatal = conductorExceptionNode.getAttribute("fatal");

		// Parameters come back as their text content, so an argument written as the Integer 8080
		// returns as the String "8080", and a null one as the String "null".
		NodeList params = conductorExceptionNode.getChildElementsNamed("param");
		List<Object> paramsList = new ArrayList<Object>();
		for (int i=0; i<params.getLength(); i++)
		{
			paramsList.add(params.item(i).getTextContent());
		}
		// The constructor localizes the message again with the restored string arguments; the new
		// instance gets a fresh stack trace of its own, since details is never read.
		exception = new ConductorException(messageId, paramsList.toArray());

		// Only the exact text false clears the flag; true or any other value keeps the default of
		// fatal.
		if (isFatal.equals("false"))
		{
			exception.setIsFatal(false);
		}

		// The exception is returned without being thrown, leaving that choice to the caller.
		return exception;
	}
	
	// The arguments to this exception.
	private List<Object> m_arguments = new ArrayList<Object>();
	
	// By default, all exceptions are fatal.
	private boolean m_isFatal = true;
}
