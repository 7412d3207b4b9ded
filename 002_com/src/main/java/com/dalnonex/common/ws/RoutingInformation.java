package com.dalnonex.common.ws;

import com.dalnonex.common.localization.Localizer;

import java.io.Serializable;

import org.codehaus.xfire.aegis.type.java5.XmlType;

/**
 * This class contains information about the caller of the API and as well, the entity to which this call should be routed to for
 * execution. This contains two sets of information:
 * API caller information used for auditing and debugging.
 * API destination information to route the call.
 * 
 * The class also provides the ability for callers to determine in what way their call was routed.
 */
@XmlType(extensibleAttributes=false,extensibleElements=false,namespace="http://www.company.example/services/common")
public class RoutingInformation implements Serializable, Cloneable
{
	/**
	 * This class is Serializable. Changing this value makes earlier serialized forms fail to
	 * deserialize.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * This enumeration defines the list of possible types of callers that can issue a service call. This is used for describing the
	 * origin of a service call.
	 */
	public enum CallerType
	{
		/**
		 * This represents any service call that gets executed from the UI.
		 */
		UI("Common.RouteNode.Caller.UI"),

		/**
		 * This represents any service call that gets executed by the SCommand engine.
		 */
		SCOMMAND("Common.RouteNode.Caller.SCOMMAND"),

		/**
		 * This represents any service call that comes from the Maestro.
		 */
		MAESTRO("Common.RouteNode.Caller.MAESTRO"),

		/**
		 * This represents any service call that comes from the UtilityWebService.
		 */
		UTILITYWEBSERVICE("Common.RouteNode.Caller.UTILITYWEBSERVICE"),

		/**
		 * This represents any service call that comes from the results service.
		 */
		RESULTSSERVICE("Common.RouteNode.Caller.RESULTSSERVICE"),

		/**
		 * This represents any service call that comes from the Collector.
		 */
		COLLECTOR("Common.RouteNode.Caller.COLLECTOR"),

		/**
		 * This represents any service call that comes from unit tests.
		 */
		UTEST("Common.RouteNode.Caller.UTEST");

		/**
		 * This is the initialization constructor for the enumeration. This takes a single parameter, which is the localization
		 * key of the string describing the caller.
		 * 
		 * @param labelPath
		 *			This is the path to the localization string used to look up a human-friendly caller node description.
		 *			The path is the key used to gain access to the localized string.
		 */
		CallerType(String labelPath)
		{
			// The label is looked up once, while the enum constants are created. An exception here
			// fails initialization of CallerType, and every later use of the enum then fails.
			label = Localizer.getLocalizedString("Common", labelPath);
		}

		/**
		 * This method returns a string that can be used for displaying an entry in a Routing Node list. Refer to
		 * constructRouteNodeDisplayText() for more information.
		 * 
		 * @return
		 *			Returns the localized text associated to the caller type.
		 */
		public String displayText()
		{
			return label;
		}

		/**
		 * This field is used to hold a human-friendly description of the caller.
		 */
		private String label;
	}

	/**
	 * This method is used to construct a string suitable for insertion into a list of route nodes. This entry is meant to describe
	 * part of the remote call path taken during the call. The routing node in essence represents the tuple (caller type, destination
	 * name).
	 * 
	 * @param callerType
	 *			The type of agent that executed the remote call at each leg, or null if unknown.
	 * @param callDestinationName
	 *			The name of the entity to which the remote call was targeted, or null if unknown.
	 * @return
	 *			Returns a localized string describing the node, or the text of the error if it could not be built.
	 */
	public static String constructRouteNodeDisplayText( CallerType callerType, String callDestinationName )
	{
		try
		{
			// A null caller type or destination name is shown as "?", so a partly known route
			// still produces text.
			return Localizer.getLocalizedString(
					"Common",
					"Common.RouteNode.Text",
					( callerType == null ? "?" : callerType.displayText() ),
					( callDestinationName == null ? "?" : callDestinationName ) );
		}
		catch ( Throwable e )
		{
			// Any failure, including an Error, becomes the returned text, so building a route
			// entry never throws.
			return e.toString();
		}
	}

	/**
	 * This is the initialization constructor for this class. This does not specify a specific call destination node.
	 */
	public RoutingInformation()
	{
	}

	/**
	 * This is the initialization constructor for this class. This takes a parameter that contains the version of the server list that
	 * should be used in the original call. It is provided so that clients can perform server routing to a desired server.
	 * 
	 * @param version
	 *			This is the version on the server list to use in the call.
	 * @param callDestinationType
	 *			The destination type to use in the call.
	 * @param destinationId
	 *			The unique ID of the destination to use for call routing.
	 */
	public RoutingInformation( String version, CallDestinationType callDestinationType, long destinationId )
	{
		// callRouteTrace stays null.
		serverListVersion = version;
		this.callDestinationType = callDestinationType;
		callDestinationId = destinationId;
	}

