/*
 * Reports failures in the instrumentation steps through a message id, taken from the resource keys
 * listed below, and a list of positional arguments, and can be written to and read back from XML.
 * The constructors pass the id and the arguments to DalnonexException and also copy the arguments
 * into a local list that getArguments exposes. toXml writes an exception element that holds the
 * class name, the message id, one param per argument and the stack trace.
 * getInstrumentationExceptionFromXml reads the msgId attribute and the param texts back into a new
 * exception whose arguments are strings.
 */
package com.dalnonex.makeapptouchtestable.common;

import com.dalnonex.common.exceptions.DalnonexException;
import com.dalnonex.common.xml2.XmlNode;

import java.util.ArrayList;
import java.util.List;

import javax.xml.stream.XMLStreamWriter;

import org.w3c.dom.NodeList;

/**
 * <P>Covers MakeAppTouchTestable modules.</P>
 *
 */
@SuppressWarnings("javadoc")
public class InstrumentationException extends DalnonexException 
{
	private static final long serialVersionUID = 1L;

	//-------------------------
	// PUBLIC CLASS VARIABLES
	//-------------------------
	
	public final static String c_strInvalidCredentials						= "InstrumentationException.InvalidCredentials";
	/**
	 * Each constant is used as strMessageID, and its value is "InstrumentationException." followed
	 * by the constant's own suffix, for example c_strFileNotFound is
	 * "InstrumentationException.FileNotFound".
	 */
	public final static String c_strAlreadyRegistered						= "InstrumentationException.AlreadyRegistered";
	public final static String c_strAutoRegistrationFailed					= "InstrumentationException.AutoRegistrationFailed";
	public final static String c_strInfoPlistFileNotFound					= "InstrumentationException.InfoPlistFileNotFound";
	public final static String c_strInvalidUUID								= "InstrumentationException.InvalidUUID";
	public final static String c_strNullFileObject							= "InstrumentationException.NullFileObject";
	public final static String c_strFileNotFound							= "InstrumentationException.FileNotFound";
	public final static String c_strNoFileReadPermission					= "InstrumentationException.NoFileReadPermission";		
	public final static String c_strNoFileWritePermission					= "InstrumentationException.NoFileWritePermission";
	public final static String c_strNoDirReadPermission						= "InstrumentationException.NoDirReadPermission";
	public final static String c_strNoDirWritePermission					= "InstrumentationException.NoDirWritePermission";
	public final static String c_strUnableToParseXMLFile					= "InstrumentationException.UnableToParseXMLFile";
	public final static String c_strCustomRulesFileImportNotFound			= "InstrumentationException.CustomRulesFileImportNotFound";
	public final static String c_strEclipseAndAntBuildsNotSupported			= "InstrumentationException.EclipseAndAntBuildsNotSupported";
	public final static String c_strInvalidPlistFormat						= "InstrumentationException.InvalidPlistFormat";
	/**
	 * Thrown by ActivityClassFile.configure with the activity file path as its only argument.
	 */
	public final static String c_strUnableToConfigureActivityClassFile		= "InstrumentationException.UnableToConfigureActivityClassFile";
	public final static String c_strSDKVersionNotSupported					= "InstrumentationException.SDKVersionNotSupported";
	public final static String c_strUnableToCopyLibrary						= "InstrumentationException.UnableToCopyLibrary";
	public final static String c_strSDKRootNotFound							= "InstrumentationException.SDKRootNotFound";
	public final static String c_strMainLauncherIntentNodeNotFound			= "InstrumentationException.MainLauncherIntentNodeNotFound";
	public final static String c_strUnableToFindAppBinary					= "InstrumentationException.UnableToFindAppBinary";
	public final static String c_strUnableToCodeSignAppBinary				= "InstrumentationException.UnableToCodeSignAppBinary";
	public final static String c_strUnableToModifyMachOBinaryHeaders		= "InstrumentationException.UnableToModifyMachOBinaryHeaders";
	public final static String c_strFileNotFoundInArchive					= "InstrumentationException.FileNotFoundInArchive";	
	public final static String c_strUnableToExtractManifestFileFromAPK		= "InstrumentationException.UnableToExtractManifestFileFromAPK";
	public final static String c_strUnableToModifyAndroidManifestFile		= "InstrumentationException.UnableToModifyAndroidManifestFile";
	public final static String c_strUnableToZipalignAPK						= "InstrumentationException.UnableToZipalignAPK";
	public final static String c_strUnableToDexInstrumentedClasses			= "InstrumentationException.UnableToDexInstrumentedClasses";
	public final static String c_strUnableToConvertDexToJar					= "InstrumentationException.UnableToConvertDexToJar";
	public final static String c_strUnableToSignAPKFile						= "InstrumentationException.UnableToSignAPKFile";
	public final static String c_strUnableToRemoveExistingSignature			= "InstrumentationException.UnableToRemoveExistingSignature";
	public final static String c_strAspectJPackagePresent					= "InstrumentationException.AspectJPackagePresent";
	public final static String c_strDALNONEXPackagePresent				    = "InstrumentationException.DALNONEXPackagePresent";
	public final static String c_strOutOfMemoryError					    = "InstrumentationException.OutOfMemoryError";
	public final static String c_strUnableToCreatePlistFile					= "InstrumentationException.UnableToCreatePlistFile";
	public final static String c_strUnableToCreateBoomerangPropertiesFile   = "InstrumentationException.UnableToCreateBoomerangPropertiesFile";
	public final static String c_strUnsupportedAndroidManifestPropertyScreensSupportsAnyDensityFalse   = "InstrumentationException.UnsupportedAndroidManifestPropertyScreensSupportsAnyDensityFalse";

