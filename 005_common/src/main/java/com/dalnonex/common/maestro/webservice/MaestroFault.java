package com.dalnonex.common.maestro.webservice;

import java.net.InetAddress;

import javax.xml.stream.XMLStreamWriter;

import org.codehaus.xfire.aegis.type.java5.XmlType;
import org.w3c.dom.Node;

/**
 * XFire maps this type into the namespace given here, so changing it changes the XML contract that
 * clients see. With extensible attributes and elements turned off, the schema allows no additional
 * XML attributes or elements on this type.
 */
@XmlType(namespace = "http://www.vendor.example/services/maestro", extensibleAttributes=false, extensibleElements=false)
public class MaestroFault extends MaestroFaultBase
{
	//-----------------------------------------------------------------------------
	/*
	 * No-argument constructor for XFire object mapping.
	 * Creates a generic fault that records the local host name and address.
	 */
	public MaestroFault()
	{
		super(c_faultGeneric);
		// Copies whatever getMessage() yields once the base class has been built from
		// c_faultGeneric. Default construction therefore carries the generic fault's message text.
		setMessageText(getMessage());
		// A fault built without arguments has no caller context, so the operation is recorded as
		// "Unknown".
		setOperation("Unknown");
		
		try
		{
			hostDescription=InetAddress.getLocalHost().getHostName() + " ["+InetAddress.getLocalHost().getHostAddress() + "]";
		}
		catch (Throwable t)
		{
			// Any failure, including a host name that cannot be resolved, stores the error text
			// instead. This keeps the no-argument constructor from throwing, which matters because
			// XFire needs it to build the object.
			hostDescription=t.toString();
		}
	}
	//-----------------------------------------------------------------------------
	public MaestroFault(String messageID)
	{
		// The constructors that take arguments set no operation, message text or host description
		// in this class. Only the no-argument constructor does.
		super(messageID);
	}
	//-----------------------------------------------------------------------------
	public MaestroFault(String messageID, Object[] messageArguments)
	{
		// The message arguments go unchanged to the base class with the message ID.
		super(messageID, messageArguments);
	}
	//-----------------------------------------------------------------------------
	public MaestroFault(String messageID, Throwable cause)
	{
		// The cause is handed to the base class along with the message ID.
		super(messageID, cause);
	}
	//-----------------------------------------------------------------------------
	public MaestroFault(String messageID, Throwable cause, Object[] messageArguments)
	{
		// Both the cause and the message arguments are passed to the base class unchanged.
		super(messageID, cause, messageArguments);
	}
	//-----------------------------------------------------------------------------
	//Abstract method implementations:
	@Override
	protected String getFaultTitle(){return "Maestro fault";}
	/**
	 * This fault adds no detail text, so only what the base class writes appears.
	 */
	@Override
	protected void appendDetailsText(StringBuilder sbXML){}
	/**
	 * No detail elements are written, so the serialized fault holds only the base class content.
	 */
	@Override
	protected void writeDetailsXml(XMLStreamWriter xmlWriter) throws Throwable{}
	/**
	 * The node is ignored, because the write step above produces no details that would need
	 * reading back.
	 */
	@Override
	protected void readDetailsFromNode(Node eleXML) throws Throwable{}
	//-----------------------------------------------------------------------------
	//Fault type constants:
	//-----------------------------------------------------------------------------
	/**
	 * A SOAP fault that wraps all other types.
	 */
	public static final String c_faultGeneric = "Maestro.Fault.Generic";

	/**
	 * A requested instance ID has changed.
	 */
	public static final String c_faultGenericInstanceIDChange = "Maestro.Fault.InstanceIDChange";

	/**
	 * Server lists are in conflict.
	 */
	public static final String c_faultGenericServerListConflict = "Maestro.Fault.ServerListConflict";

	/**
	 * Generic fault for licensing issues.
	 */
	public static final String c_faultGenericLicensing = "Maestro.Fault.Licensing";

	/**
	 * Use a serialized exception as the fault Details object.
	 */
	public static final String c_faultException	= "Maestro.Fault.Exception";

	/**
	 * An authorization issue is blocking the success of the request.
	 */
	public static final String c_faultAuthorization	= "Maestro.Fault.Authorization";

	/**
	 * A method has no implementation yet.
	 */
	public static final String c_faultNotImplemented	= "Maestro.Fault.NotImplemented";

	
	//-----------------------------------------------------------------------------

