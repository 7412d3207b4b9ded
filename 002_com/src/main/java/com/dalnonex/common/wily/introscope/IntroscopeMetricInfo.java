package com.dalnonex.common.wily.introscope;

/**
 * A metric listed by the metrics list service: its agent and its full name ("path:metric").
 */
public final class IntroscopeMetricInfo {

    private String agentName;
    private String name;

    public IntroscopeMetricInfo(String agentName, String name) {
        this.agentName = agentName;
        this.name = name;
    }

    public String getAgentName() {
        return agentName;
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return "[agentName=" + agentName + ", name=" + name + "]";
    }
}
