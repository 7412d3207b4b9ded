/*
 * Declares the callbacks an export run drives on a writer. Each implementation turns repository
 * objects, results-service data, result tables or raw bytes into its own output format and may
 * leave any callback empty.
 */
package com.dalnonex.common.importexport.writers;

import com.dalnonex.common.importexport.ExportOptions;
import com.dalnonex.common.importexport.tables.ResultTableExport;
import com.dalnonex.common.repository.webservice.RepositoryService;
import com.dalnonex.common.resultsservice.RSRepositoryInformation;
import com.dalnonex.common.resultsservice.ResultsServiceBinding;

/**
 * Provides a generic interface which all export writers must implement.
 * 
 * 
 */
public interface ExportWriter
{

    /**
     * The implementations shown prepare their output here, so this is called before any write
     * method.
     */
    void open() throws Exception;

    void writeObject(com.dalnonex.common.repository.webservice.Object object) throws Exception;

    void writeBindingResults(RepositoryService service, String authToken, ResultsServiceBinding resultServiceBinding, RSRepositoryInformation rsRepository, com.dalnonex.common.repository.webservice.Object objectInfo, Short sheetSelection, ExportOptions options) throws Exception;

    void writeResultTable(ResultTableExport resultTable, ExportOptions options) throws Exception;

    void startObject(ResultsServiceBinding resultServiceBinding, RSRepositoryInformation rsRepository, com.dalnonex.common.repository.webservice.Object objectInfo, ExportOptions options)
            throws Exception;

    void endObject(ResultsServiceBinding resultServiceBinding, RSRepositoryInformation rsRepository, com.dalnonex.common.repository.webservice.Object objectInfo, ExportOptions options)
            throws Exception;

    void writeBytes(byte[] data) throws Exception;

    /**
     * Ends the output; the writers shown finish documents or flush here, so this comes after the
     * last write.
     */
    void close() throws Exception;

}