	public static final String c_faultGetAllInstanceStatusesPlaceID = "Maestro.Fault.GetAllInstanceStatusesPlaceID";

	/**
	 * LoadFromXML was called before SetLocalPhysicalMachineObject!
	 */
	public static final String c_faultLoadFromXMLNoObjectSet = "Maestro.Fault.LoadFromXMLNoObjectSet";

	/**
	 * The fault display text when a Ping request is for a Maestro server that has no local Maestro instance. It is "Maestro.Fault.PingNoInstance".
	 */
	public static final String c_faultPingNoInstance = "Maestro.Fault.PingNoInstance";

	/**
	 * The error message indicating we got a non-acked request that should be acked.
	 * It is "Maestro.Fault.ConfirmableRequestRequired"
	 */
	public static final String c_faultConfirmableRequestRequired = "Maestro.Fault.ConfirmableRequestRequired";

	/**
	 * The error message indicating the text being returned by a webservice isn't parseable as Fault XML.
	 * It is "Maestro.Fault.InvalidFaultXML"
	 */
	public static final String c_faultInvalidFaultXML = "Maestro.Fault.InvalidFaultXML";

	/**
	 * Application is valid, but the user doesn't have use permissions for it.
	 */
	public static final String c_faultNoUsePermission = "Maestro.Fault.NoUsePermission";


	//-----------------------------------------------------------------------------
	/**
	 * <b>Maestro Intercom/InstanceClient AXF_<b>
	 * Intercom request is missing a required Server List version.
	 */
	public static final String c_faultIntercomServerListVersionMissing = "Maestro.Intercom.ServerListVersionMissing";
	
	
	/**
	 * <b>Maestro Intercom/InstanceClient AXF 1<b>
	 * Intercom instance did not accept packet because it has a different Server List version. It is "Maestro.Intercom.ServerListVersionMismatch.1".
	 */
	public static final String c_faultInterComServerListVersionMismatch1 = "Maestro.Intercom.ServerListVersionMismatch.1";

	/**
	 * <b>Maestro Intercom/InstanceClient AXF 2<b>
	 * Intercom instance did not accept packet because it has a different Server List version. It is "Maestro.Intercom.ServerListVersionMismatch.2".
	 */
	public static final String c_faultIntercomServerListVersionMismatch2 = "Maestro.Intercom.ServerListVersionMismatch.2";

	/**
	 * <b>Maestro Intercom/InstanceClient AXF 1<b>
	 * InstanceClient client tried to access an instance that was not in its server list. It is "Maestro.Intercom.InvalidInstanceID.1".
	 */
	public static final String c_faultIntercomInvalidInstanceID1 = "Maestro.Intercom.InvalidInstanceID.1";

	/**
	 * <b>Maestro Intercom/InstanceClient AXF 2<b>
	 * InstanceClient client tried to access an instance that was not in its server list. It is "Maestro.Intercom.InvalidInstanceID.2".
	 */
	public static final String c_faultIntercomInvalidInstanceID2 = "Maestro.Intercom.InvalidInstanceID.2";

	/**
	 * <b>Maestro Intercom/InstanceClient AXF 3<b>
	 * InstanceClient client tried to access an instance that was not in its server list. It is "Maestro.Intercom.InvalidInstanceID.3".
	 */
	public static final String c_faultIntercomInvalidInstanceID3 = "Maestro.Intercom.InvalidInstanceID.3";

	/**
	 * <b>Maestro Intercom/InstanceClient AXF 4<b>
	 * InstanceClient client tried to access an instance that was not in its server list. It is "Maestro.Intercom.InvalidInstanceID.4".
	 */
	public static final String c_faultIntercomInvalidInstanceID4 = "Maestro.Intercom.InvalidInstanceID.4";

	
	/**
	 * InstanceClient client tried to load an instance on a server that was still loading it.
	 */
	public static final String c_faultInstanceTooBusyToLoad = "Maestro.Instance.TooBusyToLoad";


	/**
	 * InstanceClient client tried to load an instance on a server that couldn't support it because the server had tenant restrictions
	 */
	public static final String c_faultInstanceServerTenantRestricted = "Maestro.Instance.ServerTenantRestricted";


	/**
	 * InstanceClient client tried to load an instance on a server that currently has a drain in effect
	 */
	public static final String c_faultInstanceDrainInEffect = "Maestro.Instance.DrainInEffect";


