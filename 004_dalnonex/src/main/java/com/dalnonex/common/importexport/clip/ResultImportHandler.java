/*
 * Adjusts result-related objects before import and drives the results reader afterwards. accept
 * throws for a result object in preview mode. handleImported handles result, monitorspec, target,
 * domain and alert. It points result and monitorspec at the import database, resolving a default
 * database once when none is set, and strips resultsServiceID from all five types. afterImport
 * looks only at the last import result. It tells the reader to skip or flush data for failed or
 * overwritten objects, and otherwise to read result, RUM domain or alert data under the new ID.
 */
package com.dalnonex.common.importexport.clip;

import com.dalnonex.common.exceptions.ImportExportException;
import com.dalnonex.common.importexport.ResultsServiceXmlReader;
import com.dalnonex.common.repository.webservice.ImportOptions;
import com.dalnonex.common.repository.webservice.ImportResult;
import com.dalnonex.common.repository.webservice.ObjectSet;
import com.dalnonex.common.repository.webservice.RepositoryService;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * An import hook that assists in result and monitor spec importing.
 */
public final class ResultImportHandler implements ImportHook
{

    private Log log = LogFactory.getLog(getClass());

    /**
     * Reader whose data must be consumed in step with each imported result or alert, hence the
     * skip calls on failure.
     */
    private ResultsServiceXmlReader resultsReader;
    private ImportOptions options;

    private String repositoryName;
    private RepositoryService service;

    public ResultImportHandler(
        RepositoryService service,
        String repositoryName,
        ResultsServiceXmlReader rser,
        ImportOptions options)
    {
        resultsReader = rser;
        this.options = options;
        this.service = service;
        this.repositoryName = repositoryName;
    }

    @Override
    public boolean accept(com.dalnonex.common.repository.webservice.Object o)
    {
        // The check runs before any data is read, so a preview import stops as soon as the first
        // result is accepted.
        if (options.isPreview() && o.getType() != null && o.getType().equals("result"))
        {
            // Results cannot be imported in preview mode
            throw new ImportExportException("ImportExport.RepositoryImporter.PreviewModeNotAllowedForResults");
        }

        return true;
    }

    @Override
    public boolean handleImported(com.dalnonex.common.repository.webservice.Object o)
    {
        // A null type would throw on the comparisons below; accept tolerates it but this method
        // does not.
        String type = o.getType();

        // See if we know how to handle it
        if (type.equals("result") ||
            type.equals("monitorspec") ||
            type.equals("target") ||
            type.equals("domain") ||
            type.equals("alert"))
        {
            if (type.equals("result") || type.equals("monitorspec"))
            {
                // A negative ID means none was chosen. The resolved ID is written back into the
                // options, so later objects reuse it without another lookup.
                if (options.getImportDatabaseID() < 0)
                {
                    try
                    {
                        long databaseID = com.dalnonex.common.resultsservice.utilities.ResultsDatabaseResolver
                            .getDatabaseIdByToken(service, this.repositoryName);
                        options.setImportDatabaseID(databaseID);
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                        // The original exception is only printed, not attached to the thrown one.
                        throw new ImportExportException("ImportExport.RepositoryImporter.NoDefaultResultsDatabase");
                    }
                }
                // The attribute is removed and then added back with the import database ID as
                // decimal text, e.g. 42 becomes "42".
                com.dalnonex.common.repository.ObjectAttributes.removeAttribute(o, "resultsDatabaseID");
                com.dalnonex.common.repository.ObjectAttributes.addAttribute(o, "resultsDatabaseID", Long.toString(options.getImportDatabaseID()));
            }

            // Always remove the resultsServiceID attribute
            if (log.isDebugEnabled())
            {
                log.debug("Found " + type + " object, removing 'resultsServiceID' attribute.");
            }
            // Applies to all five handled types, including target, domain and alert, which get no
            // database attribute.
            com.dalnonex.common.repository.ObjectAttributes.removeAttribute(o, "resultsServiceID");
        }

        // Returns true only for result and domain; monitorspec, target and alert return false
        // despite being modified above.
        if (type.equals("result") ||
            type.equals("domain"))
        {
            return true;
        }

        return false;
    }

    @Override
    public void afterImport(ObjectSet set, ImportResult[] results) throws Exception
    {
        // Only the last entry is used, so results must not be empty or this throws
        // ArrayIndexOutOfBoundsException.
        ImportResult importedResult = results[results.length - 1];

        String type = importedResult.getType();
        // A domain that failed with code Skipped follows the success path. For example, a domain
        // with success false and code Skipped is not Overwritten, so it reaches readRumDomain with
        // its ID.
        if (!importedResult.getSuccess() &&
            !(importedResult.getType().equals("domain") &&
                importedResult.getCode().equals("Skipped")))
        {
            // Failed import: flush the data belonging to it from the reader
            if (type.equals("result"))
            {
                resultsReader.skipResult();
            }
            else if (type.equals("alert"))
            {
                // true is the same flag used for overwritten alerts, as opposed to false for a
                // fresh import.
                resultsReader.readAlertData(importedResult.getId(), true);
            }
        }
        else
        {
            // Don't import data if the object was overwritten
            if (importedResult.getCode().equals("Overwritten") &&
                (importedResult.getType().equals("result") ||
                    importedResult.getType().equals("domain") || importedResult.getType().equals("alert")))
            {
                if (type.equals("result"))
                {
                    resultsReader.skipResult();
                }
                else if (type.equals("alert"))
                {
                    resultsReader.readAlertData(importedResult.getId(), true);
                }
            }
            else
            {
                if (type.equals("result"))
                {
                    long resultId = importedResult.getId();
                    if (log.isDebugEnabled())
                    {
                        log.debug("Importing result " + resultId);
                    }
                    // The ID is the newly imported result's database ID, not the one in the source
                    // data.
                    resultsReader.readResult(resultId);
                }
                else if (type.equals("domain"))
                {
                    long domainId = importedResult.getId();
                    if (log.isDebugEnabled())
                    {
                        log.debug("Importing rum domain data " + domainId);
                    }
                    resultsReader.readRumDomain(domainId);
                }
                else if (type.equals("alert"))
                {
                    long alertId = importedResult.getId();
                    if (log.isDebugEnabled())
                    {
                        log.debug("Importing alert incident data " + alertId);
                    }
                    resultsReader.readAlertData(alertId, false);
                }
            }
        }
    }
}
