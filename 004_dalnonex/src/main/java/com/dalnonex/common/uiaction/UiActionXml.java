/*
 * Writes the XML that describes UI actions and resolves their localized display names and
 * reference text. writeCommand is the main entry point: inside one Command element it writes
 * Output, then Wait, then Validation, then PropSet, in that order. The KIND_ constants select
 * which group of names and parameters a UiActionDefinition returns. Each name passed in can be the
 * text "NOT SUPPORTED", and then the Wait, Validation or PropSet element for it is left out.
 */
package com.dalnonex.common.uiaction;

import com.dalnonex.common.localization.Localizer;

import javax.xml.stream.XMLStreamWriter;

/**
 * Provides methods for outputting Xml for UiActions.
 */
public class UiActionXml {
	/**
	 * These action kinds are passed to getParamInfo on the definition and used as switch cases
	 * below, so their values must stay distinct.
	 */
	public static final int KIND_WAIT = 1;
	public static final int KIND_OUTPUT = 2;
	public static final int KIND_VERIFY = 3;
	public static final int KIND_PROP_SET = 4;

	/**
	 * Any kind outside the four constants gives an empty string. Only the wait and verify kinds
	 * use the negative flag.
	 */
	public static String getDisplayName(UiActionDefinition uiAction, int type, boolean negative) {
		switch (type) {
			case KIND_WAIT: return negative ? uiAction.getNegativeWaitDisplayName() : uiAction.getWaitDisplayName();
			case KIND_OUTPUT: return uiAction.getOutputDisplayName();
			case KIND_VERIFY: return negative ? uiAction.getNegativeVerifyDisplayName() : uiAction.getVerifyDisplayName();
			case KIND_PROP_SET: return uiAction.getPropSetDisplayName();
			default: return "";
		}
	}

	/**
	 * The lookup key is platform + ".Reference." + kind segment + "." + action code. For example,
	 * platform "A" with code "b" and a negative wait gives "A.Reference.NegativeWait.b".
	 */
	public static String getReference(UiActionDefinition uiAction, int type, boolean negative, String key, String platform) {
		switch (type) {
			case KIND_WAIT: return negative ? Localizer.getLocalizedString(platform + ".Reference.NegativeWait." + uiAction.getCode())
											: Localizer.getLocalizedString(platform + ".Reference.Wait." + uiAction.getCode());
			case KIND_OUTPUT: return Localizer.getLocalizedString(platform + ".Reference.Output." + uiAction.getCode());
			case KIND_VERIFY: return negative ? Localizer.getLocalizedString(platform + ".Reference.NegativeVerify." + uiAction.getCode())
											  : Localizer.getLocalizedString(platform + ".Reference.Verify." + uiAction.getCode());
			case KIND_PROP_SET: return Localizer.getLocalizedString(platform + ".Reference.PropSet." + uiAction.getCode());
			default: return "";
		}
	}
	
	public static void writeOutput(UiActionDefinition uiAction, XMLStreamWriter writer, String outputName, boolean includeParamInfo) throws Exception {
		writer.writeStartElement("Output");
		writer.writeAttribute("name", outputName);
		if (includeParamInfo)
			ActionXmlWriter.writeParams(writer, uiAction.getParamInfo(KIND_OUTPUT));
		writer.writeEndElement();
	}

	public static void writeWait(UiActionDefinition uiAction, XMLStreamWriter writer, String waitName, String negativeWaitName, boolean includeParamInfo) throws Exception {
		// The parameters are fetched once and reused for both the plain Wait element and the
		// negated one.
		ActionXmlWriter[] waitParams = uiAction.getParamInfo(KIND_WAIT);
		if (!waitName.equals("NOT SUPPORTED")) {
			writer.writeStartElement("Wait");
			writer.writeAttribute("name", waitName);
			if (includeParamInfo)
				ActionXmlWriter.writeParams(writer, waitParams);
			writer.writeEndElement();
		}

		if (!negativeWaitName.equals("NOT SUPPORTED")) {
			writer.writeStartElement("Wait");
			writer.writeAttribute("name", negativeWaitName);
			writer.writeAttribute("negate", "true");
			if (includeParamInfo)
				ActionXmlWriter.writeParams(writer, waitParams);
			writer.writeEndElement();
		}
	}

