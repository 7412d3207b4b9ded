/*
 * Spaces elements evenly: without a duration they fall one second apart, and with a duration the
 * first sits at 0, the last at the duration and the rest at rounded equal steps in between.
 */
package com.dalnonex.common.timingdistribution;

import com.dalnonex.common.exceptions.TimingDistributionException;

public class EvenDistribution
	extends Distribution
	{
	protected EvenDistribution(){}
	
	/**
	 * @param offsetIndex the zero based index of the element that you want to know about
	 */
	@Override
	public long getOffset(long offsetIndex)
		{
		final long offsetInMilliseconds;
		
		// The element count is not checked in this branch, so any index, even one past the count,
		// gets an offset.
		if (this.duration < 0)
        	{
            //no duration specified, so space the elements one second apart
        	offsetInMilliseconds = offsetIndex * 1000;
        	}
		else
			{
		    if (this.elementCount < 0)
		        throw new TimingDistributionException
		            ("TimingDistribution.Even.ElementCountRequired");
		    
            if (offsetIndex >= this.elementCount
		            || offsetIndex < 0)
                {
                throw new TimingDistributionException
                    ("TimingDistribution.Even.ElementIndex",
                        Long.toString(offsetIndex));
                }
            
		    // Pinning the ends keeps the last offset exactly at the duration despite rounding; a
		    // single element only has index 0, so the division below never sees a zero divisor.
		    if (offsetIndex == 0)
		        offsetInMilliseconds = 0;
		    else if (offsetIndex == this.elementCount - 1)
		        offsetInMilliseconds = this.duration;
		    else
		        {
		        // Dividing by a double keeps the fraction: duration 10000 with 4 elements gives
		        // 3333.33, so index 2 rounds to 6667, whereas integer division would give 3333 and
		        // then 6666.
		        double increment = this.duration / (this.elementCount - 1.0);
		        offsetInMilliseconds = Math.round((offsetIndex) * increment);
		        }
			}
		
		return offsetInMilliseconds;
		}
	}
