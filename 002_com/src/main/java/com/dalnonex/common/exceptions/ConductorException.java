package com.dalnonex.common.exceptions;

import com.dalnonex.common.xml2.XmlNode;

import java.util.ArrayList;
import java.util.List;

import javax.xml.stream.XMLStreamWriter;

import org.w3c.dom.NodeList;

/**
 * Exception type for exceptions generated from low level code (e.g. NCS and WebClient).
 * 
 */
public class ConductorException extends DalnonexException
{
	/**
	 * Kept fixed so that serialized instances stay readable after the class changes; a different
	 * value makes reading older streams fail with InvalidClassException. The message ID constants
	 * above are keys passed to the superclass. Each value starts with "ConductorException.", and
	 * some values do not repeat their constant name: c_strPlugInFileReadFailure is
	 * "ConductorException.PlugInReadFailure". Code that matches on the string must use the value.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Missing a required HTTP session attribute
	 */
	public static final String c_strMissingSessionAttribute = "ConductorException.MissingSessionAttribute";
	
	/**
	 * The Conductor configuration file is not well formed XML
	 */
	public static final String c_strConfigurationFileNotWellFormed = "ConductorException.ConfigurationFileNotWellFormed";

	/**
	 * The Conductor configuration file is not valid (doesn't meet the schema)
	 */
	public static final String c_strConfigurationFileInvalid = "ConductorException.ConfigurationFileInvalid";
	
	/**
	 * The Conductor configuration file is missing the settings section
	 */
	public static final String c_strConfigurationFileMissingSettings = "ConductorException.ConfigurationFileMissingSettings";

	/**
	 * The Conductor configuration file is missing the name section
	 */
	public static final String c_strConfigurationFileMissingName = "ConductorException.ConfigurationFileMissingName";

	/**
	 * The Conductor configuration file is missing a required setting.
	 */
	public static final String c_strRequiredSettingMissing = "ConductorException.RequiredSettingMissing";

	/**
	 * The Conductor configuration file has a required setting with a missing
	 * value.
	 */
	public static final String c_strRequiredSettingMissingValue = "ConductorException.RequiredSettingMissingValue";

	/**
	 * The Conductor configuration file has a setting that isn't recognized.
	 */
	public static final String c_strSettingNotRecognized = "ConductorException.SettingNotRecognized";

	/**
	 * Failed to write the Conductor configuration file to disk.
	 */
	public static final String c_strConfigurationFileWriteFailure = "ConductorException.ConfigurationFileWriteFailure";

	/**
	 * Cannot find the plug-in file in the configuration directory
	 */
	public static final String c_strPlugInFileNotFound = "ConductorException.PlugInFileNotFound";

	/**
	 * Failed to read the plug-in file from disk
	 */
	public static final String c_strPlugInFileReadFailure = "ConductorException.PlugInReadFailure";

	/**
	 * Failed to save the plug in file to disk
	 */
	public static final String c_strPlugInFileSaveFailure = "ConductorException.PlugInSaveFailure";

	/**
	 * Failed to save the config file to disk
	 */
	public static final String c_strConfigFileSaveFailure = "ConductorException.ConfigFileSaveFailure";

	/**
	 * The Conductor plug-in file is not well formed XML
	 */
	public static final String c_strPlugInFileNotWellFormed = "ConductorException.PlugInFileNotWellFormed";

	/**
	 * The Conductor plug-in file is not valid (doesn't meet the schema)
	 */
	public static final String c_strPlugInFileInvalid = "ConductorException.PlugInFileInvalid";

	/**
	 * The Conductor plug-in file is missing the plugins section
	 */
	public static final String c_strPlugInFileMissingPlugIns = "ConductorException.PlugInFileMissingPlugIns";

	/**
	 * Plug-in listed in plug-in file is missing a name
	 */
	public static final String c_strPlugInFileMissingName = "ConductorException.PlugInFileMissingName";

	/**
	 * Plug-in listed in plug-in file is missing a class
	 */
	public static final String c_strPlugInFileMissingClass = "ConductorException.PlugInFileMissingClass";

	/**
	 * 'Plugin found in plug-in file not found on class path'
	 */
	public static final String c_strPlugInClassNotFound = "ConductorException.PlugInClassNotFound";

	/**
	 * 'Could not find all of the native libraries Conductor needs to be installed'
	 */
	public static final String c_strNativeLibrariesNotFound = "ConductorException.NativeLibrariesNotFound";

	/**
	 * 'The XML provided for a Conductor task is not valid.'
	 */
	public static final String c_strInvalidTaskXML = "ConductorException.InvalidTaskXML";

	/**
	 * 'A required port has already been allocated by another agent.'
	 */
	public static final String c_strPortAlreadyInUse = "ConductorException.PortAlreadyInUse";

