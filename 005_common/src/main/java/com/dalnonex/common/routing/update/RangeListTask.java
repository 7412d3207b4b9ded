/*
 * Reads the update service's queues, passing startIndex and count to getQueues unchanged (both
 * default to 0). It returns exactly three string lists in fixed order: fast queue, slow queue,
 * quarantine. isPrivileged returns true.
 */
package com.dalnonex.common.routing.update;

import java.util.ArrayList;
import java.util.List;

public class RangeListTask extends UpdateServiceTask<List<List<String>>> {
	private int startIndex;

	private int count;

	public RangeListTask() {
		this.startIndex = 0;
		this.count = 0;
	}

	protected boolean isPrivileged() {
		return true;
	}

	protected List<List<String>> invokeRemote() throws Exception {
		List result = new ArrayList(2);
		String listArray[][] = createUpdateService().getQueues(this.startIndex, this.count);
		String fastQueue[] = null;
		// Each slot that is missing or null becomes an empty list, and slots past the third are
		// ignored. A reply [[a, b]] gives [[a, b], [], []], and a null reply gives three empty
		// lists.
		if (listArray != null && listArray.length > 0)
			fastQueue = listArray[0];
		if (fastQueue == null)
			fastQueue = new String[0];
		String slowQueue[] = null;
		if (listArray != null && listArray.length > 1)
			slowQueue = listArray[1];
		if (slowQueue == null)
			slowQueue = new String[0];
		String quarantine[] = null;
		if (listArray != null && listArray.length > 2)
			quarantine = listArray[2];
		if (quarantine == null)
			quarantine = new String[0];
		ArrayList<String> fastQueueList = new ArrayList<String>(fastQueue.length);
		ArrayList<String> slowQueueList = new ArrayList<String>(slowQueue.length);
		ArrayList<String> quarantineList = new ArrayList<String>(quarantine.length);
		String queue[] = fastQueue;
		for (String str : queue) {
			fastQueueList.add(str);
		}

		queue = slowQueue;
		for (String str : queue) {
			slowQueueList.add(str);
		}

		queue = quarantine;
		for (String str : queue) {
			quarantineList.add(str);
		}

		result.add(fastQueueList);
		result.add(slowQueueList);
		result.add(quarantineList);
		return result;
	}

	public int getCount() {
		return this.count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public int getStartIndex() {
		return this.startIndex;
	}

	public void setStartIndex(int startIndex) {
		this.startIndex = startIndex;
	}
}
