package com.dalnonex.common.importexport.exportlisteners;

import com.dalnonex.common.repository.webservice.Object;
import com.dalnonex.common.repository.webservice.ObjectSet;

/**
 * An ExportListener when used in an ExportListenerChain that will filter out (skip) read only objects from the object set.
 */
public final class ReadOnlyFilterListener implements ExportListener
{
	/**
	 * The accept method filters out (skips) read-only objects 
	 * @param obj An object from the repository
	 * @param objectSet A set of objects from the repository
	 * @return true if the object is not read-only
	 */
  	@Override
  	public boolean accept(Object obj, ObjectSet objectSet)
  	{
  		// Rejecting here ends the chain's check, so later listeners never see read-only objects.
  		return !obj.getReadOnly();
  	}

  	/**
	 * Does nothing for this listener.
	 * @param obj An object from the repository
	 */
  	@Override
  	public void process(Object obj)
  	{
  			
  	}
}
