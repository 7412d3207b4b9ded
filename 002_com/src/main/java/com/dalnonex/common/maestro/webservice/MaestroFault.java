/*
 * Defines the general-purpose Maestro fault and the message-ID strings the fault classes here are
 * built with. Each constant is a dotted ID passed to a constructor and forwarded to the
 * DalnonexException base. MaestroFaultBase.writeXML writes it as the MessageID element, and
 * readFromXML passes that text back into a new instance. The class adds no fields, so its XML body
 * and printed form hold only the base fields. Only the no-argument constructor fills in operation
 * and originating server; the ID-taking constructors leave them null until a setter or readFromXML
 * sets them.
 */
package com.dalnonex.common.maestro.webservice;

import java.net.InetAddress;

import javax.xml.stream.XMLStreamWriter;

import org.codehaus.xfire.aegis.type.java5.XmlType;
import org.w3c.dom.Node;

/**
 * Binds the class to an XML type in the Maestro services namespace for XFire Aegis, with
 * extensible attributes and elements turned off in the generated schema.
 */
@XmlType(namespace = "http://www.dalnonex.com/services/maestro", extensibleAttributes = false, extensibleElements = false)
public class MaestroFault extends MaestroFaultBase {
	//***************************************************************
	// Fault codes
	//***************************************************************
	
	// Generic faults
	public static final String	c_faultGeneric							= "Maestro.Fault.Generic";
	/**
	 * Default ID of MaestroFaultInstanceIDChange's no-argument constructor; c_faultGeneric above
	 * is the default for MaestroFault and MaestroFaultBase.
	 */
	public static final String	c_faultGenericInstanceIDChange			= "Maestro.Fault.InstanceIDChange";
	/**
	 * Default ID of MaestroFaultServerListConflict's no-argument constructor.
	 */
	public static final String	c_faultGenericServerListConflict		= "Maestro.Fault.ServerListConflict";
	public static final String	c_faultGenericLicensing					= "Maestro.Fault.Licensing";
	public static final String	c_faultException						= "Maestro.Fault.Exception";
	public static final String	c_faultAuthorization					= "Maestro.Fault.Authorization";
	public static final String	c_faultNotImplemented					= "Maestro.Fault.NotImplemented";
	public static final String	c_faultGetAllInstanceStatusesPlaceID	= "Maestro.Fault.GetAllInstanceStatusesPlaceID";
	public static final String	c_faultLoadFromXMLNoObjectSet			= "Maestro.Fault.LoadFromXMLNoObjectSet";
	public static final String	c_faultPingNoInstance					= "Maestro.Fault.PingNoInstance";
	public static final String	c_faultConfirmableRequestRequired		= "Maestro.Fault.ConfirmableRequestRequired";
	/**
	 * Thrown by MaestroFaultBase.readFromXML and readElementText for a wrong root name, a missing
	 * type attribute or mandatory element, or an unknown fault class name.
	 */
	public static final String	c_faultInvalidFaultXML					= "Maestro.Fault.InvalidFaultXML";
	
	// Intercom faults
	public static final String	c_faultIntercomServerListVersionMissing		= "Maestro.Intercom.ServerListVersionMissing";
	/**
	 * Only the string value travels: writeXML writes fixed element names, never Java field names,
	 * so a field can be renamed freely but changing its text changes what receivers read back.
	 */
	public static final String	c_faultInterComServerListVersionMismatch1	= "Maestro.Intercom.ServerListVersionMismatch.1";
	public static final String	c_faultIntercomServerListVersionMismatch2	= "Maestro.Intercom.ServerListVersionMismatch.2";
	/**
	 * Numbered variants share a prefix and differ only in the trailing number, so each keeps a
	 * distinct ID string.
	 */
	public static final String	c_faultIntercomInvalidInstanceID1			= "Maestro.Intercom.InvalidInstanceID.1";
	public static final String	c_faultIntercomInvalidInstanceID2			= "Maestro.Intercom.InvalidInstanceID.2";
	public static final String	c_faultIntercomInvalidInstanceID3			= "Maestro.Intercom.InvalidInstanceID.3";
	public static final String	c_faultIntercomInvalidInstanceID4			= "Maestro.Intercom.InvalidInstanceID.4";

