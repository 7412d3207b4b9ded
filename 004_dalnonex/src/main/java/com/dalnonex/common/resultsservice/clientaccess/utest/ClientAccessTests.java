package com.dalnonex.common.resultsservice.clientaccess.utest;

import com.dalnonex.common.repository.utilities.RemoteRepositoryAccessor;
import com.dalnonex.common.repository.webservice.RepositoryService;
import com.dalnonex.common.repository.webservice.RepositoryServiceClientFactory;
import com.dalnonex.common.resultsservice.RSRepositoryInformation;
import com.dalnonex.common.resultsservice.clientaccess.ResultsServiceLocator;
import com.dalnonex.common.resultsservice.utilities.FailedServerList;
import com.dalnonex.common.serverlist.LocationInfo;
import com.dalnonex.common.serverlist.MockServerList;
import com.dalnonex.common.serverlist.ServerInfo;
import com.dalnonex.common.serverlist.ServiceInfo;
import com.dalnonex.common.serverlist.ServiceType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import junit.framework.TestCase;

/**
 * <P>Perform tests on the Results Service modules.</P>
 * 
 */
public class ClientAccessTests extends TestCase {

	/**
	 * <P>Repository accessor used to access the repository.</P>
	 */
	private RemoteRepositoryAccessor repositoryAccessor;
	
	/**
	 * <P>Security token used to verify access to the repository.</P>
	 */
	private String securityToken;
	
	/**
	 * <P>Information used to configure the repository access.</P>
	 */
	private RSRepositoryInformation repositoryInfo;

	/* (non-Javadoc)
	 * @see junit.framework.TestCase#setUp()
	 */
	@Override
	protected void setUp() throws Exception {

		// Connect to the repository.
		String url = "http://localhost:8080/concerto/services/hessian/RepositoryService";
		// Needs a repository service reachable at this URL, with the test user below, or setUp
		// fails before any test runs.
		RepositoryService rs = RepositoryServiceClientFactory.getRepositoryServiceClient(url);
		// The accessor is closed in tearDown, after the token obtained here is disconnected, or
		// here if connect fails.
		repositoryAccessor = new RemoteRepositoryAccessor(rs, 3, 3000L, 1000, RemoteRepositoryAccessor.BindingLifespan.CLOSE_ALLOWED);
		try {
			// The token returned here is both copied into repositoryInfo and used by tearDown to
			// disconnect.
			securityToken = repositoryAccessor.connect(null, "testuser", "password");
		} catch (Exception ex) {
			repositoryAccessor.close();
			throw ex;
		} catch (Throwable ex) {
			repositoryAccessor.close();
			throw (Error) ex;
		}
		
		// Fill in the information.
		repositoryInfo = new RSRepositoryInformation();
		// repositoryInfo mirrors the connection made above: the same URL, user and password, plus
		// the live token.
		repositoryInfo.setURL(url);
		repositoryInfo.setUserName("testuser");
		repositoryInfo.setPassword("password");
		repositoryInfo.setSecurityToken(securityToken);
	}

	/* (non-Javadoc)
	 * @see junit.framework.TestCase#tearDown()
	 */
	@Override
	protected void tearDown() throws Exception {
		try {
			// Runs before close, using the token from setUp.
			repositoryAccessor.disconnect(securityToken);
		} catch (Exception ex) {
			throw ex;
		} catch (Throwable ex) {
			throw (Error) ex;
		} finally {
			repositoryAccessor.close();
		}
	}

