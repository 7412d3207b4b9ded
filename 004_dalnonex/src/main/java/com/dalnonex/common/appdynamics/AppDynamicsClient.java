/*
 * Fetches application lists, metric listings and metric time series from an AppDynamics controller
 * over HTTP GET and turns the XML replies into arrays of plain value objects. Each public method
 * builds a URL from the stored base URL plus URL-encoded path and query parts. It sends that URL
 * through the overridden execute, which together with handleResponse turns I/O failures and
 * non-200 status codes into AppDynamicsException. It then walks the body with a StAX reader, where
 * one private parse method per record type reads the next record or returns null at the end, so
 * the public methods loop until null. The only state the client keeps is the base URL, and each
 * call builds its own request and parser.
 */
package com.dalnonex.common.appdynamics;

import com.dalnonex.common.http.BaseHttpClient;

import java.io.IOException;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpUriRequest;

/**
 * HTTP-based API client for the AppDynamics REST API.
 */
public final class AppDynamicsClient extends BaseHttpClient {

    /**
     * Kept as the raw string passed in, so request URLs are built by plain concatenation; a
     * trailing slash here would put a double slash before every path.
     */
    private String baseUrl;

    //~ Public Methods
    // =============================================================================================

    public AppDynamicsClient(String _baseUrl, String user, String pass, int timeout)
            throws MalformedURLException {
        // new URL checks the base URL first, so a malformed one throws MalformedURLException and
        // no client is built.
        super(new URL(_baseUrl), user, pass, timeout, false);
        baseUrl = _baseUrl;
    }

