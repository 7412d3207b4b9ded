/*
 * Resolution with only a type and a boolean flag; the no-argument form leaves the type null and
 * the flag false.
 */
package com.dalnonex.common.resultsservice.resolution;

public class SimpleResolution extends Resolution
{

	public SimpleResolution(ResolutionType type, boolean result)
	{
		super(type);
		flag = result;
	}
	public SimpleResolution()
	{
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
