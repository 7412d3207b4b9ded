package com.dalnonex.common.externaldata.newrelic.client;

import com.dalnonex.common.http.BaseHttpClient;
import com.dalnonex.common.xml2.XmlDocument;
import com.dalnonex.common.xml2.XmlUtilities;

import java.io.IOException;
import java.io.StringReader;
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
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpUriRequest;

/**
 * The New Relic client, for submitting requests against a single New Relic account.
 **/
public final class NewRelicClient extends BaseHttpClient
{
    /** The URL of the New Relic service HTTP endpoint. */
    private static URL apiUrl;

    /** The New Relic account ID. */
    private String accountId;

    /** The API key for the New Relic account. */
    private String apiKey;

    private NewRelicJSONMapper jsonMapper = new NewRelicJSONMapper();

    /** The addresses of the applications list and of the metrics calls. */
    private String rpmAddress = "https://rpm.newrelic.com";
    private String apiAddress = "https://api.newrelic.com";

    static
    {
        try
        {
            apiUrl = new URL("https://api.newrelic.com/api");
        }
        catch (MalformedURLException mue)
        {
        }
    }


    // Constructors.

    /**
     * Creates a new client for the specified New Relic account.  No attempt is made to verify the account or the
     * API key.
     *
     * @param strAccountID The New Relic account ID.
     * @param strAPIKey The API key to the New Relic account.
     * @param lTimeout The socket timeout.
     * @param strServiceUrl The address that serves all calls, or null for the New Relic hosts.
     **/
    public NewRelicClient(String strAccountID, String strAPIKey, int lTimeout, String strServiceUrl)
    {
        // The API key is not given to the base client; fetchBody adds it as a header on each
        // request. Each method builds a full URL for its request.
        super(apiUrl, (String) null, (String) null, lTimeout, true);
        this.accountId = strAccountID;
        this.apiKey = strAPIKey;
        if (strServiceUrl != null)
            this.rpmAddress = this.apiAddress = strServiceUrl;
    }


    // Public instance methods.

