/*
 * Builds a small server list in a repository served on port 0: one serverlocation, with servers
 * node1 and node2 below it, each given a hostName attribute. System properties name that location
 * and node2 as this server. The list is then loaded into the IntercomRouter from getInstance, and
 * routes are asked for node1, for node1 again with the first route passed in as the prior route,
 * and for node2.
 */
package com.dalnonex.common.intercom;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.dalnonex.common.maestro.webservice.PlaceInformation;
import com.dalnonex.common.maestro.webservice.PlaceType;
import com.dalnonex.common.repository.utilities.RemoteRepositoryAccessor;
import com.dalnonex.common.repository.webservice.Attribute;
import com.dalnonex.common.repository.webservice.RepositoryServiceClientFactory;
import com.dalnonex.common.serverlist.ServerList;
import com.dalnonex.common.ws.CallDestinationType;
import com.dalnonex.common.ws.RoutingInformation;
import com.dalnonex.common.xml2.XmlUtilities;
import com.dalnonex.stubs.HessianStandInServer;
import com.dalnonex.stubs.repository.RepositoryStandIn;

import org.junit.Test;

/**
 * W16: routing an intercom command to another server of the server list (loaded from the
 * repository stand-in); a command for this server itself needs no routing.
 */
public class IntercomRouterTest
{
	@Test
	public void routesToOtherServer() throws Throwable
	{
		HessianStandInServer server = new HessianStandInServer(0);
		// These properties name node2 in this location as the running server; the finally block
		// clears them so other tests do not see them.
		System.setProperty("DALNONEX.serverlist.location", "Boston");
		System.setProperty("DALNONEX.serverlist.server", "node2");
		try
		{
			String url = new RepositoryStandIn().addUser("ExampleTenant", "admin", "secret").start(server);
			RemoteRepositoryAccessor accessor = new RemoteRepositoryAccessor(RepositoryServiceClientFactory.getRepositoryServiceClient(url),
					2, 5000, 10, RemoteRepositoryAccessor.BindingLifespan.CLOSE_ALLOWED);
			String token = accessor.connect("ExampleTenant", "admin", "secret");
			// The location is created with parent 0, and the two servers are created with the
			// location's id as parent.
			long boston = create(accessor, token, "serverlocation", 0, "Boston", "<Location/>");
			long node1 = create(accessor, token, "server", boston, "node1", "<Server/>");
			long node2 = create(accessor, token, "server", boston, "node2", "<Server/>");

			IntercomRouter router = IntercomRouter.getInstance();
			// setServerList gives the router the list loaded from the repository through the
			// accessor.
			router.setServerList(ServerList.loadList(accessor, token));
			RoutingInformation route = router.createRoutingInformation(new PlaceInformation(PlaceType.SERVER, node1), null,
					RoutingInformation.CallerType.UI);
			assertEquals(CallDestinationType.SERVER, route.getCallDestinationType());
			assertEquals(node1, route.getCallDestinationID());
			// A new route to node1 carries one trace entry.
			assertEquals(1, route.getCallRouteTrace().length);
			RoutingInformation relayed = router.createRoutingInformation(new PlaceInformation(PlaceType.SERVER, node1), route,
					RoutingInformation.CallerType.UI);
			// Passing the first route back in relays it, so the trace grows to two entries, both
			// equal to the first route's entry.
			assertArrayEquals(new String[] { route.getCallRouteTrace()[0], route.getCallRouteTrace()[0] }, relayed.getCallRouteTrace());
			// node2 is this server, so no routing information is made.
			assertNull(router.createRoutingInformation(new PlaceInformation(PlaceType.SERVER, node2), null, RoutingInformation.CallerType.UI));
		}
		finally
		{
			System.clearProperty("DALNONEX.serverlist.location");
			System.clearProperty("DALNONEX.serverlist.server");
			server.close();
		}
	}

	/**
	 * Creates one object under parentID with the given XML as its body and hostName set to the
	 * name plus .example, and returns the id of the new object.
	 */
	private static long create(RemoteRepositoryAccessor accessor, String token, String type, long parentID, String name, String body)
			throws Throwable
	{
		com.dalnonex.common.repository.webservice.Object object = new com.dalnonex.common.repository.webservice.Object();
		object.setType(type);
		object.setParentID(parentID);
		object.setName(name);
		object.setBodyDOM(XmlUtilities.getXMLDocument(body, true).getDocumentElement());
		object.setAttributes(new Attribute("hostName", name + ".example"));
		return accessor.createObject(token, object);
	}
}
