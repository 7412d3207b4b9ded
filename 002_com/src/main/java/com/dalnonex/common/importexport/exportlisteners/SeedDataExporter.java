package com.dalnonex.common.importexport.exportlisteners;

import com.dalnonex.common.importexport.writers.ExportWriter;
import com.dalnonex.common.repository.webservice.Object;
import com.dalnonex.common.repository.webservice.ObjectSet;
import com.dalnonex.common.repository.webservice.RepositoryService;
import com.dalnonex.common.repository.webservice.SeedDataSelector;

/**
 * Exports the seed data object contents if included in export.
 * 
 * 
 */
public final class SeedDataExporter implements ExportListener {

    private ExportWriter writer;
    private RepositoryService repositoryService;
    private String token;

    /**
     * Export seed data for the object in the export set.
     * 
     * @param writer The writer to write to.
     * @param repositoryService The repository service to get the data from.
     * @param token The security token from RepositoryService.connect, passed to getSeedData.
     */
    public SeedDataExporter(ExportWriter writer, RepositoryService repositoryService, String token) {
        this.writer = writer;
        this.repositoryService = repositoryService;
        this.token = token;
    }

    @Override
    public boolean accept(Object object, ObjectSet objectSet) {
        // Never rejects an object. The seed data is written in postProcess, after the object
        // itself.
        return true;
    }

    @Override
    public void postProcess(Object object) throws Exception {
        if (object.getType().equals("seeddata")) {
            // Rows are fetched in pages of 100, starting at rows 0, 100, 200, and so on. With 250
            // rows, three pages of 100, 100 and 50 are written, and the fourth call returns empty
            // and ends the loop.
            final int pagesize = 100;
            byte[] data;
            long id = object.getId();
            int rowbegin = 0;
            SeedDataSelector selector = new SeedDataSelector();
            selector.setMaxRows(pagesize);
            while ((data = repositoryService.getSeedData(token, id, selector)).length > 0) {
                writer.writeBytes(data);
                // rowbegin counts pages, not rows.
                ++rowbegin;
                selector.setFirstRow(pagesize * rowbegin);
            }
        }
    }

}
