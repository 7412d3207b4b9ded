package com.dalnonex.common.importexport.filters;

import com.dalnonex.common.repository.webservice.ImportResult;
import com.dalnonex.common.repository.webservice.Object;
import com.dalnonex.common.repository.webservice.ObjectSet;

/**
 * Convenience base class for custom filters. All methods have barebones implementations: accept
 * returns true, consume returns false and afterImport does nothing.
 */
public abstract class BaseImportFilter implements ImportFilter
{
    /**
     * Accepting by default means a subclass that only overrides consume or afterImport never
     * blocks the import chain.
     */
    @Override
    public boolean accept(Object importedObject)
    {
        return true;
    }

    @Override
    public boolean consume(Object importedObject)
    {
        // Returning false means the base class never asks to see import results on its own.
        return false;
    }

    @Override
    public void afterImport(ObjectSet importObjects, ImportResult[] importResults) throws Exception
    {
    }
}
