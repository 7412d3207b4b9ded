/*
 * Collects a test's end time, offset, status, statistics, message response and events. Events are
 * held either as an array set whole or as a list grown by addEvent; the methods convert between
 * the two on demand.
 */
package com.dalnonex.common.maestro.webservice;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;

import org.codehaus.xfire.aegis.type.java5.XmlType;

/**
 * Result holds the status, statistics, message response and events of a test.
 */
@XmlType(namespace = "http://webservice.maestro.dalnonex.com", extensibleAttributes = false,
	extensibleElements = false)
public class Result implements Cloneable, Serializable
{
	private Date endTime = null;
	private long effectiveOffset;
	private String status; // test status
	private Statistics statistics = null;
	private String messageResponse = null; // the "message response" (an arbitrary String)
	private String messageResponseCharsetName = null; // the character set for the messageResponse field
	private ResultEvent[] events = null;

	// events added one at a time; turned into the events array on demand
	private ArrayList<ResultEvent> eventList = null;
	
	private static final long serialVersionUID = 1L;

	public Result()
	{
	}

	public Date getEndTime()
	{
		return endTime;
	}

	public void setEndTime(Date newEndTime)
	{
		endTime = newEndTime;
	}

	public long getEffectiveOffset()
	{
		return effectiveOffset;
	}

	public void setEffectiveOffset(long newValue)
	{
		effectiveOffset = newValue;
	}

	public String getStatus()
	{
		return status;
	}

	public void setStatus(String newStatus)
	{
		status = newStatus;
	}

	public Statistics getStatistics()
	{
		return statistics;
	}

	public void setStatistics(Statistics newStatistics)
	{
		statistics = newStatistics;
	}

	public String getMessageResponse()
	{
		return messageResponse;
	}

	public void setMessageResponse(String newMessageResponse)
	{
		messageResponse = newMessageResponse;
	}

	public String getMessageResponseCharsetName()
	{
		return messageResponseCharsetName;
	}

	public void setMessageResponseCharsetName(String newMessageResponseCharsetName)
	{
		messageResponseCharsetName = newMessageResponseCharsetName;
	}

	/**
	 * Builds the array from the list once and caches it; the list is kept, so a later addEvent
	 * skips recopying.
	 */
	public ResultEvent[] getEvents()
	{
		if (events != null)
			return events;
		
		// With neither form set this returns null, not an empty array.
		if (eventList == null)
			return events;
		
		events = new ResultEvent[eventList.size()];
		for (int i = 0; i < events.length; i += 1)
			events[i] = eventList.get(i);
		
		return events;
	}

	public void setEvents(ResultEvent[] newEvents)
	{
		events = newEvents;
		// Clearing the list makes the new array the sole record of events.
		eventList = null;
	}

	public void addEvent(ResultEvent newEvent)
	{
		// An existing array is copied into a new list only if no list exists, then dropped so
		// getEvents rebuilds it: setEvents([a,b]) then addEvent(c) leaves list [a,b,c].
		if (events != null)
		{
			if (eventList == null)
			{
				eventList = new ArrayList<ResultEvent>();
				for (int i = 0; i < events.length; i += 1)
					eventList.add(events[i]);
			}
			
			events = null;
		}
		
		if (eventList == null)
			eventList = new ArrayList<ResultEvent>();
		
		eventList.add(newEvent);
	}
	
	public int currentEventCount()
	{
		if (events != null)
			return events.length;
		
		if (eventList != null)
			return eventList.size();
		
		return 0;
	}

	public Result makeCopy()
	{
		try
		{
			// Shallow copy: the copy shares the event array, list, Date and Statistics objects
			// with this one.
			return (Result) super.clone();
		}
		catch (CloneNotSupportedException e)
		{
			return null;
		}
	}
}
