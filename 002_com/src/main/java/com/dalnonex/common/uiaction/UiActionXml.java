/*
 * Maps a displayable action and a clause type to display names and localized reference texts, and
 * writes actions as StAX XML. writeCommand is the entry point for a whole action: it opens a
 * Command element, then calls writeOutput, writeWait, writeValidation and writePropSet in that
 * order, each adding children inside it before the Command is closed. A display name of "NOT
 * SUPPORTED" makes the wait, validation and prop-set writers skip that element, and the forIde
 * flag decides whether Param children are written.
 */
package com.dalnonex.common.uiaction;

import com.dalnonex.common.localization.Localizer;

import javax.xml.stream.XMLStreamWriter;

/**
 * Display names, references and XML output for UI actions.
 */
public class UiActionXml
{
    /**
     * Clause type codes 1 to 4, shared by getDisplayName, getReference and the getParamInfo(int)
     * lookups; any other value falls to the default branches.
     */
    public static final int TYPE_WAIT = 1;
    public static final int TYPE_OUTPUT = 2;
    public static final int TYPE_VERIFY = 3;
    public static final int TYPE_PROP_SET = 4;

    /**
     * Picks the display name for a clause type. For waits and verifies, negative selects the
     * negative form. Any other type gives an empty string.
     */
    public static String getDisplayName(DisplayableAction action, int type, boolean negative)
    {
        switch (type)
        {
            case TYPE_WAIT:
                if (negative)
                {
                    return action.getNegativeWaitDisplayName();
                }
                else
                {
                    return action.getWaitDisplayName();
                }
                
            case TYPE_OUTPUT:
                return action.getOutputDisplayName();

            case TYPE_VERIFY:
                if (negative)
                {
                    return action.getNegativeVerifyDisplayName();
                }
                else
                {
                    return action.getVerifyDisplayName();
                }
                
            case TYPE_PROP_SET:
                return action.getPropSetDisplayName();
                
            default:
                return "";
        }
    }

    /**
     * Builds a localizer key from actionKind, a clause-specific infix and the action code. For
     * example, actionKind "AppAction" with code "tap", TYPE_VERIFY and negative true looks up
     * "AppAction.Reference.NegativeVerify.tap" under localizerPrefix. Negative matters only for
     * waits and verifies, and an unknown type returns an empty string without a lookup.
     */
    public static String getReference(DisplayableAction action, int type, boolean negative, String localizerPrefix, String actionKind) {
        switch (type)
        {
            case TYPE_WAIT:
                if (negative)
                {
                    return Localizer.getLocalizedString(localizerPrefix, actionKind + ".Reference.NegativeWait." + action.getCode());
                }
                else
                {
                    return Localizer.getLocalizedString(localizerPrefix, actionKind + ".Reference.Wait." + action.getCode());
                }

            case TYPE_OUTPUT:
                return Localizer.getLocalizedString(localizerPrefix, actionKind + ".Reference.Output." + action.getCode());

            case TYPE_VERIFY:
                if (negative)
                {
                    return Localizer.getLocalizedString(localizerPrefix, actionKind + ".Reference.NegativeVerify." + action.getCode());
                }
                else
                {
                    return Localizer.getLocalizedString(localizerPrefix, actionKind + ".Reference.Verify." + action.getCode());
                }

            case TYPE_PROP_SET:
                return Localizer.getLocalizedString(localizerPrefix, actionKind + ".Reference.PropSet." + action.getCode());

            default:
                return "";
        }
    }

    public static void writeOutput(DisplayableAction action, XMLStreamWriter writer, String name, boolean forIde) throws Exception
    {
        // The Output element is written whatever the name, with no "NOT SUPPORTED" check, so every
        // command written by writeCommand has one.
        writer.writeStartElement("Output");

        // Method Name
        writer.writeAttribute("name", name);

        // Params nest inside Output only for IDE output; otherwise the element carries just its
        // name.
        if (forIde)
        {
            // Params
            ParamInfo[] paramInfo = action.getParamInfo(UiActionXml.TYPE_OUTPUT);

            ParamInfo.writeParams(writer, paramInfo);
        }

        writer.writeEndElement();
    }

