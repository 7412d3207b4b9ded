package com.dalnonex.common.util.interval;

/**
 * TimeInterval helper class representing any arbitrary time range up until now.
 * It lets you set the start of the interval relative to the end, which tracks now.
 */
public class RelativeInterval extends TimeInterval {
    
    private static final long serialVersionUID = 1L;
    
    private boolean alignToGranularity;
    
    /**
     * Relative interval length, represented as a date range (now minus dateBackAmount units - for example, "15 days")
     * @param dateBackAmount amount of units that date back from now - for example, 15
     * @param dateBackType type of unit that is going to be used (minutes, hours, days) - for example, day
     * @param alignToGranularity true if this interval is aligned to the granularity, false otherwise
     */
    public RelativeInterval(Long dateBackAmount, TimeGranularity dateBackType, boolean alignToGranularity) {
        this.alignToGranularity = alignToGranularity;
        // The end tracks NOW and also serves as the start's parent, so resolving the start reads
        // the clock again.
        TimePoint nowTime = new TimePoint(TimePoint.NOW, null, true);
        
        // For example, 15 with DAY gives an offset of -15*86400000 = -1296000000. A null
        // dateBackAmount throws when unboxed here.
        setStart(new TimePoint(nowTime,-(dateBackAmount*dateBackType.getMillis()),false));
        setEnd(nowTime);
        setGranularity(dateBackType);
    }
    
    /**
     *  Parameterless constructor
     */
    public RelativeInterval() {super();}
    
    /**
     * Resolves the end point. When alignToGranularity is set, the end is rounded up to the next
     * granularity boundary and the start is placed at its offset from that end; otherwise the
     * start is resolved as well.
     */
    @Override
    public void refresh(){
        TimePoint endPoint = getEnd();
        endPoint.resolve();
        if( alignToGranularity ){
            //this will set the endpointTime as the end of the range and
            //set the start as that date in the past 
            long alignedTime = getGranularity().ceil(endPoint.getTime());
            endPoint.setCachedTime(alignedTime);
            // The start is set from the aligned end plus its offset instead of resolve(), which
            // would read the clock again and lose the alignment.
            getStart().setCachedTime(alignedTime + getStart().getOffset());
        }else{
            getStart().resolve();
        }
    }
    
    @Override
    public boolean isAbsolute() {
        return false;
    }
}
