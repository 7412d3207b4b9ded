package com.dalnonex.common.misc;

import java.text.DateFormat;
import java.text.ParseException;
import java.util.Date;

/**
 * Provides a safe way of synchronizing date format operations.
 */
public final class SynchronizedDateFormat
{    
    /**
    * Date format instance for parsing or formatting the date.
    */
    private DateFormat dateFormat;

    /**
     * Constructor.
     * @param dateFormat Date format instance.
     */
    public SynchronizedDateFormat(DateFormat dateFormat)
    {
        // Calls are serialized only through this wrapper; other code holding the same DateFormat
        // bypasses the lock.
        this.dateFormat = dateFormat;
    }
    
    /**
     * DateFormat keeps mutable state while working, so format and parse share one lock on this
     * object.
     */
    public synchronized String formatDate(Date date)
    /**
     * Format the date as a string in the format specified by the format instance provided during construction.
     * @param date Date to be formatted.
     * @return Formatter string representation of the date.
     */
    {
        return dateFormat.format(date);
    }

    public synchronized Date parseDate(String dateStr) throws ParseException
    /**
     * Parses the date string provided using the format instance provided during construction.
     * @param dateStr Date to be parsed.
     * @returns {Date} The parsed date instance.
     */
    {
        return dateFormat.parse(dateStr);
    }
}
