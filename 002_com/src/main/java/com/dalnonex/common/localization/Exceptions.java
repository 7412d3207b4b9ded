package com.dalnonex.common.localization;

import java.util.ListResourceBundle;

/**
 * Messages of the exceptions, keyed by their message IDs. Only the IDs of the message, tag and
 * agent request/response jobs, and those AddMPulse shows on an Android project, are held here.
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
        { "InstrumentationException.UnsupportedAndroidManifestPropertyScreensSupportsAnyDensityFalse", "AndroidManifest.xml sets supports-screens anyDensity to false, which is not supported." }
    };

    @Override
    protected Object[][] getContents() {
        return contents;
    }
}
