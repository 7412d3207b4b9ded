/*
 * Holds, per thread, the intercom values of the request being served: command name and category,
 * repository credentials, the requested place, the routing record, a confirmation id, and a
 * token-verified flag. populateFromRequest parses the intercom headers into these objects and
 * hands them to store. The static getters then read them back anywhere on the same thread. clear
 * must be called when the request ends, or the values stay attached to the thread.
 */
package com.dalnonex.common.intercom;

import com.dalnonex.common.maestro.webservice.PlaceInformation;
import com.dalnonex.common.maestro.webservice.PlaceType;
import com.dalnonex.common.ws.CallDestinationType;
import com.dalnonex.common.ws.RepositoryInformation;
import com.dalnonex.common.ws.RoutingInformation;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.ServletRequest;
import javax.servlet.http.HttpServletRequest;

/**
 * Per-thread storage of the intercom information taken from the current request.
 */
public class RequestContext
{
	/**
	 * Each thread gets its own map, created lazily by getValue or putValue. clear removes it so
	 * that a reused thread does not carry one request's values into the next.
	 */
	private static final ThreadLocal<Map<String, Object>> values = new ThreadLocal<Map<String, Object>>();

	private static final String REPOSITORY_INFO_KEY = "RequestContext.RepositoryInformation";
	private static final String PLACE_INFO_KEY = "RequestContext.PlaceInformation";
	private static final String ROUTING_INFO_KEY = "RequestContext.RoutingInformation";
	private static final String TOKEN_VERIFIED_KEY = "RequestContext.TokenVerified";

	public static boolean isTokenVerified()
	{
		Object o = getValue(TOKEN_VERIFIED_KEY);
		// Only the presence of the key matters; the stored value is never read, and nothing but
		// clear unsets it.
		if(o == null)
			return false;

		return true;
	}

	public static void setTokenVerified()
	{
		putValue(TOKEN_VERIFIED_KEY, true);
	}

	public static String getCommandName()
	{
		// Plain strings are stored under the header names themselves, while the composite objects
		// use the RequestContext.* keys.
		return (String)getValue(IntercomHeaders.HEADER_COMMAND_NAME);
	}

	public static String getCommandCategory()
	{
		return (String)getValue(IntercomHeaders.HEADER_COMMAND_CATEGORY);
	}

	public static PlaceInformation getPlaceInformation()
	{
		return (PlaceInformation)getValue(PLACE_INFO_KEY);
	}

	public static RepositoryInformation getRepositoryInformation()
	{
		return (RepositoryInformation)getValue(REPOSITORY_INFO_KEY);
	}

    public static RoutingInformation getRoutingInformation()
    {
        return (RoutingInformation) getValue(ROUTING_INFO_KEY);
    }

	public static String getConfirmationId()
	{
		return (String)getValue(IntercomHeaders.HEADER_CONFIRMATION_ID);
	}