	/**
	 * 'Failed to install custom Conductor plug-ins.The provided URL is either invalid or the download failed.'
	 */
	public static final String c_strInvalidUrlForInstall = "ConductorException.InvalidUrlForInstall";

	/**
	 * 'When using SSL, the private key, public certificate, and private
         * password are all needed to communicate with the controller.'
	 */
	public static final String c_strSslConnectionInfoInsufficient = "ConductorException.SslConnectionInfoInsufficient";

	/**
	 * 'Failed to complete auto registration.'
	 */
	public static final String c_strAutoRegistrationFailed = "ConductorException.AutoRegistrationFailed";

	/**
	 * 'Agent already registered with another controller.'
	 */
	public static final String c_strAlreadyRegistered = "ConductorException.AlreadyRegistered";

	/**
	 * 'Invalid user name or password. An Agent must use the credentials of a user other than the administrator.'
	 */
	public static final String c_strInvalidCredentials = "ConductorException.InvalidCredentials";

	/**
	 * 'Unable to connect to a host'
	 */
	public static final String c_strUnknownHost = "ConductorException.UnknownHost";
	
	/**
	 *  'Agent failed to establish a connection with the controller.'
	 */
	public static final String c_strUnableToConnect = "ConductorException.UnableToConnect";
	
	/**
	 *  'Agent failed to establish a connection with the proxy.'
	 */
	public static final String c_strUnableToConnectToProxy = "ConductorException.UnableToConnectToProxy";

	/**
	 *  'The credentials provided by the controller are not accepted by the proxy.'
	 */
	public static final String c_strInvalidProxyCredentials = "ConductorException.InvalidProxyCredentials";

	/**
	 * 'Invalid credentials for basic authentication.'
	 */
	public static final String c_strInvalidBasicAuthCredentials = "ConductorException.InvalidBasicAuthCredentials";

	/**
	 * 'Exception thrown while loading a plugin specified for particular command 
	 * execution.'
	 */
	public static final String c_strUnableToLoadPlugIn = "ConductorException.UnableToLoadPlugIn";

	/**
	 * 'Unknown Selenium command encountered. Please make sure the Selenium 
	 * command is valid and is implemented by the version of Selenium being 
	 * used.'
	 */
	public static final String c_strUnknownSeleniumCommand = "ConductorException.UnknownSeleniumCommand";

	/**
	 * 'Unknown Selenium pattern type encountered. Please make sure the Selenium 
	 * pattern type is valid and is implemented by the version of Selenium being 
	 * used.'
	 */
	public static final String c_strUnknownSeleniumPatternType = "ConductorException.UnknownSeleniumPatternType";

	/**
	 * 'Command execution failed due to too few parameters being provided to the 
	 * command. This could result from a corrupted plug-in configuration file.'
	 */
	public static final String c_strTooFewParameters = "ConductorException.TooFewParameters";

	/**
	 * 'Unexpected proxy type encountered.'
	 */
	public static final String c_strInvalidProxyType = "ConductorException.InvalidProxyType";

	/**
	 * 'Invalid proxy port.'
	 */
	public static final String c_strInvalidProxyPort = "ConductorException.InvalidProxyPort";

	/**
	 * 'Invalid ajax-proxy port.'
	 */
	public static final String c_strInvalidAjaxProxyPort = "ConductorException.InvalidAjaxProxyPort";

	/**
	 * 'Invalid ajax-proxy multi-window support.'
	 */
	public static final String c_strInvalidAjaxSupportMultiWindow = "ConductorException.InvalidAjaxSupportMultiWindow";

	/**
	 * 'Invalid automatic proxy configuration allowed setting.'
	 */
	public static final String c_strInvalidAutomaticProxyConfigurationAllowedSetting = "ConductorException.InvalidAutomaticProxyConfigurationAllowedSetting";

	/**
	 * 'Invalid port for the HTTPS proxy.'
	 */
	public static final String c_strInvalidHttpsProxyPort = "ConductorException.InvalidHttpsProxyPort";

	/**
	 * 'Invalid application loaded in the browser.'
	 */
	public static final String c_strInvalidApplication = "ConductorException.InvalidApplication";

	/**
	 * 'Session already exists.'
	 */
	public static final String c_strSessionAlreadyExists = "ConductorException.SessionAlreadyExists";

	/**
	 * 'Missing task, content or playback id.'
	 */
	public static final String c_strMissingContent = "ConductorException.MissingContent";

	/**
	 * 'Invalid uplift session ID.'
	 */
	public static final String c_strInvalidSessionId = "ConductorException.InvalidSessionId";

	/**
	 * 'Invalid task. Task syntax has an error.'
	 */
	public static final String c_strInvalidTask = "ConductorException.InvalidTask";

