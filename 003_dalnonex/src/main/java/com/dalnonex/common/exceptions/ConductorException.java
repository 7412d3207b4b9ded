package com.dalnonex.common.exceptions;

import com.dalnonex.common.xml2.XmlNode;

import java.util.ArrayList;
import java.util.List;

import javax.xml.stream.XMLStreamWriter;

import org.w3c.dom.NodeList;

/**
 * This class represent an exception specific to the Conductor functionality. 
 * Exceptions of this type always contain a Conductor error code.  Each 
 * exception also contains a series of arguments.  The arguments are used to 
 * provide specific information related to the context in which the exception 
 * occurred and how error message text should be formatted if an error message 
 * needs to be generated to communicate the problem to a user.
 */
public class ConductorException extends DalnonexException
{
    //*************************************************************************
    // Fields
    //*************************************************************************
    
    /**
     * The object instance is Serializable. This declaration (an explicit Serial 
     * Version UID) is provided so that if the class changes, a deserialized 
     * object instance does not cause an InvalidClassException to be thrown at 
     * deserialization time.
     */
    private static final long serialVersionUID = 1L;
    
    //*************************************************************************
    // Constants
    //*************************************************************************

    /* 
     * These Constants are convenience Strings that represent Java Conductor 
     * Exception Message Ids. Each constant "c_strXxx" maps to the message id 
     * "ConductorException.Xxx".
    */
    
    /** 
     * Exception Code: Missing Session Attribute 
     */
    public static final String c_strMissingSessionAttribute = 
    	"ConductorException.MissingSessionAttribute";

    /** 
     * Exception Code: The format of the Conductor configuration file was 
     * invalid - perhaps it's corrupt or wasn't formatted correctly. 
     */
    public static final String c_strConfigurationFileNotWellFormed = 
    	"ConductorException.ConfigurationFileNotWellFormed"; 

    public static final String c_strConfigurationFileInvalid = 
        "ConductorException.ConfigurationFileInvalid"; 

    public static final String c_strConfigurationFileMissingSettings = 
        "ConductorException.ConfigurationFileMissingSettings";

    public static final String c_strConfigurationFileMissingName = 
        "ConductorException.ConfigurationFileMissingName";

    public static final String c_strRequiredSettingMissing =
        "ConductorException.RequiredSettingMissing";

    public static final String c_strRequiredSettingMissingValue =
        "ConductorException.RequiredSettingMissingValue";
        
    public static final String c_strSettingNotRecognized = 
        "ConductorException.SettingNotRecognized";

    public static final String c_strConfigurationFileWriteFailure = 
        "ConductorException.ConfigurationFileWriteFailure";
        
    public static final String c_strPlugInFileNotFound = 
        "ConductorException.PlugInFileNotFound"; 

    /**
     * The id string is "PlugInReadFailure", without "File", so it does not follow the
     * c_strXxx-to-Xxx rule stated above.
     */
    public static final String c_strPlugInFileReadFailure =
        "ConductorException.PlugInReadFailure"; 

    /**
     * Likewise, the id omits "File": "PlugInSaveFailure".
     */
    public static final String c_strPlugInFileSaveFailure =
        "ConductorException.PlugInSaveFailure"; 
        
    public static final String c_strConfigFileSaveFailure = 
        "ConductorException.ConfigFileSaveFailure"; 

    public static final String c_strPlugInFileNotWellFormed = 
        "ConductorException.PlugInFileNotWellFormed"; 

    public static final String c_strPlugInFileInvalid = 
        "ConductorException.PlugInFileInvalid"; 
        
    public static final String c_strPlugInFileMissingPlugIns = 
        "ConductorException.PlugInFileMissingPlugIns";         

    public static final String c_strPlugInFileMissingName = 
        "ConductorException.PlugInFileMissingName"; 

    public static final String c_strPlugInFileMissingClass = 
        "ConductorException.PlugInFileMissingClass";

    public static final String c_strPlugInClassNotFound = 
        "ConductorException.PlugInClassNotFound";
    
    public static final String c_strNativeLibrariesNotFound =
        "ConductorException.NativeLibrariesNotFound";
           
    public static final String c_strInvalidTaskXML =
        "ConductorException.InvalidTaskXML";

    public static final String c_strPortAlreadyInUse = 
        "ConductorException.PortAlreadyInUse";
    
    public static final String c_strInvalidUrlForInstall =
        "ConductorException.InvalidUrlForInstall";    

    public static final String c_strSslConnectionInfoInsufficient =
        "ConductorException.SslConnectionInfoInsufficient";    
        
    public static final String c_strAutoRegistrationFailed = 
        "ConductorException.AutoRegistrationFailed";