	public static void populateFromRequest(ServletRequest request)
	{
		// A request that is not an HttpServletRequest fails here with a ClassCastException.
		HttpServletRequest httpRequest = (HttpServletRequest)request;

		String commandName = httpRequest.getHeader(IntercomHeaders.HEADER_COMMAND_NAME);
		String commandCategory = httpRequest.getHeader(IntercomHeaders.HEADER_COMMAND_CATEGORY);

		String repUserName = httpRequest.getHeader(IntercomHeaders.HEADER_REPOSITORY_USERNAME);
		String repPassword = httpRequest.getHeader(IntercomHeaders.HEADER_REPOSITORY_PASSWORD);
		String repToken = httpRequest.getHeader(IntercomHeaders.HEADER_REPOSITORY_TOKEN);
		String repUrl = httpRequest.getHeader(IntercomHeaders.HEADER_REPOSITORY_URL);

		RepositoryInformation ri = null;

		// Any one of the four headers is enough to build a RepositoryInformation; headers that are
		// absent leave their fields null.
		if(repUserName != null || repPassword != null || repToken != null || repUrl != null)
		{
			ri = new RepositoryInformation();
			ri.setUserName(repUserName);
			ri.setPassword(repPassword);
			ri.setSecurityToken(repToken);
			ri.setURL(repUrl);
		}

		String placeType = httpRequest.getHeader(IntercomHeaders.HEADER_DESTINATION_TYPE);
		String placeId = httpRequest.getHeader(IntercomHeaders.HEADER_DESTINATION_ID);

		PlaceInformation placeInfo = null;

		if(placeType != null || placeId != null)
		{
			placeInfo = new PlaceInformation();

			if(placeType != null)
			{
				// An unknown name makes valueOf throw IllegalArgumentException, and a non-numeric
				// id makes parseLong throw NumberFormatException. Either aborts the method before
				// store, so nothing from this request is saved.
				placeInfo.setPlaceType(PlaceType.valueOf(placeType));
			}

			if(placeId != null)
			{
				placeInfo.setPlaceID(Long.parseLong(placeId));
			}
		}

        RoutingInformation routingInfo = null;

        String destType = httpRequest.getHeader(IntercomHeaders.HEADER_ROUTE_DEST_TYPE);
        String destId = httpRequest.getHeader(IntercomHeaders.HEADER_ROUTE_DEST_ID);
        String callRouteTrace = httpRequest.getHeader(IntercomHeaders.HEADER_ROUTE_TRACE);
        String serverListVersion = httpRequest.getHeader(IntercomHeaders.HEADER_SERVERLIST_VERSION);

        if(destType != null || destId != null || callRouteTrace != null || serverListVersion != null)
        {
            routingInfo = new RoutingInformation();

            if(destType != null)
            {
                routingInfo.setCallDestinationType(Enum.valueOf(CallDestinationType.class, destType));
            }

            if(destId != null)
            {
                routingInfo.setCallDestinationID(Long.parseLong(destId));
            }

            // Set even when the header is absent, leaving the version null.
            routingInfo.setServerListVersion(serverListVersion);


            // the route trace lists the servers the call has passed through, separated by ROUTE_TRACE_SEPARATOR
            if (callRouteTrace != null)
            {
                // For example, "a;b;c" yields three entries. String.split drops trailing empty
                // strings, so "a;b;" yields two.
                routingInfo.setCallRouteTrace(callRouteTrace.split(IntercomHeaders.ROUTE_TRACE_SEPARATOR));
            }
        }

		store(commandName, commandCategory, ri, placeInfo, routingInfo, httpRequest.getHeader(IntercomHeaders.HEADER_CONFIRMATION_ID));
	}
	
	public static void store(String commandName, String commandCategory, RepositoryInformation repInfo, PlaceInformation placeInfo, RoutingInformation routingInfo, String confirmationId)
	{
		// Null arguments are skipped rather than stored, so a value stored earlier on this thread
		// survives; call clear first to start fresh.
		if(commandName != null)
			putValue(IntercomHeaders.HEADER_COMMAND_NAME, commandName);
		if(commandCategory != null)
			putValue(IntercomHeaders.HEADER_COMMAND_CATEGORY, commandCategory);
		if(repInfo != null)
			putValue(REPOSITORY_INFO_KEY, repInfo);
		if(placeInfo != null)
			putValue(PLACE_INFO_KEY, placeInfo);
        if(routingInfo != null)
            putValue(ROUTING_INFO_KEY, routingInfo);
		if(confirmationId != null)
			putValue(IntercomHeaders.HEADER_CONFIRMATION_ID, confirmationId);
	}
	
	public static void clear()
	{
		Map<String, Object> map = values.get();
		if (map != null)
		{
			map.clear();
			// remove detaches the map from the thread entirely; the next access creates a new one.
			values.remove();
		}
	}
	
	private static Object getValue(String name)
	{
		Map<String, Object> map = values.get();
		// Even a read installs an empty map, so the getters leave a thread-local map behind until
		// clear runs.
		if (map == null)
		{
			map = new HashMap<String, Object>();
			values.set(map);
		}
	
		return map.get(name);
	}
	
	private static void putValue(String name, Object value)
	{
		Map<String, Object> map = values.get();
		if (map == null)
		{
			map = new HashMap<String, Object>();
			values.set(map);
		}
	
		map.put(name, value);
	}
}
