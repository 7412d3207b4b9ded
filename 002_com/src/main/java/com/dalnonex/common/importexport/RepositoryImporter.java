package com.dalnonex.common.importexport;

import com.dalnonex.common.exceptions.ImportExportException;
import com.dalnonex.common.importexport.filters.CompositionImportFilter;
import com.dalnonex.common.importexport.filters.DashboardWidgetIdFilter;
import com.dalnonex.common.importexport.filters.DelayedEmbeddedFilter;
import com.dalnonex.common.importexport.filters.FilterChain2;
import com.dalnonex.common.importexport.filters.MessageClipTracker;
import com.dalnonex.common.importexport.filters.MessageClipUidRemapper;
import com.dalnonex.common.importexport.filters.PropertyParentValidator;
import com.dalnonex.common.importexport.filters.ReadOnlyFilter;
import com.dalnonex.common.importexport.filters.RepositoryImportFilter;
import com.dalnonex.common.importexport.filters.ResultsDomainFilter;
import com.dalnonex.common.importexport.filters.SeedDataImporter;
import com.dalnonex.common.appinfo.ApkInfo;
import com.dalnonex.common.appinfo.AppBinaryInfo;
import com.dalnonex.common.appinfo.IpaInfo;
import com.dalnonex.common.repository.PathUtilities;
import com.dalnonex.common.repository.webservice.ImportOptions;
import com.dalnonex.common.repository.webservice.ImportResultSet;
import com.dalnonex.common.repository.webservice.RepositoryService;
import com.dalnonex.common.resultsservice.RSRepositoryInformation;
import com.dalnonex.common.resultsservice.ResultsServiceBinding;
import com.dalnonex.common.xml2.XmlNode;
import com.dalnonex.common.xml2.XmlUtilities;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

import org.apache.commons.io.FileUtils;

/**
 * Runs a repository import with one session token. It either reads an object-set XML stream with
 * embedded monitor data, or attaches an uploaded binary to an existing mobileapp object.
 */
public class RepositoryImporter
{

	/**
	 * import an Object Set from a stream holding the objects and Monitor Data
	 * 
	 * This is a wrapper that passes the stream data to the ObjectSetReader and StreamDataImporter
	 * 
	 * @param service
	 * @param token
	 *            security token from RepositoryService.connect, passed to every repository call
	 * @param resultsBinding
	 *            - ResultsServiceBinding
	 * @param repositoryInformation
	 *            - information used when accessing the ResultsService
	 * @param stream
	 *            - the stream holding the object-set data
	 * @param preview
	 *            - true if the operations are meant to be a preview
	 * @param conflictResolutionMode
	 *            - how should name conflicts be resolved?
	 * @param databaseId
	 *            for the import database
	 * @return
	 * @throws Exception
	 */
	public static ImportResultSet importStream(RepositoryService service, String token,
			ResultsServiceBinding resultsBinding, RSRepositoryInformation repositoryInformation,
			InputStream stream, boolean preview, String conflictResolutionMode, long databaseId) throws Exception
	{
		// A new importer is built for each call, so no state carries over between imports.
		RepositoryImporter importer = new RepositoryImporter(service, token, resultsBinding, repositoryInformation);
		return importer.doImport(stream, preview, conflictResolutionMode, databaseId);
	}

	private RepositoryService service;

	private String token;

	private ResultsServiceBinding resultsBinding;

	private RSRepositoryInformation repositoryInformation;

	/**
	 * create an importer.
	 * 
	 * Use doImport to import a Repository ObjectSet
	 * @param service
	 * @param token
	 * @param binding
	 * @param repositoryInformation
	 *            information used when the import must access the ResultsService
	 */
	public RepositoryImporter(RepositoryService service, String token, ResultsServiceBinding binding,
			RSRepositoryInformation repositoryInformation)
	{
		this.service = service;
		this.token = token;
		this.resultsBinding = binding;
		this.repositoryInformation = repositoryInformation;
	}

