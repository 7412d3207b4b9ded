package com.dalnonex.common.uiaction.appaction;

import com.dalnonex.common.localization.Localizer;
import com.dalnonex.common.uiaction.ParamInfo;

/**
 * Default information about a parameter, looked up from the "AppAction.ParamName.NameOfParam" resources.
 */
public class DefaultParamInfo extends ParamInfo
{
    /**
     * For example, id "TimeDelayInterval" reads "AppAction.ParamName.TimeDelayInterval" and
     * "AppAction.Param.TimeDelayInterval".
     */
    public DefaultParamInfo(String id) {
        super(id);
        name = Localizer.getLocalizedString("Concerto", "AppAction.ParamName." + id);
        String value = Localizer.getLocalizedString("AppActionReference", "AppAction.Param." + id);
        // Any text that contains the key counts as missing.
        if (value.indexOf("AppAction.Param." + id) != -1) {
            value = "";    // The lookup gave back the key itself: no reference text.
        }
        description = value;
    }

    /**
     * Leaves id null.
     */
    public DefaultParamInfo(String name, String description) {
        super(name, description);
    }
}