	//-----------------------------------------------------------------------------
	/**
	 * <b>Maestro Instance AXF 1<b>
	 * Instance client tried to access an instance that was not in its server list. It is "Maestro.Instance.InvalidInstanceID.1".
	 */
	public static final String c_faultInstanceInvalidInstanceID1 = "Maestro.Instance.InvalidInstanceID.1";

	/**
	 * <b>Maestro Instance AXF 2<b>
	 * Instance client tried to access an instance that was not in its server list. It is "Maestro.Instance.InvalidInstanceID.2".
	 */
	public static final String c_faultInstanceInvalidInstanceID2 = "Maestro.Instance.InvalidInstanceID.2";

	/**
	 * <b>Maestro Instance AXF 3<b>
	 * Instance client tried to access an instance that was not in its server list. It is "Maestro.Instance.InvalidInstanceID.3".
	 */
	public static final String c_faultInstanceInvalidInstanceID3 = "Maestro.Instance.InvalidInstanceID.3";

	/**
	 * <b>Maestro Instance AXF 4<b>
	 * Instance client tried to access an instance that was not in its server list. It is "Maestro.Instance.InvalidInstanceID.4".
	 */
	public static final String c_faultInstanceInvalidInstanceID4 = "Maestro.Instance.InvalidInstanceID.4";

	/**
	 * <b>Maestro Instance AXF 5<b>
	 * Instance client tried to access an instance that was not in its server list. It is "Maestro.Instance.InvalidInstanceID.5".
	 */
	public static final String c_faultInstanceInvalidInstanceID5 = "Maestro.Instance.InvalidInstanceID.5";

	/**
	 * <b>Maestro Instance AXF 6<b>
	 * Instance client tried to access an instance that was not in its server list. It is "Maestro.Instance.InvalidInstanceID.6".
	 */
	public static final String c_faultInstanceInvalidInstanceID6 = "Maestro.Instance.InvalidInstanceID.6";


	/**
	 * <b>Maestro LoadInstanceRemotePortion_<b>
	 * Instance client tried to load a portion of a given instance on this service but it could not be loaded.
	 */
	public static final String c_faultInstanceLoadRemotePortionCannotLoad = "Maestro.Instance.LoadRemotePortion.CannotLoad";


	/**
	 * <b>Maestro Player_<b>
	 * An attempt was made to issue a 'step backwards' command but the player was not paused at the end of the test.
	 */
	public static final String c_faultPlayerStepBackNotPausedAtEnd = "Maestro.Player.Step.Back.NotPausedAtEnd";

	/**
	 * There isn't a maestro to which a packet can be relayed. It is "Maestro.Intercom.NoMaestroToRelayTo1"
	 */
	public static final String c_faultIntercomNoMaestroToRelayTo1 = "Maestro.Intercom.NoMaestroToRelayTo1";

	/**
	 * There isn't a maestro to which a packet can be relayed. It is "Maestro.Intercom.NoMaestroToRelayTo2"
	 */
	public static final String c_faultIntercomNoMaestroToRelayTo2 = "Maestro.Intercom.NoMaestroToRelayTo2";

	/**
	 * There isn't a maestro to which a packet can be relayed. It is "Maestro.Intercom.NoMaestroToRelayTo4"
	 */
	public static final String c_faultIntercomNoMaestroToRelayTo4 = "Maestro.Intercom.NoMaestroToRelayTo4";

	/**
	 * There isn't a maestro to which a packet can be relayed. It is "Maestro.Intercom.NoMaestroToRelayTo5"
	 */
	public static final String c_faultIntercomNoMaestroToRelayTo5 = "Maestro.Intercom.NoMaestroToRelayTo5";

	/**
	 * There isn't a maestro to which a packet can be relayed. It is "Maestro.Intercom.NoMaestroToRelayTo6"
	 */
	public static final String c_faultIntercomNoMaestroToRelayTo6 = "Maestro.Intercom.NoMaestroToRelayTo6";

	/**
	 * There isn't a maestro to which a packet can be relayed. It is "Maestro.Intercom.NoMaestroToRelayTo7"
	 */
	public static final String c_faultIntercomNoMaestroToRelayTo7 = "Maestro.Intercom.NoMaestroToRelayTo7";

