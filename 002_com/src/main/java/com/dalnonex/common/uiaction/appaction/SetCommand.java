/*
 * Defines the commands without wait support, each with a code and a parameter count, and resolves
 * them by code through a map that the static block builds once from ALL_COMMANDS. Documentation is
 * always the empty string, and both action-wait flags are false.
 */
package com.dalnonex.common.uiaction.appaction;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.dalnonex.common.uiaction.UiAction;

/**
 * Enumeration of all commands without wait support.
 */
public enum SetCommand implements UiAction
{
    SET_WAITTIMEOUT ("setTimeout", 1),
    SET_NATIVEXPATHOK ("allowNativeXpath", 1),
    SET_MOUSESPEED ("setMouseSpeed", 1)
    ;

    /**
     * Every lookup by code goes through this list, because the map below is filled from it; the
     * list also fixes the order that list() returns.
     */
    private static final List<SetCommand> ALL_COMMANDS = Collections.unmodifiableList(
            Arrays.asList(new SetCommand[] {
                SET_WAITTIMEOUT,
                SET_NATIVEXPATHOK,
                SET_MOUSESPEED,
            })
    );

    private static final Map<String,SetCommand> COMMANDS_BY_CODE;
    static
    {
        COMMANDS_BY_CODE = new HashMap<String, SetCommand>();
        for (SetCommand c : ALL_COMMANDS)
        {
            // If two constants shared a code, only the later one would be kept.
            COMMANDS_BY_CODE.put(c.getCode(), c);
        }
    }

    private String code;
    private String documentation;
    private int parameterCount;

    private SetCommand(String code, int parameterCount) {
        this.code = code;
        this.documentation = "";
        this.parameterCount = parameterCount;
    }

    public String getCode() { return code; }
    public int getParameterCount() { return parameterCount; }
    public String getDocumentation() { return documentation; }

    public static List<SetCommand> list() { return ALL_COMMANDS; }

    public static boolean exists(String commandCode) { return COMMANDS_BY_CODE.containsKey(commandCode); }
    public static SetCommand get(String commandCode)
    {
        // Returns null for an unknown code.
        return COMMANDS_BY_CODE.get(commandCode);
    }
    public static String[] getCodes()
    {
        return COMMANDS_BY_CODE.keySet().toArray(new String[COMMANDS_BY_CODE.size()]);
    }
    public static String[] getSortedCodes()
    {
        // getCodes builds a new array on each call in HashMap order, so sorting it in place does
        // not touch the map. The result is allowNativeXpath, setMouseSpeed, setTimeout.
        String[] r = getCodes();
        Arrays.sort(r);
        
        return r;
    }

    @Override
    public boolean hasPreActionWait()
    {
        return false;
    }

    @Override
    public boolean hasPostActionWait()
    {
        return false;
    }
}
