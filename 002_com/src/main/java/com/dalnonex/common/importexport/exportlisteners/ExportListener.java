package com.dalnonex.common.importexport.exportlisteners;

import com.dalnonex.common.repository.webservice.Object;
import com.dalnonex.common.repository.webservice.ObjectSet;

/**
 * An interface for listening to objects as they are listed during export
 * 
 * 
 */
public interface ExportListener {
    /**
     * Determines whether or not the given listener accepts the given object.  If this method returns false it also commits the listener
     * to fully handling the given object -- it should write it, fetch data on it, modify it, or something.
     * 
     * @param object the object to be exported
     * @param objectSet the objectSet being exported
     * @return true if this listener accepts the object, false if it has been handled.
     * @throws Exception if there is any problem
     */
    public boolean accept(Object object, ObjectSet objectSet) throws Exception;
    
    /**
     * Give the listener a chance to do something after processing has completed for all objects.
     * @param object
     * @throws Exception
     */
    public void postProcess(Object object) throws Exception;
    
}
