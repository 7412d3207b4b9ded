package com.dalnonex.common.remotetasks;

import com.dalnonex.common.update.resultsservice.ResultsServiceClient;

import java.util.ArrayList;
import java.util.List;

/**
 * RemoteTask that fetches three lists of names from the results service.
 */
public class ListQueryTask extends RemoteTask<List<List<String>>>{

	/**
	 * Index of the first entry and number of entries to fetch.
	 */
	private int start = 0;
	/**
	 * With the defaults, start 0 and count 0 are sent as they are; the service decides what a zero
	 * count returns.
	 */
	private int count = 0;

	@Override
	/**
	 * Can be executed arbitrarily any number of times.
	 */
	protected boolean requiresIdempotence() {
		return true;
	}

	@Override
	protected List<List<String>> execRemote() throws Exception{
		// The returned list always holds three lists, in order: PDF reports, XML reports, instance
		// names.
		List<List<String>> items = new ArrayList<List<String>>(2);
		
		ResultsServiceClient instance = createService();
		String[][] result = instance.listReports(start,count);
		
		// Each slot is optional. A null result, a result with fewer than three slots, or a null
		// slot gives an empty list, never null, so callers can always read indexes 0 to 2.
		String[] PDFReports = (result != null && result.length > 0) ? result[0] : null;
		String[] XMLReports = null;
		String[] InstancesNames = null;
		
		if(PDFReports == null){
			PDFReports= new String[0];
		}
		if(result != null && result.length > 1){
			XMLReports = result[1];
		}
		if(XMLReports == null){
			XMLReports = new String[0];
		}
		if(result != null && result.length > 2){
			InstancesNames = result[2];
		}
		if(InstancesNames == null){
			InstancesNames = new String[0];
		}
		
		ArrayList<String> PDFArray = new ArrayList<String>(PDFReports.length);
		ArrayList<String> XMLArray = new ArrayList<String>(XMLReports.length);
		ArrayList<String> InstancesArray = new ArrayList<String>(InstancesNames.length);
		
		// Elements are copied one by one, and null names inside a slot are kept. For example,
		// {{"a.pdf"}, null} gives [[a.pdf], [], []].
		for( String PDFItem : PDFReports){
			PDFArray.add(PDFItem);
		}
		for( String XMLItem : XMLReports){
			XMLArray.add(XMLItem);
		}
		for( String InstancesItem : InstancesNames){
			InstancesArray.add(InstancesItem);
		}
		
		//Give back the three Strings arrays
		items.add(PDFArray);
		items.add(XMLArray);
		items.add(InstancesArray);
		
		return items;
	}

	/**
	 * Get how many entries we want to fetch
	 */
	public int getCount() {
		return count;
	}

	/**
	 * Set how many entries we want to fetch
	 * @param count
	 */
	public void setCount(int count) {
		this.count = count;
	}

	/**
	 * Get the index of the first entry we want to retrieve
	 */
	public int getStart() {
		return start;
	}

	/**
	 * Set the index of the first entry we want to retrieve
	 * @param start
	 */
	public void setStart(int start) {
		this.start = start;
	}

}
