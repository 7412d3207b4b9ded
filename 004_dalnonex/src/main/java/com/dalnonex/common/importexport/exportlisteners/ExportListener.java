package com.dalnonex.common.importexport.exportlisteners;

import com.dalnonex.common.repository.webservice.Object;
import com.dalnonex.common.repository.webservice.ObjectSet;

/**
 * The ExportListener class is an interface which provides abstraction to the ExportListenerChain implementation. The primary purpose it to explicitly represent some action or set of actions based on various conditions of a Repository object. All ExportListeners must implement this interface.
 */
public interface ExportListener
{
	/**
	 * Represents conditionals which can be imposed to determine whether an object is an appropriate candidate for some action.
	 * @param object An object from the repository
	 * @param objectSet A set of objects from the repository
	 * @return A boolean value indicating whether an object is an appropriate candidate for some action
	 */
	public boolean accept(Object object, ObjectSet objectSet) throws Exception;

	/**
	 * Represents the actions that will be performed on an object. 
	 * @param object An object from the repository 
	 */
    public void process(Object object) throws Exception;
}
