package com.dalnonex.common.util.interval;

import java.io.Serializable;

/**
 * Describe a discrete point in time. 
 * 
 * Either a resolved point from epoch (the result of timePoint.getTime()) or 
 * a relative point back or forward from another point in time, which can itself be relative
 * or fixed (ultimately it should end in the epoch time).
 * 
 * Will also indicate if it is inclusive or not of the point. 
 */
public class TimePoint implements Serializable {
    protected static final long serialVersionUID = 1L;
    /**
     * The chain must end in a point without a parent, because resolve() follows it recursively.
     */
    private TimePoint parent; // NOW in most simple case of just an offset
    private Long offset; // offset in milliseconds (ms) or null
    /**
     * This stays null until the first getTime() or resolve().
     */
    private Long cachedTime; // cached time if resolve has already been called 
    private boolean inclusive; // inclusivity flag of this endpoint
    
    /**
     * Describe a discrete point in time. 
     * 
     * Either a resolved point from epoch (the result of timePoint.getTime()) or 
     * a relative point back or forward from another point in time.
     * 
     * @param parent a reference to another time point which can itself be relative or null if this is just an offset.
     * @param offset the offset or null if the parent is the absolute point in time.
     * @param inclusive true/false if this time is included when compared to a range ([start..end])
     */
    public TimePoint(TimePoint parent, Long offset, boolean inclusive) {
        this.parent = parent;
        setOffset(offset);
        this.inclusive = inclusive;
        
        // Null means "not determined", if we called resolve it might stay a constant value
        // or continue tracking changing time (say, to the past).
        cachedTime = null;
    }
    
    /**
     * @return a copy of the current time point sharing its parent.
     */
    @Override
    public TimePoint clone() {
        TimePoint point = new TimePoint(parent,offset,inclusive);
        // The parent is shared, not cloned, so both copies follow the same chain, such as NOW.
        point.cachedTime = cachedTime; // If this was already resolved, leave it that way
        
        return point;
    }
    
    /**
     * @return resolved time point (if NOW then time will advance, otherwise this is fixed until resolve is called again).
     */
    public Long getTime() {
        // It resolves lazily once. Later calls return the cached value, even for NOW-based points,
        // until resolve() or setCachedTime() runs again.
        if (cachedTime == null)
            return resolve();
        
        return cachedTime;
    }
    
    /**
     * Set the value manually.
     * @param newValue
     */
    public void setCachedTime(Long newValue) {
        cachedTime = newValue;
    }
    
    /**
     * Recalculate the current value of the time point and save it for reference. 
     * @return the new value
     */
    public Long resolve() {
        if (parent == null) {
            // Without a parent, the offset is the absolute time. With a null offset too, the
            // result is null and callers that unbox it throw.
            cachedTime = getOffset();
        }
        else {
            // A null offset means the same instant as the parent.
            if (getOffset() == null)
                cachedTime = parent.resolve();
            else
                cachedTime = parent.resolve() + getOffset();
        }
    
        return cachedTime;
    }
    
    /**
     * @return True for inclusive time points, False for exclusive time points.
     */
    public boolean isInclusive() {
        return inclusive;
    }
    
    /**
     * Set this point in time to be an inclusive or exclusive range endpoint.
     * @param b
     */
    public void setInclusive(boolean b) {
        inclusive = b;
    }
    
    /**
     * return a string that represents the timepoint
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        
        if (parent != null)
            sb.append(parent.toString());
        
        // A zero offset prints nothing, so NOW with offset 0 reads just "NOW".
        if (getOffset() != null)
            if (getOffset() > 0)
                sb.append("+").append(getOffset().toString());
            else if (getOffset() < 0)
                sb.append(getOffset().toString());
        
        return sb.toString();
    }
    
    // Accessors
    
    
    public Long getOffset() {
        return offset;
    }
    

    public void setOffset(Long offset) {
        this.offset = offset;
    }




    // Singleton for calculating the current time (UTC)
    public static TimePoint NOW = new TimePoint(null,null,false) {
        private static final long serialVersionUID = 1L;

        // This never stores cachedTime, so every resolve() reads the clock afresh.
        @Override
        public Long resolve() {
            return System.currentTimeMillis();
        }
        
        @Override
        public TimePoint clone() {
            return this;
        }
        
        @Override
        public String toString() {
            return "NOW";
        }
    };
}
