package com.dalnonex.common.importexport.exportlisteners;

import com.dalnonex.common.importexport.ExportOptions;
import com.dalnonex.common.repository.webservice.Object;
import com.dalnonex.common.repository.webservice.ObjectSet;

/**
 * A ServerRemovalListener implements from the ExportListener Interface.  Is responsible for skipping servers and server locations exported as dependencies.
 */
public final class ServerRemovalListener implements ExportListener
{
    private ExportOptions exportOptions;
    
    /**
     * Constructs a ServerRemovalListener and takes in an ExportOptions as a parameter.
     * @param exportOptions Various settings for the chain
     */
    public ServerRemovalListener(ExportOptions exportOptions)
    {
        this.exportOptions = exportOptions;
    }

    /**
     * Rejects servers and server locations when several objects are exported with their dependencies.
     * @param obj An object from the repository
     * @param objectSet A set of objects from the repository
     * @return A Boolean indicating the result of the objects evaluation
     */
    @Override
    public boolean accept(Object obj, ObjectSet objectSet)
    {
        // Servers and server locations are dropped only when they come as dependencies of an
        // export with more than one object. A single one exported alone is kept.
        if ((obj.getType().equals("server") || obj.getType().equals("serverlocation")) &&
        objectSet.getObjects().length > 1 &&
        this.exportOptions.getIncludeDependencies())
        {
            return false;
        }

        // Every other object, and any server exported on its own, is accepted.
        return true;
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
