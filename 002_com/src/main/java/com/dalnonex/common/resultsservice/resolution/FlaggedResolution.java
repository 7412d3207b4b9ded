/*
 * Resolution that also has a mutable boolean flag, set at construction along with the type and
 * throwables.
 */
package com.dalnonex.common.resultsservice.resolution;

import java.util.List;

public class FlaggedResolution extends Resolution
{

	public FlaggedResolution(ResolutionType type, List<Throwable> theExceptions, boolean flagValue)
	{
		super( type, theExceptions );
		flag = flagValue;
	}
	public boolean isFlag()
	{
		return flag;
	}

	public void setFlag(boolean aFlag)
	{
		flag = aFlag;
	}
	
	boolean flag;

}
