package com.dalnonex.common.wily.introscope;

import java.net.MalformedURLException;

/**
 * Client for the Introscope MetricsList SOAP web service.
 */
public final class MetricsListClient extends SoapServiceClient {
  
    /**
     * This namespace differs from MetricDataClient's; each service expects its own.
     */
    private static final String namespace = "urn:com.wily.introscope.server.webservicesapi.metricslist";
    
    public MetricsListClient(String serviceUrl, String user, String password) 
            throws MalformedURLException 
    {
        super(serviceUrl, user, password);
    }

    /**
     * Looks up agent name that match the specified agent regex.
     * @param agentRegex The agent search regex.
     * @return An array of agent names.
     */
    public String[] listAgents(String agentRegex) 
        throws Exception
    {
        // Agent names come back inline, not as multiRefs, so they are read in document order.
        SoapRequestWriter soapWriter = new SoapRequestWriter();
        soapWriter.startEnvelope();
        soapWriter.startElement("listAgents", namespace);
        soapWriter.writeElement("agentRegex", agentRegex);
        soapWriter.finish();
        
        String responseXml = sendSoap(soapWriter.toString());
        SoapResponseReader soapReader = new SoapResponseReader(responseXml);
        soapReader.open();
         
        soapReader.expectElement("listAgentsResponse");
        soapReader.expectElement("listAgentsReturn");
        // The array element and each of its items are both named listAgentsReturn. The length
        // comes from the arrayType on the outer start tag that was just read.
        String[] agentNames = new String[soapReader.readArrayLength()];
        
        for (int i = 0; i < agentNames.length; ++i) {
            // Each item must contain text. An empty item yields no text event, and readText throws
            // invalidSoapResponse.
            agentNames[i] = soapReader.readElementText("listAgentsReturn");
        }
        
        soapReader.close();
        return agentNames;
    }

    /**
     * Looks up any metric names that match the specified agent and metric regex patterns.
     * @param agentRegex The agent search regex.
     * @param metricRegex The metric search regex.
     * @return An array of IntroscopeMetricInfo objects containing the agents and metrics that matched.
     */
    public IntroscopeMetricInfo[] listMetrics(String agentRegex, 
                                              String metricRegex) 
        throws Exception
    {
        // Results are multiRefs referenced by href, so output order follows the href list, not the
        // multiRef order.
        SoapRequestWriter soapWriter = new SoapRequestWriter();
        soapWriter.startEnvelope();
        soapWriter.startElement("listMetrics", namespace);
        soapWriter.writeElement("agentRegex", agentRegex);
        soapWriter.writeElement("metricRegex", metricRegex);
        soapWriter.finish();
        
        String responseXml = sendSoap(soapWriter.toString());
        SoapResponseReader soapReader = new SoapResponseReader(responseXml);
        soapReader.open();
        
        soapReader.expectElement("listMetricsResponse");
        soapReader.expectElement("listMetricsReturn");
        NameIndex metricRefs = soapReader.readReferences("listMetricsReturn");
        soapReader.expectEndElement("listMetricsReturn");
        soapReader.expectEndElement("listMetricsResponse");       
        IntroscopeMetricInfo[] metricInfos = new IntroscopeMetricInfo[metricRefs.size()];
        
        for (int i = 0; i < metricRefs.size(); ++i) {
            // place each result by looking up its ID
            soapReader.expectElement("multiRef");
            // Unlike getMetricData, agentName must precede metricName here. Any other order fails
            // in readElementText.
            int metricRef = metricRefs.indexOf(soapReader.readId());
            String agentName = soapReader.readElementText("agentName");
            String metricName = soapReader.readElementText("metricName");
            metricInfos[metricRef] = new IntroscopeMetricInfo(agentName, metricName);
            soapReader.expectEndElement("multiRef");
        }
        
        soapReader.close();
        return metricInfos;
    }

