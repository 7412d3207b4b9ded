package com.dalnonex.common.importexport.exportlisteners;

import com.dalnonex.common.repository.webservice.Object;
import com.dalnonex.common.repository.webservice.ObjectSet;

import java.util.ArrayList;

/**
 * The ExportListenerChain class is used to extend the default functionality of exporting from a repository. A chain of listeners is pieced together for processing of objects that are exported from a repository.
 */
public final class ExportListenerChain
{

	/**
	 * Listeners run in the order they were added.
	 */
	private java.util.List<ExportListener> listeners = new ArrayList<ExportListener>();

	/**
	 * Appends a listener to the chain.
	 * @param listener The listener to add
	 * @return this chain
	 */
	public ExportListenerChain addListener(ExportListener listener)
	{
		this.listeners.add(listener);
		return this;
	}

	/**
	 * Checks to see if an object has met the necessary criteria for processing
	 * @param obj An object from the repository
	 * @param objectSet A set of objects from the repository
	 * @return true if every listener accepts the object
	 */
	public boolean accept(Object obj, ObjectSet objectSet) throws Exception
	{
		// The check stops at the first false, so later listeners never see a rejected object.
		// Listeners that write inside accept therefore depend on their position in the chain.
		for (ExportListener listener : listeners)
		{
			if (!listener.accept(obj, objectSet))
				return false;
		}

		return true;
	}

	/**
	 * Lets every listener in the chain process the object.
	 * @param obj An object from the repository
	 */
	public void process(Object obj) throws Exception
	{
		// Every listener's process runs in order. An exception from one stops the rest.
		for (ExportListener listener : listeners)
		{
			listener.process(obj);
		}
	}
}
