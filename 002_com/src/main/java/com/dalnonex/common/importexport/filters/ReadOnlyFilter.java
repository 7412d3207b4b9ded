package com.dalnonex.common.importexport.filters;

import com.dalnonex.common.repository.webservice.Object;
import com.dalnonex.common.repository.webservice.RepositoryService;
import com.dalnonex.common.repository.webservice.Token;

/**
 * Filter that disallows the import of read-only objects except by superusers and tenant
 * administrators.
 */
public final class ReadOnlyFilter extends BaseImportFilter
{
    /** If true, user is privileged and can import readonly objects */
    private boolean privileged;
    
    /**
     * Initializes an instance of ReadOnlyFilter.
     */
    public ReadOnlyFilter(RepositoryService repositoryService, String token) throws Exception
    {       
        // Privilege is fixed once from the token when the filter is built.
        Token tokenData = repositoryService.getToken(token);
        privileged = tokenData.isSuperUser() || tokenData.isTenantAdministrator();
    }
        
    /** If object is read-only, reject it if the user is not privileged. */
    @Override
    public boolean accept(Object importedObject)
    {
        // Rejecting stops the chain for this object without an error.
        if (importedObject.getReadOnly() && !privileged)
        {
            return false;
        }

        return true;
    }
}
