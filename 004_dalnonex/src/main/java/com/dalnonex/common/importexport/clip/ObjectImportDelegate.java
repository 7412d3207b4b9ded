package com.dalnonex.common.importexport.clip;

import com.dalnonex.common.repository.webservice.ImportOptions;
import com.dalnonex.common.repository.webservice.ImportResult;
import com.dalnonex.common.repository.webservice.ObjectSet;

/**
 * A filter that keeps track of imported objects by passing them and the
 * import results on to an import naming context.
 */
public final class ObjectImportDelegate extends ImportFilter
{
    private com.dalnonex.common.repository.ImportNamingContext importer;

    /**
     * One naming context is created per filter, so it sees every batch imported through this
     * filter.
     */
    public ObjectImportDelegate(ImportOptions options)
    {
        importer = new com.dalnonex.common.repository.ImportNamingContext(options);
    }

    /**
     * Forwards every imported object to the naming context and always returns false.
     */
    @Override
    public boolean handleImported(com.dalnonex.common.repository.webservice.Object o)
    {
        importer.objectImported(o);
        return false;
    }

    @Override
    public void afterImport(ObjectSet set, ImportResult[] results) throws Exception
    {
        importer.afterImport(set, results);
    }

}
