/*
 * Resolution that sets its throwables and result entries at construction, and keeps the result
 * argument as a mutable boolean flag.
 */
package com.dalnonex.common.resultsservice.resolution;

import java.util.List;

import com.dalnonex.common.resultsservice.webservice.results.EntryDetails;

public class ServerResolution extends Resolution
{

	public ServerResolution(ResolutionType type, List<Throwable> throwables,  boolean result, List<EntryDetails> resultItems)
	{
		super(type, throwables);
		setResultItems( resultItems);
		this.flag = result;
	}
	public boolean isFlag()
	{
		return flag;
	}

	public void setFlag(boolean flag)
	{
		this.flag = flag;
	}
	
	boolean flag;

}