	/**
	 * 'Session already terminated.'
	 */
	public static final String c_strSessionAlreadyTerminated = "ConductorException.SessionAlreadyTerminated";

	/**
	 * 'Unrecognized plug-in. No plug-in by that name currently appears to be 
	 * loaded in this Agent.'
	 */
	public static final String c_strInvalidTaskUnrecognizedPlugIn = "ConductorException.InvalidTaskUnrecognizedPlugIn";

	/**
	 * 'Selenium-specific exception.'
	 */
	public static final String c_strSeleniumException = "ConductorException.SeleniumException";

	/**
	 * 'WebDriver-specific WebDriverException.'
	 */
	public static final String c_strWebDriverException = "ConductorException.WebDriverException";

	/**
	 * 'Failed to create a DalnonexWebDriverBackedSelenium instance.
	 */
	public static final String c_strWebDriverBackedSeleniumCreateException = "ConductorException.WebDriverBackedSeleniumException";

	/**
	 * 'Unsupported browser type for the BrowserPlugIn class.'
	 */
	public static final String c_strBrowserPluginUnsupportedBrowserType = "ConductorException.BrowserPluginUnsupportedBrowserType";

	/**
	 * 'The specified browser type is not supported by WebDriver on the current
	 * platform.
	 */
	public static final String c_strWebDriverUnsupportedBrowserType = "ConductorException.WebDriverUnsupportedBrowserType";
	
	/**
	 * 'The headless staging feature does not currently support communication
	 * with this type of proxy.'
	 */
	public static final String c_strBrowserStagingNotSupported = "ConductorException.BrowserStagingNotSupported";

	/**
	 * 'The AJAX playback API specified in the task XML is not supported when
	 * using WebDriver or Selenium RC to drive the browser for test automation.'
	 */
	public static final String c_strWebDriverUnsupportedPlaybackAPI = "ConductorException.WebDriverUnsupportedPlaybackAPI";

	/**
	 * 'BrowserAction execution timed out.'
	 */
	public static final String c_strBrowserActionTimeout = "ConductorException.BrowserActionTimeout";

	/**
	 * 'Method execution timed out.'
	 */
	public static final String c_strMethodExecutionTimeout = "ConductorException.MethodExecutionTimeout";

	/**
	 * 'Action unsupported.
	 */
	public static final String c_strUnsupportedOperation = "ConductorException.UnsupportedOperation";

	/**
	 * 'Failed to execute program.
	 */
	public static final String c_strRuntimeExecFailure = "ConductorException.RuntimeExecFailure";

	/**
	 * 'Shutdown requested.'
	 */
	public static final String c_strShutdownRequested = "ConductorException.ShutdownRequested";

	/**
	 * 'Failed to find a supported browser on this machine.'
	 */
	public static final String c_strBrowserNotFound = "ConductorException.BrowserNotFound";

	/**
	 * 'Page failed to start up while loading URL.'
	 */
	public static final String c_strPageStartupFailure = "ConductorException.PageStartupFailure";

	/**
	 * 'Agent cannot be installed on this machine because the native library 
	 * used by playback recording (libjpcap) is not compatible with the 
	 * installer JRE.'
	 */
	public static final String c_strLibjpcapIncompatible = "ConductorException.LibjpcapIncompatible";

	/**
	 * 'This command cannot be issued while there is an HTTP recording in 
	 * progress.'
	 */
	public static final String c_strHttpRecordingInProgress = "ConductorException.HttpRecordingInProgress";

	/**
	 * 'This command cannot be issued while HTTP traffic is being routed through
	 * a proxy.'
	 */
	public static final String c_strRecordingNotAllowedWithProxy = "ConductorException.RecordingNotAllowedWithProxy";

	/**
	 * 'No network interface card with an assigned IP address was found on this 
	 * machine. Recording requires that one be found.'
	 */
	public static final String c_strNoIpForLocalHost = "ConductorException.NoIpForLocalHost";

	/**
	 * 'There is no available server or port to service the request.'
	 */
	public static final String c_strServerUnavailable = "ConductorException.ServerUnavailable";
	
	/**
	 * 'This will not be reported in the UI as the Agent handles the retries.'
	 */
	public static final String c_strConductorCommunicationErrorWithRetries = "ConductorException.ConductorCommunicationErrorWithRetries";

	/**
	 * Constructor
	 * 
	 * @param strMessageID
	 *            Message ID for the exception describing the error condition
	 */

