package com.dalnonex.common.importexport.exportlisteners;

import com.dalnonex.common.importexport.ExportFormat;
import com.dalnonex.common.importexport.ExportOptions;
import com.dalnonex.common.importexport.writers.ExportWriter;
import com.dalnonex.common.repository.RepositoryUtil;
import com.dalnonex.common.repository.webservice.Object;
import com.dalnonex.common.repository.webservice.ObjectSet;
import com.dalnonex.common.repository.webservice.RepositoryFault;
import com.dalnonex.common.repository.webservice.RepositoryService;
import com.dalnonex.common.repository.webservice.SeedDataSelector;

/**
 * An ExportListener when used in an ExportListenerChain that writes the rows of seed data objects to a writer. Objects that are not seed data are not written by this listener.
 */
public final class SeedDataListener implements ExportListener
{
	private ExportWriter writer;
	private RepositoryService repositoryService;
	private String repositoryName;
	private ExportOptions exportOptions;
	
	/**
	 * Constructs a SeedDataListener and takes as parameters different types of objects used in the repository and the settings for the chain in general
	 * @param writer The writer that receives the seed data
	 * @param repositoryService Repository service
	 * @param repositoryName The name of the repository
	 * @param exportOptions Various settings for the chain
	 */
	public SeedDataListener(ExportWriter writer, RepositoryService repositoryService, String repositoryName, ExportOptions exportOptions)
	{
		this.writer = writer;
		this.repositoryService = repositoryService;
		this.repositoryName = repositoryName;
		this.exportOptions = exportOptions;
	}

	/**
	 * Accepts every object.
	 * @param obj An object from the repository
	 * @param objectSet A set of objects from the repository
	 * @return always true
	 */
  	@Override
  	public boolean accept(Object obj, ObjectSet objectSet)
  	{
  		return true;
  	}

  	/**
	 * Writes the rows of seed data objects to the writer, page by page.
 	 * @param obj An object from the repository
	 */
  	@Override
  	public void process(Object obj) throws Exception
  	{
        // Objects that are not seed data pass through untouched.
        if(obj.getType().equals("seeddata"))
        {
            // Rows are fetched in pages of maxRows. The first row advances 0, 100, 200 and so on
            // until a request returns no bytes.
            int maxRows = 100;
            int firstRow = 0;

            long id = obj.getId();

            SeedDataSelector sds = new SeedDataSelector();

            sds.setMaxRows(maxRows);

            // check if seed data is encrypted, if so, set decryption key
            String isSeedDataEncryptedStr = RepositoryUtil.getAttributeValue(obj.getAttributes(), "encrypted");

            // Only the exact value "true" marks the seed data as encrypted.
            boolean isEncrypted = isSeedDataEncryptedStr.equals("true");

            // The decryption key is sent only for CSV output. Other formats request the rows
            // without it.
            if(isEncrypted && this.exportOptions.getFormat() == ExportFormat.CSV)
            {
                sds.setDecryptionKey(this.exportOptions.getEncryptionKey());
            }

            try
            {
                byte[] data;
                // Each page is written as soon as it arrives, so a failure on a later page leaves
                // the earlier pages already in the writer.
                while ((data = this.repositoryService.getSeedData(this.repositoryName, id, sds)).length > 0)
                {
                    this.writer.writeCsv(data);
                    firstRow += maxRows;
                    sds.setFirstRow(firstRow);
                }
            }
            catch (RepositoryFault fault)
            {
                // note the failed decryption in the output before rethrowing
                if (fault.getMessageID().equals("PersistenceException.SeedDataDecryptionFailure"))
                {
                    this.writer.writeCsv("Invalid decryption key".getBytes());
                }
                // The fault is always rethrown. The note in the output does not replace it.
                throw fault;
            }
        }
  	}

}
