package com.dalnonex.common.maestro.webservice;

import com.dalnonex.common.exceptions.CommonException;
import com.dalnonex.common.localization.Localizer;
import com.dalnonex.common.serverlist.ServerList;

import java.io.Serializable;

import org.codehaus.xfire.aegis.type.java5.XmlType;

/**
 * XFire uses this namespace for the routing data sent with each request. The XML schema allows no
 * extra attributes or elements.
 */
@XmlType(namespace = "http://webservice.maestro.vendor.example", extensibleAttributes=false, extensibleElements=false)
public class RoutingInformation implements Serializable
{
	//The server list version the sender was working with.
	private long serverListVersion					= -1;
	
	//A serialized server list passed along with the request.
	private byte[] serializedServerList				= null;
	
	//IDs of the servers this request has been routed through.
	private long[] visitedServers					= null;

	//Display text for each node of the route the request has taken.
	private String[] callRouteTrace							= null;

	/**
	 * What kind of destination this is.
	 */
	private CallDestinationType callDestinationType			= null;
	
	//If the destination is of a specific kind then this ID may apply to it. (Instance ID, Server ID, etc)
	private long callDestinationID							= -1;
	
	
	
	//-----------------------------------------------------------------------------
	/**
	 * Enum of caller types, used for traces. Includes UI, commander, Maestro, webservice clients, etc
	 *
	 */
	public enum CallerType
	{
		UI(											"Maestro.RouteNode.Caller.UI"),
		SCOMMAND(									"Maestro.RouteNode.Caller.SCOMMAND"),
		MAESTRO(									"Maestro.RouteNode.Caller.MAESTRO"),
		UTILITYWEBSERVICE(							"Maestro.RouteNode.Caller.UTILITYWEBSERVICE"),
		RESULTSSERVICE(								"Maestro.RouteNode.Caller.RESULTSSERVICE"),
		COLLECTOR(									"Maestro.RouteNode.Caller.COLLECTOR"),
		UTEST(										"Maestro.RouteNode.Caller.UTEST");
		
		private String localizedText = null;
		CallerType(String resourceKey)
		{
			// The text is looked up once, when the enum is first initialized, and is then fixed
			// for the life of the class. An exception thrown here surfaces as an error
			// initializing the enum.
			localizedText =  Localizer.getLocalizedString("Maestro", resourceKey);
		}
		public String displayText(){return localizedText;}
	}


	
	//-----------------------------------------------------------------------------
	public RoutingInformation(){}
	
	
	
	//-----------------------------------------------------------------------------
	/**
	 * Creates an object that keeps track of where a message has been, for callers without a server list.
	 * The first route node names the current physical machine.
	 */
	public RoutingInformation(long serverListVersion, CallerType caller) throws Exception
	{
		this.serverListVersion = serverListVersion;
		this.callDestinationType = CallDestinationType.UNKNOWN;
		// -1 marks a destination that has no specific ID.
		this.callDestinationID = -1;
		String displayText = null;
		try
		{
			// If the lookup fails, the error text stands in for the machine name, so the
			// constructor still builds a trace.
			displayText = ServerList.getCurrentPhysicalMachineDisplayName();
		}
		catch (Throwable t)
		{
			//Use the error text in place of the machine name.
			displayText = t.toString();
		}
		// The trace always starts with exactly one node, naming the caller and this machine.
		this.callRouteTrace = new String[]{constructRouteNodeDisplayText(caller, displayText)};
	}



	//-----------------------------------------------------------------------------
	/**
	 * Call-destination information for a specific server
	 */
	public RoutingInformation(ServerList serverList, CallerType caller) throws Exception
	{
		// A null serverList fails here with an exception. The version, the destination ID and the
		// node name all come from this one list.
		this.serverListVersion = serverList.getListVersion();
		this.callDestinationType = CallDestinationType.SERVER;
		this.callDestinationID = serverList.getIDOfThisServer();
		this.callRouteTrace = new String[]{constructRouteNodeDisplayText(caller, serverList.getNameOfThisServerAndLocation())};
	}
	
	
	
	//-----------------------------------------------------------------------------
	/**
	 * Call-destination information for anything, as long as we've got these 5 bits of the info
	 */
	public RoutingInformation(long serverListVersion, CallerType caller, CallDestinationType destinationType, long destinationID, String destinationName)
	{
		this.callDestinationType = destinationType;
		this.callDestinationID = destinationID;
		this.serverListVersion = serverListVersion;

		String displayText = destinationName;
		// Only null triggers the machine-name lookup. An empty name is used as it is.
		if (destinationName == null)
		{
			try
			{
				// If the machine name cannot be read, the error text becomes the location in the
				// trace node.
				displayText = ServerList.getCurrentPhysicalMachineDisplayName();
			}
			catch (Throwable t)
			{
				//Use the error text in place of the machine name.
				displayText = t.toString();
			}
		}
		
		this.callRouteTrace = new String[]{constructRouteNodeDisplayText(caller, displayText)};
	}
	
	
	
	//-----------------------------------------------------------------------------
	public long getServerListVersion()
	{
		return serverListVersion;
	}
	