    public static final String c_strAlreadyRegistered =
        "ConductorException.AlreadyRegistered";

    public static final String c_strInvalidCredentials =
        "ConductorException.InvalidCredentials";

   public static final String c_strUnknownHost =
        "ConductorException.UnknownHost";
   
   public static final String c_strUnableToConnect =
        "ConductorException.UnableToConnect";
   
   public static final String c_strUnableToConnectToProxy =
        "ConductorException.UnableToConnectToProxy";

   public static final String c_strInvalidProxyCredentials =
        "ConductorException.InvalidProxyCredentials";   
   
   public static final String c_strInvalidBasicAuthCredentials =
        "ConductorException.InvalidBasicAuthCredentials";   

    public static final String c_strUnableToLoadPlugIn =
        "ConductorException.UnableToLoadPlugIn";
        
    public static final String c_strUnknownSeleniumCommand =
        "ConductorException.UnknownSeleniumCommand";
 
    public static final String c_strUnknownSeleniumPatternType =
        "ConductorException.UnknownSeleniumPatternType";
        
    public static final String c_strTooFewParameters = 
        "ConductorException.TooFewParameters";
    
    public static final String c_strInvalidProxyType = 
        "ConductorException.InvalidProxyType";
    
    public static final String c_strInvalidProxyPort = 
        "ConductorException.InvalidProxyPort";
    public static final String c_strInvalidAjaxProxyPort = 
            "ConductorException.InvalidAjaxProxyPort";

	public static final String c_strInvalidAjaxSupportMultiWindow = 
			"ConductorException.InvalidAjaxSupportMultiWindow";

	public static final String c_strInvalidAutomaticProxyConfigurationAllowedSetting = 
			"ConductorException.InvalidAutomaticProxyConfigurationAllowedSetting";

    public static final String c_strInvalidHttpsProxyPort = 
        "ConductorException.InvalidHttpsProxyPort";

    public static final String c_strInvalidApplication = 
        "ConductorException.InvalidApplication";

    public static final String c_strSessionAlreadyExists = 
        "ConductorException.SessionAlreadyExists";

    public static final String c_strMissingContent = 
        "ConductorException.MissingContent";

    public static final String c_strInvalidSessionId = 
        "ConductorException.InvalidSessionId";

    public static final String c_strInvalidTask = 
        "ConductorException.InvalidTask";

    public static final String c_strSessionAlreadyTerminated = 
        "ConductorException.SessionAlreadyTerminated";

    public static final String c_strInvalidTaskUnrecognizedPlugIn = 
        "ConductorException.InvalidTaskUnrecognizedPlugIn";
        
    public static final String c_strSeleniumException = 
        "ConductorException.SeleniumException";      
        
    public static final String c_strWebDriverException =
        "ConductorException.WebDriverException";
    
    /**
     * The id ends in "WebDriverBackedSeleniumException", without "Create".
     */
    public static final String c_strWebDriverBackedSeleniumCreateException =
        "ConductorException.WebDriverBackedSeleniumException";    
    
    public static final String c_strBrowserPluginUnsupportedBrowserType =
        "ConductorException.BrowserPluginUnsupportedBrowserType";
      
    public static final String c_strWebDriverUnsupportedBrowserType =
        "ConductorException.WebDriverUnsupportedBrowserType";
    
    public static final String c_strBrowserStagingNotSupported =
        "ConductorException.BrowserStagingNotSupported";
    
    public static final String c_strWebDriverUnsupportedPlaybackAPI =
        "ConductorException.WebDriverUnsupportedPlaybackAPI";
          
    public static final String c_strBrowserActionTimeout = 
        "ConductorException.BrowserActionTimeout";    

    public static final String c_strMethodExecutionTimeout =    
        "ConductorException.MethodExecutionTimeout";    
        
    public static final String c_strUnsupportedOperation =
        "ConductorException.UnsupportedOperation";
        
    public static final String c_strRuntimeExecFailure = 
        "ConductorException.RuntimeExecFailure";       
    
    public static final String c_strShutdownRequested = 
        "ConductorException.ShutdownRequested";    
    
    public static final String c_strBrowserNotFound = 
        "ConductorException.BrowserNotFound"; 
    
    public static final String c_strPageStartupFailure =
        "ConductorException.PageStartupFailure";     
        
    public static final String c_strLibjpcapIncompatible =
        "ConductorException.LibjpcapIncompatible";         

    public static final String c_strHttpRecordingInProgress =
        "ConductorException.HttpRecordingInProgress";
    
    public static final String c_strRecordingNotAllowedWithProxy =
        "ConductorException.RecordingNotAllowedWithProxy";    

    public static final String c_strNoIpForLocalHost = 
    	"ConductorException.NoIpForLocalHost";
    