    /**
     * Returns an array of all New Relic applications tied to the account ID associated with this client.
     *
     * @return An array of all New Relic applications.
     * @throws java.io.IOException if there is a connection error to the New Relic service.
     **/
    public NewRelicApplication[] listApplications() throws IOException
    {
        // Applications come from rpm.newrelic.com as XML, while metrics and data come from
        // api.newrelic.com as JSON.
        String strResponseBody = fetchBody(rpmAddress + "/accounts/" + accountId + "/applications.xml");

        try
        {
            // Create a reader that does not resolve DTDs or external entities.
            XMLInputFactory factory = XMLInputFactory.newInstance();
            factory.setProperty(XMLInputFactory.SUPPORT_DTD, Boolean.FALSE);
            factory.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, Boolean.FALSE);
        	XMLStreamReader xsr = factory.createXMLStreamReader(new StringReader(strResponseBody));
        	
        	// Confirm that the first element is an applications element.
        	if (xsr.nextTag() != XMLStreamReader.START_ELEMENT || !xsr.getLocalName().equals("applications"))
        	    throw new NewRelicException(NewRelicException.c_strInvalidResponseXML);

            // Initialize the list of applications.
            List<NewRelicApplication> listApps = new ArrayList<NewRelicApplication>();
            NewRelicApplication application;

            // parseApplication returns null at the first tag that is not an application start,
            // normally the closing applications tag. Anything after that tag is not read.
            while ((application = parseApplication(xsr)) != null)
                listApps.add(application);

            // An account with no applications yields an empty array, not null.
            return listApps.toArray(new NewRelicApplication[listApps.size()]);
        }
        catch (XMLStreamException e)
        {
            // Malformed XML and stray text between tags end up here. Well-formed XML with the
            // wrong elements is reported as InvalidResponseXML instead.
            throw new NewRelicException(NewRelicException.c_strNotWellFormedResponseXML, e);
        }
    }

    /**
     * Retrieves a list of all metrics for the application with the specified ID.
     *
     * @param lApplicationID The application ID.
     * @return Metric[] The metrics for the application.
     * @throws java.io.IOException if there is a connection error to the New Relic service.
     **/
    public NewRelicMetric[] listMetrics(long lApplicationID) throws IOException
    {
        String strUrl = apiAddress + "/api/v1/applications/" + lApplicationID + "/metrics.json";
        String strBody = fetchBody(strUrl);

        return jsonMapper.readMetrics(strBody);
    }

    /**
     * Returns the data array for the specified field over the specified measurement period.
     *
     * @param lApplicationID The ID of the application whose data arrays are to be retrieved.
     * @param metricName The metric name to retrieve.
     * @param fieldName The field of the metric to retrieve.
     * @param calBegin The beginning measurement period.
     * @param calEnd The ending measurement period.
     * @return Data[] An array of data points for the specified ranges.
     * @throws java.io.IOException if there is a connection error to the New Relic service.
     **/
    public NewRelicDataPoint[] getMetricData(long lApplicationID, String metricName,
                                    String fieldName, Calendar calBegin,
                                    Calendar calEnd) throws IOException
    {
        // The dates are inserted without URL encoding. The metric and field names are encoded, so
        // "Controller/users" is sent as "Controller%2Fusers" and a space as "+".
        String strURL = apiAddress + "/api/v1/accounts/" + accountId + "/metrics/data.json?app_id="
                + lApplicationID + "&begin=" + XmlUtilities.getDateXml(calBegin.getTime()) + "&end="
                + XmlUtilities.getDateXml(calEnd.getTime()) + "&metrics=" + URLEncoder.encode(metricName, "UTF-8")
                + "&field=" + URLEncoder.encode(fieldName, "UTF-8");

        String strBody = fetchBody(strURL);
        // JSON that cannot be parsed surfaces from the mapper as InvalidResponseJSON.
        return jsonMapper.readDataPoints(strBody);
    }


    // Private instance methods.

    /**
     * Retrieves the webpage at the specified URL and returns the response body as a String.
     *
     * @param strUrl The URL of the webpage to retrieve.
     * @return String The response body as a String.
     * @throws java.io.IOException if there is a connection error to the New Relic service.
     **/
    private String fetchBody(String strUrl) throws IOException
    {
        // Create an HTTP GET request for the specified URL.
        HttpGet request = new HttpGet(strUrl);

        // Set the API key header.
        request.addHeader("x-api-key", this.apiKey);

        // Execute the request and retrieve the response body as a String.
        return execute(request);
    }

    /**
     * Expects the reader to sit just before an application start tag or the closing tag. On
     * success the reader is left on the application's end tag, ready for the next call.
     */
    private NewRelicApplication parseApplication(XMLStreamReader xsr) throws XMLStreamException
    {
        // Confirm that the next parsed element is an application element; return null if it isn't.
        if (xsr.nextTag() != XMLStreamReader.START_ELEMENT || !xsr.getLocalName().equals("application"))
            return null;

        NewRelicApplication application = new NewRelicApplication();

        // Walk the child elements of the application element and set the values of the appropriate fields of
        // the application object.
        while (xsr.nextTag() == XMLStreamReader.START_ELEMENT)
        {
            String strLocalName = xsr.getLocalName();
            if (strLocalName.equals("id"))
                application.setID(Long.parseLong(xsr.getElementText()));
            else if (strLocalName.equals("name"))
                application.setName(xsr.getElementText());
            else if (strLocalName.equals("overview-url"))
                application.setOverviewURL(xsr.getElementText());
            else if (strLocalName.equals("servers-url"))
                application.setServersURL(xsr.getElementText());
            // An unknown element was encountered, so read its text and log a warning.
            else
            {
                // getElementText also consumes the element, so the loop moves on. An unknown
                // element that has child elements makes it throw XMLStreamException.
                String strElementText = xsr.getElementText();
                log.warn("Unexpected XML element \"" + strLocalName + "\" (value: \"" + strElementText + "\")");
            }
        }

        // Confirm that the parsed element is an end element and its name equals the element name of the application object.
        if ((xsr.getEventType() != XMLStreamReader.END_ELEMENT) || !xsr.getLocalName().equals("application"))
            throw new NewRelicException(NewRelicException.c_strInvalidResponseXML);

        return application;
    }


    // BaseHttpClient overrides.

    /**
     * Executes the specified HTTP message request and returns the response as a string.
     *
     * @param oRequest The HTTP message request to be executed.
     * @return The response to the HTTP message request as a string.
     * @throws NewRelicException if a network I/O error is encountered while reading
     * the HTTP response.
     **/
    @Override
    protected String execute(HttpUriRequest oRequest)
    {
        try
        {
            // NewRelicException is unchecked, so it passes through here without being declared.
            return super.execute(oRequest);
        }
        catch (IOException ioe)
        {
            // An I/O failure is tagged as a connection failure, which the plug-in reports as a
            // service connection error.
            throw new NewRelicException(NewRelicException.c_strHttpConnectionFailed, ioe,
                    ioe.getMessage());
        }
    }

    /**
     * Returns the value of a successful HTTP response as a string.  Throws an exception with
     * details if the HTTP response status was not 200.
     *
     * @param oResponse The HTTP response.
     * @param nStatus The status code of the response.
     * @param strBody The response body as a string.
     * @return String The value of the HTTP response as a string.
     * @throws NewRelicException if the status code is not 200.
     **/
    @Override
    protected String handleResponse(HttpResponse oResponse, int nStatus, String strBody)
    {
        // Response code = 200.  Everything was OK.
        if (nStatus == HttpStatus.SC_OK)
        {
            // Return the entire response body.
            return strBody;
        }
        // Response code = 403.  Forbidden.  Treated as invalid credentials.
        else if (nStatus == HttpStatus.SC_FORBIDDEN)
        {
            // Mapped to InvalidCredentials, which the plug-in reports as a connection error, the
            // same as an I/O failure.
            throw new NewRelicException(NewRelicException.c_strInvalidCredentials);
        }
        // Some other code.
        else
        {
            String strReason;

            // Fetch the detailed reason
            XmlDocument document = null;
            try
            {
                // The error body is read as XML with the reason at /error/message. Any failure
                // here, whether in parsing or lookup, falls back to the reason phrase of the
                // status line.
                document = new XmlDocument(strBody);
                strReason = document.selectSingleNode("/error/message").getTextContent();
            }
            // If we encountered any exception parsing the XML, then just use the reason phrase associated with the
            // status line.
            catch (Exception e)
            {
                this.log.warn("Failed to parse response XML.", e);
                strReason = oResponse.getStatusLine().getReasonPhrase();
            }
            // This literal equals c_strHttpRequestFailed. The status and reason become the message
            // arguments.
            throw new NewRelicException("NewRelicException.HttpRequestFailed", nStatus, strReason);
        }
    }
}
