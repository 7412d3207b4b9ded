package com.dalnonex.common.exceptions;

/**
 * Unlike ConductorException, this class keeps no own copy of the arguments and has no fatal flag
 * or XML form. Message ID values start with "ImportExport." plus a sub-area such as
 * RepositoryImporter, not the class name.
 */
public class ImportExportException extends DalnonexException
{
	/**
	 * Invalid XML document for import/export
	 */
	public static final String c_strInvalidXMLDocument = "ImportExport.ObjectSet.InvalidXMLDocument";

	/**
	 * Error parsing XML in import/export
	 */
	public static final String c_strNotWellFormedXML = "ImportExport.ObjectSet.NotWellFormedXML";

	/**
	 * 'No repository objects match the specified criteria.'
	 */
	public static final String c_strExportObjectNotFound = "ImportExport.RepositoryExporter.ObjectNotFound";

	/**
	 * 'The specified export format is not supported. Specify either XML or CSV.'
	 */
	public static final String c_strExportInvalidFormat = "ImportExport.RepositoryExporter.InvalidFormat";

	/**
	 * 'CSV export format is only supported for test results.'
	 */
	public static final String c_strExportCSVNotSupported = "ImportExport.RepositoryExporter.CSVNotSupported";

	/**
	 * 'Error occurred while trying to import network traffic from a PCAP file.'
	 */
	public static final String c_strErrorDuringPcapImport = "ImportExport.RepositoryExporter.ErrorDuringPcapImport";

	/**
	 * 'The import XML does not contain information about any objects.'
	 */
	public static final String c_strImportObjectNotFound = "ImportExport.RepositoryImporter.ObjectNotFound";

	/**
	 * 'The uploaded file is not in the correct format.'
	 */
	public static final String c_strImportInvalidBinary = "ImportExport.RepositoryImporter.InvalidBinary";

	/**
	 * 'This type of object cannot be uploaded as a binary file.'
	 */
	public static final String c_strBinaryUploadNotSupported = "ImportExport.RepositoryImporter.BinaryUploadNotSupported";

	/**
	 * 'Not implemented.'
	 */
	public static final String c_strPreviewModeNotAllowed = "ImportExport.RepositoryImporter.PreviewModeNotAllowed";

	/**
	 * 'Test results cannot be imported in Preview mode.'
	 */
	public static final String c_strPreviewModeNotAllowedForResults = "ImportExport.RepositoryImporter.PreviewModeNotAllowedForResults";

	/**
	 * 'You must specify the name of a valid empty clip in which to import the clips.'
	 */
	public static final String c_strParentClipNotFound = "ImportExport.RepositoryImporter.ParentClipNotFound";

	/**
	 * 'You must specify the name of a valid empty property set in which to import the property.'
	 */
	public static final String c_strParentPropertySetNotFound = "ImportExport.RepositoryImporter.ParentPropertySetNotFound";

	/**
	 * 'There is no default test results database within which a test results
	 * object can be imported.'
	 */
	public static final String c_strNoDefaultResultsDatabase = "ImportExport.RepositoryImporter.NoDefaultResultsDatabase";

	/**
	 * 'No monitor path was specified.'
	 */
	public static final String c_strMonitorPathRequired = "ImportExport.MonitorData.MonitorPathRequired";

	/**
	 * 'No monitor name was specified.'
	 */
	public static final String c_strMonitorNameRequired = "ImportExport.MonitorData.MonitorNameRequired";

	/**
	 * 'No monitor with the specified path and name exists.'
	 */
	public static final String c_strMonitorNotFound = "ImportExport.MonitorData.MonitorNotFound";

	/**
	 * 'No RUM domain name was specified.'
	 */
	public static final String c_strRumDomainNameRequired = "ImportExport.RumData.RumDomainNameRequired";

	/**
	 * 'No RUM domain with the specified name exists.'
	 */
	public static final String c_strRumDomainNotFound = "ImportExport.RumData.RumDomainNotFound";

	/**
	 * Import not supported from an aggregator that is too much older than the exporting server 
	 */
	public static final String c_strImportVersionIncompatibility = "ImportExport.ImportVersionIncompatibility";

	/**
	 * Kept fixed so that serialized instances stay readable after the class changes.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * A call with only an ID passes an empty array. An Object[] passed here becomes the argument
	 * array itself, not a single argument.
	 */
	public ImportExportException(String strMessageID, Object... oArguments)
	{
		super(strMessageID, oArguments);
	}

	/**
	 * When the second argument is a Throwable, Java picks this overload as the more specific one,
	 * so new ImportExportException(id, e) records e as the cause, not as a message argument. To
	 * pass a Throwable as a message argument, wrap it in an explicit Object[].
	 */
	public ImportExportException(String strMessageID, Throwable oCause, Object... oArguments)
	{
		super(strMessageID, oCause, oArguments);
	}
}