	/**
	 * <P>Test the results service locator's ability to sequence through a set of consolidators in a loop.</P>
	 * 
	 * @use Choose the next results service of type Consolidator.
	 * @intent Verify that the chosen results services scroll from one to the next.
	 * @structure
	 * <ul>
	 * <li>Create a sample list.
	 * <li>Run the iterator, demonstrating the scroll through the list.
	 * </ul>
	 * 
	 * @throws Throwable if the basic sequence of instructions fails.
	 */
	public void testGetNextAvailableResultsServiceConsolidator() throws Throwable {

		// Create the list to work with.
		MockServerList list = MockServerList.createMockList();
		LocationInfo location = list.mockCreateLocation("Location A", 1L, true, null, null, null, null, null, null, null, null, false, null, null, null);
		list.mockAddLocation(location);
		HashMap<String, String> capabilities = new HashMap<String, String>();
		// Every service gets this capability, so all four servers qualify as consolidators.
		capabilities.put("ServerType.Consolidator", "true");
		// All four servers share one service URL, so the assertions below identify results by
		// server ID, not URL.
		ServerInfo server1 = list.mockCreateServer("Server 1", 1L, location, true, null, -1L, "foo", null, true, null, null, null, null, list.mockCreateService(ServiceType.RESULTS, location, "http://bar:8080/services/ResultsService", null, null, null, capabilities), null, null, null, null, true, false);
		list.mockCreateServer("Server 2", 2L, location, true, null, -1L, "bar", null, true, null, null, null, null, list.mockCreateService(ServiceType.RESULTS, location, "http://bar:8080/services/ResultsService", null, null, null, capabilities), null, null, null, null, true, false);
		// Server names repeat, and IDs are created in the order 1, 2, 6, 4; the expected sequence
		// below follows that creation order rather than numeric order.
		list.mockCreateServer("Server 2", 6L, location, true, null, -1L, "foofoo", null, true, null, null, null, null, list.mockCreateService(ServiceType.RESULTS, location, "http://bar:8080/services/ResultsService", null, null, null, capabilities), null, null, null, null, true, false);
		list.mockCreateServer("Server 2", 4L, location, true, null, -1L, "barbar", null, true, null, null, null, null, list.mockCreateService(ServiceType.RESULTS, location, "http://bar:8080/services/ResultsService", null, null, null, capabilities), null, null, null, null, true, false);
		// Server 1 is marked as this server, and the first lookup starts from its ID.
		list.mockSetThisServer(location.getName(), "Server 1");
		
		// Create a failed server list.
		FailedServerList failedServers = new FailedServerList();

		// Check the sequence of found units.
		assertEquals("Invalid second consolidator", 1L, server1.getID());
		// Each call passes the previous result's server ID and gets the next one: 1 -> 2 -> 6 ->
		// 4, then back to 1.
		ServiceInfo service = ResultsServiceLocator.findNextConsolidator(0, list, -1L, 6, server1.getID(), failedServers);
		assertEquals("Invalid second consolidator", 2L, service.getServer().getID());
		service = ResultsServiceLocator.findNextConsolidator(0, list, -1L, 6, service.getServer().getID(), failedServers);
		assertEquals("Invalid third consolidator", 6L, service.getServer().getID());
		service = ResultsServiceLocator.findNextConsolidator(0, list, -1L, 6, service.getServer().getID(), failedServers);
		assertEquals("Invalid fourth consolidator", 4L, service.getServer().getID());
		service = ResultsServiceLocator.findNextConsolidator(0, list, -1L, 6, service.getServer().getID(), failedServers);
		// After the last created server the search wraps round to the first.
		assertEquals("Invalid first consolidator", 1L, service.getServer().getID());
	}

	/**
	 * <P>Verify that the results service locator can properly spread reader accesses across a range of connections.</P>
	 * 
	 * @throws Throwable if any error occurs.
	 */
	public void test_distributeEvenly() throws Throwable {

		// Loop through each configuration.
		for (int nextCount = 1; nextCount < 10; ++nextCount) {
			// Preferred destinations run from 0 to id - 1, so id 0 runs no checks and the
			// preferred index can exceed the service count.
			for (int nextResultsDatabaseServiceID = 0; nextResultsDatabaseServiceID < 20; ++nextResultsDatabaseServiceID) {

				// Loop through the possible destinations.
				for (int nextPreferredDestination = 0; nextPreferredDestination < nextResultsDatabaseServiceID; ++nextPreferredDestination) checkDistribution(nextCount, nextResultsDatabaseServiceID, nextPreferredDestination);
			}
		}
	}

