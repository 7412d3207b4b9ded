package com.dalnonex.common.maestro.utilities;

import com.dalnonex.common.exceptions.CommonException;
import com.dalnonex.common.localization.Localizer;
import com.dalnonex.common.maestro.webservice.Graph;
import com.dalnonex.common.maestro.webservice.GraphLink;
import com.dalnonex.common.maestro.webservice.GraphNodeLocation;
import com.dalnonex.common.maestro.webservice.GraphNodeTarget;
import com.dalnonex.common.maestro.webservice.InstanceStatusShort;
import com.dalnonex.common.maestro.webservice.MaestroFault;
import com.dalnonex.common.maestro.webservice.MaestroFaultInstanceIDChange;
import com.dalnonex.common.maestro.webservice.MaestroFaultServerListConflict;
import com.dalnonex.common.repository.webservice.RepositoryService;
import com.dalnonex.common.serverlist.ServerInfo;
import com.dalnonex.common.serverlist.ServerList;
import com.dalnonex.common.serverlist.ServiceInfo;
import com.dalnonex.common.concurrent.Sleeper;
import com.dalnonex.common.ws.RepositoryInformation;

import org.apache.commons.logging.Log;

/**
 * Some assorted utilities for working with Maestro.
 */
public class MaestroUtils
	{
	/**
	 * This interface allows the user of {@link MaestroUtils#waitUntilLoaded}
	 * to exercise cancellation.
	 */
	public interface Cancellation
		{
		/**
		 * Get whether the work has been cancelled.
		 * 
		 * @return True if work has been cancelled, false otherwise.
		 */
		public boolean isCancelled ();
		
		/**
		 * Cancel the work.
		 */
		public void cancel ();
		}
	
	/**
	 * Wait until an instance has been successfully loaded.
	 * Loading can fail; if it does, the fault is thrown.  On success,
	 * the current I.D. of the instance is returned.  If the work is
	 * cancelled, this method returns without throwing.
	 *<P>
	 * If this method fails, the caller might wish to ensure that the
	 * instance is unloaded; a flag is required to indicate such.
	 *<P>
	 * If the <code>serverList</code> parameter is non-<code>null</code>,
	 * then the calls are made via {@link MakeConfirmedMaestroCall}; otherwise
	 * they are sent via the service client of <code>sessionInfo</code>.
	 * 
	 * @param	serverList	A {@link ServerList} that will provide us with
	 * 						any services we need to make this call.  May be
	 * 						<code>null</code>.
	 * @param	sessionInfo	The {@link MaestroSessionInfo} object to use
	 * 						to route calls.
	 * @param	repositoryService	Repository service.
	 * @param	repositoryInformation	Repository information.
	 * @param	waitMillis			While waiting for the instance to
	 * 								load, the number of milliseconds to 
	 * 								wait between polls of status.
	 * @param	unloadOnFailure		Whether to try to unload the instance
	 * 								if loading fails.
	 * @param	previousInstanceID	As a <code>MaestroFaultInstanceIDChange</code>
	 * 								can be thrown, this is the original I.D. of
	 * 								the instance in question.
	 * @param	logger				If non-<code>null</code>, a {@link Log}
	 * 						event will be written whenever the load status text
	 * 						changes.
	 * @param	cancellation		If not <code>null</code>, will be queried to see
	 * 								whether we should give up on waiting.
	 * @return	The new I.D. of the loaded instance (could be different
	 * 			than <code>previousInstanceID</code>).
	 * @throws	Throwable
	 * 			the fault of the status if the load failed, or any error
	 * 			from the status calls.
	 */
	public static String waitUntilLoaded (
		ServerList        serverList,
		MaestroSessionInfo sessionInfo,
		RepositoryService  repositoryService,
		RepositoryInformation  repositoryInformation,
		long              waitMillis,
		boolean           unloadOnFailure,
		String            previousInstanceID,
		Log               logger,
		Cancellation      cancellation
		)
			throws Throwable
		{
		// Set only when a wait is cancelled. It separates a quiet cancellation from a LoadFailed
		// state, which must throw.
		boolean fail = false;
		// The ID is -1 when there is no server list or the list cannot identify this server.
		long localServerId =
			(serverList == null || !serverList.isCurrentServerKnown ())
			? -1L
			: serverList.getIDOfThisServer ();
		
		// Poll while the state is missing or Loading; any other state means
		// it is either fully loaded, or load failed.
		InstanceStatusShort status;
		String status_currentState;
		String status_statusText = null;
		// The server may hand out new IDs while loading. The latest one is what gets polled,
		// unloaded and returned.
		String instanceID = previousInstanceID;
		while (true)
			{
			try
				{
				// Without a server list, ask the session's service client
				// directly; otherwise go through MakeConfirmedMaestroCall.
				if (serverList == null)
					status = sessionInfo
						.getClient()
						.getInstanceStatusShort (
							null,
							sessionInfo.getRoutingInformation (),
							repositoryInformation,
							instanceID);
				else
					status = MakeConfirmedMaestroCall.get ()
						.getInstanceStatusShort (
							logger,
							localServerId,
							sessionInfo,
							repositoryService,
							repositoryInformation,
							instanceID);
				}
			catch (MaestroFaultInstanceIDChange fault)
				{
				// On an ID change, poll again at once with the new ID, without pausing. There is
				// no retry limit; only cancellation stops this.
				instanceID = fault.getNewInstanceID ();
				if (cancellation != null && cancellation.isCancelled ())
					{
					fail = true;
					cancellation.cancel ();
					// Status is cleared so the code after the loop does not throw a fault for a
					// cancelled wait.
					status = null;
					status_currentState = null;
					break;
					}
				continue;
				}
			
			// Logs only when the text differs from the last logged text, so repeated polls with
			// the same text log once. A null text is skipped and keeps the remembered value.
			if (
				logger != null &&
				logger.isInfoEnabled () &&
				status.getStatusText () != null &&
				(status_statusText == null ||
				!status.getStatusText ().equals (status_statusText)))
				{
				status_statusText = status.getStatusText ();
				
				logger.info (
					Localizer.getLocalizedString (
						"Maestro.StatusText.LoadStatusLogMessage",
						status_statusText));
				}
			
			// Current state is a String, not a token.
			status_currentState = status.getCurrentState ();
			// A null state is treated like "Loading" and keeps the loop polling.
			if (status_currentState != null &&
				!status_currentState.equals ("Loading"))
				break;
			else
				{
				if (cancellation != null && cancellation.isCancelled ())
					{
					fail = true;
					cancellation.cancel ();
					status = null;
					status_currentState = null;
					break;
					}
				// The pause applies only between ordinary polls, never after an ID change.
				Sleeper.sleepFor (waitMillis, false);
				}
			}
		
		// Throw exception if load failed for some reason; a cancelled
		// wait returns quietly.  In either case, first unload the
		// instance if the caller wants us to.
		if (status_currentState != null &&
			status_currentState.equals ("LoadFailed") ||
			fail)
			{
			// This is reached only when the state is "LoadFailed" or the wait was cancelled. The
			// && binds tighter than ||. Any other final state skips both the unload and the throw.
			if (unloadOnFailure)
				{
				// Unload errors are discarded so the caller sees the load fault, or a quiet return
				// on cancellation.
				try
					{
					if (serverList == null)
						sessionInfo
							.getClient()
							.unload (
								null,
								sessionInfo.getRoutingInformation (),
								repositoryInformation,
								instanceID);
					else
						MakeConfirmedMaestroCall.get ()
							.unload (
								logger,
								localServerId,
								sessionInfo,
								repositoryService,
								repositoryInformation,
								instanceID);
					}
				catch (Throwable thr) { /* discarding */ }
				}
			
			// Only a LoadFailed status that was not cancelled throws.
			if (status != null && !fail)
				throw status.getFault ();
			}
		
		// On cancellation, this still returns the latest instance ID.
		return instanceID;
		}
	
	/**
	 * Format a fault for readable output.
	 * 
	 * @param	fault					The fault to format.
	 * @return	The String version of the fault.
	 */
	public static String formatFault (MaestroFault fault)
		{
		// A null message text prints as "???". Other null fields are omitted. The route is joined
		// with " ==> ", so ["a","b","c"] gives "a ==> b ==> c". Details and history are appended
		// as they are, with no newline added between them.
		StringBuilder str = new StringBuilder ();
		
		str.append (
			"Maestro fault:  " +
			((fault.getMessageText () == null) ? "???" : fault.getMessageText ()) +
			"\n");
		
		str.append ("  Message ID:         " + fault.getMessageID () + "\n");
		
		if (fault.getOperation () != null)
			str.append ("  Operation:          " + fault.getOperation () + "\n");

		if (fault.getOriginatingServer () != null)
			str.append ("  Originating server: " + fault.getOriginatingServer () + "\n");
		
		if (fault.getContext () != null)
			{
			if (fault.getContext ().getSourceType () != null)
				str.append ("  Source type:        " + fault.getContext ().getSourceType () + "\n");
			if (fault.getContext ().getSourceName () != null)
				str.append ("  Source name:        " + fault.getContext ().getSourceName () + "\n");
			}

		String[] route = fault.getRoute ();
		if (route != null && route.length > 0)
			{
			str.append ("  Route:              ");
			
			for (int i = 0; i < route.length; ++i)
				{
				if (i > 0)
					str.append (" ==> ");
				str.append (route[i]);
				}
			str.append ("\n");
			}
		
		if (fault.getDetails () != null)
			str.append ("  Details:\n" + fault.getDetails ());
		if (fault.getHistory () != null)
			str.append ("  History:\n" + fault.getHistory ());
		
		str.append ("\n");

		return str.toString ();
		}

	/**
	 * Same layout as formatFault, but without context or route lines.
	 */
	public static String formatInstanceIDChangeFault (MaestroFaultInstanceIDChange fault)
		{
		StringBuilder str = new StringBuilder ();
		
		str.append (
			"Maestro fault:  " +
			((fault.getMessageText () == null) ? "???" : fault.getMessageText ()) +
			"\n");
		
		str.append ("  Message ID:         " + fault.getMessageID () + "\n");
		
		if (fault.getOperation () != null)
			str.append ("  Operation:          " + fault.getOperation () + "\n");

		if (fault.getOriginatingServer () != null)
			str.append ("  Originating server: " + fault.getOriginatingServer () + "\n");
		
		if (fault.getDetails () != null)
			str.append ("  Details:\n" + fault.getDetails ());
		if (fault.getHistory () != null)
			str.append ("  History:\n" + fault.getHistory ());
		
		str.append ("\n");

		return str.toString ();
		}

	/**
	 * Same layout as formatFault, plus the server and caller list versions. Those two lines are
	 * always printed.
	 */
	public static String formatServerListConflict (MaestroFaultServerListConflict fault)
		{
		StringBuilder str = new StringBuilder ();
		
		str.append (
			"Maestro fault:  " +
			((fault.getMessageText () == null) ? "???" : fault.getMessageText ()) +
			"\n");
		
		str.append ("  Message ID:         " + fault.getMessageID () + "\n");
		
		if (fault.getOperation () != null)
			str.append ("  Operation:          " + fault.getOperation () + "\n");

		if (fault.getOriginatingServer () != null)
			str.append ("  Originating server: " + fault.getOriginatingServer () + "\n");
		
		str.append ("  Server version:     " + fault.getLocalVersion () + "\n");
		str.append ("  Caller version:     " + fault.getCallerVersion () + "\n");
		
		if (fault.getDetails () != null)
			str.append ("  Details:\n" + fault.getDetails ());
		if (fault.getHistory () != null)
			str.append ("  History:\n" + fault.getHistory ());
		
		str.append ("\n");

		return str.toString ();
		}

	/**
	 * Get whether this server is a Load Server.
	 * 
	 * @param	serverInfo					Server info structure.
	 * @return	True if this is a Load Server.
	 * @throws	Exception					If an error occurs.
	 */
	public static boolean isLoadServer (ServerInfo serverInfo) throws Exception
		{
		if (serverInfo.getMaestroService () == null)
			return false;
		
		ServiceInfo maestroService = serverInfo.getMaestroService ();
		if (maestroService == null)
			return false;
		return isLoadService (maestroService);
		}

	/**
	 * Get whether this service supports loading.
	 * 
	 * @param	serviceInfo					Service info structure.
	 * @return	True if this supports loading.
	 * @throws	Exception					If an error occurs.
	 */
	public static boolean isLoadService (ServiceInfo serviceInfo) throws Exception
		{
		// A missing ServerType setting counts as "General". Matching ignores case. Any value other
		// than General or Load throws instead of returning false.
		String serverType = serviceInfo.getSetting (
			"ServerType", "General");

		if (serverType.equalsIgnoreCase ("General"))
			return false;
		else if (serverType.equalsIgnoreCase ("Load"))
			return true;
		else
			throw new CommonException (
				"CommonException.Maestro.Util.InvalidServerType",
				serverType);
		}

	/**
	 * Dump the Graph as a string, for debugging.
	 * 
	 * @param	graph						The Graph object.
	 * @return	The Graph as a string.
	 * @throws	Throwable					If an error occurs.
	 */
	public static String describeGraph (Graph graph)
		throws Throwable
		{
		// Null location, target and link arrays are skipped. A null target entry prints as
		// "[null]".
		StringBuilder str = new StringBuilder ();
		str.append ("Graph:\n");
		str.append ("  Type: ");
		str.append (graph.getType ());
		str.append ("\n");
		
		str.append ("\n  Locations:\n");
		GraphNodeLocation[] locationNodes = graph.getLocationNodes ();
		if (locationNodes != null)
			for (GraphNodeLocation node : locationNodes)
				{
				str.append ("\n    ID: ");
				str.append (node.getLocationID ());
				str.append ("\n    CountOfAnyServers: ");
				str.append (node.getCountOfAnyServers ());
				str.append ("\n    CountOfGeneralServers: ");
				str.append (node.getCountOfGeneralServers ());
				str.append ("\n    CountOfLoadServers: ");
				str.append (node.getCountOfLoadServers ());
				str.append ("\n    Servers: \n");
				long[] nodeServerIDs = node.getServerIDs ();
				if (nodeServerIDs != null)
					for (long serverID : nodeServerIDs)
						{
						str.append ("      ");
						str.append (serverID);
						str.append ("\n");
						}
				}
		
		str.append ("\n  Targets:\n");
		GraphNodeTarget[] targetNodes = graph.getTargetNodes ();
		if (targetNodes != null)
			for (GraphNodeTarget node : targetNodes)
				{
				if (node == null)
					str.append ("\n    [null]");
				else
					{
					str.append ("\n    ID: ");
					str.append (node.getRepositoryID ());
					str.append ("\n    Geographic location: ");
					str.append (node.getGeographicLocation ());
					str.append ("\n    RepositoryName: ");
					str.append (node.getRepositoryName ());
					str.append ("\n    RepositoryPath: ");
					str.append (node.getRepositoryPath ());
					str.append ("\n    ImageID: ");
					str.append (node.getImageID ());
					str.append ("\n    Links: \n");
					GraphLink[] links = node.getLinks ();
					if (links != null)
						for (GraphLink link : links)
							{
							str.append ("      Location ID: ");
							str.append (link.getGraphLocationID());
							str.append (", Location Server ID: ");
							str.append (link.getGraphLocationServerID());
							str.append ("\n");
							}
					}
				}
		
		return str.toString ();
		}
	}
