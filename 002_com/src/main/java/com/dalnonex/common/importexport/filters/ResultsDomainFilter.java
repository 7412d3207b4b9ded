/*
 * Adjusts result, monitorspec, target and domain objects for import, and then triggers import of
 * their data. accept throws for result objects in preview mode. consume removes resultsServiceID
 * from all four types. For result and monitorspec it sets resultsDatabaseID to the database ID in
 * the import options, looking up the server's default first if no ID is set. consume returns true
 * only for result and domain. afterImport then reads the last import result and passes its ID to
 * the StreamDataImporter for result data or domain data.
 */
package com.dalnonex.common.importexport.filters;

import com.dalnonex.common.exceptions.ImportExportException;
import com.dalnonex.common.importexport.StreamDataImporter;
import com.dalnonex.common.repository.AttributeUtilities;
import com.dalnonex.common.repository.webservice.ImportOptions;
import com.dalnonex.common.repository.webservice.ImportResult;
import com.dalnonex.common.repository.webservice.Object;
import com.dalnonex.common.repository.webservice.ObjectSet;
import com.dalnonex.common.repository.webservice.RepositoryService;
import com.dalnonex.common.resultsservice.utilities.ResultsDatabaseLookup;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Filter that modifies rum domain / result appropriately when importing.
 */
public final class ResultsDomainFilter implements ImportFilter
{
    private Log log = LogFactory.getLog(getClass());
    /**
     * Receives the IDs of imported results and domains so that their data can be imported.
     */
    private StreamDataImporter clipTracker;
    private ImportOptions options;
    private RepositoryService service;
    private String token;

    /**
     * Initializes an instance of ResultsDomainFilter.
     * 
     * @param service
     *            The repository service.
     * @param token
     *            The security token from RepositoryService.connect, passed to the service.
     * @param clipTracker
     *            Importer for result and rum domain data.
     * @param options
     *            Options for the current import operation.
     */
    public ResultsDomainFilter(RepositoryService service, String token, StreamDataImporter clipTracker, ImportOptions options)
    {
        this.clipTracker = clipTracker;
        this.options = options;
        this.service = service;
        this.token = token;
    }

    @Override
    public boolean accept(Object importedObject)
    {
        // Outside preview mode every object is accepted. In preview, result objects stop the
        // import with an exception.
        if (options.isPreview())
        {
            if (importedObject.getType() != null && importedObject.getType().equals("result"))
            {
                throw new ImportExportException("ImportExport.RepositoryImporter.PreviewModeNotAllowedForResults");
            }
        }

        return true;
    }

    @Override
    public boolean consume(Object importedObject)
    {
        String objectType = importedObject.getType();
        if (objectType == null)
        {
            return false;
        }
        // Remove the results service references from these object types.
        if (objectType.equals("result") || objectType.equals("monitorspec") ||
            objectType.equals("target") || objectType.equals("domain"))
        {
            // If results or monitor specification are found and no default results database, get it
            // from the server.
            if (objectType.equals("result") || objectType.equals("monitorspec"))
            {
                // A negative ID means no database was chosen. For example, -1 triggers the lookup.
                // If the lookup returns 7, options now holds 7, and later result and monitorspec
                // objects skip the lookup.
                if (options.getImportDatabaseID() < 0)
                {
                    try
                    {
                        long resultsDatabaseId = ResultsDatabaseLookup.getDefaultResultsDatabaseId(service, token);
                        // The value is stored back into the options object, so it persists for the
                        // rest of the import and for any other code holding the same options.
                        this.options.setImportDatabaseID(resultsDatabaseId);
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                        // Any failure of the lookup becomes an ImportExportException naming the
                        // missing default database.
                        throw new ImportExportException("ImportExport.RepositoryImporter.NoDefaultResultsDatabase");
                    }
                }

                // The old value is removed first, so the added attribute replaces whatever the
                // object carried.
                AttributeUtilities.removeAttribute(importedObject, "resultsDatabaseID");
                AttributeUtilities.addAttribute(importedObject, "resultsDatabaseID", Long.toString(this.options.getImportDatabaseID()));
            }

            if (log.isDebugEnabled())
            {
                log.debug("Found " + objectType + " object, removing 'resultsServiceID' attribute.");
            }
            AttributeUtilities.removeAttribute(importedObject, "resultsServiceID");

        }
        // Only result and domain ask for afterImport. monitorspec and target are changed here but
        // need nothing after import.
        if (objectType.equals("result") || objectType.equals("domain"))
        {
            return true;
        }
        return false;
    }

    @Override
    public void afterImport(ObjectSet importObjects, ImportResult[] importResults) throws Exception
    {
        // Only the last entry is examined, and it is treated by its type. Other types fall through
        // and do nothing.
        ImportResult result = importResults[importResults.length - 1];

        // A domain reported as Skipped still has its ID passed on for data import. A skipped
        // result does not.
        if (result.getSuccess() || (result.getType().equals("domain") && result.getCode().equals("Skipped")))
        {
            String objectType = result.getType();

            if (objectType.equals("result"))
            {
                long resultId = result.getId();

                if (log.isDebugEnabled())
                {
                    log.debug("Importing result " + resultId);
                }

                this.clipTracker.importResultObject(resultId);
            }
            else if (objectType.equals("domain"))
            {

                long resultId = result.getId();

                if (log.isDebugEnabled())
                {
                    log.debug("Importing rum domain data " + resultId);
                }

                this.clipTracker.importRumDomainData(resultId);
            }
        }
    }
}
