/*
 * Reads result-related sections from the same StAX cursor that the object-set reader uses, and
 * passes their Chunk payloads to the results service. Each read method does nothing unless the
 * cursor is on its own start element. Otherwise it reads the header elements, resolves the
 * repository object ID by name when needed, streams every Chunk, then requires the matching end
 * element and moves past it. readResult can also throttle chunk imports using the server's
 * ImportDelay settings. While doing so it marks the result Replaying, then writes the saved status
 * and times back afterwards. skipResult consumes a result section without importing anything.
 */
package com.dalnonex.common.importexport;

import com.dalnonex.common.exceptions.ImportExportException;
import com.dalnonex.common.repository.ObjectPaths;
import com.dalnonex.common.repository.webservice.RepositoryService;
import com.dalnonex.common.resultsservice.RSRepositoryInformation;
import com.dalnonex.common.resultsservice.ResultInfo;
import com.dalnonex.common.resultsservice.ResultsServiceBinding;
import com.dalnonex.common.resultsservice.utilities.ResultsServiceCalls;
import com.dalnonex.common.serverlist.ServerList;
import com.dalnonex.common.serverlist.ServiceInfo;
import com.dalnonex.common.xml.ChunkReader;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public final class ResultsServiceXmlReader
{
	private XMLStreamReader reader;
	private RepositoryService repositoryService;
	private String securityToken;
	private ResultsServiceBinding resultsService;
	private RSRepositoryInformation resultsRepoInfo;
	/**
	 * Passed to importResult as the target results database for each imported result.
	 */
	private long resultsDatabaseID;
	private static final Log LOG = LogFactory.getLog(ResultsServiceXmlReader.class);
	
	public ResultsServiceXmlReader(XMLStreamReader reader, RepositoryService repositoryService,
		String securityToken, ResultsServiceBinding resultsService, RSRepositoryInformation resultsRepoInfo,
		long resultsDatabaseID)
	{
		this.reader = reader;
		this.repositoryService = repositoryService;
		this.securityToken = securityToken;
		this.resultsService = resultsService;
		this.resultsRepoInfo = resultsRepoInfo;
		this.resultsDatabaseID = resultsDatabaseID;
	}
	
	/**
	 * Only inspects the current event and never advances the cursor, so it can be tested
	 * repeatedly before a read.
	 */
	public boolean isMonitorData() throws XMLStreamException
	{
		return reader.isStartElement() && reader.getLocalName().equals("MonitorData");
	}
	public boolean isAlertData() throws XMLStreamException
	{
		return reader.isStartElement() && reader.getLocalName().equals("AlertData");
	}
	
	/**
	 * With bSkipImport the section is consumed without looking up the monitor or importing
	 * anything. Otherwise each importMonitorData call receives the value returned by the previous
	 * call, starting from null.
	 */
	public void readMonitorData(boolean bSkipImport)
		throws Exception
	{
		String prevData = null;
		
		if (reader.isStartElement() && reader.getLocalName().equals("MonitorData"))
		{
			String sMonitorPath, sMonitorName;
			
			// Each nextTag moves to the next element event. Path must come before Name, because
			// readElementText fails when the expected element is not the current one.
			reader.nextTag();
			sMonitorPath = readElementText("Path", "ImportExport.MonitorData.MonitorPathRequired");
			reader.nextTag();
			sMonitorName = readElementText("Name",  "ImportExport.MonitorData.MonitorNameRequired");
			reader.nextTag();
			
			// Stays -1 when skipping, since no lookup is made and no chunk is imported.
			long monitorID = -1;
			
			if (!bSkipImport)
			{
				com.dalnonex.common.repository.webservice.Object monitorObject = repositoryService.getObjectByName(securityToken, "monitorspec", sMonitorPath, sMonitorName);
				if (monitorObject == null)
					throw new ImportExportException("ImportExport.MonitorData.MonitorNotFound", ObjectPaths.join(sMonitorPath, sMonitorName));
				monitorID = monitorObject.getId();
			}
			
			// read chunks and import each one
			while (reader.isStartElement() && reader.getLocalName().equals("Chunk"))
			{
				// The loop ends only because readChunk moves the cursor past the chunk, so the
				// next test sees either another Chunk or the closing tag.
				String data = ChunkReader.readChunk(reader);
				
				if (!bSkipImport)
					prevData = resultsService.importMonitorData(resultsRepoInfo, monitorID, data, prevData);
			}
			
			if (reader.isEndElement() && reader.getLocalName().equals("MonitorData"))
				reader.nextTag();
			else
				throw new ImportExportException("ImportExport.ObjectSet.InvalidXMLDocument");
		}
	}
	
	/**
	 * A positive lInAlertID is used as it is and skips the lookup; zero or a negative value
	 * triggers a lookup by Path and Name unless bSkipImport is set.
	 */
	public void readAlertData(long lInAlertID, boolean bSkipImport) throws Exception
	{
		String sAlertPath, sAlertName;
		long lAlertID = lInAlertID;
		
		if (reader.isStartElement() && reader.getLocalName().equals("AlertData"))
		{
			reader.nextTag();
			sAlertPath = readElementText("Path", "ImportExport.AlertData.AlertPathRequired");
			reader.nextTag();
			sAlertName = readElementText("Name",  "ImportExport.AlertData.AlertNameRequired");
			reader.nextTag();
			
			if (lAlertID <= 0 && !bSkipImport)
			{
				com.dalnonex.common.repository.webservice.Object alertObject = repositoryService.getObjectByName(securityToken, "alert", sAlertPath, sAlertName);
				if (alertObject == null)
					throw new ImportExportException("ImportExport.AlertData.AlertNotFound", ObjectPaths.join(sAlertPath, sAlertName));
				lAlertID = alertObject.getId();
			}
			
			// read chunks and import each one
			while (reader.isStartElement() && reader.getLocalName().equals("Chunk"))
			{
				String data = ChunkReader.readChunk(reader);
				
				if (!bSkipImport)
					resultsService.importAlertData(resultsRepoInfo, lAlertID, data);
			}
			
			if (reader.isEndElement() && reader.getLocalName().equals("AlertData"))
				reader.nextTag();
			else
				throw new ImportExportException("ImportExport.ObjectSet.InvalidXMLDocument");
		}
	}
	
	/**
	 * Expects a Result element first, then any Chunks, then any MonitorData sections, then the
	 * closing ResultObject; any other order raises InvalidXMLDocument.
	 */
	public void readResult(long lRepoResultID) throws Exception
	{		
		if (reader.isStartElement() && reader.getLocalName().equals("ResultObject"))
		{
			boolean doTimingUpdate = false;

			reader.nextTag();
			if (reader.isStartElement() && reader.getLocalName().equals("Result"))
			{
				String xmlRepresentation = ChunkReader.readChunk(reader);
				resultsService.importResult(resultsRepoInfo, lRepoResultID, resultsDatabaseID, xmlRepresentation);
			}
			else
				throw new ImportExportException("ImportExport.ObjectSet.InvalidXMLDocument");
			
			// Both settings are 0 when the server list does not identify this server or it has no
			// results service, which leaves throttling off.
			long delayStartRow = getImportDelayStartRow(repositoryService, resultsRepoInfo.getSecurityToken());
			long delayPerMinute = getImportDelayMs(repositoryService, resultsRepoInfo.getSecurityToken());
			boolean delayStarted = false;
			long currentRow = 0;
			long sleepTime = 0;

			String status = null;
			Long startTime = null;
			Long effectiveStartTime = null;
			
			// While throttling, the result's current status, start time and effective start time
			// are saved. Codes 1, 3 and 4 are then set to "Replaying" and the current time, and
			// the finally block writes the saved values back under the same codes.
			if (delayPerMinute > 0)
			{
				doTimingUpdate = true;
				status = "Replaying";
				ResultInfo rInfo;
				

				// get current status of result
				rInfo = resultsService.getResultInfo(null, resultsRepoInfo, null, lRepoResultID, false,
						false, false);
				
				status = rInfo.getStatus();
				startTime = rInfo.getStartTime();
				effectiveStartTime = rInfo.getEffectiveStartTime();

				ServerList serverList = ServerList.loadList(repositoryService, resultsRepoInfo.getSecurityToken());
				try
				{
					ResultsServiceCalls.getInstance().updateResult(LOG, serverList, resultsService,
							resultsRepoInfo, lRepoResultID, (short) 1,
							"Replaying");
					ResultsServiceCalls.getInstance().updateResult(LOG, serverList, resultsService,
							resultsRepoInfo, lRepoResultID, (short) 3,
							System.currentTimeMillis() + "");
					ResultsServiceCalls.getInstance().updateResult(LOG, serverList, resultsService,
							resultsRepoInfo, lRepoResultID, (short) 4,
							System.currentTimeMillis() + "");
				}
				catch (Throwable e)
				{
					// Any Throwable from the update calls is wrapped in a checked Exception.
					throw new Exception(e); 
				}
			}
	
			// The try/finally makes sure the saved status and times are written back even when a
			// chunk import throws.
			try
			{
			// Record information about what kind of clips we're importing.
			// It will tell us if this import requires special handling.
			short timeAggregateExportSchemaVersion = -1;
			// Schema versions stay -1 when no chunk of that type appears, which keeps the special
			// handling below from running.
			short clipsExportSchemaVersion = -1;
			
			// read chunks and import each one
			while (reader.isStartElement() && reader.getLocalName().equals("Chunk"))
			{
				// Attributes are read before readChunk, because readChunk moves the cursor off the
				// start element that carries them.
				String sClipType = reader.getAttributeValue(null, "Type");
				if (sClipType.equals("TimeAggregates"))
					timeAggregateExportSchemaVersion = Short.parseShort(reader.getAttributeValue(null,
						"ExportSchemaVersion"));
				if (sClipType.equals("Clips"))
					clipsExportSchemaVersion = Short.parseShort(reader.getAttributeValue(null, "ExportSchemaVersion"));
				String data = ChunkReader.readChunk(reader);
				// These types are still read through readChunk so that the cursor advances past
				// them.
				if (sClipType.equals("MonitorFacts") || sClipType.equals("Hosts") ||
					sClipType.equals("Resources") || sClipType.equals("MonitorGroupAggregates"))
					continue; // environmental clips are not imported here
				if (sClipType.equals("TimeAggregates"))
				{
					if (delayPerMinute > 0)
					{
						// count 200 rows per time aggregate chunk; once past the start row,
						// chunks are imported with a delay
						currentRow += 200;
						if (!delayStarted && currentRow > delayStartRow)
						{
							delayStarted = true;
							sleepTime = currentRow - delayStartRow;
						}
					}
				}

				// Only the first delayed import carries sleepTime; later chunks of any type pass 0
				// for it but still pass delayPerMinute.
				if (delayStarted)
				{
					resultsService.importChunk(resultsRepoInfo, lRepoResultID, data, sleepTime, delayPerMinute);
					sleepTime = 0;
				}
				else
					resultsService.importChunk(resultsRepoInfo, lRepoResultID, data, 0, 0);
			}
			
			// Runs once after all chunks. A TimeAggregates version of 1 or 2 triggers "ByMinute";
			// a Clips version of 1 triggers "ContainerMerge" below.
			if (timeAggregateExportSchemaVersion > 0 && timeAggregateExportSchemaVersion < 3)
			{
				LOG.info("Importing old result, populating TimeAggregateByMinute and CompositionElementAggregateByMinute tables");
				resultsService.importSpecialHandling(resultsRepoInfo, lRepoResultID, "ByMinute");
			}
			if (clipsExportSchemaVersion > 0 && clipsExportSchemaVersion < 2)
			{
				LOG.info("Importing old result, updating ContainerDimension");
				resultsService.importSpecialHandling(resultsRepoInfo, lRepoResultID, "ContainerMerge");
			}

			}
			finally
			{
			// Reloads the server list and writes the values captured before the import under codes
			// 1, 3 and 4.
			if (doTimingUpdate)
			{
				try
				{
					ServerList serverList = ServerList.loadList(repositoryService, resultsRepoInfo.getSecurityToken());
					ResultsServiceCalls.getInstance().updateResult(LOG, serverList, resultsService,
							resultsRepoInfo, lRepoResultID, (short) 1,
							status);
					ResultsServiceCalls.getInstance().updateResult(LOG, serverList, resultsService,
							resultsRepoInfo, lRepoResultID, (short) 3,
							startTime + "");
					ResultsServiceCalls.getInstance().updateResult(LOG, serverList, resultsService,
							resultsRepoInfo, lRepoResultID, (short) 4,
							effectiveStartTime + "");
				}
				catch (Throwable e)
				{
					throw new Exception(e); 
				}
			}
	
			}
			// Monitor data nested in a result is imported, not skipped, and each section advances
			// the cursor.
			while (isMonitorData())
				readMonitorData(false);
			
			if (reader.isEndElement() && reader.getLocalName().equals("ResultObject"))
				reader.nextTag();
			else
				throw new ImportExportException("ImportExport.ObjectSet.InvalidXMLDocument");
		}
	}
	
	/**
	 * Consumes the same structure as readResult. Monitor data goes through readMonitorData(true),
	 * so no monitor lookups or imports take place.
	 */
	public void skipResult() throws Exception
	{		
		if (reader.isStartElement() && reader.getLocalName().equals("ResultObject"))
		{
			reader.nextTag();
			if (reader.isStartElement() && reader.getLocalName().equals("Result"))
				ChunkReader.readChunk(reader);
			else
				throw new ImportExportException("ImportExport.ObjectSet.InvalidXMLDocument");
			
			// skip all chunks
			while (reader.isStartElement() && reader.getLocalName().equals("Chunk"))
				ChunkReader.readChunk(reader);
			
			// skip all monitor data
			while (isMonitorData())
				readMonitorData(true);
			
			if (reader.isEndElement() && reader.getLocalName().equals("ResultObject"))
				reader.nextTag();
			else
				throw new ImportExportException("ImportExport.ObjectSet.InvalidXMLDocument");
		}
	}

	/**
	 * Only an ID of exactly 0 triggers a lookup of the domain by name with a null folder; any
	 * other value is used as is.
	 */
	public void readRumDomain(long lRepoDomainID) throws Exception
	{
		String sDomainName;
		long lDomainID = lRepoDomainID;

		if (reader.isStartElement() && reader.getLocalName().equals("RumDomainData"))
		{
			reader.nextTag();
			sDomainName = readElementText("Name", "ImportExport.RumData.RumDomainNameRequired");
			reader.nextTag();

			if (lRepoDomainID == 0)
			{
				com.dalnonex.common.repository.webservice.Object object = repositoryService.getObjectByName(securityToken, "domain", null, sDomainName);
				if (object == null)
					throw new ImportExportException("ImportExport.RumData.RumDomainNotFound", sDomainName);
				lDomainID = object.getId();
			}

			// read chunks and import each one
			while (reader.isStartElement() && reader.getLocalName().equals("Chunk"))
			{
				String data = ChunkReader.readChunk(reader);
				resultsService.importRumDomainData(resultsRepoInfo, lDomainID, data);
			}

			if (reader.isEndElement() && reader.getLocalName().equals("RumDomainData"))
				reader.nextTag();
			else
				throw new ImportExportException("ImportExport.ObjectSet.InvalidXMLDocument");
		}
	}

	/**
	 * getElementText leaves the cursor on the element's end tag, so callers must call nextTag
	 * afterwards. The assert is checked only when assertions are enabled.
	 */
	private String readElementText(String elementName, String errorKeyWhenMissing) throws XMLStreamException
	{
		// reads the text of the expected element, or fails with the given error key
		if (reader.isStartElement() && reader.getLocalName().equals(elementName))
		{
			String value = reader.getElementText();
			assert (reader.isEndElement() && reader.getLocalName().equals(elementName));
			return value;
		}
		throw new ImportExportException(errorKeyWhenMissing);
	}
	
	/**
	 * Returns 0 when this server is not identified or has no results service; a load failure is
	 * printed and rethrown.
	 */
	private long getImportDelayMs(RepositoryService repositoryService, String securityToken)
	throws Exception
	{
		long importDelayMs = 0;
		try
		{
			ServerList serverList = ServerList.loadList(repositoryService, securityToken, ServerList.ServerIdentityMatch.OPTIONAL);
			if (serverList.isCurrentServerKnown())
			{
				ServiceInfo thisServerInfo = serverList.getThisServer().getResultsService();
				if (thisServerInfo != null)
				{
					importDelayMs = thisServerInfo.getSettingAsLong("ImportDelayMS", 0);
				}		
			}
		}
		catch (Exception e)
		{
			System.out.println("ResultsService server list load error on import");
			throw e;
		}
		return importDelayMs;
	}
	
	/**
	 * Follows the same lookup as getImportDelayMs but reads ImportDelayStartRow, which defaults to
	 * 0 and makes the delay begin with the first TimeAggregates chunk.
	 */
	private long getImportDelayStartRow(RepositoryService repositoryService, String securityToken) throws Exception
	{
		long importDelayStartRow = 0;
		try
		{
			ServerList serverList = ServerList.loadList(repositoryService, securityToken, ServerList.ServerIdentityMatch.OPTIONAL);
			if (serverList.isCurrentServerKnown())
			{
				ServiceInfo thisServiceInfo = serverList.getThisServer().getResultsService();
				if (thisServiceInfo != null)
				{
					importDelayStartRow = thisServiceInfo.getSettingAsLong("ImportDelayStartRow", 0);
				}		
			}
		}
		catch (Exception e)
		{
			System.out.println("ResultsService server list load error on import");
			throw e;
		}
		return importDelayStartRow;
	}
}
