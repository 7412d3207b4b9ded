/*
 * Builds a getMetricData SOAP request, sends it through the inherited sendSoap, and decodes the
 * multiRef-encoded reply into MetricTimeslice objects. The reply is read forward over two groups
 * of multiRef elements. The timeslices come first, each with start and end times and hrefs to its
 * data points; the data points follow. Two NameIndex maps built while reading the timeslices tell
 * the second loop which timeslice and which array slot each data point belongs to, so both groups
 * may arrive in any order.
 */
package com.dalnonex.common.wily.introscope;

import com.dalnonex.common.xml2.XmlUtilities;

import java.net.MalformedURLException;
import java.util.Calendar;

/**
 * Client for the Introscope MetricData SOAP web service.
 */
public class MetricDataClient extends SoapServiceClient {

    // XML namespace for Introscope metrics data web service
    private static final String namespace = "urn:ca.wily.introscope.webservices";

    /**
     * The superclass parses the URL, so a malformed serviceUrl fails here rather than on the first
     * request.
     */
    public MetricDataClient(String serviceUrl, String user, String password)
            throws MalformedURLException 
    {
        super(serviceUrl, user, password);
    }

    /**
     * Retrieves data for the specified agent/metric pattern.
     * @param agentPattern The agent search pattern
     * @param metricPattern The metric search pattern
     * @param startTime The start time for retrieving metric data
     * @param endTime The end time for retrieving metric data
     * @param timeSliceDuration The desired data frequency of each timeslice
     * @return A list of metric timeslices
     * @throws Exception
     */  
    public MetricTimeslice[] getMetricData(String agentPattern, 
                                           String metricPattern,
                                           Calendar startTime, 
                                           Calendar endTime,
                                           int timeSliceDuration) 
        throws Exception
    {        
        // The request is built in memory; finish must run before toString so the operation, Body
        // and Envelope elements are closed.
        SoapRequestWriter soapWriter = new SoapRequestWriter();       
        soapWriter.startEnvelope();
        soapWriter.startElement("getMetricData", namespace);
        soapWriter.writeElement("agentRegex", agentPattern);
        soapWriter.writeElement("metricRegex", metricPattern);
        soapWriter.writeElement("startTime", XmlUtilities.getDateXml(startTime.getTime()));
        soapWriter.writeElement("endTime", XmlUtilities.getDateXml(endTime.getTime()));
        soapWriter.writeElement("dataFrequency", Integer.toString(timeSliceDuration));
        soapWriter.finish();
        
        String responseXml = sendSoap(soapWriter.toString());
        SoapResponseReader soapReader = new SoapResponseReader(responseXml);
        soapReader.open();
        
        soapReader.expectElement("getMetricDataResponse");
        soapReader.expectElement("getMetricDataReturn");
        // Must run while the reader sits on the getMetricDataReturn start tag, because the count
        // comes from that element's arrayType; each href's position becomes its timeslice's index
        // in the result.
        NameIndex timeSliceRefs = soapReader.readReferences("getMetricDataReturn");
        soapReader.expectEndElement("getMetricDataReturn");
        soapReader.expectEndElement("getMetricDataResponse");
        
        // save metric info until 2nd pass
        NameIndex metricInfoRefs = new NameIndex();
        // Maps each data-point ref to the index of the timeslice that listed it, while
        // metricInfoRefs maps the same ref to its slot inside that timeslice's data array.
        NameIndex timesliceRefs = new NameIndex();
        MetricTimeslice[] timeslices = new MetricTimeslice[timeSliceRefs.size()];
        
        for (int i = 0; i < timeSliceRefs.size(); ++i) {
            // place each timeslice by looking up its ID
            soapReader.expectElement("multiRef");
            // Slots the timeslice by the position of its id among the returned hrefs, not by
            // arrival order.
            int timesliceRefNumber = timeSliceRefs.indexOf(soapReader.readId());

            Calendar timesliceStartTime = null;
            Calendar timesliceEndTime = null;
            // A separate flag is needed because metricData may hold zero entries, so
            // dataPointCount alone cannot show it was read.
            boolean processedMetricData = false;
            int dataPointCount = 0;
            
            // save data points until 2nd pass
            while (timesliceStartTime == null 
                   || timesliceEndTime == null
                   || !processedMetricData) {
                // The three child elements are accepted in any order; the loop ends once all three
                // have been seen.
                String elementName = soapReader.nextElementName();
                if (elementName.equals("metricData")) {
                    dataPointCount = readMetricData(soapReader, metricInfoRefs, timesliceRefs, timesliceRefNumber);
                    processedMetricData = true;
                }
                else if (elementName.equals("timesliceStartTime")) {
                    timesliceStartTime = soapReader.readCalendar();
                    soapReader.expectEndElement("timesliceStartTime");
                }
                else if (elementName.equals("timesliceEndTime")) {
                    timesliceEndTime = soapReader.readCalendar();
                    soapReader.expectEndElement("timesliceEndTime");
                }
            }
            // Restarts numbering so each timeslice's data points get slots from 0; e.g. refs id3,
            // id4, id5 in the first slice map to 0, 1, 2 and id6, id7 in the second to 0, 1, not
            // 3, 4.
            metricInfoRefs.reset();
            
            // Allocated empty here and filled in the second loop through getData, which returns
            // this same array.
            IntroscopeDataPoint[] dataPoints = new IntroscopeDataPoint[dataPointCount];
            timeslices[timesliceRefNumber] = new MetricTimeslice(timesliceStartTime, timesliceEndTime, dataPoints);
            
            soapReader.expectEndElement("multiRef");
        }
        
        // metricInfoRefs.size() counts every distinct data-point ref across all timeslices; with 3
        // and 2 points as above, five multiRef elements are read.
        for (int i = 0; i < metricInfoRefs.size(); ++i) {
            soapReader.expectElement("multiRef");
            String metricRef = soapReader.readId();
            int timesliceRefNumber = timesliceRefs.indexOf(metricRef);
            int dataNumber = metricInfoRefs.indexOf(metricRef);
            IntroscopeDataPoint[] dataPoints = timeslices[timesliceRefNumber].getData();
            String agentName = null;
            String metricName = null;
            // An int has no null, so hasMetricType tracks whether metricType was seen.
            int metricType = 0;
            String metricValue = null;
            boolean hasMetricType = false;
            
            while (agentName == null || metricName == null || !hasMetricType || metricValue == null) {
                String elementName = soapReader.nextElementName();

                if (elementName.equals("agentName")) {
                    agentName = soapReader.readText();
                    soapReader.expectEndElement("agentName");
                }
                else if (elementName.equals("metricName")) {
                    metricName = soapReader.readText();
                    soapReader.expectEndElement("metricName");
                }
                else if (elementName.equals("metricType")) {
                    metricType = soapReader.readInt();
                    hasMetricType = true;
                    soapReader.expectEndElement("metricType");
                }
                else if (elementName.equals("metricValue")) {
                    metricValue = soapReader.readText();
                    soapReader.expectEndElement("metricValue");
                }
            }
            // For ref id7 from the example, timesliceRefNumber is 1 and dataNumber is 1, so it
            // lands in the second timeslice's second slot.
            dataPoints[dataNumber] = new IntroscopeDataPoint(agentName, metricName, metricType, metricValue);
            
            soapReader.expectEndElement("multiRef");
        }

        soapReader.close();
        return timeslices;
    }
    
    // returns number of metric data items read
    private int readMetricData(SoapResponseReader soapReader,
                               NameIndex metricInfoRefs,
                               NameIndex timesliceRefs,
                               int timesliceRefNumber) 
        throws Exception
    {
        // Reads arrayType from the metricData start tag that nextElementName just consumed.
        int metricDataLength = soapReader.readArrayLength();
        
        for (int i = 0; i < metricDataLength; ++i) {
            // Hrefs such as "#id5" are stored as "id5" by NameIndex, so they later match the bare
            // id attribute of the data point's multiRef.
            String metricInfoRef = soapReader.readHref("metricData");
            metricInfoRefs.add(metricInfoRef);
            timesliceRefs.put(metricInfoRef, timesliceRefNumber);
        }
        soapReader.expectEndElement("metricData");
        return metricDataLength;
    }    
}
