/*
 * Imports an XML object-set stream into the repository, and uploads a mobile app package file onto
 * an existing mobileapp object. importObjects opens one StAX cursor and shares it between an
 * ObjectSetXmlReader and a ResultsServiceXmlReader. Objects read from it go to a
 * RepositoryImportBatcher, which is wired to a pipeline of import steps. When no object is read at
 * the cursor, pending batches are flushed and any MonitorData or AlertData section is handed to
 * the results reader. The binary path finds the object by path, checks the file against the
 * object's OS, fills in metadata parsed from the package and updates the object.
 */
package com.dalnonex.common.importexport;

import com.dalnonex.common.appinfo.ApkInfoParser;
import com.dalnonex.common.appinfo.AppInfoParser;
import com.dalnonex.common.appinfo.IpaInfoParser;
import com.dalnonex.common.exceptions.ImportExportException;
import com.dalnonex.common.importexport.clip.CompositionImportFilter;
import com.dalnonex.common.importexport.clip.EmbeddedObjectDeferrer;
import com.dalnonex.common.importexport.clip.ImportPipeline;
import com.dalnonex.common.importexport.clip.MessageClipTracker;
import com.dalnonex.common.importexport.clip.MessageClipUidRemapper;
import com.dalnonex.common.importexport.clip.ObjectImportDelegate;
import com.dalnonex.common.importexport.clip.ObjectNormalizeStep;
import com.dalnonex.common.importexport.clip.ObjectSetReadStep;
import com.dalnonex.common.importexport.clip.ObjectValidateStep;
import com.dalnonex.common.importexport.clip.ResultImportHandler;
import com.dalnonex.common.importexport.clip.WidgetIdRemapper;
import com.dalnonex.common.repository.ObjectPaths;
import com.dalnonex.common.repository.webservice.ImportOptions;
import com.dalnonex.common.repository.webservice.ImportResultSet;
import com.dalnonex.common.repository.webservice.RepositoryService;
import com.dalnonex.common.resultsservice.RSRepositoryInformation;
import com.dalnonex.common.resultsservice.ResultsServiceBinding;
import com.dalnonex.common.xml.XmlNode;
import com.dalnonex.common.xml.XmlUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

import org.apache.commons.io.FileUtils;

public class RepositoryImporter
{
	private RepositoryService repositoryService;
	private String securityToken;
	private ResultsServiceBinding resultsService;
	private RSRepositoryInformation resultsRepoInfo;
	
	/**
	 * Builds a one-off importer from the given services and runs a single import with it.
	 */
	public static ImportResultSet importObjects(RepositoryService repositoryService, String securityToken,
		ResultsServiceBinding resultsService, RSRepositoryInformation resultsRepoInfo, InputStream input,
		boolean isPreview, String conflictResolutionMode, long resultDatabaseID)
		throws Exception
	{
		return new RepositoryImporter(repositoryService, securityToken, resultsService, resultsRepoInfo).importObjects(
			input, isPreview, conflictResolutionMode, resultDatabaseID);
	}
	
	public RepositoryImporter(RepositoryService repositoryService, String securityToken,
		ResultsServiceBinding resultsService, RSRepositoryInformation resultsRepoInfo)
	{
		this.repositoryService = repositoryService;
		this.securityToken = securityToken;
		this.resultsService = resultsService;
		this.resultsRepoInfo = resultsRepoInfo;
	}
	
