package com.dalnonex.common.exceptions;

/**
 * Represents an exceptional condition in the import/export subsystem.
 * 
 */
public class ImportExportException extends DalnonexException
{

	// XML Document is not valid.
	public static final String c_strInvalidXMLDocument = "ImportExport.ObjectSet.InvalidXMLDocument";

	// We expect a valid XML document, but this is not well formed.
	public static final String c_strNotWellFormedXML = "ImportExport.ObjectSet.NotWellFormedXML";

	// Export object not found.
	public static final String c_strExportObjectNotFound = "ImportExport.RepositoryExporter.ObjectNotFound";

	// Export format not valid.
	public static final String c_strExportInvalidFormat = "ImportExport.RepositoryExporter.InvalidFormat";

	// CSV export not supported.
	public static final String c_strExportCSVNotSupported = "ImportExport.RepositoryExporter.CSVNotSupported";

	// Error during pcap import.
	public static final String c_strErrorDuringPcapImport = "ImportExport.RepositoryExporter.ErrorDuringPcapImport";

	// Import object not found.
	public static final String c_strImportObjectNotFound = "ImportExport.RepositoryImporter.ObjectNotFound";

	// Binary content to import is invalid.
	public static final String c_strImportInvalidBinary = "ImportExport.RepositoryImporter.InvalidBinary";

	// Binary upload not supported.
	public static final String c_strBinaryUploadNotSupported = "ImportExport.RepositoryImporter.BinaryUploadNotSupported";

	// Preview mode not allowed.
	public static final String c_strPreviewModeNotAllowed = "ImportExport.RepositoryImporter.PreviewModeNotAllowed";

	// Preview mode not allowed for results.
	public static final String c_strPreviewModeNotAllowedForResults = "ImportExport.RepositoryImporter.PreviewModeNotAllowedForResults";

	// Parent clip not found at import location
	public static final String c_strParentClipNotFound = "ImportExport.RepositoryImporter.ParentClipNotFound";

	// Parent property set not found at import location
	public static final String c_strParentPropertySetNotFound = "ImportExport.RepositoryImporter.ParentPropertySetNotFound";

	// No default results database.
	public static final String c_strNoDefaultResultsDatabase = "ImportExport.RepositoryImporter.NoDefaultResultsDatabase";

	// Monitor import doesn't contain path.
	public static final String c_strMonitorPathRequired = "ImportExport.MonitorData.MonitorPathRequired";

	// Monitor import doesn't contain name.
	public static final String c_strMonitorNameRequired = "ImportExport.MonitorData.MonitorNameRequired";

	// Monitor import target not found.
	public static final String c_strMonitorNotFound = "ImportExport.MonitorData.MonitorNotFound";

	// Alert import doesn't contain path.
	public static final String c_strAlertPathRequired = "ImportExport.AlertData.AlertPathRequired";

	// Alert import doesn't contain name.
	public static final String c_strAlertNameRequired = "ImportExport.AlertData.AlertNameRequired";

	// Alert import target not found.
	public static final String c_strAlertNotFound = "ImportExport.AlertData.AlertNotFound";

	// RUM import doesn't contain domain name.
	public static final String c_strRumDomainNameRequired = "ImportExport.RumData.RumDomainNameRequired";

	// RUM import target not found.
	public static final String c_strRumDomainNotFound = "ImportExport.RumData.RumDomainNotFound";

	// Attempting to import data into an incompatible version of the product
	public static final String c_strImportVersionIncompatibility = "ImportExport.ImportVersionIncompatibility";

    /**
     * Changing this value makes previously serialized instances fail to deserialize.
     */
    private static final long serialVersionUID = 1L;

	/**
	 * 
	 * @param strMessageID the message id for this exception.
	 */
	public ImportExportException(String strMessageID, Object... oArguments)
	{
		// Unlike ConductorException, arguments are only used to localize the message and are not
		// kept. The keys above are looked up by their values, which do not always match their
		// group; the pcap import key sits under RepositoryExporter.
		super(strMessageID, oArguments);
	}

	/**
	 * 
	 * @param strMessageID the message id for this exception.
	 */
	public ImportExportException(String strMessageID, Throwable oCause, Object... oArguments)
	{
		// A Throwable placed right after the message id binds to this overload as the cause, since
		// it is more specific than the plain varargs form. To pass it as a message argument
		// instead, wrap the arguments in an Object array.
		super(strMessageID, oCause, oArguments);
	}

}
