/*
 * Builds a set of daily and minute template strings from a repository attribute, preferring the
 * mini-account's value over the account's. parse splits the text into lines and sorts each line by
 * its prefix. getDailyTemplates supplies two built-in templates when no daily line was found.
 */
package com.dalnonex.common.resultsservice.rum;

import com.dalnonex.common.repository.AttributeUtilities;

import java.util.ArrayList;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class RumTemplate {
    private String[] dailyTemplates;
    private String[] minuteTemplates;

    private static final Log log = LogFactory.getLog(RumTemplate.class);

    /**
     * Private constructor
     */
    private RumTemplate(String[] dailyTemplates, String[] minuteTemplates) {
        this.dailyTemplates = dailyTemplates;
        this.minuteTemplates = minuteTemplates;
    }

    public static RumTemplate fromRepository(com.dalnonex.common.repository.webservice.Object miniAccountObject,
            com.dalnonex.common.repository.webservice.Object accountObject) {
        String templateStr = AttributeUtilities.
                getAttributeValue(miniAccountObject, "dataTemplate");
        // An empty string counts as missing, so a blank mini-account value also falls back.
        if (templateStr == null || templateStr.isEmpty()) {
            // Fallback to use account level template
            templateStr = AttributeUtilities.getAttributeValue(accountObject,
                    "dataTemplate");
        }

        if (log.isDebugEnabled()) {
            log.debug("New template created: " + templateStr);
        }

        return (RumTemplate.parse(templateStr));
    }

    public static RumTemplate parse(String templateStr) {
        // Null text yields an instance with no templates of either kind.
        if (templateStr == null) {
            return (new RumTemplate(null, null));
        }
        String[] dailyTemplates = null;
        String[] minuteTemplates = null;
        String[] split = templateStr.split("\n");

        ArrayList<String> dailyTemplatesList = new ArrayList<String>();
        ArrayList<String> minuteTemplatesList = new ArrayList<String>();

        // An empty string splits into one empty line, which would otherwise be logged as invalid;
        // this check skips it.
        if (templateStr == null || templateStr.isEmpty()) {
            // do nothing
        } else {
            // Each line is checked for a prefix, which is then removed. For example, daily:A
            // newline minute:B gives daily A and minute B. Splitting on the newline alone leaves a
            // trailing carriage return on lines of CRLF text.
            for (String template : split) {
                if (template.startsWith("daily:")) {
                    dailyTemplatesList.add(template.substring("daily:".
                            length()));
                } else if (template.startsWith("minute:")) {
                    minuteTemplatesList.add(template.substring("minute:".
                            length()));
                } else {
                    // Unmatched lines are dropped, and the warning shows the whole template text,
                    // not just the bad line.
                    log.warn("Invalid rum template: " + templateStr);
                }
            }
        }
        // Empty lists become null rather than empty arrays. A null daily array is what makes
        // getDailyTemplates fall back to its defaults.
        if (dailyTemplatesList.size() > 0) {
            dailyTemplates = dailyTemplatesList.toArray(new String[0]);
        }
        if (minuteTemplatesList.size() > 0) {
            minuteTemplates = minuteTemplatesList.toArray(new String[0]);
        }

        return new RumTemplate(dailyTemplates, minuteTemplates);
    }


    public String[] getDailyTemplates() {
        if (dailyTemplates == null) {
            return new String[] {"{{Country}}!{{Region}} |when| {{Country}} 'US,CA,UK,GB' IN", "{{PageGroup}}!{{Country}}!{{Region}} |when| {{Country}} 'US,CA,UK,GB' IN"};
        }
        return dailyTemplates;
    }

    /**
     * Returns null when no minute line was parsed; there is no default here.
     */
    public String[] getMinuteTemplates() {
        return minuteTemplates;
    }
}
