/*
 * Resolution that also records an elapsed time given at construction; the class has no setter for
 * it.
 */
package com.dalnonex.common.resultsservice.resolution;

import java.util.List;

public class TimedResolution extends Resolution
{

	public TimedResolution( ResolutionType type, List<Throwable> theExceptions, long elapsedTime)
	{
		super( type, theExceptions);
		elapsed = elapsedTime;
	}
	
	public long getElapsed()
	{
		return elapsed;
	}

	
	long elapsed;

}
