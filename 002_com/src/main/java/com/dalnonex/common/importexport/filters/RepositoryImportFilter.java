package com.dalnonex.common.importexport.filters;

import com.dalnonex.common.repository.ImportRenamer;
import com.dalnonex.common.repository.webservice.ImportOptions;
import com.dalnonex.common.repository.webservice.ImportResult;
import com.dalnonex.common.repository.webservice.Object;
import com.dalnonex.common.repository.webservice.ObjectSet;

/**
 * Import filter that passes imported objects and their results to an ImportRenamer.
 */
public final class RepositoryImportFilter extends BaseImportFilter
{
    private ImportRenamer delegate;
    
    /**
     * Initializes an instance of RepositoryImportFilter.
     *
     * @param options
     *          Options for the current import operation.
     */
    public RepositoryImportFilter(ImportOptions options)
    {
        this.delegate = new ImportRenamer(options);
    }
    
    @Override
    public boolean consume(Object importedObject)
    {
        // Renames every object reaching it, but returns false; afterImport still runs because the
        // chain calls it on every filter.
        delegate.renameObject(importedObject);
        return false;
    }
    
    @Override
    public void afterImport(ObjectSet importObjects, ImportResult[] importResults) throws Exception
    {
        delegate.collectRenames(importObjects, importResults);
    }
}
