/*
 * Filters out read-only objects so that only writeable ones pass the export chain.
 */
package com.dalnonex.common.importexport.exportlisteners;

import com.dalnonex.common.repository.webservice.Object;
import com.dalnonex.common.repository.webservice.ObjectSet;

/**
 * Allow only writeable objects to be exported.
 * 
 */
public final class ReadOnlyFilterListener implements ExportListener {

    @Override
    public boolean accept(Object object, ObjectSet objectSet) {
        // A read-only object gives false, which stops the chain for that object.
        return !object.getReadOnly();
    }

    @Override
    public void postProcess(Object object) {
    }

}