	/**
	 * <b>Maestro Internal Error_ 1 <b>
	 * There was a problem processing a request. It is "Maestro.Fault.InternalError.1".
	 */
	public static final String c_faultInternalError1 = "Maestro.Fault.InternalError.1";

	
	/**
	 * <b>Maestro Internal Error_ 2 <b>
	 * There was a problem processing a request. It is "Maestro.Fault.InternalError.2".
	 */
	public static final String c_faultInternalError2 = "Maestro.Fault.InternalError.2";


	/**
	 * <b>Maestro Internal Error_ 3 <b>
	 * There was a problem processing a request. It is "Maestro.Fault.InternalError.3".
	 */
	public static final String c_faultInternalError3 = "Maestro.Fault.InternalError.3";


	/**
	 * <b>Maestro Internal Error_ 4 <b>
	 * There was a problem processing a request. It is "Maestro.Fault.InternalError.4".
	 */
	public static final String c_faultInternalError4 = "Maestro.Fault.InternalError.4";


	/**
	 * <b>Maestro Internal Error_ 5 <b>
	 * There was a problem processing a request. It is "Maestro.Fault.InternalError.5".
	 */
	public static final String c_faultInternalError5 = "Maestro.Fault.InternalError.5";


	/**
	 * <b>Maestro Internal Error_ 6 <b>
	 * There was a problem processing a request. It is "Maestro.Fault.InternalError.6".
	 */
	public static final String c_faultInternalError6 = "Maestro.Fault.InternalError.6";


	/**
	 * <b>Maestro Internal Error_ 7 <b>
	 * There was a problem processing a request. It is "Maestro.Fault.InternalError.7".
	 */
	public static final String c_faultInternalError7 = "Maestro.Fault.InternalError.7";


	/**
	 * <b>Maestro Internal Error_ 8 <b>
	 * There was a problem processing a request. It is "Maestro.Fault.InternalError.8".
	 */
	public static final String c_faultInternalError8 = "Maestro.Fault.InternalError.8";


	/**
	 * <b>Maestro Internal Error_ 9 <b>
	 * There was a problem processing a request. It is "Maestro.Fault.InternalError.9".
	 */
	public static final String c_faultInternalError9 = "Maestro.Fault.InternalError.9";


	/**
	 * <b>Maestro Internal Error_ 10 <b>
	 * There was a problem processing a request. It is "Maestro.Fault.InternalError.10".
	 */
	public static final String c_faultInternalError10 = "Maestro.Fault.InternalError.10";


	/**
	 * <b>Maestro Internal Error_ 11 <b>
	 * There was a problem processing a request. It is "Maestro.Fault.InternalError.11".
	 */
	public static final String c_faultInternalError11 = "Maestro.Fault.InternalError.11";


	/**
	 * <b>Maestro Internal Error_ 12 <b>
	 * There was a problem processing a request. It is "Maestro.Fault.InternalError.12".
	 */
	public static final String c_faultInternalError12 = "Maestro.Fault.InternalError.12";


	/**
	 * <b>Maestro Internal Error_ 13 <b>
	 * There was a problem processing a request. It is "Maestro.Fault.InternalError.13".
	 */
	public static final String c_faultInternalError13 = "Maestro.Fault.InternalError.13";


	/**
	 * <b>Maestro Internal Error_ 14 <b>
	 * There was a problem processing a request. It is "Maestro.Fault.InternalError.14".
	 */
	public static final String c_faultInternalError14 = "Maestro.Fault.InternalError.14";


	/**
	 * <b>Maestro Internal Error_ 15 <b>
	 * There was a problem processing a request. It is "Maestro.Fault.InternalError.15".
	 */
	public static final String c_faultInternalError15 = "Maestro.Fault.InternalError.15";


	/**
	 * <b>Maestro Internal Error_ 16 <b>
	 * There was a problem processing a request. It is "Maestro.Fault.InternalError.16".
	 */
	public static final String c_faultInternalError16 = "Maestro.Fault.InternalError.16";


	/**
	 * <b>Maestro Internal Error_ 17 <b>
	 * There was a problem processing a request. It is "Maestro.Fault.InternalError.17".
	 */
	public static final String c_faultInternalError17 = "Maestro.Fault.InternalError.17";


	/**
	 * <b>Maestro Internal Error_ 18 <b>
	 * There was a problem processing a request. It is "Maestro.Fault.InternalError.18".
	 */
	public static final String c_faultInternalError18 = "Maestro.Fault.InternalError.18";


