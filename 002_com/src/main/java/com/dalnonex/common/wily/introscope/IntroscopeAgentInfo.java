package com.dalnonex.common.wily.introscope;

/**
 * A metric path listed by the metrics list service under an agent ("Enterprise Manager|CPU").
 */
public final class IntroscopeAgentInfo {

    private String agentName;
    private String name;

    public IntroscopeAgentInfo(String agentName, String metricPath) {
        this.agentName = agentName;
        this.name = metricPath;
    }

    public String getAgentName() {
        return agentName;
    }

    /**
     * The metric path.
     */
    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return "[agentName=" + agentName + ", name=" + name + "]";
    }
}
