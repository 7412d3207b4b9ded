package com.dalnonex.common.importexport.filters;

import com.dalnonex.common.repository.webservice.ImportResult;
import com.dalnonex.common.repository.webservice.Object;
import com.dalnonex.common.repository.webservice.ObjectSet;

/**
 * Base interface for a single filter that can act as part of the import chain.
 * 
 */
public interface ImportFilter
{
    /**
     * Called before an import takes place, this method is passed an object about to be imported.
     * If it returns true, import will continue; if it returns false, the import will be terminated
     * with no error.
     * 
     * @param importedObject
     *            The object being imported.
     * @return True if the import should continue; false to terminate without error.
     */
    boolean accept(Object importedObject);

    /**
     * Called before an import takes place, this method is passed an object about to be imported.
     * If it returns true, this import filter will be called again after the object has been
     * imported. If it returns false, the object may or may not be imported by later filters, as
     * indicated by that filter's result.
     * 
     * @param importedObject
     *            The object being imported.
     * @return True if this filter wants to see the object after import; false if not.
     * @remarks Even if this filter returns false, after an import all objects may be passed to this
     *          filter if another filter in the filter chain returns true for consume on any object.
     */
    boolean consume(Object importedObject);

    /**
     * Called after an import takes place. This method is passed an ObjectSet of objects being
     * imported along with the results of that import.
     * 
     * @param importObjects
     *            The objects passed to ImportObjects.
     * @param importResults
     *            The results of the import operation.
     */
    void afterImport(ObjectSet importObjects, ImportResult[] importResults) throws Exception;
}