	public ConductorException(String strMessageID)
	{
		// Only the message ID is passed on. m_arguments stays empty, so toXml writes no param
		// elements and getArguments returns an empty list.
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

	public ConductorException(String strMessageID, Object[] oArguments)
	{
		// The superclass gets the same array, and the loop below copies its elements into
		// m_arguments, which getArguments and toXml use. m_arguments is already set up here
		// because Java runs field initializers as soon as the super call returns.
		super(strMessageID, oArguments);

		// A null array is allowed and leaves the list empty. Null elements are stored as they are,
		// and toXml writes them as the text "null".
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

	public ConductorException(String strMessageID, Throwable oCause)
	{
		// An empty array rather than null is passed, so the superclass gets no message arguments;
		// m_arguments also stays empty.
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

	public ConductorException(String strMessageID, Throwable oCause, Object[] oArguments)
	{
		// Same rule as the two-argument constructor: the superclass gets the array, and
		// m_arguments gets its elements in order.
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
		// Returns the live list, not a copy, so anything a caller adds or removes shows up in
		// later toXml output.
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
		// The flag starts true, so an exception is fatal unless a caller clears it. It is not
		// passed to the superclass and leaves this object only through the fatal attribute that
		// toXml writes.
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
		// Writes exception (class name) > params (msgId, fatal, one param per argument) > details
		// > trace > one stackTraceElement per frame. The cause is not written.
		// getConductorExceptionFromXml reads back msgId, fatal and the param children, so renaming
		// any of these breaks the round trip.
		String messageID = getMessageID();
		List arguments = getArguments();
		xmlWriter.writeStartElement("exception");
		// The runtime class name, so a subclass writes its own name here. The reader ignores this
		// attribute and always builds a ConductorException.
		xmlWriter.writeAttribute("exception", this.getClass().getName());
		xmlWriter.writeStartElement("params");
		xmlWriter.writeAttribute("msgId", messageID);
		// Always written as "true" or "false"; the reader clears the flag only on the exact string
		// "false".
		if ( m_isFatal ) {
			xmlWriter.writeAttribute("fatal", "true");
		} else {
			xmlWriter.writeAttribute("fatal", "false");
		}

		// Arguments are written in list order through toString(), so non-string arguments come
		// back from the reader as their string forms.
		for (int i = 0; i < arguments.size(); i++)
		{
			xmlWriter.writeStartElement("param");
			xmlWriter.writeCharacters(String.valueOf(arguments.get(i)));
			xmlWriter.writeEndElement();
		}
		// Closes params. Each start element needs exactly one matching end call, or the later
		// elements nest in the wrong place.
		xmlWriter.writeEndElement();
		xmlWriter.writeStartElement("details");
		xmlWriter.writeStartElement("trace");

		// Use cdata so we don't have to worry about &#1348; or the like
		StackTraceElement[] stackTrace = this.getStackTrace();
		// One element per frame, innermost call first as getStackTrace returns them. The reader
		// never restores these frames.
		for (int i = 0; i < stackTrace.length; i++)
		{
			xmlWriter.writeStartElement("stackTraceElement");
			xmlWriter.writeCData(stackTrace[i].toString());
			xmlWriter.writeEndElement();
		}

		// Closes trace, then details, then exception.
		xmlWriter.writeEndElement();
		xmlWriter.writeEndElement();
		xmlWriter.writeEndElement();
	}

	/**
	 * Create a conductor exception from the passed top level node
	 * 
	 * @param conductorExceptionNode Node representing the top level of what needs to be created
	 * @throws Exception Thrown if the node cannot be read
	 */
	public static ConductorException getConductorExceptionFromXml(XmlNode conductorExceptionNode) throws Exception
	{
		// Expects the element that carries msgId and fatal as its own attributes and has the param
		// children. toXml writes these on the params element, not on the outer exception element.
		ConductorException conductorException = null;
		String strMessageID = conductorExceptionNode.getAttribute("msgId");
		// Only the exact value "false" turns the flag off. Any other value, such as "False" or
		// "0", leaves the default, which is fatal.
		String isFatal = conductorExceptionNode.getAttribute("fatal");

		NodeList parameters = conductorExceptionNode.findChildNodesWithName("param");
		ArrayList<Object> parameterList = new ArrayList<Object>();

		for (int i = 0; i < parameters.getLength(); i++)
		{
			// Each argument comes back as its inner text string, whatever type it had when
			// written; order follows the param elements in the document.
			parameterList.add((new XmlNode(parameters.item(i))).getInnerText());
		}

		// The result is always a ConductorException, whatever class name the exception attribute
		// held. It has no cause, and its stack trace is taken from this call.
		conductorException = new ConductorException(strMessageID, parameterList.toArray());
		if ( isFatal.equals("false") ) {
			conductorException.setIsFatal(false);
		}
		return conductorException;
	}

	/**
	 * A separate list from the arguments held by the superclass; only the constructors that take
	 * an argument array fill it.
	 */
	private List<Object> m_arguments = new ArrayList<Object>(); // Arguments to be injected into the message text
	/**
	 * Default true: an exception built by a constructor or read from XML is fatal unless
	 * setIsFatal(false) is called.
	 */
	private boolean m_isFatal = true;
}