	/**
	 * Reads objects one at a time from the stream and hands MonitorData blocks to the
	 * StreamDataImporter between objects. In preview mode only the first batch may hold objects.
	 */
	public ImportResultSet doImport(InputStream stream, boolean preview, String conflictResolutionMode,
			long importDatabaseId) throws Exception
	{
		try
		{
			XMLInputFactory factory = XMLInputFactory.newInstance();
			// external entities are not resolved
			factory.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, Boolean.FALSE);
			// The object reader and the stream importer share this one reader, so each resumes
			// where the other stopped.
			XMLStreamReader reader = factory.createXMLStreamReader(stream);
			ObjectSetReader objectReader = new ObjectSetReader(false);

			// monitor data is caught in the loop below and passed to the stream importer
			objectReader.open(reader);
			// Built before the filter chain because ResultsDomainFilter needs it to read result
			// data at the current reader position.
			StreamDataImporter streamImporter = new StreamDataImporter(reader, service, token, resultsBinding,
					repositoryInformation, importDatabaseId);
			try
			{
				ImportOptions options = new ImportOptions();
				options.setPreview(preview);
				options.setConflictResolutionMode(conflictResolutionMode);
				options.setImportDatabaseID(importDatabaseId);

				// The chain is created empty and handed to the importer first, so that
				// DelayedEmbeddedFilter can be given that importer when the filters are added
				// below.
				FilterChain2 filterChain = new FilterChain2();
				ObjectImporter importer = new ObjectImporter(service, token, options, filterChain);
				filterChain.add(new RepositoryImportFilter(options))
				.add(new MessageClipTracker())
				.add(new PropertyParentValidator())
				.add(new ReadOnlyFilter(service,token))
				.add(new DelayedEmbeddedFilter(importer))
				.add(new DashboardWidgetIdFilter())
				.add(new CompositionImportFilter(service,token,options))

				.add(new ResultsDomainFilter(service,token, streamImporter, options))

				.add(new MessageClipUidRemapper(service, token))
				.add(new SeedDataImporter(objectReader,service,token));

				// import all objects, flushing the importer when we hit
				// MonitorData
				boolean done = false;
				while (!done)
				{
					com.dalnonex.common.repository.webservice.Object obj = objectReader.readObject();
					if (obj == null)
					{
						// A null object means either a MonitorData block or the end of the set.
						// Only the second case ends the loop.
						if (streamImporter.isMonitorDataStart())
						{
							// Monitor data looks up its monitorspec by path in the repository, so
							// objects still batched in the importer must be saved first.
							importer.flush();
							streamImporter.importMonitorData();

						}
						else
						{
							done = true;
						}
					}
					else
					{
						// Once the first batch has been flushed, any further object fails the
						// preview with code 1000. A preview input must therefore fit in one batch.
						if (preview && !importer.getFirstBatch())
						{
							// note - in preview mode, only the first batch  of data will be processed
							throw new ImportExportException(
									"ImportExport.RepositoryImporter.PreviewModeNotAllowed",
									1000
									);
						}
						// skip the '/' folder
						if (obj.getType() != null && obj.getType().equals("folder")
								&& obj.getName() != null && obj.getName().equals("/"))
						{
							// do nothing
						}
						else
						{
							// The root folder itself is never added. Only objects other than a
							// folder named "/" reach here.
							importer.addObject(obj);
						}
					}
				}
				// Saves the last, possibly partial batch, which the loop never flushes on its own.
				importer.flush();

				return importer.getResultSet();

			}
			finally
			{
				// Runs even when a filter or the service throws.
				objectReader.close();
			}
		}
		catch (XMLStreamException xmlE)
		{
			// Only parse errors are converted here. The parser's message is passed as the argument
			// of the message key.
			throw new ImportExportException("ImportExport.ObjectSet.NotWellFormedXML", xmlE,
					new Object[]
					{ xmlE.getMessage() });
		}
	}

	
	/**
	 * 
	 * @param service
	 * @param token
	 * @param resultsBinding
	 * @param repositoryInformation
	 * @param file
	 * @param path
	 * @throws Exception
	 */
	public static void importFile(RepositoryService service, String token, ResultsServiceBinding resultsBinding,
			RSRepositoryInformation repositoryInformation, File file, String path) throws Exception
	{
		RepositoryImporter importer = new RepositoryImporter(service, token, resultsBinding, repositoryInformation);
		importer.doImportFile(file, path);
	}

	
	/**
	 * Upload a binary file to an existing mobile app object
	 * 
	 * @param file
	 * @param path
	 * @throws Exception
	 */
	public void doImportFile(File file, String path) throws Exception
	{
		// An absolute path is split into its parent and last segment. A bare name is looked up
		// directly under "/".
		String name;
		String parentPath;

		if (path.startsWith("/"))
		{
			name = PathUtilities.getLastSegment(path);
			parentPath = PathUtilities.getParent(path);
		}
		else
		{
			// passed name only
			name = path;
			parentPath = "/";
		}

		// check to see if the object exists
		com.dalnonex.common.repository.webservice.Object existingObj = service.getObjectByName(token, "mobileapp",
				parentPath, name);
		// Binaries are only attached to an existing mobileapp object. None is created here.
		if (existingObj == null)
		{
			throw new ImportExportException("ImportExport.RepositoryImporter.ObjectNotFound", "mobileapp", path);
		}
		else
		{
			importBinary(file, existingObj);

		}
	}

	/**
	 * import the binary and update the metadata, then save the object with the
	 * updates
	 * 
	 * @param file
	 * @param existingObj
	 * @throws IOException
	 * @throws Exception
	 */
	private void importBinary(File file, com.dalnonex.common.repository.webservice.Object existingObj)
			throws IOException, Exception
	{
		// get the data and update the metadata
		byte[] data = FileUtils.readFileToByteArray(file);
		String typeName = "mobileapp";
		// The body is edited in place through this node and then copied into the update object.
		XmlNode objectElement = new XmlNode(existingObj.getBodyDOM());
		// get the supported OS and make sure they match the specified OS
		String os = objectElement.findChildNodeWithName("OS").getTextContent();

		// An object whose OS value is "ios,android" (any case) targets both platforms, so it
		// cannot take one binary. The body must hold an OS element.
		if (os.toLowerCase().equalsIgnoreCase("ios,android"))
		{
			throw new ImportExportException(
					"ImportExport.RepositoryImporter.BinaryUploadNotSupported");
		}
		// The file name is checked against the OS before any metadata is parsed.
		boolean match = AppBinaryInfo.matchesPlatform(file.getName(), os);
		if (match)
		{
			updateBinaryMetadata(data, objectElement, os, file.getName());
			// the updated body is copied into a new object holding the binary data
			com.dalnonex.common.repository.webservice.Object update = new com.dalnonex.common.repository.webservice.Object();
			update.setBinaryData(data);
			// The edited body is serialized and parsed again into a new document for the update.
			update.setBodyDOM(XmlUtilities.getXMLDocument(objectElement.getOuterXml()).getDocumentElement());
			service.updateObject(token, typeName, existingObj.getId(), update);
		}
		else
		{
			throw new ImportExportException(
					"ImportExport.RepositoryImporter.InvalidBinary", file.getName(), os);
		}

	}

	/**
	 * update the data in the MobileApp metadata fields
	 * 
	 * @param data
	 * @param objectElement
	 * @param os
	 * @param name
	 * @throws Exception
	 */
	private void updateBinaryMetadata(byte[] data, XmlNode objectElement, String os, String name) throws Exception
	{
		// update the binary name
		XmlNode binaryNameNode = objectElement.findChildNodeWithName("BinaryName");
		// Only BinaryName is created when absent. Version, MinimumOSVersion and, for iOS,
		// SupportedDeviceType must already exist in the body.
		if (binaryNameNode != null)
		{
			binaryNameNode.setTextContent(name);
		}
		else
		{
			// create a new Name
			binaryNameNode = new XmlNode(objectElement.getOwnerDocument().createElement("BinaryName"));
			binaryNameNode.setTextContent(name);
			objectElement.appendChild(binaryNameNode.getNode());
		}

		// update the other metadata
		AppBinaryInfo info = null;
		// Any OS other than iOS (case-insensitive) is parsed as an APK. SupportedDeviceType is
		// filled only for iOS.
		if (os.equalsIgnoreCase("iOS"))
		{
			info = new IpaInfo(data);
			objectElement.findChildNodeWithName("SupportedDeviceType").setTextContent(
					((IpaInfo) info).getDeviceFamily());
		}
		else
		{
			info = new ApkInfo(data);
		}

		objectElement.findChildNodeWithName("Version").setTextContent(info.getVersion());
		objectElement.findChildNodeWithName("MinimumOSVersion").setTextContent(info.getMinOsVersion());

	}
	

}