	/**
	 * <b>Maestro Internal Error_ 19 <b>
	 * There was a problem processing a request. It is "Maestro.Fault.InternalError.19".
	 */
	public static final String c_faultInternalError19 = "Maestro.Fault.InternalError.19";


	/**
	 * <b>Maestro Internal Error_ 20 <b>
	 * There was a problem processing a request. It is "Maestro.Fault.InternalError.20".
	 */
	public static final String c_faultInternalError20 = "Maestro.Fault.InternalError.20";


	/**
	 * <b>Maestro Internal Error_ 21 <b>
	 * There was a problem processing a request. It is "Maestro.Fault.InternalError.21".
	 */
	public static final String c_faultInternalError21 = "Maestro.Fault.InternalError.21";


	/**
	 * <b>Maestro Internal Error_ 22 <b>
	 * There was a problem processing a request. It is "Maestro.Fault.InternalError.22".
	 */
	public static final String c_faultInternalError22 = "Maestro.Fault.InternalError.22";


	/**
	 * <b>Maestro Internal Error_ 23 <b>
	 * There was a problem processing a request. It is "Maestro.Fault.InternalError.23".
	 */
	public static final String c_faultInternalError23 = "Maestro.Fault.InternalError.23";


	/**
	 * <b>Maestro Internal Error_ 24 <b>
	 * There was a problem processing a request. It is "Maestro.Fault.InternalError.24".
	 */
	public static final String c_faultInternalError24 = "Maestro.Fault.InternalError.24";

	/**
	 * <b>Maestro Internal Error_ 26 <b>
	 * There was a problem processing a request. It is "Maestro.Fault.InternalError.26".
	 */
	public static final String c_faultInternalError26 = "Maestro.Fault.InternalError.26";

	/**
	 * <b>Maestro Internal Error_ 27 <b>
	 * There was a problem processing a request. It is "Maestro.Fault.InternalError.27".
	 */
	public static final String c_faultInternalError27 = "Maestro.Fault.InternalError.27";

	/**
	 * <b>Maestro Internal Error_ 28 <b>
	 * There was a problem processing a request. It is "Maestro.Fault.InternalError.28".
	 */
	public static final String c_faultInternalError28 = "Maestro.Fault.InternalError.28";

	/**
	 * <b>Maestro Internal Error_ 29 <b>
	 * There was a problem processing a request. It is "Maestro.Fault.InternalError.29".
	 */
	public static final String c_faultInternalError29 = "Maestro.Fault.InternalError.29";

	/**
	 * <b>Maestro Internal Error_ 30 <b>
	 * There was a problem processing a request. It is "Maestro.Fault.InternalError.30".
	 */
	public static final String c_faultInternalError30 = "Maestro.Fault.InternalError.30";

	/**
	 * <b>Maestro Internal Error_ 31 <b>
	 * There was a problem processing a request. It is "Maestro.Fault.InternalError.31".
	 */
	public static final String c_faultInternalError31 = "Maestro.Fault.InternalError.31";

	/**
	 * <b>Maestro Internal Error_ 32 <b>
	 * There was a problem processing a request. It is "Maestro.Fault.InternalError.32".
	 */
	public static final String c_faultInternalError32 = "Maestro.Fault.InternalError.32";

	/**
	 * <b>Maestro Internal Error_ 33 <b>
	 * There was a problem processing a request. It is "Maestro.Fault.InternalError.33".
	 */
	public static final String c_faultInternalError33 = "Maestro.Fault.InternalError.33";

	/**
	 * <b>Maestro Internal Error_ 34 <b>
	 * There was a problem processing a request. It is "Maestro.Fault.InternalError.34".
	 */
	public static final String c_faultInternalError34 = "Maestro.Fault.InternalError.34";

	/**
	 * <b>Maestro Internal Error_ 35 <b>
	 * There was a problem processing a request. It is "Maestro.Fault.InternalError.35".
	 */
	public static final String c_faultInternalError35 = "Maestro.Fault.InternalError.35";

	/**
	 * <b>Maestro Internal Error_ 36 <b>
	 * There was a problem processing a request. It is "Maestro.Fault.InternalError.36".
	 */
	public static final String c_faultInternalError36 = "Maestro.Fault.InternalError.36";

