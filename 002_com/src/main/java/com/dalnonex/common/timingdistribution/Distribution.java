/*
 * Base for offset calculators: create picks a subclass for a timing type, the setters store
 * validated non-negative parameters, and subclasses compute each element's offset in getOffset
 * from those protected fields. Only the even type currently yields an instance, and describe
 * renders one page of offsets as text.
 */
package com.dalnonex.common.timingdistribution;

import com.dalnonex.common.exceptions.TimingDistributionException;

/**
 * Computes the time offsets of a series of elements for a given timing type.
 *
 */
public abstract class Distribution
    {
    protected Distribution(){}
    
    public abstract long getOffset(long offsetIndex);
    
    public static Distribution create(TimingType type)
        {
        // Sequenced appears in the switch below, but its type cannot generate, so this check
        // rejects it first.
        if (type.canGenerate() == false)
        	{
            throw new TimingDistributionException
                ("TimingDistribution.CannotGenForType", type.getName());
        	}
        
        switch (type.code)
        	{
        	case TimingType.CODE_SEQUENCED:
        	case TimingType.CODE_EVEN:
                return new EvenDistribution();
        	
        	default:
                // Reached only by a type that can generate but has no case here.
                throw new TimingDistributionException
                    ("TimingDistribution.InternalError.2", type.getName());
        	}
        }

    public void setElementCount(long elementCount)
    	{
    	// The first argument is a message ID, which the tests compare; the rejected value is
    	// passed along as text.
    	if (elementCount < 0) throw new TimingDistributionException
            ("TimingDistribution.ElementCount", Long.toString(elementCount));
        
    	this.elementCount = elementCount;
    	}
    
    public void setPageSize(long pageSize)
	    {
        if (pageSize < 0) throw new TimingDistributionException
            ("TimingDistribution.PageSize", Long.toString(pageSize));
        
	    this.pageSize = pageSize;
	    }
    
    public void setDuration(long duration)
	    {
        if (duration < 0) throw new TimingDistributionException
            ("TimingDistribution.Duration", Long.toString(duration));
        
	    this.duration = duration;
	    }
    
    public void setStartIndex(long startIndex)
	    {
        if (startIndex < 0) throw new TimingDistributionException
            ("TimingDistribution.StartIndex", Long.toString(startIndex));
        
	    this.startIndex = startIndex;
	    }
    
    public String describe()
	    {
	    StringBuilder retVal = new StringBuilder("distribution:[");
	    
	    long i = 0;
	    // Prints pageSize offsets starting at startIndex: startIndex 2 and pageSize 3 call
	    // getOffset(2), (3) and (4), joined by commas. With pageSize still at -1, or at 0, the
	    // output is just the empty brackets.
	    while (i < this.pageSize)
	        {
	        retVal.append(Long.toString(this.getOffset(this.startIndex + i++)));
	        
	        if (i < this.pageSize)
	            retVal.append(",");
	        }
	    
	    retVal.append("]");
	    
	    return retVal.toString();
	    }
    
	/**
	 * -1 means never set: the setters accept only zero or more, so a negative value here always
	 * means unset, and EvenDistribution reads a negative duration that way.
	 */
	protected long elementCount = -1;
	protected long pageSize = -1;
	protected long duration = -1;
	protected long startIndex = 0;
    }