	// Instance faults
	public static final String	c_faultInstanceTooBusyToLoad						= "Maestro.Instance.TooBusyToLoad";
	public static final String	c_faultInstanceServerTenantRestricted				= "Maestro.Instance.ServerTenantRestricted";
	public static final String	c_faultInstanceDrainInEffect						= "Maestro.Instance.DrainInEffect";
	public static final String	c_faultInstanceInvalidInstanceID1					= "Maestro.Instance.InvalidInstanceID.1";
	public static final String	c_faultInstanceInvalidInstanceID2					= "Maestro.Instance.InvalidInstanceID.2";
	public static final String	c_faultInstanceInvalidInstanceID3					= "Maestro.Instance.InvalidInstanceID.3";
	public static final String	c_faultInstanceInvalidInstanceID4					= "Maestro.Instance.InvalidInstanceID.4";
	public static final String	c_faultInstanceInvalidInstanceID5					= "Maestro.Instance.InvalidInstanceID.5";
	public static final String	c_faultInstanceInvalidInstanceID6					= "Maestro.Instance.InvalidInstanceID.6";
	public static final String	c_faultInstanceLoadRemotePortionCannotLoad			= "Maestro.Instance.LoadRemotePortion.CannotLoad";
	/**
	 * Kept with the instance faults although its ID uses the Maestro.Player prefix rather than
	 * Maestro.Instance.
	 */
	public static final String	c_faultPlayerStepBackNotPausedAtEnd					= "Maestro.Player.Step.Back.NotPausedAtEnd";

	// Intercom transfer faults
	public static final String	c_faultIntercomNoMaestroToRelayTo1			= "Maestro.Intercom.NoMaestroToRelayTo1";
	/**
	 * These IDs append the digit straight to the name with no dot, e.g. NoMaestroToRelayTo1
	 * against InvalidInstanceID.1 in the other numbered groups.
	 */
	public static final String	c_faultIntercomNoMaestroToRelayTo2			= "Maestro.Intercom.NoMaestroToRelayTo2";
	public static final String	c_faultIntercomNoMaestroToRelayTo4			= "Maestro.Intercom.NoMaestroToRelayTo4";
	public static final String	c_faultIntercomNoMaestroToRelayTo5			= "Maestro.Intercom.NoMaestroToRelayTo5";
	public static final String	c_faultIntercomNoMaestroToRelayTo6			= "Maestro.Intercom.NoMaestroToRelayTo6";
	public static final String	c_faultIntercomNoMaestroToRelayTo7			= "Maestro.Intercom.NoMaestroToRelayTo7";

	// Internal error faults
	public static final String	c_faultInternalError1						= "Maestro.Fault.InternalError.1";
	public static final String	c_faultInternalError2						= "Maestro.Fault.InternalError.2";
	public static final String	c_faultInternalError3						= "Maestro.Fault.InternalError.3";
	public static final String	c_faultInternalError4						= "Maestro.Fault.InternalError.4";
	public static final String	c_faultInternalError5						= "Maestro.Fault.InternalError.5";
	public static final String	c_faultInternalError6						= "Maestro.Fault.InternalError.6";
	public static final String	c_faultInternalError7						= "Maestro.Fault.InternalError.7";
	public static final String	c_faultInternalError8						= "Maestro.Fault.InternalError.8";
	public static final String	c_faultInternalError9						= "Maestro.Fault.InternalError.9";
	public static final String	c_faultInternalError10						= "Maestro.Fault.InternalError.10";
	public static final String	c_faultInternalError11						= "Maestro.Fault.InternalError.11";
	public static final String	c_faultInternalError12						= "Maestro.Fault.InternalError.12";
	public static final String	c_faultInternalError13						= "Maestro.Fault.InternalError.13";
	public static final String	c_faultInternalError14						= "Maestro.Fault.InternalError.14";
	public static final String	c_faultInternalError15						= "Maestro.Fault.InternalError.15";
	public static final String	c_faultInternalError16						= "Maestro.Fault.InternalError.16";
	public static final String	c_faultInternalError17						= "Maestro.Fault.InternalError.17";
	public static final String	c_faultInternalError18						= "Maestro.Fault.InternalError.18";
	public static final String	c_faultInternalError19						= "Maestro.Fault.InternalError.19";
	public static final String	c_faultInternalError20						= "Maestro.Fault.InternalError.20";
	public static final String	c_faultInternalError21						= "Maestro.Fault.InternalError.21";
	public static final String	c_faultInternalError22						= "Maestro.Fault.InternalError.22";
	public static final String	c_faultInternalError23						= "Maestro.Fault.InternalError.23";
	public static final String	c_faultInternalError24						= "Maestro.Fault.InternalError.24";
	public static final String	c_faultInternalError26						= "Maestro.Fault.InternalError.26";
	public static final String	c_faultInternalError27						= "Maestro.Fault.InternalError.27";
	public static final String	c_faultInternalError28						= "Maestro.Fault.InternalError.28";
	public static final String	c_faultInternalError29						= "Maestro.Fault.InternalError.29";
	public static final String	c_faultInternalError30						= "Maestro.Fault.InternalError.30";
	public static final String	c_faultInternalError31						= "Maestro.Fault.InternalError.31";
	public static final String	c_faultInternalError32						= "Maestro.Fault.InternalError.32";
	public static final String	c_faultInternalError33						= "Maestro.Fault.InternalError.33";
	public static final String	c_faultInternalError34						= "Maestro.Fault.InternalError.34";
	public static final String	c_faultInternalError35						= "Maestro.Fault.InternalError.35";
	public static final String	c_faultInternalError36						= "Maestro.Fault.InternalError.36";
	public static final String	c_faultInternalError37						= "Maestro.Fault.InternalError.37";
	public static final String	c_faultInternalError38						= "Maestro.Fault.InternalError.38";
	public static final String	c_faultInternalError39						= "Maestro.Fault.InternalError.39";
	public static final String	c_faultInternalError40						= "Maestro.Fault.InternalError.40";
	public static final String	c_faultInternalError41						= "Maestro.Fault.InternalError.41";
	public static final String	c_faultInternalError42						= "Maestro.Fault.InternalError.42";
	public static final String	c_faultInternalError43						= "Maestro.Fault.InternalError.43";
	public static final String	c_faultInternalError44						= "Maestro.Fault.InternalError.44";