	public static void writeValidations(UiActionDefinition uiAction, XMLStreamWriter writer, String validationName, String negativeValidationName, boolean includeParamInfo) throws Exception {
		writeValidationsWithParamMode(uiAction, writer, validationName, negativeValidationName, includeParamInfo, false);
	}
	
	public static void writeValidationsWithParamMode(UiActionDefinition uiAction, XMLStreamWriter writer, String validationName, String negativeValidationName, boolean includeParamInfo, boolean optionalParamsOnly) throws Exception {
		// writeValidations reaches this point with optionalParamsOnly false. writeCommand passes
		// on its own flag.
		ActionXmlWriter[] validationParams = uiAction.getParamInfo(KIND_VERIFY, optionalParamsOnly);
		if (!validationName.equals("NOT SUPPORTED")) {
			writer.writeStartElement("Validation");
			writer.writeAttribute("name", validationName);
			// For boolean actions, displayClauseEvents="false" is added to both the plain element
			// and the negated one. On the negated element, negate="true" is written after it.
			if (uiAction.isBoolean())
				writer.writeAttribute("displayClauseEvents", "false");
			if (includeParamInfo)
				ActionXmlWriter.writeParams(writer, validationParams);
			writer.writeEndElement();
		}

		if (!negativeValidationName.equals("NOT SUPPORTED")) {
			writer.writeStartElement("Validation");
			writer.writeAttribute("name", negativeValidationName);
			if (uiAction.isBoolean())
				writer.writeAttribute("displayClauseEvents", "false");
			writer.writeAttribute("negate", "true");
			if (includeParamInfo)
				ActionXmlWriter.writeParams(writer, validationParams);
			writer.writeEndElement();
		}
	}

	public static void writePropSet(UiActionDefinition uiAction, XMLStreamWriter writer, String propSetName, boolean includeParamInfo) throws Exception {
		if (!propSetName .equals("NOT SUPPORTED")) {
			writer.writeStartElement("PropSet");
			writer.writeAttribute("name", propSetName);
			if (includeParamInfo)
				ActionXmlWriter.writeParams(writer, uiAction.getParamInfo(KIND_PROP_SET));
			writer.writeEndElement();
		}
	}

	/**
	 * The command name is the raw action code, not a display name. The four writers each fetch
	 * their own parameter kind from the definition.
	 */
	public static void writeCommand(UiActionDefinition uiAction, XMLStreamWriter writer, boolean includeParamInfo, boolean optionalParamsOnly) throws Exception {
		writer.writeStartElement("Command");
		writer.writeAttribute("name", uiAction.getCode());

		if (uiAction.isBoolean())
			writer.writeAttribute("boolean", "true");

		writeOutput(uiAction, writer, uiAction.getOutputDisplayName(), includeParamInfo);
		writeWait(uiAction, writer, uiAction.getWaitDisplayName(), uiAction.getNegativeWaitDisplayName(), includeParamInfo);
		writeValidationsWithParamMode(uiAction, writer, uiAction.getVerifyDisplayName(), uiAction.getNegativeVerifyDisplayName(), includeParamInfo, optionalParamsOnly);
		writePropSet(uiAction, writer, uiAction.getPropSetDisplayName(), includeParamInfo);

		writer.writeEndElement();
	}

	/**
	 * This writes a single Wait element with no negated form. Its parameters are always written,
	 * whereas the writers above make that optional.
	 */
	public static void writeWaitCommand(XMLStreamWriter writer, UiAction2 waitAction, String commandName) throws Exception {
		writer.writeStartElement("Command");
		writer.writeAttribute("name", commandName);
	
		writer.writeStartElement("Wait");
		writer.writeAttribute("name", waitAction.getWaitName());
	
		ActionXmlWriter.writeParams(writer, waitAction.getParamInfo());
	
		writer.writeEndElement();
		writer.writeEndElement();
	}
}
