package com.dalnonex.common.externaldata.newrelic;

import com.dalnonex.common.externaldata.ExternalDataBodyParser;
import com.dalnonex.common.externaldata.ExternalDataException;
import com.dalnonex.common.externaldata.ExternalDataPlugIn;
import com.dalnonex.common.externaldata.ExternalDataXmlWriter;
import com.dalnonex.common.externaldata.ExternalResultSetBuilder;
import com.dalnonex.common.externaldata.newrelic.client.NewRelicApplication;
import com.dalnonex.common.externaldata.newrelic.client.NewRelicClient;
import com.dalnonex.common.externaldata.newrelic.client.NewRelicDataPoint;
import com.dalnonex.common.externaldata.newrelic.client.NewRelicException;
import com.dalnonex.common.externaldata.settings.ExternalDataConfig;
import com.dalnonex.common.externaldata.webservice.ExternalDataType;
import com.dalnonex.common.externaldata.webservice.ExternalResultSet;
import com.dalnonex.common.xml2.XmlNode;

import java.math.BigDecimal;
import java.math.MathContext;
import java.math.RoundingMode;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Exposes New Relic data as a path tree: application name, then metric name components, then a
 * field name as the queryable leaf. The application list and each application's metric tree are
 * fetched once and kept for the life of the instance. Applications or metrics added later are not
 * seen until a new instance is created.
 */
public final class NewRelicPlugIn implements ExternalDataPlugIn
{
    /**
     * Set by initialize, and every query goes through it, so initialize must run first.
     * verifyAccess replaces it and shuts it down before returning.
     */
    private NewRelicClient client;
    private Log log = LogFactory.getLog(getClass());

    private NewRelicApplication[] applications;
    /**
     * Monitor guarding applications. It and metricLock are never held at the same time, so there
     * is no lock order to keep.
     */
    private com.dalnonex.common.repository.webservice.Object applicationsLock =
            new com.dalnonex.common.repository.webservice.Object();

    /**
     * Keyed by application ID rather than name. Entries are never removed.
     */
    private Map<Long, MetricTree> metricCache = new HashMap<Long, MetricTree>();
    private com.dalnonex.common.repository.webservice.Object metricLock =
            new com.dalnonex.common.repository.webservice.Object();

    /**
     * Initializes the plug-in using the specified configuration and external data source repository object.
     *
     * @param configuration The configuration.
     * @param externalDataSource The external data source repository object.
     **/
    @Override
    public void initialize(ExternalDataConfig configuration,
            com.dalnonex.common.repository.webservice.Object externalDataSource) throws Exception
    {
        // Parse the data source body.
        ExternalDataBodyParser.ExternalDataSourceBody body = ExternalDataBodyParser.parseBody(externalDataSource);
        // Read the username and the API key.
        String username = body.username;
        // The username becomes the account ID in the client's request URLs. The APIKey child node
        // is sent as a request header.
        String apiKey = body.unknownNode.findChildNodeWithName("APIKey").getInnerText();
        // A URL child node names the service's address; without one the New Relic hosts serve.
        XmlNode urlNode = body.unknownNode.findChildNodeWithName("URL");

        // Create the New Relic client.
        this.client = new NewRelicClient(username, apiKey, 0, urlNode == null ? null : urlNode.getTextContent());
    }

    /**
     * Returns metadata for the node identified by the specified path.  If the path represents an internal node, a
     * metadata document is returned in XML representing the direct children, each of which may be either an internal
     * or queryable node.  If the path represents a queryable node, the returned XML represents that node itself.
     *
     * @param asPath The path to a metadata node.
     * @param boolDeep Whether children should be returned recursively; not used by this plug-in.
     * @return The metadata document in XML form representing the node identified by the specified path.
     **/
    @Override
    public String queryMetadata(String[] asPath, boolean boolDeep) throws Exception
    {
        // Create an XML writer for the result document and begin the document.
        ExternalDataXmlWriter writer = new ExternalDataXmlWriter();
        // If anything below throws, the partly written document is dropped and nothing is
        // returned.
        writer.begin();

        // Create a metric path for the specified path.
        MetricPath path = new MetricPath(asPath);

        // Only NewRelicException is converted; any other exception reaches the caller unchanged.
        try
        {
            // If the path is empty, then it must represent the root node.  In this case, return the list of New Relic
            // applications as the root node's children.
            if (path.isEmpty())
            {
                // Get the applications and emit them as internal nodes.
                NewRelicApplication[] aApplications = getApplications();
                // Root children appear in the order the service listed the applications.
                for (NewRelicApplication application : aApplications)
                {
                    // Write and close an internal node for the application.
                    writer.startNode(application.getName());
                    writer.endNode();
                }
            }
            // Otherwise, return metadata for the node identified by the metric path.
            else
            {
                // Get the application ID for the application name in the path.  If the application is not known,
                // then the path is invalid.
                long applicationID = getApplicationID(path.getApplicationName());

                // Read the metrics for the application from the cache or, if they are not cached, retrieve the metrics
                // from New Relic and index them.
                MetricTree tree;
                synchronized (metricLock)
                {
                    tree = metricCache.get(applicationID);
                    if (tree == null)
                    {
                        // The network call runs while metricLock is held, so concurrent queries
                        // for other applications wait for it. If it throws, nothing is cached and
                        // the next query retries.
                        tree = MetricTree.fromMetrics(client.listMetrics(applicationID));
                        metricCache.put(applicationID, tree);
                    }
                }

                // Find the metric node for the specified path and emit a node for each child of the node.
                MetricNode parent = tree.findByPath(path.getMetricPath());
                // Children come back sorted by name because MetricNode keeps them in a TreeMap.
                MetricNode[] aChildren = parent.getChildren();
                for (MetricNode child : aChildren)
                {
                    // Write and close an internal node for the metric.
                    writer.startNode(child.getName());
                    writer.endNode();
                }

                // If there is a metric at the node, emit queryable nodes for each of the fields.
                if (parent.getMetric() != null)
                {
                    // A node can carry both a metric and children, so it may get internal nodes
                    // and queryable field nodes together.
                    String[] asFieldNames = parent.getMetric().getFields();
                    for (String fieldName : asFieldNames)
                    {
                        // The type is reported as UNKNOWN here. getDataType gives the real type
                        // from the field name alone.
                        writer.writeQueryableNode(fieldName, ExternalDataType.UNKNOWN);
                    }
                }
            }

            // Close the document and return the document as an XML string.
            writer.close();
            return writer.toString();
        }
        catch (NewRelicException e)
        {
            // Convert the New Relic exception into the exception reported to the caller.
            throw toException(e);
        }
    }

