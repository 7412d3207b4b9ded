package com.dalnonex.common.importexport.exportlisteners;

import com.dalnonex.common.repository.webservice.Object;
import com.dalnonex.common.repository.webservice.ObjectSet;

import java.util.ArrayList;
import java.util.List;

/**
 * ExportListenerChain chains together a number of export listeners.  <code>accept()</code> will walk through all listeners that have
 * been registered until either one rejects an object or all have been consulted, in which case the object is accepted.
 *
 */
public final class ExportListenerChain {
    
    /**
     * Listeners are consulted in the order they were added. A listener earlier in the list can
     * reject an object before later ones run, and a listener that edits the object changes what
     * later ones see.
     */
    private List<ExportListener> listeners = new ArrayList<ExportListener>();
    
    public ExportListenerChain() {
    }
    
    /**
     * Returns this so that calls can be chained.
     */
    public ExportListenerChain addListener(ExportListener listener) {
        listeners.add(listener);
        return this;
    }
    
    
    /**
     * Request permission to export an object.
     * @param object
     * @return true if object may be exported.
     * @throws Exception any exception thrown by a listener.
     */
    public boolean accept(Object object, ObjectSet objectSet) throws Exception {
        // Stops at the first rejection. Exceptions from a listener propagate out.
        for (ExportListener listener : listeners)
            if (!listener.accept(object, objectSet))
                return false;
        return true;
    }
    
    
    /**
     * Allow listeners to perform post processing on an object that has been exported/written. 
     * @param object
     */
    public void postProcess(Object object) throws Exception {
        // Every listener is called. An exception from one skips those after it.
        for (ExportListener listener : listeners)
            listener.postProcess(object);
    }

}
