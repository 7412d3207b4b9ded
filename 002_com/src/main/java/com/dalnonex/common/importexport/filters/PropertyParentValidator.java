package com.dalnonex.common.importexport.filters;

import com.dalnonex.common.exceptions.ImportExportException;
import com.dalnonex.common.repository.webservice.Object;

import java.util.HashSet;
import java.util.Set;

/**
 * Filter that validates the existence of parent objects for properties.
 */
public final class PropertyParentValidator extends BaseImportFilter
{
    /** Names of the property sets seen so far in this import. */
    private Set<String> propertySetNames = new HashSet<String>();

    /**
     * Ensures any property belongs to a property set that has already been passed to this filter.
     */
    @Override
    public boolean accept(Object importedObject)
    {
        if (importedObject.getType() != null)
        {
            if (importedObject.getType().equals("property"))
            {
                // A property's path is checked against the names of earlier property sets, so the
                // set must come first in import order or the import fails.
                if (false == propertySetNames.contains(importedObject.getPath()))
                {
                    throw new ImportExportException("ImportExport.RepositoryImporter.ParentPropertySetNotFound",                                               
                        importedObject.getName(), importedObject.getPath());
                }
            }
            else if (importedObject.getType().equals("propertyset"))
            {
                // Only names are kept, so sets with the same name in different folders count once.
                propertySetNames.add(importedObject.getName());
            }
        }

        return true;
    }
}