    public static final String c_strServerUnavailable =
    	"ConductorException.ServerUnavailable";
    
    public static final String c_strConductorCommunicationErrorWithRetries =
    	"ConductorException.ConductorCommunicationErrorWithRetries";

    public static final String c_strInvalidCustomAccessor =
    	"ConductorException.InvalidCustomAccessor";
    
    public static final String c_strCustomCommandNameMissing =
    	"ConductorException.CustomCommandNameMissing";
    
    public static final String c_strMissingCustomCommandOptInViaConductor = 
    	"ConductorException.MissingCustomCommandOptInViaConductor";
    
    //*************************************************************************
    // Construction
    //*************************************************************************

    /**
     * Creates a new instance of a ConductorException. No arguments or a cause 
     * will be provided.
     * 
     * @param strMessageID
     *        The Message Id for the exception that has occurred. This must be 
     *        one of the constants defined in this class.
     */
    public ConductorException(
        final String strMessageID)
    {
        // With no arguments, getArguments() returns an empty list.
        super(strMessageID);
    }
    
    /**
     * Creates a new instance of a ConductorException. The cause will be null 
     * but arguments will be provided.
     * 
     * @param strMessageID
     *        The Message Id for the exception that has occurred. This must be 
     *        one of the constants defined in this class.
     *        
     * @param oArguments
     *        The arguments that should be used along with the ID to create a 
     *        localized string. 
     */
    public ConductorException(
        final String strMessageID, 
        final Object[] oArguments)
    {
        // Field initializers run after super() returns, so m_arguments exists before this loop. A
        // null array leaves the list empty; null elements are kept as given.
        super(strMessageID, oArguments);

        if (oArguments != null)
        {
            for (int i = 0; i < oArguments.length; i++)
                m_arguments.add(oArguments[i]);
        }            
    }

    /**
     * Creates a new instance of a ConductorException. The cause will be 
     * provided but no arguments will be provided.
     * 
     * @param strMessageID
     *        The Message Id for the exception that has occurred. This must be 
     *        one of the constants defined in this class.
     *        
     * @param oCause
     *        The underlying cause for the exception.
     */
    public ConductorException(
        final String strMessageID, 
        final Throwable oCause)
    {
        // Passes an empty array rather than null to super; m_arguments stays empty here.
        super(strMessageID, oCause, new Object[0]);
    }    
    
    /**
     * Creates a new instance of a ConductorException.
     * 
     * @param strMessageID
     *        The Message Id for the exception that has occurred. This must be 
     *        one of the constants defined in this class.
     *        
     * @param oCause
     *        The underlying cause for the exception.
     *        
     * @param oArguments
     *        The arguments that should be used along with the ID to create a 
     *        localized string. 
     */
    public ConductorException(
        final String strMessageID, 
        final Throwable oCause, 
        final Object[] oArguments)
    {
        // Same copy as the two-argument constructor. The list holds the element references, so
        // later changes to the array do not alter it.
        super(strMessageID, oCause, oArguments);

        if (oArguments != null)
        {
            for (int i = 0; i < oArguments.length; i++)
                m_arguments.add(oArguments[i]);
        }                    
    }

    //************************************************************************* 
    // Properties
    //*************************************************************************  

    /**
     * Returns a list of the arguments that should be used in generating a 
     * formatted string that represents the exception.
     * 
     * @return A non-null List of the arguments that should be used in 
     *         generating a formatted string that represents the exception.
     */
    public List<Object> getArguments() 
    { 
        // Returns the live list, not a copy, so changes made through it show up in toXml output.
        return m_arguments; 
    }
    
    /**
     * Method called to set where a Conductor Exception represents a fatal 
     * occurrences. As a default a Conductor Exception is considered Fatal. 
     * There are cases when this isn't necessarily the case.
     * 
     * @param isFatal
     *        A boolean indicating whether the Conductor Exception represents a 
     *        failure that will need to terminate execution.
     */
    public void setIsFatal(
        final boolean isFatal)
    { 
        // The default is true; only this setter, or an XML fatal="false" read back, clears it.
        m_isFatal = isFatal; 
    }
    
    /**
     * A boolean indicating whether a Conductor Exception represents a failure 
     * that will need to terminate execution. If the exception isn't considered 
     * fatal, this generally means that the encompassing task can continue on.
     * 
     * @return A boolean indicating whether the Conductor Exception represents a 
     *         failure that will need to terminate execution.
     */
    public boolean isFatal()  
    { 
        return m_isFatal; 
    }            
    
    //*************************************************************************
    // Methods
    //*************************************************************************    

