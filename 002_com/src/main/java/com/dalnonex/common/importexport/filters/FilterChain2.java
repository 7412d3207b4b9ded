/*
 * Runs an ordered list of ImportFilters as one filter. accept returns false as soon as any filter
 * rejects, and later filters are not called. consume returns true as soon as any filter returns
 * true, and later filters' consume, with any side effects, is skipped. afterImport calls every
 * filter in order until one throws. An empty chain accepts everything and consumes nothing.
 */
package com.dalnonex.common.importexport.filters;

import com.dalnonex.common.repository.webservice.ImportResult;
import com.dalnonex.common.repository.webservice.ObjectSet;

import java.util.ArrayList;
import java.util.List;

public final class FilterChain2
{
    private List<ImportFilter> filters = new ArrayList<ImportFilter>();
    
    /**
     * Returns this so that add calls can be chained.
     */
    public FilterChain2 add(ImportFilter filter)
    {
        filters.add(filter);
        return this;
    }
    
    public boolean accept(com.dalnonex.common.repository.webservice.Object importedObject)
    {
        for (ImportFilter filter : filters)
        {
            if (!filter.accept(importedObject))
            {
                return false;
            }
        }
        return true;
    }
    
    public boolean consume(com.dalnonex.common.repository.webservice.Object importedObject)
    {
        for (ImportFilter filter : filters)
        {
            if (filter.consume(importedObject))
            {
                return true;
            }
        }
        return false;
    }
    
    public void afterImport(ObjectSet allObjects, ImportResult[] importResults) throws Exception
    {
        for (ImportFilter filter : filters)
        {
            filter.afterImport(allObjects, importResults);
        }
    }
}
