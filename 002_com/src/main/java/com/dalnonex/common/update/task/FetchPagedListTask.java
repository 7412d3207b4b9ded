/*
 * Fetches update history for the set page size and index and turns the returned array of string
 * arrays into exactly three lists. A missing or null row becomes an empty list, so callers can
 * always read indexes 0 to 2. Confirmation is required.
 */
package com.dalnonex.common.update.task;

import java.util.ArrayList;
import java.util.List;

public class FetchPagedListTask extends UpdateServiceTask<List<List<String>>> {
	/**
	 * Both default to 0 and are sent as set, with the size passed to getHistory before the index.
	 */
	private int pageIndex = 0;
	private int pageSize = 0;

	@Override
	protected boolean requiresConfirmation() {
		return true;
	}

	@Override
	protected List<List<String>> executeRemotely() throws Exception {
		List<List<String>> temp = new ArrayList<List<String>>(2);
		
		String[][] values = openUpdateService().getHistory(pageSize, pageIndex);
		String[] page1 = null;
		// Example: a two-row reply [[a,b],[c]] yields [[a,b],[c],[]], and a null reply yields
		// three empty lists. Rows past the third are ignored.
		if ((values != null) && (values.length > 0)) {
			page1 = values[0];
		}
		if (page1 == null) {
			page1 = new String[0];
		}
		String[] page2 = null;
		if ((values != null) && (values.length > 1)) {
			page2 = values[1];
		}
		if (page2 == null) {
			page2 = new String[0];
		}
		String[] page3 = null;
		if ((values != null) && (values.length > 2)) {
			page3 = values[2];
		}
		if (page3 == null) {
			page3 = new String[0];
		}
		
		List<String> page1Converted = new ArrayList<String>(page1.length);
		List<String> page2Converted = new ArrayList<String>(page2.length);
		List<String> page3Converted = new ArrayList<String>(page3.length);
		
		for (String rec : page1) {
			page1Converted.add(rec);
		}
		for (String rec : page2) {
			page2Converted.add(rec);
		}
		for (String rec : page3) {
			page3Converted.add(rec);
		}
		
		temp.add(page1Converted);
		temp.add(page2Converted);
		temp.add(page3Converted);
		
		return temp;
	}

	/**
	 * @return the pageSize
	 */
	public int getPageSize() {
		return pageSize;
	}

	/**
	 * @param pageSize the pageSize to set
	 */
	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	/**
	 * @return the pageIndex
	 */
	public int getPageIndex() {
		return pageIndex;
	}

	/**
	 * @param pageIndex the pageIndex to set
	 */
	public void setPageIndex(int pageIndex) {
		this.pageIndex = pageIndex;
	}

}