	/**
	 * <b>Maestro Internal Error_ 37 <b>
	 * There was a problem processing a request. It is "Maestro.Fault.InternalError.37".
	 */
	public static final String c_faultInternalError37 = "Maestro.Fault.InternalError.37";

	/**
	 * <b>Maestro Internal Error_ 38 <b>
	 * There was a problem processing a request. It is "Maestro.Fault.InternalError.38".
	 */
	public static final String c_faultInternalError38 = "Maestro.Fault.InternalError.38";

	/**
	 * <b>Maestro Internal Error_ 39 <b>
	 * There was a problem processing a request. It is "Maestro.Fault.InternalError.39".
	 */
	public static final String c_faultInternalError39 = "Maestro.Fault.InternalError.39";

	/**
	 * <b>Maestro Internal Error_ 40 <b>
	 * There was a problem processing a request. It is "Maestro.Fault.InternalError.40".
	 */
	public static final String c_faultInternalError40 = "Maestro.Fault.InternalError.40";

	/**
	 * <b>Maestro Internal Error_ 41 <b>
	 * There was a problem processing a request. It is "Maestro.Fault.InternalError.41".
	 */
	public static final String c_faultInternalError41 = "Maestro.Fault.InternalError.41";

	/**
	 * <b>Maestro Internal Error_ 42 <b>
	 * There was a problem processing a request. It is "Maestro.Fault.InternalError.42".
	 */
	public static final String c_faultInternalError42 = "Maestro.Fault.InternalError.42";

	/**
	 * <b>Maestro Internal Error_ 43 <b>
	 * There was a problem processing a request. It is "Maestro.Fault.InternalError.43".
	 */
	public static final String c_faultInternalError43 = "Maestro.Fault.InternalError.43";

	/**
	 * <b>Maestro Internal Error_ 44 <b>
	 * There was a problem processing a request. It is "Maestro.Fault.InternalError.44".
	 */
	public static final String c_faultInternalError44 = "Maestro.Fault.InternalError.44";

	/**
	 * <b>Maestro Internal Error_ 45 <b>
	 * There was a problem processing a request. It is "Maestro.Fault.InternalError.45".
	 */
	public static final String c_faultInternalError45 = "Maestro.Fault.InternalError.45";

	/**
	 * <b>Maestro Internal Error_ 46 <b>
	 * There was a problem processing a request. It is "Maestro.Fault.InternalError.46".
	 */
	public static final String c_faultInternalError46 = "Maestro.Fault.InternalError.46";

	/**
	 * <b>Maestro Internal Error_ 47 <b>
	 * There was a problem processing a request. It is "Maestro.Fault.InternalError.47".
	 */
	public static final String c_faultInternalError47 = "Maestro.Fault.InternalError.47";

	/**
	 * <b>Maestro Internal Error_ 48 <b>
	 * There was a problem processing a request. It is "Maestro.Fault.InternalError.48".
	 */
	public static final String c_faultInternalError48 = "Maestro.Fault.InternalError.48";

	/**
	 * <b>Maestro Internal Error_ 49 <b>
	 * There was a problem processing a request. It is "Maestro.Fault.InternalError.49".
	 */
	public static final String c_faultInternalError49 = "Maestro.Fault.InternalError.49";

	/**
	 * <b>Maestro Internal Error_ 50 <b>
	 * There was a problem processing a request. It is "Maestro.Fault.InternalError.50".
	 */
	public static final String c_faultInternalError50 = "Maestro.Fault.InternalError.50";

	/**
	 * <b>Maestro Internal Error_ 51 <b>
	 * There was a problem processing a request. It is "Maestro.Fault.InternalError.51".
	 */
	public static final String c_faultInternalError51 = "Maestro.Fault.InternalError.51";


	/**
	 * Attempted to run a resource without the proper licensing in place. It is "Maestro.Fault.Licensing.Invalid".
	 */
	public static final String c_faultLicensingInvalid = "Maestro.Fault.Licensing.Invalid";
	

	/**
	 * Attempted to run a resource whose licensing is suspended. It is "Maestro.Fault.Licensing.Suspended".
	 */
	public static final String c_faultLicensingSuspended = "Maestro.Fault.Licensing.Suspended";

	/**
	 * A licensing check failed.
	 */
	public static final String c_faultLicensingFail = "Maestro.Fault.Licensing.Fail";
	
	
	//-----------------------------------------------------------------------------
	private static final long serialVersionUID	= 1L;
}
