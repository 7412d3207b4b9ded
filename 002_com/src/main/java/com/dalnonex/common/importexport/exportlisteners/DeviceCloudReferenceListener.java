package com.dalnonex.common.importexport.exportlisteners;

import com.dalnonex.common.importexport.ExportOptions;
import com.dalnonex.common.repository.webservice.Object;
import com.dalnonex.common.repository.webservice.ObjectSet;
import com.dalnonex.common.repository.webservice.Reference;

/**
 * Clears the references of device clouds when several objects are exported with overwrite set.
 * 
 */
public class DeviceCloudReferenceListener implements ExportListener {

    // The ExportOptions for the session executing this listener.
    private ExportOptions options;

    /**
     * Instantiated with export options so this listener knows what kind of export it is dealing with.
     * 
     * @param options for the session executing this listener
     */
    public DeviceCloudReferenceListener(ExportOptions options) {
        this.options = options;
    }

    @Override
    public boolean accept(Object object, ObjectSet objectSet) {
        // The device cloud is still exported. Only its references are cleared, and only for a
        // multi-object overwrite export.
        if (object.getType().equals("devicecloud") && objectSet.getObjects().length > 1 && options.isOverwrite()) {
            // The cast makes null bind to the Reference[] parameter.
            object.setReferences((Reference[]) null);
        }

        return true;
    }

    @Override
    public void postProcess(Object object) {
    }

}
