/*
 * Holds the message ID strings for the common layer's errors, plus the exception that reports
 * them. A thrower picks one constant, optionally adds a cause and arguments, and constructs the
 * exception. Both constructors hand everything straight to DalnonexException, so any lookup or
 * formatting of the ID happens there. The class keeps no state of its own beyond the constants and
 * serialVersionUID. No call order applies, since every member is either a compile-time constant or
 * a constructor.
 */
package com.dalnonex.common.exceptions;

/**
 * Checked exception for the common layer. Each instance carries one of the message ID strings
 * declared below plus optional arguments, and both are handed to DalnonexException unchanged.
 * Callers pick a constant rather than typing the ID by hand, so a typo becomes a compile error
 * instead of an unknown ID.
 */
public class CommonException extends DalnonexException
{
	
	/**
	 * The string value, not the field name, is what reaches DalnonexException as the ID. Renaming a
	 * field only affects source code. Editing a value changes the ID that every thrower of that
	 * constant passes. Keep every value distinct, or two different conditions would report under
	 * one ID.
	 */
	public static final String c_strNotWellFormedXML								= "CommonException.NotWellFormedXML";	
	
	/**
	 * The MsgStreamCvt entries share the prefix CommonException.MsgStreamCvt. and differ only in
	 * the segments after it, so a new entry in this group needs a trailing segment that none of
	 * its neighbours already uses.
	 */
	public static final String c_strMsgStreamCvt_InvalidXML							= "CommonException.MsgStreamCvt.InvalidXML";
	public static final String c_strMsgStreamCvt_InvalidXMLMessage					= "CommonException.MsgStreamCvt.InvalidXMLMessage";
	public static final String c_strMsgStreamCvt_RootTag							= "CommonException.MsgStreamCvt.RootTag";
	public static final String c_strMsgStreamCvt_StreamTag							= "CommonException.MsgStreamCvt.StreamTag";
	/**
	 * TargetName1 and TargetName2 differ only in the trailing .1 and .2 of their values. They are
	 * separate IDs, so swapping which one a thrower uses changes the condition that gets reported.
	 */
	public static final String c_strMsgStreamCvt_TargetName1						= "CommonException.MsgStreamCvt.TargetName.1";
	public static final String c_strMsgStreamCvt_TargetName2						= "CommonException.MsgStreamCvt.TargetName.2";
	public static final String c_strMsgStreamCvt_TargetLocation						= "CommonException.MsgStreamCvt.TargetLocation";
	public static final String c_strMsgStreamCvt_MessageOperation					= "CommonException.MsgStreamCvt.MessageOperation";
	public static final String c_strMsgStreamCvt_MessageplayCount					= "CommonException.MsgStreamCvt.MessageplayCount";
	public static final String c_strMsgStreamCvt_MessageDupCount					= "CommonException.MsgStreamCvt.MessageDupCount";
	
	/**
	 * The three Internal IDs are told apart only by their numeric suffix, so each suffix must stay
	 * unique within the group.
	 */
	public static final String c_strMsgInternal1									= "CommonException.Internal.1";
	public static final String c_strMsgInternal2									= "CommonException.Internal.2";
	public static final String c_strMsgInternal3									= "CommonException.Internal.3";

	/**
	 * Response IDs nest in layers. For example, Response.Parse.NoText and
	 * Response.Http.Parse.NoStatus differ by the Http segment, and the Plain entries below form a
	 * third branch under the same Response prefix.
	 */
	public static final String c_strResponseParseNoText								= "CommonException.Response.Parse.NoText";
	public static final String c_strResponseBodyExtractType							= "CommonException.Response.BodyExtractType";	
	public static final String c_strResponseBodyExtractMultiple						= "CommonException.Response.BodyExtractMultiple";
	public static final String c_strResponseMultiMatchTypeInvalid					= "CommonException.Response.MultiMatchTypeInvalid";
	
	/**
	 * These Http entries sit one level below Response. A new HTTP parsing condition belongs under
	 * Response.Http.Parse so that it stays grouped with NoStatus, StatusFormat and HeaderFormat.
	 */
	public static final String c_strResponseHttpParseNoStatus						= "CommonException.Response.Http.Parse.NoStatus";	
	public static final String c_strResponseHttpParseStatusFormat					= "CommonException.Response.Http.Parse.StatusFormat";	
	public static final String c_strResponseHttpParseHeaderFormat					= "CommonException.Response.Http.Parse.HeaderFormat";	
	public static final String c_strResponseHttpInvalidIndicator					= "CommonException.Response.Http.InvalidIndicator";
	public static final String c_strResponseHttpInvalidRequest						= "CommonException.Response.Http.InvalidRequest";
	public static final String c_strResponseHttpInvalidResponse						= "CommonException.Response.Http.InvalidResponse";
	public static final String c_strResponseHttpHeaderMultiple						= "CommonException.Response.Http.HeaderMultiple";
	
