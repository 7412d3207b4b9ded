/*
 * Turns a text template of daily: and minute: lines into two rule arrays. It takes the template
 * from the domain configuration or, failing that, from the tenant's, and can add a page-group
 * rule. fromTenants() resolves and extends the text, parse() splits it into rules, and the getters
 * hand out the rules, with a built-in daily rule when the template has no daily lines.
 */
package com.dalnonex.common.resultsservice.rum;

import com.dalnonex.common.repository.ConfigLookup;

import java.util.ArrayList;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class RumTemplate {
    private static final Log LOG = LogFactory.getLog(RumTemplate.class);

    private String[] domainRules;
    private String[] minuteRules;

    private RumTemplate(String[] domainRules, String[] minuteRules) {
        this.domainRules = domainRules;
        this.minuteRules = minuteRules;
    }

    public static RumTemplate fromTenants(com.dalnonex.common.repository.webservice.Object domain,
            com.dalnonex.common.repository.webservice.Object tenant, String pageGroupKey) {
        // A domain template that is null or only whitespace counts as absent; the tenant template
        // is then used as fetched, with no blank check of its own.
        String domainDataTemplate = ConfigLookup.getProperty(domain, "dataTemplate"), tenantDataTemplate;
        String dataTemplateSource = "domain";

        // Fall back to the tenant's template when the domain has none
        if (domainDataTemplate != null && !domainDataTemplate.trim().isEmpty()) {
            tenantDataTemplate = domainDataTemplate;
        } else {
            tenantDataTemplate = ConfigLookup.getProperty(tenant, "dataTemplate");
            dataTemplateSource = "tenant";
        }

        // Adds a daily rule restricted to the specified page group
        if (pageGroupKey != null && !pageGroupKey.trim().isEmpty()) {
            // The page group becomes an extra daily rule; for key checkout the appended line is
            // daily:{{PageGroup}}|when|{{PageGroup}} 'checkout' IN.
            tenantDataTemplate += "\ndaily:{{PageGroup}}|when|{{PageGroup}} '" + pageGroupKey + "' IN";
        }

        if (LOG.isDebugEnabled()) {
            LOG.debug("New template created for " + domain.getName() + " in tenant " + tenant.getName() +
                    " using template from " + dataTemplateSource + "\n>>>" + tenantDataTemplate + "<<<\n");
        }

        return RumTemplate.parse(tenantDataTemplate);
    }

    public static RumTemplate parse(String dataTemplate) {
        if (dataTemplate == null) {
            return new RumTemplate(null, null);
        }

        String[] domainRules = null;
        String[] minuteRules = null;
        // Lines are split on newline and then trimmed, so a trailing carriage return from CRLF
        // text is removed. Blank lines are skipped, and any other line without a daily: or minute:
        // prefix is logged along with the whole template and dropped.
        String[] rules = dataTemplate.split("\n");
        ArrayList daily = new ArrayList();
        ArrayList minute = new ArrayList();

        if (dataTemplate != null && !dataTemplate.isEmpty()) {
            for (String rule : rules) {
                String trimmedRule = rule.trim();
                if (!trimmedRule.isEmpty()) {
                    if (trimmedRule.startsWith("daily:")) {
                        daily.add(trimmedRule.substring("daily:".length()));
                    } else if (trimmedRule.startsWith("minute:")) {
                        minute.add(trimmedRule.substring("minute:".length()));
                    } else {
                        LOG.warn("Invalid rum template: " + dataTemplate);
                    }
                }
            }
        }

        // An empty list leaves the array null, which the getters below treat differently: daily
        // falls back to a default while minute stays null.
        if (daily.size() > 0) {
            domainRules = (String[]) daily.toArray(new String[] { });
        }

        if (minute.size() > 0) {
            minuteRules = (String[]) minute.toArray(new String[] { });
        }

        return new RumTemplate(domainRules, minuteRules);
    }

    public String[] getDomainRules() {
        if (this.domainRules == null) {
            // With no daily rules, a single built-in rule keyed on Region and Country is returned,
            // as a new array on each call.
            return new String[]{ "{{Region}} |when| {{Country}} 'US,CA,UK,GB' IN" };
        }
        return this.domainRules;
    }

    public String[] getMinuteRules() {
        // Returns null when the template had no minute: lines, so callers must check before
        // iterating.
        return minuteRules;
    }
}