    /**
     * Method used to serialize the Conductor exception to an appropriate XML
     * representation. 
     * 
     * @param xmlWriter
     *        The XML stream writer used to serialize the object. Since an 
     *        exception may occur in the midst of serialization with the   
     *        serializable object (i.e. Task) having already added elements for 
     *        itself, the use of an XML stream write ensures the serialized form 
     *        of the object's exception is in line with the already serialized 
     *        elements.
     *
     * @throws Exception If there is a failure to serialize to a string.
     */
    public void toXml(
        final XMLStreamWriter xmlWriter) throws Exception
    {
        // Get message info
        String msgId = this.getMessageID();
        // Writes into a writer the caller already has open; no document start or end is written.
        // For one argument "x" the shape is <exception
        // exception="com.dalnonex.common.exceptions.ConductorException"><params msgId="..."
        // fatal="true"><param>x</param></params><details><trace><stackTraceElement><![CDATA[...]]></stackTraceElement>...</trace></details></exception>.
        List<Object> arguments = this.getArguments();

        // Write exception, then param and param attributes
        xmlWriter.writeStartElement("exception");
        // Uses the runtime class name, so a subclass records its own name;
        // getConductorExceptionFromXml ignores it.
        xmlWriter.writeAttribute("exception", this.getClass().getName());

        xmlWriter.writeStartElement("params");
        xmlWriter.writeAttribute("msgId", msgId);
        // The fatal attribute is always written as "true" or "false", the exact form the reader
        // checks.
        if (m_isFatal)
            xmlWriter.writeAttribute("fatal", "true");
        else
            xmlWriter.writeAttribute("fatal", "false");

        // Add any params
        for (int i=0; i<arguments.size(); i++)
        {
            xmlWriter.writeStartElement("param");
            // A null argument is written as the text "null". Arguments are
            // written in list order.
            xmlWriter.writeCharacters(String.valueOf(arguments.get(i)));
            xmlWriter.writeEndElement(); // param
        }
        xmlWriter.writeEndElement(); // params

        // Add trace info
        xmlWriter.writeStartElement("details");
        xmlWriter.writeStartElement("trace");
        // This is the trace captured when this exception was constructed, unless later replaced
        // through setStackTrace.
        StackTraceElement[] stackElements = this.getStackTrace();
        for (int i=0; i<stackElements.length; i++)
        {
            xmlWriter.writeStartElement("stackTraceElement");
            // Write string as CDATA in case string contains invalid chars
            xmlWriter.writeCData(stackElements[i].toString());
            xmlWriter.writeEndElement(); // stackTraceElement
        }
        xmlWriter.writeEndElement(); // trace

        xmlWriter.writeEndElement(); // details
        xmlWriter.writeEndElement(); // exception
    }


    /**
     * Rebuilds a ConductorException from XML written by toXml. The node passed must be the
     * "params" element, since msgId and fatal are attributes there, not on "exception". Only the
     * message id, params and fatal flag come back. Params return as Strings, and the result is
     * always a plain ConductorException whatever class was written. Its stack trace is that of
     * this call, not the serialized trace.
     */
    public static ConductorException getConductorExceptionFromXml(
    	XmlNode conductorExceptionNode) throws Exception
	{
		ConductorException ex = null;

		// Just get the minimums required by client
		String msgId = conductorExceptionNode.getAttribute("msgId");
		String fatalStr = conductorExceptionNode.getAttribute("fatal");
		NodeList nodeList = conductorExceptionNode.findChildNodesWithName("param");

		ArrayList<String> paramList = new ArrayList<String>();
		// An empty params element gives zero arguments, the same as the single-argument
		// constructor.
		for (int i = 0; i < nodeList.getLength(); i++)
		{
			// Each DOM node is wrapped in XmlNode to read its inner text; param order is kept.
			XmlNode paramNode = new XmlNode(nodeList.item(i));
			paramList.add(paramNode.getInnerText());
		}

		// toArray yields an Object[] of Strings, which the constructor both passes to super and
		// copies into m_arguments.
		ex = new ConductorException(msgId, paramList.toArray());

		// Only the exact, case-sensitive value "false" clears the flag; "False" or "0" leave the
		// default of fatal.
		if (fatalStr.equals("false"))
			ex.setIsFatal(false);

		return ex;
	}


    //*************************************************************************
    // Members
    //*************************************************************************
    
    /** 
     * The arguments that should be used to replace Tokens in the formatted 
     * output associated with a particular Message Id.
     */
    private List<Object> m_arguments = new ArrayList<Object>();
    
    /** 
     * The boolean that if set will indicate the failure is terminal and cannot 
     * proceed. The default is true, but one may reset  the flag if the 
     * exception is non-terminal, or should not  result in an abort.
     */
    private boolean m_isFatal = true;     
}

// EOF - ConductorException.java