	/**
	 * The Plain entries carry their own InvalidIndicator, separate from the Http one above. The
	 * two values differ only in the Plain and Http segments, so each thrower must choose the
	 * constant for its branch.
	 */
	public static final String c_strResponsePlainNoHttpProtocol						= "CommonException.Response.Plain.NoHttpProtocol";
	public static final String c_strResponsePlainNoHttpStatusCode					= "CommonException.Response.Plain.NoHttpStatusCode";
	public static final String c_strResponsePlainNoHttpStatusText					= "CommonException.Response.Plain.NoHttpStatusText";
	public static final String c_strResponsePlainNoHttpHeaders						= "CommonException.Response.Plain.NoHttpHeaders";
	public static final String c_strResponsePlainNoResourceExtraction				= "CommonException.Response.Plain.NoResourceExtraction";
	public static final String c_strResponsePlainInvalidIndicator					= "CommonException.Response.Plain.InvalidIndicator";
	
	public static final String c_strMsgHandlerHTTPHeadersNotSupported				= "CommonException.MsgHandler.HTTPHeadersNotSupported";	
	/**
	 * The trailing //$NON-NLS marker is read by Eclipse string-externalization tooling to skip
	 * this literal. It has no effect on the value at run time.
	 */
	public static final String c_strMsgHandlerInvalidStoredMessage					= "CommonException.MsgHandler.InvalidStoredMessage";//$NON-NLS-1
	public static final String c_strMsgHandlerErrorRetrievingMessage				= "CommonException.MsgHandler.ErrorRetrievingMessage";//$NON-NLS-1
	public static final String c_strMsgHandlerInvalidMultiPartXML					= "CommonException.MsgHandler.InvalidMultiPartXML";
	/**
	 * MsgEditor and MsgHandler both end in InvalidMultiPartXML but have different prefixes, so
	 * they remain two distinct IDs.
	 */
	public static final String c_strMsgEditorInvalidMultiPartXML					= "CommonException.MsgEditor.InvalidMultiPartXML";
	
	/**
	 * The field name ends in Failure while the value ends in RetrievalException. Only the value
	 * reaches DalnonexException, so lookups must use the value's spelling.
	 */
	public static final String c_strRepositoryContentRetrievalFailure				= "CommonException.RepositoryContentRetrievalException";//$NON-NLS-1
	
	/**
	 * The JMSProviderList IDs separate load and find failures from format failures.
	 * FileFormatDupName and FileFormatDupPropName are distinct IDs for a repeated name and a
	 * repeated property name.
	 */
	public static final String c_strJMSProviderListFileLoad							= "CommonException.JMSProviderList.FileLoad";
	public static final String c_strJMSProviderListFileFind							= "CommonException.JMSProviderList.FileFind";
	public static final String c_strJMSProviderListFileFormatXML					= "CommonException.JMSProviderList.FileFormatXML";
	public static final String c_strJMSProviderListFileFormatRoot					= "CommonException.JMSProviderList.FileFormatRoot";	
	public static final String c_strJMSProviderListFileFormatName					= "CommonException.JMSProviderList.FileFormatName";	
	public static final String c_strJMSProviderListFileFormatDescription			= "CommonException.JMSProviderList.FileFormatDescription";		
	public static final String c_strJMSProviderListFileFormatDupName				= "CommonException.JMSProviderList.FileFormatDupName";
	public static final String c_strJMSProviderListFileFormatPropName				= "CommonException.JMSProviderList.FileFormatPropName";	
	public static final String c_strJMSProviderListFileFormatDupPropName			= "CommonException.JMSProviderList.FileFormatDupPropName";	

	/**
	 * BrActReq and AppActReq use the same trailing segments under different prefixes. Code copied
	 * between the two request handlers must switch to the matching group's constant, or its errors
	 * will report under the other group's ID.
	 */
	public static final String c_strBrActReqInvalidXML								= "CommonException.BrActReq.InvalidXML";
	public static final String c_strBrActReqNoRequest								= "CommonException.BrActReq.NoRequest";
	public static final String c_strBrActReqNoOperation								= "CommonException.BrActReq.NoOperation";
	public static final String c_strBrActReqTooManyParams							= "CommonException.BrActReq.TooManyParams";

