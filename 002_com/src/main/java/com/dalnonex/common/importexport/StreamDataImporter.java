package com.dalnonex.common.importexport;

import com.dalnonex.common.exceptions.ImportExportException;
import com.dalnonex.common.repository.PathUtilities;
import com.dalnonex.common.repository.webservice.RepositoryService;
import com.dalnonex.common.resultsservice.RSRepositoryInformation;
import com.dalnonex.common.resultsservice.ResultInfo;
import com.dalnonex.common.resultsservice.ResultsServiceBinding;
import com.dalnonex.common.resultsservice.utilities.ResultsServiceCalls;
import com.dalnonex.common.serverlist.ServerList;
import com.dalnonex.common.serverlist.ServiceInfo;
import com.dalnonex.common.xml2.StAXUtilities;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * This class is set to do all the monitor data importing in the correct order.
 * 
 * It will use the reader as an index into the data that has been streamed into
 * the import request of the web service
 */

public final class StreamDataImporter
{
	/**
	 * Shared with ObjectSetReader. Each method here starts at the reader's current position, does
	 * nothing if the expected start tag is not there, and otherwise leaves the reader past the
	 * matching end tag.
	 */
	private XMLStreamReader reader;

	private RepositoryService repositoryService;

	private String workspace;

	private ResultsServiceBinding resultsBinding;

	private RSRepositoryInformation repositoryInformation;

	private long databaseId;

	private static final Log log = LogFactory.getLog(StreamDataImporter.class);
	public StreamDataImporter(XMLStreamReader reader, RepositoryService repositoryService, String workspace, ResultsServiceBinding resultsBinding, RSRepositoryInformation repositoryInformation, long databaseId)
	{
		this.reader = reader;
		this.repositoryService = repositoryService;
		this.workspace = workspace;
		this.resultsBinding = resultsBinding;
		this.repositoryInformation = repositoryInformation;
		this.databaseId = databaseId;
	}

	public boolean isMonitorDataStart() throws XMLStreamException
	{
		// Only inspects the current event. The reader is not moved.
		return reader.isStartElement() && reader.getLocalName().equals("MonitorData");
	}

	/**
	 * import the chunks for the monitor data at the current reader position
	 * 
	 * @throws Exception
	 */
	public void importMonitorData() throws Exception
	{
		if (reader.isStartElement() && reader.getLocalName().equals("MonitorData"))
		{
			// Each chunk call receives the timestamp returned by the previous one. The first chunk
			// gets null.
			String lastTimestamp = null;
			// Expected layout: MonitorData, then Path, Name, and zero or more Chunk elements. Each
			// nextTag steps from one end tag to the next start tag.
			reader.nextTag();
			String monitorPath = readRequiredElement("Path", "ImportExport.MonitorData.MonitorPathRequired");

			reader.nextTag();
			String monitorName = readRequiredElement("Name", "ImportExport.MonitorData.MonitorNameRequired");

			reader.nextTag();

			com.dalnonex.common.repository.webservice.Object monitorObject = repositoryService.getObjectByName(workspace,
					"monitorspec", monitorPath, monitorName);
			// The monitorspec must already be in the repository, which is why the caller flushes
			// pending objects before calling this.
			if (monitorObject == null)
			{
				throw new ImportExportException("ImportExport.MonitorData.MonitorNotFound", PathUtilities.joinPath(
						monitorPath, monitorName));
			}
			long monitorId = monitorObject.getId();

			// now get the CDATA for the monitor data so we can supply it as a
			// string chunk
			while (reader.isStartElement() && reader.getLocalName().equals("Chunk"))
			{
				// Consumes the whole chunk. The loop relies on this to reach the next sibling.
				String dataChunkXml = StAXUtilities.readOuterXML(reader);

				lastTimestamp = resultsBinding.importMonitorData(repositoryInformation, monitorId, dataChunkXml,
						lastTimestamp);
			}
			if (!reader.isEndElement() || !reader.getLocalName().equals("MonitorData"))
			{
				throw new ImportExportException("ImportExport.ObjectSet.InvalidXMLDocument");
			}
			// Moves past the closing MonitorData tag for the next reader.
			reader.nextTag();
		}
	}

