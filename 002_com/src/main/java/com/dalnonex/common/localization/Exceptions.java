package com.dalnonex.common.localization;

import java.util.ListResourceBundle;

/**
 * Messages of the exceptions, keyed by their message IDs. Only the IDs of the message, tag and
 * agent request/response jobs, those AddMPulse shows on an Android project, and those the
 * diagnostics, database and external data classes throw, are held here.
 */
public class Exceptions extends ListResourceBundle {

    private static final Object[][] contents = {
        // Substitution tags; {0} is the tag text, or the type for Common.ISSEParser.Type
        { "Common.ISSEParser.Format", "The tag {0} is not well formed." },
        { "Common.ISSEParser.Type", "Unknown tag type \"{0}\"." },
        { "Common.ISSEParser.Param.Null", "The tag {0} has an empty encoding parameter." },
        { "Common.ISSEParser.Param.ValueMissing", "The encoding parameter \"{1}\" of the tag {0} has no value." },
        { "Common.ISSEParser.Param.EncodingInvalid", "The tag {0} names an unknown encoding \"{1}\"." },
        { "Common.ISSEParser.Param.Unknown", "The tag {0} has an unknown parameter \"{1}\"." },
        { "Common.ISSEParser.Random.Type", "The random tag {0} names an unknown type; use Alphanumeric, Alpha, DecimalDigits or HexDigits." },
        { "Common.ISSEParser.Random.Length", "The random tag {0} needs a positive whole length." },

        // Message generation and handling
        { "CommonException.MessageGenerator.PortTypeElementNotFound", "No portType was found for the operation {0}." },
        { "CommonException.MessageHandler.NoMessageType", "No SOAP, REST or JMS binding was found for {0} {1}." },
        { "CommonException.MsgHandler.ErrorRetrievingMessage", "The message could not be read: {0}" },
        { "CommonException.MsgHandler.HTTPHeadersNotSupported", "This kind of message has no HTTP headers." },
        { "CommonException.MsgHandler.InvalidMultiPartXML", "The multi-part message XML is not valid." },

        // Agent requests and responses
        { "CommonException.AppActReq.InvalidXML", "The app action XML is not valid." },
        { "CommonException.AppActReq.NoOperation", "The app action XML names no operation." },
        { "CommonException.AppActReq.NoRequest", "The app action request is empty." },
        { "CommonException.AppActReq.TooManyParams", "The app action request has too many parameters." },
        { "CommonException.AppActResp.InvalidXML.NoOutputName", "An output of the app action response has no name." },
        { "CommonException.BrActReq.InvalidXML", "The browser action XML is not valid." },
        { "CommonException.BrActReq.NoOperation", "The browser action XML names no operation." },
        { "CommonException.BrActReq.NoRequest", "The browser action request is empty." },
        { "CommonException.BrActReq.TooManyParams", "The browser action request has too many parameters." },
        { "CommonException.BrActResp.InvalidXML.NoOutputName", "An output of the browser action response has no name." },

        // AddMPulse on an Android project; {0} is the file or folder
        { "InstrumentationException.NullFileObject", "No file was given." },
        { "InstrumentationException.FileNotFound", "The file or folder {0} does not exist." },
        { "InstrumentationException.NoFileReadPermission", "The file {0} cannot be read." },
        { "InstrumentationException.NoFileWritePermission", "The file {0} cannot be written." },
        { "InstrumentationException.NoDirReadPermission", "The folder {0} cannot be read." },
        { "InstrumentationException.NoDirWritePermission", "The folder {0} cannot be written." },
        { "InstrumentationException.UnableToParseXMLFile", "The XML file {0} could not be read or changed." },
        { "InstrumentationException.CustomRulesFileImportNotFound", "build.xml does not import custom_rules.xml; add <import file=\"custom_rules.xml\" optional=\"true\"/> to it, or name a custom rules file with -customrulesfile." },
        { "InstrumentationException.EclipseAndAntBuildsNotSupported", "The project has neither an Ant build.xml nor an Eclipse .project file." },
        { "InstrumentationException.MainLauncherIntentNodeNotFound", "AndroidManifest.xml has no activity with the MAIN action and the LAUNCHER category." },
        { "InstrumentationException.UnsupportedAndroidManifestPropertyScreensSupportsAnyDensityFalse", "AndroidManifest.xml sets supports-screens anyDensity to false, which is not supported." },

        // Diagnostics, databases and external data; {0} is the host in the diagnostics' connection
        // and authentication IDs, and the cause or its text where a row ends in ": {0}"
        { "DiagnosticsException.OperatingSystemNotRecognized", "The operating system \"{0}\" is not recognized." },
        { "DiagnosticsException.ConnectFailure", "Could not connect to {0}." },
        { "DiagnosticsException.ConnectFailureUnknownHost", "The host {0} is unknown." },
        { "DiagnosticsException.ConnectFailureRefused", "The connection to {0} was refused." },
        { "DiagnosticsException.ConnectFailureTimedOut", "The connection to {0} timed out." },
        { "DiagnosticsException.InvalidCredentials", "The user name or password for {0} is not valid." },
        { "DiagnosticsException.PasswordAuthenticationNotSupported", "The host {0} does not accept password authentication." },
        { "DiagnosticsException.PublicKeyAuthenticationNotSupported", "The host {0} does not accept public key authentication." },
        { "DiagnosticsException.KeyboardInteractiveAuthenticationMultiplePrompts", "The keyboard-interactive login asks more than one question, which is not supported." },
        { "DiagnosticsException.UnexpectedResponse", "The monitored server gave an unexpected response." },
        { "DiagnosticsException.UnexpectedType", "The response holds a value of an unexpected type." },
        { "DiagnosticsException.DCOMError", "A DCOM call failed: {0}" },
        { "DiagnosticsException.UnexpectedResponseNonNumeric", "The response \"{0}\" is not a number." },
        { "DiagnosticsException.NotConnected", "The connection has not been opened." },
        { "DiagnosticsException.ParseXMLError", "The diagnostics XML is not valid." },
        { "DiagnosticsException.ApplicationServerNotRecognized", "The application server type \"{0}\" is not recognized." },
        { "DiagnosticsException.DatabaseVendorNotRecognized", "The database vendor \"{0}\" is not recognized." },
        { "DiagnosticsException.DatabaseDriverNotFound", "The JDBC driver {0} was not found." },
        { "DiagnosticsException.NativeLibrariesNotFound", "The native library for Windows performance counters was not found." },
        { "CommonException.DatabaseAccessor.UnsupportedDatabaseException", "The database URL {0} is not of a supported database type." },
        { "CommonException.DatabaseAccessor.OpenConnectionException", "The database connection could not be opened: {0}" },
        { "CommonException.DatabaseAccessor.CloseConnectionException", "The database connection could not be closed: {0}" },
        { "CommonException.DatabaseAccessor.DatabaseNotConnected", "There is no open database connection." },
        { "CommonException.DatabaseAccessor.InvalidDatabaseType", "The database type {0} is not valid." },
        { "CommonException.DatabaseAccessor.NullDatabaseType", "No database type was given." },
        { "CommonException.DatabaseAccessor.NoDatabaseURL", "No database URL was given." },
        { "CommonException.DatabaseAccessor.NoConnectionProperties", "No connection properties were given." },
        { "CommonException.DatabaseAccessor.NoDatabaseUserNameProperty", "The connection properties have no user name." },
        { "CommonException.DatabaseAccessor.NoDatabasePasswordProperty", "The connection properties have no password." },
        { "CommonException.DatabaseAccessor.NoSQLStatement", "No SQL statement was given." },
        { "CommonException.DatabaseAccessor.EmptySQLStatement", "The SQL statement is empty." },
        { "CommonException.DatabaseAccessor.ExecuteQueryException", "The SQL query failed: {0}" },
        { "CommonException.DatabaseAccessor.ExecuteUpdateException", "The SQL update failed: {0}" },
        { "CommonException.DatabaseAccessor.ExecuteQueryCloseException", "The SQL query statement could not be closed: {0}" },
        { "CommonException.DatabaseAccessor.ExecuteUpdateCloseException", "The SQL update statement could not be closed: {0}" },
        { "CommonException.DatabaseAccessor.SetAutoCommitException", "The auto-commit mode could not be set." },
        { "CommonException.DatabaseAccessor.ResultSetNullException", "The query returned no result set." },
        { "CommonException.DatabaseAccessor.ResultSetCloseException", "The result set could not be closed: {0}" },
        { "CommonException.DatabaseAccessor.IterateThroughResultSetException", "The rows of the result set could not be read: {0}" },
        { "CommonException.DatabaseAccessor.ParseResultSetException", "The result set could not be read: {0}" },
        { "CommonException.DatabaseAccessor.GetResultSetMetaDataException", "The result set metadata could not be read: {0}" },
        { "CommonException.DatabaseAccessor.GetResultColumnCountException", "The column count of the result set could not be read: {0}" },
        { "CommonException.DatabaseAccessor.GetResultColumnNameException", "A column name of the result set could not be read: {0}" },
        { "CommonException.DatabaseAccessor.GetResultColumnValueException", "A column value of the result set could not be read: {0}" },
        { "CommonException.DatabaseAccessor.GetOracleResultColumnValueException", "An Oracle column value could not be read: {0}" },
        { "CommonException.DatabaseAccessor.GetSQLServerResultColumnValueException", "A SQL Server column value could not be read: {0}" },
        { "CommonException.DatabaseAccessor.GetLongVarcharValueException", "A long text column value could not be read: {0}" },
        { "CommonException.DatabaseAccessor.GetResultRowCountException", "The row count of the result set could not be read: {0}" },
        { "CommonException.DatabaseAccessor.CSVFormatterNullWriterException", "No writer was given for the CSV output." },
        { "CommonException.DatabaseAccessor.ConvertResultToCSVException", "The result could not be converted to CSV: {0}" },
        { "CommonException.DatabaseAccessor.ConvertResultToXMLException", "The result could not be converted to XML: {0}" },
        { "CommonException.DatabaseAccessor.ConvertResultToJSONException", "The result could not be converted to JSON: {0}" },
        { "CommonException.DatabaseAccessor.InvalidOutoutOptionException", "The output option \"{0}\" is not valid." },
        { "CommonException.DatabaseAccessor.InternalError1", "The SQL statement could not be run because of an internal error." },
        { "ExternalData.EnableToParseExternalDataSourceBody", "The external data source body could not be read: {0}" },
        { "ExternalData.FailedToCreateIntroscopeService", "The Introscope service could not be created." },
        { "ExternalData.IntroscopeUrlNodeMissing", "The external data source has no Introscope URL." },
        { "ExternalData.InvalidRegion", "The region \"{0}\" is not valid." },
        { "ExternalData.ServiceConnectionError", "The external data service could not be reached: {0}" },
        { "ExternalData.ServiceError", "The external data service reported an error: {0}" },
        { "ExternalData.ThreadInterupped", "The test plug-in was interrupted." },
        { "ExternalData.WrongExternalSourceType", "The external data source is of type \"{0}\", not \"{1}\"." },
        { "ExternalData.WrongRepoitoryObjectType", "The repository object is of type \"{0}\", not \"{1}\"." },
        { "ExternalData.InvalidRandomizationAttribute", "The min and max attributes of a random value must be whole numbers." },
        { "ExternalData.TestPlugIn.InvalidPath", "The test plug-in path is not valid." },
        { "ExternalData.TestPlugIn.NoStructureDefinedForTestPlugIn", "No data structure is defined for the test plug-in." },
        { "IntroscopePlugInException.IncompletePath", "The data path is too short to name an Introscope agent and metric." },
        { "IntroscopeException.InvalidCredentials", "The Introscope user name or password is not valid." },
        { "IntroscopeException.ServiceNotFound", "The Introscope web service was not found." },
        { "IntroscopeException.ServerFault", "The Introscope server reported a fault: {0}" },
        { "IntroscopeException.HttpRequestFailed", "The Introscope request failed with HTTP status {0} ({1})." },
        { "IntroscopeException.InvalidSOAPResponse", "The Introscope SOAP response is not valid." },
        { "IntroscopeException.InvalidSOAPResponseMissingElement", "The Introscope SOAP response has {1} where {0} was expected, at {2}." },
        { "IntroscopeException.HttpConnectionFailed", "Could not connect to Introscope: {0}" },
        { "AppDynamicsException.InvalidCredentials", "The AppDynamics user name or password is not valid." },
        { "AppDynamicsException.HttpRequestFailed", "The AppDynamics request failed with HTTP status {0} ({1})." },
        { "AppDynamicsException.HttpConnectionFailed", "Could not connect to AppDynamics: {0}" },
        { "AppDynamicsException.InvalidResponseXML", "The AppDynamics response XML is not valid." },
        { "AppDynamicsException.NotWellFormedResponseXML", "The AppDynamics response is not well-formed XML." },
        { "NewRelicException.InvalidCredentials", "The New Relic API key is not valid." },
        { "NewRelicException.HttpRequestFailed", "The New Relic request failed with HTTP status {0} ({1})." },
        { "NewRelicException.HttpConnectionFailed", "Could not connect to New Relic: {0}" },
        { "NewRelicException.InvalidResponseXML", "The New Relic response XML is not valid." },
        { "NewRelicException.NotWellFormedResponseXML", "The New Relic response is not well-formed XML." },
        { "NewRelicException.InvalidResponseJSON", "The New Relic response JSON is not valid." },
        { "NewRelicException.InvalidApplicationName", "New Relic has no application named \"{0}\"." },
        { "GeoCoderException.InvalidCredentials", "The geocoding service key is not valid." },
        { "GeoCoderException.HttpRequestFailed", "The geocoding request failed with HTTP status {0}." },
        { "GeoCoderException.HttpConnectionFailed", "Could not connect to the geocoding service: {0}" },
        { "GeoCoderException.InvalidResponseJSON", "The geocoding response JSON is not valid." }
    };

    @Override
    protected Object[][] getContents() {
        return contents;
    }
}