	/**
	 * Returns the batcher's accumulated result set once the whole document has been consumed;
	 * malformed XML surfaces as an ImportExportException rather than an XMLStreamException.
	 */
	public ImportResultSet importObjects(InputStream input, boolean isPreview, String conflictResolutionMode,
		long resultDatabaseID)
		throws Exception
	{
		ObjectSetXmlReader objectSetReader;
		ResultsServiceXmlReader resultsReader;
		XMLStreamReader reader;
		
		try
		{
			XMLInputFactory factory = XMLInputFactory.newInstance();
			// External entities are turned off, so entity references in the uploaded document are
			// not resolved against outside resources.
			factory.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, Boolean.FALSE);
			reader = factory.createXMLStreamReader(input);
			
			objectSetReader = new ObjectSetXmlReader(false);
			objectSetReader.open(reader);
			
			// Both readers wrap the same cursor, so whichever one reads advances the position for
			// the other; the loop below depends on that shared position.
			resultsReader = new ResultsServiceXmlReader(reader, repositoryService, securityToken, resultsService,
				resultsRepoInfo, resultDatabaseID);
			try
			{
				ImportOptions importOptions = new ImportOptions();
				importOptions.setPreview(isPreview);
				importOptions.setConflictResolutionMode(conflictResolutionMode);
				importOptions.setImportDatabaseID(resultDatabaseID);
				
				ImportPipeline pipeline = new ImportPipeline();
				RepositoryImportBatcher batcher = new RepositoryImportBatcher(repositoryService, securityToken,
					importOptions, pipeline);
				
				// Steps are added in this order, and several share importOptions, the batcher or
				// the two readers, so their order here is part of the import's behaviour.
				pipeline
					.add(new ObjectImportDelegate(importOptions))
					.add(new MessageClipTracker())
					.add(new ObjectNormalizeStep())
					.add(new ObjectValidateStep(repositoryService, securityToken))
					.add(new EmbeddedObjectDeferrer(batcher))
					.add(new WidgetIdRemapper())
					.add(new CompositionImportFilter(repositoryService, securityToken, importOptions))
					.add(new ResultImportHandler(repositoryService, securityToken, resultsReader, importOptions))
					.add(new MessageClipUidRemapper(repositoryService, securityToken))
					.add(new ObjectSetReadStep(objectSetReader, repositoryService, securityToken));
				
				boolean done = false;
				while (!done)
				{
					// A null object means the cursor is not on an object element; the branches
					// below then decide between monitor data, alert data and the end of the
					// document.
					com.dalnonex.common.repository.webservice.Object obj = objectSetReader.readObject();
					if (obj == null)
					{
						if (resultsReader.isMonitorData())
						{
							// Flushing first sends every object read so far to the repository,
							// before the monitor data is matched to a monitorspec looked up by
							// path and name.
							batcher.flush();
							resultsReader.readMonitorData(false);
						}
						else if (resultsReader.isAlertData())
						{
							batcher.flush();
							// Passing 0 as the alert ID makes readAlertData look the alert up by
							// its Path and Name elements.
							resultsReader.readAlertData(0, false);
						}
						else
							done = true; // end of document
					}
					else
					{
						// Preview is accepted only while everything still fits in the first batch;
						// once the batcher has moved past it, the import is rejected.
						if (isPreview && !batcher.isFirstBatch())
							throw new ImportExportException("ImportExport.RepositoryImporter.PreviewModeNotAllowed",
								Integer.valueOf(1000));
						
						// always skip the root folder
						if (obj.getType() != null && obj.getType().equals("folder") &&
							obj.getName() != null && obj.getName().equals("/"))
							continue;
						
						batcher.add(obj);
					}
				}
				
				// The final flush sends the last partial batch; without it, objects added since
				// the previous flush would be missing from the result set.
				batcher.flush();
				return batcher.getImportResultSet();
			}
			finally
			{
				// The object-set reader is closed on every exit path, including a preview
				// rejection or a failing pipeline step.
				objectSetReader.close();
			}
		}
		catch (XMLStreamException e)
		{
			throw new ImportExportException("ImportExport.ObjectSet.NotWellFormedXML", e, new Object[]{e.getMessage()});
		}
	}
	
	public static void importMobileAppBinary(RepositoryService repositoryService, String securityToken,
		ResultsServiceBinding resultsService, RSRepositoryInformation resultsRepoInfo, File apkOrIpaFile,
		String objectPath)
		throws Exception
	{
		new RepositoryImporter(repositoryService, securityToken, resultsService, resultsRepoInfo)
			.importMobileAppBinary(apkOrIpaFile, objectPath);
	}
	
	/**
	 * A path starting with "/" is split into folder and name, so "/apps/Shop" gives folder "/apps"
	 * and name "Shop"; a bare "Shop" is looked up in the root folder "/".
	 */
	public void importMobileAppBinary(File apkOrIpaFile, String objectPath)
		throws Exception
	{
		String name, folder;
		
		if (objectPath.startsWith("/"))
		{
			name = ObjectPaths.getName(objectPath);
			folder = ObjectPaths.getFolder(objectPath);
		}
		else
		{
			name = objectPath;
			folder = "/";
		}
		
		com.dalnonex.common.repository.webservice.Object mobileAppObject;
		mobileAppObject = repositoryService.getObjectByName(securityToken, "mobileapp", folder, name);
		if (mobileAppObject == null)
			throw new ImportExportException("ImportExport.RepositoryImporter.ObjectNotFound", "mobileapp", objectPath);
		
		uploadBinary(apkOrIpaFile, mobileAppObject);
	}
	
	/**
	 * The whole file is read into memory, because its bytes go both to the package parser and into
	 * the update request.
	 */
	private void uploadBinary(File file, com.dalnonex.common.repository.webservice.Object mobileAppObject)
		throws IOException, Exception
	{
		byte[] data;
		
		data = FileUtils.readFileToByteArray(file);
		
		XmlNode body;
		String os;
		
		body = new XmlNode(mobileAppObject.getBodyDOM());
		os = body.getChild("OS").getTextContent();
		
		// An object whose OS text reads "ios,android" in any letter case cannot take a single
		// binary, so it is refused before the file is examined.
		if (os.toLowerCase().equalsIgnoreCase("ios,android"))
			throw new ImportExportException("ImportExport.RepositoryImporter.BinaryUploadNotSupported");
		
		// The body DOM is edited in place by applyBinaryMetadata, then re-parsed from its XML into
		// a fresh object that carries only the binary data and the new body.
		if (AppInfoParser.isPackageFor(file.getName(), os))
		{
			applyBinaryMetadata(data, body, os, file.getName());
			
			com.dalnonex.common.repository.webservice.Object fileData = new com.dalnonex.common.repository.webservice.Object();
			fileData.setBinaryData(data);
			fileData.setBodyDOM(XmlUtil.parseDocument(body.getXml()).getDocumentElement());
			repositoryService.updateObject(securityToken, "mobileapp", mobileAppObject.getId(), fileData);
		}
		else
			throw new ImportExportException("ImportExport.RepositoryImporter.InvalidBinary", file.getName(), os);
	}

	/**
	 * BinaryName is created when absent. Version and MinimumOSVersion, and SupportedDeviceType for
	 * iOS, are expected to exist already. An OS of "iOS" in any case selects the IPA parser; any
	 * other OS is parsed as an APK.
	 */
	private void applyBinaryMetadata(byte[] data, XmlNode body, String os, String binaryName) throws Exception {
		XmlNode binaryNameNode = body.getChild("BinaryName");
		if (binaryNameNode != null)
			binaryNameNode.setTextContent(binaryName);
		else {
			binaryNameNode = new XmlNode(body.getOwnerDocument().createElement("BinaryName"));
			binaryNameNode.setTextContent(binaryName);
			body.appendChild(binaryNameNode.getNode());
		}

		AppInfoParser parser = null;
		if (os.equalsIgnoreCase("iOS")) {
			parser = new IpaInfoParser(data);
			body.getChild("SupportedDeviceType").setTextContent(((IpaInfoParser) parser).getDeviceFamily());
		}
		else
			parser = new ApkInfoParser(data);
		body.getChild("Version").setTextContent(parser.getVersion());
		body.getChild("MinimumOSVersion").setTextContent(parser.getMinOsVersion());
	}
}