	/**
	 * import this result object to the given local import database ID
	 */
	public void importResultObject(long id) throws Exception
	{
		// Expected layout: ResultObject, then a required Result, Chunk elements, any MonitorData
		// blocks, and the closing tag.
		if (reader.isStartElement() && reader.getLocalName().equals("ResultObject"))
		{

			reader.nextTag();

			// result element contains the CDATA for the ResultRecord
			if (reader.isStartElement() && reader.getLocalName().equals("Result"))
			{
				String resultRecordXml = StAXUtilities.readOuterXML(reader);
				resultsBinding.importResult(repositoryInformation, id, databaseId, resultRecordXml);
			}
			else
			{
				throw new ImportExportException("ImportExport.ObjectSet.InvalidXMLDocument");
			}
			// Both settings default to 0 when this server is not in the server list or has no
			// results service.
			long importDelayStart = getImportDelayStartRow(repositoryService, repositoryInformation.getSecurityToken());
			String resultStatus = null;
			Long resultsStartTime = null;
			Long resultsEffectiveStartTime = null;
			// check to see if we need to "pretend" to pause for merge
			long importDelayMs = getImportDelayMs(repositoryService, repositoryInformation.getSecurityToken());
			long importDelay = 0;
			long importDelayOffset = 0;
			boolean delayStarted = false;
			short importSchemaVersion = -1;
			short exportSchemaVersion = -1;
			// With a delay, the result is marked Replaying with start times of now during the
			// import. The original values are saved so they can be put back afterwards.
			if (importDelayMs > 0)
			{
				final String REPLAYING = "Replaying";
				// get data needed to un-set "Replaying"
				ResultInfo resultInfo = resultsBinding.getResultInfo(repositoryInformation, id, false, false, false);
				resultStatus = resultInfo.getStatus();
				resultsStartTime = resultInfo.getStartTime();
				resultsEffectiveStartTime = resultInfo.getEffectiveStartTime();
				ServerList serverListResults = ServerList.loadList(repositoryService,
						repositoryInformation.getSecurityToken());
				// set status, start time and effective start time
				try
				{
					ResultsServiceCalls.getInstance().updateResult(log, serverListResults, resultsBinding,
							repositoryInformation, id, (short) 1, REPLAYING);
					ResultsServiceCalls.getInstance().updateResult(log, serverListResults, resultsBinding,
							repositoryInformation, id, (short) 3,
							System.currentTimeMillis() + "");
					ResultsServiceCalls.getInstance().updateResult(log, serverListResults, resultsBinding,
							repositoryInformation, id, (short) 4,
							System.currentTimeMillis() + "");
				}
				catch (Throwable e)
				{
					// Any Throwable, including errors, is rethrown as an Exception.
					throw new Exception(e);
				}
			}

			try
			{
			// now get the CDATA for each of the data chunks
			while (reader.isStartElement() && reader.getLocalName().equals("Chunk"))
			{
				// Every Chunk needs a Type attribute. Attributes can only be read while the reader
				// is on the start tag, before readOuterXML consumes it.
				String chunkType = reader.getAttributeValue(null, "Type");
				if (chunkType.equals("TimeAggregates"))
					importSchemaVersion = Short.parseShort(reader.getAttributeValue(null, "ExportSchemaVersion"));
				if (chunkType.equals("Clips"))
					exportSchemaVersion = Short.parseShort(reader.getAttributeValue(null, "ExportSchemaVersion"));
				// Read even for skipped types so that the reader moves past them.
				String dataChunkXml = StAXUtilities.readOuterXML(reader);
				// these chunk types are skipped
				if (chunkType.equals("MonitorFacts") 
						|| chunkType.equals("Hosts") 
						|| chunkType.equals("Resources") 
						|| chunkType.equals("MonitorGroupAggregates"))
					continue;
				if (chunkType.equals("TimeAggregates") && importDelayMs > 0)
				{
					// Each TimeAggregates chunk adds 200. With ImportDelayStartRow 500, the sums
					// are 200, 400, then 600. The third chunk starts the delay with offset 100.
					importDelay += 200;
					// once the start row is passed, all later chunks are imported with the delay
					if (!delayStarted && importDelay > importDelayStart)
					{
						importDelayOffset = importDelay - importDelayStart;
						delayStarted = true;
					}

				}

				// The offset goes only to the first delayed chunk. Every later chunk of any type
				// gets offset 0 and the full delay.
				if (delayStarted)
				{
					resultsBinding.importChunk(repositoryInformation, id, dataChunkXml, importDelayOffset, importDelayMs);
					importDelayOffset = 0;
				}
				else
				{
					resultsBinding.importChunk(repositoryInformation, id, dataChunkXml, 0, 0);
				}
			}
			// A value of -1 means no TimeAggregates chunk was seen. Only versions 1 and 2 trigger
			// the ByMinute handling.
			if (importSchemaVersion > 0 && importSchemaVersion < 3)
			{
				log.info("Importing old result, populating TimeAggregateByMinute and CompositionElementAggregateByMinute tables");
				resultsBinding.importSpecialHandling(repositoryInformation, id, "ByMinute");
			}

			// Only version 1 from a Clips chunk triggers ContainerMerge.
			if (exportSchemaVersion > 0 && exportSchemaVersion < 2)
			{
				log.info("Importing old result, updating ContainerDimension");
				resultsBinding.importSpecialHandling(repositoryInformation, id, "ContainerMerge");
			}

			}
			finally
			{
			// restore the original status and start times
			if (importDelayMs > 0)
			{
				try
				{
					// Reached after the chunks and the special handling, whether they
					// succeed or throw.
					ServerList serverListResults = ServerList.loadList(repositoryService,
							repositoryInformation.getSecurityToken());
					ResultsServiceCalls.getInstance().updateResult(log, serverListResults, resultsBinding,
							repositoryInformation, id, (short) 1, resultStatus);
					ResultsServiceCalls.getInstance().updateResult(log, serverListResults, resultsBinding,
							repositoryInformation, id, (short) 3,
							resultsStartTime + "");
					ResultsServiceCalls.getInstance().updateResult(log, serverListResults, resultsBinding,
							repositoryInformation, id, (short) 4,
							resultsEffectiveStartTime + "");
				}
				catch (Throwable e)
				{
					throw new Exception(e);
				}
			}
			}

			// import any monitor data that follows
			while (isMonitorDataStart())
			{
				// Monitor data nested in a ResultObject is imported after the result and its
				// chunks.
				importMonitorData();

			}

			if (!reader.isEndElement() || !reader.getLocalName().equals("ResultObject"))
			{
				throw new ImportExportException("ImportExport.ObjectSet.InvalidXMLDocument");
			}
			reader.nextTag();

		}
	}