	/**
	 * This is the initialization constructor for this class. This takes a parameter that contains the version of the server list that
	 * should be used in the original call.
	 * 
	 * @param version
	 *			This is the version on the server list to use in the call.
	 */
	public RoutingInformation( String version )
	{
		// The destination type stays null and the destination ID stays 0.
		serverListVersion = version;
	}

	/**
	 * This is the version of the server list that was used by the caller to route the call to a specific server. 
	 */
	private String serverListVersion;

	/**
	 * This is the accessor function for the *serverListVersion* field.
	 * 
	 * @return
	 *			Returns the version of the server list to use for routing the service call.
	 */
	public String getServerListVersion()
	{
		return serverListVersion;
	}

	/**
	 * This is the mutator function for the *serverListVersion* field.
	 * 
	 * @param newVersion
	 *			The version of the server list to use for routing future calls.
	 */
	public void setServerListVersion(String newVersion)
	{
		serverListVersion = newVersion;
	}

	/**
	 * The type of entity to which the call should be routed. Defaults to null.
	 */
	private CallDestinationType callDestinationType;

	/**
	 * This is the accessor function for the callDestinationType field. This gets the CallDestinationType of the entity to which
	 * the call being made with this instance should be routed.
	 * 
	 * @return
	 *			This is the destination type to use for the call.
	 */
	public CallDestinationType getCallDestinationType()
	{
		// Returns null until set. UNKNOWN is never filled in automatically.
		return callDestinationType;
	}

	/**
	 * This is the mutator function for the *callDestinationType* field.
	 * 
	 * @param destinationType
	 *			Sets the destination type to the passed CallDestinationType value.
	 */
	public void setCallDestinationType(CallDestinationType destinationType)
	{
		callDestinationType = destinationType;
	}

	/**
	 * The ID of the destination to target the call at. Defaults to 0.
	 */
	private long callDestinationId;

	/**
	 * This is the accessor function for the *callDestinationId* field. This gets the unique identifier to use for call destination.
	 * 
	 * @return
	 *			Returns the long identifier for the destination of the call.
	 */
	public long getCallDestinationID()
	{
		return callDestinationId;
	}

	/**
	 * This is the mutator function for the *callDestinationId* field. This sets the unique ID of the entity to which this call
	 * will be routed.
	 * 
	 * @param newID
	 *			This is value for a newly-supplied routing destination.
	 */
	public void setCallDestinationID(long newID)
	{
		callDestinationId = newID;
	}

	/**
	 * This is an array of human-friendly strings that enumerate the list of hops taken to target the remote call.
	 */
	private String [] callRouteTrace = null;

	/**
	 * This is the accessor function for the *callRouteTrace* field. This gets the list of strings enumerating the sequence of
	 * hops taken to target the remote call.
	 * 
	 * @return
	 *			This returns the array of strings that describe the order in which the nodes were routed to.
	 */
	public String [] getCallRouteTrace()
	{
		// Returns the stored array itself, so changes made to its elements by the caller show up
		// in this object.
		return callRouteTrace;
	}

	/**
	 * This is the mutator function for the *callRouteTrace* field. This sets the array of human-friendly strings that is used to
	 * describe the hops that the remote call took to get to the server that finally executed the call.
	 * 
	 * @param newCallRouteTrace
	 *			The list of human-friendly strings describing the sequence of hops taken to get to the remote call
	 *			target, such as those built by constructRouteNodeDisplayText().
	 */
	public void setCallRouteTrace(String [] newCallRouteTrace)
	{
		// Keeps the caller's array without copying it, so later changes by the caller show
		// through.
		callRouteTrace = newCallRouteTrace;
	}

	/**
	 * This is a clone method. It makes a shallow copy of the existing instance of this class and is overridden to ensure
	 * it is public instead of protected.
	 */
	@Override
	public RoutingInformation clone()
	{
		try
		{
			// The copy is shallow, so the clone and the original share one callRouteTrace array.
			// Call setCallRouteTrace on one of them with a new array to separate the two.
			return (RoutingInformation)super.clone();
		}
		catch ( CloneNotSupportedException e )
		{
			// This class implements Cloneable, so Object.clone does not throw here. Wrapping the
			// exception keeps a throws clause off clone().
			throw new RuntimeException(e);
		}
	}
}