	//--------------------------
	// CONSTRUCTORS
	//--------------------------
	
	/**
	 * Constructor.
	 * @param strMessageID The message id message resource key indicating the exception type.
	 */
	public InstrumentationException(String strMessageID) 
	{
		// No arguments are recorded here, so getArguments returns an empty list and toXml writes
		// no param elements.
		super(strMessageID);
	}
	
	/**
	 * Constructor.
	 * @param strMessageID The message id message resource key indicating the exception type.
	 * @param oArguments variable length parameters corresponding to the message string
	 */
	public InstrumentationException(String strMessageID, Object[] oArguments) 
	{
		super(strMessageID,oArguments);
		
		// A null array leaves the list empty instead of failing, and each element, nulls included,
		// is copied in order, so later replacing entries in the caller's array does not change
		// getArguments.
		if(oArguments!=null)
		{
			for(int cnt=0;cnt<oArguments.length;cnt++)
			{
				m_arguments.add(oArguments[cnt]);
			}
		}
	}
	
	/**
	 * Constructor
	 * @param strMessageID The message id for looking up the proper message text in resources.
	 * @param oCause	The cause of the exception, if this is not null -- it is returned by Throwable.getCause( )
	 */
	public InstrumentationException(String strMessageID, Throwable oCause) 
	{
		// An empty argument array goes to the superclass and nothing is added locally, so the
		// argument list stays empty even though a cause is kept.
		super(strMessageID, oCause, new Object[0]);
	}

	/**
	 * Constructor
	 * @param strMessageID The message id for looking up the proper message text in resources.
	 * @param oCause	The cause of the exception, if this is not null -- it is returned by Throwable.getCause( )
	 * @param oArguments	variable length parameters corresponding to the message string
	 */
	public InstrumentationException(String strMessageID, Throwable oCause, Object[] oArguments) 
	{
		super(strMessageID,oCause,oArguments);
		
		if(oArguments!=null)
		{
			for(int cnt=0;cnt<oArguments.length;cnt++)
			{
				m_arguments.add(oArguments[cnt]);
			}
		}
	}

	public List<Object> getArguments()
	{
		// Returns the live list rather than a copy, so a caller that adds to it also changes what
		// toXml writes.
		return m_arguments;
	}
	
	public void toXml(XMLStreamWriter xmlWriter) throws Exception
	{
		String strMessageId = this.getMessageID();
		List<Object> arguments = this.getArguments();
		
		// The element and its attribute share the name "exception", and the attribute holds the
		// runtime class name, so a subclass reports its own name.
		xmlWriter.writeStartElement("exception");
		xmlWriter.writeAttribute("exception", this.getClass().getName());
		
		xmlWriter.writeStartElement("params");
		xmlWriter.writeAttribute("msgId", strMessageId);
		
		// String.valueOf turns a null argument into the text "null", and that text, not null, is
		// what a read back through getInstrumentationExceptionFromXml returns.
		for(int i=0;i<arguments.size();i++)
		{
			xmlWriter.writeStartElement("param");
			xmlWriter.writeCharacters(String.valueOf(arguments.get(i)));
			xmlWriter.writeEndElement();
		}

		xmlWriter.writeEndElement(); // Params
	
		xmlWriter.writeStartElement("details");

		xmlWriter.writeStartElement("trace");

		// Each frame gets its own CDATA section, so characters such as < or & in a frame's text
		// are written without escaping.
		StackTraceElement[] vStackElements = this.getStackTrace();
		for (int i=0;i<vStackElements.length;i++)
		{
			xmlWriter.writeStartElement("stackTraceElement");
			xmlWriter.writeCData(vStackElements[i].toString());
			xmlWriter.writeEndElement();
		}

		xmlWriter.writeEndElement(); // Trace
		
		xmlWriter.writeEndElement(); // Details
		
		// Only elements are written here; starting the document and flushing or closing the writer
		// are left to the caller.
		xmlWriter.writeEndElement(); // exception
	}
	
	public static InstrumentationException getInstrumentationExceptionFromXml(XmlNode instrumentationExceptionNode) throws Exception
	{
		// Reads msgId from the node passed in, and in toXml's output that attribute sits on the
		// params element, not on exception.
		String strMsgId = instrumentationExceptionNode.getAttribute("msgId");

		NodeList nodeParamList = instrumentationExceptionNode.findChildNodesWithName("param");
		
		ArrayList<String> params = new ArrayList<String>();
		// Parameters keep document order, so an exception written with arguments {file, 3} reads
		// back as {"file", "3"}, with every value now a string.
		for(int i=0; i<nodeParamList.getLength(); i++)
		{
			XmlNode node = new XmlNode(nodeParamList.item(i));
			
			params.add(node.getInnerText());
		}

		// The rebuilt exception has no cause, and its stack trace is the one for this call, not
		// the one that was written out.
		return new InstrumentationException(strMsgId,params.toArray());
	}

	//--------------------------------------
	// PRIVATE CLASS VARIABLES
	//--------------------------------------
	
	private List<Object> m_arguments = new ArrayList<Object>();

}
