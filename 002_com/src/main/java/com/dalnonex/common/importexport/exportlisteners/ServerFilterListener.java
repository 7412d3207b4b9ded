package com.dalnonex.common.importexport.exportlisteners;

import com.dalnonex.common.importexport.ExportOptions;
import com.dalnonex.common.repository.webservice.Object;
import com.dalnonex.common.repository.webservice.ObjectSet;

/**
 * Skips servers and server locations when several objects are exported with overwrite set.
 * 
 * 
 */
public final class ServerFilterListener implements ExportListener {

    // The ExportOptions for the session executing this listener.
    private ExportOptions options;

    /**
     * Instantiated with export options so this listener knows what kind of export it is dealing with.
     * 
     * @param options for the session executing this listener
     */
    public ServerFilterListener(ExportOptions options) {
        this.options = options;
    }

    @Override
    public boolean accept(Object object, ObjectSet objectSet) {
        // Rejects servers and server locations only when the set holds more than one object and
        // overwrite is on. Every other object is accepted.
        return !((object.getType().equals("server") || object.getType().equals("serverlocation")) && objectSet.getObjects().length > 1 && options.isOverwrite());
    }

    @Override
    public void postProcess(Object object) {
    }

}