	/**
	 * The response groups follow the same pattern as the request groups: BrActResp and AppActResp
	 * differ only by prefix.
	 */
	public static final String c_strBrActRespInvalidXML								= "CommonException.BrActResp.InvalidXML";
	public static final String c_strBrActRespNoAction								= "CommonException.BrActResp.NoAction";
	public static final String c_strBrActRespInvalidXMLNoOutputName					= "CommonException.BrActResp.InvalidXML.NoOutputName";
	
	public static final String c_strAppActReqInvalidXML								= "CommonException.AppActReq.InvalidXML";
	public static final String c_strAppActReqNoRequest								= "CommonException.AppActReq.NoRequest";
	public static final String c_strAppActReqNoOperation							= "CommonException.AppActReq.NoOperation";
	public static final String c_strAppActReqTooManyParams							= "CommonException.AppActReq.TooManyParams";
	
	public static final String c_strAppActRespInvalidXML							= "CommonException.AppActResp.InvalidXML";
	public static final String c_strAppActRespNoAction								= "CommonException.AppActResp.NoAction";
	public static final String c_strAppActRespInvalidXMLNoOutputName				= "CommonException.AppActResp.InvalidXML.NoOutputName";
	
	/**
	 * Maestro IDs nest up to five segments deep, for example
	 * Maestro.WebService.ItemProperty.ValueType.Missing, so a new entry must match the full path
	 * of the item and property it describes.
	 */
	public static final String c_strMaestroScriptLanguage   						= "CommonException.Maestro.Script.Language";
	public static final String c_strMaestroUtilInvalidServerType   					= "CommonException.Maestro.Util.InvalidServerType";
	public static final String c_strMaestroWebServiceItemPropertyName   			= "CommonException.Maestro.WebService.ItemProperty.Name";
	public static final String c_strMaestroWebServiceItemPropertyContentTypeInvalid	= "CommonException.Maestro.WebService.ItemProperty.ContentType.Invalid";
	public static final String c_strMaestroWebServiceItemPropertyTypeMissing   		= "CommonException.Maestro.WebService.ItemProperty.Type.Missing";
	public static final String c_strMaestroWebServiceItemPropertyTypeInvalid   		= "CommonException.Maestro.WebService.ItemProperty.Type.Invalid";
	public static final String c_strMaestroWebServiceItemPropertyValueTypeMissing	= "CommonException.Maestro.WebService.ItemProperty.ValueType.Missing";
	public static final String c_strMaestroWebServiceItemPropertyValueTypeInvalid	= "CommonException.Maestro.WebService.ItemProperty.ValueType.Invalid";
	public static final String c_strMaestroWebServiceItemPropertyValueInvalid   	= "CommonException.Maestro.WebService.ItemProperty.Value.Invalid";
	public static final String c_strMaestroWebServiceItemPropertyStructFieldName	= "CommonException.Maestro.WebService.ItemProperty.StructField.Name";	
	public static final String c_strMaestroWebServiceItemInformationTypeInvalid   	= "CommonException.Maestro.WebService.ItemInformation.Type.Invalid";
	public static final String c_strMaestroDebugModeInvalidNotificationXML			= "CommonException.Maestro.DebugMode.Invalid.NotificationXML";
	
	public static final String c_strServerListConflictAfterReload					= "CommonException.ServerListConflictAfterReload";
	
	public static final String c_strRemoteRepoAccessorClosed						= "CommonException.RemoteRepoAccessor.Closed";//$NON-NLS-1

	public static final String c_strZipUtilsDirCreate								= "CommonException.ZipUtils.DirCreate";
	
	/**
	 * These values begin with Common. rather than CommonException. Any search for them, or any
	 * entry keyed on them, must use this exact text and not the prefix the other constants share.
	 */
	public static final String c_strXmlHttpRequestNTLMRealmMissing 					= "Common.XmlHttpRequest.NTLMRealmMissing";//$NON-NLS-1
	/**
	 * The value ends in ReturnCode_401 while the field name says BasicAuthFailure. The value is
	 * what travels with the exception.
	 */
	public static final String c_strXmlHttpRequestBasicAuthFailure 					= "Common.XmlHttpRequest.ReturnCode_401";//$NON-NLS-1
	public static final String c_strXmlHttpRequestSSLHandshakeFailure 				= "Common.XmlHttpRequest.SSLHandshakeFailure";//$NON-NLS-1
	public static final String c_strXmlHttpRequestAddPartMethodNotImplemented 		= "Common.XmlHttpRequest.AddPartMethodNotImplemented";//$NON-NLS-1
	/**
	 * final static and static final are the same modifiers in a different order, so these fields
	 * are compile-time constants just like their neighbours.
	 */
	public final static String c_strOAuthInvalidOrMissingAuthToken    				= "Common.XmlHttpRequest.InvalidOrMissingAuthToken";//$NON-NLS-1
	public final static String c_strOAuthInvalidOrMissingAuthSecret    				= "Common.XmlHttpRequest.InvalidOrMissingAuthSecret";//$NON-NLS-1
	public static final String c_strXmlHttpRequestInvalidURI 						= "Common.XmlHttpRequest.InvalidURI";//$NON-NLS-1
	