	/**
	 * import the RUM domain data for the given domain ID; if the ID is 0 the
	 * domain is looked up by name
	 */
	public void importRumDomainData(long importRumDomainId) throws Exception
	{
		// An id of 0 means the domain is found by name, with a null parent path.
		long realImportRumDomainId = importRumDomainId;

		if (reader.isStartElement() && reader.getLocalName().equals("RumDomainData"))
		{

			reader.nextTag();
			String domainName = readRequiredElement("Name", "ImportExport.RumData.RumDomainNameRequired");

			reader.nextTag();

			if (realImportRumDomainId == 0)
			{
				com.dalnonex.common.repository.webservice.Object domainObject = repositoryService.getObjectByName(
						workspace, "domain", null, domainName);

				if (domainObject == null)
				{
					throw new ImportExportException("ImportExport.RumData.RumDomainNotFound", domainName);
				}

				realImportRumDomainId = domainObject.getId();
			}
			// now get the CDATA for the RUM domain data so we can supply it as a
			// string chunk
			while (reader.isStartElement() && reader.getLocalName().equals("Chunk"))
			{
				String dataChunkXml = StAXUtilities.readOuterXML(reader);
				resultsBinding.importRumDomainData(repositoryInformation, realImportRumDomainId, dataChunkXml);
			}

			// After the chunks, the reader must be on the closing RumDomainData tag. Anything else
			// makes the document invalid.
			if (!reader.isEndElement() || !reader.getLocalName().equals("RumDomainData"))
			{
				throw new ImportExportException("ImportExport.ObjectSet.InvalidXMLDocument");
			}

			reader.nextTag();
		}
	}

	/**
	 * reads the given required element and returns the text content of the
	 * element or throws the exception
	 * 
	 * @param name
	 * @param exceptionKey
	 * @return
	 * @throws XMLStreamException
	 */
	private String readRequiredElement(String name, String exceptionKey) throws XMLStreamException
	{
		if (reader.isStartElement() && reader.getLocalName().equals(name))
		{
			// Leaves the reader on the end tag of this element. Callers then call nextTag.
			String text = reader.getElementText();
			// Checked only when assertions are enabled.
			assert (reader.isEndElement() && reader.getLocalName().equals(name));
			return text;
		}
		else
		{
			throw new ImportExportException(exceptionKey);
		}
	}

	/**
	 * Returns 0 unless this server is known and its results service sets ImportDelayMS. Load
	 * failures are printed and rethrown.
	 */
	private long getImportDelayMs(RepositoryService service, String securityToken) throws Exception
	{
		long importDelayMS = 0;
		try
		{
			ServerList serverListResults = ServerList.loadList(service, securityToken, ServerList.ServerIdentityMatch.OPTIONAL);
			if(serverListResults.isCurrentServerKnown())
			{
				ServiceInfo resultsInfo = serverListResults.getThisServer().getResultsService();
				if (resultsInfo != null)
				{
					importDelayMS = resultsInfo.getSettingAsLong("ImportDelayMS",0);
				}
			}
		}
		catch (Exception loadExcp)
		{
			System.out.println("ResultsService server list load error on import");
			throw loadExcp;
		}
		return importDelayMS;
	}

	/**
	 * Same lookup for ImportDelayStartRow, which also defaults to 0 and loads the server list
	 * again.
	 */
	private long getImportDelayStartRow(RepositoryService service, String securityToken) throws Exception
	{
		long importDelayStartRow = 0;
		try
		{
			ServerList serverListResults = ServerList.loadList(service, securityToken, ServerList.ServerIdentityMatch.OPTIONAL);
			if(serverListResults.isCurrentServerKnown())
			{
				ServiceInfo resultsInfo = serverListResults.getThisServer().getResultsService();
				if (resultsInfo != null)
				{
					importDelayStartRow = resultsInfo.getSettingAsLong("ImportDelayStartRow",0);
				}
			}
		}
		catch (Exception loadExcp)
		{
			System.out.println("ResultsService server list load error on import");
			throw loadExcp;
		}
		return importDelayStartRow;
	}

}
