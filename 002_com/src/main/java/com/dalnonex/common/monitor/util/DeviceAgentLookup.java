package com.dalnonex.common.monitor.util;

import com.dalnonex.common.repository.webservice.AttrList;
import com.dalnonex.common.repository.webservice.ObjectSet;
import com.dalnonex.common.repository.webservice.RepositoryService;
import com.dalnonex.common.repository.webservice.Selector;

import java.util.LinkedList;
import java.util.List;

public class DeviceAgentLookup
 {
	/**
	 * Returns the IDs of deviceagent objects found by a repository search rooted at the given
	 * monitorspec. The IDs keep the order the search returned them in. If none match, the result
	 * is an empty array, never null.
	 */
	public static long[] getDeviceAgentIDs(long nMonitorSpecID,
	 RepositoryService repoService, String sSecurityToken) throws Exception
		{
		long[] anDeviceAgentIDs = null;

		// Look for deviceagent objects contained within this monitorspec
		// object.

		// Perform a full repository search of the objects in this monitorspec,
		// but only search two layers deep.

		Selector selMonitorSpec = new Selector();

		selMonitorSpec.setIncludeReferencedObjects(true);
		selMonitorSpec.setReferencedObjectMaxDepth(2);

		selMonitorSpec.setObjectType("monitorspec");
		selMonitorSpec.setObjectID(nMonitorSpecID);

		AttrList attrlReturn = new AttrList();

		ObjectSet opsetResult = repoService.getList(sSecurityToken,
		 selMonitorSpec, attrlReturn);

		List<Long> lstIDs = new LinkedList<Long>();

		// The result can hold objects of other types, so everything that is not a deviceagent is
		// dropped.
		for (com.dalnonex.common.repository.webservice.Object oResult : opsetResult.getObjects())
			{
			// Check the object type. We want device agents.

			if (oResult.getType().equals("deviceagent"))
				{
				lstIDs.add(oResult.getId());
				}
			}

		// Convert the list of Longs to an array of longs.

		anDeviceAgentIDs = new long[lstIDs.size()];

		// Copies in list order, so the array matches the order of the search results.
		int nIndex = 0;

		for (long nID : lstIDs)
			{
			anDeviceAgentIDs[nIndex] = nID;

			nIndex++;
			}

		return (anDeviceAgentIDs);
		}

 }