    /**
     * Looks up metric paths that match the specified agent regex and metric prefix.
     * @param agentRegex The agent search regex.
     * @param metricPrefix The beginning of the metric name.
     * @param includeDescendents If true, include all metric paths that are descendents of the metricPrefix.
     * @return An array of IntroscopeAgentInfo objects containing the agents and metric paths that matched.
     */
    public IntroscopeAgentInfo[] listMetricPaths(String agentRegex, 
                                                 String metricPrefix, 
                                                 boolean includeDescendents) 
            throws Exception 
    {
        SoapRequestWriter soapWriter = new SoapRequestWriter();
        soapWriter.startEnvelope();
        soapWriter.startElement("listMetricPaths", namespace);
        soapWriter.writeElement("agentRegex", agentRegex);
        soapWriter.writeElement("metricPrefix", metricPrefix);
        // Sent as the literal "true" or "false".
        soapWriter.writeElement("recursive", Boolean.toString(includeDescendents));
        soapWriter.finish();
        
        String responseXml = sendSoap(soapWriter.toString());
        SoapResponseReader soapReader = new SoapResponseReader(responseXml);
        soapReader.open();
        
        soapReader.expectElement("listMetricPathsResponse");
        soapReader.expectElement("listMetricPathsReturn");
        NameIndex metricRefs = soapReader.readReferences("listMetricPathsReturn");
        soapReader.expectEndElement("listMetricPathsReturn");
        soapReader.expectEndElement("listMetricPathsResponse");       
        
        // The array length is the number of distinct hrefs. A repeated href would leave a slot
        // unfilled.
        IntroscopeAgentInfo[] agentInfos = new IntroscopeAgentInfo[metricRefs.size()];
        
        for (int i = 0; i < metricRefs.size(); ++i) {
            // place each result by looking up its ID
            soapReader.expectElement("multiRef");
            // The lookup fails with NullPointerException from NameIndex if the multiRef id was
            // never listed as an href.
            int metricRef = metricRefs.indexOf(soapReader.readId());
            String agentName = soapReader.readElementText("agentName");
            String metricPath = soapReader.readElementText("metricPath");
            agentInfos[metricRef] = new IntroscopeAgentInfo(agentName, metricPath);
            soapReader.expectEndElement("multiRef");
        }

        soapReader.close();
        return agentInfos;
    }
    
    /**
     * Looks up metrics that match the specified agent and metric path.
     * @param agentRegex The agent search regex.
     * @param metricPath The metric path to match.
     * @return An array of IntroscopeMetricInfo objects containing the matching metrics.
     */
    public IntroscopeMetricInfo[] listMetricsForMetricPath(String agentRegex, 
                                                           String metricPath) 
            throws Exception 
    {
        // This follows the same href-then-multiRef layout as listMetrics, and agentName must
        // precede metricName.
        SoapRequestWriter soapWriter = new SoapRequestWriter();
        soapWriter.startEnvelope();
        soapWriter.startElement("listMetricsForMetricPath", namespace);
        soapWriter.writeElement("agentRegex", agentRegex);
        soapWriter.writeElement("metricPath", metricPath);
        soapWriter.finish();
        
        String responseXml = sendSoap(soapWriter.toString());
        SoapResponseReader soapReader = new SoapResponseReader(responseXml);
        soapReader.open();
        
        soapReader.expectElement("listMetricsForMetricPathResponse");
        soapReader.expectElement("listMetricsForMetricPathReturn");
        NameIndex metricRefs = soapReader.readReferences("listMetricsForMetricPathReturn");
        soapReader.expectEndElement("listMetricsForMetricPathReturn");
        soapReader.expectEndElement("listMetricsForMetricPathResponse");       
        IntroscopeMetricInfo[] metricInfos = new IntroscopeMetricInfo[metricRefs.size()];
        
        for (int i = 0; i < metricRefs.size(); ++i) {
            // place each result by looking up its ID
            soapReader.expectElement("multiRef");
            int metricRef = metricRefs.indexOf(soapReader.readId());
            String agentName = soapReader.readElementText("agentName");
            String metricName = soapReader.readElementText("metricName");
            metricInfos[metricRef] = new IntroscopeMetricInfo(agentName, metricName);
            soapReader.expectEndElement("multiRef");
        }
        
        soapReader.close();
        return metricInfos;
    }
}