	public void setServerListVersion(long serverListVersion)
	{
		this.serverListVersion = serverListVersion;
	}
	



	public byte[] getSerializedServerList()
	{
		return serializedServerList;
	}
	



	public void setSerializedServerList(byte[] serializedServerList)
	{
		this.serializedServerList = serializedServerList;
	}
	



	public CallDestinationType getCallDestinationType()
	{
		return callDestinationType;
	}
	



	public void setCallDestinationType(CallDestinationType callDestinationType)
	{
		this.callDestinationType = callDestinationType;
	}
	



	public long getCallDestinationID()
	{
		return callDestinationID;
	}
	



	public void setCallDestinationID(long callDestinationID)
	{
		this.callDestinationID = callDestinationID;
	}
	



	/**
	 * Returns the stored array itself, so changes the caller makes to it alter this object's
	 * trace.
	 */
	public String[] getCallRouteTrace()
	{
		return callRouteTrace;
	}
	



	public void setCallRouteTrace(String[] callRouteTrace)
	{
		this.callRouteTrace = callRouteTrace;
	}




	
	
	/**
	 * Returns the stored array itself. addVisitedServer replaces the array instead of growing it
	 * in place.
	 */
	public long[] getVisitedServers()
	{
		return visitedServers;
	}




	
	public void setVisitedServers(long[] visitedServers)
	{
		this.visitedServers = visitedServers;
	}
	//-----------------------------------------------------------------------------
	public String constructRouteDisplayText()
	{
		// Joins the nodes with the localized separator. With ["A","B","C"] and " > " the result is
		// "A > B > C". It returns null when the trace is null or empty, and a null node shows up
		// as "null".
		String text = null;
		if (callRouteTrace != null)
		{
			String separator = Localizer.getLocalizedString("Maestro", "Maestro.RouteNode.Separator");
			for(int i=0;i<callRouteTrace.length;i++)
			{
				if(i == 0)
					text = callRouteTrace[i];
				else
					text +=separator+ callRouteTrace[i];
			}
		}
		return text;
	}



	//-----------------------------------------------------------------------------
	/**
	 * This method throws an exception if the visit list already contains a specified server
	 */
	public void verifyServerHasNotBeenVisited(long maestroServerID) throws Exception
	{
		if(visitedServers != null)
		{
			for(long inListServer: visitedServers)
			{
				if(inListServer == maestroServerID)
				{
					// The route text passed with the exception is null when there is no call route
					// trace.
					throw new CommonException("CommonException.Maestro.WebService.RoutingInfo.ServerListLoop", constructRouteDisplayText());
				}
			}
		}
	}
	//-----------------------------------------------------------------------------
	/**
	 * This method adds the server to the list of visited servers.
	 * If the server already appears more than once in the visit list, we assume we're in a loop and bail out.
	 */
	public void addVisitedServer(long serverToAdd) throws Exception
	{
		// The first add never throws and never checks for loops.
		if (visitedServers == null)
		{
			//We haven't been to any servers yet.
			visitedServers = new long[]{serverToAdd};
		}
		else
		{
			//Count how often the server is already in the array.
			int serverVisits = 0;
			for(long inListServer: visitedServers)
			{
				if(inListServer == serverToAdd)
				{
					serverVisits++;
				}
			}
			// Only a count above one throws, so a server may appear twice before the next add
			// fails. Starting from [5], adding 5 gives [5, 5]; adding 5 again counts 2 and throws.
			// verifyServerHasNotBeenVisited is stricter and throws on the first repeat.
			if(serverVisits > 1)
			{
				//We have more than one of the server ID we're looking for in the visitedServers array, so we're probably in a loop. Throw an exception.
				throw new CommonException("CommonException.Maestro.WebService.RoutingInfo.ServerListLoop", constructRouteDisplayText());
			}
			else
			{
				//We are not in a loop yet, so append the server to the array.
				long[] updatedVisits = new long[visitedServers.length+1];
				//fill in this array with the items from the existing array and then add the new server to the end.
				System.arraycopy(visitedServers, 0, updatedVisits, 0, visitedServers.length);
				// Each add copies the whole array into one that is one slot longer, and the new ID
				// goes last.
				updatedVisits[visitedServers.length] = serverToAdd;
				//Now re-assign visitedServers to the new, larger array.
				visitedServers = updatedVisits;
			}
		}
	}
	//-----------------------------------------------------------------------------
	/**
	 * Constructs a string for use as one node of a series of strings describing the path a piece of data took.
	 */
	public static String constructRouteNodeDisplayText(CallerType caller, String dataCenterAndToID)
	{
		try
		{
			// A null caller or a null location becomes "?". Any Throwable, including one from the
			// localizer, is returned as text, so building a trace node never fails because of
			// localization.
			return Localizer.getLocalizedString("Maestro", "Maestro.RouteNode.Text", caller==null? "?" : caller.displayText(), dataCenterAndToID==null? "?" : dataCenterAndToID);
		}
		catch (Throwable t)
		{
			return t.toString();
		}
	}


	//-----------------------------------------------------------------------------
	private static final long serialVersionUID	= 1L;
}