	/**
	 * <P>Distribute a set of services and check the resulting order.</P>
	 * 
	 * @param nextCount number of services to distribute
	 * @param nextResultsDatabaseServiceID results database service id passed to the distribution
	 * @param nextPreferredDestination index of the preferred destination
	 */
	private void checkDistribution(final int nextCount, final int nextResultsDatabaseServiceID, final int nextPreferredDestination) throws Throwable {

		// Create the server list with an appropriate number of services.
		MockServerList list = MockServerList.createMockList();
		LocationInfo location = list.mockCreateLocation("Location 1", 1L, true, null, null, null, null, null, null, null, null, false, null, null, null);
		list.mockAddLocation(location);
		List<ServiceInfo> initialSet = new ArrayList<ServiceInfo>(nextCount);
		// Each URL ends in the service's index, which is how the assertions tell the services
		// apart.
		for (int i = 0; i < nextCount; ++i) initialSet.add(list.mockCreateService(ServiceType.RESULTS, location, "http://bar:8080/services/ResultsService" + i, null, null, null, null));

		// Have the set distributed.
		List<ServiceInfo> result = ResultsServiceLocator.distributeEvenly(initialSet, nextResultsDatabaseServiceID, nextPreferredDestination);
		
		// Check the counts.
		assertEquals("Count of services", nextCount, result.size());
		
		// Make sure the first accessor is counted.
		if (nextPreferredDestination < nextCount) assertEquals("Primary Destination", "http://bar:8080/services/ResultsService" + nextPreferredDestination, result.get(0).getURLInsideLocation());
		
		// Verify the known pathological cases.
		if ((nextCount == 4) && (nextResultsDatabaseServiceID == 9)) {
			// With 4 services and id 9, preferred 0 keeps the original order 0, 1, 2, 3.
			if (nextPreferredDestination == 0) {
				assertEquals("Primary Destination", "http://bar:8080/services/ResultsService0", result.get(0).getURLInsideLocation());
				assertEquals("Secondary Destination", "http://bar:8080/services/ResultsService1", result.get(1).getURLInsideLocation());
				assertEquals("Third Destination", "http://bar:8080/services/ResultsService2", result.get(2).getURLInsideLocation());
				assertEquals("Fourth Destination", "http://bar:8080/services/ResultsService3", result.get(3).getURLInsideLocation());
			} else if (nextPreferredDestination == 4) {
				// Preferred 4 is past the last index (3), yet service 0 still leads, followed by
				// 2, 3, 1.
				assertEquals("Primary Destination", "http://bar:8080/services/ResultsService0", result.get(0).getURLInsideLocation());
				assertEquals("Secondary Destination", "http://bar:8080/services/ResultsService2", result.get(1).getURLInsideLocation());
				assertEquals("Third Destination", "http://bar:8080/services/ResultsService3", result.get(2).getURLInsideLocation());
				assertEquals("Fourth Destination", "http://bar:8080/services/ResultsService1", result.get(3).getURLInsideLocation());
			} else if (nextPreferredDestination == 8) {
				// Preferred 8 gives 0, 3, 1, 2; with the cases above, the three entries after the
				// first rotate by one as the preferred index grows by 4.
				assertEquals("Primary Destination", "http://bar:8080/services/ResultsService0", result.get(0).getURLInsideLocation());
				assertEquals("Secondary Destination", "http://bar:8080/services/ResultsService3", result.get(1).getURLInsideLocation());
				assertEquals("Third Destination", "http://bar:8080/services/ResultsService1", result.get(2).getURLInsideLocation());
				assertEquals("Fourth Destination", "http://bar:8080/services/ResultsService2", result.get(3).getURLInsideLocation());
			}
		}
	}
}