	public static final String	c_faultInternalError45						= "Maestro.Fault.InternalError.45";
	public static final String	c_faultInternalError46						= "Maestro.Fault.InternalError.46";
	public static final String	c_faultInternalError47						= "Maestro.Fault.InternalError.47";
	public static final String	c_faultInternalError48						= "Maestro.Fault.InternalError.48";
	public static final String	c_faultInternalError49						= "Maestro.Fault.InternalError.49";
	public static final String	c_faultInternalError50						= "Maestro.Fault.InternalError.50";

	public static final String	c_faultInternalError51						= "Maestro.Fault.InternalError.51";
	
	/**
	 * Licensing sub-codes extend the Maestro.Fault.Licensing text that c_faultGenericLicensing
	 * uses on its own.
	 */
	public static final String	c_faultLicensingInvalid						= "Maestro.Fault.Licensing.Invalid";
	public static final String	c_faultLicensingSuspended					= "Maestro.Fault.Licensing.Suspended";
	public static final String	c_faultLicensingFail				        = "Maestro.Fault.Licensing.Fail";


	/**
	 * Starts from the generic ID, then sets operation to Unknown and records the local host as its
	 * name followed by its address in square brackets, the same values initDefaults sets.
	 */
	public MaestroFault() {
		super(c_faultGeneric);
		setMessageText(getMessage());
		setOperation("Unknown");
		// A failed host lookup is caught and its text stored instead, so building the fault never
		// throws for want of a resolvable host.
		try {
			originatingServer = InetAddress.getLocalHost().getHostName() + " [" + InetAddress.getLocalHost().getHostAddress() + "]";
		} catch (Throwable ex) {
			originatingServer = ex.toString();
		}
	}
	
	/**
	 * Sets only the ID; operation and originating server stay null, so toString and writeXML leave
	 * those lines and elements out.
	 */
	public MaestroFault(String strMessageID) {
		super(strMessageID);
	}
	
	/**
	 * vArgs go to the DalnonexException base with the ID; the base decides how they enter the
	 * message, and the resulting getMessage() text is copied into messageText.
	 */
	public MaestroFault(String strMessageID, Object[] vArgs) {
		super(strMessageID, vArgs);
	}

	/**
	 * cause must be non-null because MaestroFaultBase reads its stack trace and copies it onto
	 * this fault, so printed traces point where the cause was thrown, not where this fault was
	 * built.
	 */
	public MaestroFault(String strMessageID, Throwable cause) {
		super(strMessageID, cause);
	}

	public MaestroFault(String strMessageID, Throwable cause, Object[] vArgs) {
		super(strMessageID, cause, vArgs);
	}

	/**
	 * Opens toString's first line, e.g. "Maestro fault:  " followed by the message text.
	 */
	@Override
	protected String getTitle() {
		return "Maestro fault";
	}
	
	/**
	 * No type-specific lines, so toString goes straight from the context lines to the route.
	 */
	@Override
	protected void appendDetails(StringBuilder sb) {
	}

	/**
	 * Nothing extra is written, so the element holds only the base fields under type MaestroFault.
	 */
	@Override
	protected void writeExtraXML(XMLStreamWriter xmlStreamWriter) throws Throwable {
		// Nothing to write
	}

	/**
	 * readFromXML calls this before reading the base fields; with no extra state nothing beyond
	 * MessageID is required.
	 */
	@Override
	protected void readExtraXML(Node rootNode) throws Throwable {
		// Nothing to read
	}
	
	/**
	 * Java serialization compares this value between writer and reader, and a mismatch makes
	 * deserialization fail.
	 */
	private static final long serialVersionUID = 1L;
}
