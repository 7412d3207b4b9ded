package com.dalnonex.common.importexport.filters;

import com.dalnonex.common.importexport.ObjectSetReader;
import com.dalnonex.common.repository.webservice.ImportResult;
import com.dalnonex.common.repository.webservice.Object;
import com.dalnonex.common.repository.webservice.ObjectSet;
import com.dalnonex.common.repository.webservice.RepositoryService;

/**
 * Filter that streams an accompanying seed data file to the service once the parent entity has been
 * imported.
 */
public final class SeedDataImporter extends BaseImportFilter
{
    private ObjectSetReader seedDataSource;
    private RepositoryService service;
    private String token;
    private boolean seedDataPending;

    public SeedDataImporter(ObjectSetReader seedDataSource, RepositoryService service, String token)
    {
        this.seedDataSource = seedDataSource;
        this.service = service;
        this.token = token;
    }

    /** Look for the seed data object and ask to see its import result. */
    @Override
    public boolean consume(Object importedObject)
    {
        if (importedObject.getType() != null)
        {
            if (importedObject.getType().equals("seeddata"))
            {
                // Set when a seeddata object is seen; afterImport then treats the last result as
                // the parent entity's result.
                seedDataPending = true;

                return true;
            }
        }

        return false;
    }

    /**
     * Retrieve the parent object import ID from results and stream binary data for that object to
     * the service.
     */
    @Override
    public void afterImport(ObjectSet importObjects, ImportResult[] importResults) throws Exception
    {
        if (seedDataPending)
        {
            ImportResult parentResult = importResults[importResults.length - 1];
            long parentId = parentResult.getId();

            byte[] bytes;
            // The whole stream is read even when the parent failed, so the reader is drained
            // either way; data is sent only on success.
            while ((bytes = seedDataSource.readSeedData()) != null)
            {
                if (parentResult.getSuccess())
                {
                    service.importSeedData(token, parentId, bytes, null);
                }
            }
            // Cleared so later batches do not stream again.
            seedDataPending = false;
        }
    }
}
