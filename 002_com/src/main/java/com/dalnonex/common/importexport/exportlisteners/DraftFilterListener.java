/*
 * Filters out draft objects so that only published ones pass the export chain.
 */
package com.dalnonex.common.importexport.exportlisteners;

import com.dalnonex.common.repository.webservice.Object;
import com.dalnonex.common.repository.webservice.ObjectSet;

/**
 * Allow only published objects to be exported.
 * 
 */
public final class DraftFilterListener implements ExportListener {

    @Override
    public boolean accept(Object object, ObjectSet objectSet) {
        // A draft gives false, which stops the chain for that object.
        return !object.isDraft();
    }

    @Override
    public void postProcess(Object object) {
    }

}