	public final static String c_strClientAdapterSendAborted 						= "Common.ClientAdapter.SendAborted";//$NON-NLS-1
	public final static String c_strClientAdapterUnableToEncode						= "Common.ClientAdapter.UnableToEncode";//$NON-NLS-1
	/**
	 * This OAuth entry uses the CommonException.ClientAdapter prefix, whereas the two
	 * ClientAdapter entries above it use Common.ClientAdapter.
	 */
	public final static String c_strOAuthSigningMethodNotSupported					= "CommonException.ClientAdapter.OAuthSigningMethodNotSupported";//$NON-NLS-1
	
	public final static String c_strDecompressionFailed    							= "CommonException.DecompressionFailed";//$NON-NLS-1

	public final static String c_strConfMaestroCallFailed    						= "CommonException.ConfMaestro.CallFailed";//$NON-NLS-1
	
	public final static String c_strExtractViaMarkersEndAndLength					= "CommonException.ExtractViaMarkers.EndAndLength";//$NON-NLS-1
	public final static String c_strExtractViaMarkersInvalidLength					= "CommonException.ExtractViaMarkers.InvalidLength";//$NON-NLS-1

	public final static String c_strRandomStringGenType  							= "CommonException.RandomStringGen.Type";//$NON-NLS-1
	public final static String c_strRandomStringGenCharList							= "CommonException.RandomStringGen.CharList";//$NON-NLS-1
	public final static String c_strRandomStringGenLength							= "CommonException.RandomStringGen.Length";//$NON-NLS-1	
	
	/**
	 * The BinaryToXmlConvert IDs cover both conversion directions plus converter selection, format
	 * and third-party errors. The Hessian entry adds one more segment under the same prefix.
	 */
	public static final String c_strBinaryToXmlNotSupported 						= "CommonException.BinaryToXmlConvert.BinaryToXmlNotSupported";	//$NON-NLS-1
	public static final String c_strXmlToBinaryNotSupported 						= "CommonException.BinaryToXmlConvert.XmlToBinaryNotSupported";		//$NON-NLS-1
	public static final String c_strInvalidConverterType 		 					= "CommonException.BinaryToXmlConvert.InvalidConverterType";		//$NON-NLS-1	
	public static final String c_strThirdPartyBinaryToXmlParsingError 	 			= "CommonException.BinaryToXmlConvert.ThirdPartyBinaryToXmlParsingError";		//$NON-NLS-1	
	public static final String c_strThirdPartyBinaryToXmlProcessingError 			= "CommonException.BinaryToXmlConvert.ThirdPartyBinaryToXmlProcessingError";		//$NON-NLS-1		
	public static final String c_strInvalidFormatForBinaryConvert 		 			= "CommonException.BinaryToXmlConvert.InvalidFormatForBinaryConvert";		//$NON-NLS-1	
	public static final String c_strHessianInvalidProtocolVersion 		 			= "CommonException.BinaryToXmlConvert.Hessian.InvalidProtocolVersion";		//$NON-NLS-1

	/**
	 * This value uses MessageHandler, while the entries further up use MsgHandler. The prefixes
	 * differ, so a text search for one will not find the other.
	 */
	public static final String c_strMsgHandlerNoMessageType							= "CommonException.MessageHandler.NoMessageType";		//$NON-NLS-1

	public static final String c_strPortTypeElementNotFound							= "CommonException.MessageGenerator.PortTypeElementNotFound";		//$NON-NLS-1
	public static final String c_strRestMessageContentsInternalError1				= "CommonException.RestMessageContents.InternalError.1";

	public static final String c_strUnableToLocateImportOrInclude					= "CommonException.WsdlManager.UnableToLocateImportOrInclude";
	public static final String c_strUnableToImport									= "CommonException.WsdlManager.UnableToImport";
	