    /**
     * List all registered applications.
     */
    public AppDynamicsApplication[] listApplications() {
        // The result holds every 'application' record under the root, in reply order; a root with
        // no records gives an empty array, not null.
        HttpGet request = new HttpGet(baseUrl + "/applications");
        // execute returns the body only for status 200; any other status or an I/O error arrives
        // as AppDynamicsException instead of a return value.
        String response = execute(request);

        // Parse response
        try {
            // A new factory is made per call with DTD support and external entities turned off, so
            // a DOCTYPE in the reply is not processed and no outside resources are fetched while
            // parsing.
            XMLInputFactory xmlFactory = XMLInputFactory.newInstance();
            xmlFactory.setProperty(XMLInputFactory.SUPPORT_DTD, Boolean.FALSE);
            xmlFactory.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, Boolean.FALSE);
            XMLStreamReader xmlReader = xmlFactory.createXMLStreamReader(new StringReader(response));

            // Response must start with 'applications' element
            if (xmlReader.nextTag() != XMLStreamReader.START_ELEMENT //
                    || !xmlReader.getLocalName().equals("applications")) {
                // nextTag skips whitespace, comments and processing instructions, so the first
                // real element must be the expected root; any other first element is reported as
                // invalid rather than as not well-formed.
                throw new AppDynamicsException(
                    "AppDynamicsException.InvalidResponseXML");
            }

            // Parse 'application' elements
            List<AppDynamicsApplication> apps = new ArrayList<AppDynamicsApplication>();
            AppDynamicsApplication app;

            // parseApplication consumes one 'application' element per call and returns null once
            // the next tag is not an 'application' start, normally the closing root tag; nothing
            // after that point is read.
            while ((app = parseApplication(xmlReader)) != null) {
                apps.add(app);
            }

            return apps.toArray(new AppDynamicsApplication[apps.size()]);

        } catch (XMLStreamException e) {
            // The checked XMLStreamException is rewrapped with its cause kept, so callers only
            // ever deal with AppDynamicsException.
            throw new AppDynamicsException(
                "AppDynamicsException.NotWellFormedResponseXML",
                e);
        }
    }

    /**
     * List the metrics under a specific metric path.
     *
     * @param appName    application name or id
     * @param metricPath metric path of the entities
     */
    public AppDynamicsMetricInfo[] listMetrics(String appName, String[] metricPath) {
        // Both arguments are checked up front, so a null fails before any request is sent.
        if (appName == null) throw new NullPointerException();
        if (metricPath == null) throw new NullPointerException();

        // Each segment is URL-encoded on its own and an encoded '|' (%7C) goes between segments.
        // Example: {"Overall Application Performance", "Calls per Minute"} gives
        // Overall%20Application%20Performance%7CCalls%20per%20Minute, while an empty array gives a
        // lone %7C.
        StringBuilder path = new StringBuilder();	
        
        if (metricPath.length == 0)
            path.append(encodeParam("|"));
        for (int i = 0; i < metricPath.length; ++i) {
            if (i > 0) path.append(encodeParam("|"));
            path.append(encodeParam(metricPath[i]));
        }

        // The application name is encoded as one path segment, so a '/' or space inside it becomes
        // %2F or %20 and cannot split the path.
        HttpGet request = new HttpGet(baseUrl + "/applications/"
                + encodeParam(appName) + "/metrics?metric-path=" + path.toString());
        String response = execute(request);

        // Parse response
        try {
            XMLInputFactory xmlFactory = XMLInputFactory.newInstance();
            xmlFactory.setProperty(XMLInputFactory.SUPPORT_DTD, Boolean.FALSE);
            xmlFactory.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, Boolean.FALSE);
            XMLStreamReader xmlReader = xmlFactory.createXMLStreamReader(new StringReader(response));

            // Response must start with 'metric-items' element
            if (xmlReader.nextTag() != XMLStreamReader.START_ELEMENT //
                    || !xmlReader.getLocalName().equals("metric-items")) {
                throw new AppDynamicsException(
                    "AppDynamicsException.InvalidResponseXML");
            }

            // Parse 'metric-item' elements
            List<AppDynamicsMetricInfo> metrics = new ArrayList<AppDynamicsMetricInfo>();
            AppDynamicsMetricInfo metric;

            // parseMetricItem returns null at the first tag that is not a 'metric-item' start,
            // which ends the loop.
            while ((metric = parseMetricItem(xmlReader)) != null) {
                metrics.add(metric);
            }

            return metrics.toArray(new AppDynamicsMetricInfo[metrics.size()]);

        } catch (XMLStreamException e) {
            throw new AppDynamicsException(
                "AppDynamicsException.NotWellFormedResponseXML",
                e);
        }

    }

    /**
     * List metric data at a specific metric path.
     *
     * @param appName    application name or id
     * @param metricPath metric path of the entities
     * @param start      time range start
     * @param end        time range end
     */
    public MetricData[] getMetricData(String appName, String[] metricPath, Calendar start, Calendar end) {
        // start and end are not checked here; a null one fails with NullPointerException while the
        // URL is built, still before any request is sent.
        if (appName == null) throw new NullPointerException();
        if (metricPath == null) throw new NullPointerException();

        StringBuilder path = new StringBuilder();
        // Same path encoding as listMetrics: segments joined by an encoded '|', or a lone encoded
        // '|' when the array is empty.
        if (metricPath.length == 0)
            path.append(encodeParam("|"));
        for (int i = 0; i < metricPath.length; ++i) {
            if (i > 0) path.append(encodeParam("|"));
            path.append(encodeParam(metricPath[i]));
        }

        // The time range is sent as epoch milliseconds taken from each Calendar, so the Calendar's
        // time zone does not change the instant that is sent.
        HttpGet request = new HttpGet(baseUrl + "/applications/"
                + encodeParam(appName)
                + "/metric-data?metric-path=" + path.toString()
                + "&time-range-type=BETWEEN_TIMES"
                + "&start-time=" + start.getTimeInMillis()
                + "&end-time=" + end.getTimeInMillis()
                + "&rollup=false");
        String response = execute(request);

        // Parse response
        try {
            XMLInputFactory xmlFactory = XMLInputFactory.newInstance();
            xmlFactory.setProperty(XMLInputFactory.SUPPORT_DTD, Boolean.FALSE);
            xmlFactory.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, Boolean.FALSE);
            XMLStreamReader xmlReader = xmlFactory.createXMLStreamReader(new StringReader(response));

            // Response must start with 'metric-datas' element
            if (xmlReader.nextTag() != XMLStreamReader.START_ELEMENT //
                    || !xmlReader.getLocalName().equals("metric-datas")) {
                throw new AppDynamicsException(
                    "AppDynamicsException.InvalidResponseXML");
            }

            // Parse 'metric-data' elements
            List<MetricData> metricDatas = new ArrayList<MetricData>();
            MetricData metricData;

            // Each MetricData already carries its own values array, filled by parseMetricValues
            // while the record is read.
            while ((metricData = parseMetricData(xmlReader)) != null) {
                metricDatas.add(metricData);
            }

            return metricDatas.toArray(new MetricData[metricDatas.size()]);

        } catch (XMLStreamException e) {
            throw new AppDynamicsException(
                "AppDynamicsException.NotWellFormedResponseXML",
                e);
        }

    }

    //~ Private Methods
    // ============================================================================================

    private AppDynamicsApplication parseApplication(XMLStreamReader xmlReader)
            throws XMLStreamException {
        // We're looking for an 'application' element
        if (xmlReader.nextTag() != XMLStreamReader.START_ELEMENT //
                || !xmlReader.getLocalName().equals("application")) {
            // It's possible the element doesn't exist. We just return null in that case.
            // Any error in XML structure must be caught further down.
            return null;
        }
        // Reached only when the reader sits on an 'application' start tag. Children may come in
        // any order; a missing child leaves that property at its default, and a repeated one
        // overwrites the earlier value.
        AppDynamicsApplication app = new AppDynamicsApplication();

        // Parse elements
        while (xmlReader.nextTag() == XMLStreamReader.START_ELEMENT) {
            // getElementText leaves the reader on the child's end tag, so the next nextTag moves
            // to the following sibling or to the record's own end tag, which ends the loop.
            // Unknown children must hold only text, since getElementText throws XMLStreamException
            // on a nested element, which the caller reports as NotWellFormedResponseXML.
            String name = xmlReader.getLocalName();

            if (name.equals("id")) {
                // Long.parseLong throws NumberFormatException on non-numeric text; it is unchecked
                // and passes out of listApplications without being wrapped.
                app.setId(Long.parseLong(xmlReader.getElementText()));
            } else if (name.equals("name")) {
                app.setName(xmlReader.getElementText());
            } else if (name.equals("description")) {
                app.setDescription(xmlReader.getElementText());
            } else {
                // Ignore any other elements
                xmlReader.getElementText();
            }
        }

        // We should now be at END_ELEMENT
        if (xmlReader.getEventType() != XMLStreamReader.END_ELEMENT
                || !xmlReader.getLocalName().equals("application")) {
            // Confirms the loop stopped on this record's own end tag before the record is handed
            // back.
            throw new AppDynamicsException(
                "AppDynamicsException.InvalidResponseXML");
        }

        return app;
    }

    private AppDynamicsMetricInfo parseMetricItem(XMLStreamReader xmlReader)
            throws XMLStreamException {

        // We're looking for an 'metric-item' element
        if (xmlReader.nextTag() != XMLStreamReader.START_ELEMENT //
                || !xmlReader.getLocalName().equals("metric-item")) {
            // It's possible the element doesn't exist. We just return null in that case.
            // Any error in XML structure must be caught further down.
            return null;
        }
        // Same pattern as parseApplication: only 'name' and 'type' are kept, and other text-only
        // children are read and dropped.
        AppDynamicsMetricInfo metric = new AppDynamicsMetricInfo();

        // Parse elements
        while (xmlReader.nextTag() == XMLStreamReader.START_ELEMENT) {
            String name = xmlReader.getLocalName();

            if (name.equals("name")) {
                metric.setName(xmlReader.getElementText());
            } else if (name.equals("type")) {
                metric.setType(xmlReader.getElementText());
            } else {
                // Ignore any other elements
                xmlReader.getElementText();
            }
        }

        // We should now be at END_ELEMENT
        if (xmlReader.getEventType() != XMLStreamReader.END_ELEMENT
                || !xmlReader.getLocalName().equals("metric-item")) {
            throw new AppDynamicsException(
                "AppDynamicsException.InvalidResponseXML");
        }

        return metric;
    }

    private MetricData parseMetricData(XMLStreamReader xmlReader)
            throws XMLStreamException {

        // We're looking for an 'metric-data' element
        if (xmlReader.nextTag() != XMLStreamReader.START_ELEMENT //
                || !xmlReader.getLocalName().equals("metric-data")) {
            // It's possible the element doesn't exist. We just return null in that case.
            // Any error in XML structure must be caught further down.
            return null;
        }
        // Same pattern again, except that 'metricValues' holds elements, not text; it goes to
        // parseMetricValues, which returns with the reader on the closing 'metricValues' tag so
        // this loop can go on.
        MetricData metricData = new MetricData();

        // Parse elements
        while (xmlReader.nextTag() == XMLStreamReader.START_ELEMENT) {
            String name = xmlReader.getLocalName();

            if (name.equals("metricPath")) {
                metricData.setPath(xmlReader.getElementText());
            } else if (name.equals("metricName")) {
                metricData.setName(xmlReader.getElementText());
            } else if (name.equals("metricValues")) {
                metricData.setValues(parseMetricValues(xmlReader));
            } else {
                // Ignore
                xmlReader.getElementText();
            }
        }

        // We should now be at END_ELEMENT
        if (xmlReader.getEventType() != XMLStreamReader.END_ELEMENT
                || !xmlReader.getLocalName().equals("metric-data")) {
            throw new AppDynamicsException(
                "AppDynamicsException.InvalidResponseXML");
        }

        return metricData;
    }

    private AppDynamicsMetricValue[] parseMetricValues(XMLStreamReader xmlReader)
            throws XMLStreamException {

        // Called with the reader on a 'metricValues' start tag. Each pass of the outer loop reads
        // one 'metric-value' record, and the loop ends at the first tag that is not a
        // 'metric-value' start, normally the closing 'metricValues' tag where the caller expects
        // the reader; an empty 'metricValues' gives an empty array.
        List<AppDynamicsMetricValue> values = new ArrayList<AppDynamicsMetricValue>();

        while (xmlReader.nextTag() == XMLStreamReader.START_ELEMENT //
                && xmlReader.getLocalName().equals("metric-value")) {

            AppDynamicsMetricValue value = new AppDynamicsMetricValue();

            // Parse elements
            while (xmlReader.nextTag() == XMLStreamReader.START_ELEMENT) {
                String name = xmlReader.getLocalName();

                if (name.equals("startTimeInMillis")) {
                    // The start time becomes a Calendar in the default time zone and locale
                    // holding the same instant; for example 0 gives the epoch instant, shown in
                    // local time.
                    long millis = Long.parseLong(xmlReader.getElementText());
                    Calendar pointInTime = Calendar.getInstance();
                    pointInTime.setTimeInMillis(millis);
                    value.setStartTime(pointInTime);
                } else if (name.equals("value")) {
                    // The value is parsed as a long, so decimal text such as 1.5 throws
                    // NumberFormatException, which is not wrapped.
                    value.setValue(Long.parseLong(xmlReader.getElementText()));
                } else if (name.equals("min")
                        || name.equals("max")
                        || name.equals("current")
                        || name.equals("sum")
                        || name.equals("count")
                        || name.equals("standardDeviation")
                        || name.equals("occurrences")
                        || name.equals("useRange")) {
                    // Ignore these elements
                    xmlReader.getElementText();
                }
            }

            // The value is added before the end-tag check; if the check fails, the exception
            // discards the whole list anyway.
            values.add(value);

            // We should now be at END_ELEMENT
            if (xmlReader.getEventType() != XMLStreamReader.END_ELEMENT
                    || !xmlReader.getLocalName().equals("metric-value")) {
                throw new AppDynamicsException(
                    "AppDynamicsException.InvalidResponseXML");
            }
        }

        return values.toArray(new AppDynamicsMetricValue[values.size()]);
    }

    @Override
    protected String execute(HttpUriRequest request) {
        // Turns the checked IOException from the base execute into AppDynamicsException, passing
        // the I/O message along as an argument, so the public methods need no throws clause.
        try {
            return super.execute(request);
        } catch (IOException ioe) {
            throw new AppDynamicsException(
                "AppDynamicsException.HttpConnectionFailed",
                ioe,
                ioe.getMessage());
        }
    }

    @Override
    protected String handleResponse(HttpResponse response,
                                    int responseCode,
                                    String responseBody) {
        // Only 200 passes the body through. 401 becomes InvalidCredentials, and every other code,
        // including other 2xx codes such as 204, becomes HttpRequestFailed with the code and the
        // reason phrase from the status line.
        switch (responseCode) {
        case 200:
        // OK
        {
            return responseBody;
        }
        case 401:
        // Unauthorized
        {
            throw new AppDynamicsException(
                "AppDynamicsException.InvalidCredentials");
        }
        default:
            throw new AppDynamicsException(
                "AppDynamicsException.HttpRequestFailed",
                responseCode,
                response.getStatusLine().getReasonPhrase());
        }
    }

    /**
     * Encode a query parameter using URL encoding, with spaces encoded as %20 instead of the +
     * character that URLEncoder produces.
     */
    private String encodeParam(String value) {
        try {
            // URLEncoder writes a space as '+', and a literal '+' in the input is already encoded
            // as %2B, so the replace only touches former spaces: 'a+b c' becomes a%2Bb+c, then
            // a%2Bb%20c.
            return URLEncoder.encode(value, "UTF-8").replace("+", "%20"); //$NON-NLS-1$ //$NON-NLS-2$
        } catch (UnsupportedEncodingException e) {
            // Every Java platform must support UTF-8, so this branch is not expected to run.
            throw new RuntimeException("UTF-8 encoding not found!"); //$NON-NLS-1$
        }
    }
}