    /**
     * The TYPE_WAIT params are fetched once and shared by the positive and negative Wait elements.
     * Each element is skipped when its name is "NOT SUPPORTED", so zero, one or two Wait elements
     * result.
     */
    public static void writeWait(DisplayableAction action, XMLStreamWriter writer, String waitName, String waitNegName, boolean forIde)
            throws Exception
    {
        // Params
        ParamInfo[] paramInfo = action.getParamInfo(UiActionXml.TYPE_WAIT);

        // Name
        if (!waitName.equals("NOT SUPPORTED"))
        {
            writer.writeStartElement("Wait");

            writer.writeAttribute("name", waitName);

            if (forIde)
            {
                ParamInfo.writeParams(writer, paramInfo);
            }

            writer.writeEndElement();
        }
        // The negative form is a second Wait element marked negate="true", not an attribute on the
        // first.
        if (!waitNegName.equals("NOT SUPPORTED"))
        {
            writer.writeStartElement("Wait");

            // Name
            writer.writeAttribute("name", waitNegName);

            // Negate
            writer.writeAttribute("negate", "true");

            if (forIde)
            {
                ParamInfo.writeParams(writer, paramInfo);
            }

            writer.writeEndElement();

        }
    }

    /**
     * Mirrors writeWait with the TYPE_VERIFY params and writes up to two Validation elements.
     */
    public static void writeValidation(DisplayableAction action, XMLStreamWriter writer, String validationName, String validationNegName,
            boolean forIde) throws Exception
    {
        // Params
        ParamInfo[] paramInfo = action.getParamInfo(UiActionXml.TYPE_VERIFY);

        if (!validationName.equals("NOT SUPPORTED"))
        {
            writer.writeStartElement("Validation");
            // Name
            writer.writeAttribute("name", validationName);

            // Display Clause Events - only applicable to booleans
            if (action.isBoolean())
            {
                // Boolean actions get displayClauseEvents="false". This attribute, like negate, is
                // written before writeParams, because StAX attributes must come before any child
                // element.
                writer.writeAttribute("displayClauseEvents", "false");
            }

            if (forIde)
            {
                ParamInfo.writeParams(writer, paramInfo);
            }

            writer.writeEndElement();
        }
        if (!validationNegName.equals("NOT SUPPORTED"))
        {
            writer.writeStartElement("Validation");
            // Name
            writer.writeAttribute("name", validationNegName);

            // Display Clause Events - only applicable to booleans
            if (action.isBoolean())
            {
                writer.writeAttribute("displayClauseEvents", "false");
            }

            // Negate
            writer.writeAttribute("negate", "true");

            if (forIde)
            {
                ParamInfo.writeParams(writer, paramInfo);
            }

            writer.writeEndElement();
        }
    }

    /**
     * Unlike writeWait and writeValidation, this method fetches the TYPE_PROP_SET params only when
     * they will be written, that is, when forIde is set.
     */
    public static void writePropSet(DisplayableAction action, XMLStreamWriter writer, String propSetName, boolean forIde) throws Exception
    {
        // Name
        if (!propSetName.equals("NOT SUPPORTED"))
        {
            writer.writeStartElement("PropSet");

            writer.writeAttribute("name", propSetName);

            if (forIde)
            {
                ParamInfo[] paramInfo = action.getParamInfo(UiActionXml.TYPE_PROP_SET);

                ParamInfo.writeParams(writer, paramInfo);
            }

            writer.writeEndElement();
        }
    }

    public static void writeCommand(DisplayableAction action, XMLStreamWriter writer, boolean forIde) throws Exception
    {
        writer.writeStartElement("Command");

        // Name
        writer.writeAttribute("name", action.getCode());

        // Boolean
        if (action.isBoolean())
        {
            // The boolean attribute appears only for boolean actions and must come before the
            // child elements added below.
            writer.writeAttribute("boolean", "true");
        }

        // The display names come straight from the action here, so getDisplayName's clause
        // selection is not used; each writer decides for itself whether its element appears.
        writeOutput(action, writer, action.getOutputDisplayName(), forIde);
        writeWait(action, writer, action.getWaitDisplayName(), action.getNegativeWaitDisplayName(), forIde);
        writeValidation(action, writer, action.getVerifyDisplayName(), action.getNegativeVerifyDisplayName(), forIde);
        writePropSet(action, writer, action.getPropSetDisplayName(), forIde);

        writer.writeEndElement();
    }

    /**
     * Writes a Command holding one Wait for a wait action. Unlike writeWait, it always writes
     * params and has no "NOT SUPPORTED" check and no negative form.
     */
    public static void writeWaitCommand(XMLStreamWriter writer, WaitAction wait, String commandName) throws Exception
    {
        writer.writeStartElement("Command");

        // Name
        writer.writeAttribute("name", commandName);

        // Wait
        writer.writeStartElement("Wait");

        // Name
        writer.writeAttribute("name", wait.getWaitName());

        // Params
        ParamInfo[] paramInfo = wait.getParamInfo();

        ParamInfo.writeParams(writer, paramInfo);

        // The first end call closes Wait and the second closes Command.
        writer.writeEndElement();

        writer.writeEndElement();
    }
}