	/**
	 * Both ConvertToClip IDs share one prefix and cover separate conditions: a binary message with
	 * no SOAP target, and a page-creation state that is not valid.
	 */
	public static final String c_strNoSoapTargetForBinaryMessage					= "CommonException.ConvertToClip.NoSoapTargetForBinaryMessage";
	public static final String c_strInvalidPageCreationState 						= "CommonException.ConvertToClip.InvalidPageCreationState";

	public static final String c_strNoRecordedRequestExists 						= "CommonException.RecordedMessage.NoRecordedRequestExists";	//$NON-NLS
	public static final String c_strNoSuchRecording									= "CommonException.NoSuchRecording";
	
	public static final String c_strUnableToResolveURI								= "CommonException.UnableToResolveURI";	//$NON-NLS
	
	/**
	 * The three DNS IDs separate a socket timeout, a network error and a resolver that is shutting
	 * down, so callers can report each case on its own.
	 */
	public static final String c_strDNSSocketTimeout								= "CommonException.DNSSocketTimeout";//$NON-NLS-1
	public static final String c_strDNSNetworkError									= "CommonException.DNSNetworkError";//$NON-NLS-1
	public static final String c_strDNSResolverShuttingDown							= "CommonException.DNSResolverShuttingDown";//$NON-NLS-1
	
	public static final String c_strRepositoryTokenNull								= "CommonException.RepositoryTokenNull";//$NON-NLS-1
	public static final String c_strRepositoryBindingNull							= "CommonException.RepositoryBindingNull";	
	public static final String c_strMultipartMalformedException						= "CommonException.MultipartMalformedException";
	public static final String c_strIOException										= "CommonException.IOException";			
	
	public static final String c_strHashingAlgorithmNotFound							= "CommonException.HashingAlgorithmNotFound";				
	

	/**
	 * The ImageComparator values have no CommonException. prefix at all. They start directly with
	 * ImageComparator.
	 */
	public static final String c_strImageComparatorEmpty                                = "ImageComparator.Empty"; //$NON-NLS-1
	public static final String c_strImageComparatorInvalid                              = "ImageComparator.Invalid"; //$NON-NLS-1
	public static final String c_strImageComparatorNotExecuted                          = "ImageComparator.NotExecuted"; //$NON-NLS-1
	public static final String c_strImageComparatorUnspecifiedError                     = "ImageComparator.UnspecifiedError"; //$NON-NLS-1
	public static final String c_strUnableToFindInfoFile								= "CommonException.UnableToFindInfoFile";
	
	public static final String c_strCustomModuleLoaderNoData							= "CommonException.CustomModuleLoader.NoData";	
	public static final String c_strCustomModuleLoaderWrongType							= "CommonException.CustomModuleLoader.WrongType";
	
	/**
	 * The two Install IDs separate a failure to install the policy from a failure to install the
	 * manager itself.
	 */
	public static final String c_strCustomModuleSecurityManagerInstallPolicy			= "CommonException.CustomModuleSecurityManager.Install.Policy";
	public static final String c_strCustomModuleSecurityManagerInstallManager			= "CommonException.CustomModuleSecurityManager.Install.Manager";
	
	/**
	 * Java serialization compares this value when reading a stored instance of the class. Changing
	 * it makes instances written under the old value fail to read back.
	 */
	private static final long serialVersionUID = 1;
	
	/**
	 * With no extra arguments, oArguments is an empty array rather than null. For example, new
	 * CommonException(c_strDNSSocketTimeout) passes a zero-length Object[]. A Throwable given as
	 * the first extra argument selects the other constructor and becomes the cause, not argument
	 * 0. To pass it as an argument, write (Object) e so that only this constructor fits.
	 */
	public CommonException(String strMessageID, Object... oArguments)
	{
		// Java spreads an Object[] passed in the varargs position into the argument list instead
		// of wrapping it. For example, new CommonException(id, new Object[]{a, b}) forwards two
		// arguments, a and b, not one array.
		super(strMessageID, oArguments);
	} // CommonException
	
	/**
	 * Keeps the triggering exception as the cause alongside the message ID. Extra values after
	 * oCause become the message arguments in order. Example: new
	 * CommonException(c_strUnableToImport, e, strLocation) passes e as the cause and strLocation
	 * as argument 0. A null oCause with no further arguments still resolves here, because a null
	 * literal fits Throwable. It then behaves as if no cause were given only if DalnonexException
	 * treats a null cause that way.
	 */
	public CommonException(String strMessageID, Throwable oCause, Object... oArguments)
	{
		// The cause and the argument array are forwarded together with no checks here. Any
		// handling of a null cause or an empty argument array is left to DalnonexException.
		super(strMessageID, oCause, oArguments);
	} // CommonException
	
} // CommonException