    /**
     * Returns the expected return data type for queries of the queryable node at the specified path.
     *
     * @param asPath The path to the queryable node.
     * @return The expected return data type for queries of the queryable node at the specified path.
     **/
    @Override
    public ExternalDataType getDataType(String[] asPath) throws Exception
    {
        // The last component of the path should be the field name.  Return the data type which corresponds to the
        // field name.
        MetricPath path = new MetricPath(asPath);
        // Uses only the last path segment and makes no service call, so it works before any
        // metadata query.
        return toDataType(path.getFieldName());
    }

    /**
     * Queries data at the queryable node identified by the specified path and sampled over the specified time range at
     * the specified frequency.
     *
     * @param asPath The path to the queryable node.
     * @param calStart The start of the time range over which to query data.
     * @param calEnd The end of the time range over which to query data.
     * @param nFrequency The desired data frequency.
     * @return The result set consisting of the sampled data at the specified path.
     **/
    @Override
    public ExternalResultSet queryData(String[] asPath, Calendar calStart, Calendar calEnd, int nFrequency)
        throws Exception
    {
        // Query a window of at least two minutes, so correct the start time if the start and end are less than two
        // minutes apart.
        if (calEnd.getTimeInMillis() - calStart.getTimeInMillis() < 120 * 1000)
            calStart.setTimeInMillis(calEnd.getTimeInMillis() - 120 * 1000);

        // Create a metric path for the specified path.
        MetricPath path = new MetricPath(asPath);

        // calStart may have been moved back above, and the adjusted window is what gets requested.
        // The caller's Calendar keeps the change: a 30-second range ending 12:00:00 is sent as
        // 11:58:00 to 12:00:00.
        try
        {
            // Get the application for the application name in the path.  If the application is not known, then the
            // path is invalid.
            long applicationID = getApplicationID(path.getApplicationName());

            // Get the name of the metric and the name of the field.
            String metricName = path.getMetricName();
            // For the path [app, "Controller", "users", "average_time"], the metric name is
            // "Controller/users" and the field is "average_time".
            String fieldName = path.getFieldName();

            // Get the NewRelic data for the specified metric and field and over the specified time range.
            NewRelicDataPoint[] aDataPoints = client.getMetricData(applicationID, metricName, fieldName, calStart,
                    calEnd);

            // Walk the data points and create data points for the result set.
            ExternalResultSetBuilder builder = new ExternalResultSetBuilder();
            builder.setResultType(toDataType(fieldName));
            // Each entry is stamped with the begin time of its data point.
            for (NewRelicDataPoint dataPoint : aDataPoints)
            {
                // Get the value for specified field.  If the value is not present, then skip the data point.
                Object value = dataPoint.getField(fieldName);
                // Skipped points leave gaps, so the result can have fewer entries than the service
                // returned.
                if (value == null)
                    continue;

                // Scaling works on the decimal text, which avoids binary rounding. A
                // time_percentage of 0.125 becomes 12.5. The percent quotient is computed to 16
                // significant digits, so 90 becomes 1.5.
                String stringValue = value.toString();
                
                // time_percentage is a fraction, so it is multiplied by 100.
                // percent values are divided by 60.
                if (fieldName.equals("time_percentage"))
                 	stringValue = (new BigDecimal(stringValue)).movePointRight(2).toString();
                else if (fieldName.equals("percent"))
                 	stringValue = (new BigDecimal(stringValue)).divide(new BigDecimal(60), MathContext.DECIMAL64).toString();

                // Add the data point to the result set.
                builder.appendEntry(dataPoint.getBegin(), stringValue);
            }

            return builder.build();
        }
        catch (NewRelicException e)
        {
            // Convert the New Relic exception into the exception reported to the caller.
            throw toException(e);
        }
    }

