package com.dalnonex.common.timingdistribution;

/**
 * Enumerates the timing types in the order they were declared.
 */

final class TimingTypeIterator
    implements java.util.Enumeration<TimingType>

    {
    /**
     * Takes first when created and then follows getNext links in declaration order.
     */
    TimingTypeIterator()
        {
        //begin at the first timing type
        this.current = TimingType.first;
        }

    public boolean hasMoreElements()
        {return current != null;}

    /**
     * Returns the next timing type from the list.
     * @return TimingType
     */
    public TimingType nextElement()
        {
        // Callers must check hasMoreElements first, since current must not be null here.
        TimingType retVal = current;
        current = current.getNext();
        return retVal;
        }

    private TimingType current;
    }
