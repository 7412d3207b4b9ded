/*
 * Lists the app wait commands, each with a code, a parameter count and optional accessor data, and
 * resolves them by code, by script command name and to XML. Lookups by code, the code lists and
 * both writeCommands overloads go through ALL_WAITS, which holds five of the six constants, so
 * WAIT_FOR_CONDITION is reachable only directly. Names, built-in names, references and parameter
 * info are looked up from the localizer on every call rather than stored. writeCommandXml writes
 * params as resource-key text, while the writeCommands(writer) overload hands off to
 * UiActionXml.writeWaitCommand, which writes them as id and name attributes.
 */
package com.dalnonex.common.uiaction.appaction;

import com.dalnonex.common.localization.Localizer;
import com.dalnonex.common.uiaction.UiActionXml;
import com.dalnonex.common.uiaction.WaitAction;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.stream.XMLStreamWriter;

/**
 * Enumeration of the app wait commands.
 */
public enum WaitCommand implements WaitAction
{
    /**
     * Every constant passes null accessor data, so getAccessorPublicName and
     * getAccessorDescription return null for all of them.
     */
    WAIT_FOR_CONDITION ("wait-ForCondition", 2, null, null),
    WAIT_FOR_TIME_DELAY("wait-forTimeDelay", 1, null, null),
    WAIT_FOR_VIEW_CHANGE("wait-forViewChange", 0, null, null),
    WAIT_FOR_ANIMATION_END("wait-forAnimationEnd", 1, null, null),
    WAIT_FOR_ALERT_DISMISSED("wait-forAlertDismissed", 1, null, null),
    WAIT_FOR_WEB_PAGE_TO_LOAD("wait-forWebPageToLoad", 0, null, null);

    /**
     * This order sets the order of list() and of the Command elements written by both
     * writeCommands overloads.
     */
    private static final List<WaitCommand> ALL_WAITS = Collections.unmodifiableList(
            Arrays.asList(new WaitCommand[] {
                WAIT_FOR_TIME_DELAY,
                WAIT_FOR_VIEW_CHANGE,
                WAIT_FOR_ALERT_DISMISSED,
                WAIT_FOR_WEB_PAGE_TO_LOAD,
                WAIT_FOR_ANIMATION_END,
            })
    );

    private static final Map<String,WaitCommand> WAITS_BY_CODE;
    static
    {
        // Keyed by code, so "wait-forTimeDelay" maps to WAIT_FOR_TIME_DELAY; get returns null and
        // exists returns false for any code outside ALL_WAITS.
        WAITS_BY_CODE = new HashMap<String, WaitCommand>();
        for (WaitCommand c : ALL_WAITS)
        {
            WAITS_BY_CODE.put(c.getCode(), c);
        }
    }

    private String code;
    private int parameterCount;
    private String accessorPublicName;
    private String accessorDescription;

    private WaitCommand(String code, int parameterCount, String accessorPublicName, String accessorDescriptionKey) {
        this.code = code;
        this.parameterCount = parameterCount;
        this.accessorPublicName = accessorPublicName;
        // The description is localized only when a public name is given; otherwise it stays null.
        if (this.accessorPublicName != null) {
            this.accessorDescription = Localizer.getLocalizedString("Common", accessorDescriptionKey);
        }
    }

    public String getCode() { return code; }

    public static List<WaitCommand> list() { return ALL_WAITS; }

    public static boolean exists(String commandCode) { return WAITS_BY_CODE.containsKey(commandCode); }
    public static WaitCommand get(String commandCode)
    {
        return WAITS_BY_CODE.get(commandCode);
    }
    public static String[] getCodes()
    {
        // HashMap key order is unspecified; getSortedCodes gives a stable order.
        return WAITS_BY_CODE.keySet().toArray(new String[WAITS_BY_CODE.size()]);
    }

    public int getParameterCount() { return parameterCount; }

    @Override
    public String getAccessorPublicName()
    {
        return accessorPublicName;
    }

    @Override
    public String getAccessorDescription()
    {
        return accessorDescription;
    }

    public static String[] getSortedCodes()
    {
        String[] r = getCodes();
        Arrays.sort(r);

        return r;
    }

    public String getWaitName()
    {
        return Localizer.getLocalizedString("Concerto", "AppAction.WaitName." + code);
    }

    public String getBuiltInWaitName()
    {
        return Localizer.getLocalizedString("Concerto", "AppAction.BuiltInWaitName." + code);
    }

    public String getReference()
    {
        return Localizer.getLocalizedString("AppActionReference", "AppAction.Reference.Wait." + code);
    }