    /**
     * Determines whether the collector using the plug-in has the necessary permission to access the specified external
     * data source repository object.  If the access check fails or cannot be performed, an exception is thrown
     * describing the cause.
     *
     * @param externalDataSource The external data source object to check.
     * @return True if access is granted.
     **/
    @Override
    public boolean verifyAccess(com.dalnonex.common.repository.webservice.Object externalDataSource) throws Exception
    {
        // Initialize the plug-in for the specified data source.
        initialize(null, externalDataSource);

        try
        {
            // Try to retrieve the list of New Relic applications. If this fails, then report that the access check has
            // failed.
            NewRelicApplication[] apps = client.listApplications();
            // The guard skips building the message when debug logging is off.
            if (log.isDebugEnabled())
                log.debug("Found " + apps.length + " New Relic application(s).");

            // Any successful listing counts as access, including one with no applications.
            return true;
        }
        catch (NewRelicException e)
        {
            // The finally block still runs, so the client created by initialize is shut down on
            // both success and failure.
            throw toException(e);
        }
        finally
        {
            // Terminate the plug-in to clean up any resources allocated in initialize.
            terminate();
        }
    }

    /**
     * Terminates the plug-in.
     **/
    @Override
    public void terminate() throws Exception
    {
        client.shutdown2();
    }

    /**
     * Returns the list of applications from the New Relic service.
     *
     * @return The list of applications from the New Relic service.
     **/
    private NewRelicApplication[] getApplications() throws Exception
    {
        // Read the applications from the New Relic service if they have not been read already.
        synchronized (applicationsLock)
        {
            // If the listing throws, the field stays null and the next call retries. The call is
            // made while the lock is held, so other callers wait for it.
            if (this.applications == null)
                this.applications = client.listApplications();
        }
        // Returns the shared cached array, which callers must not modify.
        return this.applications;
    }

    /**
     * Returns the application ID for the specified application name.
     *
     * @param strApplicationName The application name.
     * @return The application ID for the specified application name.
     **/
    private long getApplicationID(String strApplicationName) throws Exception
    {
        // Walk the list of applications for one with a matching name.
        NewRelicApplication[] aApplications = getApplications();
        for (NewRelicApplication application : aApplications)
        {
            // The match is exact and case-sensitive. With duplicate names, the first one in the
            // listing wins.
            if (application.getName().equals(strApplicationName))
            {
                log.debug("Found application ID " + application.getID() + " for name \"" + strApplicationName + "\"");
                return application.getID();
            }
        }

        // The application name was not found.
        throw new NewRelicException("NewRelicException.InvalidApplicationName", strApplicationName);
    }

    /**
     * Converts the specified NewRelic field name to the corresponding external data type.
     *
     * @param strFieldName The NewRelic field name.
     * @return The corresponding external data type.
     **/
    private ExternalDataType toDataType(String strFieldName)
    {
        // There is a set of known field names that should be formatted as percents.
        if (strFieldName.equals("busy_percent") || strFieldName.equals("percent") || strFieldName.equals("time_percentage"))
            return ExternalDataType.PERCENT;
        // There is a set of known field names that should be formatted as seconds.
        if (strFieldName.equals("average_response_time") || strFieldName.equals("min_response_time") ||
                strFieldName.equals("max_response_time") || strFieldName.equals("average_call_time") ||
                strFieldName.equals("min_call_time") || strFieldName.equals("max_call_time") ||
                strFieldName.equals("total_call_time") || strFieldName.equals("average_exclusive_time") ||
                strFieldName.equals("average_time"))
            return ExternalDataType.SECONDS;
        // The "used" field is formatted as megabytes.
        else if (strFieldName.equals("used"))
            return ExternalDataType.MEGABYTES;
        // Otherwise return an unknown data type.
        else
            return ExternalDataType.UNKNOWN;
    }

    /**
     * Returns an exception to report to the caller of a plug-in method based on the specified New Relic exception.
     *
     * @param exception The New Relic exception to be converted.
     * @return The exception to report to the caller.
     **/
    private Exception toException(NewRelicException exception)
    {
        // If we encounter an HTTP connection failure exception or an invalid credentials exception, then report a
        // service connection failure to the caller.
        if (exception.getMessageID().equals(NewRelicException.c_strHttpConnectionFailed) ||
                exception.getMessageID().equals(NewRelicException.c_strInvalidCredentials))
        {
            // Bad credentials (HTTP 403) are reported the same way as a failed connection. Every
            // other message ID becomes a service error, including an unknown application name and
            // bad XML or JSON.
            return new ExternalDataException("ExternalData.ServiceConnectionError", exception,
                    new Object[] { exception.getMessage() });
        }
        // Otherwise report a service error to the caller.
        else
        {
            return new ExternalDataException("ExternalData.ServiceError", exception,
                    new Object[] { exception.getMessage() });
        }
    }
}