    /**
     *
     * @return the resource keys of the param names, like "AppAction.ParamName.TimeDelayInterval"
     */
    public String[] getWaitParams()
    {
        // A null from getParamInfo stays null here, while an empty array gives an empty array;
        // writeCommandXml checks for null only to skip its loop.
        DefaultParamInfo[] info = getParamInfo();
        if (info != null) {
            String ret[] = new String[info.length];
            for(int idx = 0; idx < ret.length; idx++) {
                // For example, id "TimeDelayInterval" gives
                // "AppAction.ParamName.TimeDelayInterval".
                ret[idx] = "AppAction.ParamName." + info[idx].getId();
            }
            return ret;
        }

        return null;
    }

    public DefaultParamInfo[] getParamInfo()
    {
        // Builds new DefaultParamInfo objects on each call, and each one does its own localizer
        // lookups. WAIT_FOR_WEB_PAGE_TO_LOAD gets an empty array, while WAIT_FOR_CONDITION and
        // WAIT_FOR_VIEW_CHANGE fall to the default branch and get null.
        switch (this)
        {
            case WAIT_FOR_TIME_DELAY:
                return new DefaultParamInfo[] { new DefaultParamInfo("TimeDelayInterval") };

            case WAIT_FOR_ALERT_DISMISSED:
                return new DefaultParamInfo[] { new DefaultParamInfo("TimeDelayInterval") };

            case WAIT_FOR_ANIMATION_END:
                return new DefaultParamInfo[] { new DefaultParamInfo("TimeDelayInterval") };

            case WAIT_FOR_WEB_PAGE_TO_LOAD:
                return new DefaultParamInfo[] {};

            default:
                return null;
        }
    }

    /**
     * Writes this wait as a Command element; its params are written only when supportsBuiltInWaits is set.
     */
    public void writeCommandXml(XMLStreamWriter writer, boolean supportsBuiltInWaits) throws Exception {
        writer.writeStartElement("Command");
        writer.writeAttribute("name", code);

        writer.writeStartElement("Wait");
        // Name
        writer.writeAttribute("name", getWaitName());

        if (supportsBuiltInWaits) {
            String params[] = getWaitParams();
            if (params != null) {
                for (int idx = 0; idx < params.length; idx++) {
                    writer.writeStartElement("Param");
                    // Each param is written as its resource key in the element text, not as
                    // attributes.
                    writer.writeCharacters(params[idx]);
                    writer.writeEndElement();
                }
            }
        }
        writer.writeEndElement();

        writer.writeEndElement();
    }

    public static void writeCommands(XMLStreamWriter writer, boolean supportsBuiltInWaits) throws Exception
    {
        for (WaitCommand c : ALL_WAITS)
        {
            c.writeCommandXml(writer, supportsBuiltInWaits);
        }
    }

    public static void writeCommands(XMLStreamWriter writer) throws Exception
    {
        for (WaitCommand c : ALL_WAITS)
        {
            // Uses the code as the command name, which matches the name attribute that
            // writeCommandXml writes.
            UiActionXml.writeWaitCommand(writer, c, c.code);
        }
    }

    // Maps a script command name to its wait, or null if there is none.
    public static WaitCommand getAppActionOutputForCommand(String commandName)
    {
        // commandName must not be null, because equals is called on it. The script names differ
        // from the codes, for example "waitForTimeDelay" against the code "wait-forTimeDelay". Two
        // script names map to WAIT_FOR_TIME_DELAY, and WAIT_FOR_CONDITION is never returned.
        if (commandName.equals("waitForTimeDelay") || commandName.equals("waitForVerifyScreenshotDelay"))
        {
            return WAIT_FOR_TIME_DELAY;
        }
        else if (commandName.equals("waitForViewChange"))
        {
            return WAIT_FOR_VIEW_CHANGE;
        }
        else if (commandName.equals("waitForAnimationEnd"))
        {
            return WAIT_FOR_ANIMATION_END;
        }
        else if (commandName.equals("waitForAlertDismissed"))
        {
            return WAIT_FOR_ALERT_DISMISSED;
        }
        else if (commandName.equals("waitForWebPageToLoad"))
        {
            return WAIT_FOR_WEB_PAGE_TO_LOAD;
        }

        return null;
    }

    @Override
    public boolean hasPreActionWait() {
        // A wait command gets no pre-action or post-action wait of its own.
        return false;
    }

    @Override
    public boolean hasPostActionWait() {
        return false;
    }
}
